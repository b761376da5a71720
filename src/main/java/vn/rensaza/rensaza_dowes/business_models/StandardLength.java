/*
 * Records a standard stock length for a series, component and code. componentName is not exposed
 * and is set to an empty string whenever the constructor runs.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class StandardLength {
  @Expose public String series;
  @Expose public String component;
  @Expose public String code;
  @Expose public float  length;

  public String componentName = "";

  public StandardLength(String series, String component, String code, float length) {
    this.series = series;
    this.component = component;
    this.code = code;
    this.length = length;
  }

}
