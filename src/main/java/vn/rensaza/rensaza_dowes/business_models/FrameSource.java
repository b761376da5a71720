/*
 * Describes a source of profile bars for one series and component, with count, length, density and
 * a used flag. The constructor sets every exposed field, while profile stays null.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FrameSource {
  @Expose public String  id;
  @Expose public int     type;
  @Expose public String  series;
  @Expose public String  component;
  @Expose public boolean isUsed;
  @Expose public String  profileCode;
  @Expose public int     quantity;
  @Expose public double  length;
  @Expose public double  density;

  public ProfileData profile;

  public static final int NEW_ORDER = 0;
  public static final int IN_STOCK  = 1;

  /**
   * The type parameter is second in the list but is assigned last. The quantiy parameter is stored
   * in quantity.
   */
  public FrameSource(String id, int type, String series, String component, String profileCode, int quantiy,
                     double length, double density, boolean isUsed) {
    this.id = id;
    this.series = series;
    this.component = component;
    this.isUsed = isUsed;
    this.profileCode = profileCode;
    this.quantity = quantiy;
    this.length = length;
    this.density = density;
    this.type = type;
  }
}
