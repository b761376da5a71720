package geometry;

import drawing.Point2D;

/** A straight line coeffA * x + coeffB * y + coeffC = 0. */
public class Edge {
    public float coeffA;
    public float coeffB;
    public float coeffC;
    public String name;

    public Edge(float a, float b, float c) {
        coeffA = a;
        coeffB = b;
        coeffC = c;
    }

    /** The line through two points; vertical when both have the same x (coeffB == 0). */
    public static Edge between(Point2D p1, Point2D p2) {
        float a = p2.y - p1.y;
        float b = p1.x - p2.x;
        return new Edge(a, b, -(a * p1.x + b * p1.y));
    }

    /** False when both coeffA and coeffB are 0 (two equal points), which is no line. */
    public boolean isValid() {
        return coeffA != 0 || coeffB != 0;
    }

    /** {k, b} of y = kx + b; coeffB must not be 0. */
    public float[] toSlopeIntercept() {
        return new float[]{-coeffA / coeffB, -coeffC / coeffB};
    }

    public void label(String name) {
        this.name = name;
    }
}
