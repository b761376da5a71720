/*
 * Builds closed outlines made of one circular arc and straight lines. Each static factory
 * intersects a circle, centred on anchor.point with radius anchor.offset, with one or more edges,
 * finds the corners where edges cross, and records an arc followed by lines as Segment objects
 * tagged with a numeric type. A factory returns null when any intersection helper returns null.
 * Later, layoutShape takes a DrawContext, transforms the stored segments and uses the type to
 * choose an arc-chord, arc-wedge or arc-fill path builder, storing the result in outline.
 */
package drawing;

import android.graphics.Paint;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.graphics.Segment;

import app.door.layout.GeometryUtils;
import app.door.layout.SegmentPaths;
import geometry.Edge;

public class SegmentShape {
    /**
     * Set only by layoutShape; stays null until then, and also when segments are empty or the type
     * matches no builder.
     */
    public Label outline;
    @Expose
    public String name;
    /**
     * The constructor stores the caller's list reference, so later changes to that list are seen
     * here.
     */
    public List<Segment> segments = new ArrayList<>();;
    @Expose
    public String title;
    public Label overlay;
    @Expose
    public int type;

    public SegmentShape(String shapeName, int type, String t, List<Segment> shapeEdges) {
        name = shapeName;
        this.type = type;
        title = t;
        segments = shapeEdges;
    }

    /**
     * Mirrored
     */
    public static SegmentShape createTypeOneMirrored(String name, String t, Anchor anchor, Edge edge1, Edge edge2) {
        List<Segment> segments = new ArrayList<>();
        float a1, a2;
        Point2D vertex;
        // points1 comes from edge2 and points2 from edge1, so dp1 lies on edge2 and dp2 on edge1;
        // the outline is the arc, then dp2 to the edges' crossing, then back to dp1.
        Point2D[] points1 = GeometryUtils.circleLineIntersections(edge2, anchor.point, anchor.offset);
        Point2D[] points2 = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        vertex = GeometryUtils.intersectLines(edge1, edge2);
        if (points1 != null && points2 != null && vertex != null) {
            // The mirrored form takes the second intersection on edge2 and the first on edge1.
            Point2D dp1 = points1[1];
            Point2D dp2 = points2[0];
            // Negating the x difference mirrors the angle of a point left of the anchor, and 180
            // minus it restores the true direction: anchor (0,0) and dp1 (-1,1) give atan(1/1) =
            // 45 and an arc end at 135 degrees. atan alone only spans -90 to 90.
            a1 = (float) (Math.atan((dp1.y - anchor.point.y) / (anchor.point.x - dp1.x)) * 180.0 / Math.PI);
            a2 = (float) (Math.atan((dp2.y - anchor.point.y) / (anchor.point.x - dp2.x)) * 180.0 / Math.PI);
            segments.add(Segment.newArc(anchor.point, anchor.offset, 180 - a1, 180 - a2));
            segments.add(Segment.newLine(dp2, vertex));
            segments.add(Segment.newLine(vertex, dp1));
            return new SegmentShape(name, 1, t, segments);
        }
        // Reached when any intersection helper returned null; no partial shape is built.
        return null;
    }

    /**
     * Mirrored
     */
    public static SegmentShape createTypeThreeMirrored(String name, String t, Anchor anchor, Edge edge1, Edge edge2) {
        List<Segment> segments = new ArrayList<>();
        float a1, a2;
        Point2D vertex;
        Point2D[] points1 = GeometryUtils.circleLineIntersections(edge2, anchor.point, anchor.offset);
        Point2D[] points2 = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        vertex = GeometryUtils.intersectLines(edge1, edge2);
        if (points1 != null && points2 != null && vertex != null) {
            // Same construction as createTypeOneMirrored, except that dp2 is the second
            // intersection on edge1 and the shape is tagged type 3.
            Point2D dp1 = points1[1];
            Point2D dp2 = points2[1];
            a1 = (float) (Math.atan((dp1.y - anchor.point.y) / (anchor.point.x - dp1.x)) * 180.0 / Math.PI);
            a2 = (float) (Math.atan((dp2.y - anchor.point.y) / (anchor.point.x - dp2.x)) * 180.0 / Math.PI);
            segments.add(Segment.newArc(anchor.point, anchor.offset, 180 - a1, 180 - a2));
            segments.add(Segment.newLine(dp2, vertex));
            segments.add(Segment.newLine(vertex, dp1));
            return new SegmentShape(name, 3, t, segments);
        }
        return null;
    }

