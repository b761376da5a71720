package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.graphics.DimensionStyle;
import vn.rensaza.rensaza_dowes.graphics.Viewport;
import vn.rensaza.rensaza_dowes.services.Util;
import vn.rensaza.rensaza_dowes.business_models.Material;

/**
 * Draws one Material fitted to the view. Group 0 is a bar with its length dimension, and group 1
 * is a plate with length and width dimensions. Any other group leaves only the background.
 */
public class MatShapeView extends View {
    // color
    private int backgroundColor;
    private static final int GRADIENT_START_COLOR = Color.rgb(168, 228, 255);
    private static final int GRADIENT_END_COLOR   = Color.rgb(208, 239, 253);

    // Main attribute
    private float density; // mật độ điểm.
    private float viewWidth, viewHeight; // view size: form có kích thước chiều dài * chiều rộng = viewWidth x viewHeight
    PointF origin; // tọa độ origin trên không gian logic
    private Viewport viewport; // View Port để tính toán kích thước, quy đổi tọa độ
    private DimensionStyle dimensionStyle; // Style thông số kích thước
    private Context context;

    // Các thông số nhập vào
    private Material model;


    // Paint
    private Paint bodyPaint, outlinePaint, edgePaint, labelPaint;

    private Paint gradientPaint;

    public MatShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be stored before initialize, because getDensity and initPaints read it.
        this.context = context;
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        Log.d("MatShape", "Initialize: khởi tạo Cadview");
        density = getDensity();
        initPaints();
        origin = new PointF();
    }

    private Path buildHorizontalPath(float startX, float stopX, float centerY, float offsetY) { // offsetY là độ dài mà centerY phải dịch chuyển để tạo các line path chính xác
        Path path = new Path();
        float drawCenterY = centerY + offsetY;
        path.moveTo(startX, drawCenterY);
        path.lineTo(stopX, drawCenterY);
        return path;
    }

    private Path buildVerticalPath(float startY, float stopY, float centerX, float offsetX) { // offsetX là độ dài mà centerX phải dịch chuyển để tạo các line path chính xác
        Path path = new Path();
        float drawCenterX = centerX + offsetX;
        path.moveTo(drawCenterX, startY);
        path.lineTo(drawCenterX, stopY);
        return path;
    }
    /**
     * Each branch builds its own viewport, so the group also decides how the scale is fitted.
     */
    private void drawMaterial(Canvas canvas, Material m) {
        if (m.group == 0) {// Nhôm thanh
            drawBarMaterial(canvas, m);
        } else if (m.group == 1) { // Nhôm tấm
            drawPlateMaterial(canvas, m);
        }
    }

    private void drawHorizontalDimension(Canvas canvas, float startX, float stopX, float y, String dimensionText) {
        ArrayList<PointF> pts = new ArrayList<>();
        final float LG1 = dimensionStyle.getDimensionOffset(); // Khoảng cách thước đến đối tượng
        final float LG2 = dimensionStyle.getExtension(); // Độ nhô của thước
        final float TLA = dimensionStyle.getArrowWidth(); // Chiều cao mũi tên
        final float TLL = dimensionStyle.getArrowLength(); // Chiều dài mũi tên
        final float THFH = dimensionStyle.getTextHeight(); // chiều cao chữ
        final float TVg = dimensionStyle.getTextGap(); // khoảng cách từ chữ đến thước
        final float TBGAP = dimensionStyle.getBackgroundPadding(); // khoảng cách từ nền đến chữ

        // Vẽ dimension line
        pts.add(new PointF(startX,y - (LG1 - LG2)));
        pts.add(new PointF(startX, LG2 + y)); // điểm đỉnh 1
        pts.add(new PointF(startX, y)); // điểm đỉnh 2
        pts.add(new PointF(startX + TLL, y + TLA * 0.5f)); // mũi nhọn trên
        pts.add(new PointF(startX, y)); // điểm đỉnh 2
        pts.add(new PointF(startX + TLL, y - TLA * 0.5f)); // mũi nhọn dưới
        pts.add(new PointF(startX, y)); // điểm đỉnh 2
        pts.add(new PointF(stopX, y)); // trục
        pts.add(new PointF(stopX - TLL, y + TLA * 0.5f)); // mũi nhọn trên
        pts.add(new PointF(stopX, y)); // điểm đỉnh 2
        pts.add(new PointF(stopX - TLL, y - TLA * 0.5f)); // mũi nhọn dưới
        pts.add(new PointF(stopX, y)); // điểm đỉnh 2
        pts.add(new PointF(stopX, LG2 + y)); // điểm đỉnh 2
        pts.add(new PointF(stopX, y - (LG1 - LG2)));
        // chuyển sang tọa độ màn hình
        pts = Util.toScreenPoints(pts, viewport);
        // Vẽ đường
        canvas.drawPath(Util.toPolylinePath(pts),outlinePaint);

        // vẽ chữ
        // Tính toán điểm chính giữa phần kích thước trên màn hình để vẽ chữ
        PointF cp = Util.toScreenPoint(new PointF((startX + stopX) * 0.5f, y), viewport);
        float textWidth = labelPaint.measureText(dimensionText);

        // vẽ nền text
        float left = cp.x - textWidth * 0.5f;
        float top = cp.y - TVg;
        // This rectangle is never filled; it only gives the text its span and centre line.
        RectF bg = new RectF(left - TBGAP, top - 2 * TBGAP - THFH, cp.x + textWidth * 0.5f + TBGAP , top);

        // Vẽ chữ lên trên nền
        canvas.drawTextOnPath(dimensionText, buildHorizontalPath(bg.left, bg.right, bg.centerY(),
                labelPaint.getFontMetrics().ascent * - 0.4f), 0, 0, labelPaint);
    }

    /**
     * Same polyline scheme as the horizontal one, turned on its side. Arrow tips sit at y1 − TLL
     * and y2 + TLL, so they fall inside the span only when y1 > y2.
     */
    private void drawVerticalDimension(Canvas canvas, float y1, float y2, float x, String dimensionText) {
        ArrayList<PointF> pts = new ArrayList();
        final float LG1 = dimensionStyle.getDimensionOffset(); // Khoảng cách thước đến đối tượng
        final float LG2 = dimensionStyle.getExtension(); // Độ nhô của thước
        final float TLA = dimensionStyle.getArrowWidth(); // Chiều cao mũi tên
        final float TLL = dimensionStyle.getArrowLength(); // Chiều dài mũi tên
        final float THFH = dimensionStyle.getTextHeight(); // chiều cao chữ
        final float TVg = dimensionStyle.getTextGap(); // khoảng cách từ chữ đến đường kích thước
        final float TBGAP = dimensionStyle.getBackgroundPadding(); // khoảng cách từ nền đến chữ

        // Vẽ dimension line
        pts.add(new PointF(x - ((LG1 - LG2)),y1));
        pts.add(new PointF(LG2 + x, y1)); // điểm đỉnh 1
        pts.add(new PointF(x, y1)); // điểm đỉnh 2
        pts.add(new PointF(x - TLA * 0.5f , y1 - TLL)); // mũi nhọn trên
        pts.add(new PointF(x, y1)); // điểm đỉnh 2
        pts.add(new PointF(TLA * 0.5f + x, y1 -TLL)); // mũi nhọn dưới
        pts.add(new PointF(x, y1)); // điểm đỉnh 2
        pts.add(new PointF(x, y2)); // trục
        pts.add(new PointF(x - TLA * 0.5f, TLL + y2)); // mũi nhọn trên
        pts.add(new PointF(x, y2)); // điểm đỉnh 2
        pts.add(new PointF(TLA * 0.5f + x, TLL + y2)); // mũi nhọn dưới
        pts.add(new PointF(x, y2)); // điểm đỉnh 2
        pts.add(new PointF(LG2 + x, y2)); // điểm đỉnh 2
        pts.add(new PointF(x - ((LG1 - LG2)), y2));
        // chuyển sang tọa độ màn hình
        pts = Util.toScreenPoints(pts, viewport);
        // Vẽ đường
        canvas.drawPath(Util.toPolylinePath(pts),outlinePaint);

        // vẽ chữ
        // Tính toán điểm chính giữa phần kích thước trên màn hình để vẽ chữ
        PointF cp = Util.toScreenPoint(new PointF(x, (y1 + y2) / 2), viewport);
        float textWidth = labelPaint.measureText(dimensionText);

        // vẽ nền text
        float cy = cp.y;
        float left = cp.x - TVg;
        float top = cy - textWidth * 0.5f;
        // Box lies TVg to the left of the line and is text height plus double padding wide. The
        // path runs from bottom to top, so the text reads upward, and the 40%-of-ascent centring
        // is applied along x.
        RectF bg = new RectF(left - THFH - TBGAP * 2, top, left, cy + textWidth * 0.5f);

        // Vẽ chữ lên trên nền
        canvas.drawTextOnPath(dimensionText, buildVerticalPath(bg.bottom, bg.top, bg.centerX(),
                labelPaint.getFontMetrics().ascent * - 0.4f), 0, 0, labelPaint);
    }

    private void drawBarMaterial(Canvas canvas, Material m) {
        // The scale is fitted to getFitDim and 100, not to the drawn length, so the bar may not
        // span the view width.
        viewport = createViewport((float) m.fitDim, 100, viewWidth, viewHeight);
        initDimensionStyle(density, viewport);
        // Bar thickness is 7 dp in mm; e.g. scale 3 mm/px and density 2 give 42 mm.
        float slash = viewport.getScale() * 7 * density;
        // Tính tọa độ y theo view port
        float offsetY = origin.y - viewport.getScale() * 20;

        float heightOffset = slash * 0.5f;
        // A 45° end is inset by the full thickness, which gives a 45° slope; any other angle draws
        // a square end.
        float startCutEndX = (m.startAngle == 45)? slash : 0;
        float stopCutEndX = (m.endAngle == 45)? slash : 0;


        float startX = (float) (origin.x - m.length / 2.0);
        float stopX = (float) (origin.x + m.length / 2.0);

        // Tạo điểm cho đối tượng
        ArrayList<PointF> pts = new ArrayList();
        pts.add(new PointF(startX, offsetY - heightOffset));
        pts.add(new PointF(startCutEndX + startX, heightOffset + offsetY));
        pts.add(new PointF(stopX - stopCutEndX, heightOffset + offsetY));
        pts.add(new PointF(stopX, offsetY - heightOffset));

        // Vẽ hình
        // Biến đổi theo viewport
        pts = Util.toScreenPoints(pts, viewport);
        Path path = Util.toClosedPath(pts);
        // Vẽ path
        canvas.drawPath(path, bodyPaint);


        // Vẽ dimension theo kích thước thật
        offsetY = offsetY + slash / 2 + density * 20 * viewport.getScale();
        drawHorizontalDimension(canvas, startX, stopX, offsetY, Util.formatNumber(m.length, 0));
    }

    private float getDensity() {
        Resources r =context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return dm.density;
    }

    private void drawPlateMaterial(Canvas canvas, Material m) {
        // The longer side is always horizontal, so plates are drawn landscape whatever the order
        // of width and height.
        float length = (float) Math.max(m.width, m.height);
        float width = (float) Math.min(m.width, m.height);

        // Tạo viewport cần thiết
        viewport = createViewport(length, width, viewWidth, viewHeight);
        // Tạo style cho dimension
        initDimensionStyle(density, viewport);

        // Tạo các điểm cạnh
        ArrayList<PointF> pts = new ArrayList();
        float startX = origin.x - length * 0.5f;
        // Plate is centred on origin, then shifted 20 screen px along logical y like the bar.
        float startY = origin.y - width * 0.5f - viewport.getScale() * 20;
        float stopY = startY + width;
        float stopX = startX + length;
        pts.add(new PointF(startX, startY));
        pts.add(new PointF(startX, stopY));
        pts.add(new PointF(stopX, stopY));
        pts.add(new PointF(stopX, startY));

        pts = Util.toScreenPoints(pts, viewport);

        // tạo path vẽ
        Path path = Util.toClosedPath(pts);
        // Gradient runs between opposite corners pts 1 and 3 in screen coordinates, so it must be
        // built after conversion.
        gradientPaint.setShader(createGradient(pts.get(1), pts.get(3)));

        // vẽ path
        canvas.drawPath(path, gradientPaint); // vẽ nền
        // Fill goes first so the edge stroke is not covered.
        canvas.drawPath(path, edgePaint); // vẽ viền

        // Vẽ dimension theo kích thước thật
        float dimensionY = stopY + density * 20 * viewport.getScale();
        float dimensionX = stopX + density * 20 * viewport.getScale();
        drawHorizontalDimension(canvas, startX, stopX, dimensionY, Util.formatNumber(length, 0));
        // stopY is passed as y1 so the arrowheads sit inside the span.
        drawVerticalDimension(canvas, stopY, startY, dimensionX, Util.formatNumber(width, 0));
    }


    private void initPaints() {
        Log.d("MatShape", "InitialiezPaint: khởi tạo Pain");
        backgroundColor = 0xFFFFFFFF;
        int gradientStartColor = context.getResources().getColor(R.color.grey_alu);
        int gradientEndColor = context.getResources().getColor(R.color.grey_alu);
        int lineColor = context.getResources().getColor(R.color.red);
        int labelBackgroundColor = context.getResources().getColor(R.color.red);


        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bodyPaint.setColor(gradientStartColor);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(lineColor);
        outlinePaint.setStrokeWidth(density * 0.5f);

        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setColor(gradientEndColor);
        edgePaint.setStrokeWidth(density * 1f);

        labelPaint.setColor(labelBackgroundColor);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(12 * density);
    }


    /**
     * Scale-multiplied values are mm that show as fixed dp on screen: offset 20, extension 5,
     * arrows 6 × 3. Text gap 12 dp and padding 3 dp are screen pixels.
     */
    private void initDimensionStyle(float density, Viewport viewport) {
        // Các thông số khác dựa trên pixel thật. Vì tọa độ viewport tính theo đơn vị mm
        dimensionStyle = new DimensionStyle(2, 1);
        // Khoảng cách giữa đối tượng và đường dimension
        dimensionStyle.setDimensionOffset(viewport.getScale() * density * 20);
        // Độ nhô dimension
        dimensionStyle.setExtension(viewport.getScale() * density * 5);
        // Chiều dài và rộng mũi tên
        dimensionStyle.setArrowLength(viewport.getScale() * density * 6);
        dimensionStyle.setArrowWidth(viewport.getScale() * density * 3);
        // Độ dày của đường dimension
        dimensionStyle.setLineWidth(1 * density);

        // Khoảng cách từ tên text đến đường (đơn vị màn hình)
        dimensionStyle.setTextGap(12 * density);
        // Chiều dày của nét chữ (theo pixel)
        dimensionStyle.setTextStrokeWidth(1 * density);
        // Gap giữa chữ và nền
        dimensionStyle.setBackgroundPadding(3 * density);
    }

    private LinearGradient createGradient(PointF pts0, PointF pts1) {
        int[] colors = new int[5];
        colors[0] = GRADIENT_START_COLOR;
        colors[1] = GRADIENT_END_COLOR;
        colors[2] = Color.WHITE;
        colors[3] = GRADIENT_END_COLOR;
        colors[4] = GRADIENT_START_COLOR;
        // Start colour at both ends, end colour at 0.45 and 0.55, and white at 0.5, giving a
        // narrow light band across the middle of the diagonal.
        float[] positions = {0f, .45f, .5f, .55f, 1f};
        LinearGradient g = new LinearGradient(pts0.x, pts0.y, pts1.x, pts1.y, colors, positions, Shader.TileMode.MIRROR);
        return g;
    }

    /**
     * Reserves 32 dp + 40 dp on each axis. Example: density 2, a 1080 × 600 view and a 2400 × 1200
     * plate give sw = 2400/936 ≈ 2.56 and sh = 1200/456 ≈ 2.63, so s ≈ 2.63 mm per px. The view
     * must exceed 72 dp on each axis.
     */
    private Viewport createViewport(float width, float height, float viewWidth, float viewHeight ){
        float sw = width / (viewWidth - density * 32 - density * 40);
        float sh = height / (viewHeight - 32 * density - density * 40);
        float s = Math.max(sw, sh);
        // tọa độ tâm của view
        float cx = viewWidth * 0.5f;
        float cy = viewHeight * 0.5f;
        return new Viewport( cx, cy, s );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("MatShape", "onDraw: Bắt đầu vẽ lại trên View");
        // vẽ background
        canvas.drawColor(backgroundColor);
        // gán kích thước view cho chiều rộng chiều cao của form tính bằng pixel
        viewWidth = getWidth();
        viewHeight = getHeight();
        origin.x = 0;  // lưu ý ở đây tọa độ của view tính bằng pixel
        origin.y = 0; // lưu ý ở đây tọa độ của view tính bằng pixel


        // model must be set before the first draw.
        drawMaterial(canvas, model);
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Only stores the model; the caller must request a redraw.
     */
    public void setModel(Material model) {
        this.model = model;
    }
}
