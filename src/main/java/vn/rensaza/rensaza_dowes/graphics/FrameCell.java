/*
 * Lays out one door or window cell. From its outer bounds and a sash-system code it works out the
 * sash region, builds the sashes for that system, and collects the handle, hinge, rail,
 * invert-frame and dimension drawings. create(DrawContext) is the entry point. It needs prod,
 * config and fabConfig to be set, fills fab and hw from DoorSpecs when they are missing, and
 * derives trL/trR/trB/trT. A switch on sashSystem then calls one of the create…Sash… builders.
 * Each builder splits the horizontal span into sash intervals and passes each one to updateSash,
 * which either makes a new Sash or refreshes the one already stored at that index. Along the way,
 * the handle, hinge and rail helpers append to graphics and frEx. A cell comes either from the
 * full constructor or from a JSONObject.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DrawContext;
import drawing.FabricationParams;
import drawing.Label;
import drawing.LabelStyle;
import drawing.Point2D;
import drawing.ShapeFactory;
import drawing.TextLabel;

import app.door.layout.DoorSpecs;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class FrameCell {
    private static final String TAG = "FrameCell";

    /**
     * Prefix for every child id: sashes get id + ".sash_" + index, the invert frames ".it", ".ib",
     * ".il", ".ir", the fixed rail ".ex", and the dimensions ".fs_t" and ".fs_r".
     */
    @Expose
    public String id;
    @Expose
    public String series;
    @Expose
    public int doorType;

    /**
     * Selects the builder in create()'s switch from the HC_ constants at the end of the class.
     * DoorSpecs.getLeafCount(sashSystem) gives the sash count ns that the stored list must match.
     */
    @Expose
    public int sashSystem = HC_O_CHET;

    /**
     * ejT and ejB are handed to every sash through updateSash. There ejB is set back to 1 whenever
     * a window-in-door case is found, and that change stays on the cell.
     */
    @Expose
    public int ejT = 1;
    @Expose
    public int ejB = 1;


    /**
     * Split ratio. In the two-leaf swing layouts it is the first sash's share of the width. In the
     * four-leaf swing layouts it is the outer sash's share of each half. 0.5 gives equal leaves.
     */
    @Expose
    public float pr = 0.5f;

    /**
     * Outer bounds of the cell. create() insets them by fab.oL, fab.oR, fab.oT and fab.oB to get
     * the sash region trL..trT.
     */
    @Expose
    public float l = 0;
    @Expose
    public float r = 0;
    @Expose
    public float t = 0;
    @Expose
    public float b = 0;

    /**
     * Inner bounds, read only by the two dimension labels built in addFS_H and addFS_V.
     */
    @Expose
    public float l0 = 0;
    @Expose
    public float r0 = 0;
    @Expose
    public float t0 = 0;
    @Expose
    public float b0 = 0;


    /**
     * Bounds for the invert frames in createInvertFrames. Only the full constructor sets them; the
     * JSON constructor leaves them at 0.
     */
    public float l1 = 0;
    public float r1 = 0;
    public float b1 = 0;
    public float t1 = 0;
    /**
     * Each create() call either rebuilds these four frames or sets them back to null, in
     * createInvertFrames.
     */
    @Expose
    public Frame iL = null;
    @Expose
    public Frame iR = null;
    @Expose
    public Frame iB = null;
    @Expose
    public Frame iT = null;
    /**
     * Recomputed at the start of every create(). When the stored sash list has a different size,
     * the list is dropped so that fresh sashes are made.
     */
    public int ns = 1;

    @Expose
    public ArrayList<Sash> sashes = new ArrayList<>();
    /**
     * Sash region, recomputed by create() from the outer bounds and the fab insets. Every builder
     * receives trL and trR as its span, handles are placed relative to trB and trT, and hinges run
     * between them.
     */
    @Expose
    public float trL = 0;
    @Expose
    public float trR = 0;
    @Expose
    public float trB = 0;
    @Expose
    public float trT = 0;
    /**
     * Passed to DoorSpecs.getFabParam. When true, it also stops door types 110 and 111 from
     * flagging their sashes as window-in-door in updateSash.
     */
    @Expose
    public boolean gL = false;

    /**
     * Overlap term for the sliding layouts: create2SashSlide, create3SashSlide, create4SashSlide
     * and create6SashSlide add it to the span before dividing by the sash count, so neighbouring
     * sashes overlap. setParams replaces it only for door types 120 and 220.
     */
    @Expose
    private float wDM = 70;

    @Expose
    private float tDD = 2;

    /**
     * Reset from prod.nep_moc on every create(). The two-, three- and four-sash slide layouts
     * subtract it from the widened span.
     */
    @Expose
    private float tNM = 2;

    /**
     * Cleared on every create(). In the CTQ layouts it then holds the single fixed rail made by
     * createFixedRail.
     */
    @Expose
    public ArrayList<Frame> frEx = new ArrayList<>();

    /**
     * create() does nothing until prod, config and fabConfig are all non-null, and the JSON
     * constructor sets none of them.
     */
    public ProdParam prod = null;
    public SeriesConfig config = null;

    public FabricationParams fabConfig = null;

    /**
     * Supplies the frame insets (oL, oR, oT, oB), the gaps between sashes (gapS, gapM) and the
     * imP/imN values given to each sash. If it is null when create() runs, it is built from
     * fabConfig.
     */
    @Expose
    public FabParam fab;

    /**
     * Gives the hinge count (getNh) and hinge style (getH1) read by addHinges. It is built from
     * DoorSpecs when null.
     */
    @Expose
    public HwConfig hw;

    @Expose
    public String hws;


    /**
     * Shared by all the handle helpers. addHandleCTQ sets handleFromEdge to 50, and addHandlesTL
     * sets it to 60 or 80 for the listed codes. The new value persists into later handle calls on
     * this object, including plain addHandle calls in later create() runs. handleFromBottom is
     * recomputed on every call.
     */
    private float handleFromEdge = 30;
    private float handleFromBottom = 1000;

    /**
     * Collects the handle and hinge shapes. create() clears it first, so it holds only the latest
     * layout.
     */
    public ArrayList<Label> graphics = new ArrayList<>();

    /**
     * Stores the arguments as given, with each bound set passed in left, right, bottom, top order.
     * Nothing is computed until create() is called with prod, config and fabConfig present.
     */
    public FrameCell(String _id, String _series, int _doorType,
                     int _sashSystem, float _splitRatio, float _left, float _right,
                     float _bottom, float _top,
                     float _innerLeft, float _innerRight, float _innerBottom, float _innerTop,
                     float _invertLeft, float _invertRight,
                     float _invertBottom, float _invertTop,
                     ProdParam _prod, SeriesConfig _config, FabricationParams _fabConfig) {
        id = _id;
        series = _series;
        doorType = _doorType;
        sashSystem = _sashSystem;

        pr = _splitRatio;

        l = _left;
        r = _right;
        t = _top;
        b = _bottom;

        l0 = _innerLeft;
        r0 = _innerRight;
        t0 = _innerTop;
        b0 = _innerBottom;


        l1 = _invertLeft;
        r1 = _invertRight;
        t1 = _invertTop;
        b1 = _invertBottom;

        prod = _prod;
        config = _config;

        fabConfig = _fabConfig;
    }

    /**
     * Missing keys fall back to the defaults given here, and several differ from the field
     * initialisers. sashSystem becomes 0 (HC_OTRONG), which no case in create()'s switch matches,
     * so no sashes are built for it. wDM, tDD and tNM become 0. ejT and ejB keep 1, and l1..t1
     * stay 0.
     */
    public FrameCell(JSONObject object) {
        id = Util.getString(object, "id", null);
        series = Util.getString(object, "series", null);
        doorType = Util.getInt(object, "doorType", 0);
        sashSystem = Util.getInt(object, "sashSystem", 0);

        pr = Util.getFloat(object, "pr", 0.5f);

        l = Util.getFloat(object, "l", 0);
        r = Util.getFloat(object, "r", 0);
        b = Util.getFloat(object, "b", 0);
        t = Util.getFloat(object, "t", 0);

        l0 = Util.getFloat(object, "l0", 0);
        r0 = Util.getFloat(object, "r0", 0);
        b0 = Util.getFloat(object, "b0", 0);
        t0 = Util.getFloat(object, "t0", 0);

        trL = Util.getFloat(object, "trL", 0);
        trR = Util.getFloat(object, "trR", 0);
        trB = Util.getFloat(object, "trB", 0);
        trT = Util.getFloat(object, "trT", 0);

        // setParams() overrides wDM only for door types 120 and 220, so for other doors this
        // loaded value feeds the sliding layouts.
        wDM = Util.getFloat(object, "wDM", 0);
        tDD = Util.getFloat(object, "tDD", 0);
        tNM = Util.getFloat(object, "tNM", 0);

        gL = Util.getBoolean(object, "gL", false);

        sashes = Util.getSashList(object, "sashes");
        frEx = Util.getFrameList(object, "frEx");

        // getJSONObject throws JSONException when the key is absent or not an object. So a missing
        // "fab" also skips reading "hw"; both stay null, and create() later builds them from
        // DoorSpecs.
        try {
            fab = new FabParam(object.getJSONObject("fab"));
            hw = new HwConfig(object.getJSONObject("hw"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hws = Util.getString(object, "hws", null);
    }

    /**
     * For door type 310 the side is ignored and addHandlesTL places the handle by sashSystem.
     * Otherwise the handle height is half the region, capped at 1000: a region 2200 tall puts it
     * 1000 above trB, one 1400 tall puts it 700 above. An "l" handle sits handleFromEdge to the
     * right of lineAt, an "r" handle the same distance to its left, and a "b" handle is centred
     * and sits above lineAt. The trailing int picks the ShapeFactory shape.
     */
    private void addHandle(DrawContext dc, String side, float lineAt) {
        if (doorType == 310) {
            addHandlesTL(dc, lineAt);
        } else {
            handleFromBottom = Math.min(1000, (trT - trB) / 2);

            if (side.equals("l")) {
                graphics.addAll(ShapeFactory.createShapes(dc,
                        new Point2D(handleFromEdge + lineAt, trB + handleFromBottom), 3));
            }

            if (side.equals("r")) {
                graphics.addAll(ShapeFactory.createShapes(dc,
                        new Point2D(lineAt - handleFromEdge, trB + handleFromBottom), 2));
            }

            if (side.equals("b")) {
                graphics.addAll(ShapeFactory.createShapes(dc,
                        new Point2D((trL + trR) / 2, lineAt + handleFromEdge), 0));
            }
        }
    }

    /**
     * Places the handle higher than addHandle, with a cap of 1200, and sets handleFromEdge to 50
     * before placing. Only the sides "l" and "r" draw anything.
     */
    private void addHandleCTQ(DrawContext dc, String side, float lineAt) {
        handleFromBottom = Math.min(1200, (trT - trB) / 2);
        handleFromEdge = 50;

        if (side.equals("l")) {
            graphics.addAll(ShapeFactory.createShapes(dc,
                    new Point2D(handleFromEdge + lineAt, trB + handleFromBottom), 6));
        }

        if (side.equals("r")) {
            graphics.addAll(ShapeFactory.createShapes(dc,
                    new Point2D(lineAt - handleFromEdge, trB + handleFromBottom), 5));
        }
    }

    /**
     * The handle height follows the same half-region rule with a cap of 1200. If config.code
     * matches none of the eight listed codes, handleFromEdge keeps whatever value it last held.
     * The two PHAI systems put the handle right of lineAt, the two TRAI systems put it left, and
     * the two-leaf systems put one on each side.
     */
    private void addHandlesTL(DrawContext dc, float lineAt) {
        handleFromBottom = Math.min(1200, (trT - trB) / 2);
        if (config.code.equals("EU-TL-1") || config.code.equals("SH-TL-1") || config.code.equals("TP-TL-1") || config.code.equals("KOIA-TL-1"))
            handleFromEdge = 60;

        if (config.code.equals("EU-TL-2") || config.code.equals("SH-TL-2") || config.code.equals("TP-TL-2") || config.code.equals("KOIA-TL-2"))
            handleFromEdge = 80;

        if (sashSystem == HC_1_RA_PHAI || sashSystem == HC_1_VAO_PHAI)
            graphics.addAll(ShapeFactory.createShapes(dc,
                    new Point2D(handleFromEdge + lineAt, trB + handleFromBottom), 4));

        if (sashSystem == HC_1_RA_TRAI || sashSystem == HC_1_VAO_TRAI)
            graphics.addAll(ShapeFactory.createShapes(dc,
                    new Point2D(lineAt - handleFromEdge, trB + handleFromBottom), 4));

        if (sashSystem == HC_2_RA || sashSystem == HC_2_VAO) {
            graphics.addAll(ShapeFactory.createShapes(dc,
                    new Point2D(lineAt - handleFromEdge, trB + handleFromBottom), 4));

            graphics.addAll(ShapeFactory.createShapes(dc,
                    new Point2D(lineAt + handleFromEdge, trB + handleFromBottom), 4));
        }
    }

    /**
     * Draws a row of hw.getNh() hinges along the vertical line lineAt between trB and trT. The
     * style comes from hw.getH1(): 520, 530, 540 and -1 each map to a ShapeFactory method, and any
     * other value adds nothing.
     */
    private void addHinges(DrawContext dc, float lineAt) {
        int hingeNo = hw.getNh();
        switch (hw.getH1()) {
            case 520:
                graphics.addAll(ShapeFactory.createFrameHinges(dc, lineAt, trT, trB, hingeNo));
                break;
            case 530:
                graphics.addAll(ShapeFactory.createLargeHinges(dc, lineAt, trT, trB, 2, 1, hingeNo));
                break;
            case 540:
            case -1:
                graphics.addAll(ShapeFactory.createMidHinges(dc, lineAt, trT, trB, hingeNo));
                break;
        }
    }

    /**
     * The sash spans the whole region trL..trR. "l" gives open type 121, "r" gives 122, and any
     * other string, including the "t" passed by create(), keeps 120.
     */
    private Sash create1SashAwning(DrawContext dc, String sash) {
        int lr = 120;
        if (sash.equals("l")) lr = 121;
        if (sash.equals("r")) lr = 122;

        return updateSash(lr, dc, 0, trL, trR);
    }

    /**
     * create() passes false here, so the fixed cell's single sash gets open type 0.
     */
    private Sash create1SashFixed(DrawContext dc, boolean isWindow) {
        int aw = 0;
        if (isWindow) {
            aw = 1;
        }
        return updateSash(aw, dc, 0, trL, trR);
    }

    /**
     * trig "l" puts the hinges on the midline of the left frame inset, trL - fab.oL/2, and the
     * handle near trR. "r" mirrors this. For example, l = 0 and oL = 60 give trL = 60 and a hinge
     * line at 30. side 2 and side 1 differ in the open type chosen.
     */
    private Sash create1SashSwing(DrawContext dc, int side, String trig) {
        int lr = 110;
        if (side == 2) {
            if (trig.equals("l")) {
                addHandle(dc, "r", trR);
                addHinges(dc, trL - fab.oL / 2);
                lr = 101;
            }
            if (trig.equals("r")) {
                addHandle(dc, "l", trL);
                addHinges(dc, trR + fab.oR / 2);
                lr = 111;
            }
        } else if (side == 1) {
            if (trig.equals("l")) {
                addHandle(dc, "r", trR);
                addHinges(dc, trL - fab.oL / 2);
                lr = 100;
            } else {
                lr = 110;
            }
            if (trig.equals("r")) {
                addHandle(dc, "l", trL);
                addHinges(dc, trR + fab.oR / 2);
                lr = 110;
            }
        }

        return updateSash(lr, dc, 0, trL, trR);
    }

    /**
     * Each sash gets half of the span widened by wDM - tNM, so the two sashes overlap by that
     * amount. For example, 0..1800 with wDM 70 and tNM 2 gives sashWidth 934, s1 0..934 and s2
     * 866..1800, an overlap of 68. Handles sit at both outer ends.
     */
    private ArrayList<Sash> create2SashSlide(DrawContext dc, float xStart, float xEnd) {
        float sashWidth = (xEnd - xStart + wDM - tNM * 1) / 2;
        Sash s1 = updateSash(210, dc, 0, xStart, xStart + sashWidth);
        s1.inner = true;

        Sash s2 = updateSash(HC_2_TRUOT, dc, 1, xEnd - sashWidth, xEnd);

        addHandle(dc, "l", xStart);
        addHandle(dc, "r", xEnd);

        return new ArrayList<>(Arrays.asList(s1, s2));
    }

    /**
     * Splits the span into two swing sashes by pr, with hinges on both frame midlines. The method
     * of splitting depends on config.cpc and config.code.
     */
    private ArrayList<Sash> create2SashSwing(DrawContext dc, float xStart, float xEnd, int slot) {
        int lrA = 100;
        if (slot == 2) {
            lrA = 101;
        }

        int lrB = 110;
        if (slot == 2) {
            lrB = 111;
        }

        // Overlapping leaves. xMid is chosen so that s2 starts phu_dao_canh - gapM before s1 ends.
        // For example, span 0..1500, phu_dao_canh 30, gapM 4 and pr 0.5 give xMid 763, s1 0..763
        // and s2 737..1500, both 763 wide.
        if (config.cpc == 1) {
            float xMid = xStart + (xEnd - xStart + prod.phu_dao_canh - fab.gapM) * pr;

            Sash s1 = updateSash(lrA, dc, 0, xStart, xMid);
            Sash s2 = updateSash(lrB, dc, 1, xMid - prod.phu_dao_canh + fab.gapM, xEnd);

            addHandle(dc, "l", xMid - prod.phu_dao_canh + fab.gapM);

            addHinges(dc, xStart - fab.oL / 2);
            addHinges(dc, xEnd + fab.oR / 2);

            return new ArrayList<>(Arrays.asList(s1, s2));
        } else if (config.code.equals("VF44")) {
            float w = xEnd - xStart;

            float xMid = xStart + w * pr;
            float overlap = (prod.canh_cd_hem_nguoc - prod.phu_dao_canh + prod.canh_cd + fab.gapM) / 2;
            float xA = xMid + (prod.canh_cd - overlap);

            Sash s1 = updateSash(lrA, dc, 0, xStart, xA);
            Sash s2 = updateSash(lrB, dc, 1, xMid - (prod.canh_cd_hem_nguoc - overlap), xEnd);
            s2.inner = true;

            addHandle(dc, "r", xA);

            addHinges(dc, xStart - fab.oL / 2);
            addHinges(dc, xEnd + fab.oR / 2);

            return new ArrayList<>(Arrays.asList(s1, s2));
        } else {
            float w = (xEnd - xStart - fab.gapM);
            float wA = w * pr;
            float wB = w - wA;

            Sash s1 = updateSash(lrA, dc, 0, xStart, xStart + wA);
            Sash s2 = updateSash(lrB, dc, 1, xEnd - wB, xEnd);

            addHandle(dc, "l", xEnd - wB);

            addHinges(dc, xStart - fab.oL / 2);
            addHinges(dc, xEnd + fab.oR / 2);

            return new ArrayList<>(Arrays.asList(s1, s2));
        }
    }

    /**
     * Each sash is half of the span widened by canh_dung_moc_ctq, so the two overlap by that
     * amount. For example, 0..1800 with 40 gives sashWidth 920, s1 0..920 and s2 880..1800 when mo
     * is 2. s1 opens with lrA, while s2 uses 220 and carries the CTQ handle on its right edge. The
     * hinges go on the left frame midline.
     */
    private ArrayList<Sash> create2SashTQLeft(DrawContext dc, float xStart, float xEnd, int mo) {
        int lrA = 100;
        if (mo == 2) {
            lrA = 101;
        }

        // When g is true, lg = rg = 0 and lv = rv = lh = canh_tren - mMT. When it is false (the
        // TP-CTQ and PMA-CTQ codes), lg = rg = mMT and rv = lh = canh_tren.
        boolean g = equalVerticalSashCTQ();
        float mMH = prod.chenh_canh_mo_ngoai_ctq;
        float mMT = prod.canh_ben_giua_ctq_day;
        float canh_tren = prod.canh_tren_ctq_cao_moc;

        float sashWidth = (xEnd - xStart + prod.canh_dung_moc_ctq * 1) / 2;

        // outward opening sashes are shifted by half the sash offset
        float shift = (mo == 2) ? 0 : mMH / 2;

        float lv = canh_tren - mMT;

        float rv = canh_tren - (g ? mMT : 0);

        float lg = g ? 0 : mMT;
        float rg = g ? 0 : mMT;


        float lh = canh_tren - (g ? mMT : 0);


        // When mo is 1 the shift narrows s1 and widens s2 by mMH/2 on the same side, so their
        // overlap stays canh_dung_moc_ctq.
        Sash s1 = updateSash(lrA, dc, 0, xStart, xStart + sashWidth - shift);

        // These values move each edge of the sash outline away from its plain l, r, t, b.
        // updateSash has already called create(dc) before they are set, so create(dc) runs again
        // here to draw with them.
        s1.bLeft = s1.l + lg;
        s1.bRight = s1.r;
        s1.tLeft = s1.l - lv;
        s1.tRight = s1.r + rv;
        s1.lTop = s1.t - lv;
        s1.lBottom = s1.b - rg;
        s1.rTop = s1.t - lh;
        s1.rBottom = s1.b;
        s1.create(dc);

        Sash s2 = updateSash(220, dc, 1, xEnd - sashWidth - shift, xEnd);

        s2.bLeft = s2.l;
        s2.bRight = s2.r - lg;
        s2.tLeft = s2.l - rv;
        s2.tRight = s2.r + lv;
        s2.lTop = s2.t - lh;
        s2.lBottom = s2.b;
        s2.rTop = s2.t - lv;
        s2.rBottom = s2.b - rg;
        s2.create(dc);

        // The inner flags are set only after both sashes exist, because updateSash resets inner to
        // false on stored sashes.
        if (mo == 2) {
            s1.inner = true;
        }
        if (mo == 1) {
            s2.inner = true;
        }

        // The rail starts do_ho_bo_chuyen_doi_ctq to the right of s1's bottom-right edge. For mo 1
        // it moves further by mMH minus chenh_ray_dong_mo_ngoai_ctq. It ends at the outer bound r,
        // not at trR.
        float w = prod.do_ho_bo_chuyen_doi_ctq;
        float g1 = (mo == 2) ? 0 : mMH;
        float g2 = (mo == 2) ? 0 : prod.chenh_ray_dong_mo_ngoai_ctq;
        createFixedRail(dc, s1.bRight + w + g1 - g2, r);

        addHandleCTQ(dc, "r", s2.r);

        addHinges(dc, xStart - fab.oL / 2);

        return new ArrayList<>(Arrays.asList(s1, s2));
    }

    /**
     * Mirrors create2SashTQLeft. s1 uses 210 and carries the CTQ handle on its left edge, s2 opens
     * with lrA, the rail runs from the outer bound l to just left of s2, and the hinges go on the
     * right frame midline. Here the mo 1 shift widens s1 and narrows s2.
     */
    private ArrayList<Sash> create2SashTQRight(DrawContext dc, float xStart, float xEnd, int mo) {

        int lrA = 110;
        if (mo == 2) {
            lrA = 111;
        }

        boolean g = equalVerticalSashCTQ();
        float mMH = prod.chenh_canh_mo_ngoai_ctq;
        float mMT = prod.canh_ben_giua_ctq_day;
        float canh_tren = prod.canh_tren_ctq_cao_moc;


        float sashWidth = (xEnd - xStart + prod.canh_dung_moc_ctq * 1) / 2;

        float shift = (mo == 2) ? 0 : mMH / 2;

        float lv = canh_tren - mMT;
        float rv = canh_tren - (g ? mMT : 0);

        float lg = g ? 0 : mMT;
        float rg = g ? 0 : mMT;

        float lh = canh_tren - (g ? mMT : 0);


        Sash s1 = updateSash(210, dc, 0, xStart, xStart + sashWidth + shift);

        s1.bLeft = s1.l + lg;
        s1.bRight = s1.r;
        s1.tLeft = s1.l - lv;
        s1.tRight = s1.r + rv;
        s1.lTop = s1.t - lv;
        s1.lBottom = s1.b - rg;
        s1.rTop = s1.t - lh;
        s1.rBottom = s1.b;
        s1.create(dc);

        Sash s2 = updateSash(lrA, dc, 1, xEnd - sashWidth + shift, xEnd);

        s2.bLeft = s2.l;
        s2.bRight = s2.r - lg;
        s2.tLeft = s2.l - rv;
        s2.tRight = s2.r + lv;
        s2.lTop = s2.t - lh;
        s2.lBottom = s2.b;
        s2.rTop = s2.t - lv;
        s2.rBottom = s2.b - rg;
        s2.create(dc);

        // Mirrors the left layout: mo 2 marks s2 and mo 1 marks s1.
        if (mo == 2) {
            s2.inner = true;
        }
        if (mo == 1) {
            s1.inner = true;
        }

        float w = prod.do_ho_bo_chuyen_doi_ctq;
        float g1 = (mo == 2) ? 0 : mMH;
        float g2 = (mo == 2) ? 0 : prod.chenh_ray_dong_mo_ngoai_ctq;
        createFixedRail(dc, l, s2.bLeft - w - g1 + g2);

        addHandleCTQ(dc, "l", s1.l);

        addHinges(dc, xEnd + fab.oR / 2);

        return new ArrayList<>(Arrays.asList(s1, s2));
    }

    /**
     * Three equal sashes separated by gapS. For example, 0..1208 with gapS 4 gives sashWidth 400,
     * with sashes at 0..400, 404..804 and 808..1208. Side "l" (type 320) hinges on the left frame
     * midline and puts the handle at xEnd. Any other side (310) does the reverse.
     */
    private ArrayList<Sash> create3SashFold(DrawContext dc, float xStart, float xEnd, String side) {
        int lr = 310;
        if (side.equals("l")) lr = 320;

        float wGap = fab.gapS;
        float sashWidth = (xEnd - xStart - wGap * 2) / 3;

        Sash s1 = updateSash(lr, dc, 0, xStart, xStart + sashWidth);
        Sash s2 = updateSash(lr, dc, 1, xStart + sashWidth + wGap, xStart + sashWidth * 2 + wGap);
        Sash s3 = updateSash(lr, dc, 2, xEnd - sashWidth, xEnd);

        float xHinge = (lr == 320) ? xStart - fab.oL / 2 : xEnd + fab.oR / 2;

        if (lr == 320) {
            addHandle(dc, "r", xEnd);
        } else {
            addHandle(dc, "l", xStart);
        }

        addHinges(dc, xHinge);

        return new ArrayList<>(Arrays.asList(s1, s2, s3));
    }

    /**
     * Each sash is a third of the span widened by 2(wDM - tNM). s1 is flush left, s3 is flush
     * right, and s2 is centred on the span's midpoint. For example, 0..2700 with wDM 70 and tNM 2
     * gives width 945.33 and s2 877.33..1822.67. With s = 3, s1 and s2 are inner and only the
     * right handle is drawn. Otherwise only s2 is inner and a left handle is added.
     */
    private ArrayList<Sash> create3SashSlide(int s, DrawContext dc, float xStart, float xEnd) {
        float sashWidth = (xEnd - xStart + wDM * 2 - tNM * 2) / 3;
        float xStart1 = xStart;
        float xStart2 = xStart + (xEnd - xStart) / 2;
        float xStart3 = xEnd - sashWidth;

        Sash s1 = updateSash(210, dc, 0, xStart1, xStart1 + sashWidth);

        Sash s2 = updateSash(230, dc, 1, xStart2 - sashWidth / 2, xStart2 + sashWidth / 2);

        Sash s3 = updateSash(HC_2_TRUOT, dc, 2, xStart3, xEnd);

        if (s == (3)) {
            s1.inner = true;
            s2.inner = true;
        } else {
            s2.inner = true;
            addHandle(dc, "l", xStart);
        }

        addHandle(dc, "r", xEnd);

        return new ArrayList<>(Arrays.asList(s1, s2, s3));
    }

    /**
     * Each leaf is a third of the span minus one gapS and one gapM. For example, 0..1208 with both
     * gaps 4 gives w = 400. The _21 systems put gapS between s1 and s2, hinge on its midpoint, and
     * put the handle at s3's start. The other systems put gapS between s2 and s3, hinge there, and
     * put the handle at s1's end. Both frame midlines always get hinges.
     */
    private ArrayList<Sash> create3SashSwing(DrawContext dc, float xStart, float xEnd, int slot) {
        int lrA = 100;
        if (slot == 2) {
            lrA = 101;
        }

        int lrB = 110;
        if (slot == 2) {
            lrB = 111;
        }

        float w = (xEnd - xStart - fab.gapS - fab.gapM) / 3;

        Sash s1;
        Sash s2;
        Sash s3;

        if (sashSystem == HC_3_RA_21 || sashSystem == HC_3_VAO_21) {
            float xStart2 = xStart + w + fab.gapS;
            float xStart3 = xEnd - w;

            s1 = updateSash(lrA, dc, 0, xStart, xStart + w);
            s2 = updateSash(lrA, dc, 1, xStart2, xStart2 + w);
            s3 = updateSash(lrB, dc, 2, xStart3, xEnd);

            addHandle(dc, "l", xStart3);

            addHinges(dc, xStart - fab.oL / 2);

            addHinges(dc, xStart + w + fab.gapS / 2);
        } else {
            float xStart3 = xEnd - w;
            float xEnd2 = xStart3 - fab.gapS;

            s1 = updateSash(lrA, dc, 0, xStart, xStart + w);
            s2 = updateSash(lrA, dc, 1, xEnd2 - w, xEnd2);
            s3 = updateSash(lrB, dc, 2, xStart3, xEnd);

            addHandle(dc, "r", xStart + w);

            addHinges(dc, xStart - fab.oL / 2);

            addHinges(dc, xStart3 - fab.gapS / 2);
        }

        addHinges(dc, xEnd + fab.oR / 2);

        return new ArrayList<>(Arrays.asList(s1, s2, s3));
    }

    /**
     * Four swing leaves with hinges on both frame midlines and on two inner lines. The outer
     * leaves take the pr share of each half.
     */
    private ArrayList<Sash> create4SashSwing(DrawContext dc, float xStart, float xEnd, int slot) {
        int lrA = 100;
        if (slot == 2) {
            lrA = 101;
        }

        int lrB = 110;
        if (slot == 2) {
            lrB = 111;
        }

        // Overlapping leaves. Each neighbouring pair overlaps by phu_dao_canh - gapS, because
        // every sash after the first starts wMullion - gapS before the previous one ends. s0 and
        // s3 are each wA wide.
        if (config.cpc == 1) {
            float wMullion = prod.phu_dao_canh;
            float wAll = xEnd - xStart + 3 * wMullion - fab.gapS * 2 - fab.gapM;
            float wA = wAll / 2 * pr;
            float wB = (wAll - wA * 2) / 2;

            float xMid = xStart + wA;
            float xMid2 = xMid + wB - wMullion + fab.gapS;
            float xMid3 = xEnd - wA + wMullion - fab.gapS;

            float xStart0 = xStart;
            float xStart1 = xMid - wMullion + fab.gapS;
            float xStart2 = xMid2 - wMullion + fab.gapS;
            float xStart3 = xMid3 - wMullion + fab.gapS;

            float xEnd0 = xMid;
            float xEnd1 = xMid2;
            float xEnd2 = xMid3;
            float xEnd3 = xEnd;

            Sash s0 = updateSash(lrA, dc, 0, xStart0, xEnd0);
            Sash s1 = updateSash(lrA, dc, 1, xStart1, xEnd1);
            Sash s2 = updateSash(lrB, dc, 2, xStart2, xEnd2);
            Sash s3 = updateSash(lrB, dc, 3, xStart3, xEnd3);

            addHandle(dc, "l", xEnd1 + fab.gapM);

            addHinges(dc, xStart0 - fab.oL / 2);

            addHinges(dc, xMid - wMullion - fab.gapS / 2);
            addHinges(dc, xMid3 - wMullion - fab.gapS / 2);

            addHinges(dc, xEnd3 + fab.oR / 2);

            return new ArrayList<>(Arrays.asList(s0, s1, s2, s3));
        } else {
            float w = (xEnd - xStart - fab.gapS * 2 - fab.gapM);
            float wA = w / 2 * pr;
            float wB = (w / 2 - wA);
            float gap = fab.gapS;

            Sash s1 = updateSash(lrA, dc, 0, xStart, xStart + wA);
            Sash s2 = updateSash(lrA, dc, 1, xStart + wA + gap, xStart + wA + wB + gap);
            Sash s3 = updateSash(lrB, dc, 2, xEnd - wB - wA - gap, xEnd - wA - gap);
            Sash s4 = updateSash(lrB, dc, 3, xEnd - wA, xEnd);

            addHandle(dc, "l", xEnd - wB - wA - gap);

            addHinges(dc, xStart - fab.oL / 2);

            addHinges(dc, xStart + wA + gap / 2);
            addHinges(dc, xEnd - wA - gap / 2);

            addHinges(dc, xEnd + fab.oR / 2);

            return new ArrayList<>(Arrays.asList(s1, s2, s3, s4));
        }
    }

    /**
     * Two overlapping CTQ pairs, one in each half, split by gapM at the centre. The sash width is
     * (span - gapM + 2 canh_dung_moc_ctq)/4. For example, 0..3604 with gapM 4 and
     * canh_dung_moc_ctq 40 gives 920, with s1 0..920, s2 880..1800, s3 1804..2724 and s4
     * 2684..3604 when mo is 2. For mo 1 the shift narrows s1 and s4 and widens s2 and s3.
     */
    private ArrayList<Sash> create4SashTQ(DrawContext dc, float xStart, float xEnd, int mo) {
        int lrA = 100;
        if (mo == 2) {
            lrA = 101;
        }

        int lrB = 110;
        if (mo == 2) {
            lrB = 111;
        }

        boolean g = equalVerticalSashCTQ();
        float mMH = prod.chenh_canh_mo_ngoai_ctq;
        float wGap = fab.gapM;
        float mMT = prod.canh_ben_giua_ctq_day;
        float canh_tren = prod.canh_tren_ctq_cao_moc;

        float w = xEnd - xStart;
        float xMid = xStart + w / 2;
        float sashWidth = (w - wGap + prod.canh_dung_moc_ctq * 2) / 4;

        // outward opening sashes are shifted by half the sash offset
        float shift = (mo == 2) ? 0 : mMH / 2;

        float lv = canh_tren - mMT;
        float rv = canh_tren - (g ? mMT : 0);

        float lg = g ? 0 : mMT;
        float rg = g ? 0 : mMT;

        float lh = canh_tren - (g ? mMT : 0);

        Sash s1 = updateSash(lrA, dc, 0, xStart, xStart + sashWidth - shift);

        s1.bLeft = s1.l + lg;
        s1.bRight = s1.r;
        s1.tLeft = s1.l - lv;
        s1.tRight = s1.r + rv;
        s1.lTop = s1.t - lv;
        s1.lBottom = s1.b - rg;
        s1.rTop = s1.t - lh;
        s1.rBottom = s1.b;
        s1.create(dc);

        float xEnd2 = xMid - wGap / 2;
        Sash s2 = updateSash(220, dc, 1, xEnd2 - sashWidth - shift, xEnd2);

        s2.bLeft = s2.l;
        s2.bRight = s2.r - lg;
        s2.tLeft = s2.l - rv;
        s2.tRight = s2.r + lv;
        s2.lTop = s2.t - lh;
        s2.lBottom = s2.b;
        s2.rTop = s2.t - lv;
        s2.rBottom = s2.b - rg;
        s2.create(dc);

        float xStart3 = xMid + wGap / 2;
        Sash s3 = updateSash(210, dc, 2, xStart3, xStart3 + sashWidth + shift);

        s3.bLeft = s3.l + lg;
        s3.bRight = s3.r;
        s3.tLeft = s3.l - lv;
        s3.tRight = s3.r + rv;
        s3.lTop = s3.t - lv;
        s3.lBottom = s3.b - rg;
        s3.rTop = s3.t - lh;
        s3.rBottom = s3.b;
        s3.create(dc);

        Sash s4 = updateSash(lrB, dc, 3, xEnd - sashWidth + shift, xEnd);

        s4.bLeft = s4.l;
        s4.bRight = s4.r - lg;
        s4.tLeft = s4.l - rv;
        s4.tRight = s4.r + lv;
        s4.lTop = s4.t - lh;
        s4.lBottom = s4.b;
        s4.rTop = s4.t - lv;
        s4.rBottom = s4.b - rg;
        s4.create(dc);

        if (mo == 2) {
            s1.inner = true;
            s4.inner = true;
        }
        if (mo == 1) {
            s2.inner = true;
            s3.inner = true;
        }

        // The single rail runs between the inner bottom edges of s1 and s4, inset on each side by
        // the same terms as the two-sash layouts. The CTQ handles sit on s2's right edge and s3's
        // left edge, beside the centre gap.
        float wConv = prod.do_ho_bo_chuyen_doi_ctq;
        float g1 = (mo == 2) ? 0 : mMH;
        float g2 = (mo == 2) ? 0 : prod.chenh_ray_dong_mo_ngoai_ctq;
        createFixedRail(dc, s1.bRight + wConv + g1 - g2, s4.bLeft - wConv - g1 + g2);

        addHandleCTQ(dc, "r", s2.r);
        addHandleCTQ(dc, "l", s3.l);

        addHinges(dc, xStart - fab.oL / 2);
        addHinges(dc, xEnd + fab.oR / 2);

        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4));
    }

    /**
     * One swing leaf followed by three folding leaves. gapM separates s1 from s2, and gapS
     * separates the rest. For example, 0..1612 with gaps of 4 gives w = 400 and sashes 0..400,
     * 404..804, 808..1208 and 1212..1612. The handle is at s1's right edge, and hinges only on the
     * left frame midline.
     */
    private ArrayList<Sash> create4SashFold13(DrawContext dc, float xStart, float xEnd) {
        float wGap = fab.gapS;
        float wGap3 = fab.gapM;
        float w = (xEnd - xStart - wGap * 2 - wGap3) / 4;

        float xStart1 = xStart;
        float xEnd1 = xStart + w;

        float xStart2 = xEnd1 + wGap3;
        float xEnd2 = xStart2 + w;

        float xStart3 = xEnd2 + wGap;
        float xEnd3 = xStart3 + w;

        float xStart4 = xEnd3 + wGap;
        float xEnd4 = xEnd;

        Sash s1 = updateSash(100, dc, 0, xStart1, xEnd1);

        Sash s2 = updateSash(310, dc, 1, xStart2, xEnd2);
        Sash s3 = updateSash(310, dc, 2, xStart3, xEnd3);

        Sash s4 = updateSash(310, dc, 3, xStart4, xEnd4);

        addHandle(dc, "r", xEnd1);

        addHinges(dc, xStart - fab.oL / 2);

        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4));
    }

    /**
     * Mirror of create4SashFold13. Three 320 leaves run from xStart with gapS between them, and
     * the 110 leaf is anchored to xEnd, so the leftover gap between s3 and s4 is gapM. The handle
     * is at s4's start, and hinges only on the right frame midline.
     */
    private ArrayList<Sash> create4SashFold31(DrawContext dc, float xStart, float xEnd) {
        float wGap = fab.gapS;
        float wGap3 = fab.gapM;
        float w = (xEnd - xStart - wGap * 2 - wGap3) / 4;

        float xStart1 = xStart;
        float xEnd1 = xStart + w;

        float xStart2 = xEnd1 + wGap;
        float xEnd2 = xStart2 + w;

        float xStart3 = xEnd2 + wGap;
        float xEnd3 = xStart3 + w;

        float xStart4 = xEnd - w;
        float xEnd4 = xEnd;

        Sash s1 = updateSash(320, dc, 0, xStart1, xEnd1);
        Sash s2 = updateSash(320, dc, 1, xStart2, xEnd2);
        Sash s3 = updateSash(320, dc, 2, xStart3, xEnd3);

        Sash s4 = updateSash(110, dc, 3, xStart4, xEnd4);

        addHandle(dc, "l", xStart4);

        addHinges(dc, xEnd + fab.oR / 2);

        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4));
    }

    private ArrayList<Sash> create4SashSlide(DrawContext dc, float xStart, float xEnd) {
        float wGap = fab.gapM;
        float sashWidth = (xEnd - xStart + wDM * 2 - tNM * 2 - wGap) / 4;
        float xStart1 = xStart;
        float xMid = xStart + (xEnd - xStart) / 2;
        float xStart2 = xMid - wGap / 2 - sashWidth;
        float xStart3 = xMid + wGap / 2;

        float xStart4 = xEnd - sashWidth;

        Sash s1 = updateSash(210, dc, 0, xStart1, xStart1 + sashWidth);
        s1.inner = true;

        Sash s2 = updateSash(HC_2_TRUOT, dc, 1, xStart2, xStart2 + sashWidth);

        Sash s3 = updateSash(210, dc, 2, xStart3, xStart3 + sashWidth);

        Sash s4 = updateSash(HC_2_TRUOT, dc, 3, xStart4, xEnd);
        s4.inner = true;

        addHandle(dc, "l", xStart3);
        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4));
    }

    /**
     * Five equal folding leaves with gapS between them. For example, 0..2016 with gapS 4 gives w =
     * 400. s5 is anchored to xEnd, so rounding error lands in the last gap. "l" (type 320) hinges
     * on the left frame midline with the handle at the right end, and any other value does the
     * reverse.
     */
    private ArrayList<Sash> create5SashFold(DrawContext dc, float xStart, float xEnd, String trig) {
        int lr = 310;
        if (trig.equals("l")) lr = 320;

        float wGap = fab.gapS;
        float w = (xEnd - xStart - wGap * 4) / 5;

        float xStart1 = xStart;
        float xEnd1 = xStart + w;

        float xStart2 = xEnd1 + wGap;
        float xEnd2 = xStart2 + w;

        float xStart3 = xEnd2 + wGap;
        float xEnd3 = xStart3 + w;

        float xStart4 = xEnd3 + wGap;
        float xEnd4 = xStart4 + w;

        float xStart5 = xEnd - w;
        float xEnd5 = xEnd;

        Sash s1 = updateSash(lr, dc, 0, xStart1, xEnd1);
        Sash s2 = updateSash(lr, dc, 1, xStart2, xEnd2);
        Sash s3 = updateSash(lr, dc, 2, xStart3, xEnd3);
        Sash s4 = updateSash(lr, dc, 3, xStart4, xEnd4);

        Sash s5 = updateSash(lr, dc, 4, xStart5, xEnd5);

        if (lr == 320) {
            addHandle(dc, "r", xEnd5);
        } else {
            addHandle(dc, "l", xStart1);
        }

        float xHinge = (lr == 320) ? xStart1 - fab.oL / 2 : xEnd5 + fab.oR / 2;

        addHinges(dc, xHinge);
        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4, s5));
    }

    /**
     * One 100 leaf and five 310 leaves. gapM sits between s1 and s2, and gapS between the others.
     * s6 is anchored to xEnd. The handle is at s1's right edge, and hinges go on both frame
     * midlines.
     */
    private ArrayList<Sash> create6SashFold15(DrawContext dc, float xStart, float xEnd) {
        float wGap = fab.gapS;
        float wGap3 = fab.gapM;
        float w = (xEnd - xStart - wGap * 4 - wGap3) / 6;

        float xStart1 = xStart;
        float xEnd1 = xStart + w;

        float xStart2 = xEnd1 + wGap3;
        float xEnd2 = xStart2 + w;

        float xStart3 = xEnd2 + wGap;
        float xEnd3 = xStart3 + w;

        float xStart4 = xEnd3 + wGap;
        float xEnd4 = xStart4 + w;

        float xStart5 = xEnd4 + wGap;
        float xEnd5 = xStart5 + w;

        float xStart6 = xEnd - w;
        float xEnd6 = xEnd;

        Sash s1 = updateSash(100, dc, 0, xStart1, xEnd1);
        Sash s2 = updateSash(310, dc, 1, xStart2, xEnd2);
        Sash s3 = updateSash(310, dc, 2, xStart3, xEnd3);
        Sash s4 = updateSash(310, dc, 3, xStart4, xEnd4);
        Sash s5 = updateSash(310, dc, 4, xStart5, xEnd5);

        Sash s6 = updateSash(310, dc, 5, xStart6, xEnd6);

        addHandle(dc, "r", xEnd1);
        addHinges(dc, xEnd + fab.oR / 2);
        addHinges(dc, xStart - fab.oL / 2);

        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4, s5, s6));
    }

    /**
     * Three 320 leaves laid out from xStart and three 310 leaves laid back from xEnd, each set
     * with gapS inside. The space left in the middle equals gapM. For example, 0..2420 with gaps
     * of 4 gives w = 400, s3 ending at 1208 and s4 starting at 1212. The handle is at s4's start.
     */
    private ArrayList<Sash> create6SashFold33(DrawContext dc, float xStart, float xEnd) {
        float wGap = fab.gapS;
        float w = (xEnd - xStart - wGap * 4 - fab.gapM) / 6;

        float xStart1 = xStart;
        float xEnd1 = xStart1 + w;

        float xStart2 = xEnd1 + wGap;
        float xEnd2 = xStart2 + w;

        float xStart3 = xEnd2 + wGap;
        float xEnd3 = xStart3 + w;

        float xStart6 = xEnd - w;
        float xEnd6 = xEnd;

        float xEnd5 = xStart6 - wGap;
        float xStart5 = xEnd5 - w;

        float xEnd4 = xStart5 - wGap;
        float xStart4 = xEnd4 - w;

        Sash s1 = updateSash(320, dc, 0, xStart1, xEnd1);
        Sash s2 = updateSash(320, dc, 1, xStart2, xEnd2);
        Sash s3 = updateSash(320, dc, 2, xStart3, xEnd3);

        Sash s4 = updateSash(310, dc, 3, xStart4, xEnd4);
        Sash s5 = updateSash(310, dc, 4, xStart5, xEnd5);
        Sash s6 = updateSash(310, dc, 5, xStart6, xEnd6);

        addHandle(dc, "l", xStart4);

        addHinges(dc, xEnd + fab.oR / 2);
        addHinges(dc, xStart - fab.oL / 2);

        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4, s5, s6));
    }

    /**
     * Five 320 leaves from xStart with gapS between them, then a 110 leaf anchored to xEnd. That
     * leaves gapM between s5 and s6, where the handle goes.
     */
    private ArrayList<Sash> create6SashFold51(DrawContext dc, float xStart, float xEnd) {
        float wGap = fab.gapS;
        float w = (xEnd - xStart - wGap * 4 - fab.gapM) / 6;

        float xStart1 = xStart;
        float xEnd1 = xStart1 + w;

        float xStart2 = xEnd1 + wGap;
        float xEnd2 = xStart2 + w;

        float xStart3 = xEnd2 + wGap;
        float xEnd3 = xStart3 + w;

        float xStart4 = xEnd3 + wGap;
        float xEnd4 = xStart4 + w;

        float xStart5 = xEnd4 + wGap;
        float xEnd5 = xStart5 + w;

        float xStart6 = xEnd - w;
        float xEnd6 = xEnd;

        Sash s1 = updateSash(320, dc, 0, xStart1, xEnd1);
        Sash s2 = updateSash(320, dc, 1, xStart2, xEnd2);
        Sash s3 = updateSash(320, dc, 2, xStart3, xEnd3);
        Sash s4 = updateSash(320, dc, 3, xStart4, xEnd4);

        Sash s5 = updateSash(320, dc, 4, xStart5, xEnd5);

        Sash s6 = updateSash(110, dc, 5, xStart6, xEnd6);

        addHandle(dc, "l", xStart6);

        addHinges(dc, xEnd + fab.oR / 2);
        addHinges(dc, xStart - fab.oL / 2);

        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4, s5, s6));
    }

    /**
     * The sash width is (span + 4 wDM - gapM)/6. s2 and s5 are sized to reach wDM past each
     * neighbour's edge. For example, 0..3000 with wDM 70 and gapM 4 gives width 546, s3 952..1498,
     * s4 1502..2048, and s2 spanning 476..1022.
     */
    private ArrayList<Sash> create6SashSlide(DrawContext dc, float xStart, float xEnd) {
        float wGap = fab.gapM;
        float sashWidth = (xEnd - xStart + wDM * 4 - wGap) / 6;
        float xStart1 = xStart;
        float xEnd1 = xStart1 + sashWidth;
        float xMid = xStart + (xEnd - xStart) / 2;

        float xStart2 = xMid - wGap / 2 - sashWidth;
        float xEnd2 = xStart2 + sashWidth;

        float xStart3 = xMid + wGap / 2;
        float xEnd3 = xStart3 + sashWidth;

        float xStart4 = xEnd - sashWidth;
        float xEnd4 = xEnd;

        Sash s1 = updateSash(210, dc, 0, xStart1, xEnd1);
        s1.inner = true;
        Sash s2 = updateSash(230, dc, 1, xEnd1 - wDM, xStart2 + wDM);
        s2.inner = true;

        Sash s3 = updateSash(HC_2_TRUOT, dc, 2, xStart2, xEnd2);
        Sash s4 = updateSash(210, dc, 3, xStart3, xEnd3);

        Sash s5 = updateSash(230, dc, 4, xEnd3 - wDM, xStart4 + wDM);
        s5.inner = true;

        Sash s6 = updateSash(HC_2_TRUOT, dc, 5, xStart4, xEnd4);
        s6.inner = true;

        addHandle(dc, "l", xStart3);
        return new ArrayList<>(Arrays.asList(s1, s2, s3, s4, s5, s6));
    }

    /**
     * Runs on every create() once fab is known. It overwrites any tDD and tNM loaded from JSON,
     * and overwrites wDM only for door types 120 and 220.
     */
    private void setParams(int door, ProdParam prodParam, FabParam fabParam) {
        tDD = fabParam.gapM;
        tNM = prodParam.nep_moc;

        if (door == 120) {
            wDM = prodParam.canh_cdt_dm;
        }
        if (door == 220) {
            wDM = prodParam.canh_cst_dm;
        }
    }

    /**
     * Builds or refreshes the sash at index over [l, r], between trB and trT. If the cell already
     * holds sashes, the object at that index is updated and redrawn in place, with inner reset to
     * false so the builder can set it again. Otherwise a new Sash is made and
     * only returned; create() decides whether to store it.
     */
    private Sash updateSash(int openType, DrawContext dc, int index, float l, float r) {

        // A sash counts as window-in-door only for door types 110 and 111 without gL, and only
        // when the system has at least one leaf and is not the fixed one.
        boolean isWindowInDoor = false;
        boolean moving = DoorSpecs.getLeafCount(sashSystem) >= 1 && sashSystem != HC_O_CHET;
        if ((doorType == 110 || doorType == 111) && !gL && moving) {
            isWindowInDoor = true;
            ejB = 1;
        }

        // sashes is empty on the first build and after create() discards a list whose size differs
        // from ns. New sashes reach the cell only through create() assigning sashList.
        if (sashes.isEmpty() || sashes.get(index) == null) {
            Sash s = new Sash(id + ".sash_" + index, series, doorType, sashSystem, openType,
                    id, index, ejT, ejB,
                    l, r, trB, trT,
                    fab.imP, fab.imN,
                    prod, config, fabConfig);
            s.isWindowInDoor = isWindowInDoor;
            // Only the outer CTQ sashes, picked by index in sashWithTopRail, get a top floating
            // rail.
            s.topFloatingRail = sashWithTopRail(s.index);
            s.create(dc);
            return s;
        } else {
            sashes.get(index).series = series;
            sashes.get(index).doorType = doorType;
            sashes.get(index).ss = sashSystem;
            sashes.get(index).openType = openType;
            sashes.get(index).ejB = ejB;
            sashes.get(index).ejT = ejT;
            sashes.get(index).t = trT;
            sashes.get(index).b = trB;
            sashes.get(index).l = l;
            sashes.get(index).r = r;
            sashes.get(index).imP = fab.imP;
            sashes.get(index).imN = fab.imN;
            sashes.get(index).prod = prod;
            sashes.get(index).config = config;
            sashes.get(index).fabConfig = fabConfig;
            sashes.get(index).isWindowInDoor = isWindowInDoor;
            sashes.get(index).topFloatingRail = sashWithTopRail(index);
            sashes.get(index).inner = false;
            sashes.get(index).create(dc);
            return sashes.get(index);
        }
    }

    /**
     * Runs the whole layout in a fixed order. First fab, hw and the slide parameters, then the
     * sash region, then the sashes (which append handles, hinges and rails), then the invert
     * frames and dimensions. The builders read fab, prod, config, hw, tr* and wDM/tNM, so those
     * must be set before the switch.
     */
    public void create(DrawContext dc) {
        // Returning here leaves the previous graphics, sashes, frames and dimensions exactly as
        // they were.
        if (prod == null || config == null || fabConfig == null) return;
        graphics.clear();

        ns = DoorSpecs.getLeafCount(sashSystem);

        if (fab == null) {
            fab = DoorSpecs.getFabParam(fabConfig, doorType, sashSystem, gL);
        }

        if (hw == null) {
            hw = DoorSpecs.buildHwConfig(series, doorType, sashSystem);
        }

        if (prod != null && fab != null) {
            setParams(doorType, prod, fab);
        }

        // A matching size keeps the stored sashes, so updateSash refreshes them in place and any
        // per-sash state they hold survives.
        if (sashes.size() != ns) {
            sashes = new ArrayList<>();
        }

        // For example, l = 0, r = 1500, oL = oR = 50 give a sash span of 50..1450. The hinge lines
        // trL - oL/2 and trR + oR/2 then fall at 25 and 1475.
        trL = l + fab.oL;
        trR = r - fab.oR;
        trT = t - fab.oT;
        trB = b + fab.oB;

        // For these CTQ door types the top follows the rail profiles instead of fab.oT.
        if (doorType == 410 || doorType == 411) {
            trT = t - (prod.ray_tinh_ctq - prod.ray_dong_ctq) - prod.ray_dong_ctq_ra_canh;
        }

        // Cleared before the switch so that layouts without a fixed rail leave no stale rail
        // behind.
        frEx.clear();
        ArrayList<Sash> sashList = new ArrayList<>();
        // A sashSystem with no case here, such as HC_NONE or HC_OTRONG, leaves sashList empty, and
        // the cell then gets no sashes.
        switch (sashSystem) {
            case HC_O_CHET:
                Sash sfixed = create1SashFixed(dc, false);
                sashList.add(sfixed);
                break;
            case HC_1_RA_TRAI:
                sashList.add(create1SashSwing(dc, 1, "l"));
                break;

            case HC_1_RA_PHAI:
                sashList.add(create1SashSwing(dc, 1, "r"));
                break;

            case HC_1_VAO_TRAI:
                sashList.add(create1SashSwing(dc, 2, "l"));
                break;
            case HC_1_VAO_PHAI:
                sashList.add(create1SashSwing(dc, 2, "r"));
                break;
            case HC_1_HAT:
                Sash sawning = create1SashAwning(dc, "t");
                sashList.add(sawning);
                break;
            case HC_1_HAT_TRAI:
                Sash sawning_left = create1SashAwning(dc, "l");
                sashList.add(sawning_left);
                break;
            case HC_1_HAT_PHAI:
                Sash sawning_right = create1SashAwning(dc, "r");
                sashList.add(sawning_right);
                break;
            case HC_2_RA:
                sashList = create2SashSwing(dc, trL, trR, 1);
                break;

            case HC_2_VAO:
                sashList = create2SashSwing(dc, trL, trR, 2);
                break;
            case HC_2_TRUOT:
                sashList = create2SashSlide(dc, trL, trR);
                break;
            case HC_2_TQ_RA_TRAI:
                sashList = create2SashTQLeft(dc, trL, trR, 1);
                break;
            case HC_2_TQ_RA_PHAI:
                sashList = create2SashTQRight(dc, trL, trR, 1);
                break;
            case HC_2_TQ_VAO_TRAI:
                sashList = create2SashTQLeft(dc, trL, trR, 2);
                break;
            case HC_2_TQ_VAO_PHAI:
                sashList = create2SashTQRight(dc, trL, trR, 2);
                break;
            case HC_3_XT_330_TRAI:
                sashList = create3SashFold(dc, trL, trR, "l");
                break;
            case HC_3_XT_330_PHAI:
                sashList = create3SashFold(dc, trL, trR, "r");
                break;
            case HC_3_TRUOT_3R:
                sashList = create3SashSlide(3, dc, trL, trR);
                break;
            case HC_3_TRUOT_2R:
                sashList = create3SashSlide(2, dc, trL, trR);
                break;
            case HC_3_RA_12:
            case HC_3_RA_21:
                sashList = create3SashSwing(dc, trL, trR, 1);
                break;
            case HC_3_VAO_12:
            case HC_3_VAO_21:
                sashList = create3SashSwing(dc, trL, trR, 2);
                break;
            case HC_4_RA:
                sashList = create4SashSwing(dc, trL, trR, 1);
                break;
            case HC_4_VAO:
                sashList = create4SashSwing(dc, trL, trR, 2);
                break;
            case HC_4_TRUOT:
                sashList = create4SashSlide(dc, trL, trR);
                break;
            case HC_4_TQ_VAO:
                sashList = create4SashTQ(dc, trL, trR, 2);
                break;
            case HC_4_TQ_RA:
                sashList = create4SashTQ(dc, trL, trR, 1);
                break;
            case HC_5_XT_550_TRAI:
                sashList = create5SashFold(dc, trL, trR, "l");
                break;
            case HC_5_XT_550_PHAI:
                sashList = create5SashFold(dc, trL, trR, "r");
                break;
            case HC_6_TRUOT_3R:
                sashList = create6SashSlide(dc, trL, trR);
                break;
            case HC_6_XT_615:
                sashList = create6SashFold15(dc, trL, trR);
                break;
            case HC_6_XT_633:
                sashList = create6SashFold33(dc, trL, trR);
                break;
            case HC_6_XT_651:
                sashList = create6SashFold51(dc, trL, trR);
                break;
            case HC_4_XT_413:
                sashList = create4SashFold13(dc, trL, trR);
                break;
            case HC_4_XT_431:
                sashList = create4SashFold31(dc, trL, trR);
                break;
        }

        // On a rebuild with the same count, sashList already holds the stored objects returned by
        // updateSash, so no assignment is needed.
        if (sashes.size() == 0) {
            sashes = sashList;
        }

        createInvertFrames(dc);
        createFsDims(dc);
    }

    /**
     * Clears frEx before adding, so it holds at most one rail. The rail is always drawn along the
     * top bound t, with prod.ray_tinh_ctq as the last size argument.
     */
    private void createFixedRail(DrawContext dc, float xLeft, float xRight) {
        frEx.clear();
        Frame frameRail = createExFrame("t", this.t, xLeft, xRight, prod.ray_tinh_ctq);
        frameRail.create(dc);
        frEx.add(frameRail);
    }

    /**
     * The arguments go to Frame in the same order the invert frames use (side, the line's
     * coordinate, two span ends, then a size), but here with both angles set to 90 instead of 45.
     */
    private Frame createExFrame(String side, float top, float right, float bottom, float left) {
        return new Frame(id + ".ex", side, top, right, bottom, left, 90, 90);
    }

    /**
     * Only applies when config.ctq is 1 and the door type is 410 or 411. It picks the outer sash
     * of each CTQ layout: index 0 for the left two-sash systems, index 1 for the right ones, and 0
     * and 3 for the four-sash systems.
     */
    private boolean sashWithTopRail(int index) {
        boolean b = false;
        if (config.ctq == 1 && (doorType == 410 || doorType == 411)) {
            switch (sashSystem) {
                case HC_2_TQ_VAO_TRAI:
                case HC_2_TQ_RA_TRAI:
                    b = (index == 0);
                    break;
                case HC_2_TQ_VAO_PHAI:
                case HC_2_TQ_RA_PHAI:
                    b = (index == 1);
                    break;
                case HC_4_TQ_VAO:
                case HC_4_TQ_RA:
                    b = (index == 0 || index == 3);
                    break;
            }
        }
        return b;
    }

    /**
     * False only for the codes TP-CTQ and PMA-CTQ. This switches the CTQ builders to their uneven
     * edge offsets.
     */
    private boolean equalVerticalSashCTQ() {
        return !(config.code.equals("TP-CTQ") || config.code.equals("PMA-CTQ"));
    }

    /**
     * The conditions exclude each other: the first needs a moving system and the other three need
     * HC_O_CHET with distinct door types. So at most one applies, and it picks the frame size
     * kc_mq or kc_v. All four frames share the invert bounds l1..t1 and 45-degree ends.
     */
    private void createInvertFrames(DrawContext dc) {
        boolean hasInvert = false;
        float size = 0;
        if ((doorType == 211 || doorType == 500) && config.kv_chuyen_cs == 1 && ns >= 1 && sashSystem != HC_O_CHET) {
            // has invert frame
            hasInvert = true;
            size = prod.kc_mq;
        }

        if (sashSystem == HC_O_CHET && doorType == 111 && config.kcd_chuyen_v == 1) {
            hasInvert = true;
            size = prod.kc_v;
        }

        if (sashSystem == HC_O_CHET && doorType == 210 && config.kcs_chuyen_v == 1) {
            hasInvert = true;
            size = prod.kc_v;
        }

        if (sashSystem == HC_O_CHET && doorType == 310 && config.kcd_chuyen_v == 1) {
            hasInvert = true;
            size = prod.kc_v;
        }

        if (hasInvert) {
            iT = new Frame(id + ".it", "t", t1, l1, r1, size, 45, 45);
            iB = new Frame(id + ".ib", "b", b1, l1, r1, size, 45, 45);
            iL = new Frame(id + ".il", "l", l1, b1, t1, size, 45, 45);
            iR = new Frame(id + ".ir", "r", r1, b1, t1, size, 45, 45);
        } else {
            iL = null;
            iR = null;
            iB = null;
            iT = null;
        }

        if (iL != null) iL.create(dc);
        if (iR != null) iR.create(dc);
        if (iB != null) iB.create(dc);
        if (iT != null) iT.create(dc);
    }

    /**
     * Rebuilt on every create() by createFsDims, holding the horizontal label first and then the
     * vertical one.
     */
    public ArrayList<TextLabel> fsDims = new ArrayList<>();

    /**
     * Distance from the inner bound to the dimension line, used inward from both the bottom and
     * the right.
     */
    private static final float DIM_FROM_OUTER = 400;

    /**
     * A fixed cell adds no dimensions and leaves fsDims empty.
     */
    private void createFsDims(DrawContext dc) {
        fsDims.clear();
        if (sashSystem != HC_O_CHET) {
            // With b0 = 0 and r0 = 1200, the horizontal line sits at y 400 and the vertical line
            // at x 800.
            fsDims.add(addFS_H(dc, b0 + DIM_FROM_OUTER));
            fsDims.add(addFS_V(dc, r0 - DIM_FROM_OUTER));
        }
    }

    /**
     * Measures the bottom inner edge from (l0, b0) to (r0, b0), with its line at yLine. hideBound
     * and hasFs are set before layout(dc) so the layout uses them.
     */
    private TextLabel addFS_H(DrawContext dc, float yLine) {
        LabelStyle style = new LabelStyle(5, 1);
        Point2D p1 = new Point2D(l0, b0);
        Point2D p2 = new Point2D(r0, b0);
        TextLabel fsDim = new TextLabel(id + ".fs_t", 0, "t", style, p1, p2, yLine);
        fsDim.hideBound = true;
        fsDim.hasFs = true;
        fsDim.layout(dc);
        return fsDim;
    }

    /**
     * Measures the right inner edge from (r0, b0) to (r0, t0), with its line at xLine. It uses the
     * same style and flags as the horizontal label.
     */
    private TextLabel addFS_V(DrawContext dc, float xLine) {
        LabelStyle style = new LabelStyle(5, 1);
        Point2D p1 = new Point2D(r0, b0);
        Point2D p2 = new Point2D(r0, t0);
        TextLabel fsDim = new TextLabel(id + ".fs_r", 0, "l", style, p1, p2, xLine);
        fsDim.hideBound = true;
        fsDim.hasFs = true;
        fsDim.layout(dc);
        return fsDim;
    }

    public static final int HC_NONE = -1;
    public static final int HC_OTRONG = 0;
    /**
     * Default of sashSystem and the only fixed system. updateSash and createInvertFrames test for
     * it explicitly, and createFsDims adds no dimensions for it.
     */
    public static final int HC_O_CHET = 100;

    public static final int HC_1_RA_TRAI = 111;
    public static final int HC_1_RA_PHAI = 1110;

    public static final int HC_1_VAO_TRAI = 1121;
    public static final int HC_1_VAO_PHAI = 112;

    public static final int HC_1_HAT_TRAI = 1101;
    public static final int HC_1_HAT_PHAI = 1102;
    public static final int HC_1_HAT = 110;

    public static final int HC_2_RA = 211;
    public static final int HC_2_VAO = 212;

    public static final int HC_3_RA_12 = 3411;
    public static final int HC_3_RA_21 = 3410;
    public static final int HC_3_VAO_21 = 3420;
    public static final int HC_3_VAO_12 = 3421;

    public static final int HC_4_RA = 411;
    public static final int HC_4_VAO = 412;
    public static final int HC_4_XT_431 = 531;
    public static final int HC_4_XT_413 = 513;

    public static final int HC_5_XT_550_TRAI = 751;
    public static final int HC_5_XT_550_PHAI = 752;

    public static final int HC_6_XT_615 = 615;
    public static final int HC_6_XT_633 = 633;
    public static final int HC_6_XT_651 = 651;
    public static final int HC_6_TRUOT_3R = 600;

    public static final int HC_2_TRUOT = 220;
    public static final int HC_2_TQ_VAO_TRAI = 230;
    public static final int HC_2_TQ_VAO_PHAI = 231;
    public static final int HC_2_TQ_RA_TRAI = 240;
    public static final int HC_2_TQ_RA_PHAI = 241;
    public static final int HC_3_TRUOT_3R = 321;
    public static final int HC_3_TRUOT_2R = 320;
    public static final int HC_4_TRUOT = 420;
    public static final int HC_4_TQ_VAO = 430;
    public static final int HC_4_TQ_RA = 431;
    public static final int HC_3_XT_330_TRAI = 330;
    public static final int HC_3_XT_330_PHAI = 331;
}
