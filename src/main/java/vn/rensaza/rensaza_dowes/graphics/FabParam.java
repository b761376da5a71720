/*
 * Holds eight float fabrication values for one profile group, all 0 unless set; FabricationData
 * copies them into its flat per-group fields.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class FabParam {
    @Expose
    public float imP = 0f;
    @Expose
    public float imN = 0f;
    @Expose
    public float gapS = 0f;
    @Expose
    public float gapM = 0f;
    @Expose
    public float oT = 0f;
    @Expose
    public float oB = 0f;
    @Expose
    public float oL = 0f;
    @Expose
    public float oR = 0f;

    /**
     * Leaves every value at 0.
     */
    public FabParam() {
    }

    public FabParam(float imP, float imN, float gapS, float gapM, float oT, float oB, float oL, float oR) {
        this.imP = imP;
        this.imN = imN;
        this.gapS = gapS;
        this.gapM = gapM;
        this.oT = oT;
        this.oB = oB;
        this.oL = oL;
        this.oR = oR;
    }

    /**
     * Any key missing from the JSON object falls back to 0, matching the field defaults; each key
     * fills only its own field, so the read order has no effect.
     */
    public FabParam(JSONObject object) {
        imP = Util.getFloat(object, "imP", 0);
        imN = Util.getFloat(object, "imN", 0);
        gapS = Util.getFloat(object, "gapS", 0);
        gapM = Util.getFloat(object, "gapM", 0);
        oL = Util.getFloat(object, "oL", 0);
        oR = Util.getFloat(object, "oR", 0);
        oB = Util.getFloat(object, "oB", 0);
        oT = Util.getFloat(object, "oT", 0);
    }
}
