/*
 * Builds closed Android Path outlines from lists of Segment objects and wraps each in a Label with
 * the given name and paint. Arc segments are flattened into polylines by sweepPoints using a fixed
 * angular step. Each builder then joins those samples and chosen segment end points in a set order
 * by list index and closes the path. arcBand and bridgeShape return null when the list is too
 * short, polygonShape returns an empty path, and the other builders index the list directly
 * without checking its size.
 */
package app.door.layout;

import android.graphics.Paint;
import android.graphics.Path;

import drawing.Label;
import drawing.Point2D;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.graphics.Segment;

public class SegmentPaths {
    /** Angular step in degrees used when sampling arcs */
    private static final float ARC_SWEEP_STEP = 2f;

    // ---------------------------------------------------------------------------
    // Arc sweep sampling — walk from the start angle to the end angle in fixed steps
    // ---------------------------------------------------------------------------

    public static ArrayList<Point2D> sweepPoints(Segment arc, float stepDegrees) {
        // Samples run from the start angle downward, i.e. clockwise in math terms, and the y
        // offset is subtracted from cy to suit screen coordinates where y grows downward.
        ArrayList<Point2D> pts = new ArrayList<>();
        // At least one step is taken so even a tiny or non-positive sweep yields two points; e.g.
        // sweep 45 with step 2 gives round(22.5) = 23 steps and 24 points.
        int count = Math.max(1, Math.round(arc.sweep() / stepDegrees));
        float r = arc.r;
        float startAngle = arc.sa;
        float endAngle = arc.ea;
        for (int i = 0; i <= count; ++i) {
            float angle = startAngle - i * stepDegrees;
            // The last sample is snapped to the end angle, so rounding of count never leaves the
            // arc short of or past its end.
            if (i == count) angle = endAngle;
            float x, y;
            x = (float) (r * Math.cos(Math.PI * angle / 180));
            y = (float) (r * Math.sin(Math.PI * angle / 180));
            pts.add(new Point2D(arc.cx + x, arc.cy - y));
        }
        return pts;
    }

    // ---------------------------------------------------------------------------
    // Process arc segments
    // ---------------------------------------------------------------------------

    public static Label arcBand(String name, Paint paint, ArrayList<Segment> segments) {
        // Only segments 0 (outer arc) and 2 (inner arc) are read, yet four are required; shorter
        // lists give null rather than a label.
        if (segments.size() >= 4) {
            Segment outer = segments.get(0);
            Segment inner = segments.get(2);

            ArrayList<Point2D> outerPts = sweepPoints(outer, ARC_SWEEP_STEP);
            ArrayList<Point2D> innerPts = sweepPoints(inner, ARC_SWEEP_STEP);

            Point2D outerStart = outerPts.get(0);
            // The inner arc is walked from its end back to its start, so the band outline goes out
            // along one arc and returns along the other without crossing.
            Point2D innerEnd = innerPts.get(innerPts.size() - 1);

            Path path = new Path();
            // Outer arc: start -> end
            path.moveTo(outerStart.x, outerStart.y);
            for (int i = 1; i < outerPts.size(); ++i) {
                Point2D pt = outerPts.get(i);
                path.lineTo(pt.x, pt.y);
            }
            // Reversed inner arc: outer-end -> inner-end -> inner-start
            path.lineTo(innerEnd.x, innerEnd.y);
            // Starting at size-2 skips the inner end point, which the line just above has already
            // reached.
            for (int i = innerPts.size() - 2; i >= 0; --i) {
                Point2D pt = innerPts.get(i);
                path.lineTo(pt.x, pt.y);
            }

            // Closing joins the inner arc start back to the outer arc start, forming the band's
            // second side.
            path.close();

            return new Label(name, path, paint);
        }
        return null;
    }

    /**
     * Expects at least two segments: an arc at index 0 and a line at index 1 whose end point
     * finishes the shape.
     */
    public static Label arcChord(String name, Paint paint, ArrayList<Segment> segments) {
        Segment arc = segments.get(0);
        Segment line = segments.get(1);

        ArrayList<Point2D> pts = sweepPoints(arc, ARC_SWEEP_STEP);
        Point2D pieStart = pts.get(0);
        Point2D arcEnd = new Point2D(line.ex, line.ey);

        Path path = new Path();
        path.moveTo(pieStart.x, pieStart.y);
        for (int i = 1; i < pts.size(); ++i) {
            Point2D pt = pts.get(i);
            path.lineTo(pt.x, pt.y);
        }
        path.lineTo(arcEnd.x, arcEnd.y);
        // Closing draws a straight edge from the line's end back to the first arc sample.
        path.close();

        return new Label(name, path, paint);
    }

