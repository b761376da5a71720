/*
 * Maps numeric preset codes to freshly built anti-aliased Paint objects, so drawing code picks a
 * style by number instead of configuring Paint itself. createPaint switches on the code and hands
 * style, colour and stroke width to newPaint, and some cases then add a bold typeface, centred
 * alignment and a text size. Two static scale factors are shared by every caller: strokeScale
 * multiplies stroke widths and textScale multiplies text sizes. Both are read when a paint is
 * created, so changing them affects only paints created afterwards. Unknown codes give null, which
 * callers check.
 */
package drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class PaintPresets {
    /**
     * Fixed colours; the rgb ones are opaque and the argb ones carry their own alpha.
     */
    private static final int colorDarkGray = Color.rgb(80, 80, 80);
    private static final int colorMidGray = Color.rgb(120, 120, 120);
    private static final int colorLightGray = Color.rgb(230, 230, 230);

    private static final int colorStrokeGray = Color.rgb(120, 120, 120);
    private static final int colorBorderGray = Color.rgb(120, 120, 120);
    private static final int colorGreen = Color.rgb(33, 139, 0);
    /**
     * Alpha 80 of 255, about 31 percent opacity; used by the tag box fill 1211 and the label paint
     * 1220.
     */
    private static final int colorDarkRedTint = Color.argb(80, 120, 0, 0);

    /**
     * Public so other drawing code can reuse the same colours; the tints use alpha 70, about 27
     * percent opacity.
     */
    public static final int colorGrayText = Color.rgb(112, 112, 112);
    public static final int colorGreenTint = Color.argb(70, 135, 237, 91);
    public static final int colorPinkTint = Color.argb(70, 255, 150, 150);
    public static final int colorRedTint = Color.argb(70, 251, 108, 108);

    private static final int colorGrayTint = Color.argb(70, 120, 120, 120);



    /**
     * Static and shared by every caller; newPaint applies it only to positive widths.
     */
    private static float strokeScale = 1.0f;
    /**
     * Multiplies the text sizes set in createPaint; paints made earlier keep their size.
     */
    private static float textScale = 1.0f;
    /**
     * Unscaled text size for presets 100, 110, 120, 121, 1210 and 1220; other text presets write
     * 25 or 40 directly. For example textScale 1.5 gives preset 1210 a size of 37.5.
     */
    private static float baseTextSize = 25.0f;

    /**
     * Every call builds a new Paint, so a caller may change its text size or colour without
     * affecting other users of the same code. Returns null for any code not listed.
     */
    public static Paint createPaint(int presetCode) {
        Paint paint = null;
        switch (presetCode) {
            case 10:
                return newPaint(Paint.Style.STROKE, Color.GRAY, 0.5f);
            case 11:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.GRAY, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(textScale * 40.0f);
                return paint;
            // Same as 11 but regular weight and size 25 times textScale.
            case 12:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.GRAY, 0);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(textScale * 25.0f);
                return paint;
            case 20:
                // Translucent fill with a 2-unit stroke in the same tint, so the outline edge
                // carries the colour too.
                return newPaint(Paint.Style.FILL_AND_STROKE, colorGreenTint, 2.0f);
            case 21:
                return newPaint(Paint.Style.FILL_AND_STROKE, colorPinkTint, 2.0f);
            case 100:
                paint = newPaint(Paint.Style.FILL, Color.WHITE, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(baseTextSize * textScale);
                return paint;
            case 110:
                paint = newPaint(Paint.Style.FILL, colorGreen, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(baseTextSize * textScale);
                return paint;
            case 120:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.BLACK, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(baseTextSize * textScale);
                return paint;
            case 121:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.RED, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(baseTextSize * textScale);
                return paint;
            case 210:
                return newPaint(Paint.Style.STROKE, Color.BLACK, 0.5f);
            case 220:
                return newPaint(Paint.Style.STROKE, Color.RED, 0.5f);
            case 230:
                return newPaint(Paint.Style.STROKE, Color.GRAY, 0.5f);
            case 299:
                return newPaint(Paint.Style.STROKE, Color.GRAY, 1.2f);
            case 310:
                return newPaint(Paint.Style.FILL, colorGreen, 0);
            case 311:
                return newPaint(Paint.Style.FILL, Color.GRAY, 0);
            case 320:
                return newPaint(Paint.Style.FILL, Color.BLACK, 0);
            case 321:
                return newPaint(Paint.Style.FILL, Color.RED, 0);
            case 399:
                return newPaint(Paint.Style.FILL, Color.GRAY, 0);
            case 400:
                return newPaint(Paint.Style.STROKE, colorStrokeGray, 0.3f);
            case 410:
                return newPaint(Paint.Style.FILL, colorDarkGray, 0);
            case 420:
                return newPaint(Paint.Style.FILL, colorLightGray, 0);
            case 500:
                return newPaint(Paint.Style.FILL_AND_STROKE, Color.GRAY, 0);
            case 510:
                return newPaint(Paint.Style.FILL_AND_STROKE, colorDarkGray, 0);
            case 600:
                return newPaint(Paint.Style.FILL_AND_STROKE, colorMidGray, 0.5f);
            case 710:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.RED, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(25.0f * textScale);
                return paint;
            case 720:
                return newPaint(Paint.Style.STROKE, Color.RED, 1.2f);
            case 730:
                return newPaint(Paint.Style.STROKE, Color.RED, 0.5f);
            case 800:
                return newPaint(Paint.Style.FILL_AND_STROKE, colorBorderGray, 0.5f);
            case 900:
                return newPaint(Paint.Style.FILL, Color.WHITE, 0.3f);
            case 910: // glass
                return newPaint(Paint.Style.STROKE, colorStrokeGray, 0.3f);
            case 1000:
                return newPaint(Paint.Style.FILL, colorRedTint, 0);
            case 1100:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.RED, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(25.0f * textScale);
                return paint;
            case 1200:
                // Outline paint used by DrawItem for profiles and by PanelLayout for spacers and
                // panel tiles.
                return newPaint(Paint.Style.STROKE, colorDarkGray, 0.5f);
            case 1210:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.WHITE, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(baseTextSize * textScale);
                return paint;
            case 1211:
                // Tag box fill, paired with the white text preset 1210 in DrawItem.
                return newPaint(Paint.Style.FILL, colorDarkRedTint, 0);
            case 1220:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, colorDarkRedTint, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(baseTextSize * textScale);
                return paint;
            case 1300:
                return newPaint(Paint.Style.STROKE, Color.GRAY, 0.5f);
            case 1400:
                return newPaint(Paint.Style.STROKE, Color.GRAY, 1);
            case 1410:
                return newPaint(Paint.Style.FILL, colorDarkGray, 0);
            case 1411:
                // Widest stroke in the table, 4 units before scaling.
                return newPaint(Paint.Style.STROKE, Color.GRAY, 4);
            case 1420:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.WHITE, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(textScale * 25.0f);
                return paint;
            case 1430:
                return newPaint(Paint.Style.FILL, colorGrayTint, 0);
            case 1500:
                paint = newPaint(Paint.Style.FILL_AND_STROKE, Color.GRAY, 0);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(textScale * 40.0f);
                return paint;
            // DrawItem and PanelLayout skip a shape when they get null here.
            default:
                return null;
        }
    }

    /**
     * Anti-aliasing is set for every preset. A width of zero or less leaves the stroke width and
     * join at the Paint defaults; a positive width gets mitred joins and is multiplied by
     * strokeScale, e.g. 0.5 with strokeScale 2 becomes 1.0.
     */
    private static Paint newPaint(Paint.Style style, int color, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(style);
        p.setColor(color);
        if (strokeWidth > 0) {
            p.setStrokeJoin(Paint.Join.MITER);
            p.setStrokeWidth(strokeWidth * strokeScale);
        }
        return p;
    }

    /**
     * Takes effect only for paints created after the call; paints already handed out keep their
     * widths.
     */
    public static void setStrokeScale(float scale) {
        strokeScale = scale;
    }

    /**
     * No range check: a scale of zero gives text size zero to every text preset made afterwards.
     */
    public static void setTextScale(float scale) {
        textScale = scale;
    }
}
