/*
 * Shows a door model on an Android View as lists of Label graphics and lets the user pan, zoom,
 * tap and drag on it. refreshModel looks up the series config, builds the model-to-screen
 * DrawContext, has the model lay itself out, then fills the graphic lists and hit zones that
 * drawingType needs: 0 and 1 for design, 2 for production tabs, 3 and 4 for fit-to-view drawings.
 * onDraw paints those lists under viewMatrix. onTouchEvent maps touches back through
 * inverseMatrix, tests the zones in a fixed order, and on release either reports through
 * ChangeListener or edits the model and refreshes it.
 */
package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import app.door.layout.AppPreferences;
import app.door.layout.DoorSpecs;

import drawing.DoorPart;
import drawing.DrawContext;
import drawing.Region;
import drawing.Label;
import drawing.LabelStyle;
import drawing.PaintPresets;
import drawing.Point2D;
import drawing.SectionLine;
import drawing.SegmentShape;
import drawing.TextLabel;
import drawing.Zone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.graphics.ArchFrame;
import vn.rensaza.rensaza_dowes.graphics.ArchHorizontalFrame;
import vn.rensaza.rensaza_dowes.graphics.ArchMullion;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.Frame;
import vn.rensaza.rensaza_dowes.graphics.FrameCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Grider;
import vn.rensaza.rensaza_dowes.graphics.LayoutRef;
import vn.rensaza.rensaza_dowes.graphics.Plate;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.SashCell;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

public class CadMain extends View {

    /* ------------------------------------------------------------------ */
    /*  Ánh xạ giữa model door và view                                     */
    /* ------------------------------------------------------------------ */
    private DrawContext ucs;
    /**
     * Returns null until setUcs has run from refreshModel or showModel. refreshModel needs a
     * loaded series config to get that far.
     */
    public DrawContext getUcs() {return ucs;}

    /* ------------------------------------------------------------------ */
    /*  UI configuration                                                  */
    /* ------------------------------------------------------------------ */
    private Context context;

    /**
     * Outer and middle stops of the diagonal glass gradient built in paintGradient. The ramp runs
     * start, end, white, end, start, so the pale band sits in the middle of the door.
     */
    private final static int gradientStartColor = Color.rgb(168,228,255);
    private final static int gradientEndColor = Color.rgb(208,239,253);
    private final static int defaultColor = PaintPresets.colorGrayText;
    private final static int grayColor = Color.rgb(223,223,223);
    private static float plateInset = 30f;

    /**
     * Margin that setUcs multiplies by the density it is given and removes from each side when it
     * fits the model for drawing types 3 and 4. It is read only there, so a new value shows at the
     * next fit refresh.
     */
    private float viewPadding = 32f;
    /**
     * Chooses what a tap selects in manual mode (see hitTestAll): 0 is door cells then grid cells,
     * 1 is layout dimensions then leaves, 2 is leaves, 3 is sash panels. rebuildGraphics also uses
     * it to decide which layouts and zones get registered.
     */
    private int designMode = 0;
    /**
     * Picks the single production list drawAll paints while drawingType is 2. Values 0 to 5 each
     * map to one tab, and any other value draws nothing.
     */
    private int prodMode = 0;
    /**
     * Read from AppPreferences in init, then settable from outside. 0 and 1 build the interactive
     * design view, and 2 builds the production view with ucsScale fixed at 3. 3 and 4 build a
     * fit-to-view drawing that ignores touch and is rebuilt on every draw. Type 0 also records the
     * model among recent doors on every refresh.
     */
    private int drawingType = 0;
    /*----------------------------------------------------------------------------*/
    private GDoor model;
    /**
     * Looked up again by every refreshModel from model.series. While it is null nothing is
     * rebuilt. applyMaterial and the grid line labels read it.
     */
    private SeriesConfig seriesConfig;

    /*----------------------------------------------------------------------------*/
    private int activeIndex = -1;
    /*----------------------------------------------------------------------------*/

    private Paint solidPaint, selectionPaint, materialPaint, labelPaint;

    /**
     * Screen transform applied on top of the ucs mapping. Panning post-translates it, pinching
     * post-scales it, and onDraw sets it as the canvas matrix. It is only ever built from
     * translations and uniform scales, which is what lets viewScale read MSCALE_X as the zoom.
     */
    private Matrix viewMatrix;
    /**
     * Inverse of viewMatrix, refreshed by getInvertMatrix. It stays null until the first non-fit
     * draw. ACTION_DOWN converts a touch into canvas coordinates only once it exists.
     */
    private Matrix inverseMatrix;
    private float density = 1f;

    //view
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Divisor from model units to canvas pixels for drawing types 0 to 2, since setUcs divides
     * model sizes by it. setUcs switches it to 3 for type 2, and it keeps that value afterwards.
     */
    private float ucsScale = 4f;
    /**
     * True until the first non-fit draw. That draw reads the view size and rebuilds viewMatrix,
     * which comes out as identity.
     */
    private boolean needsReset = true;
    /**
     * Set once the centred DrawContext for types 0 to 2 exists, so later refreshes keep the same
     * mapping and pan state. The fit branch of setUcs never sets it, so types 3 and 4 rebuild ucs
     * on each refresh.
     */
    private boolean ucsInitialized = false;

    //view param
    private ScaleGestureDetector scaleDetector;

    /**
     * Last per-event factor from the pinch detector after clamping. It is not a running total; the
     * accumulated zoom lives in viewMatrix.
     */
    private float zoom = 1.0f;
    /**
     * Screen point the pinch scales about. updatePivot sets it before every touch event reaches
     * the scale detector.
     */
    private Point2D pivot;

    /**
     * Raw screen position of the tracked pointer. ACTION_MOVE subtracts it to get pan and
     * section-drag deltas in screen pixels.
     */
    private float lastX, lastY;
    /**
     * Id of the pointer whose movement pans or drags. INVALID_POINTER_ID means no touch is in
     * progress.
     */
    private int pointerId = MotionEvent.INVALID_POINTER_ID;

    // visible conditions
    private boolean showLayouts = true;
    /**
     * Visibility flags gate both drawAll and the matching hit tests, so a hidden layer can't be
     * tapped either. showLayouts, showGrids, showDimensions and showFrames are never reassigned in
     * this class, so they stay true. The other three have setters that trigger a rebuild.
     */
    private boolean showGrids = true;
    private boolean showDimensions = true;
    private boolean showDivDims = true;
    private boolean showFrames = true;
    private boolean showFs = false;
    private boolean showSections = false;

    // selection state for touch events
    private String div = null;//v, h
    /**
     * Name of the grid dimension (dim_h.* or dim_v.*) whose zone in dimZones contains the press.
     * It is set on a tap, not by hovering, and is cleared on release.
     */
    private String hoveredDimension = null;
    /*-----------------------------------------------------------------------------------*/
    private String selectedDimension = null;
    /**
     * Name of the grid-cell zone from gridZones hit in designMode 0. It is reported through
     * onGridlineSelected on release.
     */
    private String selectedGridline = null;
    private String selectedSash = null;
    /**
     * Name of the leaf layout zone hit by the press. On release it is either reported or, in
     * designMode 1, used to split or to select an arch cell.
     */
    private String selectedLeaf = null;
    private String selectedPanel = null;
    /**
     * Name of the add-handle zone (frameZones) that was hit. On release, the zone tag kept in
     * selectedDivFrame decides which spacing changeSpacing appends.
     */
    private String selectedFrameKey = null;
    /**
     * Name of the delete-handle zone (frameZonesB) that was hit. On release it is passed to
     * removeDivider, which looks it up among the grid lines.
     */
    private String selectedSection = null;
    /**
     * TextLabel behind the hit dimension, resolved inside hitTestAll. It is null for every other
     * kind of hit and is reset at the start of each hit test.
     */
    private TextLabel selectedDim = null;
    /**
     * Tag of the last hit handle zone. For add handles it feeds changeSpacing, and for bubble
     * handles it feeds onGriderMoved. Release does not clear it; the next handle hit overwrites
     * it.
     */
    private String selectedDivFrame = null;
    private String selectedSectionOrt = null;
    /**
     * Index of the bubble-handle zone hit, or -1. It is reset on release and on cancel.
     */
    private int selectedFrameIndex = -1;
    /**
     * Index of the section line hit by its select or drag zone, or -1. selectedSectionOrt is set
     * with it and tells h from v.
     */
    private int selectedSectionIndex = -1;
    /**
     * Press point in canvas coordinates after inverseMatrix, which is the space every zone is
     * built in.
     */
    private float touchX, touchY;

    /**
     * Layout found by findLayoutIn. It persists between touches, so a search with no match leaves
     * the earlier layout in place.
     */
    private LayoutRef selectedLayout;
    //edit layout infos
    private boolean manualMode = false;
    private FrameCell selectedFrame;
    /**
     * Door cell used by splitting and arch checks. It is set by selectCell or by the arch branch
     * of ACTION_UP and keeps its value until one of them changes it.
     */
    private DoorCell selectedCell;
    private ArrayList<LayoutRef> createdLayouts = new ArrayList<>();
    /**
     * Every layout registered by registerLeaf during the last rebuildGraphics, parents before
     * children. findLayoutById and splitLayout search it. It is empty after a rebuild in manual
     * mode with designMode other than 1 or 2, because registerLayout is skipped then.
     */
    private ArrayList<LayoutRef> layoutList = new ArrayList<>();
    private ArrayList<LayoutRef> sashLayouts = new ArrayList<>();

    //hit zones for touch
    private ArrayList<Zone> dimZones = new ArrayList<>();
    /**
     * Tap zones in canvas coordinates, refilled with the graphics. gridZones holds grid cells,
     * cellZones whole door-cell layouts, leafZones childless layouts, dimHitZones layout
     * dimensions and sashZones sash panels. frameZones, frameZonesB and frameZonesC hold the add,
     * delete and bubble handles of grid lines.
     */
    private ArrayList<Zone> gridZones = new ArrayList<>();
    private ArrayList<Zone> cellZones = new ArrayList<>();
    private ArrayList<Zone> leafZones = new ArrayList<>();
    private ArrayList<Zone> dimHitZones = new ArrayList<>();
    private ArrayList<Zone> sashZones = new ArrayList<>();
    private ArrayList<Zone> frameZones = new ArrayList<>();
    private ArrayList<Zone> frameZonesB = new ArrayList<>();
    private ArrayList<Zone> frameZonesC = new ArrayList<>();
    /**
     * These lists are not split by orientation. rebuildSections puts every section line's select
     * zone in sectionZonesH and every drag zone in sectionZonesV, whichever way the line runs.
     */
    private ArrayList<Zone> sectionZonesH = new ArrayList<>();
    private ArrayList<Zone> sectionZonesV = new ArrayList<>();

    /**
     * Grid lines built by rebuildMountGraphicsAndGrids. findGridLine searches gridsV before
     * gridsH.
     */
    private ArrayList<DoorPart> gridsH = new ArrayList<>();
    private ArrayList<DoorPart> gridsV = new ArrayList<>();

    private ArrayList<SectionLine> sectionsH = new ArrayList<>();
    private ArrayList<SectionLine> sectionsV = new ArrayList<>();

    /**
     * dimsH and dimsV hold grid dimensions from addHorizontalDim and addVerticalDim, searched by
     * findDimensionByName. dimsAll holds layout dimensions from registerLeaf, searched by
     * findDimension.
     */
    private ArrayList<TextLabel> dimsV = new ArrayList<>();
    private ArrayList<TextLabel> dimsH = new ArrayList<>();
    private ArrayList<TextLabel> dimsAll = new ArrayList<>();
    /**
     * Model size cached by rebuildMountGraphicsAndGrids. rebuildSections reads it for line lengths
     * and runs after it in refreshModel.
     */
    private float modelWidth = 0, modelHeight= 0;

    /*----------------------------------------------------------------------------------------------*/
    private boolean gridDragging = false;
    /**
     * Bounds of the last hit zone, drawn as the highlight. Being non-null is what lets
     * drawSelection set dragChanged.
     */
    private RectF hitBounds;
    /**
     * Canvas-space rectangle currently visible in the view, recomputed by updateViewRect through
     * the inverse matrix.
     */
    private RectF viewRect = new RectF();
    /**
     * Set by drawSelection whenever the highlight is drawn, and read by every ACTION_UP branch. A
     * selection is acted on only if its highlight was painted between press and release.
     */
    private boolean dragChanged = false;
    /**
     * True once a section drag has produced at least one move. On release this is what makes
     * moveSection commit.
     */
    private boolean hasDragged = false;
    /**
     * Screen-pixel totals of move deltas during a section drag. moveSection turns them into model
     * units and then zeroes them.
     */
    private float dragDx = 0, dragDy = 0;

    //graphics to draw
    private ArrayList<Label> gridGraphicsH = new ArrayList<>();
    /**
     * Draw lists. Entry order is paint order, so later entries cover earlier ones. gridGraphicsH
     * holds grid lines of both directions. The production-only lists are archGraphics,
     * sashGraphics, sashDimGraphics, sashLabelGraphics and archPlateGraphics; the rest serve the
     * design and fit views, and frameGraphics, layoutGraphics and gridFrameGraphics are shared
     * with production.
     */
    private ArrayList<Label> dimGraphics = new ArrayList<>();
    private ArrayList<Label> layoutGraphics = new ArrayList<>();
    private ArrayList<Label> sashDimGraphics = new ArrayList<>();
    private ArrayList<Label> fsGraphics = new ArrayList<>();
    private ArrayList<Label> frameGraphics = new ArrayList<>();
    private ArrayList<Label> sashFrameGraphics = new ArrayList<>();
    private ArrayList<Label> innerSashGraphics = new ArrayList<>();
    private ArrayList<Label> gridFrameGraphics = new ArrayList<>();
    private ArrayList<Label> archGraphics = new ArrayList<>();
    private ArrayList<Label> sashGraphics = new ArrayList<>();
    private ArrayList<Label> sashLabelGraphics = new ArrayList<>();
    private ArrayList<Label> archPlateGraphics = new ArrayList<>();
    private ArrayList<Label> sectionGraphics = new ArrayList<>();

