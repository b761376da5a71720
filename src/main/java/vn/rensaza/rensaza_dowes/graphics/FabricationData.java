/*
 * Flattens a FabricationParams into one float field per group and value, tagged with a series
 * name, so the whole set can be serialized through Gson's @Expose fields. The constructor reads
 * each FabParam group from params and copies imP into the group's _g field and imN into its _p
 * field. Full groups also copy oL, oR, oB, oT, gapS and gapM into _l, _r, _b, _t, _s and _m. A
 * companion V group supplies only the _v_g and _v_p pair of its base group.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.FabricationParams;

@Keep
public class FabricationData {
    @Expose
    public String series;
    /**
     * This group has only a g/p pair, filled from params.vParams.
     */
    @Expose
    public float v_g = 0f;
    @Expose
    public float v_p = 0f;

    /**
     * Filled from cdmqParams, except cdmq_v_g and cdmq_v_p, which come from cdmqVParams.
     */
    @Expose
    public float cdmq_g = 0f;
    @Expose
    public float cdmq_p = 0f;
    @Expose
    public float cdmq_v_g = 0f;
    @Expose
    public float cdmq_v_p = 0f;
    @Expose
    public float cdmq_l = 0f;
    @Expose
    public float cdmq_r = 0f;
    @Expose
    public float cdmq_b = 0f;
    @Expose
    public float cdmq_t = 0f;
    @Expose
    public float cdmq_s = 0f;
    @Expose
    public float cdmq_m = 0f;

    /**
     * Same layout as the cdmq block, filled from csmqParams and csmqVParams.
     */
    @Expose
    public float csmq_g = 0f;
    @Expose
    public float csmq_p = 0f;
    @Expose
    public float csmq_v_g = 0f;
    @Expose
    public float csmq_v_p = 0f;
    @Expose
    public float csmq_l = 0f;
    @Expose
    public float csmq_r = 0f;
    @Expose
    public float csmq_b = 0f;
    @Expose
    public float csmq_t = 0f;
    @Expose
    public float csmq_s = 0f;
    @Expose
    public float csmq_m = 0f;


    /**
     * Same layout, filled from cdtrParams and cdtrVParams.
     */
    @Expose
    public float cdtr_g = 0f;
    @Expose
    public float cdtr_p = 0f;
    @Expose
    public float cdtr_v_g = 0f;
    @Expose
    public float cdtr_v_p = 0f;
    @Expose
    public float cdtr_l = 0f;
    @Expose
    public float cdtr_r = 0f;
    @Expose
    public float cdtr_b = 0f;
    @Expose
    public float cdtr_t = 0f;
    @Expose
    public float cdtr_s = 0f;
    @Expose
    public float cdtr_m = 0f;

    /**
     * Same layout, filled from cstrParams and cstrVParams.
     */
    @Expose
    public float cstr_g = 0f;
    @Expose
    public float cstr_p = 0f;
    @Expose
    public float cstr_v_g = 0f;
    @Expose
    public float cstr_v_p = 0f;
    @Expose
    public float cstr_l = 0f;
    @Expose
    public float cstr_r = 0f;
    @Expose
    public float cstr_b = 0f;
    @Expose
    public float cstr_t = 0f;
    @Expose
    public float cstr_s = 0f;
    @Expose
    public float cstr_m = 0f;


    /**
     * No _v_ pair for this group; all eight values come from cdxtParams alone.
     */
    @Expose
    public float cdxt_g = 0f;
    @Expose
    public float cdxt_p = 0f;
    @Expose
    public float cdxt_l = 0f;
    @Expose
    public float cdxt_r = 0f;
    @Expose
    public float cdxt_b = 0f;
    @Expose
    public float cdxt_t = 0f;
    @Expose
    public float cdxt_s = 0f;
    @Expose
    public float cdxt_m = 0f;

    /**
     * Same layout as cdmq, filled from cdtlParams and cdtlVParams.
     */
    @Expose
    public float cdtl_g = 0f;
    @Expose
    public float cdtl_p = 0f;
    @Expose
    public float cdtl_v_g = 0f;
    @Expose
    public float cdtl_v_p = 0f;
    @Expose
    public float cdtl_l = 0f;
    @Expose
    public float cdtl_r = 0f;
    @Expose
    public float cdtl_b = 0f;
    @Expose
    public float cdtl_t = 0f;
    @Expose
    public float cdtl_s = 0f;
    @Expose
    public float cdtl_m = 0f;

    /**
     * Seven values only: there is no _s field, and no V pair.
     */
    @Expose
    public float ctq_g = 0f;
    @Expose
    public float ctq_p = 0f;
    @Expose
    public float ctq_l = 0f;
    @Expose
    public float ctq_r = 0f;
    @Expose
    public float ctq_b = 0f;
    @Expose
    public float ctq_t = 0f;
    @Expose
    public float ctq_m = 0f;


    /**
     * params and every group it holds must be non-null, since each group is dereferenced without a
     * check and a null throws NullPointerException.
     */
    public FabricationData(String series, FabricationParams params) {
        this.series = series;

        FabParam f;

        // f is reassigned for each group in turn, and each block reads only the group just
        // assigned to it.
        f = params.vParams;

        this.v_g = f.imP;
        this.v_p = f.imN;


        f = params.cdmqParams;

        this.cdmq_g = f.imP;
        this.cdmq_p = f.imN;
        this.cdmq_l = f.oL;
        this.cdmq_r = f.oR;
        this.cdmq_b = f.oB;
        this.cdmq_t = f.oT;
        this.cdmq_s = f.gapS;
        this.cdmq_m = f.gapM;

        // Only imP and imN of the V group are used; its offsets and gaps are ignored.
        f = params.cdmqVParams;

        this.cdmq_v_g = f.imP;
        this.cdmq_v_p = f.imN;


        f = params.csmqParams;

        this.csmq_g = f.imP;
        this.csmq_p = f.imN;
        this.csmq_l = f.oL;
        this.csmq_r = f.oR;
        this.csmq_b = f.oB;
        this.csmq_t = f.oT;
        this.csmq_s = f.gapS;
        this.csmq_m = f.gapM;

        f = params.csmqVParams;

        this.csmq_v_g = f.imP;
        this.csmq_v_p = f.imN;

        f = params.cdtrParams;

        this.cdtr_g = f.imP;
        this.cdtr_p = f.imN;
        this.cdtr_l = f.oL;
        this.cdtr_r = f.oR;
        this.cdtr_b = f.oB;
        this.cdtr_t = f.oT;
        this.cdtr_s = f.gapS;
        this.cdtr_m = f.gapM;

        f = params.cdtrVParams;

        this.cdtr_v_g = f.imP;
        this.cdtr_v_p = f.imN;

        f = params.cstrParams;

        this.cstr_g = f.imP;
        this.cstr_p = f.imN;
        this.cstr_l = f.oL;
        this.cstr_r = f.oR;
        this.cstr_b = f.oB;
        this.cstr_t = f.oT;
        this.cstr_s = f.gapS;
        this.cstr_m = f.gapM;

        f = params.cstrVParams;

        this.cstr_v_g = f.imP;
        this.cstr_v_p = f.imN;


        // cdxt reads no V params, matching its fields.
        f = params.cdxtParams;

        this.cdxt_g = f.imP;
        this.cdxt_p = f.imN;
        this.cdxt_l = f.oL;
        this.cdxt_r = f.oR;
        this.cdxt_b = f.oB;
        this.cdxt_t = f.oT;
        this.cdxt_s = f.gapS;
        this.cdxt_m = f.gapM;

        f = params.cdtlParams;

        this.cdtl_g = f.imP;
        this.cdtl_p = f.imN;
        this.cdtl_l = f.oL;
        this.cdtl_r = f.oR;
        this.cdtl_b = f.oB;
        this.cdtl_t = f.oT;
        this.cdtl_s = f.gapS;
        this.cdtl_m = f.gapM;

        f = params.cdtlVParams;

        this.cdtl_v_g = f.imP;
        this.cdtl_v_p = f.imN;


        // gapS of ctqParams is not copied, since ctq has no _s field to receive it.
        f = params.ctqParams;

        this.ctq_g = f.imP;
        this.ctq_p = f.imN;
        this.ctq_l = f.oL;
        this.ctq_r = f.oR;
        this.ctq_b = f.oB;
        this.ctq_t = f.oT;
        this.ctq_m = f.gapM;
    }
}
