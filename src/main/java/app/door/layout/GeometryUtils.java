package app.door.layout;

import drawing.Point2D;
import geometry.Edge;

/**
 * Static utilities for complex calculations in geometry
 */
public class GeometryUtils {

    public static float distance(Point2D p1, Point2D p2) {
        return (float) Math.hypot(p1.x - p2.x, p1.y - p2.y);
    }

    /**
     * Find intersecting point(s) of a line with a circle.
     *
     * @param line  the line
     * @param p     circle center
     * @param r     circle radius
     * @return a list of intersecting point(s)
     */
    public static Point2D[] circleLineIntersections(Edge line, Point2D p, float r) {
        // A vertical line (coeffB == 0) has no slope form. Here x is fixed at -coeffC / coeffA,
        // and the circle equation is solved for y.
        if (line.coeffB == 0) {
            // line is vertical
            float x = -line.coeffC / line.coeffA;
            float b = p.y;
            // Putting x into (x - p.x)² + (y - p.y)² = r² gives y² - 2·p.y·y + (x - p.x)² + p.y² -
            // r² = 0.
            float c = (x - p.x) * (x - p.x) + p.y * p.y - r * r;
            float[] ys = solveQuadratic(1f, -2 * b, c);
            // Null when the line misses the circle. A tangent line gives two equal points.
            if (ys == null || ys.length != 2) return null;
            float y1 = ys[0];
            float y2 = ys[1];
            Point2D p1 = new Point2D(-line.coeffC / line.coeffA, y1);
            Point2D p2 = new Point2D(-line.coeffC / line.coeffA, y2);
            return new Point2D[] {p1, p2};
        }
        float[] coeff = line.toSlopeIntercept();
        float k = coeff[0];
        float b = coeff[1];
        float a = 1f + k * k;
        // With y = kx + b, the circle equation becomes (1 + k²)x² + (2k(b - p.y) - 2p.x)x + p.x² +
        // (b - p.y)² - r² = 0. For example, k = 0, b = 0, center (0, 0) and r = 5 give x² - 25 =
        // 0, so x = 5 and -5.
        float c = p.x * p.x + (b - p.y) * (b - p.y) - r * r;
        float d = 2 * k * (b - p.y) - 2 * p.x;
        float[] xs = solveQuadratic(a, d, c);
        if (xs == null || xs.length != 2) return null;
        float x1 = xs[0];
        float x2 = xs[1];
        Point2D p1 = new Point2D(x1, k * x1 + b);
        Point2D p2 = new Point2D(x2, k * x2 + b);
        return new Point2D[] {p1, p2};
    }

    /**
     * Calculate intersecting point of two lines
     * using the formula of line-line intersection
     *
     * @param line1 1st line (a, b, c coeffs)
     * @param line2 2nd line (a, b, c coeffs)
     * @return point of intersection
     */
    public static Point2D intersectLines(Edge line1, Edge line2) {
        if (!line1.isValid() || !line2.isValid()) return null;
        // line1: a1 * x + b1 * y + c1 = 0 , line2: a2 * x + b2 * y + c2 = 0
        float a1 = line1.coeffA;
        float b1 = line1.coeffB;
        float c1 = line1.coeffC;
        float a2 = line2.coeffA;
        float b2 = line2.coeffB;
        float c2 = line2.coeffC;
        float d = a1 * b2 - a2 * b1;
        // d is zero for parallel or coinciding lines. For example, x - 2 = 0 and y - 3 = 0 give d
        // = 1, x = 2 and y = 3.
        if (d == 0) return null;
        float x = (b1 * c2 - b2 * c1) / d;
        float y = (c1 * a2 - c2 * a1) / d;
        return new Point2D(x, y);
    }

    /**
     * Find a line perpendicular to another and skew at a specific angle
     *
     * @param line  the main line
     * @param p     any point on the perpendicular line
     * @param angle angle between perpendicular line and the main line, in degrees
     * @return the skewed perpendicular line
     */
    public static Edge perpendicularLine(Edge line, Point2D p, float angle) {
        // Angles above 90 are folded, so 120 behaves as 60.
        if (angle > 90f) angle = 180f - angle;
        float k;
        // For a vertical main line, a line at the given angle to it has slope tan(90 - angle).
        if (line.coeffB == 0) {
            // line is vertical
            k = (float) Math.tan(Math.PI * (90f - angle) / 180.0);
        }
        else {
            float[] coeff = line.toSlopeIntercept();
            float k1 = coeff[0];
            float b1 = coeff[1];
            float tanA = (float) Math.tan(Math.PI * angle / 180.0);
            // This is the tangent difference rule, so the result makes the given angle with the
            // main line. At 90 degrees tanA is very large, and k tends to -1 / k1.
            k = (k1 - tanA) / (1f + k1 * tanA);
        }
        float b = p.y - p.x * k;
        // Edge(k, -1, b) stands for kx - y + b = 0, that is y = kx + b.
        return new Edge(k, -1f, b);
    }

    /**
     * Construct a line that passes through a point and tilts at a specific angle
     *
     * @param p     the point
     * @param angle tilting angle in degrees
     * @return the tilting line
     */
    public static Edge lineThroughPoint(Point2D p, float angle) {
        // At 90 degrees the tangent is finite but very large, so the line is only close to
        // vertical.
        float k = (float) Math.tan(Math.PI * angle / 180.0);
        float b = p.y - p.x * k;
        return new Edge(k, -1f, b);
    }

    /**
     * Offsetting a line to both sides by the specified distance
     * to create 2 equidistant-offset lines
     *
     * @param line the line to offset
     * @param dis  the offsetting distance
     * @return list of 2 lines on the two sides respectively
     */
    public static Edge[] offsetLines(Edge line, float dis) {
        if (line.coeffB == 0) {
            // line is vertical
            float x = -line.coeffC / line.coeffA;
            // line1 lies at x + dis and line2 at x - dis.
            Edge line1 = new Edge(1, 0, -(x + dis));
            Edge line2 = new Edge(1, 0, -(x - dis));
            return new Edge[]{ line1, line2 };
        }
        float[] coeff = line.toSlopeIntercept();
        float k = coeff[0];
        float b = coeff[1];
        float a = 1f + k * k;
        // The offset lines keep slope k. An intercept b' at distance dis satisfies (b' - b)² =
        // dis²(1 + k²). For example, k = 0, b = 1 and dis = 2 give b' = 3 and -1.
        float c = b * b - dis * dis * a;
        float[] bs = solveQuadratic(1f, -2f * b, c);
        if (bs == null) return null;
        Edge[] lines = new Edge[2];
        lines[0] = new Edge(k, -1f, bs[0]);
        lines[1] = new Edge(k, -1f, bs[1]);
        return lines;
    }

    /**
     * Solve a quadratic function: f(x)=ax2+bx+c=0
     *
     * @param a coefficient a
     * @param b coefficient b
     * @param c coefficient c
     * @return 2 roots
     */
    public static float[] solveQuadratic(float a, float b, float c) {
        float x1, x2;
        float delta = b * b - 4 * a * c;
        // A negative discriminant means no real roots, so the result is null. a must be nonzero;
        // the callers here pass 1 or 1 + k². The first root uses +√delta, so it is the larger one
        // when a > 0.
        if (delta < 0) return null;
        x1 = (float) ((-b + Math.sqrt(delta)) / (2 * a));
        x2 = (float) ((-b - Math.sqrt(delta)) / (2 * a));
        return new float[]{ x1, x2 };
    }
}
