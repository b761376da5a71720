/*
 * Builds the outline of a straight horizontal frame bar, either a bottom piece ("b") or a
 * horizontal mullion ("mh"), that spans x from startAt to endAt along baseLine. create(ctx) works
 * out four outer corners and four inner bead corners. Only when all eight exist does it fill
 * segmentsMain and segmentsSub1 with closed four-sided outlines, turn them into hidden polygon
 * Labels, and set the glass line, cutLength, label text and label path. For a bottom piece whose
 * cut edges are not both flat, the top corners lie on cutLeft and cutRight, so the bar's ends
 * follow those cuts.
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class ArchHorizontalFrame {
    @Expose
    public String id;

    @Expose
    public String type;

    /**
     * For a bottom piece with sloped cuts, 100 puts the bead's ends on the slanted sides and 200
     * insets them by wo at each end; any other value leaves the bead unset, so nothing is drawn.
     */
    @Expose
    public int archType;

    @Expose
    public float startAt;

    @Expose
    public float baseLine;

    @Expose
    public float endAt;

    @Expose
    public float wo = 0f;
    @Expose
    public float wi = 0f;
    @Expose
    public float wb = 0f;
    @Expose
    public float gi = 0f;
    /**
     * Used only by the mullion: the bead is shortened by tb at each end.
     */
    @Expose
    public float tb = 0f;

    @Expose
    public float cutLength = 0f;

    @Expose
    public String label;

    /**
     * Distance between the bar's top edge and its label baseline, before ctx maps it.
     */
    public static float LABEL_FROM_FRAME = 40f;

    public final static String TYPE_BOTTOM = "b";
    public final static String TYPE_MULLION_H = "mh";

    public Edge lineGlass;

    public Edge cutLeft;
    public Edge cutRight;

    /**
     * Rebuilt by create; both lists are cleared at the start of each call.
     */
    public List<Segment> segmentsMain = new ArrayList<>();
    public List<Segment> segmentsSub1 = new ArrayList<>();

    public Label graphicMain;
    public Label graphicSub1;
    public Label graphicLabel;

    public boolean showLabel = false;

    public ArchHorizontalFrame(String id, String type, int archType, float baseLine, float startAt, float endAt, float wo, float wi, float wb, float gi, float tb, Edge cutLeft, Edge cutRight) {
        this.id = id;
        this.type = type;
        this.archType = archType;
        this.startAt = startAt;
        this.endAt = endAt;
        this.baseLine = baseLine;

        this.wo = wo;
        this.wi = wi;
        this.wb = wb;
        this.gi = gi;
        this.tb = tb;

        this.cutLeft = cutLeft;
        this.cutRight = cutRight;
    }

    public ArchHorizontalFrame(JSONObject source) {
        this.id = Util.getString(source, "id", null);
        this.type = Util.getString(source, "type", null);

        this.startAt = Util.getFloat(source, "startAt", 0f);
        this.endAt = Util.getFloat(source, "endAt", 0f);
        this.baseLine = Util.getFloat(source, "baseLine", 0f);

        this.archType = Util.getInt(source, "archType", 100);
        this.wo = Util.getFloat(source, "wo", 0f);
        this.wi = Util.getFloat(source, "wi", 0f);
        this.wb = Util.getFloat(source, "wb", 0f);
        this.gi = Util.getFloat(source, "gi", 0f);
        this.tb = Util.getFloat(source, "tb", 0f);
        this.label = Util.getString(source, "label", null);
        this.cutLength = Util.getFloat(source, "cutLength", 0f);
    }

    public void create(DrawContext ctx) {
        segmentsMain.clear();
        segmentsSub1.clear();

        Paint polygonPaint = PaintPresets.createPaint(410);
        Paint strokePaint = PaintPresets.createPaint(400);

        // The type branches fill these corners; they stay null for any other type, and the check
        // before drawing then skips all output.
        Point2D slToD = null;
        Point2D elToD = null;
        Point2D srToU = null;
        Point2D erToU = null;

        Point2D slToD_i = null;
        Point2D elToD_i = null;
        Point2D srToU_i = null;
        Point2D erToU_i = null;

        if (type.equals(TYPE_MULLION_H)) {
            // The mullion is centred on baseline. Example: wo 60 and baseLine 1000 give edges at
            // 970 and 1030, and the bead runs from 1030 − wb up to 1030.
            float offsetAxis = wo / 2f;

            slToD = new Point2D(startAt, baseLine - offsetAxis);
            elToD = new Point2D(endAt, baseLine - offsetAxis);

            erToU = new Point2D(endAt, baseLine + offsetAxis);
            srToU = new Point2D(startAt, baseLine + offsetAxis);


            slToD_i = new Point2D(startAt + tb, (baseLine + offsetAxis) - wb);
            elToD_i = new Point2D(endAt - tb, (baseLine + offsetAxis) - wb);

            erToU_i = new Point2D(endAt - tb, baseLine + offsetAxis);
            srToU_i = new Point2D(startAt + tb, baseLine + offsetAxis);
        }

        if (type.equals(TYPE_BOTTOM)) {
            // A bottom piece rises wo above baseLine.
            float topLine = baseLine + wo;

            slToD = new Point2D(startAt, baseLine);
            elToD = new Point2D(endAt, baseLine);

            // When both cut edges have coeffA 0, the bar is a plain rectangle and the bead runs
            // its full length, wb below the top.
            boolean flat = cutLeft.coeffA == 0 && cutRight.coeffA == 0;

            if (flat) {
                erToU = new Point2D(elToD.x, topLine);
                srToU = new Point2D(slToD.x, topLine);

                slToD_i = new Point2D(slToD.x, topLine - wb);
                elToD_i = new Point2D(elToD.x, topLine - wb);

                erToU_i = new Point2D(elToD.x, topLine);
                srToU_i = new Point2D(srToU.x, topLine);
            } else {
                // The outer top corners are where the line wo above the base meets each cut edge.
                Edge topLineEdge = Edge.between(slToD.offset(0, wo), elToD.offset(0, wo));

                srToU = GeometryUtils.intersectLines(topLineEdge, cutLeft);
                erToU = GeometryUtils.intersectLines(topLineEdge, cutRight);

                if (archType == 100) {
                    // The bead's top is wb below the top corners, and its ends lie on the sides
                    // joining the bottom and top corners.
                    Edge topLineEdge_i = Edge.between(srToU.offset(0, -wb), erToU.offset(0, -wb));

                    Edge lToR = Edge.between(slToD, srToU);
                    Edge uToD = Edge.between(elToD, erToU);

                    slToD_i = GeometryUtils.intersectLines(topLineEdge_i, lToR);
                    elToD_i = GeometryUtils.intersectLines(topLineEdge_i, uToD);

                    srToU_i = srToU;
                    erToU_i = erToU;
                }

                if (archType == 200) {
                   slToD_i = new Point2D(slToD.x + (wo), topLine - wb);
                   elToD_i = new Point2D(elToD.x - (wo), topLine - wb);

                   srToU_i = new Point2D(slToD.x + (wo), topLine);
                   erToU_i = new Point2D(elToD.x - (wo), topLine);
                }
            }


        }

        // Drawing and sizing happen only when every corner is set.
        if (slToD != null && elToD != null && erToU != null && srToU != null
                && slToD_i != null && elToD_i != null && erToU_i != null && srToU_i != null) {

            segmentsMain.addAll(new ArrayList<>(Arrays.asList(
                    Segment.newLine(slToD, elToD),
                    Segment.newLine(elToD, erToU),
                    Segment.newLine(erToU, srToU),
                    Segment.newLine(srToU, slToD)
            )));

            segmentsSub1.addAll(new ArrayList<>(Arrays.asList(
                    Segment.newLine(slToD_i, elToD_i),
                    Segment.newLine(elToD_i, erToU_i),
                    Segment.newLine(erToU_i, srToU_i),
                    Segment.newLine(srToU_i, slToD_i)
            )));

            // The glass line runs gi below the top edge.
            lineGlass = Edge.between(srToU.offset(0, (-gi)), erToU.offset(0, (-gi)));

            graphicMain = SegmentPaths.polygonShape(id + ".main", polygonPaint, ctx.transformSegments(segmentsMain));
            graphicMain.hidden = true;
            graphicMain.borderPaint = strokePaint;

            graphicSub1 = SegmentPaths.polygonShape(id + ".sub1", polygonPaint, ctx.transformSegments(segmentsSub1));
            graphicSub1.hidden = true;
            graphicSub1.borderPaint = strokePaint;

            // Both base points share baseLine, so cutLength = endAt − startAt. Example: 100 to
            // 1300 gives 1200.
            cutLength = GeometryUtils.distance(slToD, elToD);
            label = Util.formatNumber(cutLength, 1);


            Path pathLB = new Path();

            // The label path runs along the top edge, LABEL_FROM_FRAME away from it, mapped to
            // view coordinates.
            Point2D vsLB = ctx.mapPoint(srToU.offset(0, LABEL_FROM_FRAME));
            Point2D veLB = ctx.mapPoint(erToU.offset(0, LABEL_FROM_FRAME));

            pathLB.moveTo(vsLB.x, vsLB.y);
            pathLB.lineTo(veLB.x, veLB.y);

            graphicLabel = new Label(id + ".lb", label, pathLB, PaintPresets.createPaint(1100));
        }
    }
}
