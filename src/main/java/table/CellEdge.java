/*
 * Holds a border segment from start to end, drawn in the given int colour and stroke width.
 */
package table;

import drawing.Point2D;

/**
 * One border line of a TextCell.
 */
public class CellEdge {
    public Point2D start;
    public Point2D end;
    public int color;
    public float width;

    public CellEdge(Point2D start, Point2D end, int color, float width) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.width = width;
    }
}