    /**
     * Expects at least three segments; index 1 is not read, and both ends of segment 2 are added
     * after the arc before the path closes back to the arc start.
     */
    public static Label arcWedge(String name, Paint paint, ArrayList<Segment> segments) {
        Segment arc = segments.get(0);
        Segment seg2 = segments.get(2);

        ArrayList<Point2D> pts = sweepPoints(arc, ARC_SWEEP_STEP);
        Point2D pieStart = pts.get(0);
        Point2D seg2Start = new Point2D(seg2.sx, seg2.sy);
        Point2D seg2End = new Point2D(seg2.ex, seg2.ey);

        Path path = new Path();
        path.moveTo(pieStart.x, pieStart.y);
        for (int i = 1; i < pts.size(); ++i) {
            Point2D pt = pts.get(i);
            path.lineTo(pt.x, pt.y);
        }
        path.lineTo(seg2Start.x, seg2Start.y);
        path.lineTo(seg2End.x, seg2End.y);
        path.close();

        return new Label(name, path, paint);
    }

    public static Label bridgeShape(String name, Paint paint, ArrayList<Segment> segments) {
        // Needs at least 8 segments:
        //   [0] outer arc
        //   [1], [2] lines whose end points follow the outer arc
        //   [4] inner arc
        //   [5], [6] lines whose end points follow the inner arc
        //   [3] and [7] are not used for the fill polygon
        if (segments.size() >= 8) {
            Segment outerArc = segments.get(0);
            Segment jambStart = segments.get(1);
            Segment jambEnd = segments.get(2);
            Segment headerArc = segments.get(3);
            Segment innerArc = segments.get(4);
            Segment sillStart = segments.get(5);
            Segment sillEnd = segments.get(6);
            Segment sillArc = segments.get(7);

            ArrayList<Point2D> outerArcPts = sweepPoints(outerArc, ARC_SWEEP_STEP);
            ArrayList<Point2D> innerArcPts = sweepPoints(innerArc, ARC_SWEEP_STEP);

            Point2D outerStart = outerArcPts.get(0);
            Point2D outerEnd = outerArcPts.get(outerArcPts.size() - 1);
            // End points of segments 1 and 2
            Point2D headerStartJamb = new Point2D(jambStart.ex, jambStart.ey);
            Point2D headerEndJamb = new Point2D(jambEnd.ex, jambEnd.ey);
            // Inner endpoints at the inner arc
            Point2D innerEnd = innerArcPts.get(innerArcPts.size() - 1);
            Point2D innerStart = innerArcPts.get(0);
            // End points of segments 5 and 6
            Point2D sillStartPt = new Point2D(sillStart.ex, sillStart.ey);
            Point2D sillEndPt = new Point2D(sillEnd.ex, sillEnd.ey);

            Path path = new Path();
            // outer arc -> end of [1] -> end of [2] -> inner-end ->
            // reversed inner arc -> end of [5] -> end of [6]
            path.moveTo(outerStart.x, outerStart.y);
            for (int i = 1; i < outerArcPts.size(); ++i) {
                Point2D pt = outerArcPts.get(i);
                path.lineTo(pt.x, pt.y);
            }
            path.lineTo(headerStartJamb.x, headerStartJamb.y);
            path.lineTo(headerEndJamb.x, headerEndJamb.y);
            path.lineTo(innerEnd.x, innerEnd.y);
            // Begins at size-2 because the line to innerEnd already placed the last inner sample.
            for (int i = innerArcPts.size() - 2; i >= 0; --i) {
                Point2D pt = innerArcPts.get(i);
                path.lineTo(pt.x, pt.y);
            }
            path.lineTo(sillStartPt.x, sillStartPt.y);
            path.lineTo(sillEndPt.x, sillEndPt.y);
            // Closing runs from the end of segment 6 back to the outer arc start.
            path.close();

            return new Label(name, path, paint);
        }
        // Lists with fewer than eight segments give null.
        return null;
    }

    /**
     * Only segment 0 is read; closing joins the arc end straight to its start, so the fill is the
     * region between the arc and its chord.
     */
    public static Label arcFill(String name, Paint paint, ArrayList<Segment> segments) {
        Segment arc = segments.get(0);
        ArrayList<Point2D> pts = sweepPoints(arc, ARC_SWEEP_STEP);
        Point2D start = pts.get(0);
        Path path = new Path();
        path.moveTo(start.x, start.y);
        for (int i = 1; i < pts.size(); ++i) {
            Point2D pt = pts.get(i);
            path.lineTo(pt.x, pt.y);
        }
        path.close();
        return new Label(name, path, paint);
    }

    // ---------------------------------------------------------------------------
    // Process straight-line segments — polygon builder
    // ---------------------------------------------------------------------------

    public static Label polygonShape(String name, Paint paint, ArrayList<Segment> segments) {
        Path path = new Path();
        // With zero or one segment the label still gets an empty path, not null.
        if (segments.size() > 1) {
            Segment firstSegment = segments.get(0);
            path.moveTo(firstSegment.sx, firstSegment.sy);

            // Each segment contributes only its end point, so the outline is correct only when
            // every segment starts where the previous one ended; close joins the last end to the
            // first start.
            for (Segment segment : segments) {
                path.lineTo(segment.ex, segment.ey);
            }

            path.close();
        }
        return new Label(name, path, paint);
    }
}
