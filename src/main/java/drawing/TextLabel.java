/*
 * Builds a dimension annotation: a line with extension lines and arrow ticks between two model
 * points, a box with the measured value, and an optional second box with extra text on the other
 * side of the line. The constructor computes the span along the side's axis into fontSize, looks
 * up mainText and bold for it, and builds the fourteen model-space points. layout(drawContext)
 * must follow; it maps the points to screen, places both boxes around the line's midpoint, picks
 * preset paints from hasFs, bold, hideBound and the style id, and fills drawables and
 * anchorRegion. Flags and texts read by layout must be set before it runs, and changes to origin,
 * target or margin need buildPoints again.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

import app.door.layout.DoorSpecs;

import vn.rensaza.rensaza_dowes.services.Util;

public class TextLabel {

    /**
     * Set by layout to the screen coordinate of the value box's outer edge on side.
     */
    private float edgeValue; //x or y value for side r, l, t, b
    public boolean hideBound = false;

    public String name;
    public String titleText;
    public int position;
    //t, r, b or l
    public String side;
    //h for horizontal, v for vertical
    public String orientation;

    //custom string for the text
    public String customText = null;
    /**
     * Shown in the extra-text box when hasSub is set, and it then also sets that box's width.
     */
    public String subText = null;
    public String mainText;
    /**
     * Holds the span from computeSpan, not a type size; getLabel prints it unless customText is
     * set.
     */
    public float fontSize;
    public boolean bold;
    /**
     * When set, layout adds a second box showing mainText and switches to the bold-dependent
     * paints.
     */
    public boolean hasFs = false;
    public boolean hasSub = false;

    /**
     * Model-space ends of the measured distance; only the coordinate along the side's axis is used
     * for the span and the line ends.
     */
    public Point2D origin, target;
    //x or y coordinate of the dimension line
    public float margin;

    /**
     * Screen rectangle set by layout that covers the line's extent out to the value box; it is
     * null when there are no points or side is not recognised.
     */
    public Zone anchorRegion;

    //Line style
    public LabelStyle style;
    //Label positions
    public ArrayList<Point2D> points = new ArrayList<Point2D>();

    /**
     * Replaced by a fresh list on each layout call.
     */
    public ArrayList<Label> drawables = new ArrayList<>();

    //constructor
    public TextLabel (String name, int position, String side, LabelStyle style, Point2D origin, Point2D middle, float margin) {
        this.name = name;
        this.position = position;
        this.side = side;
        this.style = style;

        this.origin = origin;
        this.target = middle;
        this.margin = margin;

        //set orientation
        if (this.side.equals("t") || this.side.equals("b")) {
            // Any side other than t, b, l or r leaves orientation null, and a null side throws
            // NullPointerException at equals.
            this.orientation = "h";
        } else if (this.side.equals("l") || this.side.equals("r")){
            this.orientation = "v";
        }

        // For side b with origin.x 100 and target.x 850, this is 750.
        fontSize =  computeSpan();
        // Must follow computeSpan, because mainText and bold come from DoorSpecs.getAngleInfo for
        // that span.
        applyMetrics(fontSize);
        // Needs style, margin, origin and target set above; layout later reads the points built
        // here.
        buildPoints();
    }

    //box for the extra text, placed on the other side of the line than textBox
    private RectF labelBox(String side, Point2D doorOrigin, LabelStyle style, Paint paint, String text) {

        // Mirror of textBox across the dimension line: for side b this box sits above the anchor
        // and textBox sits below. Its width is the measured text plus 2*gapSize, with no maxWidth
        // cap; for example, anchor (500, 300), padding 10, gapSize 10, fontSize 40 and text 100
        // wide give left 440, right 560, top 230 and bottom 290.
        float margin = style.padding;
        float doorGap = style.gapSize;
        float tickLength = style.fontSize;

        // Sets the size on the caller's paint, which the measureText call below depends on.
        paint.setTextSize(tickLength);
        float range = 0;

        range = paint.measureText(text);


        float left, top, right, bottom;

        switch (side) {
            case "b":
                left = doorOrigin.x - doorGap - 0.5f*range;
                top = doorOrigin.y - margin - (tickLength + 2*doorGap);
                right = doorOrigin.x + doorGap + 0.5f*range;
                bottom = doorOrigin.y - margin;
                break;
            case "r":
                left = doorOrigin.x - margin - (tickLength + 2*doorGap);
                top = doorOrigin.y - doorGap - 0.5f*range;
                right = doorOrigin.x - margin;
                bottom = doorOrigin.y + doorGap + 0.5f*range;
                break;
            case "t":
                left = doorOrigin.x - doorGap - 0.5f*range;
                top = doorOrigin.y + margin;
                right = doorOrigin.x + doorGap + 0.5f*range;
                bottom = doorOrigin.y + margin + (tickLength+2*doorGap);

                break;
            case "l":
                left = doorOrigin.x + margin;
                top = doorOrigin.y - doorGap - 0.5f*range;
                right = doorOrigin.x + margin + (tickLength + 2*doorGap);
                bottom = doorOrigin.y + doorGap + 0.5f*range;

                break;
            // An unknown side gives an empty rectangle at the origin.
            default:
                left=0;
                right=0;
                top=0;
                bottom=0;
                break;
        }

        return new RectF(left,top,right,bottom);

    }

    private void applyMetrics (float span) {
        // bold later chooses paints in layout, and mainText fills the extra box when hasFs is set.
        AngleInfo angleInfo = DoorSpecs.getAngleInfo(span);
        mainText = angleInfo.text;
        bold = angleInfo.bold;
    }

    private Point2D midpoint (String side, ArrayList<Point2D> points) {
        float x = 0, y = 0;

        // Indices 2 and 7 are the dimension line's two ends as built by buildPoints, so this is
        // the line's centre; with an unknown side no branch reads the list and (0, 0) is returned.
        switch (side) {
            case "b":
                x = 0.5f*(points.get(2).x + points.get(7).x);
                y = points.get(2).y;
                break;
            case "t":
                x = 0.5f*(points.get(2).x + points.get(7).x);
                y = points.get(2).y;
                break;
            case "l":
                x = points.get(2).x;
                y = 0.5f*(points.get(2).y + points.get(7).y);
                break;
            case "r":
                x = points.get(2).x;
                y = 0.5f*(points.get(2).y + points.get(7).y);
                break;
        }

        return new Point2D (x,y);
    }

    private Paint createPaint (float size) {
        // A fresh paint for each layout; textBox and labelBox set its size before measuring.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(size);
        return paint;
    }

    private Zone buildHighlight(DrawContext drawContext, RectF labelRect) {
        if (!this.points.isEmpty()) {
            // Point 0 is the outer end of the start extension and point 12 is the overshoot end at
            // the far end; both are mapped here because points holds model coordinates.
            Point2D defPoint = drawContext.mapPoint(points.get(0));
            Point2D pointSub = drawContext.mapPoint(points.get(12));

            // The region runs along the line between those two points and reaches across it to the
            // value box's outer edge; for side b, for example, it runs from point 0's y down to
            // labelRect.bottom.
            switch (side) {
                case "b":
                    return new Zone (name, new RectF(defPoint.x,defPoint.y,pointSub.x,labelRect.bottom));
                case "t":
                    return new Zone (name, new RectF(defPoint.x,labelRect.top,pointSub.x,defPoint.y));
                case "l":
                    return new Zone (name, new RectF(labelRect.left,pointSub.y,defPoint.x,defPoint.y));
                case "r":
                    return new Zone (name, new RectF(defPoint.x,pointSub.y,labelRect.right,defPoint.y));
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    private float edgeCoord (String side, RectF rect) {
        // Outer edge of the box on the label's side, or 0 for an unknown side.
        switch (side) {
            case "r":
                return rect.right;
            case "l":
                return rect.left;
            case "b":
                return rect.bottom;
            case "t":
                return rect.top;
            default:
                return 0;
        }
    }

    private RectF textBox (String side, Point2D doorOrigin, LabelStyle style, Paint paint) {
        float margin = style.padding;
        float doorGap = style.gapSize;
        float tickLength = style.fontSize;
        paint.setTextSize(tickLength);


        float left, top, right, bottom;
        float range = 0;
        // The value text width is capped at maxWidth, so a label 400 wide with maxWidth 250 gives
        // a box 250 + 2*gapSize wide.
        range = Math.min(style.maxWidth, paint.measureText(getLabel()));

        // Opposite side from labelBox: for side b the box starts padding below the anchor and is
        // fontSize + 2*gapSize tall; anchor y 300, padding 10, gapSize 10 and fontSize 40 give top
        // 310 and bottom 370.
        switch (side) {
            case "b":
                left = doorOrigin.x - doorGap - 0.5f*range;
                top = doorOrigin.y + margin;
                right = doorOrigin.x + doorGap + 0.5f*range;
                bottom = doorOrigin.y + margin + (tickLength + 2*doorGap);
                break;
            case "r":
                left = doorOrigin.x + margin;
                top = doorOrigin.y - doorGap - 0.5f*range;
                right = doorOrigin.x + margin + (tickLength + 2*doorGap);
                bottom = doorOrigin.y + doorGap + 0.5f*range;
                break;
            case "t":
                left = doorOrigin.x - doorGap - 0.5f*range;
                top = doorOrigin.y - margin - (tickLength + 2*doorGap);
                right = doorOrigin.x + doorGap + 0.5f*range;
                bottom = doorOrigin.y - margin;
                break;
            case "l":
                left = doorOrigin.x - margin - (tickLength + 2*doorGap);
                top = doorOrigin.y - doorGap - 0.5f*range;
                right = doorOrigin.x - margin;
                bottom = doorOrigin.y + doorGap + 0.5f*range;
                break;
            default:
                left=0;
                top=0;
                right=0;
                bottom=0;
                break;
        }
        RectF labelRect = new RectF(left,top,right,bottom);
        return labelRect;
    }

    /**
     * Builds the baseline that text is drawn along, through the box centre: horizontal across the
     * full box width for t and b, and vertical from bottom to top for l and r. textLength is 0.4
     * times the font ascent, which Android reports as negative, so subtracting it moves the
     * baseline down (or right); an ascent of -37 puts it 14.8 past the centre. An unknown side
     * gives an empty path.
     */
    private Path tickPath (String side, RectF labelRect, float textLength) {
        Path path = new Path();
        switch (side) {
            case "t":
                path.moveTo(labelRect.left, labelRect.centerY() - textLength);
                path.lineTo(labelRect.right, labelRect.centerY() - textLength);
                break;
            case "b":
                path.moveTo(labelRect.left, labelRect.centerY() - textLength);
                path.lineTo(labelRect.right, labelRect.centerY() - textLength);
                break;
            case "l":
                path.moveTo(labelRect.centerX() - textLength, labelRect.bottom);
                path.lineTo(labelRect.centerX() - textLength, labelRect.top);
                break;
            case "r":
                path.moveTo(labelRect.centerX() - textLength, labelRect.bottom);
                path.lineTo(labelRect.centerX() - textLength, labelRect.top);
                break;
        }
        return path;
    }

    //dimension line with extension lines and arrow ticks at both ends
    public void buildPoints () {
        // Clearing first makes a rebuild replace the points rather than append to them.
        points.clear();
        float x = this.origin.x;
        float y = this.origin.y;
        float x2 = this.target.x;
        float y2 = this.target.y;
        // Extension reach past the line; style 0 at scale 1 gives 250 - 50 = 200.
        float padding = style.boxLength - style.boxGap;
        float tickLength = style.tickLength;
        float tickSpacing = style.tickSpacing;

        // An unrecognised side adds nothing and leaves points empty.
        switch (side) {

            // Fourteen points traced as one stroke: 0 is the outer extension end, 1 the overshoot
            // boxGap past the line, 2 the line start, 3 to 6 go out to each tick tip and back, 7
            // is the line end, 8 to 11 are the end ticks, and 12 and 13 are the end extension
            // reversed. With margin 1000 and style 0 at scale 1, point 0 is (x, 1200), point 1 is
            // (x, 950), and the tips are (x+50, 1025) and (x+50, 975); the tips lie inward of each
            // end when x2 > x.
            case "b":
                points.add(new Point2D(x, margin + padding));
                points.add(new Point2D(x, margin - style.boxGap));
                points.add(new Point2D(x, margin));
                points.add(new Point2D(x + tickSpacing, margin + 0.5f * tickLength));
                points.add(new Point2D(x, margin));
                points.add(new Point2D(x + tickSpacing, margin - 0.5f * tickLength));
                points.add(new Point2D(x, margin));
                points.add(new Point2D(x2, margin));
                points.add(new Point2D(x2 - tickSpacing, margin + 0.5f * tickLength));
                points.add(new Point2D(x2, margin));
                points.add(new Point2D(x2 - tickSpacing, margin - 0.5f * tickLength));
                points.add(new Point2D(x2, margin));
                points.add(new Point2D(x2, margin - style.boxGap));
                points.add(new Point2D(x2, margin + padding));
                break;
            // Same sequence with every across-line offset negated.
            case "t":
                points.add(new Point2D(x, margin - padding));
                points.add(new Point2D(x, margin + style.boxGap));
                points.add(new Point2D(x, margin));
                points.add(new Point2D(x + tickSpacing, margin - 0.5f * tickLength));
                points.add(new Point2D(x, margin));
                points.add(new Point2D(x + tickSpacing, margin + 0.5f * tickLength));
                points.add(new Point2D(x, margin));
                points.add(new Point2D(x2, margin));
                points.add(new Point2D(x2 - tickSpacing, margin - 0.5f * tickLength));
                points.add(new Point2D(x2, margin));
                points.add(new Point2D(x2 - tickSpacing, margin + 0.5f * tickLength));
                points.add(new Point2D(x2, margin));
                points.add(new Point2D(x2, margin + style.boxGap));
                points.add(new Point2D(x2, margin - padding));
                break;
            // Vertical line at x = margin: the ticks spread across x by tickLength and step along
            // y by tickSpacing, with tips at y + tickSpacing and y2 - tickSpacing.
            case "r":
                points.add(new Point2D(margin - padding, y));
                points.add(new Point2D(margin + style.boxGap, y));
                points.add(new Point2D(margin, y));
                points.add(new Point2D(margin - 0.5f * tickLength, y + tickSpacing));
                points.add(new Point2D(margin, y));
                points.add(new Point2D(margin + 0.5f * tickLength, y + tickSpacing));
                points.add(new Point2D(margin, y));
                points.add(new Point2D(margin, y2));
                points.add(new Point2D(margin - 0.5f * tickLength, y2 - tickSpacing));
                points.add(new Point2D(margin, y2));
                points.add(new Point2D(margin + 0.5f * tickLength, y2 - tickSpacing));
                points.add(new Point2D(margin, y2));
                points.add(new Point2D(margin + style.boxGap, y2));
                points.add(new Point2D(margin - padding, y2));
                break;
            // Mirror of r, with the extension and overshoot signs swapped.
            case "l":
                points.add(new Point2D(margin + padding, y));
                points.add(new Point2D(margin - style.boxGap, y));
                points.add(new Point2D(margin, y));
                points.add(new Point2D(margin + 0.5f * tickLength, y + tickSpacing));
                points.add(new Point2D(margin, y));
                points.add(new Point2D(margin - 0.5f * tickLength, y + tickSpacing));
                points.add(new Point2D(margin, y));
                points.add(new Point2D(margin, y2));
                points.add(new Point2D(margin + 0.5f * tickLength, y2 - tickSpacing));
                points.add(new Point2D(margin, y2));
                points.add(new Point2D(margin - 0.5f * tickLength, y2 - tickSpacing));
                points.add(new Point2D(margin, y2));
                points.add(new Point2D(margin - style.boxGap, y2));
                points.add(new Point2D(margin + padding, y2));

                break;
        }
    }


    public void layout (DrawContext drawContext) {
        // A fresh list, so repeated layout calls do not accumulate labels.
        drawables = new ArrayList<Label>();
        // Coordinates are in screen space from here on, while points itself stays in model space.
        ArrayList<Point2D> processedPoints = drawContext.mapPoints(points);

        Path mainPath = Util.toPath(processedPoints);

        // Both boxes and the highlight are placed around this screen midpoint.
        Point2D doorAnchor = midpoint(side, processedPoints);

        Paint basePaint = createPaint(style.fontSize);

        //labelRect holds the measured value
        RectF labelRect = textBox(side, doorAnchor, style, basePaint);

        //textRect holds the extra text on the other side of the line
        String textTag = "dowes";
        // The extra box is sized for subText when hasSub is set and subText exists, else for
        // mainText when hasFs is set, else for the fixed placeholder string; it is drawn only in
        // the first two cases.
        if (hasFs) {
            textTag = mainText;
        }
        if (hasSub && subText != null) {
            textTag = subText;
        }
        RectF textRect = labelBox(side, doorAnchor, style, basePaint, textTag);
        // This is negative because ascent is negative, and tickPath uses it to lower the baseline.
        float textHalfHeight = 0.4f * basePaint.getFontMetrics().ascent;
        Path tickPathText = tickPath(side, labelRect, textHalfHeight);
        Path tickPathSub = tickPath(side, textRect, textHalfHeight);

        float fontSize = style.fontSize;

        // Replaced by preset 100 when hasFs is set.
        Paint subTextPaint = PaintPresets.createPaint(121);
        Paint labelPaint;
        Paint mainPointPaint;
        Paint boundLabelPaint = null;
        Paint fsBoundPaint;



        // Without hasFs, the line paint is 210, or 230 for styles 1 and 4; with hideBound the text
        // paint is 110 and no box paint is made, otherwise the box paint is 310 (311 for styles 1
        // and 4) and the text paint is 100. With hasFs, bold chooses 220, 321 and 121 for the
        // line, extra box and value text, and otherwise 210, 320 and 120.
        if (!hasFs) {
            labelPaint = PaintPresets.createPaint(210);
            switch (style.styleId) {
                case 1:
                case 4:
                    labelPaint = PaintPresets.createPaint(230);
                    break;
            }
            if (hideBound) {
                mainPointPaint = PaintPresets.createPaint(110);
            } else {
                boundLabelPaint = PaintPresets.createPaint(310);
                switch (style.styleId) {
                    case 1:
                    case 4:
                        boundLabelPaint = PaintPresets.createPaint(311);
                        break;
                }
                mainPointPaint = PaintPresets.createPaint(100);
            }
            fsBoundPaint = null;
        } else {
            subTextPaint = PaintPresets.createPaint(100);
            if (bold) {
                labelPaint = PaintPresets.createPaint(220);
                fsBoundPaint = PaintPresets.createPaint(321);
                mainPointPaint = PaintPresets.createPaint(121);
            } else {
                labelPaint = PaintPresets.createPaint(210);
                fsBoundPaint = PaintPresets.createPaint(320);
                mainPointPaint = PaintPresets.createPaint(120);
            }
        }

        Label subLabel = new Label(name+".dl", mainPath, labelPaint);
        // Skipped when the preset gives no paint.
        if (mainPointPaint!=null) {
            mainPointPaint.setTextSize(fontSize);
        }
        // The value text from getLabel is drawn along the baseline inside labelRect.
        Label subPointLabel = new Label (name+".dt", getLabel(), tickPathText, mainPointPaint);


        // Labels are added in this order: the line, the value box unless hideBound, the value
        // text, then the extra box and mainText for hasFs, then subText.
        drawables.add(subLabel);
        if (!hideBound) {
            float lineWidth = style.lineWidth;
            Label boundLabel = new Label(name + ".dt_bound", labelRect, lineWidth, boundLabelPaint);
            drawables.add(boundLabel);
        }
        drawables.add(subPointLabel);

        if (hasFs) {
            if (subTextPaint!=null) {
                subTextPaint.setTextSize(fontSize);
            }
            Label mainPointLabel = new Label(name + ".fs_text", mainText, tickPathSub, subTextPaint);
            Label boundLabelPoint = new Label(name + ".fs_bound", textRect, style.lineWidth, fsBoundPaint);
            drawables.add(boundLabelPoint);
            drawables.add(mainPointLabel);
        }


        // subText uses the same baseline and box as mainText, and with both flags set that box is
        // sized for subText.
        if (hasSub && subText!=null) {
            if (subTextPaint!=null) {
                subTextPaint.setTextSize(fontSize);
            }
            Label subLabelPoint = new Label(name + ".sub_text", subText, tickPathSub, subTextPaint);
            drawables.add(subLabelPoint);
        }

        // Both are recomputed on every layout from the current labelRect.
        edgeValue = edgeCoord(side, labelRect);
        anchorRegion = buildHighlight(drawContext, labelRect);
    }

    public String getLabel() {
        String str = customText;
        // customText replaces the number when set; otherwise the span held in fontSize is passed
        // through Util.formatNumber with 1.
        if (customText == null) {
            str = Util.formatNumber(fontSize, 1);
        }
        return str;
    }

    private float computeSpan () {
        //distance between the two main points along the side's axis

        float span = 0;
        // Absolute difference along the side's axis, so swapping origin and target gives the same
        // value; (100, 40) to (850, 40) gives 750 for t or b but 0 for l or r, and an unknown side
        // gives 0.
        switch (side) {
            case "b":
                span = Math.abs(origin.x - target.x);
                break;
            case "t":
                span = Math.abs(origin.x - target.x);
                break;
            case "l":
                span = Math.abs(origin.y - target.y);
                break;
            case "r":
                span = Math.abs(origin.y - target.y);
                break;
        }
        return span;
    }

}
