package vn.rensaza.rensaza_dowes.graphics;

/**
 * Sizes of a dimension line (offset, extension, arrow) and of its text box. The constructor sets
 * the text sizes of a style id times scale; the views set the rest from their viewport.
 */
public class DimensionStyle {
    private float dimensionOffset;
    private float extension;
    private float arrowLength;
    private float arrowWidth;
    private float lineWidth;
    private float textHeight;
    private float textGap;
    private float textStrokeWidth;
    private float backgroundPadding;
    private float backgroundRadius;

    public DimensionStyle(int styleId, int scale) {
        // Style 2 is the small style (20 text, 5 gaps), as in LabelStyle; others are larger.
        float text = styleId == 2 ? 20 : 40;
        float gap = styleId == 2 ? 5 : 10;
        textHeight = text * scale;
        textGap = gap * scale;
        backgroundPadding = gap * scale;
        backgroundRadius = gap * scale;
        lineWidth = scale;
        textStrokeWidth = scale;
    }

    public float getDimensionOffset() { return dimensionOffset; }
    public void setDimensionOffset(float v) { dimensionOffset = v; }
    public float getExtension() { return extension; }
    public void setExtension(float v) { extension = v; }
    public float getArrowLength() { return arrowLength; }
    public void setArrowLength(float v) { arrowLength = v; }
    public float getArrowWidth() { return arrowWidth; }
    public void setArrowWidth(float v) { arrowWidth = v; }
    public void setLineWidth(float v) { lineWidth = v; }
    public float getTextHeight() { return textHeight; }
    public float getTextGap() { return textGap; }
    public void setTextGap(float v) { textGap = v; }
    public void setTextStrokeWidth(float v) { textStrokeWidth = v; }
    public float getBackgroundPadding() { return backgroundPadding; }
    public void setBackgroundPadding(float v) { backgroundPadding = v; }
    public float getBackgroundRadius() { return backgroundRadius; }
}
