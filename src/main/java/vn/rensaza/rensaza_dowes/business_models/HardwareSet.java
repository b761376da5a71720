/*
 * Describes a named hardware set with a data string and a note for Gson. index, detail and price
 * are unexposed working fields.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class HardwareSet {
  @Expose public String id;
  @Expose public String type;
  @Expose public String name;
  @Expose public String brand;
  @Expose public String data;
  @Expose public String note;
  public int    index;
  public String detail;
  public double price;

  /**
   * brand comes first in the argument list although id is the first field. index, detail and price
   * start at 0, an empty string and 0.
   */
  public HardwareSet(String brand, String id, String type, String name, String data, String note) {
    this.id = id;
    this.type = type;
    this.name = name;
    this.brand = brand;
    this.data = data;
    this.note = note;
    this.index = 0;
    this.detail = "";
    this.price = 0;
  }
}
