/*
 * Describes one bar in a cut layout. The constructor fills every exposed field except
 * componentCode and doorId, which stay null until the caller assigns them.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CutBar {
  @Expose                            public String profileCode;
  @Expose                            public String componentCode;
  @Expose                            public String doorId;
  @Expose                            public float  length;
  @Expose                            public int sA;
  @Expose                            public int eA;
  @Expose                            public String dimLabel;
  @Expose                            public int quantity;
  @Expose                            public boolean isResidual;
                                     public float y = 0;
  /**
   * Bars built through the constructor start with an empty label rather than null.
   */
  @Expose                            public String label = "";

  /**
   * Takes its arguments in field order; y and label keep their initial values.
   */
  public CutBar(String profileCode, float length, int sA, int eA, String dimLabel, int quantity, boolean isResidual) {
    this.profileCode = profileCode;
    this.length = length;
    this.sA = sA;
    this.eA = eA;
    this.dimLabel = dimLabel;
    this.quantity = quantity;
    this.isResidual = isResidual;
  }
}
