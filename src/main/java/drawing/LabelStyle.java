/*
 * Holds the size parameters for ten numbered label styles, 0 to 9; each value is a fixed base
 * number multiplied by scale. TextLabel reads them to size its text, boxes, arrow ticks and
 * extension lines. Any other styleId leaves every size field at zero.
 */
package drawing;

public class LabelStyle {
    /**
     * Selects one block below; TextLabel.layout also switches paints on it for styles 1 and 4.
     */
    public int styleId;
    public float scale;
    /**
     * Text size for TextLabel's value and extra text, and the height of their boxes before the
     * gaps are added.
     */
    public float fontSize;
    /**
     * Added on both sides of the text, so a TextLabel box is fontSize + 2*gapSize tall.
     */
    public float gapSize; //gap between text and its box
    /**
     * TextLabel offsets both boxes by this much from the line's midpoint, one box on each side of
     * the line.
     */
    public float padding; //distance from the line to the text box
    public float lineWidth;
    /**
     * Across-line width of each arrow tick; TextLabel places the tips at plus and minus
     * 0.5*tickLength.
     */
    public float tickLength;
    /**
     * TextLabel caps the measured value text at this width before adding gaps; the extra-text box
     * is not capped.
     */
    public float maxWidth; //max width of text

    /**
     * How far TextLabel's extension lines cross past the dimension line.
     */
    public float boxGap;
    /**
     * Along-line distance from a line end to its arrow tick tips.
     */
    public float tickSpacing;
    /**
     * Extension lines reach boxLength - boxGap beyond the dimension line; for style 0 at scale 1
     * that is 250 - 50 = 200.
     */
    public float boxLength;
    public float textMargin; //margin around the text, in screen pixels

    /**
     * Every value is linear in scale: style 0 at scale 0.5 gives fontSize 20, lineWidth 5 and
     * maxWidth 125.
     */
    public LabelStyle(int styleId, float scale) {
        this.scale = scale;
        this.styleId = styleId;
        // The ids are distinct, so at most one of these independent blocks runs, and their order
        // does not matter.
        if (styleId == 0) {
            this.fontSize = 40 * scale;
            this.gapSize = 10 * scale;
            this.padding = 10 * scale;
            this.lineWidth = 10 * scale;
            this.tickLength = 50 * scale;
            this.tickSpacing = 50 * scale;

            this.boxLength = 250 * scale;
            this.boxGap = 50 * scale;

            this.maxWidth = 250 * scale;
        }
        if (styleId == 3) {
            this.fontSize = 50 * scale;
            this.gapSize = 10 * scale;
            this.padding = 10 * scale;
            this.lineWidth = 5 * scale;
            this.tickLength = 20 * scale;
            this.tickSpacing = 20 * scale;

            this.boxLength = 100 * scale;
            this.boxGap = 40 * scale;

            this.maxWidth = 300 * scale;
        }
        if (styleId == 1) {
            this.fontSize = 30 * scale;
            this.gapSize = 10 * scale;
            this.padding = 5 * scale;
            this.lineWidth = 5 * scale;
            this.tickLength = 30 * scale;
            this.tickSpacing = 30 * scale;

            this.boxLength = 150 * scale;
            this.boxGap = 40 * scale;

            this.maxWidth = 150 * scale;
        }
        // Differs from style 3 only in maxWidth.
        if (styleId == 4) {
            this.fontSize = 50 * scale;
            this.gapSize = 10 * scale;
            this.padding = 10 * scale;
            this.lineWidth = 5 * scale;
            this.tickLength = 20 * scale;
            this.tickSpacing = 20 * scale;

            this.boxLength = 100 * scale;
            this.boxGap = 40 * scale;

            this.maxWidth = 200 * scale;
        }
        if (styleId == 2) {
            this.fontSize = 20 * scale;
            this.gapSize = 5 * scale;
            this.padding = 5 * scale;
            this.lineWidth = 5 * scale;
            this.tickLength = 30 * scale;
            this.tickSpacing = 50 * scale;

            this.boxLength = 150 * scale;
            this.boxGap = 20 * scale;


            this.maxWidth = 120 * scale;
        }

        // Same values as style 1.
        if (styleId == 5) {
            this.fontSize = 30 * scale;
            this.gapSize = 10 * scale;
            this.padding = 5 * scale;
            this.lineWidth = 5 * scale;
            this.tickLength = 30 * scale;
            this.tickSpacing = 30 * scale;

            this.boxLength = 150 * scale;
            this.boxGap = 40 * scale;

            this.maxWidth = 150 * scale;
        }

        if (styleId == 6) {
            this.fontSize = 40 * scale;
            this.gapSize = 5 * scale;
            this.padding = 5 * scale;
            this.lineWidth = 10 * scale;
            this.tickLength = 2 * scale;
            this.tickSpacing = 2 * scale;

            this.boxLength = 20 * scale;
            this.boxGap = 5 * scale;

            this.maxWidth = 120 * scale;
        }

        if (styleId == 7) {
            this.fontSize = 12 * scale;
            this.gapSize = 2 * scale;
            this.padding = 2 * scale;
            this.lineWidth = 2 * scale;
            this.tickLength = 40 * scale;
            this.tickSpacing = 40 * scale;

            this.boxLength = 150 * scale;
            this.boxGap = 50 * scale;

            this.maxWidth = 200 * scale;
        }

        if (styleId == 8) {
            this.fontSize = 26 * scale;
            this.gapSize = 5 * scale;
            this.padding = 3 * scale;
            this.lineWidth = 5 * scale;
            this.tickLength = 60 * scale;
            this.tickSpacing = 40 * scale;

            this.boxLength = 300 * scale;
            this.boxGap = 100 * scale;

            this.maxWidth = 100 * scale;
        }

        if (styleId == 9) {
            this.fontSize = 8 * scale;
            this.gapSize = 1 * scale;
            this.padding = 1 * scale;
            this.lineWidth = 1 * scale;
            this.tickLength = 50 * scale;
            this.tickSpacing = 30 * scale;

            this.boxLength = 200 * scale;
            this.boxGap = 50 * scale;

            this.maxWidth = 100 * scale;
        }

    }
}