    /**
     * Mirrored
     */
    public static SegmentShape createTypeFiveMirrored(String name, String t, Anchor anchor, Edge edge1, Edge edge2, Edge edge3) {
        List<Segment> segments = new ArrayList<>();
        float a1, a2;
        Point2D vertex12;
        Point2D vertex32;
        // points1 comes from edge3 and points2 from edge1; edge2 only supplies the two corners
        // where it crosses edge1 and edge3.
        Point2D[] points1 = GeometryUtils.circleLineIntersections(edge3, anchor.point, anchor.offset);
        Point2D[] points2 = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        vertex12 = GeometryUtils.intersectLines(edge1, edge2);
        vertex32 = GeometryUtils.intersectLines(edge3, edge2);
        // All four results must be non-null, because each one becomes an endpoint of a segment in
        // the closed path.
        if (points1 != null && points2 != null && vertex12 != null && vertex32 != null) {
            Point2D dp1 = points1[1];
            Point2D dp2 = points2[0];
            a1 = (float) (Math.atan((dp1.y - anchor.point.y) / (anchor.point.x - dp1.x)) * 180.0 / Math.PI);
            a2 = (float) (Math.atan((dp2.y - anchor.point.y) / (anchor.point.x - dp2.x)) * 180.0 / Math.PI);

            // Closed path: the arc between the two circle points, then along edge1 to vertex12,
            // along edge2 to vertex32, and along edge3 back to dp1.
            segments.add(Segment.newArc(anchor.point, anchor.offset, 180 - a1, 180 - a2));
            segments.add(Segment.newLine(dp2, vertex12));
            segments.add(Segment.newLine(vertex12, vertex32));
            segments.add(Segment.newLine(vertex32, dp1));
            return new SegmentShape(name, 5, t, segments);
        }
        return null;
    }

    /**
     * Unmirrored form: both points are first intersections and the angles come straight from atan,
     * which gives the true direction for points right of the anchor, e.g. anchor (0,0) and dp1
     * (1,1) give 45 degrees.
     */
    public static SegmentShape createTypeOne(String name, String t, Anchor anchor, Edge edge1, Edge edge2) {
        List<Segment> segments = new ArrayList<>();
        float a1, a2;
        Point2D vertex;
        Point2D[] points1 = GeometryUtils.circleLineIntersections(edge2, anchor.point, anchor.offset);
        Point2D[] points2 = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        vertex = GeometryUtils.intersectLines(edge1, edge2);
        if (points1 != null && points2 != null && vertex != null) {
            Point2D dp1 = points1[0];
            Point2D dp2 = points2[0];
            a1 = (float) (Math.atan((dp1.y - anchor.point.y) / (dp1.x - anchor.point.x)) * 180.0 / Math.PI);
            a2 = (float) (Math.atan((dp2.y - anchor.point.y) / (dp2.x - anchor.point.x)) * 180.0 / Math.PI);
            segments.add(Segment.newArc(anchor.point, anchor.offset, a1, a2));
            segments.add(Segment.newLine(dp2, vertex));
            segments.add(Segment.newLine(vertex, dp1));
            return new SegmentShape(name, 1, t, segments);
        }
        return null;
    }

