/*
 * Mutable float point; offset returns a new shifted point and leaves this one unchanged.
 */
package drawing;

/** 2D point with offset helper. */
public class Point2D {
    public float x, y;
    public Point2D() { this.x = 0f; this.y = 0f; }
    
    public Point2D(float x, float y) { this.x = x; this.y = y; }
    
    public Point2D offset(float dx, float dy) { return new Point2D(x + dx, y + dy); }
}
