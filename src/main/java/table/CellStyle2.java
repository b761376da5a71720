/*
 * Holds mutable drawing settings with defaults of text size 9, black text, no fill, line width
 * 0.5, all borders on, centred and not wrapped.
 */
package table;

import android.graphics.Color;

/**
 * How a TextCell is drawn. borders: left, top, right, bottom. fillColor -1 leaves the cell
 * unfilled.
 */
public class CellStyle2 {
    public static final int CENTER = 0;
    public static final int BOTTOM = 1;

    public float textSize = 9f;
    public int textColor = Color.BLACK;
    public int fillColor = -1;
    public float lineWidth = 0.5f;
    public boolean[] borders = new boolean[]{true, true, true, true};
    public int align = CENTER;
    public boolean wrap = false;
    public boolean vertical = false;

    public CellStyle2() {
    }

    /**
     * The borders array is kept by reference, not copied.
     */
    public CellStyle2(float textSize, int textColor, int fillColor, boolean[] borders) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.fillColor = fillColor;
        this.borders = borders;
    }

    @Override
    public CellStyle2 clone() {
        // borders is cloned so that changing the copy's borders leaves the original untouched; the
        // other fields are primitives and copy by value.
        CellStyle2 s = new CellStyle2(textSize, textColor, fillColor, borders.clone());
        s.lineWidth = lineWidth;
        s.align = align;
        s.wrap = wrap;
        s.vertical = vertical;
        return s;
    }
}
