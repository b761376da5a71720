/*
 * Builds the drawable outline of one bar that runs from a base point to a circle given by center
 * and radius. It also builds two thinner border strips along the bar's sides, two glass lines
 * offset from its edges, and a cut-length label. State comes from the plain or JSON constructor.
 * create(DrawContext) then rebuilds the three model-space segment lists, turns each through
 * context.transformSegments into a hidden polygon Label, and sets cutLength and label. An angle of
 * exactly 90 takes a rectangular vertical path; any other angle intersects offset lines with the
 * circle through GeometryUtils.
 */
package vn.rensaza.rensaza_dowes.graphics;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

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
public class ArchMullion {
    @Expose
    public String id;
    /**
     * Direction of the bar's centre line in degrees; exactly 90 selects the vertical branch of
     * create, any other value the circle-intersection branch, with below 90 and above 90 picking
     * different intersection and offset indexes.
     */
    @Expose
    public float angle = 45f;
    @Expose
    public Point2D basePoint;
    /**
     * Together with radius, the circle the bar ends on; in the 90-degree branch only center.y +
     * radius is read, as the far end of the bar.
     */
    @Expose
    public Point2D center;
    @Expose
    public float radius;
    @Expose
    public float wo = 0; // Chiều rộng ngoài
    /**
     * In the 90-degree branch the full bar width, centred on basePoint.x; in the other branch the
     * distance from the centre line to the second border line.
     */
    @Expose
    public float wi = 0; // Chiều rộng trong
    /**
     * Width of each inner border strip, measured inward from a bar edge.
     */
    @Expose
    public float wb = 0; // Chiều rộng biên
    /**
     * Distance of each glass line from its bar edge.
     */
    @Expose
    public float gi = 0; // Hệ số chênh dài cánh kính
    /**
     * Overwritten by every create call, so a value read from JSON or set directly does not survive
     * create.
     */
    @Expose
    public float cutLength; // chiều dài cắt
    /**
     * create replaces this with cutLength formatted with zero as the second argument to
     * Util.formatNumber.
     */
    @Expose
    public String label;

    /**
     * Both glass lines are set only by create and stay null before it runs.
     */
    public Edge lineGlass1;
    public Edge lineGlass2;

    /**
     * Model-space outlines, cleared and refilled by each create call; the drawn Labels come from
     * transformed copies made by context.transformSegments.
     */
    public List<Segment> segmentsMain = new ArrayList<>();
    public List<Segment> segmentsSub1 = new ArrayList<>();
    public List<Segment> segmentsSub2 = new ArrayList<>();
    /**
     * Left unchanged by create when the angled branch cannot find all of its corner points, so it
     * may still hold the shape from an earlier call.
     */
    public Label graphicMain;
    public Label graphicSub1;
    public Label graphicSub2;
    public Label graphicLabel;
    public boolean showLabel = false;

    /**
     * label and cutLength are not set here; the Point2D arguments are stored by reference, not
     * copied.
     */
    public ArchMullion(String id,
                  Point2D basePoint,
                  float angle,
                  Point2D center,
                  float radius,
                  float wo,
                  float wi,
                  float wb,
                  float gi) {
        this.id = id;
        this.basePoint = basePoint;
        this.angle = angle;
        this.center = center;
        this.radius = radius;
        this.wo = wo;
        this.wi = wi;
        this.wb = wb;
        this.gi = gi;
    }

    /**
     * Missing numeric keys read as 0, apart from angle.
     */
    public ArchMullion(JSONObject object) {
        this.id = Util.getString(object, "id", null);
        this.basePoint = Util.getPoint(object, "basePoint");
        // A missing angle becomes 90, not the field default of 45, so such objects take the
        // vertical branch of create.
        this.angle = Util.getFloat(object, "angle", 90f);
        this.center = Util.getPoint(object, "center");
        this.radius = Util.getFloat(object, "radius", 0);

        this.wo = Util.getFloat(object, "wo", 0);
        this.wi = Util.getFloat(object, "wi", 0);
        this.wb = Util.getFloat(object, "wb", 0);

        this.gi = Util.getFloat(object, "gi", 0);

        this.label = Util.getString(object, "label", null);
    }

    /**
     * Passes the same basePoint and center references, so the copy shares those Point2D objects;
     * label, cutLength, the segment lists and the generated Labels are not carried over until
     * create runs on the copy.
     */
    @Override
    public ArchMullion clone() {
        return new ArchMullion(
                id,
                basePoint,
                angle,
                center,
                radius,
                wo,
                wi,
                wb,
                gi
        );
    }

