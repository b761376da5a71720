package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.graphics.DimensionStyle;
import vn.rensaza.rensaza_dowes.graphics.Viewport;
import vn.rensaza.rensaza_dowes.business_models.CutBar;
import vn.rensaza.rensaza_dowes.business_models.CutPart;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Draws one standard-length bar split into its cut pieces. One side carries the overall length
 * dimension. The other carries one dimension per cutting pattern, showing piece length and count.
 * Logical units are mm, and Viewport maps them to screen pixels.
 */
public class CutingView extends View {
    // Main attribute
    private float density; // mật độ điểm.
    private float scaleFactor = 1.0f; // hệ số nhân cho độ rộng đường cắt và độ dày thanh
    private float viewWidth, viewHeight; // view size: form có kích thước chiều dài * chiều rộng = viewWidth x viewHeight
    private float scaledLength, drawHeight; // Kích thước vật liệu trên hệ tọa độ logic
    PointF origin; // tọa độ origin trên không gian logic

    // Các thông số nhập vào
    private float stdLength; // chiều dài thanh tiêu chuẩn
    private String cuttingResult; // chuỗi JSON kết quả cắt
    private ArrayList<CutPart> cutItems; // kết quả cắt dưới dạng mảng các thanh
    private ArrayList<CutBar> segments; // mảng các đoạn cắt
    private ArrayList<CutBar> summaries; // mảng tổng kết các dãy thanh cùng chiều dài

    private Viewport viewport; // View Port để tính toán kích thước, quy đổi tọa độ
    private DimensionStyle dimensionStyle; // Style thông số kích thước
    private Context context;

    // Color
    private int normalColor, highlightColor, backgroundColor, labelBackgroundColor, lineColor, bottomLabelColor, topLabelColor;

    // Paint
    private Paint normalPaint, highlightPaint,
            dimensionLinePaint, bottomLabelPaint, topLabelPaint , labelBackgroundPaint;


