/*
 * Bundles a list of option entries, the CutResult list and four weight totals into one object for
 * Gson. The constructor only stores the values it is given.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

@Keep
public class CutResultData {
  @Expose public List<OptionItemStr> profileData;
  @Expose public List<CutResult> cutResult;
  @Expose public double weightTotal;
  @Expose public double weightCut;
  @Expose public double weightResidual;
  @Expose public double weightLoss;

  /**
   * Takes ArrayList arguments but stores them in List fields, keeping the caller's list objects
   * rather than copies.
   */
  public CutResultData(ArrayList<OptionItemStr> profileData, ArrayList<CutResult> cutResult,
                       double weightTotal, double weightCut, double weightResidual, double weightLoss) {
    this.profileData = profileData;
    this.cutResult = cutResult;
    this.weightTotal = weightTotal;
    this.weightCut = weightCut;
    this.weightResidual = weightResidual;
    this.weightLoss = weightLoss;
  }
}
