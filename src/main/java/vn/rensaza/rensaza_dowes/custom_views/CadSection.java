package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import drawing.DrawContext;
import drawing.Label;
import drawing.Layer;
import drawing.PaintPresets;
import drawing.Point2D;
import drawing.Zone;

import app.door.layout.DoorLayoutBuilder;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.graphics.GDoor;

/**
 * Shows a door section built by DoorLayoutBuilder. It supports panning and pinch zoom, and a tap
 * on a shown profile label reports its name through SelectListener.
 */
public class CadSection extends View {
    private GDoor door;// tham chiếu đến chỉ số mẫu cửa
    private String doorName;// Tên mẫu
    private String doorType;// Kiểu kéo trượt
    private float offset;

    private SelectListener listener;

    private int index = -1;

    private float density = 1f;// Tỷ lệ hiển thị ứng dụng

    private Context context;

    private Matrix matrix;
    private Matrix inverseMatrix;
    private ScaleGestureDetector scaleDetector;
    private Point2D pivot;// Điểm để thu phóng
    private float worldX;
    private float worldY;

    private Paint paint;// Nét vẽ

    private float ucsScale = 1 / 5f;

    private int width = 0;// Chiều rộng vùng vẽ
    private int height = 0;// Chiều cao vùng vẽ

    private DrawContext ucs; // Hệ toạ độ cục bộ tương ứng với không gian hai chiều

    private boolean firstDraw = true; // Lần vẽ đầu tiên
    private boolean ucsReady = false; // Đã khởi tạo hệ tọa độ cục bộ ?

    private float zoom = 1f;
    private float lastX;// Toạ độ lần cuối theo x
    private float lastY;// Toạ độ lần cuối theo y
    private float downX;// Toạ độ lúc nhấn theo x
    private float downY;// Toạ độ lúc nhấn theo y

    private int pointerId = MotionEvent.INVALID_POINTER_ID; // Id của pointer

    private RectF selectedBounds;// Vùng bao của phần tử được chọn
    private boolean dimVisible = true; // Hiện kích thước phụ kiện ?
    private boolean codeVisible = false; // Hiện tên phụ kiện ?
    private boolean fsVisible = false; // Hiện kích thước cửa ?
    private String label = null; // Nhãn của đối tượng
    private RectF viewBounds = new RectF();
    private String selectedName = null;// Tên chi tiết được chọn khi nhấn vào

    private ArrayList<Zone> hitAreas = new ArrayList<>();
    // Vùng chọn và hit test
    private boolean selectionDrawn = false;// Vẽ vùng được chọn

    private List<ProfileData> profileList = new ArrayList<>(); //Danh sách thông tin profile
    private List<ComponentSpec> componentSpecs = new ArrayList<>(); //Danh sách thông số cấu kiện

    private ArrayList<Label> frontLines = new ArrayList<>(); // Các đường thể hiện mặt trước
    private ArrayList<Label> gridLines = new ArrayList<>(); // Các đường thể hiện mặt lớ
    private ArrayList<Label> gridDims = new ArrayList<>(); // Các đường kích thước thể hiện mặt lớ
    private ArrayList<Label> dividerDims = new ArrayList<>(); // Kích thước tĩnh đố
    private ArrayList<Label> sashDims = new ArrayList<>(); // Kích thước cánh
    private ArrayList<Label> detailDims = new ArrayList<>(); // Kích thước chi tiết cửa
    private ArrayList<Label> fsDims = new ArrayList<>(); // Kích thước ngoài
    private ArrayList<Label> hwItems = new ArrayList<>(); // Các thiết bị phụ kiện

    private ArrayList<Label> glasses = new ArrayList<>(); // Các đối tượng kính
    private ArrayList<Label> profileShapes = new ArrayList<>(); // Hình vẽ profile
    private ArrayList<Label> profileLabels = new ArrayList<>(); // Mã profile
    private ArrayList<Label> texts = new ArrayList<>(); // Các đối tượng vẽ khác

    public CadSection(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init(attributeSet);
    }

    /**
     * Maps the view corners through the inverse matrix, giving the visible area in drawing
     * coordinates.
     */
    private void updateBounds() {
        // update bounds to new transformation matrix
        float[] points = new float[]{0, 0, width, height};
        getInvertMatrix();
        inverseMatrix.mapPoints(points);
        viewBounds.set(points[0], points[1], points[2], points[3]);
    }

