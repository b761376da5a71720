package drawing;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.graphics.Segment;

/**
 * Maps model millimetres to view pixels. origin is where the model point (0,0) lands on screen;
 * scale is millimetres per pixel. Model y grows upward, screen y downward, so y is flipped.
 */
public class DrawContext {
    public float originX;
    public float originY;
    public float scale;

    public DrawContext(float originX, float originY, float scale) {
        this.originX = originX;
        this.originY = originY;
        this.scale = scale;
    }

    public Point2D mapPoint(Point2D p) {
        return new Point2D(originX + p.x / scale, originY - p.y / scale);
    }

    public ArrayList<Point2D> mapPoints(List<Point2D> points) {
        ArrayList<Point2D> out = new ArrayList<>();
        for (Point2D p : points) out.add(mapPoint(p));
        return out;
    }

    /**
     * Maps each edge on its own, so a model rect given with top above bottom comes out with top
     * above bottom on screen.
     */
    public RectF mapRect(RectF r) {
        return new RectF(originX + r.left / scale, originY - r.top / scale,
                originX + r.right / scale, originY - r.bottom / scale);
    }

    /**
     * Ends and centre are mapped and the radius divided by scale; angles stay in model terms
     * (SegmentPaths flips them when sampling). Null for a null segment or an unknown kind.
     */
    public Segment transformSegment(Segment s) {
        if (s == null || s.t == null || !(s.t.equals("l") || s.t.equals("a"))) return null;
        Segment out = new Segment();
        out.t = s.t;
        out.sx = originX + s.sx / scale;
        out.sy = originY - s.sy / scale;
        out.ex = originX + s.ex / scale;
        out.ey = originY - s.ey / scale;
        out.cx = originX + s.cx / scale;
        out.cy = originY - s.cy / scale;
        out.r = s.r / scale;
        out.sa = s.sa;
        out.ea = s.ea;
        return out;
    }

    public ArrayList<Segment> transformSegments(List<Segment> segments) {
        ArrayList<Segment> out = new ArrayList<>();
        for (Segment s : segments) {
            Segment t = transformSegment(s);
            if (t != null) out.add(t);
        }
        return out;
    }

    /** Open polyline through the mapped points. */
    public Path toPath(List<Point2D> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point2D p = mapPoint(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return path;
    }
}
