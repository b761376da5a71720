/*
 * Describes a section marker with an ort string, an index and a coordinate. It can be built from
 * plain values or from a JSONObject read through the Util getters.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class SectionProp {
  @Expose public String ort;
  @Expose public int    index;
  @Expose public float  coord;

  public SectionProp(String axis, int idx, float coord) {
    this.index = idx;
    this.ort  = axis;
    this.coord = coord;
  }

  /**
   * Passes null, -1 and 0.0f as the third argument of the Util getters for ort, index and coord.
   */
  public SectionProp(JSONObject p) {
    this.ort = Util.getString(p, "ort", null);
    this.index = Util.getInt(p, "index", -1);
    this.coord = Util.getFloat(p, "coord", 0.0f);
  }

  /**
   * An ort of "h" with index 0 gives "H.1-1". A null ort throws NullPointerException from
   * toUpperCase.
   */
  public String name() {
    return "" + ort.toUpperCase() + "." + String.valueOf(index + 1) + "-" + String.valueOf(index + 1);
  }
}
