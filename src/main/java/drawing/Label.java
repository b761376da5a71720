/*
 * Carries one drawable item: a key, plus a text rectangle, a bare path, or a caption placed along
 * a path or at a point, and the paints used to draw it.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class Label {
    public String key;
    public String tag;
    public RectF bounds;
    public Path path;
    public String caption;
    public Paint paint;
    public Paint borderPaint;
    public int kind;
    public float offset = 0;
    public Point2D anchor;
    public int type;
    public boolean hidden = false;

    /**
     * Type 2 marks a rectangle-bounded item with an offset; path, caption and anchor stay null.
     */
    public Label(String itemId, RectF textBounds, float offs, Paint p) {
        type = 2;
        key = itemId;
        bounds = textBounds;
        offset = offs;
        paint = p;
    }
    /**
     * Type 1 marks a bare path with no caption or bounds.
     */
    public Label(String itemId, Path p, Paint pe) {
        type = 1;
        key = itemId;
        path = p;
        paint = pe;
    }
    /**
     * Both caption constructors set type 3, so a reader tells them apart by whether path or anchor
     * is non-null.
     */
    public Label(String itemId, String text, Path p, Paint paint) {
        type = 3;
        key = itemId;
        path = p;
        caption = text;
        this.paint = paint;
    }
    public Label(String itemId, String text, Point2D p, Paint paint) {
        type = 3;
        key = itemId;
        anchor = p;
        caption = text;
        this.paint = paint;
    }

    /**
     * Does nothing when no paint was supplied.
     */
    public void setFontSize(float size) {
        if (paint != null) {
            paint.setTextSize(size);
        }
    }
}
