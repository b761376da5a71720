/*
 * Pairs a pattern id with a double length, both written and read by Gson through @Expose.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CutPattern {
  @Expose
  public String id;

  @Expose
  public double length;

  public CutPattern(String id, double length) {
    this.id = id;
    this.length = length;
  }
}