    private boolean hitTest(float x, float y) {
        //Nhấn trúng vùng tên phụ kiện ?
        boolean hit = false;
        hit = findHitArea(x, y);

        return hit;
    }

    // Hit test against the bounds of the profile labels
    private boolean findHitArea(float x, float y) {
        // Labels can only be hit while they are shown. The first zone in hitAreas that contains
        // the point wins.
        if(!codeVisible) return false;
        boolean hit = false;
        Zone hitArea;
        for (Zone area : hitAreas) {
            hitArea = area;
            if (hitArea == null) continue;
            RectF bounds = hitArea.bounds;
            if (bounds == null) continue;

            if (bounds.contains(x, y)) {
                hit = true;
                selectedName = hitArea.name;// Lấy tên chi tiết được chọn
                selectedBounds = bounds;// Lấy vùng bao đối tượng được chọn
                break;
            }
        }
        return hit;
    }

    private float getDensity() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    private void getInvertMatrix() {
        // get inverse transformation matrix
        inverseMatrix = new Matrix(matrix);
        inverseMatrix.invert(inverseMatrix);
    }

    /**
     * Zoom pivots on the midpoint of the first two pointers. With one pointer it pivots on the
     * view centre.
     */
    private void updatePivot(MotionEvent event) {
        int count = event.getPointerCount();
        if (count >= 2) {
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            pivot = new Point2D((x0 + x1) * 0.5f, (y0 + y1) * 0.5f);
        } else pivot = new Point2D(width * 0.5f, height * 0.5f);
    }

    private void drawSelection(Canvas canvas, RectF bounds){
        canvas.drawRect(bounds, paint);
        selectionDrawn = true;
    }

    private void init(AttributeSet attributes){
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        density = getDensity();
        PaintPresets.setStrokeScale(density);// Tỷ lệ nét vẽ
        PaintPresets.setTextScale(1f);// Tỷ lệ font chữ
        initPaint();// Bút vẽ
    }

    private void updateSize() {
        width = getWidth();
        height = getHeight();
        viewBounds = new RectF(0, 0, width, height);
    }

    private void initPaint() {
        paint = PaintPresets.createPaint(1000);// Tạo bút vẽ
    }

    private void loadComponents() {
        if (door == null) return;

        // ucs must exist before buildLayout, which receives it. setUcs calls doorType.equals, so
        // doorType must be non-null.
        setUcs(density); // Hệ tọa độ cục bộ

        // If the series has no profiles, this returns before the lists are cleared, so the
        // previous door's shapes stay on screen.
        profileList = ThisApp.profilesByKey.get(door.series);

        //Vẽ bộ cấu kiện để lấy các vùng bao profile thể hiện tên
        if (profileList == null || profileList.isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.du_lieu_chua_san_sang),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        componentSpecs = ThisApp.glassSpecs;
        String key;
        ArrayList<Label> list;
        List<Layer> parts = DoorLayoutBuilder.buildLayout(context, ucs,
                door, profileList, doorType, offset, componentSpecs);
        //Sau đây là phân loại
        frontLines.clear();
        gridLines.clear();
        gridDims.clear();
        dividerDims.clear();
        sashDims.clear();
        detailDims.clear();
        fsDims.clear();
        hwItems.clear();
        glasses.clear();
        profileShapes.clear();
        profileLabels.clear();
        texts.clear();
        hitAreas.clear();

        // Layers are sorted by title, and unknown titles are skipped. Profile label layers also
        // supply the hit-test zones.
        for (Layer group : parts) {
            key = group.title;
            switch (key) {
                case "frontline":
                    list = frontLines;
                    break;
                case "gridline":
                    list = gridLines;
                    break;
                case "griddim":
                    list = gridDims;
                    break;
                case "divdim":
                    list = dividerDims;
                    break;
                case "sashdim":
                    list = sashDims;
                    break;
                case "detaildim":
                    list = detailDims;
                    break;
                case "fsdim":
                    list = fsDims;
                    break;
                case "hw":
                    list = hwItems;
                    break;
                case "glass":
                    list = glasses;
                    break;
                case "profile":
                    list = profileShapes;
                    break;
                case "profilelabel":
                    list = profileLabels;
                    hitAreas.addAll(group.shapes);
                    break;
                case "text":
                    list = texts;
                    break;
                default:
                    continue;
            }
            list.addAll(group.items);
        }
    }

