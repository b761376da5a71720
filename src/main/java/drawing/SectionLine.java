package drawing;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A section cut mark across the door: a dashed line at coord (y for ort "h", x for "v") running
 * from start to end and past both ends, view arrows and the section's name at both ends. Every
 * graphic carries kind = index and tag = ort, so a drag can move the graphics of one section.
 * selectZone is the name at the far end; dragZone is the band along the line inside the door.
 */
public class SectionLine {
    public String name;
    public String ort;
    public int index;
    public float coord;
    public float start;
    public float end;

    public float overhang = 300f;
    public float unitSize = 300f;

    public ArrayList<Label> graphics = new ArrayList<>();
    public Zone selectZone;
    public Zone dragZone;

    public SectionLine(String name, String ort, int index, float coord, int start, float end) {
        this.name = name;
        this.ort = ort;
        this.index = index;
        this.coord = coord;
        this.start = start;
        this.end = end;
    }

    private Point2D at(float along, float across) {
        return ort.equals("h") ? new Point2D(along, coord + across) : new Point2D(coord + across, along);
    }

    public void layout(DrawContext ctx) {
        graphics.clear();
        float from = start - overhang;
        float to = end + overhang;

        DashedLine line = new DashedLine(at(from, 0), at(to, 0), 100f);
        line.buildDashes(ctx, 730);
        add(line.shape);

        // The view arrows stand at both ends, pointing the same way (up for "h", right for "v").
        for (float along : new float[]{from, to}) {
            ArrayList<Point2D> arrow = new ArrayList<>();
            arrow.add(at(along, 0));
            arrow.add(at(along, unitSize));
            arrow.add(at(along - unitSize / 4, unitSize * 0.6f));
            arrow.add(at(along, unitSize));
            arrow.add(at(along + unitSize / 4, unitSize * 0.6f));
            add(new Label(name + ".arrow", ctx.toPath(arrow), PaintPresets.createPaint(720)));
        }

        String text = ort.toUpperCase() + "." + (index + 1);
        Point2D first = ctx.mapPoint(at(from - unitSize / 2, 0));
        Point2D last = ctx.mapPoint(at(to + unitSize / 2, 0));
        add(new Label(name + ".label1", text, first, PaintPresets.createPaint(710)));
        add(new Label(name + ".label2", text, last, PaintPresets.createPaint(710)));

        float half = unitSize / 2;
        selectZone = zone(ctx.mapRect(ort.equals("h")
                ? new RectF(to, coord + half, to + unitSize, coord - half)
                : new RectF(coord - half, to + unitSize, coord + half, to)));
        dragZone = zone(ctx.mapRect(ort.equals("h")
                ? new RectF(start, coord + half / 2, end, coord - half / 2)
                : new RectF(coord - half / 2, end, coord + half / 2, start)));
    }

    private void add(Label label) {
        label.kind = index;
        label.tag = ort;
        graphics.add(label);
    }

    private Zone zone(RectF bounds) {
        Zone zone = new Zone(name, bounds);
        zone.index = index;
        zone.tag = ort;
        return zone;
    }
}
