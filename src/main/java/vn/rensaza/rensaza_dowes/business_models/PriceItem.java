/*
 * Holds one catalogue price entry mapped by Gson, with component_code as the JSON key for
 * componentCode. name, unit and add are not exposed, so Gson set to require @Expose leaves name
 * and unit null and add false. BOQItem.fromPrice copies its fields into bill lines.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class PriceItem {
  @Expose                                   public String group;
  @Expose                                   public int    type = 0;
  @Expose                                   public String id;
  @Expose @SerializedName("component_code") public String componentCode;
  @Expose                                   public String code;
  @Expose                                   public String brand;
  @Expose                                   public String color;
                                            public String name;
                                            public String unit;
                                            public boolean add = false;

  @Expose                                   public double price;
  @Expose                                   public String image;
}
