/*
 * Builds the drawable outline of one straight profile segment and its dimension line. The segment
 * sits at a fixed cross coordinate (baseLine), runs from startAt to endAt, and is width thick,
 * with optional 45-degree cuts at either end. The constructors only store values. create turns
 * them into a closed polygon in model coordinates, maps it through a DrawContext, and wraps it in
 * Label objects held on the instance.
 */
package vn.rensaza.rensaza_dowes.graphics;

import android.graphics.Path;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DrawContext;
import drawing.Label;
import drawing.PaintPresets;
import drawing.Point2D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class Frame {

    /**
     * These are the default cut angles for the JSON constructor. create tests sA and eA against
     * the literal 45, so any other value, 90 included, gives a square end.
     */
    public static int CUTANGLE_45 = 45;
    public static int CUTANGLE_90 = 90;
    /**
     * Gap between a frame edge and its dimension line, in the same model units as baseLine and
     * width, before DrawContext mapping.
     */
    public static float LABEL_FROM = 40F;

    /**
     * Type codes chosen by create: t, b, l and r place the profile on one side of baseLine, while
     * mv and mh centre it on baseLine with width / 2 on each side.
     */
    public static final String TYPE_TOP = "t";
    public static final String TYPE_BOTTOM = "b";

    public static final String TYPE_LEFT = "l";

    public static final String TYPE_RIGHT = "r";

    public static final String TYPE_MV = "mv";

    public static final String TYPE_MH = "mh";

    @Expose
    public String id;
    @Expose
    public String type;
    /**
     * startAt and endAt are positions along the run. baseLine is the fixed cross coordinate: x for
     * l, r and mv, and y for t, b and mh.
     */
    @Expose
    public float startAt;
    @Expose
    public float endAt;
    @Expose
    public float baseLine;

    @Expose
    public float width;
    @Expose
    public String label;
    public int quantity;
    /**
     * Cut angles at the start and end. A value of 45 shortens the inner edge by width at that end.
     */
    @Expose
    public int sA;
    @Expose
    public int eA;
    /**
     * Recomputed as |startAt - endAt| by the coordinate constructors, but taken as stored by the
     * JSON constructor.
     */
    @Expose
    public float cutLength;

    /**
     * Only stored here; create does not read sCn or eCn.
     */
    @Expose
    public String sCn = null;
    @Expose
    public String eCn = null;

    /**
     * Both are set by create: graphic holds the profile outline and graphicLabel the dimension
     * line carrying label.
     */
    public Label graphic;
    public Label graphicLabel;

    public boolean showLabel = false;

    /**
     * Missing keys fall back to 90 for the angles, 0 for numbers and null for strings. quantity
     * and showLabel keep their defaults.
     */
    public Frame(JSONObject j) {
        this.id = Util.getString(j, "id", null);
        this.type = Util.getString(j, "type", null);
        this.label = Util.getString(j, "label", null);
        this.width = Util.getFloat(j, "width", 0);
        this.sA = Util.getInt(j, "sA", CUTANGLE_90);
        this.eA = Util.getInt(j, "eA", CUTANGLE_90);
        this.startAt = Util.getFloat(j, "startAt", 0);
        this.endAt = Util.getFloat(j, "endAt", 0);
        this.baseLine = Util.getFloat(j, "baseLine", 0);
        this.cutLength = Util.getFloat(j, "cutLength", 0);
        this.sCn = Util.getString(j, "sCn", null);
        this.eCn = Util.getString(j, "eCn", null);
    }

    /**
     * label is cutLength as text from Util.formatNumber with 1 as its second argument. startAt 0
     * with endAt 1200, or the reverse, both give cutLength 1200.
     */
    public Frame(String id, String type, float baseLine, float startAt, float endAt, float width, int sA, int eA) {
        this.id = id;
        this.type = type;
        this.width = width;
        this.sA = sA;
        this.eA = eA;
        this.startAt = startAt;
        this.endAt = endAt;
        this.baseLine = baseLine;
        this.showLabel = false;
        this.cutLength = Math.abs(startAt - endAt);
        this.label = Util.formatNumber(this.cutLength, 1);
    }

    /**
     * Same as the previous constructor, with the sCn and eCn end values stored as well.
     */
    public Frame(String id, String type, float baseLine, float startAt, float endAt, float width, int sA, int eA, String sCn, String eCn) {
        this.id = id;
        this.type = type;
        this.width = width;
        this.sA = sA;
        this.eA = eA;
        this.startAt = startAt;
        this.endAt = endAt;
        this.baseLine = baseLine;
        this.sCn = sCn;
        this.eCn = eCn;
        this.showLabel = false;
        this.cutLength = Math.abs(startAt - endAt);
        this.label = Util.formatNumber(this.cutLength, 1);
    }

    public void create(DrawContext T) {
        ArrayList<Point2D> pt = new ArrayList<>();
        Point2D labelPt0 = null;
        Point2D labelPt1 = null;
        // type must not be null, since a switch on a null String throws NullPointerException. An
        // unknown code leaves pt empty and both label points null, so no graphicLabel is made.
        switch (type) {
            case TYPE_LEFT:
                // The first point is repeated at the end to close the polygon. With baseLine 0,
                // startAt 0, endAt 1000, width 50 and both ends at 45, the outline is (0,0),
                // (0,1000), (50,950), (50,50), (0,0).
                pt.add(new Point2D(baseLine, startAt));
                pt.add(new Point2D(baseLine, endAt));
                pt.add(new Point2D(baseLine + width, endAt - (eA == 45 ? width : 0)));
                pt.add(new Point2D(baseLine + width, startAt + (sA == 45 ? width : 0)));
                pt.add(new Point2D(baseLine, startAt));

                labelPt0 = new Point2D(baseLine - LABEL_FROM, startAt);
                labelPt1 = new Point2D(baseLine - LABEL_FROM, endAt);

                break;
            case TYPE_RIGHT:

                pt.add(new Point2D(baseLine, endAt));
                pt.add(new Point2D(baseLine, startAt));
                pt.add(new Point2D(baseLine - width, startAt + (sA == 45 ? width : 0)));
                pt.add(new Point2D(baseLine - width, endAt - (eA == 45 ? width : 0)));
                pt.add(new Point2D(baseLine, endAt));
                // This dimension line sits LABEL_FROM beyond the inner edge at baseLine - width,
                // not beyond baseLine.
                labelPt0 = new Point2D(baseLine - width - LABEL_FROM, startAt);
                labelPt1 = new Point2D(baseLine - width - LABEL_FROM, endAt);

                break;
            case TYPE_TOP:

                pt.add(new Point2D(startAt, baseLine));
                pt.add(new Point2D(endAt, baseLine));
                pt.add(new Point2D(endAt - (eA == 45 ? width : 0), baseLine - width));
                pt.add(new Point2D(startAt + (sA == 45 ? width : 0), baseLine - width));
                pt.add(new Point2D(startAt, baseLine));
                labelPt0 = new Point2D(startAt, baseLine + LABEL_FROM);
                labelPt1 = new Point2D(endAt, baseLine + LABEL_FROM);
                break;
            case TYPE_BOTTOM:

                pt.add(new Point2D(endAt, baseLine));
                pt.add(new Point2D(startAt, baseLine));
                pt.add(new Point2D(startAt + (sA == 45 ? width : 0), baseLine + width));
                pt.add(new Point2D(endAt - (eA == 45 ? width : 0), baseLine + width));
                pt.add(new Point2D(endAt, baseLine));
                // The offset is taken from the far edge at baseLine + width, so the dimension line
                // lies past the profile.
                labelPt0 = new Point2D(startAt, baseLine + width + LABEL_FROM);
                labelPt1 = new Point2D(endAt, baseLine + width + LABEL_FROM);
                break;

            case TYPE_MV:
                // Middle members ignore sA and eA and always have square ends, spanning width / 2
                // either side of baseLine.
                pt.add(new Point2D(baseLine - width / 2, startAt));
                pt.add(new Point2D(baseLine - width / 2, endAt));
                pt.add(new Point2D(baseLine + width / 2, endAt));
                pt.add(new Point2D(baseLine + width / 2, startAt));
                pt.add(new Point2D(baseLine - width / 2, startAt));
                labelPt0 = new Point2D(baseLine - width / 2 - LABEL_FROM, startAt);
                labelPt1 = new Point2D(baseLine - width / 2 - LABEL_FROM, endAt);
                break;

            case TYPE_MH:
                pt.add(new Point2D(startAt, baseLine + width / 2));
                pt.add(new Point2D(endAt, baseLine + width / 2));
                pt.add(new Point2D(endAt, baseLine - width / 2));
                pt.add(new Point2D(startAt, baseLine - width / 2));
                pt.add(new Point2D(startAt, baseLine + width / 2));
                labelPt0 = new Point2D(startAt, baseLine + width / 2 + LABEL_FROM);
                labelPt1 = new Point2D(endAt, baseLine + width / 2 + LABEL_FROM);
                break;
        }
        // Points are mapped once through the DrawContext, so the Path is built in its output
        // coordinates.
        List<Point2D> lst = T.mapPoints(pt);

        Path path = Util.toPath(lst);
        // The outline starts hidden. Paint preset 410 goes to the Label constructor and preset 400
        // becomes the border paint.
        graphic = new Label(id, path, PaintPresets.createPaint(410));
        graphic.hidden = true;
        graphic.borderPaint = PaintPresets.createPaint(400);

        // The dimension label is built only when label text exists and the type set both label
        // points. Its id is the frame id plus .lb.
        if (label != null) {
            if (labelPt0 != null && labelPt1 != null) {
                Path labelPath = new Path();
                Point2D t0 = T.mapPoint(labelPt0);
                Point2D t1 = T.mapPoint(labelPt1);
                labelPath.moveTo(t0.x, t0.y);
                labelPath.lineTo(t1.x, t1.y);
                graphicLabel = new Label(id + ".lb", label, labelPath, PaintPresets.createPaint(1100));
            }
        }
    }
}
