/*
 * Holds a segment's start and end points; kind, offsets, thickness and bounds are public and left
 * for callers to set.
 */
package drawing;

import android.graphics.RectF;

public class Segment2 {
    public Point2D start;
    public Point2D end;
    public int kind = 0;
    public float offsetX;
    public float offsetY;
    public float thickness;
    public RectF bounds;
    public Segment2(Point2D start, Point2D end){
        this.start = start;
        this.end = end;
    }
}
