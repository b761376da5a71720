/*
 * Plain Gson-mapped record of a component's group, code, name and unit, all exposed strings.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ComponentSpec {
  @Expose public String group;
  @Expose public String code;
  @Expose public String name;
  @Expose public String unit;
}
