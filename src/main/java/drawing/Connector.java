/*
 * Holds a named connector with a position, type and size, and turns its two endpoints into a
 * dashed line whose shape becomes the connector's label.
 */
package drawing;

public class Connector {

    public Point2D startPoint;
    public Point2D endPoint;
    public String name;
    public int type;
    public int size;
    public float x;
    public float y;
    public Label label;

    public Connector(String nm, int ty, int si, float xx, float yy) {
        name = nm;
        type = ty;
        size = si;
        x = xx;
        y = yy;
    }

    /**
     * Does nothing unless both endpoints are set, so label keeps its previous value until
     * startPoint and endPoint are assigned.
     */
    public void buildEdge(DrawContext drawContext) {
        if (startPoint != null && endPoint != null) {
            DashedLine dl = new DashedLine(startPoint, endPoint, 3.0F);
            dl.buildDashes(drawContext, 1300);
            label = dl.shape;
        }
    }
}
