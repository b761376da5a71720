/*
 * Draws one Material centred in the view with red dimension lines: group 0 as a thin bar with
 * optional 45-degree ends and a length dimension, group 1 as a gradient-filled sheet with width
 * and height dimensions, and any other group as background only. setModel must be called before
 * the first draw. onDraw records the view size and resets the origin; each shape method then
 * builds its own scale and style and stores them in the fields that drawHorizontalDim and
 * drawVerticalDim read, so those two must run after that setup.
 */
package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import drawing.LabelStyle;
import drawing.Point2D;
import drawing.DrawContext;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.services.Util;

public class CadMaterial extends View {
    /**
     * Outer and middle colours of the sheet gradient, either side of a white centre stripe.
     */
    private static final int edgeColor = Color.rgb(168, 228, 255);
    private static final int midColor = Color.rgb(208, 239, 253);
    private float density;
    /**
     * Set in onDraw before drawMaterial; the scale is fitted to these.
     */
    private float viewWidth;
    private float viewHeight;
    private Context context;
    private Paint fillPaint;
    private Paint outlinePaint;
    private Paint strokePaint;
    private Paint textPaint;
    private Paint gradientPaint;
    private Point2D origin;
    private DrawContext scale;
    private Material material;
    private int backgroundColor;
    private LabelStyle style;

