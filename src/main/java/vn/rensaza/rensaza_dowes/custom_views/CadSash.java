/*
 * Renders an editable door or window sash from a `Sash` model and turns touches into pan, pinch
 * zoom, selection and splitting of its layout cells. `setModel` and the option setters call
 * `rebuild`, which recreates the model, walks the `LayoutRef` tree and fills five separate `Label`
 * lists. `onDraw` paints those lists in a fixed order under `baseMatrix`. Touch handling maps
 * screen points back through `inverseMatrix` into the same space to hit-test dimension anchors and
 * cell zones. On release it either reports the hit to the `TouchListener` or splits the cell.
 * `resizeLayout` moves a child's edges and its siblings' edges inside the parent, then rebuilds.
 */
package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.content.res.Resources;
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

import drawing.DrawContext;
import drawing.Label;
import drawing.LabelStyle;
import drawing.PaintPresets;
import drawing.Point2D;
import drawing.TextLabel;
import drawing.Zone;

import app.door.layout.DoorSpecs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.graphics.Frame;
import vn.rensaza.rensaza_dowes.graphics.LayoutRef;
import vn.rensaza.rensaza_dowes.graphics.Plate;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.SashCell;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Custom view that owns the drawing state for one `Sash` model; the shared lists and hit fields
 * below are rewritten by `rebuild` and by touch handling.
 */
public class CadSash extends View {
	// event
	public interface TouchListener {
		/**
		 * Called on finger release after a dimension anchor was hit and its highlight was drawn.
		 */
		public void onDimSelected(TextLabel dim);

		/**
		 * Called on release in select mode 0 with the id of the cell zone that was hit.
		 */
		public void onDivSelected(String id);
	}

	public interface UpdateListener {
	}

	// end event

	private final static int GRADIENT_EDGE_COLOR = Color.rgb(168, 228, 255);
	/**
	 * Together with the edge colour and white, forms the five-stop diagonal gradient built in
	 * `applyGradient`.
	 */
	private final static int GRADIENT_MID_COLOR = Color.rgb(208, 239, 253);
	private final static int TEXT_COLOR = PaintPresets.colorGrayText;
	private final static int FILL_COLOR = Color.rgb(223, 223, 223);

	// properties
	private Context context;
	/**
	 * Stored by `setOnUpdateListener` but never called anywhere in this class.
	 */
	private UpdateListener updateListener;
	private TouchListener touchListener;
	private Sash model;
	private SashCell selectedCell;
	private LayoutRef selectedLayout;
	private SeriesConfig seriesConfig;
	/**
	 * 0 means a tapped cell is reported through `onDivSelected`; 1 means it is split along
	 * `divMode`.
	 */
	private int selectMode = 0;
	private float density;
	private int viewWidth = 0, viewHeight = 0, ucsWidth = 0, ucsHeight = 0;
	/**
	 * Model units per drawing unit: with 2.0, a model 2000 wide gives a `ucsWidth` of 1000.
	 */
	private float ucsUnit = 2.0f;
	/**
	 * Lets `onDraw` set up the size and matrix only on its first call.
	 */
	private boolean firstDraw = true;
	/**
	 * Once true, `setUcs` is not run again, so the drawing origin stays where the first `rebuild`
	 * put it.
	 */
	private boolean ucsReady = false;
	private DrawContext ucs;
	private Paint rectPaint, highlightPaint, materialPaint;

	// zoom - pan - matrix
	private RectF contentRect;
	/**
	 * Per-event factor from the pinch detector; it is applied to `baseMatrix` and not accumulated
	 * here.
	 */
	private float scaleFactor = 1.0f;
	/**
	 * `baseMatrix` maps drawing space to screen; `inverseMatrix` maps touch points back for hit
	 * testing.
	 */
	private Matrix baseMatrix, inverseMatrix;
	/**
	 * Pivot for pinch scaling, refreshed on every touch event by `updateFocus`.
	 */
	private Point2D focusPoint;
	private ScaleGestureDetector scaleDetector;

	// touch
	private RectF hitRect;
	/**
	 * `hitZoneId` names a dimension anchor found by `hitPlate`; `hitDivId` names a cell zone found
	 * by `hitZone`. `ACTION_UP` reads both.
	 */
	private String hitZoneId, hitDivId;
	private TextLabel hitDim;
	private float lastTouchX, lastTouchY, touchX, touchY;
	/**
	 * -1 while no finger is tracked; panning reads coordinates of this pointer only.
	 */
	private int activePointerId = -1;
	/**
	 * Split axis, "v" or "h"; it must be non-null for a split to run in select mode 1.
	 */
	private String divMode = null;

	/**
	 * Every `LayoutRef` in the tree in depth-first order, rebuilt by `buildGraphics`. Lookups by
	 * id search this list.
	 */
	private ArrayList<LayoutRef> layoutRefs;
	/**
	 * Editable layout dimensions, kept so `findDim` can turn a hit anchor name back into its
	 * label.
	 */
	private ArrayList<TextLabel> dimList;
	/**
	 * `zoneList` holds leaf-cell zones used by `hitZone`; `leafZones` holds dimension anchor
	 * regions used by `hitPlate`.
	 */
	private ArrayList<Zone> zoneList, leafZones;

	/**
	 * Set when a highlight is drawn; `ACTION_UP` only fires callbacks while it is true, so a tap
	 * counts after the highlight has been painted.
	 */
	private boolean dirty;
	/**
	 * Drawables grouped by kind so each group can be shown or hidden and drawn in a fixed order.
	 */
	private ArrayList<Label> frameGraphics;
	private ArrayList<Label> divGraphics;
	private ArrayList<Label> plateGraphics;
	private ArrayList<Label> dimGraphics;
	private ArrayList<Label> lineGraphics;