    /**
     * Set per door cell before its layouts are walked. registerLayout and createDimsForLayouts
     * read it to keep the existing dims on layouts whose g is 0 in an arch cell instead of
     * recreating them.
     */
    private boolean isArchCell = false;

    /**
     * Inflation constructor. init creates the pinch detector, reads drawingType and density and
     * prepares paints. No model or ucs exists yet, so nothing draws until setModel or showModel
     * supplies one.
     */
    public CadMain(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    /**
     * Only redraws: refreshModel fills every production list at once, so switching tabs needs no
     * rebuild.
     */
    public void setProdMode(int prodMode) {
        this.prodMode = prodMode;
        invalidate();
    }

    /**
     * Rebuilds because rebuildGraphics registers different layouts, zones and dimensions for each
     * design mode.
     */
    public void setDesignMode(int designMode) {
        this.designMode = designMode;
        refreshModel();
        invalidate();
    }

    /**
     * Rebuilds the model but does not call invalidate, so the change shows at the next draw. The
     * same holds for setVsbFs and setVsbDivDim.
     */
    public void setVsbSection(boolean isVsb){
        this.showSections = isVsb;
        refreshModel();
    }

    /**
     * showFs only gates drawing of fsGraphics, which rebuildDimGraphics fills on every design
     * refresh.
     */
    public void setVsbFs(boolean isVsb){
        this.showFs = isVsb;
        refreshModel();
    }

    /**
     * showDivDims gates both drawing of layoutGraphics and hitTestDimZones.
     */
    public void setVsbDivDim(boolean isVsb){
        this.showDivDims = isVsb;
        refreshModel();
    }

    /**
     * No redraw is requested, and the value matters only for drawing types 3 and 4.
     */
    public void setViewPadding(float viewPadding){
        this.viewPadding = viewPadding;
    }

    /**
     * Stores the split direction for a leaf tap in designMode 1. "v" splits at the touch height
     * and "h" at the touch width. null makes the release show the chua_chon_chia message instead
     * of splitting.
     */
    public void setDiv(String div){
        this.div = div;
    }

    /**
     * Does not rebuild. Call it before setModel, because setModel uses drawingType to decide
     * whether to refresh, and the existing lists were built for the previous type.
     */
    public void setDrawingType(int drawingType){
        this.drawingType = drawingType;
    }


    /*
        Load door model
    */
    public void setModel(GDoor model){
        // For drawing types 3 and 4 the rebuild is left to onDraw, which calls refreshModel each
        // time it draws.
        this.model = model;
        if(drawingType != 3 && drawingType != 4)
            refreshModel();
    }

    /*
        Split manual
    */
    public void setManual(boolean manual){
        // Manual mode turns on grid handles and labels and changes which layouts, dimensions and
        // zones are registered, so a rebuild is needed.
        this.manualMode = manual;
        refreshModel();
    }

    /**
     * Overloads View's setOnTouchListener with a different parameter type. It only stores the
     * callback used on ACTION_UP and leaves View's own touch listener untouched.
     */
    public void setOnTouchListener(ChangeListener changeListener){
        this.listener = changeListener;
    }


    /**
     * May be null. Most release branches check it before calling.
     */
    private ChangeListener listener;

    /**
     * Callbacks fired on ACTION_UP after a selection whose highlight was drawn. Edits the view
     * performs itself (adding or removing spacings, splits, resizes, dragged section moves) are
     * not reported through it.
     */
    public interface ChangeListener {
        void onDimensionChanged(TextLabel dimension);

        /**
         * Receives the name of the grid-cell zone hit in designMode 0.
         */
        void onGridlineSelected(String gridlineId);

        void onCellChanged(String cellId);

        /**
         * Receives the name of the door-cell layout zone hit in designMode 0.
         */
        void onCellSelected(String cellId);

        void onLayoutSelected(String layoutId);

        void onPanelSelected(String panelId);

        /**
         * Receives the bubble-handle zone's tag and index.
         */
        void onGriderMoved(String side, int index);

        /**
         * Receives the grid dimension (from dimsH or dimsV) that was tapped.
         */
        void onDimensionMoved(TextLabel dimension);

        /**
         * Receives a new SectionProp copied from the line's orientation, index and current coord
         * after a tap on its select zone.
         */
        void onSectionMoved(SectionProp section);
    }

    //Touch scale listener
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector){
            // Fit drawings keep their computed scale, so pinches are ignored.
            if(drawingType == 3 || drawingType == 4)
                return false;
            // getScaleFactor is the change since the previous scale event, so the clamp limits
            // each step, not the total. postScale about the pinch midpoint keeps that screen point
            // fixed while the rest zooms around it.
            zoom = detector.getScaleFactor();
            zoom = Math.max(0.1f, Math.min(zoom, 5.0f));
            viewMatrix.postScale(zoom, zoom, pivot.x, pivot.y);
            invalidate();
            return true;
        }
    }

    /**
     * With two or more pointers the pivot is the midpoint of the first two: fingers at (100,200)
     * and (300,400) give (200,300). Otherwise it is the view centre, taken from viewWidth and
     * viewHeight, which can still be zero before the first sizing.
     */
    private void updatePivot(MotionEvent e){
        float x, y;
        if(e.getPointerCount() >= 2){
            float x1 = e.getX(0);
            float y1 = e.getY(0);
            float x2 = e.getX(1);
            float y2 = e.getY(1);
            x = (x1+x2)*0.5f;
            y = (y1+y2)*0.5f;
            pivot = new Point2D(x, y);
        } else {
            pivot = new Point2D(viewWidth*0.5f, viewHeight*0.5f);
        }

    }

    /**
     * Every drawing type in use is 0 to 4, so each draw starts with no active index.
     */
    private void resetActive(int type){
        if(type == 0 || type == 1 || type == 2 || type == 3 || type == 4)
            activeIndex = -1;
    }

    /**
     * Paints come from PaintPresets by id. solidPaint is the one paintGradient later gives a
     * shader, and every arch glass outline and type-0 plate graphic shares it.
     */
    private void createPaints(){
        solidPaint = PaintPresets.createPaint(900);
        selectionPaint = PaintPresets.createPaint(1000);
        materialPaint = PaintPresets.createPaint(420);
        labelPaint = PaintPresets.createPaint(1100);
    }

    /**
     * The material paint replaces a frame's own paint only when vat_lieu is 1. Otherwise the frame
     * keeps the paint it came with, as it also does when no seriesConfig is loaded.
     */
    private void applyMaterial(Frame frame){
        if(seriesConfig != null && seriesConfig.vat_lieu == 1){
            if(frame.graphic != null)
                frame.graphic.paint = materialPaint;
        }
    }

    /**
     * Gives solidPaint a gradient spanning the whole model zone, so all glass drawn with it shares
     * one continuous gradient instead of one per pane. Every caller runs it after model.create. A
     * null zone leaves the previous shader on solidPaint.
     */
    private void paintZone(){
        if(model.zone != null)
            paintGradient(model.zone.bounds, solidPaint);
    }

    /**
     * The gradient runs diagonally from the rect's top-left to its bottom-right corner with white
     * at the midpoint. MIRROR tiling reflects it beyond those corners. Each call creates a new
     * shader and replaces whatever the paint had.
     */
    private void paintGradient(RectF rect, Paint paint){
        int[] gradientColors = new int[]{
                gradientStartColor,
                gradientEndColor,
                Color.WHITE,
                gradientEndColor,
                gradientStartColor
        };

        float[] gradientPositions = new float[]{
                0.0f,
                0.4f,
                0.5f,
                0.6f,
                1.0f
        };

        Point2D p1 = new Point2D(rect.left, rect.top);
        Point2D p2 = new Point2D(rect.right, rect.bottom);
        // Positions 0, 0.4, 0.5, 0.6 and 1.0 make the white band narrow: it fades out to the paler
        // blue within a tenth of the diagonal on each side.
        LinearGradient gradient = new LinearGradient(
                p1.x, p1.y, // bắt đầu của gradient
                p2.x, p2.y, // kết thúc của gradient
                gradientColors,
                gradientPositions,
                Shader.TileMode.MIRROR

        );
        paint.setShader(gradient);
    }

    /* ------------------------------------------------------------------------------ */
    private void refreshModel(){
        // Entry point for every rebuild. Without a model or a series config it returns before
        // touching anything, so the previous lists stay on screen. ucs is created before
        // model.create because model.create receives it; the per-type rebuild then reads the parts
        // the model produced.
        if(model == null)
            return;
        this.seriesConfig = ThisApp.findSeriesConfig(model.series);
        if(seriesConfig == null)
            return;
        // Types 3 and 4 never set ucsInitialized, so their fit is recomputed here on every
        // refresh. Types 0 to 2 keep the first mapping.
        if(!ucsInitialized)
            setUcs(density);

        model.create(ucs);
        // Every refresh in drawing type 0 records the model among recent doors, including
        // refreshes caused by edits in this view.
        if(drawingType == 0)
            ThisApp.addToRecentDoors(model);//add to recents

        //------------------------------------------------
        if(drawingType == 0 || drawingType == 1){
            // The gradient must be set before the graphics are rebuilt, because rebuildGraphics
            // assigns solidPaint to glass and plates.
            paintZone();
            rebuildMountGraphicsAndGrids();
            rebuildGraphics();
            // Must follow rebuildMountGraphicsAndGrids, which caches the modelWidth and
            // modelHeight used as section line lengths.
            rebuildSections();
            rebuildDimGraphics();
        }

        //------------------------------------------------
        if(drawingType == 2){
            paintZone();
            rebuildProdGraphics();
        }
        //---------------------------------------------
        if(drawingType == 3 || drawingType == 4){
            paintZone();
            rebuildMountGraphics();
        }
    }

    /**
     * Unlike setModel, this skips refreshModel. seriesConfig is not looked up again, no recent
     * entry is added, sections and production lists are not rebuilt, and the design lists are
     * built whatever drawingType is. applyMaterial and the grid labels use whatever seriesConfig
     * the last refreshModel left, which may be null.
     */
    public void showModel(GDoor model){
        if(model == null)
            return;
        this.model = model;
        if(!ucsInitialized)
            setUcs(density);
        this.model.create(ucs);
        paintZone();
        rebuildMountGraphicsAndGrids();
        rebuildGraphics();
        rebuildDimGraphics();
        invalidate();
    }

    /**
     * DrawContext takes an origin in view pixels and a scale. Model sizes are divided by the
     * scale, so it acts as model units per pixel, and the origin is where the model's bottom-left
     * corner lands, with model y growing upward. Example for type 0 on a 1080×1920 view, 2000×2400
     * door, scale 4: origin (540 − 250, 960 + 300) = (290, 1260), so the door covers 500×600 px in
     * the centre.
     */
    private void setUcs(float scaleFactor){
        float width = model.getWidth();
        float height = model.getHeight();
        // The View size is read only while these are still zero. They keep the size seen at the
        // first setUcs or updateBounds call.
        if(viewWidth == 0)
            viewWidth = getWidth();
        if(viewHeight == 0)
            viewHeight = getHeight();
        if(drawingType != 3 && drawingType != 4){
            if(drawingType == 2)
                ucsScale = 3f;
            ucs = new DrawContext(viewWidth * 0.5f + 0f - width * 0.5f / ucsScale, viewHeight * 0.5f + height * 0.5f / ucsScale, ucsScale);
            ucsInitialized = true;
        } else {
            // fit the whole model inside the padded view
            float scale = Math.max(width / (viewWidth - viewPadding * 2f * scaleFactor), height / (viewHeight - viewPadding * 2f * scaleFactor));
            ucs = new DrawContext(viewWidth * 0.5f - width / 2f / scale, viewHeight * 0.5f + height / 2f / scale, scale);
        }
    }

    /* ----------------   Add general frame Outs, Gl, Counter frame   -------------------------------------- */
    private void rebuildGraphics(){
        // Rebuilds the design lists and zones from the laid-out model. For each door cell it
        // registers layouts, then adds arch parts, outer frames, extra frames and mullions, then
        // each frame cell's inner frames and sashes. Pieces of each sash are gathered in one local
        // list and routed whole to innerSashGraphics or sashFrameGraphics, which drawAll paints
        // below and above the frames.
        frameGraphics.clear();
        gridFrameGraphics.clear();
        innerSashGraphics.clear();
        sashFrameGraphics.clear();
        layoutGraphics.clear();
        dimsAll.clear();
        createdLayouts.clear();
        layoutList.clear();
        sashLayouts.clear();
        cellZones.clear();
        leafZones.clear();
        dimHitZones.clear();
        sashZones.clear();

        // Fills gridFrameGraphics with grider frames without their labels, which only the
        // production view shows.
        rebuildGridders(false);

        for(DoorCell cell: model.doorcells){
            // designMode 0 registers each whole door-cell layout as one tap zone in cellZones.
            if(designMode == 0)
                registerCellLayout(cell.layout);
            // Leaf layouts and their dimensions are registered unless manual mode is on with a
            // designMode other than 1 or 2. Without this step layoutList stays empty, and
            // findLayoutById, resizeLayout and splitLayout find nothing.
            if(!manualMode || designMode == 2 || designMode == 1){
                // Must be set before registerLayout walks this cell, because the dims rule depends
                // on it.
                isArchCell = cell.isArch;
                registerLayout(cell.layout);
            }

            if(cell.isArch){
                for(SegmentShape segment: cell.archGlasses) {
                    Label g = segment.outline;
                    if(g != null){
                        g.paint = solidPaint;
                        frameGraphics.add(g);
                    }
                }

                for(ArchFrame edge: cell.archFrames){
                    frameGraphics.add(edge.graphicMain);
                    frameGraphics.add(edge.graphicSub1);
                }

                for(ArchHorizontalFrame edge: cell.archHorizontals){
                    frameGraphics.add(edge.graphicMain);
                    frameGraphics.add(edge.graphicSub1);
                }

                for(ArchMullion part: cell.archMullions){
                    frameGraphics.add(part.graphicMain);
                    frameGraphics.add(part.graphicSub1);
                    frameGraphics.add(part.graphicSub2);
                }
            }

            Frame frL = cell.frL;
            Frame frR = cell.frR;
            Frame frB = cell.frB;
            Frame frT = cell.frT;
            if(frL != null){
                applyMaterial(frL);
                frameGraphics.add(frL.graphic);//frL edge
            }

            if(frR != null){
                applyMaterial(frR);
                frameGraphics.add(frR.graphic);//frR edge
            }

            if(frB != null){
                applyMaterial(frB);
                frameGraphics.add(frB.graphic);//frB edge
            }

            if(frT != null){
                applyMaterial(frT);
                frameGraphics.add(frT.graphic);//frT edge
            }

            //frames
            ArrayList<Frame> extraFrames = cell.frames;
            if(extraFrames != null){
                for(Frame frame: extraFrames){
                    applyMaterial(frame);
                    frameGraphics.add(frame.graphic);
                }
            }
            //mullions
            for(Frame part: cell.frMs){
                if(part != null){
                    applyMaterial(part);
                    frameGraphics.add(part.graphic);
                }
            }

            for(FrameCell fc: cell.framecells){
                if(fc != null){
                    Frame inner_frL = fc.iL;
                    Frame inner_frR = fc.iR;
                    Frame inner_frB = fc.iB;
                    Frame inner_frT = fc.iT;

                    if(inner_frL != null){
                        applyMaterial(inner_frL);
                        frameGraphics.add(inner_frL.graphic);
                    }

                    if(inner_frR != null){
                        applyMaterial(inner_frR);
                        frameGraphics.add(inner_frR.graphic);
                    }

                    if(inner_frB != null){
                        applyMaterial(inner_frB);
                        frameGraphics.add(inner_frB.graphic);
                    }

                    if(inner_frT != null){
                        applyMaterial(inner_frT);
                        frameGraphics.add(inner_frT.graphic);
                    }

                    // sashes
                    for(Sash sash: fc.sashes){
                        boolean isinner = sash.inner;
                        if(designMode == 3)
                            registerSash(sash.layout);
                        ArrayList<Label> _glasses = new ArrayList<>();
                        Frame sfrL = sash.frL;
                        Frame sfrR = sash.frR;
                        Frame sfrB = sash.frB;
                        Frame sfrT = sash.frT;
                        if(sfrL != null){
                            applyMaterial(sfrL);
                            _glasses.add(sfrL.graphic);
                        }

                        if(sfrR != null){
                            applyMaterial(sfrR);
                            _glasses.add(sfrR.graphic);
                        }

                        if(sfrB != null){
                            applyMaterial(sfrB);
                            _glasses.add(sfrB.graphic);
                        }

                        if(sfrT != null){
                            applyMaterial(sfrT);
                            _glasses.add(sfrT.graphic);
                        }
                        // When uB is set, mullions go before the sash cells, so plates and cell
                        // frames paint over them. Otherwise the block after the cell loop adds
                        // them last, on top.
                        if(sash.uB){
                            for(Frame m_fr: sash.frMs){
                                if(m_fr != null){
                                    applyMaterial(m_fr);
                                    _glasses.add(m_fr.graphic);
                                }
                            }
                        }

                        for(SashCell cell_s: sash.sashcells){
                            Plate plate = cell_s.pl;
                            if(plate != null){
                                ArrayList<Label> plate_graphics = plate.graphics;
                                // Only type-0 plates get solidPaint and so the door-wide gradient.
                                // Other plate types keep the paint their graphics already have.
                                for(Label pl_g: plate_graphics){
                                    if(plate.type == 0)
                                        pl_g.paint = solidPaint;
                                }
                                _glasses.addAll(plate_graphics); //add graphics plates to draw
                            }
                            // Cells with plt 3 also draw their frLVs frames, added after the plate
                            // so they paint over it.
                            if(cell_s.plt == 3){
                                for(Frame p: cell_s.frLVs){
                                    if(p != null){
                                        applyMaterial(p);
                                        _glasses.add(p.graphic);
                                    }
                                }
                            }

                            // Cell frames are added left, right, bottom, top. When bct is 1,
                            // bottom and top go first, so the left and right pieces paint over
                            // them where they meet.
                            ArrayList<Frame> fr_plates = new ArrayList<>(Arrays.asList(cell_s.frL, cell_s.frR, cell_s.frB, cell_s.frT));
                            if(cell_s.bct == 1){
                                fr_plates = new ArrayList<>(Arrays.asList(cell_s.frB, cell_s.frT, cell_s.frL, cell_s.frR));
                            }
                            for(Frame item: fr_plates) {
                                if(item != null){
                                    applyMaterial(item);
                                    _glasses.add(item.graphic);
                                }
                            }
                        }

                        if(!sash.uB){//MULLIONS
                            for(Frame m_fr: sash.frMs){
                                if(m_fr != null){
                                    applyMaterial(m_fr);
                                    _glasses.add(m_fr.graphic);
                                }
                            }
                        }

                        ArrayList<Label> _graphics = sash.graphics;
                        _glasses.addAll(_graphics);

                        // sash.inner decides the layer. drawAll paints innerSashGraphics before
                        // the griders and frames and sashFrameGraphics after them.
                        if(isinner)
                            innerSashGraphics.addAll(_glasses);
                        else
                            sashFrameGraphics.addAll(_glasses);
                    }//sash
                    // Second pass over the sashes, so every extended sash frame is added after all
                    // sashes of this frame cell and paints over them.
                    for(Sash sash: fc.sashes){
                        ArrayList<Frame> extended_frames = sash.frEx;
                        if(extended_frames != null){
                            for(Frame frame: extended_frames){
                                applyMaterial(frame);
                                sashFrameGraphics.add(frame.graphic);
                            }
                        }
                    }
                    // Frame-cell extension frames come after the sash extensions, on the same
                    // outer layer.
                    ArrayList<Frame> extra_zp_frames = fc.frEx;
                    if(extra_zp_frames != null){
                        for(Frame frame: extra_zp_frames){
                            applyMaterial(frame);
                            sashFrameGraphics.add(frame.graphic);
                        }
                    }
                }

                // The frame cell's own graphics are added last for the cell, above its sashes and
                // extensions.
                if(fc != null)
                    sashFrameGraphics.addAll(fc.graphics);
            }//cell.fc
        }
    }

    /**
     * Fills gridFrameGraphics with every grider frame, horizontal griders first. With includeText
     * (production view), each frame's label follows its graphic. Null frames are skipped, and a
     * null label entry is ignored at draw time.
     */
    private void rebuildGridders(boolean includeText){
        gridFrameGraphics.clear();
        //grider H
        for(Grider g: model.gridersH){
            for(Frame frame: g.frames){
                if(frame != null){
                    applyMaterial(frame);
                    gridFrameGraphics.add(frame.graphic);
                    if(includeText)
                        gridFrameGraphics.add(labelGraphicOf(frame));
                }
            }
        }

        //grider V
        for(Grider g: model.gridersV){
            for(Frame frame: g.frames){
                if(frame != null){
                    applyMaterial(frame);
                    gridFrameGraphics.add(frame.graphic);
                    if(includeText)
                        gridFrameGraphics.add(labelGraphicOf(frame));
                }
            }
        }
    }

    /**
     * Collects the drawables of each frame cell's fsDims into fsGraphics, which is drawn only when
     * showFs is on. Dims with null drawables add nothing.
     */
    private void rebuildDimGraphics(){
        fsGraphics.clear();
        for(DoorCell cell: model.doorcells){
            for(FrameCell fc: cell.framecells){
                for(TextLabel dim: fc.fsDims){
                    ArrayList<Label> drawables = dim.drawables;
                    if(drawables != null){
                        fsGraphics.addAll(drawables);
                    }
                }
            }
        }
    }

    /**
     * Moves both edges of a layout by dx along one axis ("h" moves l and r, "v" moves t and b) and
     * recomputes their normalised copies as fractions of the parent span. Example: basePos 0,
     * baseSize 3000, l 1000, r 2000 shifted by 200 gives l_ 0.4 and r_ ≈ 0.733. Any other dir
     * changes nothing.
     */
    private void shiftLayout(LayoutRef layout, String dir, float dx, float basePos, float baseSize){
        if(dir.equals("h")){
            layout.l += dx;
            layout.r += dx;
            layout.l_ = (layout.l - basePos)/baseSize;
            layout.r_ = (layout.r - basePos)/baseSize;
        }
        if(dir.equals("v")){
            layout.t += dx;
            layout.b += dx;

            layout.t_ = (layout.t - basePos)/baseSize;
            layout.b_ = (layout.b - basePos)/baseSize;
        }
    }

    /**
     * Moves a single named edge and renormalises it the same way as shiftLayout. An unknown edge
     * name is ignored.
     */
    private void moveEdge(LayoutRef layout, String edge, float dx, float basePos, float baseSize){
        if(edge.equals("l")){
            layout.l += dx;
            layout.l_ = (layout.l - basePos)/baseSize;
        }

        if(edge.equals("r")){
            layout.r += dx;
            layout.r_ = (layout.r - basePos)/baseSize;
        }

        if(edge.equals("b")){
            layout.b += dx;
            layout.b_ = (layout.b - basePos)/baseSize;
        }

        if(edge.equals("t")){
            layout.t += dx;
            layout.t_ = (layout.t - basePos)/baseSize;
        }
    }

    /**
     * Production counterpart of registerLayout. It recreates dims depth-first, lays them out and
     * appends their drawables to layoutGraphics, without registering zones or touching layoutList.
     */
    private void createDimsForLayouts(LayoutRef root){
        if(!isArchCell || root.g != 0)
            root.dims = LayoutRef.createDims(ucs, root);

        for(TextLabel dim: root.dims){
            dim.layout(ucs);
            layoutGraphics.addAll(dim.drawables);
        }

        if(root.ch.size() > 0){
            for(LayoutRef item: root.ch){
                createDimsForLayouts(item);
            }
        }
    }

    /**
     * Depth-first, parent before children, so layoutList holds each parent ahead of its
     * descendants. Dims are created before registerLeaf lays them out.
     */
    private void registerLayout(LayoutRef root){
        if(!isArchCell || root.g != 0)
            root.dims = LayoutRef.createDims(ucs, root);
        registerLeaf(root);
        if(root.ch.size() > 0){
            for(LayoutRef item: root.ch){
                registerLayout(item);
            }
        }
    }

    /**
     * Recreates dims for every sash layout, arch or not, and appends to sashDimGraphics. Only
     * rebuildProdGraphics clears that list, so this must run within it.
     */
    private void createSashDims(LayoutRef root){
        root.dims = LayoutRef.createDims(ucs, root);
        for(TextLabel dim: root.dims){
            dim.layout(ucs);
            sashDimGraphics.addAll(dim.drawables);
        }

        if(root.ch.size() > 0){
            for(LayoutRef item: root.ch){
                createSashDims(item);
            }
        }
    }


    /**
     * Creates the layout against ucs and records it. Its zone becomes a designMode 0 tap target
     * when present. A null layout is ignored.
     */
    private void registerCellLayout(LayoutRef root) {
        if (root == null)
            return;
        root.create(ucs);
        createdLayouts.add(root);
        if(root.zone != null){
            cellZones.add(root.zone);
        }
    }

    /**
     * Returns {largest cstR, largest cstT} over all door cells, with 0 when there are none.
     * removeDivider compares vertical line indexes against the first value and horizontal ones
     * against the second.
     */
    private int[] maxCstValues(){
        int max_r = 0, max_t = 0;
        for(DoorCell cell: model.doorcells){
            max_r = Math.max(cell.cstR, max_r);
            max_t = Math.max(cell.cstT, max_t);
        }
        return new int[]{max_r, max_t};
    }

    //----------------------------------------------------------------------------------------------

    private float[] appendValue(float[] array, float newValue) {
        // Returns a new array one longer with the value appended. The caller must store the
        // result, since the input is not changed.
        float[] result = new float[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = newValue;
        return result;
    }

    /**
     * Sets one child of a stacked layout to a new size along its parent's stacking axis by moving
     * shared edges, so the children still fill the parent span. The layout must be in layoutList
     * and its parent found there with at least two children. When growing, the sibling that gives
     * space must keep at least 200; when shrinking, the target must stay at least 200. A refusal
     * shows the size toast and changes nothing. On success refreshModel rebuilds from the new
     * edges.
     */
    public void resizeLayout(String layoutId, float targetWidth){
        LayoutRef layout = findLayoutById(layoutId);
        if(layout == null)
            return;
        // The parent also comes from layoutList, so it must have been registered by the same
        // rebuild.
        LayoutRef parent = findLayoutById(layout.pId);
        int childCount = parent.ch.size();
        int idxOfChildN = indexOfLayout(parent.ch, layout.id);
        // Horizontal stack: dw is the width change, and each edge keeps its normalised copy
        // relative to parent.l over the parent width.
        if(parent.st.equals("h")){
            float totalWidth = parent.r - parent.l;
            float oldW = layout.r - layout.l;
            float dw = targetWidth - oldW;
            // The last child grows leftward. Its left edge and the previous sibling's right edge
            // move by −dw, so only that neighbour changes. Example: siblings 0–1500 and 1500–3000
            // with target 1800: dw is 300, the neighbour keeps 1200, and both edges move to 1200.
            if(idxOfChildN == childCount - 1){//last child
                if(dw > 0){
                    LayoutRef prevItem = parent.ch.get(childCount - 2);
                    if(prevItem.r - prevItem.l - dw < 200f){/*resize failed*/
                        showSizeError();
                        return;
                    }
                } else {
                    if(targetWidth < 200f){
                        showSizeError();
                        return;
                    }
                }
                //ok
                moveEdge(layout, "l", -dw, parent.l, totalWidth);
                LayoutRef prevItem = parent.ch.get(childCount - 2);
                if(prevItem != null)
                    moveEdge(prevItem, "r", -dw, parent.l, totalWidth);
            } else if(idxOfChildN != 0){
                if(dw > 0){
                    LayoutRef nextItem = parent.ch.get(childCount - 1);
                    if(nextItem.r - nextItem.l - dw < 200f){/*resize failed*/
                        showSizeError();
                        return;
                    }
                } else {
                    if(targetWidth < 200f){
                        showSizeError();
                        return;
                    }
                }
                LayoutRef tmp = parent.ch.get(idxOfChildN);
                moveEdge(tmp, "r", dw, parent.l, totalWidth);
                LayoutRef nextItem = parent.ch.get(childCount - 1);
                if(nextItem != null)
                    moveEdge(nextItem, "l", dw, parent.l, totalWidth);
                // With exactly three children nothing lies between the target and the last child,
                // so the shift loop is skipped.
                if(childCount > 3){
                    for(int i = idxOfChildN + 1; i < childCount - 1; i++){
                        LayoutRef item = parent.ch.get(i);
                        shiftLayout(item, "h", dw, parent.l, totalWidth);
                    }
                }
            } else {//first child
                if(dw > 0){
                    LayoutRef nextItem = parent.ch.get(childCount - 1);
                    if(nextItem.r - nextItem.l - dw < 200f){/*resize failed*/
                        showSizeError();
                        return;
                    }
                } else {
                    if(targetWidth < 200f){
                        showSizeError();
                        return;
                    }
                }
                //ok
                moveEdge(layout, "r", dw, parent.l, totalWidth);

                if(childCount >= 3){
                    for(int i = 1; i < childCount - 1; i++){
                        LayoutRef item = parent.ch.get(i);
                        if(item != null)
                            shiftLayout(item, "h", dw, parent.l, totalWidth);
                    }
                }
                LayoutRef nextItem = parent.ch.get(childCount - 1);
                if(nextItem != null)
                    moveEdge(nextItem, "l", dw, parent.l, totalWidth);
            }
        }

        // Vertical stacks use the same plan, with targetWidth as the target height and t − b as
        // the span. The edge moves treat index 0 as the bottom child. Here the first child, not
        // the last, absorbs changes of the top or a middle child.
        if(parent.st.equals("v")){
            float totalHeight = parent.t - parent.b;
            float oldH = layout.t - layout.b;
            float dh = targetWidth - oldH;
            // The last (top) child grows downward: its bottom moves by −dh, the middle children
            // shift down, and the first child's top follows.
            if(idxOfChildN == childCount - 1){//last child
                if(dh > 0){
                    LayoutRef firstItem = parent.ch.get(0);
                    if(firstItem.t - firstItem.b - dh < 200f){/*resize failed*/
                        showSizeError();
                        return;
                    }
                } else {
                    if(targetWidth < 200f){
                        showSizeError();
                        return;
                    }
                }
                //ok
                moveEdge(layout, "b", -dh, parent.b, totalHeight);
                if(childCount >= 3){
                    for(int i = 1; i < childCount - 1; i++){
                        LayoutRef item = parent.ch.get(i);
                        if(item != null)
                            shiftLayout(item, "v", -dh, parent.b, totalHeight);
                    }
                }
                LayoutRef firstItem = parent.ch.get(0);
                if(firstItem != null)
                    moveEdge(firstItem, "t", -dh, parent.b, totalHeight);
            } else if(idxOfChildN != 0){
                if(dh > 0){
                    LayoutRef firstItem = parent.ch.get(0);
                    if(firstItem.t - firstItem.b - dh < 200f){/*resize failed*/
                        showSizeError();
                        return;
                    }
                } else {
                    if(targetWidth < 200f){
                        showSizeError();
                        return;
                    }
                }
                LayoutRef tmp = parent.ch.get(idxOfChildN);
                moveEdge(tmp, "b", -dh, parent.b, totalHeight);
                LayoutRef firstItem = parent.ch.get(0);
                if(firstItem != null)
                    moveEdge(firstItem, "t", -dh, parent.b, totalHeight);
                if(childCount > 3){
                    for(int i = 1; i < idxOfChildN; i++){
                        LayoutRef item = parent.ch.get(i);
                        shiftLayout(item, "v", -dh, parent.b, totalHeight);
                    }
                }
            } else {//first child
                // The first (bottom) child grows upward at the expense of the child at index 1,
                // whose bottom follows its top.
                if(dh > 0){
                    LayoutRef nextItem = parent.ch.get(1);
                    if(nextItem.t - nextItem.b - dh < 200f){/*resize failed*/
                        showSizeError();
                        return;
                    }
                } else {
                    if(targetWidth < 200f){
                        showSizeError();
                        return;
                    }
                }
                //ok
                moveEdge(layout, "t", dh, parent.b, totalHeight);
                LayoutRef nextItem = parent.ch.get(1);
                if(nextItem != null)
                    moveEdge(nextItem, "b", dh, parent.b, totalHeight);
            }
        }

        // Reached after an accepted resize, or when the parent stacks on neither "h" nor "v", in
        // which case nothing moved.
        refreshModel();
        invalidate();
    }

    private void showSizeError(){
        Toast.makeText(context, context.getResources().getString(R.string.kich_thuoc_khong_phu_hop), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the first position whose id matches, or -1 when no child has that id.
     */
    private int indexOfLayout(ArrayList<LayoutRef> list, String leafId){
        int index = -1;
        for(int i = 0; i < list.size(); i++){
            LayoutRef item = list.get(i);
            if(item.id.equals(leafId)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds a grid dimension named dim_h.<index> between two x positions at height y and lays it
     * out against ucs. It registers the drawables, the anchorRegion as a tap zone in dimZones, and
     * the label in dimsH. A null anchorRegion is still added and is skipped by hitTestGrids.
     */
    private void addHorizontalDim(String edge, int index, float y, float x1, float x2, float offset){
        LabelStyle dimStyle = new LabelStyle(0, 1f);
        TextLabel dim = new TextLabel("dim_h." + index, index, edge, dimStyle, new Point2D(x1, y), new Point2D(x2, y), offset);
        dim.layout(ucs);
        if(dim.drawables != null)
            dimGraphics.addAll(dim.drawables);
        dimZones.add(dim.anchorRegion);
        dimsH.add(dim);
    }

    /**
     * Searches only the layout dimensions in dimsAll and returns the first with the name, or null.
     * Grid dimensions are found by findDimensionByName instead.
     */
    private TextLabel findDimension(String dimName){
        for(TextLabel dim: dimsAll)
            if(dim.name.equals(dimName))
                return dim;
        return null;
    }

    /**
     * Vertical twin of addHorizontalDim: dim_v.<index> between two y positions at x, kept in
     * dimsV.
     */
    private void addVerticalDim(String edge, int index, float x, float y1, float y2, float offset){
        LabelStyle dimStyle = new LabelStyle(0, 1f);
        TextLabel dim = new TextLabel("dim_v." + index, index, edge, dimStyle, new Point2D(x, y1), new Point2D(x, y2), offset);
        dim.layout(ucs);
        if(dim.drawables != null)
            dimGraphics.addAll(dim.drawables);
        dimZones.add(dim.anchorRegion);
        dimsV.add(dim);
    }

    /**
     * Builds the grid lines, their handle zones, the grid dimensions and the grid-cell zones for
     * the design views. gh holds positions of lines drawn across the model width and gv positions
     * of lines drawn across its height. Each pair of consecutive positions gets a dimension. With
     * three or more positions an overall dimension is added on the opposite side.
     */
    private void rebuildMountGraphicsAndGrids(){
        gridGraphicsH.clear();
        dimGraphics.clear();
        gridsH.clear();
        gridsV.clear();
        dimsH.clear();
        dimsV.clear();
        gridZones.clear();
        dimZones.clear();
        frameZones.clear();
        frameZonesB.clear();
        frameZonesC.clear();

        float[] gh = model.gh;
        float[] gv = model.gv;
        modelWidth = model.getWidth();
        modelHeight = model.getHeight();
        context.getResources().getString(R.string.noi_khung);

        //horizontal grid lines
        for(int i = 0; i < gh.length; i++){
            List<Grider> gridersH = model.gridersH;
            int type;
            String typeName;
            // When griders exist there must be one for every position index. A grider type other
            // than -1 becomes a label through DoorSpecs and the series config. Type -1, or no
            // griders at all, leaves the label empty.
            if(gridersH != null && !gridersH.isEmpty() && (type = model.gridersH.get(i).type) != -1){
                typeName = seriesConfig != null ? DoorSpecs.getLabelById(type, seriesConfig) : "";
            } else {
                typeName = "";
            }
            DoorPart grid = new DoorPart("gh." + i, "H", typeName, i, "l", gh[i], 0f, modelWidth);
            // Outside manual mode every handle and label is hidden. In manual mode on drawing type
            // 0, only the last line gets add and delete handles.
            if(!manualMode){
                grid.showGridLabel = false;
                grid.showAdd = false;
                grid.showDel = false;
                grid.showBubble = false;
            } else if(i == gh.length - 1 && drawingType == 0){
                grid.showAdd = true;
                grid.showDel = true;
            }
            grid.buildItems(ucs);
            if(grid.items != null)
                gridGraphicsH.addAll(grid.items);
            if(grid.addPart != null)
                frameZones.add(grid.addPart);
            if(grid.delPart != null)
                frameZonesB.add(grid.delPart);
            if(grid.bubblePart != null)
                frameZonesC.add(grid.bubblePart);
            gridsH.add(grid);
            // Example: gh {0, 1200, 2400} gives dim_v.0 for 0–1200 and dim_v.1 for 1200–2400 on
            // the left. Because there are three lines, dim_v.-1 for 0–2400 is then added at the
            // right edge.
            if(i < gh.length - 1)
                addVerticalDim("l", i, 0f, gh[i], gh[i + 1], -400f);
        }
        if(gh.length > 2){
            float w = modelWidth;
            addVerticalDim("r", -1, 0f + w, gh[0], gh[gh.length - 1], w + 0f + 400f);
        }

        //vertical grid lines
        for(int i = 0; i < gv.length; i++){
            List<Grider> gridersV = model.gridersV;
            int type;
            String typeName;
            if(gridersV != null && !gridersV.isEmpty() && (type = model.gridersV.get(i).type) != -1){
                typeName = seriesConfig != null ? DoorSpecs.getLabelById(type, seriesConfig) : "";
            } else {
                typeName = "";
            }
            DoorPart grid = new DoorPart("gv." + i, "V", typeName, i, "b", gv[i], 0f, modelHeight);
            if(!manualMode){
                grid.showGridLabel = false;
                grid.showAdd = false;
                grid.showDel = false;
                grid.showBubble = false;
            } else if(i == gv.length - 1 && drawingType == 0){
                grid.showAdd = true;
                grid.showDel = true;
            }
            grid.buildItems(ucs);
            if(grid.items != null)
                gridGraphicsH.addAll(grid.items);
            // Handle zones of these lines are registered only on drawing type 0, while those of
            // the other direction are registered on types 0 and 1.
            if(drawingType == 0){
                if(grid.addPart != null)
                    frameZones.add(grid.addPart);
                if(grid.delPart != null)
                    frameZonesB.add(grid.delPart);
                if(grid.bubblePart != null)
                    frameZonesC.add(grid.bubblePart);
            }
            gridsV.add(grid);
            if(i < gv.length - 1)
                addHorizontalDim("b", i, 0f, gv[i], gv[i + 1], -400f);
        }
        if(gv.length > 2){
            float h = modelHeight;
            addHorizontalDim("t", -1, 0f + h, gv[0], gv[gv.length - 1], 0f + h + 400f);
        }

        // Each grid cell's shape becomes a designMode 0 tap zone. Null shapes are dropped by
        // addGridZone.
        for(Region gridCell: model.gridCells){
            addGridZone(gridCell.shape);
        }
    }

    /**
     * Linear search of layoutList that returns null when the id is absent, which includes every id
     * after a rebuild that skipped layout registration.
     */
    private LayoutRef findLayoutById(String id){
        for(LayoutRef item: layoutList){
            if(item.id.equals(id))
                return item;
        }
        return null;
    }

    /**
     * Depth-first search that stores a match in selectedLayout and returns nothing. With no match,
     * selectedLayout keeps its earlier value. The walk does not stop after a match, so a later
     * duplicate id would win.
     */
    private void findLayoutIn(LayoutRef root, String idToFind){
        if(root.id.equals(idToFind)){
            selectedLayout = root;
        } else {
            for(LayoutRef item: root.ch){
                findLayoutIn(item, idToFind);
            }
        }
    }

    /**
     * Rebuilds the production lists, one per prodMode tab. Tab 0 holds outer frames with labels
     * plus layout dims, 1 inner frame-cell frames, and 2 sash frames and mullions plus sash dims.
     * Tab 3 holds sash-cell frames, 4 arch glass, plates and plate size labels, and 5 grider
     * frames with labels. Unlike the design rebuild, every frame's label graphic is added right
     * after the frame.
     */
    private void rebuildProdGraphics(){
        frameGraphics.clear();
        gridFrameGraphics.clear();
        archGraphics.clear();
        sashGraphics.clear();
        sashLabelGraphics.clear();
        archPlateGraphics.clear();
        layoutGraphics.clear();
        sashDimGraphics.clear();

        // Unlike the design views, production shows each grider frame's label too.
        rebuildGridders(true);

        for(DoorCell cell: model.doorcells){
            isArchCell = cell.isArch;
            createDimsForLayouts(cell.layout); //for entire door
            // Arch glass gets an overlay graphic here that the design and fit views do not draw.
            if(cell.isArch){//only for arch
                for(SegmentShape segment: cell.archGlasses) {
                    Label g = segment.outline;
                    if(g != null){
                        g.paint = solidPaint;
                        archPlateGraphics.add(g);
                    }
                    archPlateGraphics.add(segment.overlay);
                }

                for(ArchFrame edge: cell.archFrames){
                    frameGraphics.add(edge.graphicMain);
                    frameGraphics.add(edge.graphicSub1);
                    frameGraphics.add(edge.graphicLabel);
                }

                for(ArchHorizontalFrame edge: cell.archHorizontals){
                    frameGraphics.add(edge.graphicMain);
                    frameGraphics.add(edge.graphicSub1);
                    frameGraphics.add(edge.graphicLabel);
                }

                for(ArchMullion part: cell.archMullions){
                    frameGraphics.add(part.graphicMain);
                    frameGraphics.add(part.graphicSub1);
                    frameGraphics.add(part.graphicSub2);
                    frameGraphics.add(part.graphicLabel);
                }
            }

            Frame frL = cell.frL;
            Frame frR = cell.frR;
            Frame frB = cell.frB;
            Frame frT = cell.frT;
            if(frL != null){
                applyMaterial(frL);
                frameGraphics.add(frL.graphic);//frL edge
                frameGraphics.add(labelGraphicOf(frL));//frL label
            }

            if(frR != null){
                applyMaterial(frR);
                frameGraphics.add(frR.graphic);//frR edge
                frameGraphics.add(labelGraphicOf(frR));//frR label
            }

            if(frB != null){
                applyMaterial(frB);
                frameGraphics.add(frB.graphic);//frB edge
                frameGraphics.add(labelGraphicOf(frB));//frB label
            }

            if(frT != null){
                applyMaterial(frT);
                frameGraphics.add(frT.graphic);//frT edge
                frameGraphics.add(labelGraphicOf(frT));//frT label
            }

            //frames
            ArrayList<Frame> extraFrames = cell.frames;
            if(extraFrames != null){
                for(Frame frame: extraFrames){
                    applyMaterial(frame);
                    frameGraphics.add(frame.graphic);
                    frameGraphics.add(labelGraphicOf(frame));
                }
            }

            //mullions
            for(Frame part: cell.frMs){
                if(part != null){
                    applyMaterial(part);
                    frameGraphics.add(part.graphic);
                    frameGraphics.add(labelGraphicOf(part));
                }
            }

            for(FrameCell fc: cell.framecells){
                if(fc != null){
                    Frame inner_frL = fc.iL;
                    Frame inner_frR = fc.iR;
                    Frame inner_frB = fc.iB;
                    Frame inner_frT = fc.iT;

                    if(inner_frL != null){
                        applyMaterial(inner_frL);
                        archGraphics.add(inner_frL.graphic);//frL edge
                        archGraphics.add(labelGraphicOf(inner_frL));//frL label
                    }

                    if(inner_frR != null){
                        applyMaterial(inner_frR);
                        archGraphics.add(inner_frR.graphic);//frR edge
                        archGraphics.add(labelGraphicOf(inner_frR));//frR label
                    }

                    if(inner_frB != null){
                        applyMaterial(inner_frB);
                        archGraphics.add(inner_frB.graphic);//frB edge
                        archGraphics.add(labelGraphicOf(inner_frB));//frB label
                    }

                    if(inner_frT != null){
                        applyMaterial(inner_frT);
                        archGraphics.add(inner_frT.graphic);//frT edge
                        archGraphics.add(labelGraphicOf(inner_frT));//frT label
                    }

                    for(Sash sash: fc.sashes){
                        // createSashDims appends to sashDimGraphics, which was cleared at the top,
                        // so each sash's dims appear once per rebuild.
                        createSashDims(sash.layout);
                        Frame sfrL = sash.frL;
                        Frame sfrR = sash.frR;
                        Frame sfrB = sash.frB;
                        Frame sfrT = sash.frT;

                        if(sfrL != null){
                            applyMaterial(sfrL);
                            sashGraphics.add(sfrL.graphic);//frL edge
                            sashGraphics.add(labelGraphicOf(sfrL));//frL label
                        }

                        if(sfrR != null){
                            applyMaterial(sfrR);
                            sashGraphics.add(sfrR.graphic);//frR edge
                            sashGraphics.add(labelGraphicOf(sfrR));//frR label
                        }

                        if(sfrB != null){
                            applyMaterial(sfrB);
                            sashGraphics.add(sfrB.graphic);//frB edge
                            sashGraphics.add(labelGraphicOf(sfrB));//frB label
                        }

                        if(sfrT != null){
                            applyMaterial(sfrT);
                            sashGraphics.add(sfrT.graphic);//frT edge
                            sashGraphics.add(labelGraphicOf(sfrT));//frT label
                        }

                        // In production all sash mullions go to the same tab before the cells,
                        // whatever uB says, since order only matters within the design layers.
                        for(Frame m_fr: sash.frMs){
                            if(m_fr != null){
                                applyMaterial(m_fr);
                                sashGraphics.add(m_fr.graphic);
                                sashGraphics.add(labelGraphicOf(m_fr));//mullion labels
                            }
                        }

                        for(SashCell cell_s: sash.sashcells){
                            Plate plate = cell_s.pl;
                            if(plate != null){
                                ArrayList<Label> plate_graphics = plate.graphics;
                                for(Label pl_g: plate_graphics){
                                    if(plate.type == 0){
                                        pl_g.paint = solidPaint;
                                    }
                                }
                                archPlateGraphics.addAll(plate_graphics);
                                // Adds the width and height text for the plate, drawn on the same
                                // tab as the plate.
                                ArrayList<Label> cell_plate_labels = buildPlateLabels(plate);
                                archPlateGraphics.addAll(cell_plate_labels);
                            }
                            if(cell_s.plt == 3){
                                for(Frame p: cell_s.frLVs){
                                    if(p != null){
                                        applyMaterial(p);
                                        sashLabelGraphics.add(p.graphic);
                                        sashLabelGraphics.add(labelGraphicOf(p));
                                    }
                                }
                            }

                            ArrayList<Frame> fr_plates = new ArrayList<>(Arrays.asList(cell_s.frL, cell_s.frR, cell_s.frB, cell_s.frT));
                            // Same ordering rule as the design rebuild: with bct 1, bottom and top
                            // come first so the side pieces paint over them.
                            if(cell_s.bct == 1){
                                fr_plates = new ArrayList<>(Arrays.asList(cell_s.frB, cell_s.frT, cell_s.frL, cell_s.frR));
                            }
                            for(Frame item: fr_plates) {
                                if(item != null){
                                    applyMaterial(item);
                                    sashLabelGraphics.add(item.graphic);
                                    sashLabelGraphics.add(item.graphicLabel);
                                }
                            }

                        }

                    }//sash
                    // Extended sash and frame-cell frames land on tab 0 with the outer frames, not
                    // on the sash tabs.
                    for(Sash sash: fc.sashes){
                        ArrayList<Frame> extended_frames = sash.frEx;
                        if(extended_frames != null){
                            for(Frame frame: extended_frames){
                                applyMaterial(frame);
                                frameGraphics.add(frame.graphic);
                            }
                        }
                    }

                    ArrayList<Frame> extra_zp_frames = fc.frEx;
                    if(extra_zp_frames != null){
                        for(Frame frame: extra_zp_frames){
                            applyMaterial(frame);
                            frameGraphics.add(frame.graphic);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as rebuildGraphics for the fit drawings, but without layouts, dimensions or zones.
     * Extended sash and frame-cell frames go to frameGraphics here. onDraw calls this through
     * refreshModel on every draw, so it must stay cheap and idempotent.
     */
    private void rebuildMountGraphics(){
        frameGraphics.clear();
        gridFrameGraphics.clear();
        innerSashGraphics.clear();
        sashFrameGraphics.clear();

        rebuildGridders(false);

        for(DoorCell cell: model.doorcells){
            if(cell.isArch){//only for arch
                for(SegmentShape segment: cell.archGlasses) {
                    Label g = segment.outline;
                    if(g != null){
                        g.paint = solidPaint;
                        frameGraphics.add(g);
                    }

                }

                for(ArchFrame edge: cell.archFrames){
                    frameGraphics.add(edge.graphicMain);
                    frameGraphics.add(edge.graphicSub1);
                }

                for(ArchHorizontalFrame edge: cell.archHorizontals){
                    frameGraphics.add(edge.graphicMain);
                    frameGraphics.add(edge.graphicSub1);
                }

                for(ArchMullion part: cell.archMullions){
                    frameGraphics.add(part.graphicMain);
                    frameGraphics.add(part.graphicSub1);
                    frameGraphics.add(part.graphicSub2);
                }
            }

            Frame frL = cell.frL;
            Frame frR = cell.frR;
            Frame frB = cell.frB;
            Frame frT = cell.frT;
            if(frL != null){
                applyMaterial(frL);
                frameGraphics.add(frL.graphic);//frL edge
            }

            if(frR != null){
                applyMaterial(frR);
                frameGraphics.add(frR.graphic);//frR edge
            }

            if(frB != null){
                applyMaterial(frB);
                frameGraphics.add(frB.graphic);//frB edge
            }

            if(frT != null){
                applyMaterial(frT);
                frameGraphics.add(frT.graphic);//frT edge
            }

            //frames
            ArrayList<Frame> extraFrames = cell.frames;
            if(extraFrames != null){
                for(Frame frame: extraFrames){
                    applyMaterial(frame);
                    frameGraphics.add(frame.graphic);
                }
            }
            //mullions
            for(Frame part: cell.frMs){
                if(part != null){
                    applyMaterial(part);
                    frameGraphics.add(part.graphic);
                }
            }

            for(FrameCell fc: cell.framecells){
                if(fc != null){
                    Frame inner_frL = fc.iL;
                    Frame inner_frR = fc.iR;
                    Frame inner_frB = fc.iB;
                    Frame inner_frT = fc.iT;

                    if(inner_frL != null){
                        applyMaterial(inner_frL);
                        frameGraphics.add(inner_frL.graphic);
                    }

                    if(inner_frR != null){
                        applyMaterial(inner_frR);
                        frameGraphics.add(inner_frR.graphic);
                    }

                    if(inner_frB != null){
                        applyMaterial(inner_frB);
                        frameGraphics.add(inner_frB.graphic);
                    }

                    if(inner_frT != null){
                        applyMaterial(inner_frT);
                        frameGraphics.add(inner_frT.graphic);
                    }

                    for(Sash sash: fc.sashes){
                        boolean isinner = sash.inner;
                        ArrayList<Label> _glasses = new ArrayList<>();
                        Frame sfrL = sash.frL;
                        Frame sfrR = sash.frR;
                        Frame sfrB = sash.frB;
                        Frame sfrT = sash.frT;
                        if(sfrL != null){
                            applyMaterial(sfrL);
                            _glasses.add(sfrL.graphic);
                        }

                        if(sfrR != null){
                            applyMaterial(sfrR);
                            _glasses.add(sfrR.graphic);
                        }

                        if(sfrB != null){
                            applyMaterial(sfrB);
                            _glasses.add(sfrB.graphic);
                        }

                        if(sfrT != null){
                            applyMaterial(sfrT);
                            _glasses.add(sfrT.graphic);
                        }
                        if(sash.uB){
                            for(Frame m_fr: sash.frMs){
                                if(m_fr != null){
                                    applyMaterial(m_fr);
                                    _glasses.add(m_fr.graphic);
                                }
                            }
                        }

                        for(SashCell cell_s: sash.sashcells){
                            Plate plate = cell_s.pl;
                            if(plate != null){
                                ArrayList<Label> plate_graphics = plate.graphics;
                                for(Label pl_g: plate_graphics){
                                    if(plate.type == 0)
                                        pl_g.paint = solidPaint;
                                }
                                _glasses.addAll(plate_graphics); //add graphics plates to draw
                            }
                            if(cell_s.plt == 3){
                                for(Frame p: cell_s.frLVs){
                                    if(p != null){
                                        applyMaterial(p);
                                        _glasses.add(p.graphic);
                                    }
                                }
                            }

                            ArrayList<Frame> fr_plates = new ArrayList<>(Arrays.asList(cell_s.frL, cell_s.frR, cell_s.frB, cell_s.frT));
                            if(cell_s.bct == 1){
                                fr_plates = new ArrayList<>(Arrays.asList(cell_s.frB, cell_s.frT, cell_s.frL, cell_s.frR));
                            }
                            for(Frame item: fr_plates) {
                                if(item != null){
                                    applyMaterial(item);
                                    _glasses.add(item.graphic);
                                }
                            }
                        }

                        if(!sash.uB){//MULLIONS
                            for(Frame m_fr: sash.frMs){
                                if(m_fr != null){
                                    applyMaterial(m_fr);
                                    _glasses.add(m_fr.graphic);
                                }
                            }
                        }

                        ArrayList<Label> _graphics = sash.graphics;
                        // Sash text is sized per drawing type before it is collected: 12 for type
                        // 4 and 20 for type 3.
                        if(drawingType == 4){
                            for(Label label: _graphics)
                                label.setFontSize(12f);
                        }
                        if(drawingType == 3){
                            for(Label label: _graphics)
                                label.setFontSize(20f);
                        }
                        _glasses.addAll(_graphics);

                        // Same layer rule as the design view: inner sashes under the frames, outer
                        // ones over them.
                        if(isinner)
                            innerSashGraphics.addAll(_glasses);
                        else
                            sashFrameGraphics.addAll(_glasses);
                    }//sash
                    for(Sash sash: fc.sashes){
                        ArrayList<Frame> extended_frames = sash.frEx;
                        if(extended_frames != null){
                            for(Frame frame: extended_frames){
                                applyMaterial(frame);
                                frameGraphics.add(frame.graphic);
                            }
                        }
                    }

                    ArrayList<Frame> extra_frames = fc.frEx;
                    if(extra_frames != null){
                        for(Frame frame: extra_frames){
                            applyMaterial(frame);
                            frameGraphics.add(frame.graphic);
                        }
                    }
                }

                if(fc != null)
                    sashFrameGraphics.addAll(fc.graphics);
            }
        }
    }

    /**
     * Returns the frame's label graphic, which may be null. drawGraphic skips null entries.
     */
    private Label labelGraphicOf(Frame frame){
        return frame.graphicLabel;
    }

    /**
     * Builds the two size labels for a plate. The width text runs along a line plateInset model
     * units below the plate's bottom edge, and the height text runs up its left edge from bottom
     * to top. Both values pass through Util.formatNumber with 1.
     */
    private ArrayList<Label> buildPlateLabels(Plate plate){
        ArrayList<Label> labels = new ArrayList<>();
        // Model y grows upward, so subtracting plateInset puts the width line below the plate.
        // mapPoint then converts all four points to canvas pixels.
        Point2D p1 = new Point2D(plate.l, plate.b - plateInset);
        Point2D p2 = new Point2D(plate.r, plate.b - plateInset);

        Point2D p3 = new Point2D(plate.l, plate.b);
        Point2D p4 = new Point2D(plate.l, plate.t);

        p1 = ucs.mapPoint(p1);
        p2 = ucs.mapPoint(p2);
        p3 = ucs.mapPoint(p3);
        p4 = ucs.mapPoint(p4);

        Path hPath = new Path();
        hPath.moveTo(p1.x, p1.y);
        hPath.lineTo(p2.x, p2.y);
        Path vPath = new Path();
        vPath.moveTo(p3.x, p3.y);
        vPath.lineTo(p4.x, p4.y);

        float w = plate.width();
        float h = plate.height();

        Label lw = new Label(plate.id + ".lbw", Util.formatNumber(w,1), hPath, labelPaint);
        Label lh = new Label(plate.id + ".lbh", Util.formatNumber(h,1), vPath, labelPaint);
        labels.add(lw);
        labels.add(lh);
        return labels;

    }


    /**
     * Rebuilds section-line graphics and zones from model.sections, splitting them by ort into h
     * lines spanning the model width and v lines spanning its height. Lines are named sl.<index>,
     * so an h line and a v line can share a name. The hit tests therefore identify a line by zone
     * index and tag.
     */
    private void rebuildSections(){
        sectionGraphics.clear();
        sectionsH.clear();
        sectionsV.clear();
        sectionZonesH.clear();
        sectionZonesV.clear();
        List<SectionProp> _totalH = filterSections(model.sections, "h");
        List<SectionProp> _totalV = filterSections(model.sections, "v");


        for (SectionProp item : _totalH) {
            SectionLine l = new SectionLine("sl." + item.index, "h", item.index, item.coord, 0, modelWidth);
            l.layout(ucs);
            sectionGraphics.addAll(l.graphics);
            sectionsH.add(l);
            // Select zone and drag zone go to different lists, so hitTestAll can test dragging
            // before plain selection.
            sectionZonesH.add(l.selectZone);
            sectionZonesV.add(l.dragZone);
        }

        for(SectionProp item: _totalV){
            SectionLine l = new SectionLine("sl." + item.index, "v", item.index, item.coord, 0, modelHeight);
            l.layout(ucs);
            sectionGraphics.addAll(l.graphics);
            sectionsV.add(l);
            sectionZonesH.add(l.selectZone);
            sectionZonesV.add(l.dragZone);
        }

    }

    /**
     * Returns a copy without the last element. An empty array gives a negative length and throws
     * NegativeArraySizeException.
     */
    private float[] dropLast(float[] array) {
        float[] result = new float[array.length - 1];
        System.arraycopy(array, 0, result, 0, array.length - 1);
        return result;
    }

    /**
     * Every sash layout is kept in sashLayouts. Only those with g 0 and a zone become designMode 3
     * tap targets.
     */
    private void registerSash(LayoutRef layout){
        layout.create(ucs);
        sashLayouts.add(layout);
        if(layout.g == 0 && layout.zone != null){
            sashZones.add(layout.zone);
        }
    }

    /**
     * Creates the layout against ucs, records it for id lookups, and makes childless layouts
     * tappable leaves. Dimensions are laid out and registered only outside manual mode or in
     * designMode 1, the only manual mode whose taps test dimHitZones.
     */
    private void registerLeaf(LayoutRef layout){
        layout.create(ucs);
        layoutList.add(layout);
        if(layout.ch.isEmpty()){
            leafZones.add(layout.zone);
        }
        // In manual mode with another design mode, dims are neither drawn nor tappable.
        if(manualMode && designMode != 1)
            return;

        for(TextLabel dim: layout.dims){
            dim.layout(ucs);
            dimHitZones.add(dim.anchorRegion);
            dimsAll.add(dim);
            layoutGraphics.addAll(dim.drawables);
        }
    }

    /**
     * Removes the first leaf zone whose name equals this layout's zone name. It is used after a
     * split turns the layout into a parent. When no name matches, the loop ends at size and
     * nothing is removed.
     */
    private void removeFromSashes(LayoutRef item){
        Zone zone = item.zone;
        if(zone == null)
            return;
        int index;
        for(index = 0; index < leafZones.size(); index++){
            if(leafZones.get(index).name.equals(zone.name))
                break;
        }
        if(index >= 0 && index < leafZones.size())
            leafZones.remove(index);
    }

    /**
     * Removes the last grider. An empty list throws IndexOutOfBoundsException.
     */
    private void removeLastGrider(List<Grider> griders){
        griders.remove(griders.size() - 1);
    }

    /**
     * Handles a release on a delete handle. A line with side b or t drops the last horizontal
     * spacing and the last vertical grider; l or r drops the last vertical spacing and horizontal
     * grider. In both cases the last entries go, not the entry at the line's index. The removal is
     * refused with a toast unless the line index exceeds the largest cstR or cstT of any door
     * cell.
     */
    private void removeDivider(String gridName) {
        int[] maxGrsd = maxCstValues(); //hor | vert
        DoorPart grid = findGridLine(gridName);
        if(grid != null){
            // Example: with the largest cstR at 2, a tapped vertical line with index 3 is removed,
            // and one with index 2 shows the toast.
            if(grid.side.equals("b") || grid.side.equals("t")){
                if(grid.index > maxGrsd[0]){
                    model.spacingH = dropLast(model.spacingH);
                    removeLastGrider(model.gridersV);
                    refreshModel();
                    invalidate(); //flag redraw
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.khong_the_xoa_truc), Toast.LENGTH_SHORT).show();
            }
            if(grid.side.equals("l") || grid.side.equals("r")){
                if(grid.index > maxGrsd[1]){
                    model.spacingV = dropLast(model.spacingV);
                    removeLastGrider(model.gridersH);
                    refreshModel();
                    invalidate(); //flag redraw
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.khong_the_xoa_truc), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Appends a grider with the next index, type -1 (which the grid rebuild shows with an empty
     * label) and no frames. It is named gdv.<n> when edge is "v", otherwise gdh.<n>.
     */
    private void addGrider(String edge, List<Grider> griders) {
        int idx = griders.size();
        String _name = edge.equals("v")
                ? "gdv." + idx
                : "gdh." + idx;
        griders.add(new Grider(_name, -1, edge, idx, new ArrayList<Frame>()));
    }

    // add a new spacing with its grider
    private void changeSpacing(String edge){
        // Appends a spacing of 1000 and a matching grider: b or t extends spacingH and gridersV, l
        // or r extends spacingV and gridersH. Any other edge changes nothing but still triggers a
        // rebuild.
        if(edge.equals("b") || edge.equals("t")){
            model.spacingH = appendValue(model.spacingH, 1000);
            addGrider(edge, model.gridersV);
        }

        if(edge.equals("l") || edge.equals("r")){
            model.spacingV = appendValue(model.spacingV, 1000);
            addGrider(edge, model.gridersH);
        }
        refreshModel();
        invalidate();
    }


    /**
     * Keeps items whose ort equals the given string exactly, case included, in source order.
     */
    private ArrayList<SectionProp> filterSections(List<SectionProp> source, String ort){
        ArrayList<SectionProp> temp = new ArrayList<>();
        for(SectionProp item: source){
            if(item.ort.equals(ort)){
                temp.add(item);
            }
        }
        return temp;
    }

    private void addGridZone(Zone gridZone){
        if(gridZone != null)
            gridZones.add(gridZone);
    }
    //----------------------------------------------------------------------------------------------
    /**
     Touch events here...
     */
    @Override
    public boolean performClick() {
        // ACTION_DOWN calls this on every press, so a View click listener fires on press rather
        // than on release.
        return super.performClick();
    }

    /**
     * Vertical lines are searched first, and the first name match is returned, or null.
     */
    private DoorPart findGridLine(String gridName){
        for(DoorPart grid: gridsV){
            if(grid.name.equals(gridName)){
                return grid;
            }
        }

        for(DoorPart grid: gridsH){
            if(grid.name.equals(gridName)){
                return grid;
            }
        }
        return null;
    }

    /**
     * Searches only the grid dimensions, horizontal first. Layout dimensions are found by
     * findDimension.
     */
    private TextLabel findDimensionByName(String dimName){
        for(TextLabel dim: dimsH)
            if(dim.name.equals(dimName))
                return dim;

        for(TextLabel dim: dimsV)
            if(dim.name.equals(dimName))
                return dim;

        return null;
    }

    /**
     * Finds the door cell owning the frame cell with this id and stores both. When no frame cell
     * matches, both keep their earlier values.
     */
    private void selectCell(String frameCellId){
        if(frameCellId == null)
            return;
        for(DoorCell cell: model.doorcells){
            for(FrameCell fc: cell.framecells){
                if(fc.id.equals(frameCellId)){
                    selectedFrame = fc;
                    selectedCell = cell;
                    return;
                }
            }
        }
    }

    /**
     * Each hit test walks its list in insertion order and stops at the first zone whose bounds
     * contain the point. It records that zone's name, or its index and tag, plus hitBounds. It
     * returns false without side effects when its layer is hidden or nothing contains the point.
     * This one checks layout dimensions, gated by showDivDims.
     */
    private boolean hitTestDimZones(float x, float y){
        if(!showDivDims)
            return false;
        for(Zone zone: dimHitZones){
            if(zone != null){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    selectedDimension = zone.name;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires both showLayouts and showGrids. The door-cell zone name goes into selectedSash and
     * is reported through onCellSelected.
     */
    private boolean hitTestCellZones(float x, float y){
        if(showLayouts && showGrids){
            for(Zone zone: cellZones){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    selectedSash = zone.name;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaf layouts, reported by name through onLayoutSelected or used for splitting in designMode
     * 1.
     */
    private boolean hitTestLeafZones(float x, float y){
        if(!showLayouts)
            return false;
        for(Zone zone: leafZones){
            RectF bounds = zone.bounds;
            if(bounds != null && bounds.contains(x, y)){
                selectedLeaf = zone.name;
                hitBounds = bounds;
                return true;
            }
        }
        return false;
    }

    /**
     * Add handles. The tag goes to selectedDivFrame for changeSpacing.
     */
    private boolean hitTestFrameZones(float x, float y){
        if(!showFrames)
            return false;
        for(Zone zone: frameZones){
            if(zone != null){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    selectedFrameKey = zone.name;
                    selectedDivFrame = zone.tag;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bubble handles. Index and tag are passed to onGriderMoved on release.
     */
    private boolean hitTestGridZones(float x, float y){
        if(!showFrames)
            return false;
        for(Zone zone: frameZonesC){
            if(zone != null){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    selectedFrameIndex = zone.index;
                    selectedDivFrame = zone.tag;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grid-cell zones, gated by showDimensions.
     */
    private boolean hitTestGridCells(float x, float y){
        if(!showDimensions)
            return false;
        for(Zone zone: gridZones){
            RectF bounds = zone.bounds;
            if(bounds != null && bounds.contains(x, y)){
                selectedGridline = zone.name;
                hitBounds = bounds;
                return true;
            }
        }
        return false;
    }

    /**
     * Delete handles. The zone name later goes to removeDivider.
     */
    private boolean hitTestFrameZonesB(float x, float y){
        if(!showFrames)
            return false;
        for(Zone zone: frameZonesB){
            if(zone != null){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    selectedSection = zone.name;
                    selectedDivFrame = zone.tag;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grid dimensions from dimZones. It sets hoveredDimension, not selectedDimension.
     */
    private boolean hitTestGrids(float x, float y){
        if(!showDimensions)
            return false;
        for(Zone zone: dimZones){
            if(zone != null){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    hoveredDimension = zone.name;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sash panel zones for designMode 3.
     */
    private boolean hitTestSashZones(float x, float y){
        if(!showLayouts)
            return false;
        for(Zone zone: sashZones){
            RectF bounds = zone.bounds;
            if(bounds != null && bounds.contains(x, y)){
                selectedPanel = zone.name;
                hitBounds = bounds;
                return true;
            }
        }
        return false;
    }

    /**
     * Section select zones. A hit selects the line without dragging it.
     */
    private boolean hitTestSections(float x, float y){
        if(!showSections)
            return false;
        for(Zone zone: sectionZonesH){
            if(zone != null){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    selectedSectionIndex = zone.index;
                    selectedSectionOrt = zone.tag;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Section drag zones. hitTestAll stores the result in gridDragging, which turns move events
     * into section drags.
     */
    private boolean hitTestSectionZones(float x, float y){
        if(!showSections)
            return false;
        for(Zone zone: sectionZonesV){
            if(zone != null){
                RectF bounds = zone.bounds;
                if(bounds != null && bounds.contains(x, y)){
                    selectedSectionIndex = zone.index;
                    selectedSectionOrt = zone.tag;
                    hitBounds = bounds;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides what a press selects. Section drag zones win over everything, then section select
     * zones. In manual mode the grid handles come next (bubble, add, delete), and grid dimensions
     * are tested before any layout target. A true result makes ACTION_DOWN redraw so the highlight
     * appears.
     */
    private boolean hitTestAll(float x, float y){
        selectedDim = null;
        gridDragging = false;
        boolean hit;
        TextLabel dim;
        // Manual mode: after the handles and grid dims, the target depends on designMode.
        if(manualMode){
            gridDragging = hitTestSectionZones(x, y);

            if(gridDragging){
                return true;
            }

            if(hitTestSections(x, y))
                return true;

            if(hitTestGridZones(x, y)){
                return true;
            }

            if(hitTestFrameZones(x, y)){
                return true;
            }

            if(hitTestFrameZonesB(x, y)){
                return true;
            }

            hit = hitTestGrids(x, y);
            if(!hit){
                // designMode 0 tries door-cell zones, then grid cells. No dimension is resolved
                // for these.
                if(designMode == 0){
                    boolean hit_cells = hitTestCellZones(x, y);
                    if(!hit_cells)
                        hit_cells = hitTestGridCells(x, y);
                    return hit_cells;
                }

                // designMode 1 gives layout dimensions priority over leaves. Only a dimension hit
                // falls through to set selectedDim.
                if(designMode == 1){
                    hit = hitTestDimZones(x, y);
                    if(!hit){
                        return hitTestLeafZones(x, y);
                    }
                    dim = findDimension(selectedDimension);
                } else if(designMode == 2){
                    return hitTestLeafZones(x, y);
                } else if(designMode == 3){
                    return hitTestSashZones(x, y);
                } else {
                    // Any other design mode selects nothing beyond grid dims, and hit is false
                    // here.
                    return hit;
                }
            } else {
                dim = findDimensionByName(hoveredDimension);
            }
        } else {
            // Outside manual mode only section lines and dimensions can be selected. Cells,
            // leaves, sashes and handles are ignored.
            gridDragging = hitTestSectionZones(x, y);

            if(gridDragging){
                return true;
            }

            if(hitTestSections(x, y)){
                return true;
            }

            hit = hitTestGrids(x, y);
            if(hit){
                dim = findDimensionByName(hoveredDimension);
            } else {
                hit = hitTestDimZones(x, y);
                if(!hit)
                    return false;
                dim = findDimension(selectedDimension);
            }
        }
        // selectedDim stays null for cell, leaf, sash, handle and section hits.
        selectedDim = dim;
        return hit;
    }



    /**
     Called after touch action
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs here and again in the return. Fit drawings then opt out, so they neither pan,
        // zoom nor select.
        super.onTouchEvent(event);

        if(drawingType == 3 || drawingType == 4)
            return false;

        // Pivot and scale detector see every event, so a pinch updates the zoom alongside the pan
        // logic below.
        updatePivot(event);
        scaleDetector.onTouchEvent(event);
        int action = event.getAction();
        boolean handled = false;
        switch(action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                // The first pointer becomes the tracked one for pans and drags.
                pointerId = event.getPointerId(0);
                final float x = event.getX();
                final float y = event.getY();
                // lastX and lastY stay in screen pixels for move deltas, while touchX and touchY
                // are converted to canvas space, where every zone lives. event.transform changes
                // the event itself, so the final super call also sees canvas coordinates.
                lastX = x;
                lastY = y;

                // Before the first non-fit draw there is no inverse, and touchX and touchY keep
                // their previous values.
                if(inverseMatrix != null){
                    event.transform(inverseMatrix);
                    touchX = event.getX();
                    touchY = event.getY();
                }

                // Clearing hitBounds first means a press that hits nothing leaves no highlight, so
                // drawSelection cannot arm dragChanged for it.
                hitBounds = null;
                if(hitTestAll(touchX, touchY))
                    invalidate();

                // A new section drag starts its accumulated delta from zero.
                if(gridDragging){
                    dragDx = 0;
                    dragDy = 0;
                }

                performClick();
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                // A release that is not a section drag is dispatched here. Every branch needs
                // dragChanged, set by drawSelection once the highlight was drawn. Branches that do
                // not clear it, such as add and delete, leave it set.
                if(!gridDragging){
                    int sectionIndex = selectedSectionIndex;
                    // A tap on a section select zone reports the line at its current position as a
                    // new SectionProp.
                    if(sectionIndex >= 0 && dragChanged){
                        String ort = selectedSectionOrt;
                        if(ort != null && listener != null){
                            SectionLine _line = findSection(ort, sectionIndex);
                            if(_line != null){
                                SectionProp p = new SectionProp(_line.ort, _line.index, _line.coord);
                                listener.onSectionMoved(p);
                            }
                        }
                        dragChanged = false;
                    }

                    // Bubble handle: reports the handle's tag and index.
                    if(selectedFrameIndex >= 0 && dragChanged){
                        String orientation = selectedDivFrame;
                        if(orientation != null){
                            if(listener != null){
                                listener.onGriderMoved(orientation, selectedFrameIndex);
                            }
                        }
                        dragChanged = false;
                    }

                    // Add handle: this view appends the spacing itself and does not call the
                    // listener.
                    if(selectedFrameKey != null && dragChanged){
                        String side = selectedDivFrame;
                        if(side != null){
                            changeSpacing(side);
                        }
                    }
                    // Delete handle: removeDivider either edits the model or shows a toast.
                    if(selectedSection != null && dragChanged){
                        removeDivider(selectedSection);
                    }
                    // Only designMode 0 can set selectedGridline, through a grid-cell zone.
                    if(selectedGridline != null && dragChanged){
                        if(listener != null){
                            listener.onGridlineSelected(selectedGridline);
                        }
                        dragChanged = false;
                    }
                    // Grid dimension tap, reported as moved. Layout dimension taps further down
                    // are reported as changed.
                    if(hoveredDimension != null && dragChanged){
                        if(listener != null){
                            if(selectedDim != null)
                                listener.onDimensionMoved(selectedDim);
                        }
                        dragChanged = false;
                    }

                    if(selectedSash != null && dragChanged){
                        if(listener != null){
                            listener.onCellSelected(selectedSash);
                        }
                        dragChanged = false;
                    }

                    if(selectedDimension != null && dragChanged){
                        if(listener != null){
                            if(selectedDim != null)
                                listener.onDimensionChanged(selectedDim);
                        }
                        dragChanged = false;
                    }

                    // In designMode 1 a leaf tap does one of three things. If the leaf is an arch
                    // cell's designated layout, it reports a cell change. Otherwise, with div set,
                    // it splits the leaf at the touch point, and with div unset it shows the
                    // chua_chon_chia message. Other design modes just report the leaf.
                    if(selectedLeaf != null && dragChanged){
                        if(designMode == 1){
                            DoorCell archCell = findArchCell(selectedLeaf);
                            if(archCell != null){
                                selectedCell = archCell;
                                findLayoutIn(archCell.layout, selectedLeaf);
                                String archLayoutId = archLayoutId();
                                // archLayoutId reads selectedCell, which the line above has just
                                // set to the arch cell.
                                if(selectedLayout.id.equals(archLayoutId)){
                                    listener.onCellChanged(selectedCell.id);
                                }
                            } else if(div != null){//select to split
                                splitAtTouch(touchX, touchY);
                            } else {
                                Toast.makeText(context, context.getResources()
                                        .getString(R.string.chua_chon_chia), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if(listener != null)
                                listener.onLayoutSelected(selectedLeaf);
                        }
                        dragChanged = false;
                    }
                    if(selectedPanel != null && dragChanged){
                        if(listener != null)
                            listener.onPanelSelected(selectedPanel);
                        dragChanged = false;
                    }
                } else if(hasDragged){//end dragging, move section
                    // A section drag that actually moved is committed to the model. A press on a
                    // drag zone without movement changes nothing.
                    moveSection();
                }
                //reset grid dragging
                dragDx = 0;
                // Drag totals are cleared again here because a drag without movement never reaches
                // moveSection.
                dragDy = 0;
                gridDragging = false;
                hasDragged = false;

                // Every selection is cleared on release, so the next press starts fresh.
                // selectedDim, selectedDivFrame and selectedSectionOrt are left as they are, and
                // the next hit overwrites them.
                selectedFrameIndex = -1;
                selectedSectionIndex = -1;
                selectedFrameKey = null;
                selectedSection = null;

                selectedGridline = null;
                hoveredDimension = null;
                selectedSash = null;
                selectedDimension = null;
                selectedLeaf = null;
                selectedPanel= null;

                hitBounds = null;

                invalidate();

                pointerId = MotionEvent.INVALID_POINTER_ID;
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas come only from the tracked pointer, so a second finger does not drag the
                // view.
                int idx = event.findPointerIndex(pointerId);
                final float xx = event.getX(idx);
                final float yy = event.getY(idx);
                // During a pinch no pan or drag is applied, but lastX and lastY still advance
                // below, which avoids a jump when the pinch ends.
                if(!scaleDetector.isInProgress()){
                    final float dx = xx - lastX;
                    final float dy = yy - lastY;
                    // A section drag moves that line's graphics live and adds up the screen delta
                    // for moveSection. Otherwise the view pans by the screen delta.
                    if(gridDragging){
                        dragSection(selectedSectionIndex, selectedSectionOrt, dx, dy);
                        hasDragged = true;
                        dragDx += dx;
                        dragDy += dy;
                    } else {
                        viewMatrix.postTranslate(dx, dy);
                        invalidate();
                    }
                }
                lastX = xx;
                lastY = yy;
                handled = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Index of the lifted pointer, taken from the action bits. When it was the tracked
                // pointer, lastX and lastY jump to the other pointer's position, so the next move
                // delta starts from there instead of producing a jump.
                int pointer_index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if(event.getPointerId(pointer_index) == pointerId){
                    // switch tracking to the remaining pointer
                    int new_index = (pointer_index == 0) ? 1 : 0;
                    lastX = event.getX(new_index);
                    lastY = event.getY(new_index);
                    pointerId = event.getPointerId(new_index);
                }
                handled = true;
                break;
            // Clears the same selection and drag state as ACTION_UP but fires no callbacks and
            // does not commit a section drag. The section graphics stay where the drag left them
            // until the next rebuildSections.
            case MotionEvent.ACTION_CANCEL:
                pointerId = MotionEvent.INVALID_POINTER_ID;
                dragDx = 0;
                dragDy = 0;
                hasDragged = false;
                gridDragging = false;

                selectedFrameIndex = -1;
                selectedSectionIndex = -1;
                selectedFrameKey = null;
                selectedSection = null;

                selectedGridline = null;
                hoveredDimension = null;
                selectedSash = null;
                selectedDimension = null;
                selectedLeaf = null;
                selectedPanel= null;
                handled = true;
                break;
        }
        // Reports the event as consumed whenever this view handled the action, even if super did
        // not.
        return super.onTouchEvent(event) || handled;
    }

    /**
     * Splits the tapped leaf at the touch point. It resolves the door and frame cell from
     * selectedLeaf, finds that layout inside the cell, and asks DoorSpecs and canSplit whether the
     * split is allowed. A refusal shows the khong_the_chia_do message.
     */
    private void splitAtTouch(float x, float y){
        // selectCell changes selectedCell and selectedFrame only when a frame cell has the leaf's
        // id. Otherwise the ones found earlier are used.
        selectCell(selectedLeaf);
        if(selectedCell == null || selectedFrame == null)
            return;
        findLayoutIn(selectedCell.layout, selectedLeaf);
        // findLayoutIn leaves the previous selectedLayout when the leaf is not inside this cell's
        // layout tree.
        boolean canSplit = DoorSpecs.needsSeparator(seriesConfig, selectedCell, div, selectedLayout);
        if(canSplit){
            canSplit = canSplit(div, selectedLayout);
        }

        if(canSplit){
            Zone layoutZone = selectedLayout.zone;
            if(div.equals("v")){ //chia v
                // Touch y is measured up from the zone's screen bottom because screen y grows
                // downward. Example: bounds 100–500 and y 400 give 0.25; with b 0 and t 2000 the
                // split lands at 500. A point on or beyond an edge is ignored.
                float _touchYToLocal = (layoutZone.bounds.bottom - y)/layoutZone.bounds.height();
                float splitPosY = _touchYToLocal * (selectedLayout.t - selectedLayout.b) + selectedLayout.b;
                if(splitPosY > selectedLayout.b && splitPosY < selectedLayout.t){
                    // If the recent list is empty, the model is saved to recent doors before the
                    // first split.
                    if(ThisApp.recentDoorKeys.isEmpty()){
                        ThisApp.addToRecentDoors(model);
                    }
                    splitLayout(div, selectedLayout, splitPosY);
                }
            } else if (div.equals("h")) { //chia h
                // Example: bounds left 50, width 400 and x 250 give 0.5; with l 0 and r 1200 the
                // split lands at 600.
                float _touchXToLocal = (x - layoutZone.bounds.left)/layoutZone.bounds.width();
                float splitPosX = _touchXToLocal*(selectedLayout.r - selectedLayout.l) + selectedLayout.l;
                if(splitPosX > selectedLayout.l && splitPosX < selectedLayout.r){
                    if(ThisApp.recentDoorKeys.isEmpty()){
                        ThisApp.addToRecentDoors(model);
                    }
                    splitLayout(div, selectedLayout, splitPosX);
                }
            } else {
                String mes = context.getResources().getString(R.string.chua_chon_chia);
                Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
            }
        } else {
            String mes = context.getResources().getString(R.string.khong_the_chia_do);
            Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Door cells of type 110 or 111 refuse an "h" split of the layout that matches their first
     * frame cell's id. Everything else is allowed by this check.
     */
    private boolean canSplit(String div, LayoutRef layout){
        if(selectedCell != null
                && (selectedCell.type == 110 || selectedCell.type == 111)
                && !selectedCell.framecells.isEmpty()
                && selectedCell.framecells.get(0).id.equals(layout.id)){
            return !div.equals("h");
        }
        return true;
    }

    /**
     * Converts the split position back into a fraction of the layout, triScale, and lets
     * LayoutRef.stackV or stackH split it and report success. Example: a "v" split at 500 of b 0,
     * t 2000 gives triScale 0.25. On failure the khong_the_chia_nho_hon message shows and nothing
     * is rebuilt.
     */
    private void splitLayout(String split, LayoutRef layoutToSplit, float splitPos){
        LayoutRef parentLayout = null;
        // Scans the whole list, so if several entries share the parent id the last one wins.
        // Without a match the parent stays null.
        for(LayoutRef item: layoutList){
            if(item.id.equals(layoutToSplit.pId)){
                parentLayout = item;
            }
        }

        boolean phanChia = false;
        if(split.equals("v")){
            // For a "v" split of an arch cell's layout with g 1, no parent is passed to stackV.
            if(selectedCell.isArch && layoutToSplit.g == 1){ //is Arch
                parentLayout = null;
            }
            float triScale = (splitPos - layoutToSplit.b)/(layoutToSplit.t - layoutToSplit.b);
            phanChia = LayoutRef.stackV(layoutToSplit, parentLayout, triScale);
        } else if(split.equals("h")){
            float triScale = (splitPos - layoutToSplit.l)/(layoutToSplit.r - layoutToSplit.l);
            phanChia = LayoutRef.stackH(layoutToSplit, parentLayout, triScale);
        }

        if(phanChia){
            // A layout that now has children is no longer a leaf, so its leaf zone is dropped.
            // refreshModel then rebuilds every zone from the model.
            if(layoutToSplit.ch.size() > 0)
                removeFromSashes(layoutToSplit);
            refreshModel();
            invalidate();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.khong_the_chia_nho_hon), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the layout id that stands for an arch cell's arch part. For archType 200 with
     * archOpen above 0 it is the root's second child, or null with fewer than two children;
     * otherwise it is the root. A missing or non-arch selectedCell gives null.
     */
    private String archLayoutId(){
        String id = null;
        if(selectedCell != null && selectedCell.isArch){
            int archType = selectedCell.archType;
            int openType = selectedCell.archOpen;
            LayoutRef root = selectedCell.layout;
            if(archType == 200 && openType > 0){
                if(root.ch.size() > 1)
                    id = root.ch.get(1).id;
            } else {
                id = root.id;
            }
        }
        return id;
    }

    /**
     * Reverse lookup of archLayoutId over all door cells. For type 100, or 200 with archOpen 0,
     * the root must have g 0 and the id. For 200 with archOpen above 0, the root needs exactly two
     * children and the second must have the id. Returns the first matching cell or null.
     */
    private DoorCell findArchCell(String layoutId){
        for(DoorCell cell: model.doorcells){
            if(cell.isArch && cell.layout != null){
                int type = cell.archType;
                int archOpen = cell.archOpen;
                if(type == 100 || (type == 200 && archOpen == 0)){
                    if(cell.layout.g == 0 && cell.layout.id.equals(layoutId))
                        return cell;
                }
                if(cell.archType == 200 && cell.archOpen > 0 && cell.layout.ch.size() == 2){
                    LayoutRef rightItem = cell.layout.ch.get(1);
                    if(rightItem != null && rightItem.id.equals(layoutId))
                        return cell;
                }
            }
        }
        return null;
    }

    //<-------------------------------------  Section movement   ------------------------------------------------->
    private void dragSection(int index, String orientation, float dx, float dy){
        // Moves the on-screen graphics of one section line during a drag without touching the
        // model. Screen deltas are divided by the view zoom to get canvas pixels, so at zoom 2 a
        // 30 px drag moves them 15. h lines move only in y and v lines only in x. Each graphic
        // with this kind and tag moves its path if it has one, else its anchor, else its bounds.
        float inv_scale = 1/ viewScale();
        float _dx = 0, _dy = 0;
        if(orientation.equals("h")) {
            _dy = dy * inv_scale;
        }
        if(orientation.equals("v")){
            _dx = dx * inv_scale;
            _dy = 0;
        }
        for(Label g: sectionGraphics){
            if(g.kind == index && g.tag.equals(orientation)){
                Path p = g.path;
                if(p != null){
                    translatePath(p, _dx, _dy);
                } else {
                    Point2D an = g.anchor;
                    if(an != null){
                        shiftPoint(an, _dx, _dy);
                    } else {
                        RectF b = g.bounds;
                        if(b != null){
                            offsetRect(b, _dx, _dy);
                        }
                    }
                }
            }
        }
        invalidate();
    }


    /**
     * Commits a finished section drag to the model. The drag was tracked in screen pixels, so it
     * is divided by the viewMatrix zoom and multiplied by ucs.scale, the same model-units-per-pixel
     * factor setUcs uses to centre the door. A horizontal section moves along y, and screen y grows
     * downward while model y grows upward, so -dragDy is used. Example: dragging up 50 px (dragDy =
     * -50) at scale 4 with no zoom adds 200 to coord.
     */
    private void moveSection(){
        float scale = ucs.scale / viewScale();
        float _dx;
        if(selectedSectionOrt.equals("h"))
            _dx = -dragDy;
        else // V
            _dx = dragDx;

        // Only the first section with this index and orientation moves. rebuildSections then
        // redraws every line from the model, replacing the graphics dragSection shifted.
        // selectedSectionOrt must be set, which a drag zone hit guarantees.
        for(SectionProp section: model.sections){
            if(section.index == selectedSectionIndex && section.ort.equals(selectedSectionOrt)){
                section.coord += _dx*scale;//update coordinate, redraw
                break;
            }
        }
        rebuildSections();
        invalidate();
        dragDx = 0;//reset
        dragDy = 0;
    }

    /**
     * Returns the line with that index, or null. Any ort other than "h" searches the v lines.
     */
    private SectionLine findSection(String ort, int index){
        if(ort.equals("h")){
            for(SectionLine item: sectionsH){
                if(item.index == index)
                    return item;
            }
        } else {
            for(SectionLine item: sectionsV){
                if(item.index == index)
                    return item;
            }
        }
        return null;
    }

    /*-------------------------------------------------------------------------------------------*/
    private void translatePath(Path path, float dx, float dy){
        // Path.transform applies the translation to the path in place, so every holder of the same
        // Path sees the move.
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        path.transform(matrix);
    }


    private void shiftPoint(Point2D point, float dx, float dy){
        point.x += dx;
        point.y += dy;
    }

    private void offsetRect(RectF rect, float dx, float dy){
        rect.offset(dx, dy);
    }

    /**
     * X scale entry of viewMatrix. It equals the zoom because the matrix is only translated and
     * scaled uniformly. Example: pinch steps of 1.5 and 2 from identity read 3.
     */
    private float viewScale(){
        float[] values = new float[9];
        viewMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Copies viewMatrix and inverts the copy in place, so viewMatrix itself is left unchanged.
     */
    private void getInvertMatrix(){
        Matrix _m_i = new Matrix(viewMatrix);
        inverseMatrix = _m_i;
        _m_i.invert(_m_i);
    }

    /**
     * Maps the view's top-left and bottom-right corners through the inverse to get the canvas
     * rectangle on screen. Example: zoom 2 and pan (100, 50) map a 1000×800 view to (-50, -25) and
     * (450, 375).
     */
    private void updateViewRect() {// cập nhật lại toàn bộ bounds
        float[] pts = new float[] {
                0f, 0f,
                viewWidth, viewHeight
        };
        getInvertMatrix();
        inverseMatrix.mapPoints(pts);
        viewRect.set(pts[0], pts[1], pts[2], pts[3]);

    }

    /**
     Desc: default zoom to entire graphics
     */

    public void updateMatrix(){
        // Rebuilds viewMatrix so that viewRect fills the view: translate its top-left to the
        // origin, then scale uniformly by the smaller fit ratio. Fed from updateViewRect it
        // reproduces the current transform. With the rect above, scale is min(800/400, 1000/500) =
        // 2 and the translation is (50, 25)×2 = (100, 50). On the first draw viewRect is the whole
        // view, so the result is identity.
        float wView = viewRect.width();
        float hView = viewRect.height();
        float scale = Math.min(viewHeight / hView, viewWidth / wView);
        viewMatrix = new Matrix();
        if (scale != 0) {
            viewMatrix.postTranslate(-viewRect.left, -viewRect.top);
            viewMatrix.postScale(scale, scale);
        }
        getInvertMatrix();
    }

    /**
     * Takes the current View size and makes the visible canvas rect the whole view. It runs only
     * on the first non-fit draw.
     */
    private void updateBounds(){
        viewWidth = getWidth();
        viewHeight = getHeight();
        viewRect = new RectF(0, 0, viewWidth, viewHeight);
    }

    /**
     * Stroke scale follows screen density while text scale stays 1. Both are set before
     * createPaints builds the paints.
     */
    private void init(AttributeSet attrs) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        drawingType = AppPreferences.getDrawingType();
        density = getDensity();
        PaintPresets.setStrokeScale(density);
        PaintPresets.setTextScale(1f);
        createPaints();
    }

    /**
     * Pixels per density-independent pixel from the display metrics. setUcs multiplies viewPadding
     * by it.
     */
    private float getDensity(){
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Fit drawings rebuild everything on every draw and are drawn straight in view coordinates.
     * Other types draw under viewMatrix: the first draw reads the view size and sets it to
     * identity. Each draw then sets it on the canvas, and updateViewRect and updateMatrix refresh
     * the inverse that touch handling uses.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //reset active
        resetActive(drawingType);

        // refreshModel here also recomputes the fit from the current view size, since types 3 and
        // 4 never mark ucs as initialised.
        if(drawingType == 3 || drawingType == 4){
            refreshModel();
            drawAll(canvas);
        } else {
            if(needsReset){
                updateBounds();
                updateMatrix(); //inverseMatrix
            }

            canvas.save();

            // The matrix is set before updateViewRect and updateMatrix run, so this frame draws
            // with the pan and zoom as they stood.
            if(viewMatrix != null){
                canvas.setMatrix(viewMatrix);
                updateViewRect();
                updateMatrix();
            }

            if(model != null)
                drawAll(canvas);
            canvas.restore();
            // Cleared after the first non-fit draw. Nothing in this class sets it again.
            needsReset = false;
        }

    }


    /**
     * Paint order decides what covers what. The design view draws grid lines and their dims, then
     * inner sashes, griders and frames, then outer sashes. After those come layout dims, fs dims,
     * section lines and the highlight last. Production draws only the tab chosen by prodMode. Fit
     * drawings draw griders, inner sashes, frames and outer sashes.
     */
    private void drawAll(Canvas canvas){
        //design door
        if(drawingType == 0 || drawingType == 1){//design
            if(showFrames)
                drawList(canvas, gridGraphicsH);
            if (showDimensions)
                drawList(canvas, dimGraphics);
            if(showLayouts)
                drawList(canvas, innerSashGraphics);
            if(showGrids){
                drawList(canvas, gridFrameGraphics);
                drawList(canvas, frameGraphics);
            }

            if(showLayouts)
                drawList(canvas, sashFrameGraphics);
            if(showDivDims)
                drawList(canvas, layoutGraphics);

            if (showFs)
                drawList(canvas, fsGraphics);

            if(showSections)
                drawList(canvas, sectionGraphics);

            // Skipped during a section drag. Drawing the highlight is what arms release handling
            // through dragChanged.
            if (hitBounds != null && !gridDragging){
                drawSelection(canvas, hitBounds);
            }
        }

        // Each prodMode case draws its own lists, so switching tabs needs only setProdMode's
        // redraw.
        if(drawingType == 2){//prod
            switch(prodMode){
                case 0:
                    drawList(canvas, frameGraphics);
                    drawList(canvas, layoutGraphics);
                    break;
                case 1:
                    drawList(canvas, archGraphics);
                    break;
                case 2:
                    drawList(canvas, sashGraphics);
                    drawList(canvas, sashDimGraphics);
                    break;
                case 3:
                    drawList(canvas, sashLabelGraphics);
                    break;
                case 4:
                    drawList(canvas, archPlateGraphics);
                    break;
                case 5:
                    drawList(canvas, gridFrameGraphics);
                    break;
                default:
                    break;
            }
        }

        // Fit drawings have no dimensions, layouts or highlight; only the construction layers are
        // drawn.
        if(drawingType == 3 || drawingType == 4){
            drawList(canvas, gridFrameGraphics);
            drawList(canvas, innerSashGraphics);
            drawList(canvas, frameGraphics);
            drawList(canvas, sashFrameGraphics);
        }

    }


    /**
     * Besides outlining the hit zone, this marks dragChanged, which every ACTION_UP branch
     * requires before it acts.
     */
    private void drawSelection(Canvas canvas, RectF bound){
        canvas.drawRect(bound, selectionPaint);
        dragChanged = true;
    }

    /**
     * Draws in list order, so list position is z-order.
     */
    private void drawList(Canvas canvas, ArrayList<Label> list) {
        for (Label obj : list) {
            drawGraphic(canvas, obj);
        }
    }

    /**
     * Label type 1 draws its path, and again with borderPaint when hidden is set. Type 2 draws a
     * rounded rect with offset as both corner radii. Type 3 draws text along its path when there
     * is one, else at its anchor. Null labels and other types draw nothing.
     */
    private void drawGraphic(Canvas canvas, Label obj) {
        if (obj == null) return;

        switch (obj.type){
            case 1: //path
                canvas.drawPath(obj.path, obj.paint);
                if(obj.hidden)
                    canvas.drawPath(obj.path, obj.borderPaint);
                break;
            case 2: //rounded rect
                RectF rect = obj.bounds;
                float offset = obj.offset;
                canvas.drawRoundRect(rect, offset, offset, obj.paint);
                break;
            case 3: //text
                Path p = obj.path;
                if(p != null){
                    canvas.drawTextOnPath(obj.caption, p, 0f, 0f, obj.paint);
                } else {
                    canvas.drawText(obj.caption, obj.anchor.x, obj.anchor.y, obj.paint);
                }
                break;
            default:
                break;
        }

    }

}
