/*
 * Builds the geometry of one door or window unit and holds it for saving: outer frame bars,
 * mullions, per-cell frame cells and, for arch types, the arc frame, arch mullions and arch glass.
 * A caller builds the object from settings or JSON and then calls create with coordinate arrays.
 * create computes the unit's rectangle and derives bar widths and corner joins from the product
 * dimensions. It then builds either the straight frame or the arch parts, and finally walks the
 * layout tree to build mullions and frame cells. The offset tables prodOffset and fsOffset are
 * read by nearly every step, keyed by the unit's type code.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.Anchor;
import drawing.DrawContext;
import drawing.FabricationParams;
import drawing.Point2D;
import drawing.SegmentShape;

import geometry.Edge;

import app.door.layout.DoorSpecs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming the class. Fields
 * marked with Expose are the ones Gson writes when it is set to require that annotation. The
 * unmarked fields (prod, config, fabConfig, the "0" frames, allLayouts and the coordinate cache)
 * are rebuilt at run time by create and are not stored.
 */
@Keep
public class DoorCell {
    private static final String TAG = "DoorCell";
    /**không có hệ*/
    public static final int HE_NONE = 0;
    /**hệ 110: cửa đi mở trong*/
    public static final int HE_CD_TRONG = 110;
    /**hệ 111: cửa đi mở ngoài*/
    public static final int HE_CD_NGOAI = 111;
    /**hệ 120: cửa đi trượt*/
    public static final int HE_CD_TRUOT = 120;
    /**hệ 130: cửa đi XT*/
    public static final int HE_CD_XT = 130;
    /**hệ 210: cửa sổ mở ngoài*/
    public static final int HE_CS_NGOAI = 210;
    /**hệ 211: vách kính*/
    public static final int HE_VACH = 211;
    /**hệ 220: cửa sổ trượt*/
    public static final int HE_CS_TRUOT = 220;
    /**hệ 310: cửa đi TL*/
    public static final int HE_CD_TL = 310;
    /**hệ 411: CTQ mở ngoài*/
    public static final int HE_CTQ_NGOAI = 411;
    /**hệ 410: CTQ mở trong*/
    public static final int HE_CTQ_TRONG = 410;
    /**hệ 521: cửa đi vòm mở ngoài*/
    public static final int HE_VOM_CD_NGOAI = 521;
    /**hệ 520: cửa đi vòm mở trong*/
    public static final int HE_VOM_CD_TRONG = 520;
    /**hệ 510: cửa sổ vòm*/
    public static final int HE_VOM_CS = 510;
    /**hệ 500: vách vòm*/
    public static final int HE_VOM_VACH = 500;
    /**
     * Divisor used by defaultSashSystem to count how many sash columns fit across a cell:
     * floor(width / 600), with a minimum of 1.
     */
    public static final float MIN_WIDTH_SASH = 600;

    /**
     * Id prefix for every generated part. Frames are named id + ".top", ".left" and so on, and
     * arch parts id + ".arch", ".mm" and similar.
     */
    @Expose public String id;
    @Expose public String series;
    /**
     * Type code matched against the HE_ constants. It selects the branch in prodOffset, fsOffset,
     * defaultSashSystem and settingOffset, and for 500/510/520/521 it turns on arch building.
     */
    @Expose public int type;
    /**
     * Indexes into the ys and xs arrays passed to create. The defaults 0 and 1 take the first and
     * second entries for left/bottom and right/top.
     */
    @Expose public int cstL = 0, cstR = 1, cstB = 0, cstT = 1;
    /**
     * Offsets added to the looked-up coordinates in create. For example, xs[cstL] = 100 with oL =
     * -5 gives a left edge of 95.
     */
    @Expose public float oL = 0, oR = 0, oB = 0, oT = 0;
    /**
     * Corner-join codes for the top and bottom of the outer frame, passed to createOuterFrame.
     * settingOffset overwrites them from the type and config on every create. createArchC also
     * reads ejB to decide whether the frame depth is taken off the arc height.
     */
    @Expose public int ejT = 1, ejB = 1;
    /**
     * Mullions built from the layout tree. create clears the list on every run and updateMullions
     * refills it.
     */
    @Expose public ArrayList<Frame> frMs = new ArrayList<>();
    /**
     * Virtual mid-horizontal bar for an open U arch, rebuilt by createVirtualComp. It is empty for
     * every other arch form.
     */
    public ArrayList<Frame> frMs0 = new ArrayList<>();

    /**
     * Outer bar widths. These defaults are replaced by settingOffset with prodOffset(side, "s")
     * before any frame is built.
     */
    @Expose public float wT = 30, wB = 30, wL = 30, wR = 30;
    /**
     * wM is the mullion width normally used. When spec is 1, createMullions uses wH for horizontal
     * mullions and wV for vertical ones instead.
     */
    @Expose public float wM = 15, wH = 50, wV = 25;
    /**
     * Glass-grid insets per side and per mullion, filled from fsOffset. trimFS uses the side value
     * next to an outer frame and half of fsM next to a mullion.
     */
    @Expose public float fsT = 0, fsB = 0, fsL = 0, fsR = 0, fsM = 0;
    /**
     * useB false makes createOuterFrame drop the bottom bar. uG is only ever set to true, and only
     * for the HE_CD_XT type, in settingOffset.
     */
    @Expose public boolean useB = true, uG = false;
    /**
     * spec is recomputed in checkSpec and changes mullion widths and several HE_CD_TRUOT offsets.
     * special is only read from JSON here.
     */
    @Expose public int spec = 0, special = 0;

    /**
     * Product dimension table, series config and fabrication parameters. create returns at once if
     * any of the three is null, so a JSON-built object needs them assigned before create.
     */
    public ProdParam prod = null;
    public SeriesConfig config = null;
    public FabricationParams fabConfig = null;

    /**
     * Frame cells for the leaf layouts. updateFrameCells matches them to layouts by id, refreshes
     * kept cells, removes cells whose layout has since been split, and adds cells for new leaves.
     */
    @Expose public ArrayList<FrameCell> framecells = new ArrayList<>();
    /**
     * Extra bottom bars from updateExtendedFrames. They are cleared and rebuilt on each
     * updateFrameCells.
     */
    @Expose public ArrayList<Frame> frames = new ArrayList<>();
    /**
     * Outer frame bars set by createOuterFrame. For arches all four are nulled, and frB is nulled
     * when useB is false.
     */
    @Expose public Frame frB, frT, frL, frR;
    /**
     * Full-rectangle virtual frame bars built by createVirtualComp for arches.
     */
    public Frame frB0, frT0, frL0, frR0;

    /**
     * Root of the layout tree. Its l/r/b/t are reset to the unit rectangle on each create, and
     * child coordinates are recomputed from it.
     */
    @Expose public LayoutRef layout;
    /**
     * Flat pre-order list of all layouts, used by updateFrameCells. It is emptied before each
     * collectLayouts so repeated create calls do not duplicate entries.
     */
    private ArrayList<LayoutRef> allLayouts = new ArrayList<>();
    /**
     * Unit rectangle cached by create and read by the arch builders, createVirtualComp,
     * updateExtendedFrames, height and width.
     */
    private float _left = 0, _right = 0, _bottom = 0, _top = 0;

    /** hình học của vòm */
    @Expose public ArrayList<ArchFrame> archFrames = new ArrayList<>();
    /**
     * Arch parts built by the createArch methods. create clears all of these lists before
     * rebuilding an arch.
     */
    @Expose public ArrayList<ArchHorizontalFrame> archHorizontals = new ArrayList<>();
    @Expose public ArrayList<ArchMullion> archMullions = new ArrayList<>();
    @Expose public ArrayList<SegmentShape> archGlasses = new ArrayList<>();
    /**
     * Height of the round part of a U arch. create sets it to width / 2, which equals the arc
     * radius.
     */
    @Expose public float archH1 = 0;
    /**
     * Mullion angle in degrees from the horizontal. The centre mullion is always 90, the left one
     * uses 180 minus this angle and the right one this angle.
     */
    @Expose public int archMullionAngle = 0;
    @Expose public float archExtend = 0;
    @Expose public boolean isArch = false;
    /**
     * Inner bead bars and the single glass plate of the virtual arch model, from
     * createVirtualComp.
     */
    public Frame bL0, bR0, bB0, bT0;
    public Plate plate0;
    @Expose public String glassCode;
    /**
     * archType is set by create: 100 for a C arch (width/2 >= height) and 200 for a U arch.
     * archOpen selects the open U form when above 0. archCode (100/110/120/130) selects the
     * mullion and glass pattern.
     */
    @Expose public int archOpen, archCode, archType;
    /**
     * Glass plate size taken from plate0. It is only updated for arches.
     */
    @Expose public float widthGlass = 0, heightGlass = 0;


    /**
     * Constructor for a new unit. It takes the coordinate indexes and the three parameter objects
     * directly and leaves offsets and layout empty, so create builds a single-cell root layout.
     */
    public DoorCell(String id, String series, int type, int cstL, int cstR, int cstB, int cstT,
                    ProdParam prod, SeriesConfig config, FabricationParams fabConfig) {
        this.id = id;
        this.series = series;
        this.type = type;
        this.cstL = cstL;
        this.cstR = cstR;
        this.cstB = cstB;
        this.cstT = cstT;

        this.prod = prod;
        this.config = config;
        this.fabConfig = fabConfig;

        // value default
        glassCode = "CL6";
        // Defaults for a new unit: open U form, extension 200, 45 degree mullions, and pattern 100
        // (a single arch glass with no arch mullions).
        archOpen = 1;
        archExtend = 200;
        archMullionAngle = 45;
        archCode = 100;
    }