	/**
	 * Toggles the plate graphics and also whether cell zones can be hit.
	 */
	private boolean showPlates = true;
	private boolean showSubFrames = true;
	private boolean showOuterFrames = true;
	private boolean showDims = true;
	/**
	 * Toggles the layout dimensions and whether their anchors can be hit.
	 */
	private boolean divDimVisible = true; // division dims

	/**
	 * Only creates empty containers; nothing is drawn until a model is set.
	 */
	public CadSash(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.layoutRefs = new ArrayList<LayoutRef>();
		this.dimList = new ArrayList<TextLabel>();
		this.zoneList = new ArrayList<Zone>();
		this.leafZones = new ArrayList<Zone>();

		contentRect = new RectF();
		dirty = false;
		hitZoneId = null;

		frameGraphics = new ArrayList<Label>();
		divGraphics = new ArrayList<Label>();
		plateGraphics = new ArrayList<Label>();
		dimGraphics = new ArrayList<Label>();
		lineGraphics = new ArrayList<Label>();
		// initialize view with attributes
		init(attrs);
	}

	// ============ private rebuild/update====================
	private void rebuild() {
		// With no model nothing is rebuilt, so the option setters are harmless before `setModel`.
		if (model != null) {
			// Looked up again on every rebuild because frame styles, dims and split rules read it.
			seriesConfig = ThisApp.findSeriesConfig(model.series);
			// The drawing context is built from the view size at the first rebuild only; later
			// rebuilds reuse it.
			if (!ucsReady) {
				setUcs(density);
			}
			// The model must be recreated in drawing coordinates before the highlight, graphics
			// and dims read its geometry.
			model.create(ucs);
			highlightZone();
			buildGraphics();
			buildDims();

		}
	}

	/**
	 * Depth-first: a parent is created and registered before its children, so `layoutRefs` lists
	 * parents first.
	 */
	private void buildLayout(LayoutRef lR) {
		lR.dims = LayoutRef.createDims(ucs, lR);
		addLayoutRef(lR);
		if(lR.ch.size() > 0){
			for(LayoutRef child : lR.ch){
				buildLayout(child);
			}
		}
	}

	/**
	 * Drops the first zone whose name matches the layout's zone; nothing happens if there is no
	 * zone or no match.
	 */
	private void removeZone(LayoutRef layout) {
		Zone zone = layout.zone;
		if (zone != null) {
			int index = -1;
			for (int i = 0; i < zoneList.size(); i++) {
				if (zoneList.get(i).name.equals(zone.name)) {
					index = i;
					break;
				}
			}
			if(index >= 0){
				zoneList.remove(index);
			}
		}
	}
	/**
	 * Later groups paint over earlier ones: dims at the bottom, then plates, outer frames,
	 * sub-frames, layout dims, and the touch highlight on top.
	 */
	private void drawAll(Canvas canvas){
		if (showDims) {
			drawGraphics(canvas, dimGraphics);
		}
		if (showPlates) {
			drawGraphics(canvas, plateGraphics);
		}
		if (showOuterFrames) {
			drawGraphics(canvas, frameGraphics);
		}
		if (showSubFrames) {
			drawGraphics(canvas, divGraphics);
		}
		if (divDimVisible) {
			drawGraphics(canvas, lineGraphics);
		}
		if (hitRect != null) {
			drawHighlight(canvas, hitRect);
		}
	}
	/**
	 * Null entries are skipped, since frames may add a null graphic or label.
	 */
	private void drawGraphics(Canvas canvas, ArrayList<Label> gList) {
		for (Label graphic : gList) {
			if (graphic != null) {
				drawGraphic(canvas, graphic);
			}
		}
	}

	/**
	 * Types other than 1, 2 and 3 are silently not drawn.
	 */
	private void drawGraphic(Canvas canvas, Label graphic) {
		switch (graphic.type) {
			// A path makes the caption follow it; otherwise the caption is drawn at its anchor
			// point.
			case 3:
				// text
				if (graphic.path != null) {
					Path path = graphic.path;
					canvas.drawTextOnPath(graphic.caption, path, 0, 0, graphic.paint);
				} else {
					canvas.drawText(graphic.caption, graphic.anchor.x, graphic.anchor.y, graphic.paint);
				}
				break;
			// `offset` serves as both corner radii.
			case 2:
				// round rect
				canvas.drawRoundRect(graphic.bounds, graphic.offset, graphic.offset, graphic.paint);
				break;
			// The fill is drawn first; hidden plates get a second pass with `borderPaint` on the
			// same path.
			case 1:
				// plate
				canvas.drawPath(graphic.path, graphic.paint);
			
				// plate covered
				if (graphic.hidden) {
					canvas.drawPath(graphic.path, graphic.borderPaint);
				}
				break;
			
		}
	}

	/**
	 * Moves one edge by `move` and recomputes its fraction of the parent range. For example,
	 * l=300, move=50, min=0, rng=1000 gives l=350 and l_=0.35.
	 */
	private void moveEdge(LayoutRef lR, String axis, float move, float min, float rng) {
		if (axis.equals("l")) {
			lR.l += move;
			lR.l_ = (lR.l - min) / rng;
		}
		if (axis.equals("r")) {
			lR.r += move;
			lR.r_ = (lR.r - min) / rng;
		}
		if (axis.equals("b")) {
			lR.b += move;
			lR.b_ = (lR.b - min) / rng;
		}
		if (axis.equals("t")) {
			lR.t += move;
			lR.t_ = (lR.t - min) / rng;
		}
	}

