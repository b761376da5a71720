/*
 * Carries one cutting outcome for a profile: source stock length and count, cut detail, residual,
 * density, and the bars and parts cut from it. Its weight methods scale those numbers by density
 * and count. clone builds a new object that shares the same lists and profile.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

@Keep
public class CutResult {
  @Expose public String id;
  @Expose public String doorName;
  @Expose public String series;
  @Expose public String componentCode;
  @Expose public String componentName;

  @Expose public String profileCode;
  @Expose public double sourceLength;
  @Expose public int sourceQuantity;
  @Expose public String cutDetail;
  @Expose public double residualLength;
  @Expose public double density;
  @Expose public float totalCutWidth;

  /**
   * Starts as an empty list, so a result built through the no-argument constructor has no null
   * list; the full constructor replaces it with the caller's list.
   */
  @Expose public ArrayList<CutBar> cutBars = new ArrayList<>();
  @Expose public ArrayList<CutBar> cutParts = new ArrayList<>();

  public ProfileData profile;
  @Expose public String cuttingPatternCode = null;

  public CutResult() {

  }

  public CutResult(String id, String _doorName, String series, String componentCode, String profileCode,
                   double sourceLength, int sourceQuantity, String cutDetail, double residualLength, double density,
                   float totalCutWidth, String componentName,
                   ProfileData profile, ArrayList<CutBar> cutBars, ArrayList<CutBar> _cutParts,
                   String cuttingPatternCode) {
    this.id = id;
    this.doorName = _doorName;
    this.series = series;
    this.componentCode = componentCode;
    this.profileCode = profileCode;
    this.sourceLength = sourceLength;
    this.sourceQuantity = sourceQuantity;
    this.cutDetail = cutDetail;
    this.residualLength = residualLength;
    this.density = density;
    this.totalCutWidth = totalCutWidth;
    this.componentName = componentName;

    this.profile = profile;
    this.cutBars = cutBars;
    this.cutParts = _cutParts;
    this.cuttingPatternCode = cuttingPatternCode;
  }

  /**
   * Passes every field to the full constructor, so cutBars, cutParts and profile are the same
   * objects in both copies; editing a list through one shows in the other.
   */
  @Override
  public CutResult clone() {
    return new CutResult(id, doorName, series, componentCode, profileCode,
                   sourceLength, sourceQuantity, cutDetail, residualLength, density,
                   totalCutWidth, componentName,
                   profile, cutBars, cutParts, cuttingPatternCode);
  }

  /**
   * Source length 6000, density 1.2 and quantity 3 give 6000 × 0.001 × 1.2 × 3 = 21.6.
   */
  public double weight() {
    return (sourceLength * 0.001 * density) * sourceQuantity;
  }

  /**
   * Widens the float totalCutWidth to double and scales it the same way as weight().
   */
  public double weightCutWidth() {
    return totalCutWidth * 0.001 * density * sourceQuantity;
  }

  /**
   * A residual length of 500 with density 1.2 and quantity 3 gives 1.8.
   */
  public double weightResidual() {
    return (residualLength * 0.001 * density) * sourceQuantity;
  }
}
