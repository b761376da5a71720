/*
 * Converts a flat FabricationData record into thirteen FabParam groups, one per field prefix, so
 * callers can pass a whole group around instead of reading loose fields. Each group takes its
 * prefix's g and p values as the first two arguments. Full groups then add s, m, t, b, l and r, in
 * that order. Groups whose fields carry a v_ infix have only g and p, so their six trailing slots
 * are zero. All the work happens once, in the constructor.
 */
package drawing;

import vn.rensaza.rensaza_dowes.graphics.FabParam;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;

public class FabricationParams {

    public FabParam vParams;
    public FabParam cdmqParams;
    public FabParam cdmqVParams;
    public FabParam csmqParams;
    public FabParam csmqVParams;
    public FabParam cdtrParams;
    public FabParam cdtrVParams;
    public FabParam cstrParams;
    public FabParam cstrVParams;
    public FabParam cdxtParams;
    public FabParam cdtlParams;
    public FabParam cdtlVParams;
    public FabParam ctqParams;

    /**
     * Reads every field of data directly, so a null data throws NullPointerException at the first
     * access and no group is built.
     */
    public FabricationParams(FabricationData data){

        // vParams follows the V pattern: only g and p come from data, and the remaining six
        // arguments are zero.
        this.vParams = new FabParam(data.v_g, data.v_p,
                0,
                0,
                0,
                0,
                0,
                0);

        this.cdmqParams = new FabParam(data.cdmq_g, data.cdmq_p,
                data.cdmq_s,
                data.cdmq_m,
                data.cdmq_t,
                data.cdmq_b,
                data.cdmq_l,
                data.cdmq_r);

        this.cdmqVParams = new FabParam(data.cdmq_v_g, data.cdmq_v_p,
                0,
                0,
                0,
                0,
                0,
                0);

        this.csmqParams =  new FabParam(data.csmq_g, data.csmq_p,
                data.csmq_s,
                data.csmq_m,
                data.csmq_t,
                data.csmq_b,
                data.csmq_l,
                data.csmq_r);

        this.csmqVParams =  new FabParam(data.csmq_v_g, data.csmq_v_p,
                0,
                0,
                0,
                0,
                0,
                0);

        this.cdtrParams =  new FabParam(data.cdtr_g, data.cdtr_p,
                data.cdtr_s,
                data.cdtr_m,
                data.cdtr_t,
                data.cdtr_b,
                data.cdtr_l,
                data.cdtr_r);

        this.cdtrVParams =  new FabParam(data.cdtr_v_g, data.cdtr_v_p,
                0,
                0,
                0,
                0,
                0,
                0);

        this.cstrParams =  new FabParam(data.cstr_g, data.cstr_p,
                data.cstr_s,
                data.cstr_m,
                data.cstr_t,
                data.cstr_b,
                data.cstr_l,
                data.cstr_r);

        this.cstrVParams =  new FabParam(data.cstr_v_g, data.cstr_v_p,
                0,
                0,
                0,
                0,
                0,
                0);

        // cdxt is the only full group without a matching V group; cdmq, csmq, cdtr, cstr and cdtl
        // each have one.
        this.cdxtParams =  new FabParam(data.cdxt_g, data.cdxt_p,
                data.cdxt_s,
                data.cdxt_m,
                data.cdxt_t,
                data.cdxt_b,
                data.cdxt_l,
                data.cdxt_r);

        this.cdtlParams =  new FabParam(data.cdtl_g, data.cdtl_p,
                data.cdtl_s,
                data.cdtl_m,
                data.cdtl_t,
                data.cdtl_b,
                data.cdtl_l,
                data.cdtl_r);

        this.cdtlVParams =  new FabParam(data.cdtl_v_g, data.cdtl_v_p,
                0,
                0,
                0,
                0,
                0,
                0);

        // ctq has no s field, so its third argument is zero while m, t, b, l and r stay in the
        // same positions as in the full groups.
        this.ctqParams =  new FabParam(data.ctq_g, data.ctq_p,
                0,
                data.ctq_m,
                data.ctq_t,
                data.ctq_b,
                data.ctq_l,
                data.ctq_r);

    }
}