    public CadMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        density = getDensity();
        initPaints();
        origin = new Point2D();
    }

    /**
     * Baselines for drawTextOnPath: horizontalPath shifts its line by offset in y, verticalPath
     * shifts its line in x.
     */
    private Path horizontalPath(float x1, float x2, float y, float offset) {
        Path path = new Path();
        y += offset;
        path.moveTo(x1, y);
        path.lineTo(x2, y);
        return path;
    }

    private Path verticalPath(float y1, float y2, float x, float offset) {
        Path path = new Path();
        x += offset;
        path.moveTo(x, y1);
        path.lineTo(x, y2);
        return path;
    }

    private void drawMaterial(Canvas canvas, Material m) {
        int group = m.group;
        if (group == 0) {
            drawAngledBar(canvas, m);
        } else if (group == 1) {
            drawSheetMaterial(canvas, m);
        }
    }

    /**
     * x1, x2 and y are world units. Arrow wings are retraced through each tip so the path never
     * lifts. Extension lines run from boxLength - boxGap before the line to boxGap past
     * it; at density 2 that is 30 and 10 times scale.
     */
    private void drawHorizontalDim(Canvas canvas, float x1, float x2, float y, String t) {
        ArrayList<Point2D> points = new ArrayList<>();
        float g = style.boxLength;
        float gp = style.boxGap;
        float dl = style.tickLength;
        float df = style.tickSpacing;
        float ts = style.fontSize;
        float tgap = style.padding;
        float ah = style.gapSize;
        float y1 = y - (g - gp);
        float y2 = y + gp;
        float dl2 = dl * 0.5f;

        // extension line, arrow heads and dimension line as one stroke
        points.add(new Point2D(x1, y1));
        points.add(new Point2D(x1, y2));
        points.add(new Point2D(x1, y));
        points.add(new Point2D(x1 + df, y + dl2));
        points.add(new Point2D(x1, y));
        points.add(new Point2D(x1 + df, y - dl2));
        points.add(new Point2D(x1, y));
        points.add(new Point2D(x2, y));
        points.add(new Point2D(x2 - df, y + dl2));
        points.add(new Point2D(x2, y));
        points.add(new Point2D(x2 - df, y - dl2));
        points.add(new Point2D(x2, y));
        points.add(new Point2D(x2, y2));
        points.add(new Point2D(x2, y1));

        points = scale.mapPoints(points);
        Path path = Util.toPath(points);
        canvas.drawPath(path, outlinePaint);
        // The text box is built in screen pixels around the mapped midpoint: it sits padding above
        // the line and is fontSize plus two gapSize tall, so at density 2 it spans from 30 px to 2
        // px above the line.
        Point2D center = new Point2D((x1 + x2) * 0.5f, y);
        center = scale.mapPoint(center);
        float tw = textPaint.measureText(t);
        RectF r = new RectF(
                center.x - tw * 0.5f - ah,
                center.y - tgap - 2 * ah - ts,
                center.x + tw * 0.5f + ah,
                center.y - tgap
        );
        // The baseline is the box centre moved down by 0.4 of the font ascent, which puts the
        // centred text roughly in the middle of the box.
        canvas.drawTextOnPath(
                t,
                horizontalPath(r.left, r.right, r.centerY(), -textPaint.getFontMetrics().ascent * 0.4f),
                0f, 0f,
                textPaint
        );
    }

    /**
     * Same construction as drawHorizontalDim with the axes swapped: extension lines run in x from
     * x - (boxLength - boxGap) to x + boxGap, arrow wings run from y1 toward y1 - tickSpacing and
     * from y2 toward y2 + tickSpacing, and the text box lies padding to the left of the line.
     */
    private void drawVerticalDim(Canvas canvas, float y1, float y2, float x, String t) {
        ArrayList<Point2D> points = new ArrayList<>();
        float g = style.boxLength;
        float gp = style.boxGap;
        float dl = style.tickLength;
        float df = style.tickSpacing;
        float ts = style.fontSize;
        float tgap = style.padding;
        float ah = style.gapSize;
        float x1 = x - (g - gp);
        float x2 = x + gp;
        float dl2 = dl * 0.5f;

        points.add(new Point2D(x1, y1));
        points.add(new Point2D(x2, y1));
        points.add(new Point2D(x, y1));
        points.add(new Point2D(x - dl2, y1 - df));
        points.add(new Point2D(x, y1));
        points.add(new Point2D(x + dl2, y1 - df));
        points.add(new Point2D(x, y1));
        points.add(new Point2D(x, y2));
        points.add(new Point2D(x - dl2, y2 + df));
        points.add(new Point2D(x, y2));
        points.add(new Point2D(x + dl2, y2 + df));
        points.add(new Point2D(x, y2));
        points.add(new Point2D(x2, y2));
        points.add(new Point2D(x1, y2));

        points = scale.mapPoints(points);
        Path path = Util.toPath(points);
        canvas.drawPath(path, outlinePaint);
        Point2D center = new Point2D(x, (y1 + y2) / 2);
        center = scale.mapPoint(center);
        float tw = textPaint.measureText(t);
        RectF r = new RectF(
                center.x - tgap - ts - ah * 2,
                center.y - tw * 0.5f,
                center.x - tgap,
                center.y + tw * 0.5f
        );
        // The path runs from the box bottom to its top, so the text reads upward along the line.
        canvas.drawTextOnPath(
                t,
                verticalPath(r.bottom, r.top, r.centerX(), -textPaint.getFontMetrics().ascent * 0.4f),
                0f, 0f,
                textPaint
        );
    }

    /**
     * The scale fits fitDim across and a fixed 100 world units down. Thickness is 7 dp in world
     * units (scale times density), the bar is raised 20 screen pixels, and a 45-degree end insets
     * that corner of the y1 + thickness/2 edge by the thickness, giving a 45-degree slant. The
     * length dimension sits 20 dp beyond that edge.
     */
    private void drawAngledBar(Canvas canvas, Material m) {
        DrawContext scale = createScale(
                (float) (m.fitDim),
                100, viewWidth, viewHeight
        );
        this.scale = scale;
        updateStyle(density, this.scale);

        float pt4yOffset = 7 * this.scale.scale * density;
        float x1 = (float) (origin.x - m.length / 2D);
        float x2 = (float) (origin.x + m.length / 2D);
        float y1 = origin.y - this.scale.scale * 20f;
        float pt2xOffset = m.startAngle == 45 ? pt4yOffset : 0;
        float pt3xOffset = m.endAngle == 45 ? pt4yOffset : 0;

        ArrayList<Point2D> points = new ArrayList<>();
        points.add(new Point2D(x1, y1 - 0.5f * pt4yOffset));
        points.add(new Point2D(x1 + pt2xOffset, y1 + 0.5f * pt4yOffset));
        points.add(new Point2D(x2 - pt3xOffset, y1 + 0.5f * pt4yOffset));
        points.add(new Point2D(x2, y1 - 0.5f * pt4yOffset));
        points = this.scale.mapPoints(points);

        Path path = Util.closedPath(points);
        canvas.drawPath(path, fillPaint);

        drawHorizontalDim(canvas, x1, x2, y1 + pt4yOffset / 2 + this.scale.scale * 20f * density, Util.formatNumber(m.length, 0));
    }

    private float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The longer side is always drawn horizontally, so a 1200 by 2400 material shows 2400 wide and
     * 1200 high. The rectangle is centred, raised 20 screen pixels, filled with the gradient and
     * outlined, then given a width dimension 20 dp past the y1 + sheetHeight edge and a height
     * dimension 20 dp past the right edge.
     */
    private void drawSheetMaterial(Canvas canvas, Material m) {
        float sheetWidth = (float) Math.max(m.width, m.height);
        float sheetHeight = (float) Math.min(m.width, m.height);
        DrawContext scale = createScale(sheetWidth,
                sheetHeight, viewWidth, viewHeight);
        this.scale = scale;
        updateStyle(density, this.scale);

        ArrayList<Point2D> corners = new ArrayList<>();
        float x1 = origin.x - sheetWidth / 2;
        float y1 = origin.y - sheetHeight / 2;
        y1 -= this.scale.scale * 20f;
        corners.add(new Point2D(x1, y1));
        corners.add(new Point2D(x1, y1 + sheetHeight));
        corners.add(new Point2D(x1 + sheetWidth, y1 + sheetHeight));
        corners.add(new Point2D(x1 + sheetWidth, y1));
        corners = this.scale.mapPoints(corners);

        Path path = Util.closedPath(corners);
        // The gradient runs between mapped corners 1 and 3, one diagonal of the sheet, so it is
        // created after mapping.
        gradientPaint.setShader(createGradient(corners.get(1), corners.get(3)));
        canvas.drawPath(path, gradientPaint);
        canvas.drawPath(path, strokePaint);

        drawHorizontalDim(canvas, x1, x1 + sheetWidth,
                y1 + sheetHeight + density * 20f * this.scale.scale, Util.formatNumber(sheetWidth, 0));
        drawVerticalDim(canvas, y1 + sheetHeight, y1,
                x1 + sheetWidth + density * 20f * this.scale.scale, Util.formatNumber(sheetHeight, 0));
    }

    /**
     * Reads density, so init sets density first. Bar fill and sheet outline share the same grey;
     * dimension lines and text are red, with a 0.5 dp dimension stroke, a 1 dp outline and 12 dp
     * bold centred text.
     */
    private void initPaints() {
        backgroundColor = Color.WHITE;
        int lineColor = context.getResources().getColor(R.color.grey_alu);
        int strokeColor = context.getResources().getColor(R.color.grey_alu);
        int dimColor = context.getResources().getColor(R.color.red);
        int fontColor = context.getResources().getColor(R.color.red);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(lineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(dimColor);
        outlinePaint.setStrokeWidth(density * 0.5f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(density * 1f);
        textPaint.setColor(fontColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(density * 12f);
    }

    /**
     * Rebuilt on every draw. Line geometry is multiplied by scale so it keeps a fixed dp size on
     * screen. Text sizes use density only, because text is placed after conversion to screen
     * pixels.
     */
    private void updateStyle(float density, DrawContext scale) {
        style = new LabelStyle(2, 1);
        style.boxLength = 20f * density * scale.scale;
        style.boxGap = 5f * density * scale.scale;
        style.tickLength = 6f * density * scale.scale;
        style.tickSpacing = 3f * density * scale.scale;
        style.padding = 1f * density;
        style.fontSize = 12f * density;
        style.gapSize = 1f * density;
        style.textMargin = 3f * density;
    }

    /**
     * colors and positions must be equal in length, five each here: edge colour at both ends, mid
     * colour at 45% and 55%, white at 50%, giving a narrow light band across the middle. MIRROR
     * reflects the pattern beyond the two points.
     */
    private LinearGradient createGradient(Point2D p1, Point2D p2) {
        int[] colors = new int[]{
                edgeColor, midColor, Color.WHITE, midColor, edgeColor
        };
        float[] positions = new float[]{
                0, 0.45f, 0.50f, 0.55f, 1.00f
        };
        LinearGradient shader = new LinearGradient(
                p1.x, p1.y, p2.x, p2.y, colors, positions, Shader.TileMode.MIRROR);
        return shader;
    }

    /**
     * Returns world units per pixel, taking the larger of the two ratios so both dimensions fit
     * after a 72 dp margin (32 + 40) on each axis, with the origin at the view centre. Example:
     * density 2 and a 1080 by 600 view leave 936 by 456 px, so fitting 4680 by 100 gives max(5,
     * 0.22) = 5 units per pixel.
     */
    private DrawContext createScale(float m1, float m2, float w, float h) {
        float s1 = m1 / (w - 32 * density - 40 * density);
        float s2 = m2 / (h - 32 * density - 40 * density);
        return new DrawContext(w * 0.5f, h * 0.5f, Math.max(s1, s2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // viewWidth and viewHeight are refreshed every frame so drawMaterial fits the current
        // size.
        canvas.drawColor(backgroundColor);
        viewWidth = getWidth();
        viewHeight = getHeight();
        origin.x = 0;
        origin.y = 0;
        drawMaterial(canvas, material);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Stores the model without calling invalidate().
     */
    public void setModel(Material m) {
        this.material = m;
    }
}