    public CutingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be stored before initialize, because getDensity and initPaints read it.
        this.context = context;

        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        Log.d("CutingView", "Initialize: khởi tạo Cadview");
        density = getDensity();
        initPaints();
        cutItems = new ArrayList<>();
        origin = new PointF();
    }

    private Path buildLinePath(float startX, float stopX, float centerY, float offsetY) { // offsetY là độ dài mà centerY phải dịch chuyển để tạo các line path chính xác
        Path path = new Path();
        float drawCenterY = centerY + offsetY;
        path.moveTo(startX, drawCenterY);
        path.lineTo(stopX, drawCenterY);
        return path;
    }
    private void drawContent(Canvas canvas) {
        scaledLength = stdLength;
        drawHeight = 165;
        // The dimension style depends on the viewport built in onDraw, so drawContent must only
        // run after createViewport.
        initDimensionStyle(density, viewport);
        drawSegments(canvas, segments);
        drawBottomDimension(canvas, origin.x - stdLength / 2, origin.x + stdLength / 2, Util.formatNumber(stdLength, 0));
        drawSummaries(canvas, summaries);
    }

    private void drawSegments (Canvas canvas, ArrayList<CutBar> segments) {
        // Gap left between neighbouring pieces. Each inner end gives up half, so two neighbours
        // end up the full allowance apart; e.g. density 2 gives 6, and each inner end moves in by
        // 3. The outer ends of the first and last pieces stay on the bar ends.
        float cutAllowance = 3 * scaleFactor * density; // độ rộng đường cắt
        float startPointX = origin.x - stdLength / 2; // điểm gốc
        // vẽ từng segment
        for (int i = 0; i < segments.size(); ++i) {
            CutBar item = segments.get(i);
            // startPointX is now the right end of piece i. Pieces are packed left to right from
            // the bar's left end, and the running sum ignores the allowance.
            startPointX += item.length;
            float seg_startX, seg_stopX;
            // With a single piece this branch is taken, and its right end stays on the bar end.
            if (i == 0) {
                seg_startX = startPointX - item.length;
                seg_stopX = (segments.size() == 1) ? startPointX : startPointX - cutAllowance / 2;
            } else {
                if (i == segments.size() - 1) {
                    seg_startX = startPointX - item.length + cutAllowance / 2;
                    seg_stopX = startPointX;
                } else {
                    seg_startX = startPointX - item.length + cutAllowance / 2;
                    seg_stopX = startPointX - cutAllowance / 2;
                }
            }
            drawSegment(canvas, item, seg_startX, seg_stopX);
        }
    }

    /**
     * Uses the same running sum as drawSegments, and each summary length is count × piece length.
     * So each summary span covers exactly the block of pieces built from the same CutPart, as long
     * as both lists come from one parseCuttingResult call.
     */
    private void drawSummaries(Canvas canvas, ArrayList<CutBar> summaries) {
        float startPointX = origin.x - stdLength / 2; // điểm gốc
        for (int i = 0; i < summaries.size(); ++i ){
            CutBar item = summaries.get(i);
            startPointX += item.length;
            // A leftover pattern shows "(dư)" instead of a piece count.
            String title = (item.isResidual)? "(dư)" : item.quantity + " cây";

            // Vẽ dimension đoạn
            drawSummaryDimension(canvas, startPointX -item.length, startPointX, item.dimLabel, title);
        }
    }

    /**
     * Dimension for one cutting pattern. The piece length goes on the background box and the count
     * goes as plain text on the other side of the line.
     */
    private void drawSummaryDimension(Canvas canvas, float startX, float stopX, String bottomLabel, String topLabel) {
        final float LG1 = dimensionStyle.getDimensionOffset(); // Khoảng cách thước đến đối tượng
        final float LG2 = dimensionStyle.getExtension(); // Độ nhô của thước
        final float TLA = dimensionStyle.getArrowWidth(); // Chiều cao mũi tên
        final float TLL = dimensionStyle.getArrowLength(); // Chiều dài mũi tên
        final float THFH = dimensionStyle.getTextHeight(); // chiều cao chữ
        final float TVg = dimensionStyle.getTextGap(); // khoảng cách từ chữ đến thước
        final float TBGAP = dimensionStyle.getBackgroundPadding(); // khoảng cách từ nền đến chữ
        final float TBR = dimensionStyle.getBackgroundRadius(); // bo góc nền

        // locate y. (Số -15)/2 là để dịch chuyển ra ngoài
        float y = origin.y - ((viewport.getScale() * (scaleFactor * 15)) / 2) - viewport.getScale() * (scaleFactor * 75);

        // Vẽ dimension line
        ArrayList<PointF> originalPoints = new ArrayList();
        // The line sits half the bar thickness (15 × scaleFactor screen px, turned into mm by the
        // scale) plus 75 screen px from origin.y. Extension lines start LG1 − LG2 short of the
        // line on the bar side and overshoot it by LG2. The polyline returns to the end vertex
        // after each arrow tip, so one open path draws extensions, arrowheads and axis.
        originalPoints.add(new PointF(startX, LG1 - LG2 + y));
        originalPoints.add(new PointF(startX, y - LG2)); // điểm đỉnh 1
        originalPoints.add(new PointF(startX, y)); // điểm đỉnh 2
        originalPoints.add(new PointF(startX + TLL, - TLA * 0.5f + y)); // mũi nhọn trên
        originalPoints.add(new PointF(startX, y)); // điểm đỉnh 2
        originalPoints.add(new PointF(startX + TLL, TLA * 0.5f + y)); // mũi nhọn dưới
        originalPoints.add(new PointF(startX, y)); // điểm đỉnh 2
        originalPoints.add(new PointF(stopX, y)); // trục
        originalPoints.add(new PointF(stopX - TLL, -TLA * 0.5f + y)); // mũi nhọn trên
        originalPoints.add(new PointF(stopX, y)); // điểm đỉnh 2
        originalPoints.add(new PointF(stopX - TLL, TLA * 0.5f + y)); // mũi nhọn dưới
        originalPoints.add(new PointF(stopX, y)); // điểm đỉnh 2
        originalPoints.add(new PointF(stopX, -LG2 + y)); // điểm đỉnh 2
        originalPoints.add(new PointF(stopX, LG1 - LG2 + y));
        // chuyển sang tọa độ màn hình
        ArrayList<PointF> screenPoints = Util.toScreenPoints(originalPoints, viewport);
        // Vẽ đường
        canvas.drawPath(Util.toPolylinePath(screenPoints),dimensionLinePaint);

        // vẽ chữ
        // locate center
        PointF cp = new PointF((startX + stopX) * 0.5f, y);
        // tính toán điểm chính giữa phần kích thước trên màn hình để vẽ chữ
        cp = Util.toScreenPoint(cp, viewport);
        // Vẽ top text: Hiển thị số lượng
        float textWidth = topLabelPaint.measureText(topLabel);
        // The paint is centre-aligned, so the text centres on this path. Ascent is negative, so
        // −0.4 × ascent moves the baseline down by 40% of the ascent, roughly centring the glyphs
        // on the path's y. This label sits on the opposite side of the line from the background
        // box.
        canvas.drawTextOnPath(topLabel, buildLinePath(cp.x - textWidth / 2 - TBGAP, cp.x + textWidth / 2,
                                                     cp.y + TVg + TBGAP + (THFH / 2) ,
                                                topLabelPaint.getFontMetrics().ascent * -0.4f), 0, 0, topLabelPaint);

        // Vẽ bottom text: Hiển thị chiều dài
        textWidth = bottomLabelPaint.measureText(bottomLabel);
        // vẽ nền text
        float left = cp.x - textWidth * 0.5f;
        float top = cp.y - TVg;
        // Box ends TVg above the line point in screen y and is text height plus padding on both
        // sides tall. Example: density 2 and textWidth 40 give TVg 20 and TBGAP 6, so the box
        // spans cp.x − 26 to cp.x + 26 and its bottom is at cp.y − 20. The box is drawn before the
        // text so the text stays on top.
        RectF bg = new RectF(left - TBGAP, top - 2 * TBGAP - THFH, cp.x + textWidth * 0.5f + TBGAP , top);
        // Vẽ nền chữ
        canvas.drawRoundRect(bg, TBR, TBR, labelBackgroundPaint);

        // Vẽ chữ lên trên nền
        canvas.drawTextOnPath(bottomLabel, buildLinePath(bg.left, bg.right, bg.centerY(),
                bottomLabelPaint.getFontMetrics().ascent * - 0.4f), 0, 0, bottomLabelPaint);
    }

    /**
     * Overall length dimension. Uses the same 15/2 + 75 screen-px offset as drawSummaryDimension,
     * but on the other side of origin.y, with mirrored extension lines.
     */
    private void drawBottomDimension(Canvas canvas, float startX, float stopX, String dimensionText) {
        final float LG1 = dimensionStyle.getDimensionOffset(); // Khoảng cách thước đến đối tượng
        final float LG2 = dimensionStyle.getExtension(); // Độ nhô của thước
        final float TLA = dimensionStyle.getArrowWidth(); // Chiều cao mũi tên
        final float TLL = dimensionStyle.getArrowLength(); // Chiều dài mũi tên
        final float THFH = dimensionStyle.getTextHeight(); // chiều cao chữ
        final float TVg = dimensionStyle.getTextGap(); // khoảng cách từ chữ đến thước
        final float TBGAP = dimensionStyle.getBackgroundPadding(); // khoảng cách từ nền đến chữ
        final float TBR = dimensionStyle.getBackgroundRadius(); // bo góc nền

        ArrayList<PointF> pts = new ArrayList();

        // locate y. (Số -15)/2 là để dịch chuyển ra ngoài
        float y = origin.y + ((viewport.getScale() * (scaleFactor * 15)) / 2) + viewport.getScale() * (scaleFactor * 75);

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
        canvas.drawPath(Util.toPolylinePath(pts),dimensionLinePaint);

        // vẽ chữ
        // locate center
        PointF cp = new PointF((startX + stopX) * 0.5f, y);
        // tính toán điểm chính giữa phần kích thước trên màn hình để vẽ chữ
        cp = Util.toScreenPoint(cp, viewport);
        float textWidth = bottomLabelPaint.measureText(dimensionText);

        // vẽ nền text
        float left = cp.x - textWidth * 0.5f;
        float top = cp.y - TVg;
        RectF bg = new RectF(left - TBGAP, top - 2 * TBGAP - THFH, cp.x + textWidth * 0.5f + TBGAP , top);
        // Vẽ nền chữ
        canvas.drawRoundRect(bg, TBR, TBR, labelBackgroundPaint);

        // Vẽ chữ lên trên nền
        canvas.drawTextOnPath(dimensionText, buildLinePath(bg.left, bg.right, bg.centerY(),
                bottomLabelPaint.getFontMetrics().ascent * - 0.4f), 0, 0, bottomLabelPaint);
    }

    private float getDensity() {
        Resources r =context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return dm.density;
    }


    private void drawSegment(Canvas canvas, CutBar cut, float startX, float stopX){
        // Bar thickness is 15 × scaleFactor screen px expressed in mm. Both dimension methods use
        // the same value for their offsets, so changing it here alone moves the dimensions
        // relative to the bar.
        float slash = viewport.getScale() * (scaleFactor * 15);
        float offsetY = origin.y;
        float heightOffset = slash * 0.5f;
        // A 45° end is inset by the full thickness; since height equals inset, the slope is 45°.
        // Any other angle value draws a square end.
        float startCutEndX = (cut.sA == 45)? slash : 0;
        float stopCutEndX = (cut.eA == 45)? slash : 0;

        // Tạo điểm cho đối tượng
        ArrayList<PointF> pts = new ArrayList();
        // Points go round the quadrilateral in order; toClosedPath joins the last back to the
        // first.
        pts.add(new PointF(startX, offsetY - heightOffset));
        pts.add(new PointF(startX + startCutEndX, offsetY + heightOffset));
        pts.add(new PointF(stopX - stopCutEndX, offsetY + heightOffset));
        pts.add(new PointF(stopX, offsetY - heightOffset));
        // Biến đổi theo viewport
        pts = Util.toScreenPoints(pts, viewport);
        Path path = Util.toClosedPath(pts);
        // Vẽ path
        Paint p = (cut.isResidual)? highlightPaint : normalPaint;
        canvas.drawPath(path, p);
    }

    /**
     * Colours and paints are set only here, once, at construction. Both label paints use 10 dp
     * centre-aligned text.
     */
    private void initPaints() {
        Log.d("CutingView", "initPaints : khởi tạo Pain");
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimensionLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundColor = 0xFFFFFFFF;
        normalColor = context.getResources().getColor(R.color.green_dark);
        highlightColor = context.getResources().getColor(R.color.grey);
        lineColor = context.getResources().getColor(R.color.red);
        labelBackgroundColor = context.getResources().getColor(R.color.red);
        bottomLabelColor = context.getResources().getColor(R.color.white);
        topLabelColor = context.getResources().getColor(R.color.red);

        normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        normalPaint.setColor(normalColor);
        highlightPaint.setColor(highlightColor);

        dimensionLinePaint.setStyle(Paint.Style.STROKE);
        dimensionLinePaint.setColor(lineColor);
        dimensionLinePaint.setStrokeWidth(density * 0.5f);

        labelBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelBackgroundPaint.setColor(labelBackgroundColor);

        bottomLabelPaint.setColor(bottomLabelColor);
        bottomLabelPaint.setTypeface(Typeface.SANS_SERIF);
        bottomLabelPaint.setTextAlign(Paint.Align.CENTER);
        bottomLabelPaint.setTextSize(10 * density);

        topLabelPaint.setColor(topLabelColor);
        topLabelPaint.setTypeface(Typeface.SANS_SERIF);
        topLabelPaint.setTextSize(10 * density);
        topLabelPaint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * Values multiplied by the viewport scale are mm that come out as fixed dp on screen at any
     * zoom. Example: scale 6 mm/px and density 2 give an offset of 6 × 2 × 30 = 360 mm, which is
     * 60 px. Text gap and padding are applied to screen points, so they are plain pixels. The
     * style is rebuilt on every draw because the scale follows the current view size.
     */
    private void initDimensionStyle(float density, Viewport viewport) {
        // Các thông số khác dựa trên pixel thật. Vì tọa độ viewport tính theo đơn vị mm
        dimensionStyle = new DimensionStyle(2, 1);
        // Khoảng cách giữa đối tượng và đường dimension
        dimensionStyle.setDimensionOffset(viewport.getScale() * density * 30);
        // Độ nhô dimension
        dimensionStyle.setExtension(viewport.getScale() * density * 10);
        // Chiều dài và rộng mũi tên
        dimensionStyle.setArrowLength(viewport.getScale() * density * 6);
        dimensionStyle.setArrowWidth(viewport.getScale() * density * 3);
        // Độ dày của đường dimension
        dimensionStyle.setLineWidth(2 * density);

        // Khoảng cách từ tên text đến đường (đơn vị màn hình)
        dimensionStyle.setTextGap(10 * density);
        // Chiều dày của nét chữ (theo pixel)
        dimensionStyle.setTextStrokeWidth(1 * density);
        // Gap giữa chữ và nền
        dimensionStyle.setBackgroundPadding(3 * density);
    }
    /**
     * Rebuilds segments and summaries from scratch on every call, so repeated draws do not
     * accumulate. cuttingResult must hold a JSON array of CutPart before the first draw; Gson
     * returns null for null or empty input.
     */
    private void parseCuttingResult() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<CutPart>>(){}.getType();
        cutItems = gson.fromJson(cuttingResult, type);

        // tạo segments
        segments = new ArrayList<>();
        summaries = new ArrayList<>();
        for (CutPart i : cutItems) {
            int count = i.getNumberBar();
            // Each cut becomes its own piece with count 1 and no label. A count of 0 adds no
            // pieces but still adds a zero-length summary.
            for (int j = 0; j < count; ++ j) {
                CutBar seg = new CutBar(null, i.lengthPerBar, i.startAngle, i.endAngle, null, 1, i.isResidual);
                segments.add(seg);
            }
            // Tạo summary cho mỗi phương án cắt
            float totalLength = i.getNumberBar() * i.getLengthPerBar();
            String stitle = Util.formatNumber(i.lengthPerBar, 0);
            // Example: length 1200 and count 3 give three 1200 pieces and one summary of length
            // 3600 labelled "1200" and titled "3 cây".
            CutBar sseg = new CutBar(null, totalLength, i.getStartAngle(), i.getEndAngle(), stitle, i.getNumberBar(), i.isResidual());
            summaries.add(sseg);
        }
    }

    /**
     * Scale is mm per screen pixel. Taking the larger ratio keeps both length and height inside
     * the view less 16 px. Example: stdLength 6000 in a 1016 × 216 view gives sw = 6000/1000 = 6
     * and sh = 100/200 = 0.5, so s = 6. The view must be larger than 16 px on each axis.
     */
    private Viewport createViewport(float width, float height, float viewWidth, float viewHeight ){
        float pw = 16;
        float sw = width / (viewWidth - pw);
        float sh = height / (viewHeight - pw);
        float s = Math.max(sw, sh);
        // tọa độ tâm của view
        float cx = viewWidth * 0.5f;
        // The viewport maps logical (0,0) to this view centre.
        float cy = viewHeight * 0.5f;
        return new Viewport( cx, cy, s );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("CutingView", "onDraw: Bắt đầu vẽ lại trên Cadview");
        // vẽ background
        canvas.drawColor(backgroundColor);
        // gán kích thước view cho chiều rộng chiều cao của form tính bằng pixel
        viewWidth = getWidth();
        viewHeight = getHeight();
        scaledLength = stdLength;
        drawHeight = 100;
        // Logical (0,0) lands on the view centre, so the bar is centred. 100 mm is the height
        // fitted alongside the length.
        origin.x = 0;  // lưu ý ở đây tọa độ của view tính bằng pixel
        origin.y = 0; // lưu ý ở đây tọa độ của view tính bằng pixel
        // tạo view port biểu diễn mối quan hệ giữa hệ tọa độ ảo và hệ tọa độ Logic
        viewport = createViewport(scaledLength, 100,viewWidth, viewHeight);
        Log.d("CutingView", "onDraw: hệ số 1 pixel = " + viewport.getScale() + " mm");

        // Parsing runs on every redraw and must come before drawContent, which reads segments and
        // summaries.
        parseCuttingResult();
        drawContent(canvas);
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Only stores the string; parsing happens in the next onDraw, so the caller must request a
     * redraw.
     */
    public void setCuttingResult(String cuttingResult) {
        this.cuttingResult = cuttingResult;
    }

    /**
     * Sets both the drawn bar length and the length the viewport fits to.
     */
    public void setStdLength(float stdLength) {
        this.stdLength = stdLength;
    }
}