	/**
	 * The shader runs along the rectangle's diagonal from top-left to bottom-right.
	 */
	private void applyGradient(RectF rect, Paint p) {
		Point2D tl = new Point2D(rect.left, rect.top);
		Point2D br = new Point2D(rect.right, rect.bottom);
		int[] colors = { GRADIENT_EDGE_COLOR, GRADIENT_MID_COLOR, Color.WHITE, GRADIENT_MID_COLOR, GRADIENT_EDGE_COLOR };
		// White sits at the middle of the diagonal, between two mid-colour stops; edge colour is
		// at both ends.
		float[] positions = { 0f, 0.4f, 0.5f, 0.6f, 1f };
		// MIRROR tiling only matters for points beyond the diagonal's ends, such as the far
		// corners.
		LinearGradient ln = new LinearGradient(tl.x, tl.y, br.x, br.y, colors, positions, Shader.TileMode.MIRROR);
		p.setShader(ln);
	}

	// ============= private methods =============
	private void highlightZone() {
		// The model zone's bounds drive the gradient; `highlightPaint` is later assigned to plates
		// of type 0.
		Zone zone = model.zone;
		if (zone != null) {
			applyGradient(zone.bounds, highlightPaint);
		}
	}

	/**
	 * Shown when a requested size would leave a cell under 150 units.
	 */
	private void showSizeError() {
		Resources src = context.getResources();
		Toast.makeText(context, src.getString(R.string.kich_thuoc_khong_phu_hop), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rebuilds only the outer dimensions; layout dimensions are made in `addLayoutRef`.
	 */
	private void buildDims() {
		dimGraphics.clear();
		// Only in this case are all four sides dimensioned and given sub-texts; otherwise just
		// left and bottom.
		boolean cut45_1 = seriesConfig.ctq == 1 && (model.doorType == 410 || model.doorType == 411);
		
		LabelStyle style = new LabelStyle(3, 1.0f);

		// Dimension lines sit 200 model units outside the model edges.
		float xDist = 200.0f;
		float yDist = 200.0f;
		float left = model.l - xDist;
		float right = model.r + xDist;
		float bottom = model.b - yDist;
		float top = model.t + yDist;

		Point2D lb = new Point2D(model.l, model.b);
		Point2D lt = new Point2D(model.l, model.t);
		Point2D rb = new Point2D(model.r, model.b);
		Point2D rt = new Point2D(model.r, model.t);

	
		// left vertical dim
		TextLabel dim_vl = new TextLabel("dim_vl", 0, "l", style, lb, lt, left);
		// The sub-text holds the absolute difference of the model's two left values to one
		// decimal, e.g. |1205.3 - 1200| gives 5.3.
		dim_vl.hideBound = true;
		if (cut45_1) {
			dim_vl.hasSub = true;
			dim_vl.subText = "(cắt " + Util.formatNumber(Math.abs(model.lTop -  model.lBottom),1) + ")";
		}
		dim_vl.layout(ucs);
		ArrayList<Label> dim_vl_gs = dim_vl.drawables;
		if (dim_vl_gs != null) {
			dimGraphics.addAll(dim_vl_gs);
		}

		// bottom horizontal dim
		TextLabel dim_hb = new TextLabel("dim_hb", 0, "b", style, lb, rb, bottom);
		dim_hb.hideBound = true;
		if (cut45_1) {
			dim_hb.hasSub = true;
			dim_hb.subText = "(cắt " + Util.formatNumber(Math.abs(model.bRight -  model.bLeft),1) + ")";
		}
		dim_hb.layout(ucs);
		ArrayList<Label> dim_hb_gs = dim_hb.drawables;
		if (dim_hb_gs != null) {
			dimGraphics.addAll(dim_hb_gs);
		}

		// Right and top dims exist only in the four-sided case.
		if (cut45_1) {
			// right vertical dim
			TextLabel dim_vr = new TextLabel("dim_vr", 0, "r", style, rb, rt, right);
			dim_vr.hideBound = true;
			dim_vr.hasSub = true;
			dim_vr.subText = "(cắt " + Util.formatNumber(Math.abs(model.rTop -  model.rBottom),1) + ")";
			dim_vr.layout(ucs);
			ArrayList<Label> dim_vr_gs = dim_vr.drawables;
			if (dim_vr_gs != null) {
				dimGraphics.addAll(dim_vr_gs);
			}
		}

		if (cut45_1) {
			// top horizontal dim
			TextLabel dim_ht = new TextLabel("dim_ht", 0, "t", style, lt, rt, top);
			dim_ht.hideBound = true;
			dim_ht.hasSub = true;
			dim_ht.subText = "(cắt " + Util.formatNumber(Math.abs(model.tRight -  model.tLeft),1) + ")";
			dim_ht.layout(ucs);
			ArrayList<Label> dim_ht_gs = dim_ht.drawables;
			if (dim_ht_gs != null) {
				dimGraphics.addAll(dim_ht_gs);
			}
		}
	}

	/**
	 * Each list is cleared before refilling, so repeated rebuilds do not duplicate drawables.
	 */
	private void buildGraphics() {
		frameGraphics.clear();
		divGraphics.clear();
		plateGraphics.clear();
		lineGraphics.clear();
		layoutRefs.clear();
		dimList.clear();
		zoneList.clear();
		leafZones.clear();
		// Walking the tree refills `layoutRefs`, `zoneList`, `dimList`, `leafZones` and
		// `lineGraphics`.
		buildLayout(model.layout);
		
		// rename frames
		if (seriesConfig.ctq == 1 && (model.doorType == 410 || model.doorType == 411)) {
			// Sets side captions and recreates the outer frames, so it must run before their
			// graphics are collected below.
			labelFrames(ucs, model);
		}

		// add items
		Frame frL = model.frL;
		// Each present outer frame adds its body and its label, which may be null and is skipped
		// when drawn.
		Frame frR = model.frR;
		Frame frB = model.frB;
		Frame frT = model.frT;

		if (frL != null) {
			applyFrameStyle(frL);
			frameGraphics.add(frL.graphic);
			frameGraphics.add(frL.graphicLabel);
		}
		if (frR != null) {
			applyFrameStyle(frR);
			frameGraphics.add(frR.graphic);
			frameGraphics.add(frR.graphicLabel);
		}
		if (frB != null) {
			applyFrameStyle(frB);
			frameGraphics.add(frB.graphic);
			frameGraphics.add(frB.graphicLabel);
		}
		if (frT != null) {
			applyFrameStyle(frT);
			frameGraphics.add(frT.graphic);
			frameGraphics.add(frT.graphicLabel);
		}
		// sub frames
		if (model.uB) {
			// Mullion frames go into the outer frame group whether or not `uB` is set; only the
			// branch taken differs.
			for (Frame frame : model.frMs) {
				if (frame != null) {
					applyFrameStyle(frame);
					frameGraphics.add(frame.graphic);
				}
			}
		}
		// add div
		for (SashCell cell : model.sashcells) {
			// Plate drawables go to the plate group; plates of type 0 are repainted with the
			// gradient highlight paint.
			Plate pl = cell.pl;
			if (pl != null) {
				ArrayList<Label> plg = pl.graphics;
				for (Label g : plg) {
					// The same paint is set on every drawable of a type-0 plate.
					if (pl.type == 0) {
						g.paint = highlightPaint;
					}
				}
				plateGraphics.addAll(plg);
			}
			// Only cells with `plt` 3 add their `frLVs` frames.
			if (cell.plt == 3) {
				for (Frame frame : cell.frLVs) {
					if (frame != null) {
						applyFrameStyle(frame);
						divGraphics.add(frame.graphic);
					}
				}
			}
			// Added in list order, so later frames draw over earlier ones; with `bct` 1 the left
			// and right frames end up on top.
			List<Frame> frames = new ArrayList(Arrays.asList(cell.frL, cell.frR, cell.frB, cell.frT));
			if (cell.bct == 1) {
				frames = new ArrayList(Arrays.asList(cell.frB, cell.frT, cell.frL, cell.frR));
			}
			for (Frame frame : frames) {
				if (frame != null) {
					applyFrameStyle(frame);
					divGraphics.add(frame.graphic);
				}
			}
		}

		if (!model.uB) {
			for (Frame frame : model.frMs) {
				if (frame != null) {
					applyFrameStyle(frame);
					frameGraphics.add(frame.graphic);
				}
			}
		}
	}

	// division
	private void addLayoutRef(LayoutRef lR) {
		// Created before registering so its zone and dims reflect the current geometry.
		lR.create(ucs);
		layoutRefs.add(lR);
		// Only leaves add hittable zones; a parent's area is reached through its children.
		if(lR.ch.isEmpty()){
			zoneList.add(lR.zone);
		}
		
		// Each dim gets the layout style, and its anchor region becomes a hit target in
		// `leafZones`.
		for (TextLabel dim : lR.dims) {
			dim.style = new LabelStyle(4, 1.0f);
			dim.layout(ucs);
			Zone aZ = dim.anchorRegion;
			leafZones.add(aZ);
			dimList.add(dim);
			lineGraphics.addAll(dim.drawables);
		}
	}

	/**
	 * Pixels per density-independent pixel, e.g. 3.0 on a high-density screen.
	 */
	private float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Copies first, so `baseMatrix` is untouched when the copy is inverted in place.
	 */
	private void getInvertMatrix() {
		inverseMatrix = new Matrix(baseMatrix);
		inverseMatrix.invert(inverseMatrix);
	}

	/**
	 * Maps the view's corners back through the inverse to find which drawing-space rectangle is on
	 * screen.
	 */
	private void updateVisibleRect() {
		float[] visibleCorners = new float[] { 0, 0, viewWidth, viewHeight };
		getInvertMatrix();
		inverseMatrix.mapPoints(visibleCorners);
		contentRect.set(visibleCorners[0], visibleCorners[1], visibleCorners[2], visibleCorners[3]);
	}

	/**
	 * Only series with `vat_lieu` 1 switch frame bodies to the material paint; others keep the
	 * frame's own paint.
	 */
	private void applyFrameStyle(Frame frame) {
		if (seriesConfig.vat_lieu == 1) {
			if (frame.graphic != null) {
				frame.graphic.paint = materialPaint;
			}
		}
	}

	/**
	 * Dimension anchors are tested before cell zones, so an anchor over a cell wins.
	 */
	private boolean hitTest(float x, float y) {
		boolean hit = hitPlate(x, y);
		if (!hit) {
			hit = hitZone(x, y);
		}else{
			// Resolves the anchor name to its label for the `onDimSelected` callback on release.
			hitDim = findDim(hitZoneId);
		}
		return hit;
	}

	/**
	 * Returns the first leaf zone containing the point and records its name and bounds for
	 * highlighting.
	 */
	private boolean hitZone(float x, float y) {
		if (!showPlates) {
			return false;
		}
		for (Zone zone : zoneList) {
			RectF bounds = zone.bounds;
			if (bounds != null) {
				if (bounds.contains(x, y)) {
					hitDivId = zone.name;
					hitRect = bounds;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses `leafZones`, which holds dimension anchor regions despite the name; null zones or
	 * bounds are skipped.
	 */
	private boolean hitPlate(float x, float y) {
		if (!divDimVisible) {
			return false;
		}
		for (Zone zone : leafZones) {
			if (zone != null) {
				RectF bounds = zone.bounds;
				if (bounds != null) {
					if (bounds.contains(x, y)) {
						hitZoneId = zone.name;
						hitRect = bounds;
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Finds the parent by `pId`; with several matches the last one wins, and for the root it stays
	 * null.
	 */
	private void splitLayout(String axis, LayoutRef rootRef, float division){
		LayoutRef parent = null;
		for(LayoutRef lR : layoutRefs){
			if(lR.id.equals(rootRef.pId)){
				parent = lR;
			}
		}
		boolean result = false;
		
		// "v" stacks the cell vertically at a fraction of its height. For example, b=0, t=1200 and
		// a division of 300 give a ratio of 0.25.
		if (axis.equals("v")) {
			float ratio = (division - rootRef.b) / (rootRef.t - rootRef.b);
			result = LayoutRef.stackV(rootRef, parent, ratio);
		} else if (axis.equals("h")) {
			float ratio = (division - rootRef.l) / (rootRef.r - rootRef.l);
			result = LayoutRef.stackH(rootRef, parent, ratio);
		}
		// On success the full view is rebuilt; otherwise the user gets a toast.
		if (result) {
			// Once the cell has children, its old zone is removed from the hit list.
			if (rootRef.ch.size() > 0) {
				removeZone(rootRef);
			}
			rebuild();
			invalidate();
		} else {
			Resources src = context.getResources();
			Toast.makeText(context, src.getString(R.string.khong_the_chia_nho_hon), Toast.LENGTH_SHORT).show();
		}
	}
	  
	/**
	 * `x` and `y` are in drawing space, taken from the transformed down event.
	 */
	private void splitAt(float x, float y) {
		findSelectedCell(hitDivId);
		if (selectedCell != null) {
			findLayoutInTree(model.layout, hitDivId);
			// The divider check is done after the cell lookup, so an unknown cell id skips it and
			// shows no message.
			if (!DoorSpecs.isDividerEnabled(seriesConfig, model.doorType, model.openType)) {
				Resources src = context.getResources();
				Toast.makeText(context, src.getString(R.string.khong_the_chia_do), Toast.LENGTH_SHORT).show();
				return;
			}
			// Screen-space bounds of the target cell, used to turn the touch point into a model
			// coordinate.
			RectF border = selectedLayout.zone.bounds;
			if (divMode.equals("v")) {
				// The screen y grows downward while model b is below t, so the fraction is
				// measured up from the bottom. For example, bottom=500, height=400, y=400 gives
				// r=0.25, and with b=0, t=1200 a division at 300.
				float r = (border.bottom - y) / (border.height());
				float division = selectedLayout.b + r * (selectedLayout.t - selectedLayout.b);
				// A division exactly on an edge would create an empty cell, so it is ignored.
				if (division > selectedLayout.b && division < selectedLayout.t) {
					splitLayout(divMode, selectedLayout, division);
				}
			} else if (divMode.equals("h")) {
				// Horizontal works the same from the left edge, without the flip.
				float r = (x - border.left) / (border.width());
				float division = selectedLayout.l + r * (selectedLayout.r - selectedLayout.l);
				if (division > selectedLayout.l && division < selectedLayout.r) {
					splitLayout(divMode, selectedLayout, division);
				}
			}
		}
	}

	/**
	 * Returns the first label whose name matches, or null; `id` can be null, which never matches.
	 */
	private TextLabel findDim(String id){
		for(TextLabel ds : dimList){
			if(ds.name.equals(id)){
				return ds;
			}
		}
		return null;
	}
	
	/**
	 * Returns -1 when no child has the id.
	 */
	private int indexOfLayout(ArrayList<LayoutRef> list, String id) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Linear search over the flattened list; null when absent.
	 */
	private LayoutRef findLayout(String id) {
		for (LayoutRef ref : layoutRefs) {
			if (ref.id.equals(id)) {
				return ref;
			}
		}
		return null;
	}

	/**
	 * Searches the whole tree and keeps the last match. If nothing matches, `selectedLayout` keeps
	 * its previous value.
	 */
	private void findLayoutInTree(LayoutRef lR, String id) {
		if (lR.id.equals(id)) {
			selectedLayout = lR;
		} else {
			for(LayoutRef lv : lR.ch){
				findLayoutInTree(lv, id);
			}
		}
	}

	/**
	 * Like the tree search, it keeps the last match and leaves `selectedCell` unchanged when none
	 * is found.
	 */
	private void findSelectedCell(String targetId) {
		if (targetId == null) {
			return;
		}
		for (SashCell cell : model.sashcells) {
			if (cell.id.equals(targetId)) {
				selectedCell = cell;
			}
		}
	}

	/**
	 * The `density` argument is not read here.
	 */
	private void setUcs(float density) {
		if (viewWidth == 0) {
			viewWidth = getWidth();
		}
		if (viewHeight == 0) {
			viewHeight = getHeight();
		}
		// The model size is converted to drawing units, so 2400 model units become 1200.
		ucsWidth = Math.round(model.width() / ucsUnit);
		ucsHeight = Math.round(model.height() / ucsUnit);

		float l = model.l / ucsUnit;
		float b = model.b / ucsUnit;
		// Horizontal offset that centres the model. For example, view 1080, l=0, ucsWidth 1000
		// gives 540 - 500 = 40.
		float h_move = (viewWidth * 0.5f) - (l + ucsWidth * 0.5f);
		// Adds rather than subtracts because model y points upward; the offset places the model's
		// vertical centre at the view's middle.
		float v_move = (viewHeight * 0.5f) + (b + ucsHeight * 0.5f);
		ucs = new DrawContext(h_move, v_move, ucsUnit);
		ucsReady = true;
	}

	/**
	 * Two or more pointers pivot on the midpoint of the first two, e.g. (100,200) and (300,400)
	 * give (200,300); otherwise the view centre is used.
	 */
	private void updateFocus(MotionEvent ev) {
		if (ev.getPointerCount() >= 2) {
			float x1 = ev.getX(0);
			float x2 = ev.getX(1);
			float y1 = ev.getY(0);
			float y2 = ev.getY(1);
			focusPoint = new Point2D((x1 + x2) * 0.5f, (y1 + y2) * 0.5f);
		} else {
			focusPoint = new Point2D(viewWidth * 0.5f, viewHeight * 0.5f);
		}
	}

	// ============= drawing methods ==============

	private void drawHighlight(Canvas canvas, RectF rect){
		// Drawn in the current canvas transform, so `rect` is in drawing coordinates.
		canvas.drawRect(rect, rectPaint);
		// Marks that the highlight really appeared; this arms the release callbacks.
		dirty = true;
	}
// ============= end drawing ====================

	private void init(AttributeSet attrs) {
		// The detector must exist before any touch event, since `onTouchEvent` feeds it first.
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		// scale factor according to screen density
		density = getDensity();
		// Stroke widths follow screen density, while text scale is fixed at 1.
		PaintPresets.setStrokeScale(density);
		PaintPresets.setTextScale(1);
		
		// paints
		createPaints();
	}

	/**
	 * Resets the visible rectangle to the whole view in pixels.
	 */
	private void updateSize() {
		viewWidth = getWidth();
		viewHeight = getHeight();
		contentRect = new RectF(0, 0, viewWidth, viewHeight);
	}
	
	/**
	 * Paint ids come from the shared presets.
	 */
	private void createPaints(){
		rectPaint = PaintPresets.createPaint(1000);
		highlightPaint = PaintPresets.createPaint(900);
		materialPaint = PaintPresets.createPaint(420);
	}
	
	/**
	 * Needs all four outer frames to be non-null. Bottom and top always get captions; the side
	 * captions depend on `openType`.
	 */
	private void labelFrames(DrawContext ctx, Sash mD) {
		Frame frL = mD.frL;
		Frame frR = mD.frR;
		Frame frB = mD.frB;
		Frame frT = mD.frT;
		frB.label = "Ngang dưới";
		frT.label = "Ngang trên";
		// For open types not listed here, the side frames keep their earlier labels but are still
		// marked to show them.
		if (mD.openType == 101 || mD.openType == 100) {
			frL.label = "Đứng bản lề";
			frR.label = "Đứng móc";
		}
		if (mD.openType == 111 || mD.openType == 110) {
			frL.label = "Đứng móc";
			frR.label = "Đứng bản lề";
		}
		if (mD.openType == 220) {
			frL.label = "Đứng móc";
			frR.label = "Đứng tay kéo";
		}
		if (mD.openType == 210) {
			frL.label = "Đứng tay kéo";
			frR.label = "Đứng móc";
		}
		frL.showLabel = true;
		frR.showLabel = true;
		frB.showLabel = true;
		frT.showLabel = true;
		// Recreated so the new captions become part of their graphics.
		frL.create(ctx);
		frR.create(ctx);
		frB.create(ctx);
		frT.create(ctx);
	}

	/**
	 * Moves both edges by the same amount, keeping the cell's size, then refreshes their fractions
	 * of the parent range.
	 */
	private void shiftLayout(LayoutRef lR, String direction, float move, float min, float rng) {
		if (direction.equals("h")) {
			lR.l += move;
			lR.r += move;
			lR.l_ = (lR.l - min) / rng;
			lR.r_ = (lR.r - min) / rng;
		}
		if (direction.equals("v")) {
			lR.t += move;
			lR.b += move;
			lR.t_ = (lR.t - min) / rng;
			lR.b_ = (lR.b - min) / rng;
		}
	}

	/**
	 * Applies each pinch step to the current matrix around `focusPoint`.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The detector reports the change since the last event, clamped to 0.1–5 per event.
			scaleFactor = detector.getScaleFactor();
			scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));

			// Needs `baseMatrix`, which `onDraw` creates on its first draw.
			baseMatrix.postScale(scaleFactor, scaleFactor, focusPoint.x, focusPoint.y);
			invalidate();
			return true;
		}
	}

	// ============ public methods ================

	// ------------ updating: update, set ----------------
	public void updateMatrix() {
		// Fits the visible rectangle to the view with one uniform scale. On the first draw the
		// rectangle equals the view, so the scale is 1 and the matrix is identity.
		float sx = viewHeight / contentRect.height();
		float sy = viewWidth / contentRect.width();
		float mScale = Math.min(sx, sy);
		baseMatrix = new Matrix();

		// A zero scale leaves the matrix as identity.
		if (mScale != 0) {
			baseMatrix.postTranslate(-contentRect.left, -contentRect.top);
			baseMatrix.postScale(mScale, mScale);
		}
		// Keeps the inverse in step so the next touch maps correctly.
		getInvertMatrix();
	}

	/**
	 * `newSize` is the wanted width or height in model units; it is compared with 150 units before
	 * anything moves.
	 */
	public void resizeLayout(String zoneId, float newSize) {
		LayoutRef lR = findLayout(zoneId);
		if (lR != null) {
			// Needs a registered parent with the stacking `st` of "h" or "v".
			LayoutRef parent = findLayout(lR.pId);
			int size = parent.ch.size();	
			float rng, min;
			// The child's position picks the branch: last, first, or in the middle.
			int index = indexOfLayout(parent.ch, lR.id);
			
			if (parent.st.equals("h")) {
				rng = parent.r - parent.l;
				min = parent.l;
				// A positive `move` grows the child. For example, a 1000-wide child set to 1200
				// gives move=200.
				float move = newSize - (lR.r - lR.l);
				// thanh cuoi
				if (index == size - 1) {
					// Growing the last child takes space from its left neighbour, which must keep
					// at least 150. A 400 neighbour with move 300 leaves 100 and is refused.
					if (move > 0) {
						LayoutRef lv_1 = parent.ch.get(size - 2);
						if (lv_1.r - lv_1.l - move < 150) {
							showSizeError();
							return;
						}
					} else {
						if (newSize < 150) {
							showSizeError();
							return;
						}
					}
					// lv
					moveEdge(lR, "l", -move, min, rng);
					// neighbor
					LayoutRef ngb = parent.ch.get(size - 2);
					if (ngb != null) {
						moveEdge(ngb, "r", -move, min, rng);
					}
				}
				// thanh dau
				else if (index == 0) {
					// Growing the first child takes room from the last child, so middle children
					// shift right by `move`.
					if (move > 0) {
						LayoutRef lv_2 = parent.ch.get(size - 1);
						if (lv_2.r - lv_2.l - move < 150) {
							showSizeError();
							return;
						}
					} else {
						if (newSize < 150) {
							showSizeError();
							return;
						}
					}
					// lv
					moveEdge(lR, "r", move, min, rng);
					// thanh giua
					if (size >= 3) {
						// Middle children keep their size and only shift.
						for (int i = 1; i < size - 1; i++) {
							LayoutRef ch_0 = parent.ch.get(i);
							if (ch_0 != null) {
								shiftLayout(ch_0, "h", move, min, rng);
							}
						}
					}
					// thanh cuoi
					LayoutRef ngb = parent.ch.get(size - 1);
					if (ngb != null) {
						moveEdge(ngb, "l", move, min, rng);
					}
				}
				// thanh giua
				else {
					// A middle child grows its right edge, the last child's left edge follows, and
					// the children between them shift.
					if (move > 0) {
						LayoutRef lv_2 = parent.ch.get(size - 1);
						if (lv_2.r - lv_2.l - move < 150) {
							showSizeError();
							return;
						}
					} else {
						if (newSize < 150) {
							showSizeError();
							return;
						}
					}
					// current
					LayoutRef cur = parent.ch.get(index);
					moveEdge(cur, "r", move, min, rng);
					// trailing
					LayoutRef ngb = parent.ch.get(size - 1);
					if (ngb != null) {
						moveEdge(ngb, "l", move, min, rng);
					}
					if(size > 3){
						for (int i = index + 1; i < size - 1; i++) {
							LayoutRef ch_4 = parent.ch.get(i);
							shiftLayout(ch_4, "h", move, min, rng);
						}
					}
				}
			}
			// Vertical stacking mirrors the horizontal rules with b and t, measured from the
			// parent's bottom.
			if (parent.st.equals("v")) {
				rng = parent.t - parent.b;
				min = parent.b;
				// Same sign rule: a positive move grows the child's height.
				float move = newSize - (lR.t - lR.b);
				// thanh cuoi
				if (index == size - 1) {
					// Growing the last child lowers its bottom, shifts middle children down and
					// lowers the first child's top.
					if (move > 0) {
						LayoutRef lv_1 = parent.ch.get(0);
						if (lv_1.t - lv_1.b - move < 150) {
							showSizeError();
							return;
						}
					} else {
						if (newSize < 150) {
							showSizeError();
							return;
						}
					}
					// lv
					moveEdge(lR, "b", -move, min, rng);
					// thanh giua
					if (size >= 3) {
						for (int i = 1; i < size - 1; i++) {
							LayoutRef ch_0 = parent.ch.get(i);
							if (ch_0 != null) {
								shiftLayout(ch_0, "v", -move, min, rng);
							}
						}
					}
					// thanh dau
					LayoutRef ngb = parent.ch.get(0);
					if (ngb != null) {
						moveEdge(ngb, "t", -move, min, rng);
					}
				}
				// thanh dau
				else if (index == 0) {
					// Growing the first child raises its top and the second child's bottom.
					if (move > 0) {
						LayoutRef lv_2 = parent.ch.get(1);
						if (lv_2.t - lv_2.b - move < 150) {
							showSizeError();
							return;
						}
					} else {
						if (newSize < 150) {
							showSizeError();
							return;
						}
					}
					// lv
					moveEdge(lR, "t", move, min, rng);
					// neighbor 1
					LayoutRef ngb = parent.ch.get(1);
					if (ngb != null) {
						moveEdge(ngb, "b", move, min, rng);
					}
				}
				// thanh giua
				else {
					// Growing a middle child lowers its bottom, lowers the first child's top and
					// shifts the children between them.
					if (move > 0) {
						LayoutRef lv_2 = parent.ch.get(0);
						if (lv_2.t - lv_2.b - move < 150) {
							showSizeError();
							return;
						}
					} else {
						if (newSize < 150) {
							showSizeError();
							return;
						}
					}
					// current
					LayoutRef cur = parent.ch.get(index);
					moveEdge(cur, "b", -move, min, rng);
					// first child
					LayoutRef tl_0 = parent.ch.get(0);
					if (tl_0 != null) {
						moveEdge(tl_0, "t", -move, min, rng);
					}
					// shift children between
					if(size > 3){
						for (int i = 1; i < index; i++) {
							LayoutRef ch_4 = parent.ch.get(i);
							shiftLayout(ch_4, "v", -move, min, rng);
						}
					}
				}
			}
			// update
			rebuild();
			// Rebuilding turns the new edges into graphics and zones before redrawing.
			invalidate();
		}
	}
	// ------------ Override methods ----------------

	@Override
	protected void onDraw(Canvas canvas) {
		// Runs `updateSize` and `updateMatrix` only on the first frame, when the view size is
		// known.
		super.onDraw(canvas);
		if (firstDraw) {
			updateSize();
			updateMatrix();
		}
		canvas.save();
		// Each frame folds pan and zoom back into a translate-and-scale matrix taken from the
		// rectangle now on screen.
		if (baseMatrix != null) {
			canvas.setMatrix(baseMatrix);
			updateVisibleRect();
			updateMatrix();
		}
		if (model != null) {
			drawAll(canvas);
		}

		canvas.restore();
		firstDraw = false;
	}

	/**
	 * Tracks raw screen coordinates for panning and drawing coordinates for hit testing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		boolean redraw = false;
		// The pinch pivot and detector must see every event before the action switch, including
		// the down event.
		updateFocus(ev);
		scaleDetector.onTouchEvent(ev);
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				redraw = true;
				// The first finger becomes the one that drives panning.
				activePointerId = ev.getPointerId(0);
				final float x = ev.getX();
				final float y = ev.getY();
				lastTouchX = x;
				lastTouchY = y;
				if (inverseMatrix != null) {
					// Transforms the event in place, so `getX`/`getY` after this return drawing
					// coordinates; the raw values were saved above.
					ev.transform(inverseMatrix);
					touchX = ev.getX();
					touchY = ev.getY();
				}

				// test collision here
				hitRect = null;
				// Clears the old highlight first; a new hit sets `hitRect` and redraws so
				// `drawHighlight` can arm `dirty`.
				if(hitTest(touchX, touchY)){
					invalidate();
				}
				performClick();
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				redraw = true;
				// Gets the index of the lifted pointer from the action bits.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// If the panning finger lifts, the other of the first two takes over so the
					// next move does not jump.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					lastTouchX = ev.getX(newPointerIndex);
					lastTouchY = ev.getY(newPointerIndex);
					activePointerId = ev.getPointerId(newPointerIndex);
				}
				break;
			}

			// panning
			case MotionEvent.ACTION_MOVE: {
				redraw = true;
				{
					// Uses the tracked pointer so a second finger does not disturb panning.
					final int pointerIndex = ev.findPointerIndex(activePointerId);
					final float x = ev.getX(pointerIndex);
					final float y = ev.getY(pointerIndex);
					// only move while no scale gesture is in progress
					if (!scaleDetector.isInProgress())
					{
						// Each move translates by the screen delta since the last event.
						float dx = x - lastTouchX;
						float dy = y - lastTouchY;
						baseMatrix.postTranslate(dx, dy);
						invalidate();
						// Movement over 5 dp per event, e.g. 15 px at density 3, clears the hit so
						// a drag does not count as a tap.
						float tolerance = 5.0f * density;
						if (Math.abs(dx) > tolerance || Math.abs(dy) > tolerance) {
							hitZoneId = null;
							hitDivId = null;
						}
					}
					lastTouchX = x;
					lastTouchY = y;
				}
				break;
			}

			// A cancelled gesture forgets the hit, so release fires nothing.
			case MotionEvent.ACTION_CANCEL: {
				redraw = true;
				activePointerId = -1;
				hitZoneId = null;
				hitDivId = null;
				break;
			}
			// `touchListener` is called directly here, so it needs to be set before a hit can be
			// released.
			case MotionEvent.ACTION_UP: {
				redraw = true;
				if (hitZoneId != null) {
					// Fires only after the highlight was drawn and then clears `dirty`, so one tap
					// gives at most one callback.
					if (dirty) {
						if (hitDim != null) {
							touchListener.onDimSelected(hitDim);
							hitDim = null;
						}
						dirty = false;
					}
				}
				
				if (hitDivId != null) {
					if (dirty) {
						// Mode 0 reports the cell; mode 1 with an axis set splits it at the
						// drawing-space down point.
						if (selectMode == 0 && hitDivId != null) {
							touchListener.onDivSelected(hitDivId);
						} else if (selectMode == 1 && divMode != null && hitDivId != null) {
							splitAt(touchX, touchY);
						}
						dirty = false;
					}
				}
				hitZoneId = null;
				hitDivId = null;
				hitRect = null;
				invalidate();
				activePointerId = -1;
				break;
			}
		}
		// `redraw` is true for every handled action, so the view keeps getting the gesture.
		return super.onTouchEvent(ev) || redraw;

	}

	/**
	 * Overridden so the click from `ACTION_DOWN` goes through the view's standard click handling.
	 */
	@Override
	public boolean performClick() {
		return super.performClick();
	}

	// option
	public void setDiv(String value) {
		// Read only on release in select mode 1; "v" and "h" are the axes `splitAt` handles.
		divMode = value;
	}
	/**
	 * Setting a model rebuilds at once; the first rebuild also fixes the drawing origin from the
	 * current view size.
	 */
	public void setModel(Sash value) {
		this.model = value;
		rebuild();
	}
	/**
	 * Takes this class's own `TouchListener`, not the platform touch listener type.
	 */
	public void setOnTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}
	public void setOnUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}
	/**
	 * Affects only what happens on release of a cell hit.
	 */
	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
	}
	/**
	 * Also decides whether dimension anchors can be hit, then rebuilds.
	 */
	public void setVsbDivDim(boolean value) {
		this.divDimVisible = value;
		rebuild();
	}

}
