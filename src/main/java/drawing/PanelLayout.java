/*
 * Lays out the fill of one opening edge in model coordinates and converts it into render-space
 * Labels through a DrawContext. kind chooses the fill: glass outlines from buildPoints, plus two
 * spacer blocks from buildSpacers for code KH595; panel tiles from buildPanels; or a single louver
 * band from buildLouver. Each builder works along the run from startPos to endPos at the cross
 * position centerPos, reading side to pick the axis and direction. Each builder can also set
 * noteAnchor, which draw then uses to place the text label. The spacing and step fields are shared
 * by the builders, so draw sets spacing before calling them and the builders must run before the
 * label step.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.services.Util;

public class PanelLayout {

    // ── Public config ────────────────────────────────────────────────
    public String orientation;
    public String baseName;
    public int kind;          // 0 glass, 1 or 2 panels, 3 louver
    public String code;
    public String side;
    /**
     * Cross-axis position of the fill's centre line; startPos and endPos bound the fill along the
     * side.
     */
    public float centerPos;
    public float startPos;
    public float endPos;
    public String labelText;


    /**
     * Band thickness across the side. Starts at 8, is replaced by thick for kind 3, and is
     * overwritten by draw with 5 for code KH595 and 10 for kinds 1 and 2; the value persists
     * between calls.
     */
    private float spacing = 8;
    /**
     * Tile length along the side for the tiled layout in buildPanels; set from thick for every
     * kind except 3, so louvers leave it at 0.
     */
    private float step;

    // ── Internal state ───────────────────────────────────────────────
    private Point2D noteAnchor = null;
    /**
     * Edge length of each square spacer block, and also the width of the gap between the two KH595
     * glass bands.
     */
    private float spacerSize = 9;


    // ── Outputs ──────────────────────────────────────────────────────
    public Label glassPanel = null;
    public Label glassPanel2 = null;
    public Label spacer1 = null;
    public Label spacer2 = null;
    public ArrayList<Label> panels = new ArrayList<>();
    public Label labelShape = null;

    // ── Internal data ────────────────────────────────────────────────
    private ArrayList<Point2D> sideA = new ArrayList<>();
    private ArrayList<Point2D> sideB = new ArrayList<>();
    private ArrayList<RectF> spacerRects = new ArrayList<>();
    private ArrayList<RectF> panelRects = new ArrayList<>();

    // ── Constructor ──────────────────────────────────────────────────
    public PanelLayout(String orientation, String baseName, int kind, String code, String side,
                       float centerPos, float startPos, float endPos, float thick) {

        this.orientation = orientation;
        this.baseName = baseName;
        this.kind = kind;
        this.code = code;
        this.side = side;
        this.centerPos = centerPos;
        this.startPos = startPos;
        this.endPos = endPos;

        // thick means band thickness for louvers and tile length for the other kinds.
        if (kind == 3) {
            this.spacing = thick;
        } else {
            this.step = thick;
        }
        this.labelText = "KÍNH";
    }

    // ═════════════════════════════════════════════════════════════════
    //  draw() — rebuilds all shapes
    // ═════════════════════════════════════════════════════════════════
    public void draw(DrawContext ctx) {

        // Reset the per-call lists so repeated draws do not stack tiles or points.
        panels.clear();
        sideA.clear();
        sideB.clear();
        spacerRects.clear();
        panelRects.clear();

        // ── Glass (kind 0) ──────────────────────────────────────────
        if (kind == 0) {
            // code and side must be non-null here, since equals is called on them.
            if (code.equals("KH595")) {
                spacerSize = 9;
                spacing = 5;
                // buildPoints sets noteAnchor only when its swap flag is true, so the band sideA
                // supplies the anchor for sides b and t and the band sideB supplies it for sides l
                // and r.
                boolean swapTopBottom = side.equals("b") || side.equals("t");
                // With spacerSize 9 and spacing 5 the centre lines sit 7 either side of centerPos,
                // so each 5-wide band spans 4.5 to 9.5 from the centre and the 9-wide gap between
                // them matches the spacers; sideA is on the higher side.
                sideA = buildPoints(centerPos + spacerSize / 2 + spacing / 2, swapTopBottom);
                sideB = buildPoints(centerPos - spacerSize / 2 - spacing / 2, !swapTopBottom);

                ArrayList<Point2D> renderA = ctx.mapPoints(sideA);
                ArrayList<Point2D> renderB = ctx.mapPoints(sideB);

                Path glassPath1 = Util.toPath(renderA);
                Path glassPath2 = Util.toPath(renderB);

                glassPanel = new Label(baseName + ".glass1", glassPath1, PaintPresets.createPaint(910));
                glassPanel2 = new Label(baseName + ".glass2", glassPath2, PaintPresets.createPaint(910));

                spacerRects = buildSpacers();
                // buildSpacers returns either both rectangles or none, so get(1) is reached only
                // when two exist; a side other than b, t, l or r leaves the spacers unset.
                if (!spacerRects.isEmpty()) {
                    RectF t1 = ctx.mapRect(spacerRects.get(0));
                    RectF t2 = ctx.mapRect(spacerRects.get(1));
                    spacer1 = new Label(baseName + ".spacer1", t1, 0, PaintPresets.createPaint(1200));
                    spacer2 = new Label(baseName + ".spacer2", t2, 0, PaintPresets.createPaint(1200));
                }
            } else {
                // Other glass codes draw one band at the current spacing on the centre line; swap
                // true sets noteAnchor.
                sideA = buildPoints(centerPos, true);
                Path glassPath = Util.toPath(ctx.mapPoints(sideA));
                glassPanel = new Label(baseName + ".glass", glassPath, PaintPresets.createPaint(910));
            }
        }

        // ── Panels (kind 1 / 2) ──────────────────────────────────────
        if (kind == 1 || kind == 2) {
            // Panels always use a band 10 units thick, overwriting whatever spacing held before.
            spacing = 10;
            panelRects = buildPanels();
            int pi = 0;
            for (RectF real : panelRects) {
                RectF tile = ctx.mapRect(real);
                // Tiles are named panel0, panel1 and so on in list order.
                Label panel = new Label(baseName + ".panel" + pi, tile, 0, PaintPresets.createPaint(1200));
                panels.add(panel);
                pi++;
            }
        }

        // ── LOUVER ───────────────────────────────────────────────────
        if (kind == 3) {
            // buildLouver returns at most one rectangle, and none unless orientation is h.
            panelRects = buildLouver();
            if (!panelRects.isEmpty()) {
                RectF tile = ctx.mapRect(panelRects.get(0));
                Label louverLabel = new Label(baseName + ".louver", tile, 0, PaintPresets.createPaint(600));
                panels.add(louverLabel);
            }
        }

        // ── Text label ───────────────────────────────────────────────
        if (noteAnchor != null) {
            Paint rectPaint = PaintPresets.createPaint(1220);
            if (rectPaint != null) {
                String axis = null;
                LabelStyle style = new LabelStyle(6, 1.0f);
                // Horizontal sides lay the text along h and vertical sides along v; any other side
                // leaves axis null, and no label is made.
                if (side.equals("b") || side.equals("t")) axis = "h";
                if (side.equals("l") || side.equals("r")) axis = "v";

                if (axis != null) {
                    Point2D anchor = ctx.mapPoint(noteAnchor);
                    RectF labelRect = Util.labelBox(labelText, axis, anchor, style, rectPaint);
                    // FontMetrics ascent is negative, so the offset passed is a negative value,
                    // 0.4 of the ascent.
                    Path labelPath = Util.textPath(labelRect, axis, rectPaint.getFontMetrics().ascent * 0.4f);
                    labelShape = new Label(baseName + ".label", labelText, labelPath, rectPaint);
                }
            }
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  buildPoints
    // ═════════════════════════════════════════════════════════════════
    public ArrayList<Point2D> buildPoints(float anchorP, boolean swap) {
        ArrayList<Point2D> pts = new ArrayList<>();
        float s1 = spacing / 1.0f;

        if (side.equals("b") || side.equals("t")) {
            float start, end, top, bot;
            if (side.equals("b")) {
                start = startPos;
                end = endPos;
                top = anchorP + s1 / 2;
                bot = anchorP - s1 / 2;
            } else {
                start = endPos;
                end = startPos;
                bot = anchorP - s1 / 2;
                top = anchorP + s1 / 2;
            }
            pts.add(new Point2D(start + 1, top));
            pts.add(new Point2D(end - 1, top));
            pts.add(new Point2D(end, top - 1));
            pts.add(new Point2D(end, bot + 1));
            pts.add(new Point2D(end - 1, bot));
            pts.add(new Point2D(start + 1, bot));
            pts.add(new Point2D(start, bot + 1));
            pts.add(new Point2D(start, top - 1));
            pts.add(new Point2D(start + 1, top));

            // With swap true the anchor goes 6 above the middle of the top edge; in the example
            // above that is (50, 60).
            if (swap) {
                Point2D p0 = pts.get(0), p1 = pts.get(1);
                float midX = (p0.x + p1.x) / 2;
                noteAnchor = new Point2D(midX, p0.y + 6);
            }
        }

        if (side.equals("l") || side.equals("r")) {
            float topV, botV, right, left;
            if (side.equals("l")) {
                left = anchorP - s1 / 2;
                right = anchorP + s1 / 2;
                // l runs from startPos up to endPos in y, and r runs the other way round.
                botV = startPos;
                topV = endPos;
            } else {
                left = anchorP - s1 / 2;
                right = anchorP + s1 / 2;
                botV = endPos;
                topV = startPos;
            }
            pts.add(new Point2D(left + 1, topV));
            pts.add(new Point2D(left, topV + 1));
            pts.add(new Point2D(left, botV - 1));
            pts.add(new Point2D(left + 1, botV));
            pts.add(new Point2D(right - 1, botV));
            pts.add(new Point2D(right, botV - 1));
            pts.add(new Point2D(right, topV + 1));
            pts.add(new Point2D(right - 1, topV));
            pts.add(new Point2D(left + 1, topV));

            if (swap) {
                Point2D p1 = pts.get(1), p2 = pts.get(2);
                float midY = (p1.y + p2.y) / 2;
                // The anchor sits 6 to the left of the band's left edge, halfway along its length.
                noteAnchor = new Point2D(p1.x - 6, midY);
            }
        }

        return pts;
    }

    // ═════════════════════════════════════════════════════════════════
    //  buildSpacers
    // ═════════════════════════════════════════════════════════════════
    public ArrayList<RectF> buildSpacers() {
        ArrayList<RectF> out = new ArrayList<>();
        RectF a = null, b = null;

        if (side.equals("b")) {
            float l0 = startPos + 5;
            float lend = endPos - 5;
            float bottom = centerPos - spacerSize / 2;
            float top = centerPos + spacerSize / 2;

            a = new RectF(l0, top, l0 + spacerSize, bottom);
            b = new RectF(lend - spacerSize, top, lend, bottom);
        }

        if (side.equals("t")) {
            float l0 = startPos - 5;
            float lend = endPos + 5;
            float bottom = centerPos - spacerSize / 2;
            float top = centerPos + spacerSize / 2;
            a = new RectF(l0 - spacerSize, top, l0, bottom);
            b = new RectF(lend, top, lend + spacerSize, bottom);
        }

        if (side.equals("l")) {
            float l0 = startPos - 5;
            float lend = endPos + 5;
            float left = centerPos - spacerSize / 2;
            float right = centerPos + spacerSize / 2;

            a = new RectF(left, l0, right, l0 - spacerSize);
            b = new RectF(left, lend + spacerSize, right, lend);
        }

        if (side.equals("r")) {
            float l0 = startPos + 5;
            float lend = endPos - 5;
            float left = centerPos - spacerSize / 2;
            float right = centerPos + spacerSize / 2;

            a = new RectF(left, l0 + spacerSize, right, l0);
            b = new RectF(left, lend, right, lend - spacerSize);
        }

        if (a != null && b != null) {
            out.add(a);
            out.add(b);
        }
        return out;
    }

    // ═════════════════════════════════════════════════════════════════
    //  buildPanels
    // ═════════════════════════════════════════════════════════════════
    public ArrayList<RectF> buildPanels() {
        ArrayList<RectF> out = new ArrayList<>();

        if ((orientation.equals("h") && kind == 1) || (orientation.equals("v") && kind == 2)) {
            float left = 0, right = 0, top = 0, bottom = 0;
            float halfSpacing = spacing / 2;

            if (side.equals("b")) {
                left = startPos;
                right = endPos;
                top = centerPos + halfSpacing;
                bottom = centerPos - halfSpacing;
            }
            if (side.equals("t")) {
                left = endPos;
                right = startPos;
                top = centerPos + halfSpacing;
                bottom = centerPos - halfSpacing;
            }
            if (side.equals("l")) {
                right = centerPos + halfSpacing;
                left = centerPos - halfSpacing;
                top = startPos;
                bottom = endPos;
            }
            if (side.equals("r")) {
                right = centerPos + halfSpacing;
                left = centerPos - halfSpacing;
                top = endPos;
                bottom = startPos;
            }

            out.add(new RectF(left, top, right, bottom));

        } else {
            // The count rounds up so a partial last tile is kept: start 0, end 250, step 100 gives
            // 3 tiles, 0 to 100, 100 to 200 and 200 to 250, the last one clamped by Math.min.
            // Tiles always advance from startPos by +step, so the clamp only trims when endPos
            // lies above startPos.
            int count = (int) Math.ceil(Math.abs(startPos - endPos) / step);

            if (side.equals("b") || side.equals("t")) {
                for (int i = 0; i < count; i++) {
                    float xStart = startPos + i * step;
                    float xEnd = Math.min(xStart + step, endPos);
                    float top = centerPos + spacing / 2;
                    float bottom = centerPos - spacing / 2;
                    out.add(new RectF(xStart, top, xEnd, bottom));
                }
            }

            if (side.equals("l") || side.equals("r")) {
                for (int i = 0; i < count; i++) {
                    float yStart = startPos + i * step;
                    float yEnd = Math.min(yStart + step, endPos);
                    float left = centerPos - spacing / 2;
                    float right = centerPos + spacing / 2;
                    // For vertical sides top is the tile's far end yEnd and bottom its start
                    // yStart, keeping the larger value in top as in the other rectangles.
                    out.add(new RectF(left, yEnd, right, yStart));
                }
            }
        }

        // ── noteAnchor
        if (side.equals("b") || side.equals("t")) {
            noteAnchor = new Point2D((startPos + endPos) * 0.5f, centerPos + spacing / 2 + 6);
        }
        if (side.equals("l") || side.equals("r")) {
            noteAnchor = new Point2D(centerPos - spacing / 2 - 6, (startPos + endPos) * 0.5f);
        }
        return out;
    }

    // ═════════════════════════════════════════════════════════════════
    //  buildLouver
    // ═════════════════════════════════════════════════════════════════
    public ArrayList<RectF> buildLouver() {
        ArrayList<RectF> out = new ArrayList<>();

        if (orientation.equals("h")) {
            float left = 0, right = 0, top = 0, bottom = 0;
            if (side.equals("b")) {
                left = startPos;
                right = endPos;
                top = centerPos + spacing / 2;
                bottom = centerPos - spacing / 2;
            }
            if (side.equals("t")) {
                left = endPos;
                right = startPos;
                top = centerPos + spacing / 2;
                bottom = centerPos - spacing / 2;
            }
            if (side.equals("l")) {
                right = centerPos + spacing / 2;
                left = centerPos - spacing / 2;
                top = startPos;
                bottom = endPos;
            }
            if (side.equals("r")) {
                right = centerPos + spacing / 2;
                left = centerPos - spacing / 2;
                top = endPos;
                bottom = startPos;
            }
            out.add(new RectF(left, top, right, bottom));
        }

        if (side.equals("b") || side.equals("t")) {
            noteAnchor = new Point2D((startPos + endPos) * 0.5f, centerPos);
        }
        if (side.equals("l") || side.equals("r")) {
            noteAnchor = new Point2D(centerPos, (startPos + endPos) * 0.5f);
        }
        return out;
    }
}
