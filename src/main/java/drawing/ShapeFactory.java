/*
 * Builds lists of rectangle labels for small symbols and hinges. Each rectangle is laid out in
 * drawing units around a given point, mapped through the DrawContext, and given paint preset 800.
 * createShapes picks one of seven fixed shapes by code. The three create*Hinges methods spread two
 * to four hinges of one kind between top and bottom at a given x, using the same proportional
 * positions, and each private build*Hinge method assembles one hinge from three or five
 * rectangles.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class ShapeFactory {
    /**
     * Wraps each rectangle in an unnamed Label; all labels from one call share a single Paint from
     * preset 800.
     */
    private static ArrayList<Label> toItems(ArrayList<RectF> rects, float stroke) {
        ArrayList<Label> out = new ArrayList<>();
        Paint paint = PaintPresets.createPaint(800);
        for (RectF rect : rects) {
            Label item = new Label(null, rect, stroke, paint);
            out.add(item);
        }
        return out;
    }

    /**
     * Shape codes 0 to 6 pick one to three rectangles around pos, and any other code returns an
     * empty list. Codes 0 and 1 are a 170 by 30 bar with a 20 by 130 stem off its left part,
     * toward larger or smaller y. Codes 2 and 3 turn that a quarter turn, with the stem toward
     * smaller or larger x. Code 4 is a single 30 by 1000 bar. Codes 5 and 6 are three-bar brackets
     * 100 wide and 600 tall, open toward larger or smaller x.
     */
    public static ArrayList<Label> createShapes(DrawContext ctx, Point2D pos, int shape) {
        ArrayList<Label> labels = new ArrayList<>();
        float x = pos.x;
        float y = pos.y;
        RectF rect0 = null, rect1 = null, rect2 = null;
        switch (shape){
            case 0:{
                float left = x - 85;
                // Example for case 0 at (0, 0): center is -33 and bottom 65, so the stem spans x
                // -43 to -23 and y 0 to 130, starting on the bar's centre line.
                float center = left + 52;
                float bottom = y + 65;
                rect0 = new RectF(left, y + 15, x + 85, y - 15);
                rect1 = new RectF(center - 10, bottom + 65, center + 10, bottom - 65);
                break;
            }
            case 1:{
                float left = x - 85;
                float center = left + 52;
                float bottom = y - 65;
                rect0 = new RectF(left, y + 15, x + 85, y - 15);
                rect1 = new RectF(center - 10, bottom + 65, center + 10, bottom - 65);
                break;
            }
            case 2: {
                float left = x - 65;
                float top = y + 85;
                // right holds a y value here: top - 52 = y + 33, so the 20-high stem spans y + 23
                // to y + 43.
                float right = top - 52;
                rect0 = new RectF(x - 15, top, x + 15, y - 85);
                rect1 = new RectF(left - 65, right + 10, left + 65, right - 10);
                break;
            }
            case 3: {
                float left = x + 65;
                float top = y + 85;
                float right = top - 52;
                rect0 = new RectF(x - 15, top, x + 15, y - 85);
                rect1 = new RectF(left - 65, right + 10, left + 65, right - 10);
                break;
            }
            case 4: {
                rect0 = new RectF(x - 15, y + 500, x + 15, y - 500);
                break;
            }
            case 5: {
                float top = y + 300;
                float bottom = y - 300;
                float left = x - 100;
                rect0 = new RectF(left, top, x, top - 40);
                rect1 = new RectF(left, bottom + 40, x, bottom);
                rect2 = new RectF(left, top, left + 40, bottom);
                break;
            }
            case 6: {
                float top = y + 300;
                float bottom = y - 300;
                float right = x + 100;
                rect0 = new RectF(x, top, right, top - 40);
                rect1 = new RectF(x, bottom + 40, right, bottom);
                rect2 = new RectF(right - 40, top, right, bottom);
                break;
            }
        }
        if(rect0 != null) {
            ArrayList<RectF> shape0 = new ArrayList<>();
            shape0.add(ctx.mapRect(rect0));
            // Each rectangle's stroke value is divided by ctx.scale: 9 for the main bar, but 6 for
            // shape 4's bar and for rect1, and 8 for rect2.
            float little = shape == 4 ? 6f / ctx.scale : 9f / ctx.scale;
            ArrayList<Label> items = toItems(shape0, little);
            labels.addAll(items);
        }
        if(rect1 != null){
            ArrayList<RectF> shape1 = new ArrayList<>();
            shape1.add(ctx.mapRect(rect1));
            ArrayList<Label> items = toItems(shape1, 6f / ctx.scale);
            labels.addAll(items);
        }
        if(rect2 != null){
            ArrayList<RectF> shape2 = new ArrayList<>();
            shape2.add(ctx.mapRect(rect2));
            ArrayList<Label> items = toItems(shape2, 8f / ctx.scale);
            labels.addAll(items);
        }
        return labels;
    }

    /**
     * Hinge centres are fractions of the height measured from either end. Style 2 or less gives
     * one hinge 15% from each end; style 3 adds one 30% from top; any larger style adds hinges at
     * 30% and 45% from top. Example with top 2000, bottom 0 and style 4: hinges at 1700, 1400,
     * 1100 and 300.
     */
    public static ArrayList<Label> createFrameHinges(DrawContext ctx, float x, float top, float bottom, int style){
        ArrayList<Label> labels = new ArrayList<>();

        float topHingePos = 0;
        float bottomHingePos = 0;
        float mid1HingePos = 0;
        float mid2HingePos = 0;

        if(style <= 2){
            // 2 frame hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - height;
            bottomHingePos = bottom + height;
        }
        else if(style == 3){
            // 3 frame hinges
            float height = (top - bottom) * 0.15f;
            // topHingePos moves down to 30% while mid1HingePos takes the 15% spot.
            topHingePos = top - (top - bottom) * 0.3f;
            bottomHingePos = bottom + height;
            mid1HingePos = top - height;
            labels.addAll(buildFrameHinge(ctx, x, mid1HingePos));
        }
        else{
            // 4 frame hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - (top - bottom) * 0.45f;
            bottomHingePos = bottom + height;
            mid1HingePos = top - height;
            mid2HingePos = top - (top - bottom) * 0.3f;
            labels.addAll(buildFrameHinge(ctx, x, mid1HingePos));
            labels.addAll(buildFrameHinge(ctx, x, mid2HingePos));
        }

        labels.addAll(buildFrameHinge(ctx, x, topHingePos));
        labels.addAll(buildFrameHinge(ctx, x, bottomHingePos));
        return labels;
    }

    /**
     * Uses the same positions and label order as createFrameHinges; open and sense are passed
     * unchanged to every hinge.
     */
    public static ArrayList<Label> createLargeHinges(DrawContext ctx, float x, float top, float bottom, int open, int sense, int style){
        ArrayList<Label> labels = new ArrayList<>();

        float topHingePos = 0;
        float bottomHingePos = 0;
        float mid1HingePos = 0;
        float mid2HingePos = 0;

        if(style <= 2){
            // 2 large hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - height;
            bottomHingePos = bottom + height;
            labels.addAll(buildLargeHinge(ctx, x, topHingePos, open, sense));
        }
        else if(style == 3){
            // 3 large hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - (top - bottom) * 0.3f;
            bottomHingePos = bottom + height;
            mid1HingePos = top - height;
            labels.addAll(buildLargeHinge(ctx, x, mid1HingePos, open, sense));
            labels.addAll(buildLargeHinge(ctx, x, topHingePos, open, sense));
        }
        else{
            // 4 large hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - (top - bottom) * 0.45f;
            bottomHingePos = bottom + height;
            mid1HingePos = top - height;
            mid2HingePos = top - (top - bottom) * 0.3f;
            labels.addAll(buildLargeHinge(ctx, x, mid1HingePos, open, sense));
            labels.addAll(buildLargeHinge(ctx, x, mid2HingePos, open, sense));
            labels.addAll(buildLargeHinge(ctx, x, topHingePos, open, sense));
        }

        labels.addAll(buildLargeHinge(ctx, x, bottomHingePos, open, sense));
        return labels;
    }

    /**
     * Uses the same positions as the other two hinge methods, with each hinge built by
     * buildMidHinge.
     */
    public static ArrayList<Label> createMidHinges(DrawContext ctx, float x, float top, float bottom, int style) {
        ArrayList<Label> labels = new ArrayList<>();

        float topHingePos = 0;
        float bottomHingePos = 0;
        float mid1HingePos = 0;
        float mid2HingePos = 0;

        if(style <= 2){
            // 2 mid hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - height;
            bottomHingePos = bottom + height;
        }
        else if(style == 3){
            // 3 mid hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - (top - bottom) * 0.3f;
            bottomHingePos = bottom + height;
            mid1HingePos = top - height;
            labels.addAll(buildMidHinge(ctx, x, mid1HingePos));
        }
        else{
            // 4 mid hinges
            float height = (top - bottom) * 0.15f;
            topHingePos = top - (top - bottom) * 0.45f;
            bottomHingePos = bottom + height;
            mid1HingePos = top - height;
            mid2HingePos = top - (top - bottom) * 0.3f;
            labels.addAll(buildMidHinge(ctx, x, mid1HingePos));
            labels.addAll(buildMidHinge(ctx, x, mid2HingePos));
        }

        labels.addAll(buildMidHinge(ctx, x, topHingePos));
        labels.addAll(buildMidHinge(ctx, x, bottomHingePos));
        return labels;
    }

    /**
     * One hinge is two 20 by 57.5 blocks around y, with a 5-high gap rectangle between them that
     * is inset 2 on each side; all three have stroke 0. With y 300, the blocks span 302.5 to 360
     * and 240 to 297.5.
     */
    private static ArrayList<Label> buildFrameHinge(DrawContext ctx, float x, float y){
        ArrayList<Label> labels = new ArrayList<>();
        Paint paint = PaintPresets.createPaint(800);
        float topPos = y + 2.5f;
        float bottomPos = y - 2.5f;
        float leftPos = x - 10;
        float rightPos = x + 10;
        RectF rectTop = new RectF(leftPos, y + 60, rightPos, topPos);
        RectF rectBottom = new RectF(leftPos, bottomPos, rightPos, y - 60);
        RectF rectCenter = new RectF(leftPos + 2, topPos, rightPos - 2, bottomPos);
        labels.add(new Label("hinge_top", ctx.mapRect(rectTop), 0.0f, paint));
        labels.add(new Label("hinge_gap", ctx.mapRect(rectCenter), 0.0f, paint));
        labels.add(new Label("hinge_bot", ctx.mapRect(rectBottom), 0.0f, paint));
        return labels;
    }

    /**
     * open sets the leaf widths left and right of the 20-wide body: 0 gives 40 and 40, 1 gives 25
     * and 25, 2 gives left 25 and right 40, and 3 the reverse. Any other value leaves both at 0.
     */
    private static ArrayList<Label> buildLargeHinge(DrawContext ctx, float x, float y, int open, int sense){
        ArrayList<Label> labels = new ArrayList<>();
        Paint paint = PaintPresets.createPaint(800);

        float widthL = 0;
        float widthR = 0;
        if(open == 0) {
            widthR = widthL = 40;
        }
        else if(open == 1){
            widthR = widthL = 25;
        }
        if(open == 2){
            widthR = 40;
            widthL = 25;
        }
        if(open == 3){
            widthR = 25;
            widthL = 40;
        }

        float topPos = y + 40;
        float bottomPos = y - 40;
        float topPosIn = topPos - 2;
        float topPosOut = y + 2 + 2;
        float bottomPosOut = y - 2 - 2;
        float bottomPosIn = bottomPos + 2;
        // Leaves are measured from 1 beyond the centre and end at the body edge, so widthL 40
        // gives a left leaf from x - 41 to x - 10, 31 wide.
        float leftPosOut = x - 1 - widthL;
        float leftPosIn = x - 10 + 2;
        float rightPosOut = x + 1 + widthR;
        float rightPosIn = x + 10 - 2;
        float leftPos = x - 10;
        float rightPos = x + 10;

        RectF rectTop = new RectF(leftPos, topPos, rightPos, y + 2);
        RectF rectBottom = new RectF(leftPos, y - 2, rightPos, bottomPos);
        RectF rectCenter = new RectF(leftPosIn, y + 2, rightPosIn, y - 2);

        RectF rectLeft = new RectF();
        RectF rectRight = new RectF();

        RectF rectBottomLeftTop = new RectF();
        RectF rectBottomLeftBottom = new RectF();
        RectF rectTopLeftTop = new RectF();

        // sense 1 puts the left leaf in the upper half (y + 4 to y + 38) and the right leaf in the
        // lower half; sense 2 swaps them. Any other sense leaves both as empty RectF, which are
        // still mapped and added, so the list always holds five labels.
        if(sense == 1){
            rectLeft = new RectF(leftPosOut, topPosIn, leftPos, topPosOut);
            rectRight = new RectF(rightPos, bottomPosOut, rightPosOut, bottomPosIn);
        }
        else if(sense == 2){
            rectRight = new RectF(rightPos, topPosIn, rightPosOut, topPosOut);
            rectLeft = new RectF(leftPosOut, bottomPosOut, leftPos, bottomPosIn);
        }
        labels.add(new Label("hinge_top", ctx.mapRect(rectTop), 0.0f, paint));
        labels.add(new Label("hinge_gap", ctx.mapRect(rectCenter), 0.0f, paint));
        labels.add(new Label("hinge_bot", ctx.mapRect(rectBottom), 0.0f, paint));
        labels.add(new Label("hinge_left", ctx.mapRect(rectLeft), 0.0f, paint));
        labels.add(new Label("hinge_right", ctx.mapRect(rectRight), 0.0f, paint));
        return labels;
    }

    /**
     * Splits a 120-high, 20-wide hinge into three stacked blocks with 3-unit gaps: with y 0 they
     * span 60 to 21.5, 18.5 to -18.5 and -21.5 to -60.
     */
    private static ArrayList<Label> buildMidHinge(DrawContext ctx, float x, float y){
        ArrayList<Label> labels = new ArrayList<>();
        Paint paint = PaintPresets.createPaint(800);
        float topPos = y + 60;
        float bottomPos = y - 60;
        float topPos2 = topPos - 40;
        float bottomPos2 = bottomPos + 40;
        float leftPos = x - 10;
        float rightPos = x + 10;
        RectF rectTop = new RectF(leftPos, topPos, rightPos, topPos2 + 1.5f);
        RectF rectMid = new RectF(leftPos, topPos2 - 1.5f, rightPos, bottomPos2 + 1.5f);
        RectF rectBottom = new RectF(leftPos, bottomPos2 - 1.5f, rightPos, bottomPos);
        labels.add(new Label("hinge_top", ctx.mapRect(rectTop), 0.0f, paint));
        labels.add(new Label("hinge_mid", ctx.mapRect(rectMid), 0.0f, paint));
        labels.add(new Label("hinge_bot", ctx.mapRect(rectBottom), 0.0f, paint));
        return labels;
    }
}
