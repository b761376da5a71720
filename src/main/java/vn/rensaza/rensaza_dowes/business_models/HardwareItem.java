/*
 * Holds one hardware line. id, component and quantity are exposed to Gson, while name and price
 * are not exposed and come from the constructor.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class HardwareItem {
  @Expose public String id;
  @Expose public String component;
  @Expose public int quantity;
  public String name;
  public double price;

  public HardwareItem(String id, String component, int quantity, String name, double price) {
    this.id = id;
    this.component = component;
    this.quantity = quantity;
    this.name = name;
    this.price = price;
  }
}