    private void setUcs(float density) {
        // Hàm set hệ toạ độ cục bộ
        float x0, y0;
        // For "h" the origin sits 100 px from the left, centred vertically. Otherwise it is
        // centred horizontally, 200 px above the bottom.
        if (doorType.equals("h")) {
            x0 = 100; // Bỏ sung thêm 100
            y0 = height * 0.5f;
            ucs = new DrawContext(x0, y0, ucsScale);
        } else {
            x0 = width * 0.5f;
            y0 = height - 200; // Bỏ sung thêm 200
            ucs = new DrawContext(x0, y0, ucsScale);
        }
        ucsReady = true;
    }

    /**
     * Order sets stacking, since later lists paint over earlier ones. Glass covers profiles, and
     * labels, texts and the selection box end on top.
     */
    private void drawAll(Canvas canvas) {
        drawShapeList(canvas, frontLines);
        drawShapeList(canvas, gridLines);
        if (dimVisible) {
            drawShapeList(canvas, gridDims);
            drawShapeList(canvas, dividerDims);
            drawShapeList(canvas, sashDims);
            drawShapeList(canvas, detailDims);
        }
        if (fsVisible) drawShapeList(canvas, fsDims);
        drawShapeList(canvas, hwItems);
        drawShapeList(canvas, profileShapes);
        drawShapeList(canvas, glasses);
        if (codeVisible) drawShapeList(canvas, profileLabels);
        drawShapeList(canvas, texts);
        if (selectedBounds != null) {
            drawSelection(canvas, selectedBounds);// Vùng được chọn
        }
    }

    private void drawShapeList(Canvas canvas, ArrayList<Label> list){
        for(Label shape : list) {
            drawShape(canvas, shape);
        }
    }

