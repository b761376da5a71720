/*
 * Builds the geometry of one sash cell: either four bead frames around an optional infill plate,
 * or a louvered panel with an outer frame and evenly spaced slats. A cell comes from the full
 * constructor or from JSON, but the JSON path leaves config, prod and fabConfig null, so create
 * does nothing until all three are assigned. create turns the bead corner type into join codes,
 * lets createBeads or createLouvers replace the Frame fields, then calls create on each Frame and
 * on the Plate with the same DrawContext. Plate bounds are the cell edges moved inward by the bead
 * widths and back outward by the plate offset.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DrawContext;
import drawing.FabricationParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@SuppressWarnings("WeakerAccess")
@Keep
public class SashCell {
    private static final String TAG = SashCell.class.getSimpleName();

    /**
     * Bead corner types compared with bct in create; their values are not the join codes, since
     * VER_THROUGH maps to join 0, CHAMFER_45 to join 1 and HOR_THROUGH to join 2.
     */
    public static final int VER_THROUGH = 0;
    public static final int HOR_THROUGH = 1;
    public static final int CHAMFER_45 = 2;

    @Expose
    public String id;
    @Expose
    public int plt = 0;     // plate type, 3 - louvers
    @Expose
    public int bct = 0;     // bead corner type
    /**
     * Join codes for the bottom and top beads, defaulting to 1 from JSON; create overwrites both
     * whenever uB is set and bct equals one of the three corner constants.
     */
    @Expose
    public int ejB;
    @Expose
    public int ejT;
    @Expose
    public boolean uB = true;
    @Expose
    public boolean uP = true;
    @Expose
    public float l = 0;
    @Expose
    public float r = 0;
    @Expose
    public float t = 0;
    @Expose
    public float b = 0;
    @Expose
    public int ot;
    @Expose
    public int ob;
    @Expose
    public int ol;
    @Expose
    public int or;
    /**
     * Bead widths per side; the JSON constructor sets all four to 19, and create also uses them to
     * inset the plate even when no beads are drawn.
     */
    @Expose
    public float wL;
    @Expose
    public float wR;
    @Expose
    public float wB;
    @Expose
    public float wT;
    @Expose
    public Frame frL;
    @Expose
    public Frame frR;
    @Expose
    public Frame frB;
    @Expose
    public Frame frT;
    @Expose
    public Plate pl;
    /**
     * Louver slats, cleared and rebuilt by each createLouvers call.
     */
    @Expose
    public ArrayList<Frame> frLVs = new ArrayList<>();

    /**
     * Factor on a side bead's width when shortening the beads that butt against it; the JSON
     * constructor sets 1.0.
     */
    public float rB;
    /**
     * Distance the plate reaches past the inner bead edge on every side.
     */
    public float oP;

    public SeriesConfig config;

    public ProdParam prod;

    public FabricationParams fabConfig;

    public SashCell(String id, boolean useBottomBead, boolean usePlate,
                    int beadType, float beadScale,
                    float left, float right, float bottom, float top,
                    int offsetLeft, int offsetRight, int offsetBottom, int offsetTop,
                    float widthLeft, float widthRight, float widthBottom, float widthTop,
                    float plateOffset, SeriesConfig config, ProdParam prod, FabricationParams fabConfig) {
        this.id = id;
        this.uB = useBottomBead;
        this.uP = usePlate;
        this.bct = beadType;
        this.rB = beadScale;
        this.l = left;
        this.r = right;
        this.t = top;
        this.b = bottom;
        this.ot = offsetTop;
        this.ob = offsetBottom;
        this.ol = offsetLeft;
        this.or = offsetRight;
        this.wL = widthLeft;
        this.wR = widthRight;
        this.wB = widthBottom;
        this.wT = widthTop;
        this.oP = plateOffset;
        this.config = config;
        this.prod = prod;
        this.fabConfig = fabConfig;
    }

    /**
     * Reads the cell from JSON with fixed fallbacks; a JSONException stops the remaining
     * assignments, and because pl is read last with getJSONObject, a missing "pl" key leaves pl
     * null while the frames already read stay set.
     */
    public SashCell(JSONObject jsonObject) {
        wT = 19;
        wB = wT;
        wL = wT;
        wR = wT;
        prod = null;
        config = null;
        fabConfig = null;
        oP = 0;
        rB = 1.0f;
        id = Util.getString(jsonObject, "id", null);
        plt = Util.getInt(jsonObject, "plt", 0);
        bct = Util.getInt(jsonObject, "bct", 0);
        ejB = Util.getInt(jsonObject, "ejB", 1);
        ejT = Util.getInt(jsonObject, "ejT", 1);
        uB = Util.getBoolean(jsonObject, "uB", true);
        uP = Util.getBoolean(jsonObject, "uP", true);
        l = Util.getFloat(jsonObject, "l", 0.0f);
        r = Util.getFloat(jsonObject, "r", 0.0f);
        b = Util.getFloat(jsonObject, "b", 0.0f);
        t = Util.getFloat(jsonObject, "t", 0.0f);
        ol = Util.getInt(jsonObject, "ol", 0);
        or = Util.getInt(jsonObject, "or", 0);
        ob = Util.getInt(jsonObject, "ob", 0);
        ot = Util.getInt(jsonObject, "ot", 0);
        try {
            frL = jsonObject.has("frL") && !jsonObject.isNull("frL")
                    ? new Frame(jsonObject.getJSONObject("frL")) : null;
            frR = jsonObject.has("frR") && !jsonObject.isNull("frR")
                    ? new Frame(jsonObject.getJSONObject("frR")) : null;
            frB = jsonObject.has("frB") && !jsonObject.isNull("frB")
                    ? new Frame(jsonObject.getJSONObject("frB")) : null;
            frT = jsonObject.has("frT") && !jsonObject.isNull("frT")
                    ? new Frame(jsonObject.getJSONObject("frT")) : null;
            frLVs = jsonObject.has("frLVs") && !jsonObject.isNull("frLVs")
                    ? Util.getFrameList(jsonObject, "frLVs") : new ArrayList<>();
            pl = new Plate(jsonObject.getJSONObject("pl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // join codes: 0 - sides run through, 1 - 45 degree chamfer, 2 - top and bottom run through
    private void createBeads(float top, float bottom, float left, float right,
                             int typeJoinTop, int typeJoinBottom) {
        if (typeJoinTop == 0 && typeJoinBottom == 0) {
            frT = new Frame(id + ".top", "t", top,
                    left + wL * rB, right - wR * rB,
                    wT, 0, 0);
            frB = new Frame(id + ".bottom", "b", bottom,
                    left + wL * rB, right - wR * rB,
                    wB, 0, 0);
            frL = new Frame(id + ".left", "l", left, bottom, top, wL, 0, 0);
            frR = new Frame(id + ".right", "r", right, bottom, top, wR, 0, 0);
            return;
        }
        if (typeJoinTop == 2 && typeJoinBottom == 2) {
            frT = new Frame(id + ".top", "t", top, left, right, wT, 0, 0);
            frB = new Frame(id + ".bottom", "b", bottom, left, right, wB, 0, 0);
            frL = new Frame(id + ".left", "l", left,
                    bottom + wB * rB, top - wT * rB,
                    wL, 0, 0);
            frR = new Frame(id + ".right", "r", right,
                    bottom + wB * rB, top - wT * rB,
                    wR, 0, 0);
            return;
        }
        // Chamfered joins give all four beads the full cell length with 45-degree ends instead of
        // shortening any of them.
        if (typeJoinTop == 1 && typeJoinBottom == 1) {
            frT = new Frame(id + ".top", "t", top, left, right, wT, 45, 45);
            frB = new Frame(id + ".bottom", "b", bottom, left, right, wB, 45, 45);
            frL = new Frame(id + ".left", "l", left, bottom, top, wL, 45, 45);
            frR = new Frame(id + ".right", "r", right, bottom, top, wR, 45, 45);
        }
    }

    /**
     * Example with top 1000, bottom 0, khung_la_sach 20, cao_la_sach 60 and la_sach_kc0 10:
     * windowH 960, inA_H 25, inA_h 950, numL round(19) = 19 and h 50. The loop runs j from 0 to
     * numL inclusive, so 20 slats; the first spans -5 to 55 (centre 25) and the last is centred at
     * 975. Each slat is inset from the sides by khung_ra_la_sach.
     */
    private void createLouvers(DrawContext ctx, float top, float bottom, float left, float right) {
        frLVs.clear();
        float wallThickness = prod.khung_la_sach;
        float louverWidth = prod.cao_la_sach;
        frT = new Frame(id + ".top", "t", top, left, right, wallThickness, 45, 45);
        frB = new Frame(id + ".bottom", "b", bottom, left, right, wallThickness, 45, 45);
        frL = new Frame(id + ".left", "l", left, bottom, top, wallThickness, 45, 45);
        frR = new Frame(id + ".right", "r", right, bottom, top, wallThickness, 45, 45);
        frT.create(ctx);
        frB.create(ctx);
        frL.create(ctx);
        frR.create(ctx);
        float startYL = wallThickness;
        float windowH = Math.abs(top - bottom) - wallThickness * 2.0f;
        float spaceInLouver = prod.la_sach_kc0;
        float inA_H = (louverWidth - spaceInLouver) / 2.0f;
        float inA_h = windowH - spaceInLouver;
        // Picks the slat count so the pitch comes out close to 50 units.
        int numL = Math.round(inA_h / 50.0f);
        float h = inA_h / numL;
        int j = 0;
        while (j <= numL) {
            float l_top = bottom + startYL - inA_H + j * h;
            float l_bot = l_top + louverWidth;
            float mL = (l_top + l_bot) / 2.0f;
            float dray = prod.khung_ra_la_sach;
            Frame fr = new Frame(id + ".louver." + j, "mh", mL, left + dray, right - dray,
                    louverWidth, 90, 90);
            fr.create(ctx);
            frLVs.add(fr);
            j++;
        }
    }

    private Plate createPlate(DrawContext ctx, float top, float bottom, float left, float right) {
        Plate plate = new Plate(id + ".plate", 0, left, right, bottom, top);
        plate.create(ctx);
        return plate;
    }

    /**
     * Rebuilds all child geometry from the current edges and flags; calling it again replaces the
     * frames rather than adding to them.
     */
    public void create(DrawContext ctx) {
        if (config == null || prod == null || fabConfig == null){
            return;
        }
        // Plate type 3 is louvers, which need no beads or infill plate, so the plate is dropped.
        if (plt == 3) {
            createLouvers(ctx, t, b, l, r);
            pl = null;
            return;
        }
        // Only the corner type picks the joins when beads are used; stored ejT and ejB reach
        // createBeads unchanged only when bct matches none of the constants.
        if (uB) {
            if (bct == CHAMFER_45) {
                ejT = 1;
                ejB = 1;
            }
            if (bct == VER_THROUGH) {
                ejT = 0;
                ejB = 0;
            }
            if (bct == HOR_THROUGH){
                ejT = 2;
                ejB = 2;
            }
            createBeads(t, b, l, r, ejT, ejB);
            frT.create(ctx);
            frB.create(ctx);
            frL.create(ctx);
            frR.create(ctx);
        } else {
            frT = null;
            frB = null;
            frL = null;
            frR = null;
        }
        // Example with l 0, r 500, wL = wR = 19 and oP 5: plateLeft 14 and plateRight 486.
        if (uP) {
            float plateLeft = (l + wL) - oP;
            float plateRight = (r - wR) + oP;
            float plateBottom = (b + wB) - oP;
            float plateTop = (t - wT) + oP;
            // Updates the bounds of an existing plate, such as one read from JSON, instead of
            // replacing it, so its other fields are kept.
            if (pl != null) {
                pl.t = plateTop;
                pl.b = plateBottom;
                pl.l = plateLeft;
                pl.r = plateRight;
                pl.create(ctx);
                return;
            }
            pl = createPlate(ctx, plateTop, plateBottom, plateLeft, plateRight);
            return;
        }
        pl = null;
    }
}
