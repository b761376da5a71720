/*
 * Describes a rectangular cell at a grid row and column, and converts its stored edges into a Zone
 * through the draw context's rectangle mapping.
 */
package drawing;

import android.graphics.RectF;

import org.json.JSONObject;

public class Region {
    public String name;
    public int row = 0;
    public int column = 0;
    public Zone shape;
    private float left = 0;
    private float right = 0;
    private float top = 0;
    private float bottom = 0;

    /**
     * Parameters come in the order column, row, left, right, bottom, top.
     */
    public Region(String name, int col, int row, float left, float right, float bottom, float top) {
        this.name = name;
        this.row = row;
        this.column = col;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
    public Region(JSONObject opening) {

    }

    public void buildShape(DrawContext drawContext) {
        // RectF takes left, top, right, bottom, so the stored edges are reordered here before
        // mapping.
        RectF bounds = new RectF(left, top, right, bottom);
        bounds = drawContext.mapRect(bounds);
        shape = new Zone(name, bounds);
    }
}
