/*
 * Builds the drawable outline of an arched frame piece, either a band of arc ending in two cuts
 * (shape "c") or an arch with straight legs (shape "u"), from a centre, a radius, start and end
 * angles in degrees and several band thicknesses. Values come in through either constructor.
 * create(ctx) then rebuilds segmentsMain (the outer profile) and segmentsSub1 (the inner bead
 * band) and turns them into hidden Label shapes through SegmentPaths. It also sets the cut and
 * glass edges, the glass circle, width, height, arc length, cutLength and the label text and path.
 * The private createArcU is called only from the "u" branch, once for the outer profile and then
 * once for the bead, and each call fills different edge fields as a side effect.
 */
package vn.rensaza.rensaza_dowes.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.Anchor;
import drawing.DrawContext;
import drawing.Label;
import drawing.PaintPresets;
import drawing.Point2D;

import geometry.Edge;

import app.door.layout.GeometryUtils;
import app.door.layout.SegmentPaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class ArchFrame {
    public final static int TYPE_OUTER = 1;
    public final static int TYPE_MULLION = 2;

    public final static String SHAPE_C = "c";
    public final static String SHAPE_U = "u";

    /**
     * endsCut decides where a "c" shape is cut: CUT_HOR cuts along the line through the two outer
     * end points, while any other value moves that line by wo; only CUT_HOR adds the straight end
     * pieces hk to the length.
     */
    public final static int CUT_HOR = 0;
    public final static int CUT_CHAMFER = 1;

    /**
     * Distance from the top of the arch (center.y + radius) to the label baseline, in model units
     * before ctx maps it to the view.
     */
    public static float LABEL_FROM_FRAME = 40f;

    @Expose
    public String id;
    @Expose
    public String label;
    @Expose
    public int type;
    @Expose
    public String shape;
    @Expose
    public float radius = 0f;
    @Expose
    public Point2D center;
    /**
     * sa and ea are in degrees; the "c" arc-length formula in create uses only ea, so it is exact
     * only when sa = 180 − ea.
     */
    @Expose
    public float sa = 180f;
    @Expose
    public float ea = 0f;
    @Expose
    public int endsCut = CUT_CHAMFER;
    /**
     * How create uses these sizes: wi is the depth of the main profile inside radius, wo the
     * distance from radius to the bead, wb the bead thickness, gi the glass offset, and wd is
     * subtracted from wo for the end pieces of a horizontally cut "c".
     */
    @Expose
    public float wo = 0f;
    @Expose
    public float wi = 0f;
    @Expose
    public float wb = 0f;
    @Expose
    public float gi = 0f;
    @Expose
    public float wd = 0f;
    /**
     * Leg length below the arch for "u"; the bead legs are shorter by beadFromBottom, never going
     * below zero.
     */
    @Expose
    public float heightFoot = 0f;
    @Expose
    public float beadFromBottom = 0f;
    /**
     * Added once per end, so cutLength grows by 2·extend and the label shows "+" followed by
     * 2·extend.
     */
    @Expose
    public float extend = 0f;

    /**
     * Results of create; a value read from JSON is overwritten when create runs for shape "c" or
     * "u".
     */
    @Expose
    public float cutLength = 0f;
    @Expose
    public float width = 0f;
    @Expose
    public float height = 0f;
    /**
     * For "c" these are the end cuts from each outer end point to the inner circle; for "u" they
     * are the bottom edges of the two legs.
     */
    public Edge cutLeft;
    public Edge cutRight;
    /**
     * Set only for "u", by the bead call of createArcU.
     */
    public Edge lineGlass1;
    public Edge lineGlass2;
    public Anchor circleGlass;

    /**
     * Reused across calls; each shape branch clears both lists first, so calling create again does
     * not pile up old segments.
     */
    private List<Segment> segmentsMain = new ArrayList<>();
    private List<Segment> segmentsSub1 = new ArrayList<>();

    public Label graphicMain;
    public Label graphicSub1;
    public Label graphicLabel;
    public Label graphicBound;

    public boolean showLabel = false;

    /**
     * cutLength, width, height and label stay at their defaults until create runs.
     */
    public ArchFrame(String id, int type, String shape, Point2D center, float radius, float sa, float ea, int endsCut, float wo, float wi, float wb, float gi, float wd, float heightFoot, float beadFromBottom, float extend) {
        this.id = id;
        this.type = type;
        this.shape = shape;
        this.center = center;

        this.radius = radius;
        this.sa = sa;
        this.ea = ea;
        this.endsCut = endsCut;
        this.wo = wo;
        this.wi = wi;
        this.wb = wb;
        this.gi = gi;
        this.wd = wd;
        this.heightFoot = heightFoot;
        this.beadFromBottom = beadFromBottom;
        this.extend = extend;
    }

    /**
     * A missing "sa" reads as 180 here, matching the field initialiser; a missing "endsCut"
     * falls back to CUT_CHAMFER.
     */
    public ArchFrame(JSONObject source) {
        this.id = Util.getString(source, "id", null);
        this.type = Util.getInt(source, "type", 0);
        this.shape = Util.getString(source, "shape", null);
        this.center = Util.getPoint(source, "c");

        this.radius = Util.getFloat(source, "r", 0f);
        this.sa = Util.getFloat(source, "sa", 180f);
        this.ea = Util.getFloat(source, "ea", 0f);
        this.endsCut = Util.getInt(source, "endsCut", CUT_CHAMFER);
        this.wo = Util.getFloat(source, "wo", 0f);
        this.wi = Util.getFloat(source, "wi", 0f);
        this.wb = Util.getFloat(source, "wb", 0f);
        this.gi = Util.getFloat(source, "gi", 0f);
        this.wd = Util.getFloat(source, "wd", 0f);
        this.heightFoot = Util.getFloat(source, "heightFoot", 0f);
        this.beadFromBottom = Util.getFloat(source, "beadFromBottom", 0f);
        this.extend = Util.getFloat(source, "extend", 0f);
        this.cutLength = Util.getFloat(source, "cutLength", 0f);

        this.label = Util.getString(source, "label", null);
    }

    /**
     * Builds one U outline as eight pieces in order: the outer arc, down the leg at its end point,
     * across the bottom, up the inner leg, the inner arc, then the same on the start side. Leg
     * bottoms sit footHeight below the outer arc's start point. A cut value of 45 raises the inner
     * bottom corner, making a slanted bottom edge, and any other value (callers pass 90) keeps it
     * level. With glass true it sets lineGlass1/2, otherwise cutLeft/cutRight.
     */
    private ArrayList<Segment> createArcU(boolean glass, float rOut, float rin, float footHeight, float startAngle, float endAngle, int leftCut, int rightCut) {
        ArrayList<Segment> segments = new ArrayList<>();

        Segment outside = Segment.newArc(center, rOut, startAngle, endAngle);
        Segment inside = Segment.newArc(center, rin, startAngle, endAngle);

        Point2D outStart = outside.startPoint();
        Point2D outEnd = outside.endPoint();

        Point2D inStart = inside.startPoint();
        Point2D inEnd = inside.endPoint();

        // Both legs end at this one level, taken from the outer start point, even if the outer end
        // point sits at a different y.
        float height = outStart.y - footHeight;

        // Example: rOut 500 and rin 440 lift the inner corner 60 above the outer one, giving the
        // slanted bottom.
        float distanceLeft = leftCut == 45 ? (rOut - rin) : 0;
        float distanceRight = rightCut == 45 ? (rOut - rin) : 0;

        Point2D bottomOutStart = new Point2D(outStart.x, height);
        Point2D bottomInStart = new Point2D(inStart.x, (height + distanceLeft));
        Point2D bottomInEnd = new Point2D(inEnd.x, (height + distanceRight));
        Point2D bottomOutEnd = new Point2D(outEnd.x, height);

        segments.add(outside);
        segments.add(Segment.newLine(outEnd, bottomOutEnd));
        segments.add(Segment.newLine(bottomOutEnd, bottomInEnd));
        segments.add(Segment.newLine(bottomInEnd, inEnd));
        segments.add(inside);
        segments.add(Segment.newLine(inStart, bottomInStart));
        segments.add(Segment.newLine(bottomInStart, bottomOutStart));
        segments.add(Segment.newLine(bottomOutStart, outStart));

        if (glass) {
            // Glass lines run along the inner face of each leg, moved gi in x: the start-side line
            // toward −x and the end-side line toward +x.
            lineGlass1 = Edge.between(bottomInStart.offset((-gi), 0), inStart.offset(-gi, 0));
            lineGlass2 = Edge.between(bottomInEnd.offset(gi, 0), inEnd.offset(gi, 0));

            lineGlass1.label("lineGlass1");
            lineGlass2.label("lineGlass2");
        }


        // Only the outer-profile call sets the cut edges; the later bead call (glass true) leaves
        // them unchanged.
        if (!glass) {
            cutLeft = Edge.between(bottomOutStart, bottomInStart);
            cutRight = Edge.between(bottomInEnd, bottomOutEnd);
        }


        return segments;
    }

    /**
     * Computes the geometry for shape "c" or "u", then the parts both shapes share: the glass
     * circle, size, label text, label path and bound label.
     */
    public void create(DrawContext ctx) {
        RectF boundLabelRect = null;
        float currentRadius = this.radius;
        float arcLength = 0;

        float startAngle = this.sa;
        float endAngle = this.ea;

        Paint fillPaint = PaintPresets.createPaint(410);
        Paint strokePaint = PaintPresets.createPaint(400);

        if (shape.equals(SHAPE_C)) {
            segmentsMain.clear();
            segmentsSub1.clear();

            Segment outside = Segment.newArc(center, this.radius, startAngle, endAngle);
            Segment inside = Segment.newArc(center, (this.radius - wi), startAngle, endAngle);

            Point2D outStart = outside.startPoint();
            Point2D outEnd = outside.endPoint();

            // The rectangle spans the two end points in x and runs from the arch top (center.y +
            // radius) to the lower of the two end points.
            boundLabelRect = new RectF(outStart.x, (center.y + this.radius), outEnd.x, Math.min(outStart.y, outEnd.y));

            float viewCut = endsCut == CUT_HOR ? 0 : wo;
            Edge outCutLine = Edge.between(outStart.offset(0, viewCut), outEnd.offset(0, viewCut));
            // The line through the outer end points, moved by viewCut, meets the inner circle; as
            // the segments below use them, xIn1 is on the outEnd side and xIn2 on the outStart
            // side.
            Point2D[] pList = GeometryUtils.circleLineIntersections(outCutLine, center, (this.radius - wi));

            Point2D xIn1 = pList != null ? pList[0] : null;
            Point2D xIn2 = pList != null ? pList[1] : null;

            if (xIn1 != null && xIn2 != null) {
                // The inner arc is trimmed to where the cut meets it: the angle comes from
                // atan(dy/dx) at xIn2 and is mirrored to 180 − ea. Example: dy 300 and dx 300 give
                // 45°, so the arc runs from 135° to 45°.
                inside.ea = (float) ((Math.atan((xIn2.y - center.y) / (center.x - xIn2.x)) * 180) / Math.PI);
                inside.sa = 180 - inside.ea;

                // The main profile goes along the outer arc, down the end cut to xIn1, along the
                // inner arc, then up the start cut back to outStart.
                segmentsMain.add(outside);
                segmentsMain.add(Segment.newLine(outEnd, xIn1));
                segmentsMain.add(inside);
                segmentsMain.add(Segment.newLine(xIn2, outStart));

                graphicMain = SegmentPaths.arcBand(id + ".main", fillPaint, ctx.transformSegments(segmentsMain));
                graphicMain.hidden = true;
                graphicMain.borderPaint = strokePaint;
            }

            // The bead band lies between radius − wo and radius − wo + wb and is bounded by the
            // same two cut lines; n1 and n4 lie on the start-side cut, n2 and n3 on the end-side
            // cut.
            if (xIn1 != null && xIn2 != null) {
                Edge mainCutLeft = Edge.between(outStart, xIn2);
                Edge mainCutRight = Edge.between(outEnd, xIn1);

                float intoRadius = this.radius - wo;
                Segment outArc1 = Segment.newArc(center, intoRadius + wb, startAngle, endAngle);
                Segment outArc2 = Segment.newArc(center, intoRadius, startAngle, endAngle);

                Point2D[] pList1 = GeometryUtils.circleLineIntersections(mainCutLeft, center, (intoRadius + wb));
                Point2D[] pList2 = GeometryUtils.circleLineIntersections(mainCutRight, center, (intoRadius + wb));

                Point2D n1 = pList1 != null ? pList1[1] : null;
                Point2D n2 = pList2 != null ? pList2[0] : null;

                Point2D[] pList3 = GeometryUtils.circleLineIntersections(mainCutRight, center, intoRadius);
                Point2D[] pList4 = GeometryUtils.circleLineIntersections(mainCutLeft, center, intoRadius);

                Point2D n3 = pList3 != null ? pList3[0] : null;
                Point2D n4 = pList4 != null ? pList4[1] : null;

                if (n1 != null && n2 != null && n3 != null && n4 != null) {
                    // The angles at n1 and n4 set both bead arcs symmetric about the vertical
                    // through center, like the inner arc.
                    float outAngle1 = (float) ((Math.atan((n1.y - center.y) / (center.x - n1.x)) * 180) / Math.PI);
                    float outAngle2 = (float) ((Math.atan((n4.y - center.y) / (center.x - n4.x)) * 180) / Math.PI);

                    outArc1.ea = outAngle1;
                    outArc1.sa = (180 - outAngle1);

                    outArc2.ea = outAngle2;
                    outArc2.sa = (180 - outAngle2);

                    segmentsSub1.add(outArc1);
                    segmentsSub1.add(Segment.newLine(n2, n3));
                    segmentsSub1.add(outArc2);
                    segmentsSub1.add(Segment.newLine(n4, n1));

                    graphicSub1 = SegmentPaths.arcBand(id + ".sub1", fillPaint, ctx.transformSegments(segmentsSub1));
                    graphicSub1.hidden = true;
                    graphicSub1.borderPaint = strokePaint;
                }
            }

            // Straight end pieces exist only for horizontal cuts: hk = (wo − wd)/cos(ea). Example:
            // wo 60, wd 20 and ea 0 give hk 40, which adds 80 to the length.
            float hk = 0f;

            if (shape.equals(SHAPE_C) && endsCut == CUT_HOR) {
                hk = (float) ((wo - wd) / Math.cos((Math.PI * ea) / 180));
            }

            // swept angle in degrees converted to arc length, plus both straight end pieces
            arcLength = (float) ((180f - endAngle * 2f) * (Math.PI / 180) * currentRadius + hk * 2f);
            // Example: radius 1000, ea 0 and hk 0 give a 180° sweep, so π·1000 ≈ 3141.6; with
            // extend 50, cutLength ≈ 3241.6.
            cutLength = arcLength + extend * 2;

            // These may be negative here; the shared block after both branches replaces them with
            // absolute values.
            width = boundLabelRect.width();
            height = boundLabelRect.height();

            // These are the same lines as the main profile's end cuts.
            cutLeft = Edge.between(outStart, xIn2);
            cutRight = Edge.between(outEnd, xIn1);
        }

        if (shape.equals(SHAPE_U)) {
            segmentsMain.clear();
            segmentsSub1.clear();

            // The outer profile is wi deep, its legs are heightFoot long, and both leg ends are
            // slanted (45).
            ArrayList<Segment> outList = createArcU(false, currentRadius, currentRadius - wi, heightFoot, startAngle, endAngle, 45, 45);

            if (outList != null) {
                segmentsMain.addAll(outList);

                graphicMain = SegmentPaths.bridgeShape(id + ".main", fillPaint, ctx.transformSegments(segmentsMain));
                graphicMain.hidden = true;
                graphicMain.borderPaint = strokePaint;
            }

            //--- inside

            float heightIn = Math.max(0, heightFoot - beadFromBottom);
            // The bead starts wo inside the radius, is wb thick and has square (90) leg ends.
            float rIn = currentRadius - wo;
            float rOut = rIn + wb;
            ArrayList<Segment> inList = createArcU(true, rOut, rIn, heightIn, startAngle, endAngle, 90, 90);

            if (inList != null) {
                segmentsSub1.addAll(inList);

                graphicSub1 = SegmentPaths.bridgeShape(id + ".sub", fillPaint, ctx.transformSegments(segmentsSub1));
                graphicSub1.hidden = true;
                graphicSub1.borderPaint = strokePaint;
            }

            // The rectangle runs from the arch top down to the leg bottoms. Example: radius 500
            // and heightFoot 800 give width 1000 and height 1300.
            boundLabelRect = new RectF(center.x - radius, center.y + radius, center.x + radius, center.y - heightFoot);

            width = Math.abs(boundLabelRect.width());
            height = Math.abs(boundLabelRect.height());

            // Half circle plus two legs: radius 500 and heightFoot 800 give 1570.8 + 1600 =
            // 3170.8.
            arcLength = (float) (Math.PI * currentRadius + (float) 2 * heightFoot);
            cutLength = (arcLength + extend * 2);
        }

        // create circle glass for 'c' & 'u' shape
        circleGlass = new Anchor(center, (this.radius - wo + gi));

        // Absolute values are needed because the rectangle's top is given a larger y than its
        // bottom.
        if (boundLabelRect != null) {
            width = Math.abs(boundLabelRect.width());
            height = Math.abs(boundLabelRect.height());
        }

        String extendLabel = "+" + Util.formatNumber(extend * 2, 0);
        String wxh = ", WxH = ".concat(Util.formatNumber(width, 0)).concat("x").concat(Util.formatNumber(height, 0));

        // Only "c" appends the width × height part to the label.
        wxh = shape.equals(SHAPE_C) ? wxh : "";

        label = "L=".concat(Util.formatNumber(arcLength, 0)).concat(extendLabel)
                .concat(" - R=").concat(Util.formatNumber(currentRadius, 0))
                .concat(wxh);


        // The label baseline crosses the full diameter, LABEL_FROM_FRAME beyond the arch top, and
        // is mapped to view coordinates.
        Point2D sLB = new Point2D(center.x - currentRadius, center.y + currentRadius);
        Point2D eLB = new Point2D(center.x + currentRadius, center.y + currentRadius);

        Path pathLB = new Path();

        Point2D vsLB = ctx.mapPoint(sLB.offset(0, LABEL_FROM_FRAME));
        Point2D veLB = ctx.mapPoint(eLB.offset(0, LABEL_FROM_FRAME));

        pathLB.moveTo(vsLB.x, vsLB.y);
        pathLB.lineTo(veLB.x, veLB.y);

        graphicLabel = new Label(id + ".lb", label, pathLB, PaintPresets.createPaint(1100));
        // The bound label draws the bounding rectangle mapped to view coordinates.
        graphicBound = new Label(id + ".bound", ctx.mapRect(boundLabelRect), 0, fillPaint);
    }
}