    /**
     * Model-unit offset added to y before mapPoint. Used only in the 90-degree branch.
     */
    public static float LABEL_FROM_FRAME = 40f;

    /**
     * Must run before the graphics, glass lines, cutLength or label are read, and again after any
     * input field changes, since nothing recomputes them automatically.
     */
    public void create(DrawContext context) {
        // Clearing first keeps repeated calls from appending a second set of segments to the same
        // lists.
        this.segmentsMain.clear();
        this.segmentsSub1.clear();
        this.segmentsSub2.clear();
        Paint paint1 = PaintPresets.createPaint(410);
        Paint paint2 = PaintPresets.createPaint(400);

        // Exact float comparison: 89.999 or 90.001 falls into the circle-intersection branch.
        if (this.angle == 90f) {

            // Despite its name this holds a y coordinate, the top of the bar; vertY is its bottom
            // at the circle's lowest-y-plus-radius point.
            float vertX = this.basePoint.y;
            float vertY = this.center.y + this.radius;

            // Example: basePoint (500, 100), wi 60, center.y 600, radius 300 gives edges at x 470
            // and 530 running from y 100 to y 900.
            float lineTopA = this.basePoint.x - this.wi / 2f;
            float lineTopB = this.basePoint.x + this.wi / 2f;

            float lineBotA = lineTopA;
            float lineBotB = lineTopB;

            // With wb 10 the inner lines sit at x 480 and 520, so sub1 spans x 470 to 480 and sub2
            // spans x 520 to 530.
            float innerTopA = lineTopA + this.wb;
            float innerTopB = lineTopB - this.wb;

            Point2D baseTopA = new Point2D(lineTopA, vertX);
            Point2D baseTopB = new Point2D(lineTopB, vertX);

            Point2D baseBotA = new Point2D(lineBotA, vertY);
            Point2D baseBotB = new Point2D(lineBotB, vertY);

            Point2D baseTopAInner = new Point2D(innerTopA, vertX);
            Point2D baseBotAInner = new Point2D(innerTopA, vertY);

            Point2D baseTopBInner = new Point2D(innerTopB, vertX);
            Point2D baseBotBInner = new Point2D(innerTopB, vertY);

            // The four points form a closed loop, in order, for transformSegments.
            this.segmentsMain.add(Segment.newLine(baseTopA, baseBotA));
            this.segmentsMain.add(Segment.newLine(baseBotA, baseBotB));
            this.segmentsMain.add(Segment.newLine(baseBotB, baseTopB));
            this.segmentsMain.add(Segment.newLine(baseTopB, baseTopA));

            // The Label is built from transformed segments, while segmentsMain itself stays in
            // model units.
            ArrayList<Segment> path = context.transformSegments(segmentsMain);
            this.graphicMain = SegmentPaths.polygonShape(this.id + ".main", paint1, path);
            // All three shapes are created hidden, with paint1 as fill and paint2 as border.
            this.graphicMain.hidden = true;
            this.graphicMain.borderPaint = paint2;

            // Tao line trong
            this.segmentsSub1.add(Segment.newLine(baseTopA, baseBotA));
            this.segmentsSub1.add(Segment.newLine(baseBotA, baseBotAInner));
            this.segmentsSub1.add(Segment.newLine(baseBotAInner, baseTopAInner));
            this.segmentsSub1.add(Segment.newLine(baseTopAInner, baseTopA));

            // Mirror of sub1 on the right edge, walked in the same loop order so both close
            // properly.
            this.segmentsSub2.add(Segment.newLine(baseTopB, baseBotB));
            this.segmentsSub2.add(Segment.newLine(baseBotB, baseBotBInner));
            this.segmentsSub2.add(Segment.newLine(baseBotBInner, baseTopBInner));
            this.segmentsSub2.add(Segment.newLine(baseTopBInner, baseTopB));

            ArrayList<Segment> pathInner1 = context.transformSegments(segmentsSub1);
            this.graphicSub1 = SegmentPaths.polygonShape(this.id + ".sub1", paint1, pathInner1);
            this.graphicSub1.hidden = true;
            this.graphicSub1.borderPaint = paint2;

            ArrayList<Segment> pathInner2 = context.transformSegments(segmentsSub2);
            this.graphicSub2 = SegmentPaths.polygonShape(this.id + ".sub2", paint1, pathInner2);
            this.graphicSub2.hidden = true;
            this.graphicSub2.borderPaint = paint2;

            // Tinh cat canh
            this.cutLength = GeometryUtils.distance(baseTopA, baseBotA);
            this.label = Util.formatNumber(this.cutLength, 0);

            Path p;
            p = new Path();
            // Both label ends are shifted by LABEL_FROM_FRAME in model units before mapping, so
            // the label runs parallel to the left edge, offset from it.
            Point2D lb1 = context.mapPoint(baseTopA.offset(0, LABEL_FROM_FRAME));
            Point2D lb2 = context.mapPoint(baseBotA.offset(0, LABEL_FROM_FRAME));

            p.moveTo(lb1.x, lb1.y);
            p.lineTo(lb2.x, lb2.y);

            this.graphicLabel = new Label(this.id + ".lb", this.label, p, PaintPresets.createPaint(1100));

            // Tao line mo phong kinh
            this.lineGlass1 = Edge.between(baseTopA.offset(this.gi, 0), baseBotA.offset(this.gi, 0));
            // This line runs bottom to top, the reverse direction of lineGlass1.
            this.lineGlass2 = Edge.between(baseBotB.offset(-this.gi, 0), baseTopB.offset(-this.gi, 0));

        } else {
            //Đường kính đường tâm.
            Edge diameterLine = GeometryUtils.lineThroughPoint(this.basePoint, this.angle);

            //Đường kính hai đường biên.
            Edge[] lineWIs = GeometryUtils.offsetLines(diameterLine, (float) this.wi);
            // Stays null if offsetLines returns null, and then every later step using lineWI gets
            // null input.
            Edge lineWI = null;
            if (lineWIs != null) {
                lineWI = lineWIs[1];
            }

            // p1 comes from the centre line and p2 from lineWI; both use the same index so they
            // lie on the same side of the circle.
            Point2D[] intersectionBasePoint = GeometryUtils.circleLineIntersections(diameterLine, this.center, this.radius);
            Point2D[] intersectionP2 = GeometryUtils.circleLineIntersections(lineWI, this.center, this.radius);

            // Since 90 is handled above, index 0 here means angles below 90 and index 1 angles
            // above 90.
            int selectedIndex;
            if (this.angle <= 90f) {
                selectedIndex = 0;
            } else {
                selectedIndex = 1;
            }

            Point2D p1 = null;
            Point2D p2 = null;

            if (intersectionBasePoint != null) {
                p1 = intersectionBasePoint[selectedIndex];
            }

            if (intersectionP2 != null) {
                p2 = intersectionP2[selectedIndex];
            }

            // Line through basePoint at 180 degrees; it closes each polygon back to basePoint on
            // the base side.
            Edge reverseLine = GeometryUtils.lineThroughPoint(this.basePoint, 180f);
            Point2D p4 = GeometryUtils.intersectLines(reverseLine, lineWI);

            // If any corner is missing, segmentsMain stays empty and graphicMain is not rebuilt.
            if (this.basePoint != null && p1 != null && p2 != null && p4 != null) {
                {
                    this.segmentsMain.add(Segment.newLine(this.basePoint, p1));

                    this.segmentsMain.add(Segment.newLine(p1, p2));

                    this.segmentsMain.add(Segment.newLine(p2, p4));

                    this.segmentsMain.add(Segment.newLine(p4, this.basePoint));

                    ArrayList<Segment> path = context.transformSegments(segmentsMain);
                    this.graphicMain = SegmentPaths.polygonShape(this.id + ".main", paint1, path);
                    this.graphicMain.hidden = true;
                    this.graphicMain.borderPaint = paint2;
                }
            }

            // Chord across the bar's end at the circle; both inner strips are cut off where their
            // border lines meet it.
            Edge lineP1P2 = Edge.between(p1, p2);
            //Đường kính mũi tên
            Edge[] linesBasePointWB = GeometryUtils.offsetLines(diameterLine, (float) this.wb);
            // The centre line's wb offset uses index 1, the same index that gave lineWI, while
            // lineWI's wb offset uses index 0.
            Edge[] linesP2WB = GeometryUtils.offsetLines(lineWI, (float) this.wb);

            //Đường kính trong.
            Edge lineBasePointWB = linesBasePointWB[1];
            Edge lineP2WB = linesP2WB[0];

            // The first pair closes the sub1 strip on the centre-line side; the second pair closes
            // the sub2 strip on the lineWI side.
            Point2D intersectionReverseBasePointWI = GeometryUtils.intersectLines(reverseLine, lineBasePointWB);
            Point2D intersectionDiameterLineP1P2 = GeometryUtils.intersectLines(lineP1P2, lineBasePointWB);

            Point2D intersectionReverseP4WI = GeometryUtils.intersectLines(reverseLine, lineP2WB);
            Point2D intersectionDiameterLineP1P2WI = GeometryUtils.intersectLines(lineP1P2, lineP2WB);

            // Sub1 outline: basePoint to p1 along the centre line, along the chord to the inner
            // line, back along the inner line to reverseLine, then to basePoint.
            if (this.basePoint != null && p1 != null && intersectionReverseBasePointWI != null && intersectionDiameterLineP1P2 != null) {
                {
                    this.segmentsSub1.add(Segment.newLine(this.basePoint, p1));

                    this.segmentsSub1.add(Segment.newLine(p1, intersectionDiameterLineP1P2));

                    this.segmentsSub1.add(Segment.newLine(intersectionDiameterLineP1P2, intersectionReverseBasePointWI));

                    this.segmentsSub1.add(Segment.newLine(intersectionReverseBasePointWI, this.basePoint));

                    ArrayList<Segment> path = context.transformSegments(segmentsSub1);
                    this.graphicSub1 = SegmentPaths.polygonShape(this.id + ".sub1", paint1, path);
                    this.graphicSub1.hidden = true;
                    this.graphicSub1.borderPaint = paint2;
                }
            }

            // Sub2 outline follows the lineWI edge from p2 to p4, then runs inward along
            // reverseLine and back up the inner line to the chord.
            if (p2 != null && p4 != null && intersectionReverseP4WI != null && intersectionDiameterLineP1P2WI != null) {
                {
                    this.segmentsSub2.add(Segment.newLine(p2, p4));

                    this.segmentsSub2.add(Segment.newLine(p4, intersectionReverseP4WI));

                    this.segmentsSub2.add(Segment.newLine(intersectionReverseP4WI, intersectionDiameterLineP1P2WI));

                    this.segmentsSub2.add(Segment.newLine(intersectionDiameterLineP1P2WI, p2));

                    ArrayList<Segment> path = context.transformSegments(segmentsSub2);
                    this.graphicSub2 = SegmentPaths.polygonShape(this.id + ".sub2", paint1, path);
                    this.graphicSub2.hidden = true;
                    this.graphicSub2.borderPaint = paint2;
                }
            }

            // cutLength is reset to 0 here, so it stays 0 when the perpendicular or its foot
            // cannot be found.
            if (this.basePoint != null && p1 != null && p2 != null && diameterLine != null) {

                this.cutLength = 0;

                // Perpendicular to the centre line through p2; its foot p3 is where the far corner
                // of the chord projects onto the centre line.
                Edge line = GeometryUtils.perpendicularLine(diameterLine, p2, 90);

                if (line != null) {
                    Point2D p3 = GeometryUtils.intersectLines(diameterLine, line);

                    if (p3 != null) {
                        double k1 = GeometryUtils.distance(this.basePoint, p3);
                        double k2 = GeometryUtils.distance(this.basePoint, p1);

                        // The longer of the two lengths along the centre line wins; for example,
                        // basePoint-to-p1 700 and basePoint-to-p3 720 give 720.
                        this.cutLength = (float) Math.max(k1, k2);
                    }
                }

                this.label = Util.formatNumber(this.cutLength, 0);

                Path p;
                p = new Path();
                // Unlike the vertical branch, no LABEL_FROM_FRAME offset is applied, and the ends
                // swap when angle is above 90.
                Point2D lb1 = context.mapPoint(this.angle > 90 ? p1 : this.basePoint);
                Point2D lb2 = context.mapPoint(this.angle > 90 ? this.basePoint : p1);

                p.moveTo(lb1.x, lb1.y);
                p.lineTo(lb2.x, lb2.y);

                this.graphicLabel = new Label(this.id + ".lb", this.label, p, PaintPresets.createPaint(1100));
            }

            // The gi offsets use the same indexes as the wb offsets, diameterLine index 1 and
            // lineWI index 0, but which one becomes lineGlass1 swaps at 90 degrees.
            if (this.angle > 90) {
                Edge[] lns = GeometryUtils.offsetLines(lineWI, (float) this.gi);
                this.lineGlass1 = lns[0];

                lns = GeometryUtils.offsetLines(diameterLine, (float) this.gi);
                this.lineGlass2 = lns[1];
            } else {
                Edge[] lns = GeometryUtils.offsetLines(diameterLine, (float) this.gi);
                this.lineGlass1 = lns[1];

                lns = GeometryUtils.offsetLines(lineWI, (float) this.gi);
                this.lineGlass2 = lns[0];
            }
        }
    }

}