    /**
     * Builds the same geometry as createTypeOne; only the tag 4 differs, and layoutShape still
     * sends it to arcChord.
     */
    public static SegmentShape createTypeFour(String name, String t, Anchor anchor, Edge edge1, Edge edge2) {
        List<Segment> segments = new ArrayList<>();
        float a1, a2;
        Point2D vertex;
        Point2D[] points1 = GeometryUtils.circleLineIntersections(edge2, anchor.point, anchor.offset);
        Point2D[] points2 = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        vertex = GeometryUtils.intersectLines(edge1, edge2);
        if (points1 != null && points2 != null && vertex != null) {
            Point2D dp1 = points1[0];
            Point2D dp2 = points2[0];
            a1 = (float) (Math.atan((dp1.y - anchor.point.y) / (dp1.x - anchor.point.x)) * 180.0 / Math.PI);
            a2 = (float) (Math.atan((dp2.y - anchor.point.y) / (dp2.x - anchor.point.x)) * 180.0 / Math.PI);
            segments.add(Segment.newArc(anchor.point, anchor.offset, a1, a2));
            segments.add(Segment.newLine(dp2, vertex));
            segments.add(Segment.newLine(vertex, dp1));
            return new SegmentShape(name, 4, t, segments);
        }
        return null;
    }

    /**
     * Unmirrored counterpart of createTypeFiveMirrored: first intersections on edge3 and edge1,
     * and raw atan angles used as the arc ends.
     */
    public static SegmentShape createTypeFive(String name, String t, Anchor anchor, Edge edge1, Edge edge2, Edge edge3) {
        List<Segment> segments = new ArrayList<>();
        float a1, a2;
        Point2D vertex12;
        Point2D vertex32;
        Point2D[] points1 = GeometryUtils.circleLineIntersections(edge3, anchor.point, anchor.offset);
        Point2D[] points2 = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        vertex12 = GeometryUtils.intersectLines(edge1, edge2);
        vertex32 = GeometryUtils.intersectLines(edge3, edge2);
        if (points1 != null && points2 != null && vertex12 != null && vertex32 != null) {
            Point2D dp1 = points1[0];
            Point2D dp2 = points2[0];
            a1 = (float) (Math.atan((dp1.y - anchor.point.y) / (dp1.x - anchor.point.x)) * 180.0 / Math.PI);
            a2 = (float) (Math.atan((dp2.y - anchor.point.y) / (dp2.x - anchor.point.x)) * 180.0 / Math.PI);

            segments.add(Segment.newArc(anchor.point, anchor.offset, a1, a2));
            segments.add(Segment.newLine(dp2, vertex12));
            segments.add(Segment.newLine(vertex12, vertex32));
            segments.add(Segment.newLine(vertex32, dp1));
            return new SegmentShape(name, 5, t, segments);
        }
        return null;
    }

    /**
     * Takes the second intersection on edge3 and the first on edge1, but measures only dp2's
     * angle.
     */
    public static SegmentShape createTypeSeven(String name, String t, Anchor anchor, Edge edge1, Edge edge2, Edge edge3) {
        List<Segment> segments = new ArrayList<>();
        float a;
        Point2D vertex12;
        Point2D vertex32;
        Point2D[] points32 = GeometryUtils.circleLineIntersections(edge3, anchor.point, anchor.offset);
        Point2D[] points12 = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        vertex12 = GeometryUtils.intersectLines(edge1, edge2);
        vertex32 = GeometryUtils.intersectLines(edge3, edge2);
        if (points32 != null && points12 != null && vertex12 != null && vertex32 != null) {
            Point2D dp1 = points32[1];
            Point2D dp2 = points12[0];
            a = (float) (Math.atan((dp2.y - anchor.point.y) / (dp2.x - anchor.point.x)) * 180.0 / Math.PI);

            // The arc runs from 180 - a to a, which is symmetric about the vertical through the
            // anchor: a = 30 gives 150 to 30 degrees. It therefore relies on dp1 mirroring dp2
            // about that vertical.
            segments.add(Segment.newArc(anchor.point, anchor.offset, 180 - a, a));
            segments.add(Segment.newLine(dp2, vertex12));
            segments.add(Segment.newLine(vertex12, vertex32));
            segments.add(Segment.newLine(vertex32, dp1));
            return new SegmentShape(name, 7, t, segments);
        }
        return null;
    }

