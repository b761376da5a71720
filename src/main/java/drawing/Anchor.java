package drawing;

//an anchor is a pair of point and offset
public class Anchor {

    public Point2D point;
    public float offset;


    /**
     * The point reference is stored as given, so later changes to it show through this anchor.
     */
    public Anchor(Point2D point, float offset) {
        this.point = point;
        this.offset = offset;
    }
}
