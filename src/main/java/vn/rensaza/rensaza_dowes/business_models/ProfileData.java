/*
 * Holds profile attributes for one series and code. Gson maps core_density, profile_code and
 * profile_data to the camel-case fields, and the implicit no-argument constructor leaves every
 * field zero or null.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ProfileData {
  @Expose public String series;
  @Expose public String code;
  @Expose public double density;
  @Expose @SerializedName("core_density") public double coreDensity;
  @Expose public double thickness;
  @Expose @SerializedName("profile_code") public String profileCode;
  @Expose @SerializedName("profile_data") public String profileData;


}
