/*
 * Builds the drawable items for one marker placed along a side: a dashed line from the body out to
 * a caption, a square bubble with text, optional add and delete arrows beside the bubble, and the
 * caption itself. Callers set side and the show flags, then call buildItems, which clears and
 * refills items and records zones for the bubble and arrows as it goes. Positions are worked out
 * in drawing units and then passed through the DrawContext mapping before they become labels or
 * zones.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.services.Util;

public class DoorPart {
    public String name;
    public String label;
    public String caption;
    public int index;
    public String side; //t b l r
    /**
     * For t and b, anchorX is the line's x and anchorY the y that bodyOffset is measured from; for
     * l and r, buildItems swaps them, using anchorX as y and anchorY as x.
     */
    public float anchorX;
    public float anchorY;
    /**
     * The coordinate across the side from which labelOffset is measured to place the line's far
     * end and the caption.
     */
    public float anchorOffset;

    public int style = 0;
    public boolean showAdd = false;
    public boolean showDel = false;
    public boolean showGridLabel = true;
    public boolean showBubble = true;

    /**
     * Each zone is replaced on a buildItems call only when its flag is on; otherwise it keeps
     * whatever an earlier call left.
     */
    public Zone delPart;
    public Zone addPart;
    public Zone bubblePart;

    public float unitSize = 400f; // add/del size
    public float bodyOffset = 800f; // offset from anchorY
    public float labelOffset = 800f; // offset from anchorOffset

    public ArrayList<Label> items = new ArrayList<>();

    /**
     * Returns a closed triangle beside pos, pointing away from it, and stores the matching
     * rectangle in addPart or delPart as a side effect. For t and b, del points toward smaller x
     * and add toward larger x; for l and r, del points toward smaller y and add toward larger y.
     * With unitSize 400, a del arrow on b has its tip at pos.x - 650 and its base at pos.x - 250,
     * spanning pos.y ± 200, while its zone covers pos.x - 600 to pos.x - 200. An unknown side or
     * toggle yields no points and no zone.
     */
    private Path buildPath(DrawContext ctx, Point2D pos, String side, String toogle){
        ArrayList<Point2D> points = new ArrayList<>();
        RectF rect;
        if(side.equals("b") || side.equals("t")){
            if(toogle.equals("del")){
                points.add(new Point2D(pos.x - unitSize / 2 - 50, pos.y - unitSize / 2));
                points.add(new Point2D(pos.x - unitSize * 1.5f - 50, pos.y));
                points.add(new Point2D(pos.x - unitSize / 2 - 50, pos.y + unitSize / 2));
                points.add(new Point2D(pos.x - unitSize / 2 - 50, pos.y - unitSize / 2));
                // The zone is built in drawing units with the larger y as top, and only then
                // mapped.
                rect = new RectF(pos.x - 1.5f * unitSize, pos.y + unitSize / 2, pos.x - unitSize / 2, pos.y - unitSize / 2);
                delPart = new Zone(name, ctx.mapRect(rect));
            }
            else if(toogle.equals("add")){
                points.add(new Point2D(pos.x + unitSize / 2 + 50, pos.y - unitSize / 2));
                points.add(new Point2D(pos.x + unitSize * 1.5f + 50, pos.y));
                points.add(new Point2D(pos.x + unitSize / 2 + 50, pos.y + unitSize / 2));
                points.add(new Point2D(pos.x + unitSize / 2 + 50, pos.y - unitSize / 2));
                rect = new RectF(pos.x + unitSize / 2, pos.y + unitSize / 2, pos.x + 1.5f * unitSize, pos.y - unitSize / 2);
                addPart = new Zone(name, ctx.mapRect(rect));
            }
        }
        else if(side.equals("l") || side.equals("r")){
            if(toogle.equals("del")){
                points.add(new Point2D(pos.x - unitSize / 2, pos.y - unitSize / 2 - 50));
                points.add(new Point2D(pos.x, pos.y - unitSize * 1.5f - 50));
                points.add(new Point2D(pos.x + unitSize / 2, pos.y - unitSize / 2 - 50));
                points.add(new Point2D(pos.x - unitSize / 2, pos.y - unitSize / 2 - 50));
                rect = new RectF(pos.x - unitSize / 2, pos.y - unitSize / 2, pos.x + unitSize / 2, pos.y - 1.5f * unitSize);
                delPart = new Zone(name, ctx.mapRect(rect));
            }
            else if(toogle.equals("add")){
                points.add(new Point2D(pos.x - unitSize / 2, pos.y + unitSize / 2 + 50));
                points.add(new Point2D(pos.x, pos.y + unitSize * 1.5f + 50));
                points.add(new Point2D(pos.x + unitSize / 2, pos.y + unitSize / 2 + 50));
                points.add(new Point2D(pos.x - unitSize / 2, pos.y + unitSize / 2 + 50));
                rect = new RectF(pos.x - unitSize / 2, pos.y + 1.5f * unitSize, pos.x + unitSize / 2, pos.y + unitSize / 2);
                addPart = new Zone(name, ctx.mapRect(rect));
            }
        }

        return Util.toPath(ctx.mapPoints(points));
    }

    public DoorPart(String name, String label, String caption, int index, String side, float anchorX, float anchorY, float anchorOffset) {
        this.name = name;
        this.label = label;
        this.caption = caption;
        this.index = index;
        this.side = side;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchorOffset = anchorOffset;
    }

    /**
     * Rebuilds items in draw order: dashed line, bubble box and text, add arrow, delete arrow,
     * caption. The list is cleared first, so repeated calls do not stack items.
     */
    public void buildItems(DrawContext ctx){
        items.clear();

        Point2D lineStart = new Point2D();
        Point2D lineEnd = new Point2D();
        Point2D labelBubblePos = new Point2D();
        Point2D labelAddPos = new Point2D();
        Point2D labelDelPos = new Point2D();
        Point2D labelPos = new Point2D();

        // Example for b with anchorX 1000, anchorY 0 and anchorOffset 5000: the line runs from
        // (1000, -800) to (1000, 5800), and the bubble centre sits at (1000, -1000), half a unit
        // beyond lineStart and away from lineEnd.
        if(side.equals("b")){
            lineStart.x = anchorX;
            lineStart.y = anchorY - bodyOffset;
            lineEnd.x = anchorX;
            lineEnd.y = anchorOffset + labelOffset;
            labelPos.x = lineEnd.x - 10;
            labelPos.y = lineEnd.y - 200;
            labelBubblePos.x = lineStart.x;
            labelBubblePos.y = lineStart.y - unitSize / 2;
            labelAddPos.x = lineStart.x + unitSize;
            labelAddPos.y = lineStart.y - unitSize / 2;
            labelDelPos.x = lineStart.x - unitSize;
            labelDelPos.y = lineStart.y - unitSize / 2;
        }
        if(side.equals("t")){
            lineStart.x = anchorX;
            lineStart.y = anchorY + bodyOffset;
            lineEnd.x = anchorX;
            lineEnd.y = anchorOffset - labelOffset;
            labelPos.x = lineEnd.x - 10;
            labelPos.y = lineEnd.y + 200;
            labelBubblePos.x = lineStart.x;
            labelBubblePos.y = lineStart.y + unitSize / 2;
            labelAddPos.x = lineStart.x + unitSize;
            labelAddPos.y = lineStart.y + unitSize / 2;
            labelDelPos.x = lineStart.x - unitSize;
            labelDelPos.y = lineStart.y + unitSize / 2;
        }
        // For l and r the line is horizontal, and the bubble sits half a unit past lineStart along
        // x.
        if(side.equals("l")){
            lineStart.y = anchorX;
            lineStart.x = anchorY - bodyOffset;
            lineEnd.y = anchorX;
            lineEnd.x = anchorOffset + labelOffset;
            labelPos.x = lineEnd.x - 200;
            labelPos.y = lineEnd.y + 10;
            labelBubblePos.y = lineStart.y;
            labelBubblePos.x = lineStart.x - unitSize / 2;
            labelAddPos.y = lineStart.y + unitSize;
            labelAddPos.x = lineStart.x - unitSize / 2;
            labelDelPos.y = lineStart.y - unitSize;
            labelDelPos.x = lineStart.x - unitSize / 2;
        }
        if(side.equals("r")){
            lineStart.y = anchorX;
            lineStart.x = anchorY + bodyOffset;
            lineEnd.y = anchorX;
            lineEnd.x = anchorOffset - labelOffset;
            labelPos.x = lineEnd.x + 200;
            labelPos.y = lineEnd.y + 10;
            labelBubblePos.y = lineStart.y;
            labelBubblePos.x = lineStart.x + unitSize / 2;
            labelAddPos.y = lineStart.y + unitSize;
            labelAddPos.x = lineStart.x + unitSize / 2;
            labelDelPos.y = lineStart.y - unitSize;
            labelDelPos.x = lineStart.x + unitSize / 2;
        }

        // Style 1 passes 5 instead of 50 as DashedLine's third argument.
        float distance = style == 1 ? 5 : 50;
        DashedLine dashedLine = new DashedLine(lineStart, lineEnd, distance);
        dashedLine.buildDashes(ctx, 10);
        items.add(dashedLine.shape);

        // The unitSize square around labelBubblePos is mapped once and used for both the drawn box
        // and bubblePart, so the zone matches what is drawn.
        if(showBubble) {
            RectF rect = ctx.mapRect(new RectF(labelBubblePos.x - unitSize / 2, labelBubblePos.y + unitSize / 2, labelBubblePos.x + unitSize / 2, labelBubblePos.y - unitSize / 2));
            items.add(new Label(name + ".bubble", rect, unitSize / 2 / ctx.scale, PaintPresets.createPaint(10)));
            Paint paint = PaintPresets.createPaint(11);
            // Label "a" with index 3 gives "A.3".
            String content = label.toUpperCase() + "." + String.valueOf(index);
            // Paint ascent is negative, so subtracting 40% of it moves the baseline toward larger
            // y; a null paint gives no shift.
            float vOffset = (paint != null) ? paint.getFontMetrics().ascent * 0.4f : 0;
            Point2D pos = ctx.mapPoint(labelBubblePos);
            pos.y -= vOffset;
            items.add(new Label(name + ".label", content, pos, PaintPresets.createPaint(11)));
            bubblePart = new Zone(name, rect);
            bubblePart.tag = side;
            bubblePart.index = index;
        }
        // buildPath creates addPart, so its tag can only be set afterward; this needs side to be
        // t, b, l or r. Both arrows are placed from the bubble's centre so they flank it.
        if(showAdd) {
            Path path = buildPath(ctx, labelBubblePos, side, "add");
            addPart.tag = side;
            items.add(new Label(name + ".add", path, PaintPresets.createPaint(20)));
        }
        if(showDel) {
            Path path = buildPath(ctx, labelBubblePos, side, "del");
            delPart.tag = side;
            items.add(new Label(name + ".del", path, PaintPresets.createPaint(21)));
        }
        // The caption is skipped when preset 12 yields no paint.
        if(showGridLabel) {
            Paint paint = PaintPresets.createPaint(12);
            if (paint != null) {
                // The path is as long as the caption's measured width and is centred on the mapped
                // lineEnd. The half-widths are added after mapping, so they are in mapped units.
                // For t and b the path runs vertically at x - 10; for l and r it runs horizontally
                // at y - 10.
                float textWidth = paint.measureText(caption);
                Path path = new Path();
                Point2D mLineEnd = ctx.mapPoint(lineEnd);
                if (side.equals("b") || side.equals("t")) {
                    path.moveTo(mLineEnd.x - 10, mLineEnd.y + textWidth / 2);
                    path.lineTo(mLineEnd.x - 10, mLineEnd.y - textWidth / 2);
                } else if (side.equals("l") || side.equals("r")) {
                    path.moveTo(mLineEnd.x - textWidth / 2, mLineEnd.y - 10);
                    path.lineTo(mLineEnd.x + textWidth / 2, mLineEnd.y - 10);
                }
                Label gridLabel = new Label(name + ".grider_label", caption, path, paint);
                items.add(gridLabel);
            }
        }
    }
}
