/*
 * Records one cut: demand id, per-bar length, start and end angles, bar count and residual flag,
 * all exposed to Gson and also readable through getters.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CutPart {
  @Expose public int demandID;
  @Expose public float  lengthPerBar;
  @Expose public int startAngle;
  @Expose public int endAngle;
  @Expose public int  numberBar;
  @Expose public boolean isResidual;

  /**
   * The argument order differs from the field order, with the bar count second and the length
   * third. Swapping them still compiles but stores the wrong values.
   */
  public CutPart(int _demandID, int _numberBar, float _length, int _startAngle, int _endAngle, boolean _isResidual){
    demandID = _demandID;
    lengthPerBar = _length;
    startAngle = _startAngle;
    endAngle = _endAngle;
    numberBar = _numberBar;
    isResidual = _isResidual;
  }

  public int getEndAngle() {
    return endAngle;
  }

  public float getLengthPerBar() {
    return lengthPerBar;
  }

  public int getNumberBar() {
    return numberBar;
  }

  public int getStartAngle() {
    return startAngle;
  }

  public boolean isResidual() {
    return isResidual;
  }
}