    /**
     * Constructor từ json
     * @param json thông tin chi tiết về cửa đi
     */
    public DoorCell(JSONObject json) {
        // The JSON defaults here mirror the field defaults. archOpen defaults to 0 here, unlike
        // the other constructor, and archExtend defaults to 0 rather than 200.
        this.id = Util.getString(json, "id", null);
        this.series = Util.getString(json, "series", null);
        this.type = Util.getInt(json, "type", HE_NONE);
        this.special = Util.getInt(json, "special", 0);

        // isArch from JSON is overwritten by checkSpec at the start of create.
        this.isArch = Util.getBoolean(json, "isArch", false);
        this.archType = Util.getInt(json, "archType", 100); // dạng C
        this.archCode = Util.getInt(json, "archCode", 100); // mẫu vom
        this.archOpen = Util.getInt(json, "archOpen", 0);
        this.glassCode = Util.getString(json, "glassCode", "CL6");

        this.cstL = Util.getInt(json, "cstL", 0);
        this.cstR = Util.getInt(json, "cstR", 1);
        this.cstB = Util.getInt(json, "cstB", 0);
        this.cstT = Util.getInt(json, "cstT", 1);

        this.oL = Util.getFloat(json, "oL", 0);
        this.oR = Util.getFloat(json, "oR", 0);
        this.oB = Util.getFloat(json, "oB", 0);
        this.oT = Util.getFloat(json, "oT", 0);

        this.archH1 = Util.getFloat(json, "archH1", 0);
        this.archMullionAngle = Util.getInt(json, "archMullionAngle", 45);
        this.archExtend = Util.getFloat(json, "archExtend", 0);

        // Saved frame cells are reused by updateFrameCells when their ids still match layout ids,
        // which keeps each cell's stored sashSystem.
        this.framecells = Util.parseFrameCells(json, "framecells");
        this.frames = Util.getFrameList(json, "frames");


        // bản layout từ trước
        JSONObject jslayout = null;
        // A missing or malformed "layout" is reported and the layout stays null. create then
        // builds a fresh root covering the whole unit.
        try {
            jslayout = json.getJSONObject("layout");
            this.layout = new LayoutRef(jslayout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tìm kiếm chỉ số layout trong List
     * @param listCell danh sách các framecell hiện có
     * @param id id cần tìm kiếm
     * @return tìm thấy trả về chỉ số trong List hoặc -1: không tìm thấy
     */
    private int findIndex(List<FrameCell> listCell, String id) {
        // Linear search for the first cell whose id equals the given id. The search id must not be
        // null, because equals is called on it.
        for (int i = 0; i < listCell.size(); i++) if (id.equals(listCell.get(i).id)) return i;
        return -1;
    }


    /**
     * Kiểm tra cấu hình đặc biệt và kiểu vòm của cửa
     */
    private void checkSpec() {
        // spec is recomputed here on every create.
        this.spec = DoorSpecs.isSimpleXf93Layout(config, this.type, this.layout) ? 1 : 0;
        // The four codes are the HE_VOM_ constants (500, 510, 520, 521). Any of them sends create
        // down the arch branch.
        this.isArch = (type == 500 || type == 510 || type == 520 || type == 521);
    }

    /**
     * Duyệt qua từng layout và add vào allLayouts
     * @param root layout gốc
     */
    private void collectLayouts(LayoutRef root) {
        // Depth-first pre-order: each parent is listed before its children. updateFrameCells
        // relies on this to drop a parent's old cell before reaching its new leaf children.
        allLayouts.add(root);
        for (LayoutRef child : root.ch) collectLayouts(child);
    }

    /**
     * Tạo cửa đi vòm C
     * @param cm đối tượng vẽ
     */
    private void createArchC(DrawContext cm, float width, float height, int archCode, int archMullionAngle, float extend) {
        // Frame depth (hV) and mid bar depth (cH) with their partial offsets, all read from prod.
        // inMeetPoint comes from the fabrication vParams.
        float hV = this.prod.khung_v;
        float hV_rado = this.prod.khung_v_ra_do;
        float hV_ranep = this.prod.khung_v_ra_nep;
        float cH = this.prod.dcv;
        float cH_rado = this.prod.dcv_ra_do;
        float cH_ranep = this.prod.dcv_ra_nep;
        float inMeetPoint = this.fabConfig.vParams.imP;

        // Horizontal centre of the unit. The arc centre, the mullion bases and the glass split are
        // all placed relative to it.
        float xc = (this._left + this._right) / 2f; // điểm chính tâm giữa theo hoành độ
        // Template 0 is used for flat arches whose half-width is more than twice the height. For
        // example, width 2000 and height 400 give 1000 / 400 = 2.5, so 0 is chosen.
        int templateGlassNo = (width / 2 / height) > 2 ? 0 : 1;

        // With ejB equal to 1 the arc rises over the full height. Otherwise the bottom frame depth
        // hV is taken off first.
        float basePlacePoint = ejB == 1 ? height : height - hV;
        // Radius of the circle through both ends of a chord of length width with rise h: w²/(8h) +
        // h/2. Worked case: width 2000, h 500 gives 4,000,000/4000 + 250 = 1250. When width/2
        // equals h, the radius is h, which is a semicircle.
        float R1 = width * width / (8f * (float) basePlacePoint) + (float) basePlacePoint / 2f; // bán kính cung tròn

        // The centre sits one radius below the top edge, so the arc's highest point touches _top.
        Point2D c1 = new Point2D(xc, this._top - R1); // tâm của cung vòm
        float spanAngle1 = 180f;
        float spanAngle2 = 0f;
        // For a segment flatter than a semicircle, the arc is limited to the angles where it meets
        // the sides: acos(halfWidth / R1). Worked case: acos(1000/1250) ≈ 36.87°, giving a span
        // from 36.87° to 143.13°. With an exact semicircle both angles keep 180 and 0.
        if (width / 2 > height) {
            float angel = (float) (Math.acos(width / 2 / R1) * 180 / Math.PI);
            spanAngle1 = 180 - angel;
            spanAngle2 = angel;
        }

        // Arc frame of type "c" with the computed span and template, using frame depth hV for both
        // widths and the extension passed by create.
        ArchFrame arch_1 = (new ArchFrame(this.id + ".arch", 1, "c", c1, R1, spanAngle1, spanAngle2,
                templateGlassNo, hV, hV, hV - hV_ranep, inMeetPoint, hV_rado, 0, 0, extend));
        arch_1.create(cm);
        this.archFrames.add(arch_1);

        // tạo mullion tùy theo mẫu vòm

        ArchMullion mm = new ArchMullion(this.id + ".mm", new Point2D(xc, this._bottom + hV_rado),
                90, c1, R1 - hV_rado, cH, cH, (cH - cH_ranep) / 2, inMeetPoint);
        // Two candidate mullions start from the inner face of the bottom frame (_bottom + hV_rado)
        // and reach the arc at radius R1 - hV_rado. mm is vertical and ml is inclined. Which of
        // them are kept depends on archCode.
        ArchMullion ml = new ArchMullion(this.id + ".ml", new Point2D(xc, this._bottom + hV_rado),
                180 - archMullionAngle, c1, R1 - hV_rado, cH, cH, (cH - cH_ranep) / 2, inMeetPoint);
        // Horizontal shift of the inclined mullion feet. It is the frame offset divided by
        // tan(angle). At 45°, with hV 60 and hV_rado 20, this gives 40.
        float mAn = (hV - hV_rado) / (float) Math.tan(archMullionAngle * Math.PI / 180.0);
        ArchMullion mr = null;
        // Pattern 110 keeps only the vertical mullion. Pattern 120 keeps two inclined mullions
        // whose feet are swapped (left at xc + mAn, right at xc - mAn), so they cross. Pattern 130
        // keeps all three, with the inclined feet moved to either side of the centre mullion.
        // Pattern 100 keeps none.
        if (archCode == 110) {
            archMullions.add(mm);
        } else if (archCode == 120) {
            ml.basePoint = new Point2D(xc + mAn, this._bottom + hV_rado);
            ml.angle = 180 - archMullionAngle;
            // mr starts from ml's settings, and only its id, angle and base point are replaced.
            mr = ml.clone();
            mr.id = this.id + ".mr";
            mr.angle = archMullionAngle;
            mr.basePoint = new Point2D(xc - mAn, this._bottom + hV_rado);
            archMullions.addAll(Arrays.asList(ml, mr));
        } else if (archCode == 130) {
            // For pattern 130 the foot shift becomes half the mullion depth minus the angle shift.
            // With cH 50 and mAn 40 this is 25 - 40 = -15.
            mAn = cH / 2 - mAn;
            ml.basePoint = new Point2D(xc - mAn, this._bottom + hV_rado);
            ml.angle = 180 - archMullionAngle;
            mr = ml.clone();
            mr.id = this.id + ".mr";
            mr.angle = archMullionAngle;
            mr.basePoint = new Point2D(xc + mAn, this._bottom + hV_rado);
            archMullions.addAll(Arrays.asList(mm, ml, mr));
        }
        // Mullions are created only after their final base points and angles are set.
        for (ArchMullion mul: archMullions) mul.create(cm);

        // tạo khung ngang
        ArchHorizontalFrame arch_h = new ArchHorizontalFrame(this.id + ".bottom", "b", archType, this._bottom, this._left, this._right,
                hV, hV, hV - hV_ranep, inMeetPoint, 0, arch_1.cutLeft, arch_1.cutRight);
        // The bottom horizontal is built after arch_1.create and takes arch_1's cut values at that
        // point, so the bar fits against the arc ends.
        arch_h.create(cm);
        this.archHorizontals.add(arch_h);

        // tạo kính
        ArrayList<SegmentShape> glasses = createArchGlasses(archCode, arch_1, arch_h, mm, ml, mr);
        // The glass is bounded by the arc, the bottom bar's glass line and, for patterns 110 to
        // 130, the mullion glass lines. createVirtualComp then follows with half the width as its
        // R.
        this.archGlasses.addAll(glasses);
        // Relies on create having cleared archGlasses, so only this run's shapes are laid out.
        for (SegmentShape arch: this.archGlasses) arch.layoutShape(cm);

        // tạo hình ảo
        createVirtualComp(width / 2, hV, cH, hV - hV_ranep, inMeetPoint);
    }

    /**
     * Tạo kính dựa vào mẫu vòm
     * @param mAn mẫu vòm
     * @param arch_1 cung tròn
     * @param arch_h khung ngang
     * @param mm mullion giữa
     * @param ml mullion trái
     * @param mr mullion phải
     * @return mảng segment shape
     */
    private ArrayList<SegmentShape> createArchGlasses(int mAn, ArchFrame arch_1, ArchHorizontalFrame arch_h,
                                                      ArchMullion mm, ArchMullion ml, ArchMullion mr) {
        // The first parameter carries the arch pattern code (100/110/120/130) from the callers.
        // Each pattern adds one panel per gap between arc, bars and mullions, and a panel is
        // skipped whenever one of its bounding lines or its created shape is null.
        ArrayList<SegmentShape> glasses = new ArrayList<>();
        SegmentShape glass = null;
        // A closed U arch (type 200, not open) gets one type-nine panel bounded by the arc, both
        // straight arch sides and the bottom bar. This is the path createArchU_Fixed takes, which
        // is why it can pass null mullions.
        if (this.archType == 200 && this.archOpen == 0) {
            // trường hợp vom U kín, ta sẽ dùng type 9 để tạo một tấm kính duy nhất
            Anchor c = arch_1.circleGlass;
            Edge l1 = arch_1.lineGlass2;
            Edge l2 = arch_1.lineGlass1;
            Edge b = arch_h.lineGlass;
            if (c != null && l1 != null && b != null && l2 != null) {
                // tạo tấm kính type 9
                glass = SegmentShape.createTypeNine(this.id + ".glass1",
                        this.glassCode, c, l1, b, l2);
                // Both failure paths of the closed U case return an empty list. Only a non-null
                // type-nine panel reaches the add at the end.
                if (glass == null) return glasses; // lỗi không tạo được tấm kính
            }
            else return glasses;

        } else {
            // Pattern 100 has no mullions, so a single type-eight panel spans from the arc to the
            // bottom bar.
            if (mAn == 100) {
                Anchor c = arch_1.circleGlass;
                Edge snapB = arch_h.lineGlass;
                if (c != null && snapB != null) {
                    // tạo tấm kính type 8, 1 tấm duy nhất
                    glass = SegmentShape.createTypeEight(this.id + ".glass1", glassCode, c, snapB);
                    if (glass != null) glasses.add(glass);
                }
            }
            // Pattern 110 splits the arch at the vertical mullion into a mirrored left panel and a
            // right panel, each closed by the bottom bar.
            if (mAn == 110) {
                // tạo tấm kính type 1 và type 2
                Anchor c = arch_1.circleGlass;
                Edge l1 = mm.lineGlass1;
                Edge b1 = arch_h.lineGlass;
                if (c != null && l1 != null && b1 != null) {
                    glass = SegmentShape.createTypeOneMirrored(this.id + ".glass1",
                            this.glassCode, c, l1, b1);
                    if (glass != null) glasses.add(glass);
                }

                Edge l2 = mm.lineGlass2;
                Edge b2 = arch_h.lineGlass;
                if (c != null && b2 != null && l2 != null) {
                    glass = SegmentShape.createTypeOne(this.id + ".glass2",
                            this.glassCode, c, b2, l2);
                    if (glass != null) glasses.add(glass);
                }
            }
            // Pattern 120 gives three panels: the left corner against ml, the middle between mr,
            // the bottom bar and ml, and the right corner against mr.
            if (mAn == 120) {
                // tạo tấm type 3, 7 và 4
                Anchor c = arch_1.circleGlass;
                Edge l1 = ml.lineGlass1;
                Edge b0 = arch_h.lineGlass;
                if (c != null && l1 != null && b0 != null) {
                    glass = SegmentShape.createTypeThreeMirrored(this.id + ".glass1",
                            this.glassCode, c, l1, b0);
                    if (glass != null) glasses.add(glass);
                }

                Edge a2 = arch_h.lineGlass;
                Edge r2 = mr.lineGlass1;
                Edge l2 = ml.lineGlass2;
                if (c != null && r2 != null && a2 != null && l2 != null) {
                    glass = SegmentShape.createTypeSeven(this.id + ".glass2",
                            this.glassCode, c, r2, a2, l2);
                    if (glass != null) glasses.add(glass);
                }

                Edge r3 = mr.lineGlass2;
                Edge b3 = arch_h.lineGlass;
                if (c != null && b3 != null && r3 != null) {
                    glass = SegmentShape.createTypeFour(this.id + ".glass3",
                            this.glassCode, c, b3, r3);
                    if (glass != null) glasses.add(glass);
                }
            }
            // Pattern 130 gives four panels. The two inner panels share the bottom bar line l2 and
            // are split by the vertical mullion's two glass lines.
            if (mAn == 130) {
                // tạo tấm type 3, 5 và 5 mirror và type 4
                Anchor c = arch_1.circleGlass;
                Edge l1 = ml.lineGlass1;
                Edge b1 = arch_h.lineGlass;
                if (c != null && l1 != null && b1 != null) {
                    glass = SegmentShape.createTypeThreeMirrored(this.id + ".glass1",
                            this.glassCode, c, l1, b1);
                    if (glass != null) glasses.add(glass);
                }

                Edge l2 = arch_h.lineGlass;
                Edge m2 = mm.lineGlass1;
                Edge r2 = ml.lineGlass2;
                if (c != null && m2 != null && l2 != null && r2 != null) {
                    glass = SegmentShape.createTypeFiveMirrored(this.id + ".glass2",
                            this.glassCode, c, m2, l2, r2);
                    if (glass != null) glasses.add(glass);
                }

                Edge m3 = mm.lineGlass2;
                Edge r3 = mr.lineGlass1;
                if (c != null && r3 != null && l2 != null && m3 != null) {
                    glass = SegmentShape.createTypeFive(this.id + ".glass3",
                            this.glassCode, c, r3, l2, m3);
                    if (glass != null) glasses.add(glass);
                }

                Edge b4 = arch_h.lineGlass;
                Edge r4 = mr.lineGlass2;
                if (c != null && b4 != null && r4 != null) {
                    glass = SegmentShape.createTypeFour(this.id + ".glass4",
                            this.glassCode, c, b4, r4);
                    if (glass != null) glasses.add(glass);
                }
            }
            // Every non-closed-U path returns here, so the trailing add is only reached from the
            // type-nine case.
            return glasses;
        }

        glasses.add(glass);
        return glasses;
    }

    /**
     * Tạo khung vòm U kín
     * @param cm đối tượng vẽ
     * @param width chiều rộng vòm
     * @param height chiều cao vòm
     * @param R khoảng từ đỉnh tới thanh ngang giữa
     * @param archCode mẫu vòm
     * @param archMullionAngle góc mullion
     */
    private void createArchU_Fixed(DrawContext cm, float width, float height, float R, int archCode, int archMullionAngle) {
        // Closed U arch: a semicircular arc of radius width/2 over straight sides, a bottom bar
        // and one glass panel. The R passed in is used only for the virtual parts.
        float hV = this.prod.khung_v;
        float hV_rado = this.prod.khung_v_ra_do;
        float hV_ranep = this.prod.khung_v_ra_nep;
        float cH = this.prod.dcv;
        float cH_rado = this.prod.dcv_ra_do;
        float cH_ranep = this.prod.dcv_ra_nep;
        float inMeetPoint = this.fabConfig.vParams.imP;

        // tạo khung tròn
        float xc = (this._left + this._right) / 2f; // đường giữa
        // Radius is half the width, so the round part is a semicircle. The straight sides are
        // height - radius long.
        float radius = width / 2f; // bán kính vòm
        Point2D c = new Point2D(xc, this._top - radius);
        // Arc frame of type "u" spanning 180 to 0 degrees. It passes the straight height height -
        // radius and hV_ranep as the next two arguments, where the open form passes height -
        // radius twice.
        ArchFrame arch_1 = new ArchFrame(this.id + ".arch", 1, "u", c, radius,
                180f, 0f, 1, hV, hV, hV - hV_ranep, inMeetPoint, hV_rado,
                height - radius, hV_ranep, this.archExtend);
        arch_1.create(cm);
        this.archFrames.add(arch_1);

        // tạo khung ngang đáy
        ArchHorizontalFrame arch_h = new ArchHorizontalFrame(this.id + ".bottom", "b", this.archType,
                this._bottom, this._left, this._right, hV, hV, hV - hV_ranep,
                inMeetPoint, 0f, arch_1.cutLeft, arch_1.cutRight);
        // Built after the arc frame so it can take the arc's cut values.
        arch_h.create(cm);
        this.archHorizontals.add(arch_h);

        // tạo kính
        ArrayList<SegmentShape> glasses = createArchGlasses(archCode, arch_1, arch_h, null, null, null);
        // No mullions are passed, because this method is only reached with archOpen 0 and archType
        // 200. That sends createArchGlasses to the single type-nine panel.
        this.archGlasses.addAll(glasses);
        for (SegmentShape arch: this.archGlasses) {
            if (arch != null) arch.layoutShape(cm);
        }

        // tạo hình ảo
        createVirtualComp(R, hV, cH, hV - hV_ranep, inMeetPoint);
    }

    /**
     * Open U arch: a semicircular top over a lower rectangle, split by a mid horizontal bar at top
     * - R. The arch glass and mullions sit above that bar, and the rectangle below is handled by
     * the layout and frame cells that create builds afterwards.
     */
    private void createArchU_Open(DrawContext cm, float width, float height, float R, int archCode, int archMullionAngle) {
        float hV = this.prod.khung_v;
        float hV_rado = this.prod.khung_v_ra_do;
        float hV_ranep = this.prod.khung_v_ra_nep;
        // hC and hC2 are the frame and mid-bar depths less their nep offsets. hC2 is halved
        // because the mid bar is shared by two areas.
        float hC = hV - hV_ranep;
        float cH = this.prod.dcv;
        float cH_rado = this.prod.dcv_ra_do;
        float cH_ranep = this.prod.dcv_ra_nep;
        float hC2 = (cH - cH_ranep) / 2;

        float inMeetPoint = this.fabConfig.vParams.imP;

        float xc = (this._left + this._right) / 2f;
        // yc is the top edge, so yc - R is the mid bar height. With R = width/2 this is where the
        // semicircle meets the straight sides.
        float yc = this._top;
        float radius = width / 2f; // bán kính vòm

        // tạo khung tròn
        Point2D c = new Point2D(xc, this._top - radius);
        ArchFrame arch_1 = new ArchFrame(this.id + ".arch", 1, "u", c, radius,
                180f, 0, 1, hV, hV, hV - hV_ranep, inMeetPoint, hV_rado,
                height - radius, height - radius, this.archExtend);
        arch_1.create(cm);
        this.archFrames.add(arch_1);

        // khung bên dưới
        ArchHorizontalFrame arch_b1 = new ArchHorizontalFrame(this.id + ".bottom", "b", this.archType,
                this._bottom, this._left, this._right,
                hV, hV, hC, inMeetPoint, 0f,
                arch_1.cutLeft, arch_1.cutRight);
        arch_b1.create(cm);
        // The mid bar spans between the inner faces of the side frames (_left + hV_rado to _right
        // - hV_rado). Its bottom and top glass lines both use hC2, and it is offset by hV -
        // hV_rado.
        ArchHorizontalFrame arch_b2 = new ArchHorizontalFrame(this.id + ".mh", "mh", this.archType,
                yc - R, this._left + hV_rado, this._right - hV_rado,
                cH, cH, hC2, inMeetPoint, hV - hV_rado,
                arch_1.cutLeft, arch_1.cutRight);
        arch_b2.create(cm);
        // The bottom bar is stored but not used for glass. The arch glass is closed by arch_b2,
        // the mid bar.
        this.archHorizontals.addAll(Arrays.asList(arch_b1, arch_b2));

        // Foot shift of the inclined mullions along the mid bar: half the bar's remaining depth
        // divided by tan(angle). At 45° with cH 50 and cH_rado 10 this gives 20.
        float fx = ((cH - cH_rado) / 2) / (float) (Math.tan(archMullionAngle * Math.PI / 180f)); // độ lệch chân mullion theo góc
        // Mullion feet start on the mid bar: its height plus half its cH_rado offset.
        float xa =  yc - R + cH_rado / 2; // cao độ chân mullion
        // Mullions end on the inner face of the arc frame, not on its outer radius.
        float new_arch_R = radius - hV_rado; // bán kính vòm trừ phần khung
        ArchMullion x_m = new ArchMullion(this.id + ".mm", new Point2D(xc, xa), 90,
                c, new_arch_R, cH, cH, hC2, inMeetPoint);
        ArchMullion x_l = new ArchMullion(this.id + ".ml", new Point2D(xc, xa),
                180 - archMullionAngle, c, new_arch_R, cH,
                cH, hC2, inMeetPoint);
        ArchMullion x_r = null;

        // Same pattern rules as createArchC: 110 keeps the vertical mullion, 120 keeps two
        // crossing inclined mullions, and 130 keeps all three. The shifts are measured from the
        // mid bar instead of the bottom.
        if (archCode == 110) {
            archMullions.add(x_m);
        } else if (archCode == 120) {
            x_l.basePoint = new Point2D(xc + fx, xa);
            x_l.angle = 180 - archMullionAngle;
            x_r = x_l.clone();
            x_r.id = this.id + ".mr";
            x_r.angle = archMullionAngle;
            x_r.basePoint = new Point2D(xc - fx, xa);
            this.archMullions.addAll(Arrays.asList(x_l, x_r));
        } else if (archCode == 130) {
            fx = cH / 2 - fx;
            x_l.basePoint = new Point2D(xc - fx, xa);
            x_l.angle = 180 - archMullionAngle;
            x_r = x_l.clone();
            x_r.id = this.id + ".mr";
            x_r.angle = archMullionAngle;
            x_r.basePoint = new Point2D(xc + fx, xa);
            this.archMullions.addAll(Arrays.asList(x_m, x_l, x_r));
        }

        // Creates every mullion in the list. create has emptied the list beforehand.
        for (ArchMullion x: this.archMullions) x.create(cm);


        // tạo kính
        ArrayList<SegmentShape> glases = createArchGlasses(archCode, arch_1, arch_b2, x_m, x_l, x_r);
        // The glass is bounded by arch_b2, so it covers only the area above the mid bar.
        this.archGlasses.addAll(glases);
        for (SegmentShape arch: this.archGlasses) arch.layoutShape(cm);

        // Virtual parts use R to place the mid bar and the lower edge of the glass plate.
        createVirtualComp(R, hV, cH, hC, inMeetPoint);
    }


    /**
     * Tạo thanh ngang 90-90
     * @param y vị trí y
     * @param left toạ độ trái/dưới
     * @param right toạ độ phải/ trên
     * @param w chiều rộng khung
     * @return đối tượng frame
     */
    private Frame createBottom9090(float y, float left, float right, float w) {
        // Horizontal bottom bar with square (90/90) ends at height y, running from left to right
        // with width w.
        return (new Frame(this.id + ".ab", "b", y, left, right, w, 90, 90));
    }


    /**
     * Tạo framecell theo mẫu layout
     *
     * @param cm     đối tượng vẽ
     * @param layout layout để vẽ Frame Cell
     * @return đối tượng Frame Cell
     */
    private FrameCell createFrameCell(DrawContext cm, LayoutRef layout) {
        // The sash system is picked from the cell width. Any system other than 100 takes the "s"
        // offsets, and 100 takes the "f" offsets.
        float w = Math.abs(layout.r - layout.l);
        int sashSystem = defaultSashSystem(type, w, layout);
        String _tagO = (sashSystem != 100) ? "s" : "f";

        // tạo toado
        float left, right, bottom, top;
        // Each side is pulled in from the layout edge by trimFor. The layout's ol/or/ob/ot say
        // what the side touches: 0 nothing, 1 the outer frame, 2 a mullion, which contributes half
        // its offset because the mullion is shared by two cells.
        left = layout.l + trimFor(_tagO, "l", layout.ol);
        right = layout.r - trimFor(_tagO, "r", layout.or);
        bottom = layout.b + trimFor(_tagO, "b", layout.ob);
        top = layout.t - trimFor(_tagO, "t", layout.ot);

        // tạo lưới kính
        float innerLeft, innerRight, innerBottom, innerTop;
        // Glass-grid rectangle: the side inset fsL/fsR/fsB/fsT at an outer frame, or half of fsM
        // at a mullion.
        innerLeft = layout.l + trimFS(layout.ol, this.fsL);
        innerRight = layout.r - trimFS(layout.or, this.fsR);
        innerBottom = layout.b + trimFS(layout.ob, this.fsB);
        innerTop = layout.t - trimFS(layout.ot, this.fsT);

        // tọa độ theo mép chuyển
        float invertLeft, invertRight, invertBottom, invertTop;
        // Third rectangle, measured to the edges the "i" offsets describe.
        invertLeft = layout.l + trimFor("i", "l", layout.ol);
        invertRight = layout.r - trimFor("i", "r", layout.or);
        invertBottom = layout.b + trimFor("i", "b", layout.ob);
        invertTop = layout.t - trimFor("i", "t", layout.ot);


        // tạo đối tượng mới
        FrameCell framecell = new FrameCell(layout.id, this.series, this.type, sashSystem,0.5f,
                left, right, bottom, top,
                innerLeft, innerRight, innerBottom, innerTop,
                invertLeft, invertRight, invertBottom, invertTop,
                this.prod, this.config, this.fabConfig);
        // gL is true when the layout's b value is 0. updateExtendedFrames uses it to decide on an
        // extra bottom bar.
        framecell.gL = layout.b == 0;

        // The same three rectangles are recomputed for reused cells in updateFrameCells. Changes
        // to these formulas must be made in both places.
        framecell.create(cm);
        return framecell;
    }

    /**
     * Tạo mullion trong khung
     *
     * @param cm     đối tượng vẽ
     * @param layout layout để tạo
     * @return mảng mullion tạo được
     */
    private ArrayList<Frame> createMullions(DrawContext cm, LayoutRef layout) {

        // Builds the mullions between the children of one layout. An unsplit layout (st null) or
        // any other st value returns an empty list.
        ArrayList<Frame> mullions = new ArrayList<>();
        if (layout.st != null) {
            // "v" stacks the children vertically, so the dividers are horizontal "mh" bars. There
            // is one bar per gap, which makes child count minus one.
            if (layout.st.equals("v")) {
                // The bar ends are trimmed by the layout's own side types, so a bar stops at the
                // outer frame or halfway into a parent mullion.
                float offsetL = trimFor("m", "l", layout.ol);
                float offsetR = trimFor("m", "r", layout.or);
                // Connection tags follow the same side codes: null for no neighbour, the side
                // letter for the outer frame, and "m" for a mullion.
                String _connectL = getConnectTo(layout.ol, "l");
                String _connectR = getConnectTo(layout.or, "r");
                for (int i = 0; i < layout.ch.size() - 1; i++) {
                    // The bar centre is the midpoint of the gap. With child i top at 1000 and
                    // child i+1 bottom at 1040 it sits at 1020.
                    float xc = (layout.ch.get(i).t + layout.ch.get(i + 1).b) / 2f;
                    float w = wM;
                    if (this.spec == 1) w = this.wH;
                    Frame mullionNgang = new Frame(layout.id + ".mh." + (i), "mh", xc,
                            layout.l + offsetL, layout.r - offsetR, w, 0, 0,
                            _connectL, _connectR);
                    mullionNgang.create(cm);
                    mullions.add(mullionNgang);
                }
            } else if (layout.st.equals("h")) {
                // "h" places the children side by side, so the dividers are vertical "mv" bars
                // centred between child i's right edge and the next child's left edge.
                float offsetB = trimFor("m", "b", layout.ob);
                float offsetT = trimFor("m", "t", layout.ot);
                String _connectB = getConnectTo(layout.ob, "b");
                String _connectT = getConnectTo(layout.ot, "t");
                for (int i = 0; i < layout.ch.size() - 1; i++) {
                    float xc = (layout.ch.get(i).r + layout.ch.get(i + 1).l) / 2f;
                    float w = wM;
                    if (this.spec == 1) w = wV;
                    Frame mullionDungVanTayTha = new Frame(layout.id + "." + "mv." + i, "mv", xc,
                            layout.b + offsetB, layout.t - offsetT, w, 0, 0,
                            _connectB, _connectT);
                    mullionDungVanTayTha.create(cm);
                    mullions.add(mullionDungVanTayTha);
                }
            }
        }
        // Returns a new list each call. updateMullions appends it to frMs.
        return mullions;
    }

    /**
     * Tạo khung bao ngoài theo kiểu ghép góc trên và dưới
     * @param vat_ngang_nguoc kiểu ghép góc phía trên
     * @param vat_doc_nguoc kiểu ghép góc phía dưới
     */
    private void createOuterFrame(float top, float bottom, float left, float right,
                                  int vat_ngang_nguoc, int vat_doc_nguoc) {
        // The two codes come from ejT and ejB. (0,0) uses square corners throughout, with the top
        // and bottom shortened by the corner offsets from prodOffset.
        if ((vat_ngang_nguoc == 0) && (vat_doc_nguoc == 0)) {
            float dyb = this.prodOffset("l", "b");
            float dy = this.prodOffset("r", "b");
            float dt = this.prodOffset("l", "t");
            float dt2 = this.prodOffset("r", "t");

            this.frT = (new Frame(this.id + ".top", "t", top, left + dt, right - dt2, this.wT, 90, 90));
            this.frB = (new Frame(this.id + ".bottom", "b", bottom, left + dyb, right - dy, this.wB, 90, 90));
            this.frL = (new Frame(this.id + ".left", "l", left, bottom, top, this.wL, 90, 90));
            this.frR = (new Frame(this.id + ".right", "r", right, bottom, top, this.wR, 90, 90));
        } else if ((vat_ngang_nguoc == 1) && (vat_doc_nguoc == 0)) {
            float dyb = this.prodOffset("l", "b");
            float dy = this.prodOffset("r", "b");

            this.frT = (new Frame(this.id + ".top", "t", top, left, right, this.wT, 45, 45));
            this.frB = (new Frame(this.id + ".bottom", "b", bottom, left + dyb, right - dy, this.wB, 90, 90));
            this.frL = (new Frame(this.id + ".left", "l", left, bottom, top, this.wL, 90, 45));
            this.frR = (new Frame(this.id + ".right", "r", right, bottom, top, this.wR, 90, 45));
        } else if ((vat_ngang_nguoc == 1) && (vat_doc_nguoc == 1)) {
            this.frT = (new Frame(this.id + ".top", "t", top, left, right, this.wT, 45, 45));
            this.frB = (new Frame(this.id + ".bottom", "b", bottom, left, right, this.wB, 45, 45));
            this.frL = (new Frame(this.id + ".left", "l", left, bottom, top, this.wL, 45, 45));
            this.frR = (new Frame(this.id + ".right", "r", right, bottom, top, this.wR, 45, 45));
        } else if ((vat_ngang_nguoc == 2) && (vat_doc_nguoc == 0)) {
            this.frT = (new Frame(this.id + ".top", "t", top, left, right, this.wT, 90, 90));
            this.frB = (new Frame(this.id + ".bottom", "b", bottom, left + this.wL, right - this.wR,
                    this.wB, 90, 90));
            this.frL = (new Frame(this.id + ".left", "l", left, bottom, top - this.wT, this.wL, 90, 90));
            this.frR = (new Frame(this.id + ".right", "r", right, bottom, top - this.wT, this.wR, 90, 90));
        } else if ((vat_ngang_nguoc == 1) && (vat_doc_nguoc == 2)) {
            float dyb = this.prodOffset("b", "l");
            float dy = this.prodOffset("b", "r");

            this.frT = (new Frame(this.id + ".top", "t", top, left, right, this.wT, 45, 45));
            this.frB = (new Frame(this.id + ".bottom", "b", bottom, left, right, this.wB, 90, 90));
            this.frL = (new Frame(this.id + ".left", "l", left, bottom + dyb, top, this.wL, 90, 45));
            this.frR = (new Frame(this.id + ".right", "r", right, bottom + dy, top, this.wR, 90, 45));
        }

        // Dropping frB after building means the other bars keep the geometry that assumed a bottom
        // bar.
        if (!this.useB) this.frB = null;
    }

    /**
     * Tạo các hình ảo của cửa vòm
     * @param R khoảng từ đỉnh tới thanh ngang giữa
     * @param fV bề rộng khung
     * @param fC bề rộng thanh ngang giữa
     * @param hC bề rộng phần khung tới nẹp
     * @param c_imP điểm gặp
     */
    private void createVirtualComp(float R, float fV, float fC, float hC, float c_imP) {
        // Rectangle model of the arch for parts that need straight bars. Four frame bars of width
        // fV cover the whole unit.
        this.frT0 = new Frame(this.id + ".t0", "t", this._top, this._left, this._right, fV, 90, 90);
        this.frB0 = new Frame(this.id + ".b0", "b", this._bottom, this._left, this._right, fV, 90, 90);
        this.frL0 = new Frame(this.id + ".l0", "l", this._left, this._bottom, this._top, fV, 90, 90);
        this.frR0 = new Frame(this.id + ".r0", "r", this._right, this._bottom, this._top, fV, 90, 90);
        // The mid bar is added only for the open U form and placed at top - R, matching arch_b2.
        this.frMs0.clear();
        if ((this.archType == 200) && (this.archOpen > 0)) {
            this.frMs0.add(new Frame(this.id + ".mh0", "mh", this._top - R,
                    this._left, this._right, fC, 90, 90) );
        }

        // bl is the depth of the frame before the bead. With fV 60 and hC 45, the inner beads
        // start 15 in from each edge.
        float bl = fV - hC; // bề rộng bo trong
        float wG = hC;
        this.bT0 = new Frame(this.id + ".bt0", "t",
                this._top - bl, this._left + bl, this._right - bl, wG, 90, 90);

        // Glass plate inset from the unit edge: fV - c_imP. With width 2000, fV 60 and imP 10 it
        // is 50, so widthGlass is 1900.
        float gimP = fV - c_imP;
        // C arch (100): beads and the plate run around the full inner rectangle.
        if (this.archType == 100) {
            this.bL0 = new Frame(this.id + ".bl0", "l",
                    this._left + bl, this._bottom + bl, this._top - bl, wG, 90, 90);
            this.bR0 = new Frame(this.id + ".br0", "r",
                    this._right - bl, this._bottom + bl, this._top - bl, wG, 90, 90);
            this.bB0 = new Frame(this.id + ".bb0", "b",
                    this._bottom + bl, this._left + bl, this._right - bl, wG, 90, 90);
            this.plate0 = new Plate(this.id + ".g0",0, this._left + gimP,
                    this._right - gimP, this._bottom + gimP, this._top - gimP);
            this.plate0.code = this.glassCode;
            this.widthGlass = Math.abs(this.plate0.l - this.plate0.r);
            this.heightGlass = Math.abs(this.plate0.t - this.plate0.b);
        }

        // U arch (200): the side beads, bottom bead and plate start at the mid bar (top - R +
        // fC/2) and not at the unit bottom, so the glass size covers only the upper part.
        if (this.archType == 200) {
            this.bL0 = new Frame(this.id + ".bl0", "l",
                    this._left + bl, this._top - R + fC / 2.0f - wG, this._top - bl, wG, 90, 90);

            this.bR0 = new Frame(this.id + ".br0", "r",
                    this._right - bl, this._top - R + fC / 2.0f - wG, this._top - bl, wG, 90, 90);
            this.bB0 = new Frame(this.id + ".bb0", "b",
                    this._top - R + fC / 2.0f - wG, this._left + bl, this._right - bl, wG, 90, 90);

            this.plate0 = new Plate(this.id + ".g0",0, this._left + gimP, this._right - gimP,
                    this._top - R + fC / 2.0f - c_imP, this._top - gimP);
            this.plate0.code = this.glassCode;
            this.widthGlass = Math.abs(this.plate0.l - this.plate0.r);
            this.heightGlass = Math.abs(this.plate0.t - this.plate0.b);
        }
    }

    /**
     * Picks a sash system code for one cell. side0 is set when the layout's b value is 0, and
     * side1 when its g value is 0.
     */
    private int defaultSashSystem(int type, float w, LayoutRef layout) {
        int side0 = 0;
        int side1 = 0;
        if (layout.b == 0) side0 = 1;
        if (layout.g == 0) side1 = 1;
        // Number of 600-wide columns that fit, never less than 1. For example, width 1500 gives
        // floor(2.5) = 2.
        int _col = Math.max(1, (int) Math.floor(w / MIN_WIDTH_SASH));
        // For the hinged door types, side1 gives 0 and a cell without side0 gives 100. Otherwise
        // the column count picks the code: for HE_CD_TRONG 1 column gives 112, 2 give 212, and
        // more give 412.
        switch (type) {
            case HE_CD_TRONG: // cua di mo trong
                if (side1 != 0) return 0;
                else {
                    if (side0 == 0) return 100;
                    else {
                        switch (_col) {
                            case 1:
                                return 112;
                            case 2:
                                return 212;
                            default:
                                return 412;
                        }
                    }
                }
            case HE_CD_NGOAI: // cua di mo ngoai
                if (side1 != 0) return 0;
                else {
                    if (side0 == 0) return 100;
                    else {
                        switch (_col) {
                            case 1:
                                return 1110;
                            case 2:
                                return 211;
                            default:
                                return 411;
                        }
                    }
                }
            case HE_CD_TRUOT: // hệ của cửa đi trượt
                // For the sliding door, the config flag cd_tr_3r forces 321 whatever the width.
                if (this.config.cd_tr_3r == 1) return 321;
                else {
                    if (side0 == 0) return 100;
                    else {
                        switch (_col) {
                            case 0:
                            case 1:
                            case 2:
                                return 220;
                            case 3:
                                return 320;
                            default:
                                return 420;
                        }
                    }
                }
            // Column count only: up to 3 gives 331, 4 gives 531, 5 gives 752, and 6 or more give
            // 651. For example, width 2500 gives 4 columns and 531.
            case HE_CD_XT:
                switch (_col) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return 331;
                    case 4:
                        return 531;
                    case 5:
                        return 752;
                    default:
                        return 651;
                }
            case HE_CS_TRUOT: // hệ của cửa sổ trượt
                switch (_col) {
                    case 0:
                    case 1:
                    case 2:
                        return 220;
                    case 3:
                        return 320;
                    default:
                        return 420;
                }
            // HE_CD_TL and HE_CS_NGOAI give 0 when side1 is set and 100 otherwise. Glass walls
            // always give 100, and any other type gives 0.
            case HE_CD_TL:
            case HE_CS_NGOAI:
                if (side1 != 0) return 0;
                return 100;
            case HE_VACH:
            case HE_VOM_VACH:
                return 100;
            default:
                return 0;
        }
    }




    /**
     * Lấy offset của framecell
     * @param position vị trí
     * @param edgeType vị trí edges
     * @return kích thước offset
     */
    private float prodOffset(String position, String edgeType) {
        // Offset lookup keyed by type, position (a side l/r/t/b, "m", "mh" or "mv") and edge tag.
        // The tag is a side letter for the corner trims in createOuterFrame, or s/m/f/i from
        // settingOffset and trimFor. Any unmatched combination returns 0.
        switch (this.type) {
            case DoorCell.HE_CD_TRONG:
            case DoorCell.HE_CD_NGOAI:
                // For the hinged door types the bottom is not in this branch, so wB and the bottom
                // trims come out as 0. Corner calls with a side letter also give 0.
                if (position.equals("l") || position.equals("r") || position.equals("t")) {
                    if (edgeType.equals("l") || edgeType.equals("r") ||
                            edgeType.equals("b") || edgeType.equals("t")) return 0f;
                    if (edgeType.equals("s")) return this.prod.khung_cd_ra_canh;
                    if (edgeType.equals("m")) return Math.min(this.prod.khung_cd_ra_do, this.prod.khung_cd_ra_canh);
                    if (edgeType.equals("f")){
                        if (this.type == HE_CD_NGOAI) {
                            if (this.config.kcd_chuyen_v == 1) return this.prod.khung_cd_ra_chuyen + this.prod.kc_v_ra_nep;
                            return this.prod.khung_cd_ra_nep;
                        }
                        return this.prod.khung_cd_ra_nep;
                    }
                    if (edgeType.equals("i")) return this.prod.khung_cd_ra_chuyen;
                }

                // Mullion entries use the dck values. In the "f" case with kcd_chuyen_v the nep
                // part is counted twice, because a mullion has glass on both faces.
                if (position.equals("m")) {
                    if (edgeType.equals("s")) return this.prod.dck_ra_canh;
                    if (edgeType.equals("m")) return Math.min(this.prod.dck_ra_do, this.prod.dck_ra_canh);
                    if (edgeType.equals("f")) {
                        if (this.type == HE_CD_NGOAI) {
                            if (this.config.kcd_chuyen_v == 1) return this.prod.dck_ra_chuyen + 2 * this.prod.kc_v_ra_nep;
                           return this.prod.dck_ra_nep;
                        }
                        return this.prod.dck_ra_nep;
                    }
                    if (edgeType.equals("i")) return this.prod.dck_ra_chuyen;
                }
                break;

            // HE_CD_TL also covers the bottom. A "t" tag returns the full khung_cd, and "s" and
            // "m" are skipped for the bottom position.
            case DoorCell.HE_CD_TL:
                if (position.equals("l") || position.equals("r") || position.equals("t") || position.equals("b")) {
                    if (edgeType.equals("l") || edgeType.equals("r") || edgeType.equals("b")) return 0f;
                    if (edgeType.equals("t")) return this.prod.khung_cd;
                    if (edgeType.equals("s") && !position.equals("b")) return this.prod.khung_cd_ra_canh;
                    if (edgeType.equals("m") && !position.equals("b"))
                        return Math.min(this.prod.khung_cd_ra_do, this.prod.khung_cd_ra_canh);
                    if (edgeType.equals("f")) {
                        if (this.config.kcd_chuyen_v == 1) return this.prod.khung_cd_ra_chuyen + this.prod.kc_v_ra_nep;
                        return this.prod.khung_cd_ra_nep;
                    }
                    if (edgeType.equals("i")) return this.prod.khung_cd_ra_chuyen;
                }

                if (position.equals("m")) {
                    if (edgeType.equals("s")) return this.prod.dck_ra_canh;
                    if (edgeType.equals("m")) return Math.min(this.prod.dck_ra_do, this.prod.dck_ra_canh);
                    if (edgeType.equals("f")) {
                        if (this.config.kcd_chuyen_v == 1) return this.prod.dck_ra_chuyen + 2 * this.prod.kc_v_ra_nep;
                        return this.prod.dck_ra_nep;
                    }
                    if (edgeType.equals("i")) return this.prod.dck_ra_chuyen;
                }
                break;


            // The sliding window returns the side or top width for any tag on those positions. The
            // bottom uses khung_cst_duoi for "s", and for corner calls only when cs_tr_dtr is 1.
            case DoorCell.HE_CS_TRUOT:
                if (position.equals("l") || position.equals("r")) return this.prod.khung_cst_dung;
                else if (position.equals("t")) return this.prod.khung_cst_tren;
                else if (position.equals("b")) {
                    if (edgeType.equals("s")) return this.prod.khung_cst_duoi;
                    if (edgeType.equals("l") || edgeType.equals("r"))
                        return this.config.cs_tr_dtr == 1 ? this.prod.khung_cst_duoi : 0f;
                }
                break;

            // Sliding door: several entries apply only when spec is 1 or when the 4c / ray_duoi
            // config flags are set. Without them those calls fall through to 0.
            case DoorCell.HE_CD_TRUOT:
                if (position.equals("l") || position.equals("r")) {
                    if (edgeType.equals("s")) return this.prod.khung_cdt_dung;
                    if (edgeType.equals("m") && this.spec == 1) return this.prod.khung_cdt_dung_ra_ngang;
                    if (edgeType.equals("f") && this.spec == 1) return this.prod.khung_cdt_dung + 2;
                    if (edgeType.equals("t") && this.config.kcd_tr_4c == 1) return this.prod.khung_cdt_dung_ra_ngang;
                    if (edgeType.equals("b") && (this.config.kcd_tr_4c == 1 || this.config.cdt_ray_duoi == 1)) return this.prod.khung_cdt_dung_ra_ngang;
                }
                if (position.equals("t")) {
                    if (edgeType.equals("s")) {
                        if (this.spec == 1) return this.prod.khung_v;
                        else return this.prod.khung_cdt_tren;
                    }
                    if (edgeType.equals("f") && this.spec == 1) return this.prod.khung_v_ra_nep;
                    if (edgeType.equals("m") && this.spec == 1) return this.prod.khung_v_ra_do;
                }
                if (position.equals("b")) {
                    if (edgeType.equals("s")) return this.prod.khung_cdt_duoi;
                    if (edgeType.equals("l") || edgeType.equals("r"))
                        return this.config.cd_tr_dtr == 1 ? this.prod.khung_cdt_duoi:0f;
                }
                if (position.equals("mh")) return this.prod.khung_cdt_tren_fix;
                if (position.equals("mv")) return this.prod.dck;
                break;
            // For HE_CD_XT the top corner trim is the top width less 2.
            case DoorCell.HE_CD_XT:
                if (position.equals("l") || position.equals("r")) {
                    if (edgeType.equals("s")) return this.prod.khung_xt_dung_ra_canh;
                    if (edgeType.equals("b")) return this.prod.khung_cd_ra_do;
                    if (edgeType.equals("t")) return 0f;
                }
                if (position.equals("t")) {
                    if (edgeType.equals("s")) return this.prod.khung_xt_tren_ra_canh;
                    if (edgeType.equals("l") || edgeType.equals("r")) return this.prod.khung_xt_tren_ra_canh - 2;
                }
                if (position.equals("b")) {
                    if (edgeType.equals("s")) return this.prod.khung_xt_duoi_ra_canh;
                }
                break;
            case DoorCell.HE_CS_NGOAI:
                if (position.equals("l") || position.equals("r") || position.equals("t") || position.equals("b")) {
                    if (edgeType.equals("l") || edgeType.equals("r") ||
                            edgeType.equals("b") || edgeType.equals("t")) return 0f;
                    if (edgeType.equals("s")) return this.prod.khung_cs_ra_canh;
                    if (edgeType.equals("m")) return Math.min(this.prod.khung_cs_ra_do, this.prod.khung_cs_ra_canh);
                    if (edgeType.equals("f")) {
                        if (this.config.kcs_chuyen_v == 1) return this.prod.khung_cs_ra_chuyen + this.prod.kc_v_ra_nep;
                        return this.prod.khung_cs_ra_nep;
                    }
                    if (edgeType.equals("i")) return this.prod.khung_cs_ra_chuyen;
                }

                if (position.equals("m")) {
                    if (edgeType.equals("s")) return this.prod.dck_cs_ra_canh;
                    if (edgeType.equals("m")) return Math.min(this.prod.dck_cs_ra_do, this.prod.dck_cs_ra_canh);
                    if (edgeType.equals("f")) {
                        if (this.config.kcs_chuyen_v == 1) return this.prod.dck_cs_ra_chuyen + 2 * this.prod.kc_v_ra_nep;
                        return this.prod.dck_cs_ra_nep;
                    }
                    if (edgeType.equals("i")) return this.prod.dck_cs_ra_chuyen;
                }
                break;
            // Glass walls use the khung_v and dcv families. The bottom and top corners return
            // khung_v_ra_do only when the config has ctq 1 and code "TP-CTQ".
            case DoorCell.HE_VACH:
            case DoorCell.HE_VOM_VACH:
                if (position.equals("l") || position.equals("r") || position.equals("t") || position.equals("b")) {
                    if (edgeType.equals("l") || edgeType.equals("r") ||
                            edgeType.equals("b") || edgeType.equals("t")) {
                        // config.code must be non-null here when ctq is 1, because equals is
                        // called on it.
                        if (this.config.ctq == 1 && this.config.code.equals("TP-CTQ") &&
                                (edgeType.equals("b") || edgeType.equals("t"))) return this.prod.khung_v_ra_do;
                        return 0;
                    }
                    if (edgeType.equals("s")) return this.prod.khung_v;
                    if (edgeType.equals("m")) return this.prod.khung_v_ra_do;
                    if (edgeType.equals("f")) return this.prod.khung_v_ra_nep;
                    if (edgeType.equals("i")) return this.prod.khung_v_ra_chuyen;
                }
                if (position.equals("m")) {
                    if (edgeType.equals("s")) return this.prod.dcv;
                    if (edgeType.equals("m")) return this.prod.dcv_ra_do;
                    if (edgeType.equals("f")) return this.prod.dcv_ra_nep;
                    if (edgeType.equals("i")) return this.prod.dcv_ra_chuyen;
                }
                break;
            // Both CTQ types handle only the side, top and bottom entries listed. Any mullion
            // position returns 0.
            case DoorCell.HE_CTQ_NGOAI:
            case DoorCell.HE_CTQ_TRONG:
                if (position.equals("l") || position.equals("r")) {
                    if (edgeType.equals("t")) return this.prod.khung_ctq_dung_ra_ngang;
                    if (edgeType.equals("s")) return this.prod.khung_ctq_dung_ra_canh;
                }
                if (position.equals("t")) {
                    if (edgeType.equals("l") || edgeType.equals("r")) return 0f;
                    if (edgeType.equals("s")) return this.prod.khung_ctq_ngang_ra_ray;
                }
                if (position.equals("b")) {
                    if (edgeType.equals("l") || edgeType.equals("r") || edgeType.equals("s")) return 0;
                }
                break;
        }
        return 0f;
    }


    /**
     * Lấy offset cho framecell
     * @param segment đối tượng lựa chọn segment
     * @param edge từ segment lấy offset
     * @return kích thước offset
     */
    private float trimFor(String segment, String edge, int edgeType) {
        // Side code 0 (no neighbour) trims nothing. Code 1 (outer frame) takes the offset for that
        // side with this tag. Note the swapped order: the side goes in as the position and the tag
        // as the edge type.
        if (edgeType == 0) return 0;
        else if (edgeType == 1) return prodOffset(edge, segment);
        else if (edgeType == 2) {
            // Code 2 (mullion): with spec 1, left/right sides take the vertical mullion "mv" and
            // top/bottom the horizontal "mh". Otherwise the plain "m" is used.
            String mu = "";
            if (this.spec == 1) {
                if (edge.equals("r") || edge.equals("l")) mu = "mv";
                else if (edge.equals("t") || edge.equals("b"))  mu = "mh";
                else return 0;
            } else mu = "m";
            // Half the mullion offset, because the mullion is shared by the cells on both sides. A
            // value of 60 trims 30 from each cell.
            return prodOffset(mu, segment) / 2;
        }
        // Any other side code trims nothing.
        return 0;
    }

    /**
     * Same side codes as trimFor, applied to the glass insets: the given side inset at an outer
     * frame and half of fsM at a mullion.
     */
    private float trimFS(int edgeType, float dfs) {
        if (edgeType == 0) return 0;
        else if (edgeType == 1) return dfs;
        else if (edgeType == 2) return this.fsM / 2;
        return 0;
    }


    /**
     * Connection tag for mullion ends: null for no neighbour, the side letter for the outer frame,
     * "m" for another mullion, and null for unknown codes.
     */
    private String getConnectTo(int edgeType, String edge) {
        if (edgeType == 0) return null;
        else if (edgeType == 1) return edge;
        else if (edgeType == 2) return "m";
        return null;
    }


    /**
     * Config thông số cho cửa đi
     */
    private void settingOffset() {
        // Bar widths are the "s" offsets for each position. This runs after checkSpec because
        // several HE_CD_TRUOT entries depend on spec.
        this.wL = prodOffset("l", "s");
        this.wR = prodOffset("r", "s");
        this.wT = prodOffset("t", "s");
        this.wB = prodOffset("b", "s");
        this.wM = prodOffset("m", "s");
        this.wH = prodOffset("mh", "s");
        this.wV = prodOffset("mv", "s");

        // Glass insets from fsOffset for the sides and for mullions.
        this.fsL = fsOffset("l");
        this.fsR = fsOffset("r");
        this.fsT = fsOffset("t");
        this.fsB = fsOffset("b");
        this.fsM = fsOffset("m");

        // Reset first so that a type change back from a hinged door restores the bottom bar.
        this.useB = true;

        // Each branch sets the corner codes that createOuterFrame handles. Types without a branch
        // (the three arch door/window types and HE_NONE) keep their previous ejT/ejB.
        if ((this.type == DoorCell.HE_CD_TRONG) || (this.type == DoorCell.HE_CD_NGOAI)) {
            this.ejT = 1; this.ejB = 0;
            this.useB = false;
        } else if (this.type == DoorCell.HE_CD_TRUOT) {
            // Sliding door: with kcd_tr_4c both codes are 0. Otherwise top 1, with bottom 2 when
            // cdt_ray_duoi is set and 1 otherwise.
            this.ejT = (this.config.kcd_tr_4c == 1) ? 0:1; this.ejB = 1;
            if (this.config.kcd_tr_4c == 1) this.ejB = 0;
            else if (this.config.cdt_ray_duoi == 1) this.ejB = 2;
        } else if (this.type == DoorCell.HE_CD_XT) {
            // ejT 2 gives the full-width top and the bottom bar between the sides in
            // createOuterFrame.
            this.ejT = 2; this.ejB = 0;
            this.uG = true;
        } else if (this.type == DoorCell.HE_CS_TRUOT) {
            this.ejT = (this.config.kcs_tr_4c == 1) ? 0:1; this.ejB = 1;
            if (this.config.kcs_tr_4c == 1) this.ejB = 0;
            else if (this.config.cst_ray_duoi == 1) this.ejB = 2;
        } else if (this.type == DoorCell.HE_VOM_VACH) {
            this.ejB = 1; this.ejT = 1;
            this.useB = true;
        } else if ((this.type == HE_VACH) || (this.type == HE_CS_NGOAI)) {
            this.ejT = 1; this.ejB = 1;
            // The "TP-CTQ" glass wall switches from mitred to square corners.
            if ((this.config.ctq == 1) && (this.config.code.equals("TP-CTQ"))) {
                if (this.type == HE_VACH) {
                    this.ejB = 0; this.ejT = 0;
                }
            }
        } else if ((this.type == HE_CTQ_NGOAI) || (this.type == HE_CTQ_TRONG)) {
            this.ejT = 0; this.ejB = 0; this.useB = false;
        } else if (this.type == HE_CD_TL) {
            this.ejT = 0; this.ejB = 0; this.useB = false;
        }
    }

    /**
     * Tạo đối tượng cửa đi
     * @param cm đối tượng vẽ
     * @param ys tung độ
     * @param xs hoành độ
     */
    public void create(DrawContext cm, float[] ys, float[] xs) {
        // Without all three parameter objects nothing is built and the previous geometry stays.
        if ((this.prod == null) || (this.config == null) || (this.fabConfig == null)) return;

        // checkSpec must come before settingOffset, because prodOffset reads spec and both read
        // type.
        this.checkSpec(); // kiểm tra các specs
        this.settingOffset(); // chỉnh các thông số mặc định

        // Tìm L T R B
        _top = ys[this.cstT] + this.oT;
        // The arrays must have entries at the cst indexes. With xs {0, 2000}, cstL 0, cstR 1 and
        // zero offsets, the unit spans 0 to 2000.
        _bottom = ys[this.cstB] + this.oB;
        _left = xs[this.cstL] + this.oL;
        _right = xs[this.cstR] + this.oR;
        // Mullions are rebuilt from scratch on every run.
        this.frMs.clear();

        // Arch branch: old arch parts and the straight outer frame are removed, because the arch
        // builders supply their own frames.
        if (isArch) {
            /// CHUẨN BỊ ARCH CLEAR CŨ
            this.archFrames.clear();
            this.archHorizontals.clear();
            this.archMullions.clear();
            this.archGlasses.clear();
            this.frL = null;
            this.frR = null;
            this.frB = null;
            this.frT = null;

            // làm lại xong rồi tạo
            float width = Math.abs(this._left - this._right);
            float height = Math.abs(this._top - this._bottom);
        // Trường hợp vom C
            if (width / 2 >= height) {
                this.archType = 100;
                this.archOpen = 0;
                this.createArchC(cm, width, height, this.archCode, this.archMullionAngle, this.archExtend);
            }

        // Trường hợp vom U
            else {
                // U form: the round part is a semicircle of height width/2, and archOpen chooses
                // between the closed builder and the open builder with a mid bar.
                this.archType = 200;
                this.archH1 = width / 2;
                if (this.archOpen == 0) this.createArchU_Fixed(cm, width, height,
                        width / 2, this.archCode, this.archMullionAngle);
                else this.createArchU_Open(cm, width, height,
                        width / 2, this.archCode, this.archMullionAngle);
            }

            // Only the open U form keeps a layout tree with cells below the arch. Every other arch
            // form ends with a plain root layout, no cells and no mullions.
            if ((this.archType == 200) && (this.archOpen > 0)) {
                if (this.layout == null)
                    this.layout = new LayoutRef(this.id, this.id, null, null, 0,
                            0, 1, 0, 1, 1, 1,
                            1, 1, this._left, this._right, this._bottom, this._top);
                else {
                    this.layout.l = this._left;
                    this.layout.r = this._right;
                    this.layout.b = this._bottom;
                    this.layout.t = this._top;
                    // With an existing tree, the split between the lower part and the arch is
                    // moved to the current ratio before the child coordinates are recomputed.
                    this.updateRootLayoutInArch(this.layout, height, this.archH1);
                    this.updateLayoutChild(this.layout, null);
                }
                // A new open U root with no children is split so that the lower child takes
                // (height - archH1) / height. Height 2400 and width 1200 give (2400 - 600) / 2400
                // = 0.75.
                if ((this.layout.g == 0) && (this.layout.ch.isEmpty())) {
                    float yRatio = (height - this.archH1) / height;
                    LayoutRef.stackV(this.layout, null, yRatio);
                }
                // Emptied before collectLayouts refills it below.
                this.allLayouts.clear();
            } else {
                // Kết thúc tạo mullion vòm
                this.layout = new LayoutRef(this.id, this.id, null, null, 0,
                        0, 1, 0, 1, 1, 1,
                        1, 1, this._left, this._right, this._bottom, this._top);
                // The C and closed U forms return here, so updateMullions and updateFrameCells
                // never run for them.
                this.framecells.clear();
                this.frMs.clear();
                return;
            }
        } else {
        // Tạo frame vừa đủ
            this.createOuterFrame(this._top, this._bottom, this._left, this._right, this.ejT, this.ejB);
            if (this.frL != null) this.frL.create(cm);
            if (this.frR != null) this.frR.create(cm);
            if (this.frT != null) this.frT.create(cm);
            if (this.frB != null) this.frB.create(cm);

        // Tạo layout
            if (this.layout == null)
                this.layout = new LayoutRef(this.id, this.id, null, null, 0,
                        0, 1, 0, 1, 1, 1,
                1, 1, this._left, this._right, this._bottom, this._top);
            else {
                // An existing tree is stretched to the new rectangle, and updateLayoutChild
                // recomputes every split child from its parent.
                this.layout.l = this._left;
                this.layout.r = this._right;
                this.layout.b = this._bottom;
                this.layout.t = this._top;
                this.updateLayoutChild(this.layout, null);
            }
            // Fresh list so collectLayouts does not add to entries from an earlier create.
            this.allLayouts = new ArrayList<>();
        }
        this.collectLayouts(this.layout);

        // Mullions come before frame cells. Both read the updated layout coordinates, but only the
        // cells depend on allLayouts.
        this.updateMullions(cm, this.layout); // tạo các frame mullion
        this.updateFrameCells(cm); // tạo các frame cell
    }


    /**
     * Cập nhật root layout dạng vòm u
     * @param layout layout cần cập nhật
     * @param chieucao đây là tổng chiều cao vòm
     * @param chieucaotron đây là chiều cao hình tròn
     */
    private void updateRootLayoutInArch(LayoutRef layout, float chieucao, float chieucaotron) {
        // Expects the first two children to be the lower part and the arch part. The lower child's
        // top ratio and the upper child's bottom ratio are both set to (height - archH1) / height.
        if (!layout.ch.isEmpty()) {
            float yRatio = (chieucao - chieucaotron) / chieucao;
            layout.ch.get(0).t_ = yRatio;
            layout.ch.get(1).b_ = yRatio;
        }
    }

    /**
     * Phần này dùng để tính toán layout ref nếu có thay đổi
     * @param layout layout
     * @param parentLayout layout parent
     */
    private void updateLayoutChild(LayoutRef layout, LayoutRef parentLayout) {
        // The root is skipped because create has already set its coordinates directly. Recursion
        // stops at layouts with fewer than two children.
        if (parentLayout != null) LayoutRef.updateCoord(layout, parentLayout);
        if (layout.ch.size() > 1) {
            for (LayoutRef child: layout.ch) updateLayoutChild(child, layout);
        }
    }

    /**
     * Tạo các thanh đố (mullion) theo layout
     * @param cm đối tượng cần tạo
     * @param layout layout để tạo mullion
     */
    private void updateMullions(DrawContext cm, LayoutRef layout) {
        // For the open U arch, mullions are built only under layouts whose g value is not 0.
        // Straight units build them for every layout.
        if ((!this.isArch) || (layout.g != 0))
            this.frMs.addAll(createMullions(cm, layout));
        if (layout.ch.size() > 1)
            for (LayoutRef child: layout.ch) updateMullions(cm, child);
    }

    /**
     * Tính toán lấy lại offset framecell nếu layout có thay đổi
     * @param cm đối tượng để vẽ
     */
    private void updateFrameCells(DrawContext cm) {
        // Extra bottom bars are rebuilt per run by updateExtendedFrames.
        this.frames.clear();

        // The upper child of an open U root is the arch area, which createArchU_Open already fills
        // with glass, so it gets no frame cell.
        String topLayout = findTopLayoutOfArchU();
        for(LayoutRef layout: allLayouts) {
            if (layout.id.equals(topLayout)) continue; // bỏ qua top layout của vòm u
            int idx = findIndex(this.framecells, layout.id);

            FrameCell framecell;

            // An existing cell is kept only while its layout is still a leaf. A layout that has
            // since been split loses its old cell, and the leaves under it get cells later in the
            // pre-order walk.
            if ((idx >= 0) && (idx < this.framecells.size())) { // cập nhật
                if (layout.ch.size() > 0) { // layout đã được chia, bỏ framecell cũ
                    this.framecells.remove(idx);
                    continue;
                }
                // The reused cell takes this unit's current series and parameter objects, but
                // keeps its own sashSystem.
                this.framecells.get(idx).series = this.series;
                this.framecells.get(idx).prod = this.prod;
                this.framecells.get(idx).config = this.config;
                this.framecells.get(idx).fabConfig = this.fabConfig;

                // Same three rectangles as createFrameCell: the outer rectangle trimmed by the
                // cell's sash-system tag, the glass grid, and the "i" rectangle.
                String _tagO = (this.framecells.get(idx).sashSystem != 100) ? "s" : "f";
                this.framecells.get(idx).l =  layout.l + trimFor(_tagO, "l", layout.ol);
                this.framecells.get(idx).r =  layout.r - trimFor(_tagO, "r", layout.or);
                this.framecells.get(idx).b =  layout.b + trimFor(_tagO, "b", layout.ob);
                this.framecells.get(idx).t =  layout.t - trimFor(_tagO, "t", layout.ot);

                this.framecells.get(idx).l0 = layout.l + trimFS(layout.ol, this.fsL);
                this.framecells.get(idx).r0 = layout.r - trimFS(layout.or, this.fsR);
                this.framecells.get(idx).b0 = layout.b +
                        trimFS(layout.ob, this.fsB);
                this.framecells.get(idx).t0 = layout.t - trimFS(layout.ot, this.fsT);

                this.framecells.get(idx).l1 = layout.l + trimFor("i", "l", layout.ol);
                this.framecells.get(idx).r1 = layout.r - trimFor("i", "r", layout.or);
                this.framecells.get(idx).b1 = layout.b + trimFor("i", "b", layout.ob);
                this.framecells.get(idx).t1 = layout.t - trimFor("i", "t", layout.ot);

                this.framecells.get(idx).gL = layout.b == 0;
                // create is called again so the cell rebuilds with the updated rectangles.
                this.framecells.get(idx).create(cm);
                framecell = this.framecells.get(idx);
            } else if (layout.ch.isEmpty()) { // tạo mới
                framecell = createFrameCell(cm, layout);
                this.framecells.add(framecell);
            } else continue; // không tạo gì cả, khi mà có chia vách

            // Runs for both reused and new cells.
            updateExtendedFrames(cm, layout, framecell);
        }
    }

    /**
     * Returns the id of the arch part (second child) of an open U root split into exactly two. It
     * returns null otherwise, which no layout id matches.
     */
    private String findTopLayoutOfArchU() {
        if ((this.isArch) && (this.archType == 200) && (this.archOpen > 0) && (this.layout.ch.size() == 2)) {
            return this.layout.ch.get(1).id;
        }
        return null;
    }

    /**
     * Only HE_CD_TL cells flagged gL with sash system 0 or 100 get a square bottom bar at the unit
     * bottom, with width wT.
     */
    private void updateExtendedFrames(DrawContext cm, LayoutRef layout, FrameCell framecell) {
        if (this.type == DoorCell.HE_CD_TL) {
            if (framecell.gL) {
                if (framecell.sashSystem == 0 || framecell.sashSystem == 100) {
                    float innerLayoutLeft = layout.l;
                    float innerLayoutRight = layout.r;
                    // The bar is pulled in by khung_cd_ra_do where the cell touches the unit's
                    // outer side (exact float equality), and by half of dck_ra_do where it meets a
                    // mullion. For example, a cell from 0 to 900 in a unit from 0 to 2000, with
                    // khung_cd_ra_do 20 and dck_ra_do 30, gets a bar from 20 to 885.
                    if (layout.l == this._left) innerLayoutLeft += this.prod.khung_cd_ra_do;
                    else innerLayoutLeft += this.prod.dck_ra_do / 2;

                    if (layout.r == this._right) innerLayoutRight -= this.prod.khung_cd_ra_do;
                    else innerLayoutRight -= this.prod.dck_ra_do / 2;
                    Frame frame = createBottom9090(this._bottom, innerLayoutLeft, innerLayoutRight, this.wT);
                    frame.create(cm);
                    this.frames.add(frame);
                }
            }
        }
    }

    /**
     * Lấy chiều cao của cửa hiện tại
     * @return chiều cao cửa
     */
    public float height() {
        // Taken from the rectangle of the last create. It is 0 before the first create.
        return Math.abs(this._top - this._bottom);
    }

    /**
     * Lấy chiều rộng của cửa hiện tại
     * @return kích thước chiều rộng của cửa
     */
    public float width() {
        // Taken from the rectangle of the last create. It is 0 before the first create.
        return Math.abs(this._left - this._right);
    }

    /**
     * Lấy offset lưới kính theo cạnh
     * @param edgeType cạnh
     * @return kích thước offset
     */
    private float fsOffset(String edgeType) {
        // Glass-grid inset per side or mullion for the unit type. The hinged door types have no
        // bottom entry, and any unmatched type or side gives 0.
        switch (this.type) {
            case DoorCell.HE_CD_TL:
            case DoorCell.HE_CD_TRONG:
            case DoorCell.HE_CD_NGOAI:
                if (edgeType.equals("l") || edgeType.equals("r") || edgeType.equals("t")) return this.prod.khung_cd;
                if (edgeType.equals("m")) return this.prod.dck;
                break;
            case DoorCell.HE_CS_TRUOT:
                if (edgeType.equals("l") || edgeType.equals("r")) return this.prod.khung_cst_dung;
                else if (edgeType.equals("t")) return this.prod.khung_cst_tren;
                else if (edgeType.equals("b")) return this.prod.khung_cst_duoi;
                break;

            case DoorCell.HE_CD_TRUOT:
                if (edgeType.equals("l") || edgeType.equals("r")) return this.prod.khung_cdt_dung;
                else if (edgeType.equals("t")) return this.prod.khung_cdt_tren;
                else if (edgeType.equals("b")) {
                    // The sliding door bottom gains 15 when cd_tr_3r is set. For example,
                    // khung_cdt_duoi 40 becomes 55.
                    float ofs = 0;
                    if (this.config.cd_tr_3r == 1) ofs = 15;
                    return this.prod.khung_cdt_duoi + ofs;
                }
                break;
            case DoorCell.HE_CD_XT:
                if (edgeType.equals("l") || edgeType.equals("r")) return this.prod.khung_xt_dung;
                else if (edgeType.equals("t")) return this.prod.khung_xt_tren;
                else if (edgeType.equals("b")) return this.prod.khung_xt_duoi;
                break;
            case DoorCell.HE_CS_NGOAI:
                if (edgeType.equals("l") || edgeType.equals("r") || edgeType.equals("t") || edgeType.equals("b"))
                    return this.prod.khung_cs;
                if (edgeType.equals("m")) return this.prod.dck_cs;
                break;
            case DoorCell.HE_CTQ_NGOAI:
            case DoorCell.HE_CTQ_TRONG:
                if (edgeType.equals("l") || edgeType.equals("r")) return this.prod.khung_ctq_dung;
                if (edgeType.equals("t")) return this.prod.khung_ctq_ngang;
                break;
            case DoorCell.HE_VACH:
            case DoorCell.HE_VOM_VACH:
                // Glass walls add kc_mq to the frame offset, and twice kc_mq for a mullion, which
                // has glass on both faces.
                if (edgeType.equals("l") || edgeType.equals("r") || edgeType.equals("t") || edgeType.equals("b"))
                    return this.prod.khung_v_ra_chuyen + this.prod.kc_mq;
                if (edgeType.equals("m")) return this.prod.dcv_ra_chuyen + this.prod.kc_mq * 2;
                break;
        }

        return 0f;
    }
}
