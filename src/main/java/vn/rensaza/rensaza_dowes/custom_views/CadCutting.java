/*
 * Draws a cutting plan: the pieces cut from one stock bar, laid end to end with a saw gap between
 * them, the stock length as a label on one side, and a dimension label per part group on the
 * other. setStdLength and setCuttingResult must be called before the first draw, and neither
 * triggers a redraw. Each onDraw rebuilds the world-to-screen scale, then drawContent paints the
 * bars directly and collects label drawables into shapes, which it paints last so they sit over
 * the bars.
 */
package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import drawing.TextLabel;
import drawing.LabelStyle;
import drawing.Label;
import drawing.Point2D;
import drawing.DrawContext;

import app.door.layout.AppPreferences;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.CutBar;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.services.Util;

public class CadCutting extends View {
    private float density;
    private Context context;
    private Paint barPaint;
    private Paint textPaint;
    private float stdLength;
    /**
     * Saw gap in world units, read once at construction, so a later preference change shows only
     * in a newly created view.
     */
    private float gap;
    private ArrayList<CutBar> cutBars;
    private ArrayList<CutBar> cutParts;
    private Point2D origin;
    private DrawContext scale;
    private ArrayList<Label> shapes = new ArrayList<>();

    public CadCutting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        density = getDensity();
        initPaints();
        origin = new Point2D();
        gap = AppPreferences.getCutWidth();
    }

    private Path horizontalPath(float x1, float x2, float y, float offset) {
        Path path = new Path();
        y += offset;
        path.moveTo(x1, y);
        path.lineTo(x2, y);
        return path;
    }

    private void drawContent(Canvas canvas) {
        shapes.clear();

        drawBars(canvas, cutBars);
        String s = Util.formatNumber(stdLength, 0);
        addTextLabel(origin.x - stdLength / 2, origin.x + stdLength / 2, s);
        drawPartLabels(cutParts);
        drawShapes(canvas, shapes);
    }

    /**
     * Advances a running right edge past each bar, then pulls every bar except the last back by
     * half a gap, so neighbouring bars end up exactly one gap apart and the first starts at
     * -stdLength/2. With stdLength 6000, gap 5 and bars 2000, 1500, 2490, the bars cover
     * -3000..-1000, -995..505 and 510..3000. A single bar gets no gap.
     */
    private void drawBars(Canvas canvas, ArrayList<CutBar> bars) {
        float gap = this.gap;
        float left = 0 - stdLength / 2;
        for (int i = 0; i < bars.size(); i++) {
            CutBar bar = bars.get(i);
            // outer bars advance by half a gap, inner bars by a full gap
            float gp;
            if (bars.size() > 1) {
                if (i == 0 || i == bars.size() - 1)
                    gp = gap / 2;
                else
                    gp = gap;
            } else gp = 0;
            left += bar.length + gp;

            float endX = left;
            if (bars.size() > 1) {
                if (i == 0 || i != bars.size() - 1)
                    endX -= gap / 2;
            }

            drawBar(canvas, bar, endX - bar.length, endX);
        }
    }

    /**
     * Unlike the bars, label spans touch: each starts at the previous right edge, and its width is
     * the group length plus the gaps inside the group, (quantity - 1) * gap, plus half a gap for
     * an outer group or a full gap for an inner one. Example: a lone group of quantity 3, length
     * 5990 and gap 5 spans 5990 + 10 + 0 = 6000.
     */
    private void drawPartLabels(ArrayList<CutBar> bars) {
        float gap = this.gap;
        float left = 0 - stdLength / 2;
        for (int i = 0; i < bars.size(); i++) {
            CutBar bar = bars.get(i);
            float innerGap = (bar.quantity - 1) * gap;
            float ngap;
            if (bars.size() > 1) {
                if (i == 0 || i == bars.size() - 1)
                    ngap = gap / 2;
                else
                    ngap = gap;
            }
            else ngap = 0;
            float right = left + innerGap + bar.length + ngap;
            String s = "";
            if (bar.isResidual) s = "(dư)";
            else
                s = bar.quantity + " cây";

            addDimLabel(left, right, bar.dimLabel, s);
            left = right;
        }
    }

    private void addDimLabel(float x1, float x2, String len, String qty) {
        LabelStyle style = new LabelStyle(8, 1);
        Point2D p1 = new Point2D(x1, 0);
        Point2D p2 = new Point2D(x2, 0);
        // scale is world units per pixel, so this keeps the label 70 px off the line at any zoom.
        // The negative sign puts it on the opposite side from the stock-length label.
        float offset = scale.scale * -70f;

        TextLabel label = new TextLabel(null, 0, "b", style, p1, p2, offset);
        label.customText = qty;
        label.hasSub = true;
        label.subText = len;
        label.layout(scale);
        shapes.addAll(label.drawables);
    }

    private void addTextLabel(float x1, float x2, String text) {
        LabelStyle style = new LabelStyle(8, 1);
        Point2D p1 = new Point2D(x1, 0);
        Point2D p2 = new Point2D(x2, 0);
        float offset = scale.scale * 70f;

        TextLabel label = new TextLabel(null, 0, "t", style, p1, p2, offset);
        label.customText = text;
        label.layout(scale);
        shapes.addAll(label.drawables);
    }

    private float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    private void drawBar(Canvas canvas, CutBar bar, float left, float right) {
        float h = scale.scale * 12f;
        float top = origin.y;
        float pt2offset, pt3offset;
        pt2offset = bar.sA == 45 ? h : 0;
        pt3offset = bar.eA == 45 ? h : 0;

        ArrayList<Point2D> points = new ArrayList<>();
        points.add(new Point2D(left, top - h * 0.5f));
        points.add(new Point2D(left + pt2offset, top + h * 0.5f));
        points.add(new Point2D(right - pt3offset, top + h * 0.5f));
        points.add(new Point2D(right, top - h * 0.5f));
        points = this.scale.mapPoints(points);

        Path path = Util.closedPath(points);
        // barPaint is shared, so its colour is set on every call: grey for residual stock, dark
        // green for cut pieces.
        int color = context.getResources().getColor(bar.isResidual ? R.color.grey : R.color.green_dark);
        barPaint.setColor(color);
        canvas.drawPath(path, barPaint);

        Point2D p1 = points.get(1);
        Point2D p2 = points.get(2);
        Path p = horizontalPath(p1.x, p2.x, p1.y, -10);
        canvas.drawTextOnPath(bar.label, p, 0f, 0f, textPaint);
    }

    private void initPaints() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.RED);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setTextSize(10f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawShapes(Canvas canvas, ArrayList<Label> shapes) {
        for (Label shape : shapes)
            drawShape(canvas, shape);
    }

    /**
     * Type 1 fills a path and, when hidden is set, also draws it with borderPaint; type 2 draws a
     * rounded rectangle with offset as both corner radii; type 3 draws the caption along path if
     * there is one, otherwise at anchor. Null shapes and other types draw nothing.
     */
    private void drawShape(Canvas canvas, Label shape) {
        if (shape == null) return;
        float offset;
        Point2D p;
        RectF r;
        switch (shape.type) {
            case 1:
                canvas.drawPath(shape.path, shape.paint);
                if (shape.hidden)
                    canvas.drawPath(shape.path, shape.borderPaint);
                break;
            case 2:
                r = shape.bounds;
                offset = shape.offset;
                canvas.drawRoundRect(r, offset, offset, shape.paint);
                break;
            case 3:
                if (shape.path != null) {
                    Path path = shape.path;
                    canvas.drawTextOnPath(shape.caption, path, 0f, 0f, shape.paint);
                } else {
                    p = shape.anchor;
                    canvas.drawText(
                            shape.caption,
                            p.x,
                            p.y,
                            shape.paint
                    );
                }
        }
    }

    /**
     * Puts the world origin at the view centre and sets scale to world units per pixel so that
     * length spans the width minus 16 px, 8 px per side; height only sets the vertical centre.
     * Example: length 6000 on a 616 px wide view gives 10 units per pixel, so a 12 px bar is 120
     * units tall.
     */
    private DrawContext createScale(float length, float w, float h) {
        return new DrawContext(w * 0.5f, h * 0.5f, length / (w - 16f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);
        float w = getWidth();
        float h = getHeight();

        // Origin and scale are reset every frame, so a resize is picked up on the next draw.
        origin.x = 0;
        origin.y = 0;
        scale = createScale(stdLength, w, h);
        drawContent(canvas);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Keeps references to the result's lists rather than copying them.
     */
    public void setCuttingResult(CutResult result) {
        cutBars = result.cutBars;
        cutParts = result.cutParts;
    }

    public void setStdLength(float length) {
        stdLength = length;
    }
}