    /**
     * Uses a single edge: both circle intersections with edge1, an arc measured from the first
     * one, and a straight chord from dp2 back to dp1.
     */
    public static SegmentShape createTypeEight(String name, String t, Anchor anchor, Edge edge1) {
        List<Segment> segments = new ArrayList<>();
        float a1;
        Point2D[] points = GeometryUtils.circleLineIntersections(edge1, anchor.point, anchor.offset);
        if (points != null) {
            Point2D dp1 = points[1];
            Point2D dp2 = points[0];
            a1 = (float) (Math.atan((dp2.y - anchor.point.y) / (dp2.x - anchor.point.x)) * 180.0 / Math.PI);
            // The same symmetric arc rule as createTypeSeven: a1 = 20 gives an arc from 160 to 20
            // degrees.
            segments.add(Segment.newArc(anchor.point, anchor.offset, 180 - a1, a1));
            segments.add(Segment.newLine(dp2, dp1));
            return new SegmentShape(name, 8, t, segments);
        }
        return null;
    }

    /**
     * Does not intersect the circle with any edge. The arc ends come from anchor.point.offset with
     * plus or minus anchor.offset on x and 0 on y, and edge1 and edge3 matter only where they
     * cross edge2.
     */
    public static SegmentShape createTypeNine(String name, String t, Anchor anchor, Edge edge1, Edge edge2, Edge edge3) {
        List<Segment> segments = new ArrayList<>();
        float a2;
        Point2D dp1 = anchor.point.offset(-anchor.offset, 0);
        Point2D dp2 = anchor.point.offset(anchor.offset, 0);
        Point2D vertex12;
        Point2D vertex32;
        vertex12 = GeometryUtils.intersectLines(edge1, edge2);
        vertex32 = GeometryUtils.intersectLines(edge3, edge2);

        // Names the three edges on the caller's Edge objects before the null check, so they are
        // labelled even when null is returned.
        edge1 .label("line12");
        edge2 .label("line23");
        edge3 .label("line30");

        if (dp1 != null && dp2 != null && vertex12 != null && vertex32 != null) {
            // a2 is taken from dp2 alone and mirrored as 180 - a2 for the arc start, as in
            // createTypeSeven.
            a2 = (float) (Math.atan((dp2.y - anchor.point.y) / (dp2.x - anchor.point.x)) * 180.0 / Math.PI);

            segments.add(Segment.newArc(anchor.point, anchor.offset, 180 - a2, a2));
            segments.add(Segment.newLine(dp2, vertex12));
            segments.add(Segment.newLine(vertex12, vertex32));
            segments.add(Segment.newLine(vertex32, dp1));
            return new SegmentShape(name, 9, t, segments);
        }
        return null;
    }

    /**
     * Builds a paint from preset 900 on every call, even when no outline is produced.
     */
    public void layoutShape (DrawContext drawContext) {
        Paint paint = PaintPresets.createPaint(900);
        if (segments != null && segments.size() > 0) {
            // Path builders receive the segments returned by drawContext.transformSegments, not
            // the stored list.
            ArrayList<Segment> lineBounds = drawContext.transformSegments(segments);
            // Types 1 to 4 go to arcChord, types 5, 6, 7 and 9 to arcWedge, and type 8 to arcFill.
            // The sets do not overlap, so at most one builder runs. Any other type leaves outline
            // as it was.
            if (type == 1 || type == 2 || type == 3 || type == 4) {
                outline = SegmentPaths.arcChord(name, paint, lineBounds);
            }
            if (type == 5 || type == 6 || type == 7 || type == 9) {
                outline = SegmentPaths.arcWedge(name, paint, lineBounds);
            }
            if (type == 8) {
                outline = SegmentPaths.arcFill(name, paint, lineBounds);
            }
        }
    }
}
