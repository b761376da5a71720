/*
 * Holds one profile item's anchor points and outline segments, read from JSON or given directly,
 * and on draw turns them into named shapes in render space. draw maps every segment through the
 * DrawContext and joins the ones that survive into one path. It then places an upper-cased tag box
 * and label at the mapped text point, and a note at the mapped label1 point. Results go into the
 * public shape fields, which draw overwrites only for the parts it builds, so callers read them
 * after draw returns.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.graphics.Segment;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Drawable profile item with optional tag, label and note.
 * Can be read from JSON via the constructor.
 */
public class DrawItem {

    // ── Points read from JSON ────────────────────────────────────────
    public String baseName;
    public String labelText;
    public Point2D start1, start2, start3;
    public Point2D bottom1, bottom2;
    public Point2D corner, pivot;
    public Point2D glass1, glass2, glass3;
    public Point2D inset1, inset2;
    public Point2D text, label1;
    public Point2D middle1, middle2;
    public Point2D origin;

    /**
     * Segments in model space; draw maps each one through the context and only reads this list.
     */
    public List<Segment> segments;

    public Label profileShape = null;
    public Label labelShape = null;
    public Label noteShape = null;
    public Label tagShape = null;
    /**
     * Zone covering the tag box, named and owned by baseName; set together with tagShape and
     * labelShape.
     */
    public Zone tagBox;
    public String noteText;

    /**
     * Leaves every anchor point null, so draw builds only the profile until text, label1 and
     * noteText are assigned.
     */
    public DrawItem(String baseName, String labelText, List<Segment> segments) {
        this.baseName = baseName;
        this.labelText =labelText;
        this.segments = segments;
    }

    /**
     * Reads points and segments only; labelText and noteText stay null, which keeps draw from
     * building the tag, label and note until they are set, and baseName also stays unset.
     */
    public DrawItem(JSONObject obj) {
        origin = Util.getPoint(obj, "o");
        start1 = Util.getPoint(obj, "s1");
        start2 = Util.getPoint(obj, "s2");
        start3 = Util.getPoint(obj, "s3");
        bottom1 = Util.getPoint(obj, "b1");
        bottom2 = Util.getPoint(obj, "b2");
        corner = Util.getPoint(obj, "c");
        pivot = Util.getPoint(obj, "p");
        glass1 = Util.getPoint(obj, "g1");
        glass2 = Util.getPoint(obj, "g2");
        glass3 = Util.getPoint(obj, "g3");
        inset1 = Util.getPoint(obj, "i1");
        inset2 = Util.getPoint(obj, "i2");
        text = Util.getPoint(obj, "t");
        label1 = Util.getPoint(obj, "l1");
        middle1 = Util.getPoint(obj, "m1");
        middle2 = Util.getPoint(obj, "m2");
        segments = Util.readSegments(obj, "segments");
    }

    // Builds the profile from the segments, then the tag, label and note
    // when their anchors and texts are set.
    public void draw(DrawContext ctx) {
        ArrayList<Segment> targets = new ArrayList<>();
        for (Segment seg : segments) {
            Segment tSeg = ctx.transformSegment(seg);
            // Segments the context maps to null are dropped, so the profile may be built from
            // fewer segments than the item holds.
            if (tSeg != null) targets.add(tSeg);
        }
        // With no surviving segment profileShape keeps its earlier value, which is null on a fresh
        // item.
        if (!targets.isEmpty()) {
            Path path = Util.pathFromSegments(targets);
            profileShape = new Label(baseName + ".profile", path, PaintPresets.createPaint(1200));
        }

        LabelStyle style = new LabelStyle(6, 1.0f);
        if (text != null && labelText != null) {
            Paint textPaint = PaintPresets.createPaint(1210);
            Paint boxPaint = PaintPresets.createPaint(1211);
            if (boxPaint != null && textPaint != null) {
                // The preset's own size is replaced by style.fontSize before measuring, so the box
                // is sized for text at the label size.
                textPaint.setTextSize(style.fontSize);
                // The box is measured on the upper-cased text, the same string the label draws.
                RectF box = Util.labelBox(labelText.toUpperCase(), "h", ctx.mapPoint(text), style, textPaint);
                Path labelPath = Util.textPath(box, "h", textPaint.getFontMetrics().ascent * 0.4f);
                //draw tag box

                tagShape = new Label(baseName + ".tag", box, style.lineWidth, boxPaint);
                //draw label.
                labelShape = new Label(baseName + ".label", labelText.toUpperCase(), labelPath, textPaint);
                tagBox = new Zone(this.baseName, box);
                tagBox.ownerName = this.baseName;
            }
        }

        // The note needs both its anchor and its text; it takes the label style's font size
        // instead of the preset's size.
        if (label1!=null && noteText!=null) {
            Paint notePaint = PaintPresets.createPaint(1500);
            if (notePaint!=null) {
                Point2D label1Render = ctx.mapPoint(label1);
                notePaint.setTextSize(style.fontSize);
                noteShape = new Label(baseName + ".note", noteText.toUpperCase(), label1Render, notePaint);
            }
        }
    }
}
