/*
 * Besides drawing as any Canvas does, each text draw call also records the text with its bitmap
 * position, angle and size for the PDF text layer, which Android's Canvas does not do.
 */
package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the PdfDocument stand-in (ShadowPdfDocument): the page Canvas. It draws on the page
 * bitmap like any Canvas and also notes each text it draws (bitmap position, angle, size) for the
 * PDF's text layer.
 */
class TextCanvas extends Canvas {

    static class Run {
        final String text;
        final float x, y, angle, size;

        Run(String text, float x, float y, float angle, float size) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.angle = angle;
            this.size = size;
        }
    }

    final List<Run> runs = new ArrayList<>();

    TextCanvas(Bitmap bitmap, float scale) {
        super(bitmap);
        scale(scale, scale);
    }

    private void note(String text, float x, float y, float angle, Paint paint) {
        if (text == null || text.isEmpty()) return;
        float width = paint.measureText(text);
        float shift = paint.getTextAlign() == Paint.Align.CENTER ? width / 2f
                : paint.getTextAlign() == Paint.Align.RIGHT ? width : 0f;
        x -= shift * (float) Math.cos(angle);
        y -= shift * (float) Math.sin(angle);
        Matrix m = new Matrix();
        getMatrix(m);
        float[] p = {x, y, x + (float) Math.cos(angle), y + (float) Math.sin(angle)};
        m.mapPoints(p);
        float deviceAngle = (float) Math.atan2(p[3] - p[1], p[2] - p[0]);
        runs.add(new Run(text, p[0], p[1], deviceAngle, m.mapRadius(paint.getTextSize())));
    }

    /**
     * Text on a path is noted as one straight run along the tangent at hOffset, so on a curved
     * path the text layer does not follow the curve the way the drawn glyphs do.
     */
    private void noteOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        PathMeasure measure = new PathMeasure(path, false);
        float[] pos = new float[2];
        float[] tan = new float[2];
        if (!measure.getPosTan(Math.max(0f, hOffset), pos, tan)) return;
        float angle = (float) Math.atan2(tan[1], tan[0]);
        float x = pos[0] - vOffset * (float) Math.sin(angle);
        float y = pos[1] + vOffset * (float) Math.cos(angle);
        if (paint.getTextAlign() != Paint.Align.LEFT) {
            // on a path the alignment refers to the path's length
            float len = measure.getLength();
            float along = paint.getTextAlign() == Paint.Align.CENTER ? len / 2f : len;
            if (measure.getPosTan(Math.min(len, Math.max(0f, hOffset) + along), pos, tan)) {
                x = pos[0] - vOffset * (float) Math.sin(angle);
                y = pos[1] + vOffset * (float) Math.cos(angle);
            }
        }
        note(text, x, y, angle, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        note(text, x, y, 0f, paint);
        super.drawText(text, x, y, paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        note(text.substring(start, end), x, y, 0f, paint);
        super.drawText(text, start, end, x, y, paint);
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        note(new String(text, index, count), x, y, 0f, paint);
        super.drawText(text, index, count, x, y, paint);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        note(text.subSequence(start, end).toString(), x, y, 0f, paint);
        super.drawText(text, start, end, x, y, paint);
    }

    @Override
    public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                            float x, float y, boolean isRtl, Paint paint) {
        note(new String(text, index, count), x, y, 0f, paint);
        super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
    }

    @Override
    public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                            float x, float y, boolean isRtl, Paint paint) {
        note(text.subSequence(start, end).toString(), x, y, 0f, paint);
        super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
    }

    @Override
    public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        noteOnPath(text, path, hOffset, vOffset, paint);
        super.drawTextOnPath(text, path, hOffset, vOffset, paint);
    }

    @Override
    public void drawTextOnPath(char[] text, int index, int count, Path path, float hOffset, float vOffset, Paint paint) {
        noteOnPath(new String(text, index, count), path, hOffset, vOffset, paint);
        super.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
    }
}
