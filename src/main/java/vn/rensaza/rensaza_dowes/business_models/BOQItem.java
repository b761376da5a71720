/*
 * Builds bill-of-quantities lines from catalogue PriceItem entries and prices each line as
 * quantity times unit price.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BOQItem {
  @Expose                              public String id;
  @Expose                              public String group;
  @Expose                              public int    type = 0;
  @Expose @SerializedName("component_code") public String componentCode;
  @Expose                              public String code;
  @Expose                              public String brand;
  @Expose                              public String unit;
  @Expose                              public double price;
  @Expose                              public double quantity;
  @Expose                              public int    included = 1;
  public String name = null;

  /**
   * Copies the catalogue fields from price and resets included to 1. A null price throws
   * NullPointerException at the first field read.
   */
  public static BOQItem fromPrice(String id, String group, int type, PriceItem price, double quantity) {
    BOQItem item = new BOQItem();
    item.id = id;
    item.group = group;
    item.type = type;

    item.componentCode = price.componentCode;
    item.name = price.name;
    item.brand = price.brand;
    item.code = price.code;
    item.unit = price.unit;

    item.price = price.price;
    item.quantity = quantity;
    item.included = 1;

    return item;
  }

  /**
   * For quantity 2.5 and price 100 this returns 250.0.
   */
  public double amount() {
    return quantity * price;
  }
}