    private void drawShape(Canvas canvas, Label shape) {
        if(shape == null) return;

        Point2D p;

        switch (shape.type) {

            case 1: //Draw path
                canvas.drawPath(shape.path, shape.paint);
                if(shape.hidden) canvas.drawPath(shape.path, shape.borderPaint);
                break;
            case 2: //Draw roundrectangle
                canvas.drawRoundRect(shape.bounds, shape.offset, shape.offset, shape.paint);
                break;
            case 3: // draw text
                if (shape.path != null) canvas.drawTextOnPath(shape.caption, shape.path, 0,0, shape.paint);
                else {
                    p = shape.anchor;
                    canvas.drawText(shape.caption, p.x, p.y, shape.paint);
                }
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On the first draw viewBounds equals the view rectangle, so fitToView gets scale 1 and no
        // offset, which is the identity mapping.
        if (firstDraw) {
            updateSize(); // Kích thước vùng vẽ
            if (door != null) loadComponents(); // Tính lại gốc toạ độ theo kích thước thật
            fitToView(); // Set ma trận hiển thị cho vừa khít vùng vẽ
        }

        canvas.save();
        // Rebuilds the matrix from the visible area. With only translate and uniform scale this
        // gives the same mapping. For example, scale 2 with offset (10,0) maps to a left edge of
        // -5 and a width of w/2, which yields scale 2 and offset 10 again.
        if (matrix != null) {
            canvas.setMatrix(matrix);

            updateBounds();
            fitToView();
        }

        if(door != null) drawAll(canvas);// Các thành phần đối tượng

        canvas.restore();// Khôi phục trạng thái canvas
        firstDraw = false;// Cờ hiệu đã kết thúc vòng vẽ đầu tiên
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        boolean doDraw = false;
        updatePivot(event);// lấy điểm cố định để phóng lớn

        int action, index;
        float px, py, dx, dy;

        int index2;

        // The detector is fed before the switch, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);// thực hiện changed scale GestureFactor

        action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Events action down
                pointerId = event.getPointerId(0);
                // Screen coordinates are taken before event.transform rewrites the event, because
                // panning works in screen pixels.
                px = event.getX();
                py = event.getY();
                lastX = px;// để dịch
                lastY = py;// để dịch
                downX = px;
                downY = py;

                // Without an inverse matrix, worldX and worldY keep their previous values.
                if (inverseMatrix != null) {
                    event.transform(inverseMatrix);// transfer data on inverse matrix
                    worldX = event.getX();// toạ độ trong hệ vẽ
                    worldY = event.getY();// toạ độ trong hệ vẽ
                }
                // Each press clears the old selection. A hit sets it again.
                selectedBounds = null;
                if (hitTest(worldX, worldY)) invalidate();

                performClick();
                doDraw = true;
                break;

            case MotionEvent.ACTION_MOVE:
                index = event.findPointerIndex(pointerId);
                px = event.getX(index);
                py = event.getY(index);
                // Cần kiểm tra xem có hoạt động phóng to không
                if (!scaleDetector.isInProgress()) { // Chỉ dịch khi không di chuyển đồng thời thu phóng mới dịch
                    dx = px - lastX;
                    dy = py - lastY;
                    matrix.postTranslate(dx, dy);
                    invalidate();
                    // A drag beyond 5 dp from the press point cancels the pending selection, so
                    // ACTION_UP reports nothing. At density 2 that is 10 px.
                    if (Math.abs(px - downX) > 5 * density || Math.abs(py - downY) > 5 * density)
                        selectedName = null;
                }

                lastX = px;
                lastY = py;
                doDraw = true;
                break;

            case MotionEvent.ACTION_UP:
                // The listener fires only if the selection box was actually painted since the
                // press and the name survived the move.
                if (selectionDrawn) {
                    if (selectedName != null && listener != null) {
                        listener.onSelect(selectedName);// Đặt văn bản cho nhãn mà người dùng chọn
                    }
                    selectionDrawn = false; // Reset cờ hiệu
                }
                selectedBounds = null; // Reset bounds được chọn
                invalidate();
                doDraw = true;
                pointerId = MotionEvent.INVALID_POINTER_ID; // Chỉ số pointer không đúng
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Index of the pointer that lifted. If it was the tracked one, tracking moves to
                // the other of the first two pointers and the last position is reset, so the next
                // move does not jump.
                index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // If the tracked pointer went up, continue with the other pointer
                if (event.getPointerId(index) == pointerId) {
                    index2 = index == 0 ? 1 : 0;//if index = 0 -> return 1 else 0
                    // Chọn chỉ số pointer khác pointerID vẫn đang có trong event
                    lastX = event.getX(index2);
                    lastY = event.getY(index2);
                    pointerId = event.getPointerId(index2); // Có chỉ số pointer chuẩn
                }
                doDraw = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                pointerId = MotionEvent.INVALID_POINTER_ID;
                doDraw = true;
                selectedName = null;// Reset tên
                break;
        }

        // Handled actions return true so the view keeps receiving the rest of the gesture.
        return super.onTouchEvent(event) || doDraw;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Translates first, then scales, so the visible area's top-left lands at the view origin. If
     * scale is 0 the matrix stays identity. The inverse is refreshed so touch mapping matches.
     */
    public void fitToView() {
        float scale;

        float w1, h1;
        w1 = viewBounds.width();
        h1 = viewBounds.height();
        scale = Math.min(height / h1, width / w1);

        matrix = new Matrix();

        if (scale != 0) {
            matrix.postTranslate(-viewBounds.left, -viewBounds.top);


            matrix.postScale(scale, scale);
        }
        getInvertMatrix();
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoom = detector.getScaleFactor();
            // The clamp applies to each event's factor, not to the accumulated zoom.
            zoom = Math.max(0.1f, Math.min(zoom, 5.0f));// giới hạn tỷ lệ
            matrix.postScale(zoom, zoom, pivot.x, pivot.y);// nhân bởi tỷ lệ
            invalidate();
            return true;
        }
    }

    public void setDoor(GDoor input, String name, String doorType, float offset) {
        door = input;// Cửa hiện tại
        doorName = name;// Tên cửa
        this.doorType = doorType; // Kiểu dịch chuyển
        this.offset = offset;
        loadComponents();// Tải các thành phần cửa
    }

    public void setOnTouchListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * These setters don't invalidate, so a change shows on the next redraw.
     */
    public void setVsbCode(boolean visible) {
        codeVisible = visible;
    }

    public void setVsbDim(boolean visible) {
        dimVisible = visible;
    }

    public void setVsbFs(boolean visible) {
        fsVisible = visible;
    }

    public interface SelectListener {
        public void onSelect(String name);
    }
}
