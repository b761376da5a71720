/*
 * Splits the segment from start to end into an odd number of equal parts and keeps every other
 * part as a dash. The dashes are mapped through the DrawContext into one Android Path, which is
 * wrapped in a Label with a preset paint. buildDashes must run before shape is read, and each call
 * replaces shape.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.services.Util;
import app.door.layout.GeometryUtils;

public class DashedLine {
    public Label shape;
    private Point2D start;
    private Point2D end;

    private float spacing;

    public DashedLine(Point2D start, Point2D end) {
        this.start = start;
        this.end = end;
        spacing = 50.0f;
    }

    public DashedLine(Point2D start, Point2D end, float spacing) {
        this.start = start;
        this.end = end;
        this.spacing = spacing;
    }

    public void buildDashes(DrawContext drawContext, int styleId) {
        ArrayList<Segment2> dashes = new ArrayList<Segment2>();
        if (start!=null && end!=null && spacing>0) {
            float distance = GeometryUtils.distance(start, end);
            if (distance > 0) {
                // A zero horizontal run divides to plus or minus Infinity and atan returns plus or
                // minus pi/2, so vertical lines still work; the angle stays in [-pi/2, pi/2], so
                // cos is never negative and the x sign comes from the branch below.
                float angle = (float) Math.atan((end.y - start.y) / Math.abs(end.x - start.x));

                //odd number of parts so that the line starts and ends with a dash
                int factor = Math.round(distance / spacing);
                if (factor % 2 == 0) {factor++;}
                // For example, distance 200 with spacing 50 gives factor 4, raised to 5, so subDiv
                // is 40 and the dashes cover parts 0, 2 and 4.
                float subDiv = distance / factor;

                float dx, dy;

                if (end.x >= start.x) {
                    dx = subDiv;
                } else {
                    dx = -1 * subDiv;
                }
                dx = (float) (dx * Math.cos(angle));

                dy = subDiv;
                // All three branches equal subDiv*sin(angle), so dy keeps the sign of end.y -
                // start.y.
                if (angle > 0) {
                    dy = (float) (dy * Math.sin(angle));
                } else if (angle == 0) {
                    dy = (float) (dy * 0);
                } else {
                    dy = -1 * (float) (dy * Math.sin(-angle));
                }

                int count = 0;
                int i,j;
                float x1,y1,x2,y2;
                float sx = start.x;
                float sy = start.y;
                for (i=0;i<factor;i++) {
                    count++;
                    x1 = sx+i*dx;
                    y1 = sy+i*dy;

                    j=i+1;
                    x2 = sx+j*dx;
                    y2 = sy+j*dy;

                    // count equals i + 1, so even-indexed parts become dashes and odd-indexed
                    // parts are gaps.
                    if (count%2 == 1) {
                        dashes.add(new Segment2(new Point2D (x1,y1), new Point2D(x2,y2)));
                    }
                }
            }
        }

        // With missing points, non-positive spacing or zero length, the shape is still built, but
        // from an empty path.
        // Each dash is its own stroke: a pen move to its start, a line to its end.
        List<Point2D> ends = Util.transformSegments(dashes, drawContext);
        Path path = new Path();
        // Points are read two at a time, and a trailing unpaired point would be ignored.
        for (int i = 0; i + 1 < ends.size(); i += 2) {
            path.moveTo(ends.get(i).x, ends.get(i).y);
            path.lineTo(ends.get(i + 1).x, ends.get(i + 1).y);
        }
        Paint paint = PaintPresets.createPaint(styleId);
        this.shape = new Label (null, path, paint);
    }


}
