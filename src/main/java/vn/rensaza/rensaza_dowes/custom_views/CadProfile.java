/*
 * Draws one profile cross-section, parsed from the JSON text of a ProfileData, scaled to fit and
 * centred inside this view. setProfile stores the data and calls loadProfile. loadProfile measures
 * the bounding box of the profile's key points and shifts the segments so the box corner becomes
 * the drawing origin. It then builds a drawing context from the box and the view size and renders
 * the profile into the shapes list. onDraw reloads whenever the view size differs from the last
 * recorded one, then paints the stored shapes.
 */
package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import drawing.DrawContext;
import drawing.DrawItem;
import drawing.Label;
import drawing.PaintPresets;
import drawing.Point2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.graphics.Segment;
import vn.rensaza.rensaza_dowes.services.Util;

public class CadProfile extends View {
    private ProfileData profile;
    /**
     * Measured in dp, since setUcs multiplies it by density: 10 at density 2 leaves 20 px on each
     * side. setProfile sets 10 for mode 0 and 40 for mode 1.
     */
    private float margin = 10;// khoảng cách từ mép đến hình vẽ

    private int mode = 0;

    private int index = -1;

    private float density = 1f;

    /**
     * Size seen at the last onDraw. It stays 0 until the first draw, and onDraw compares it with
     * the current size to decide whether to rebuild the shapes.
     */
    private int width = 0;
    private int height = 0;

    private boolean visible = true;

    private RectF bounds = new RectF();

    private Context context;

    private Matrix matrix;
    private Matrix inverseMatrix;

    private float extentX;// kích thước x profile
    private float extentY;// kích thước y profile
    private Point2D origin = null;

    private DrawContext ucs; //Hệ tọa độ cục bộ của hình vẽ
    private String code = "";
    /**
     * Set after the first pass through drawShapes and never cleared in this class.
     */
    public boolean drawn = false;// Đã vẽ
    private ArrayList<Label> shapes = new ArrayList<>();

    public CadProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private float getDensity() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    private void getInvertMatrix() {
        // get inverse transformation matrix
        inverseMatrix = new Matrix(matrix);
        inverseMatrix.invert(inverseMatrix);
    }

    /**
     * Takes the box over every non-null key point, with y growing upward, so top is the largest y
     * and bottom the smallest. For example, points (0,0), (50,-10) and (20,30) give extentX 50,
     * extentY 40 and origin (0,-10).
     */
    private void computeExtents(DrawItem profile) {
        Point2D p0 = profile.origin;
        float left, top, right, bottom;
        left = right = p0.x;
        top = bottom = p0.y;

        ArrayList<Point2D> points = new ArrayList<>(Arrays.asList(profile.origin, profile.glass1,
        profile.glass2, profile.glass3,
        profile.bottom1, profile.bottom2,
        profile.start1, profile.start2));

        for (Point2D p: points) {
            if (p != null) {
                right = Math.max(right, p.x);
                left = Math.min(left, p.x);
                top = Math.max(top, p.y);
                bottom = Math.min(bottom, p.y);
            }
        }

        extentX = right - left;
        extentY = top - bottom;

        origin = new Point2D(left, bottom);// Toạ độ gốc từ profile chuẩn
    }

    private void init(AttributeSet attrs){
        density = getDensity();
        PaintPresets.setStrokeScale(density);
        PaintPresets.setTextScale(1f);
    }

    /**
     * Rebuilds shapes from scratch, and any early return leaves it empty. onDraw then paints
     * nothing for a missing, unparsable or origin-less profile.
     */
    private void loadProfile() {
        shapes.clear();
        if (profile == null || profile.profileData == null) return;

        // Taken before parsing, so it is updated even when the JSON then fails to parse.
        code = profile.code;
        JSONObject json = null;
        try {
            json = new JSONObject(profile.profileData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) return;
        DrawItem metaProfile = new DrawItem(json);

        List<Segment> segments = metaProfile.segments;
        if (segments == null) return;

        Point2D organ = metaProfile.origin;
        // computeExtents reads the origin, so a profile without one is left undrawn.
        if (organ == null) return;
        computeExtents(metaProfile);
        // Lấy hệ tọa độ cục bộ để vẽ
        // Shifts by the profile origin minus the box corner. For example, origin (5,5) with corner
        // (-10,0) gives offsets (15,5).
        List<Segment> seg = Util.translateSegments(segments, organ.x - origin.x, organ.y - origin.y);
        DrawItem profileDraw = new DrawItem("profile." + profile.profileCode, profile.profileCode, seg);
        profileDraw.origin = metaProfile.origin;
        profileDraw.text = metaProfile.text;
        profileDraw.label1 = metaProfile.label1;
        // Uses the width and height recorded at the last onDraw, which are 0 before the first
        // draw; onDraw builds the shapes again once the size is known or changes.
        setUcs(density);
        profileDraw.draw(ucs);
        // After each load, shapes holds at most this one label.
        Label profileShape = profileDraw.profileShape;
        shapes.add(profileShape);
    }

    private void drawShapes(Canvas canvas) {
        drawShapeList(canvas, shapes);
        drawn = true;
    }

    // draw the shape list
    private void drawShapeList(Canvas canvas, ArrayList<Label> list){
        for(Label shape : list) {
            drawShape(canvas, shape);
        }
    }

    /**
     * Types other than 1, 2 and 3 are skipped. Type 2 uses offset as both corner radii, and type 3
     * text without a path is placed at its anchor.
     */
    private void drawShape(Canvas canvas, Label shape) {
        if(shape == null) return;

        Point2D p;

        switch (shape.type) {
            case 1: //Draw path
                canvas.drawPath(shape.path, shape.paint);
                if(shape.hidden) canvas.drawPath(shape.path, shape.borderPaint);
                break;
            case 2: //Draw roundrectangle
                canvas.drawRoundRect(shape.bounds, shape.offset, shape.offset, shape.paint);
                break;
            case 3: // draw text
                if (shape.path != null) {
                    canvas.drawTextOnPath(shape.caption, shape.path, 0, 0, shape.paint);
                } else {
                    p = shape.anchor;
                    canvas.drawText(shape.caption, p.x, p.y, shape.paint);
                }
                break;
        }
    }

    /**
     * cScale is profile units per pixel, the larger of the two ratios, so the tighter axis sets
     * it. Example: width 200, height 100, margin 10 and density 2 leave 160 by 60 px, and extents
     * 80 by 60 give ratios 0.5 and 1, so cScale is 1. The origin then goes to (100 - 40, 50 + 30)
     * = (60, 80), the left and lower edge of an 80 by 60 px box centred in the view.
     */
    private void setUcs(float density) {
        // Scale so the profile fits inside the margins, centred in the view
        float cScale = Math.max(extentX/(width - 2 * margin * density),
                extentY/(height - 2 * margin * density));
        ucs = new DrawContext((width * 0.5f - extentX/2/cScale),
                (height * 0.5f + extentY/2/cScale),
                cScale);
    }

    /**
     * Any mode other than 0 or 1 keeps the margin from the previous call.
     */
    public void setProfile(int mode, ProfileData profile) {
        this.mode = mode;
        if(mode == 1) margin = 40;
        if(mode == 0) margin = 10;
        this.profile = profile;
        loadProfile();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On the first draw of a laid-out view this holds because width and height start at 0, so
        // the profile is fitted to the real size before painting.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
            loadProfile();
        }

        // ucs stays null until a load gets as far as setUcs.
        if (profile == null || ucs == null) return;
        drawShapes(canvas);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
