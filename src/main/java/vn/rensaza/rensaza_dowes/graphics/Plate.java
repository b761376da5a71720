/*
 * Describes one rectangular infill with an id, a type, a code and absolute bounds. create turns it
 * into drawing Labels: a single filled rectangle for glass, or an outline plus evenly spaced joint
 * strips for horizontal and vertical panels. All rectangles pass through DrawContext.mapRect, and
 * each call replaces the previous graphics.
 */
package vn.rensaza.rensaza_dowes.graphics;

import android.graphics.RectF;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DrawContext;
import drawing.Label;
import drawing.PaintPresets;

import java.util.ArrayList;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class Plate {
	private static final String TAG = "GPlate";

	@Expose public String id;
	@Expose public int type;
	/**
	 * Default code, also used as the JSON fallback.
	 */
	@Expose public String code = "CL6";

	/**
	 * Spacing between panel joints. JOINT_WIDTH is the thickness of each joint strip, centred on
	 * its position.
	 */
	public static final float PANEL_WIDTH = 95;
	private static final float JOINT_WIDTH = 5;

	/**
	 * create handles GLASS, PANEL_HOR and PANEL_VER. LOUVER, or any other value, leaves graphics
	 * empty.
	 */
	public static final int GLASS = 0;
	public static final int PANEL_HOR = 1;
	public static final int PANEL_VER = 2;
	public static final int LOUVER = 3;

	@Expose public float t = 0;
	@Expose public float b = 0;
	@Expose public float l = 0;
	@Expose public float r = 0;
	/**
	 * Only recomputed by the panel builders, so these stay 0 for glass until a panel type is
	 * drawn.
	 */
	@Expose public float wPlate = 0;
	@Expose public float hPlate = 0;

	private float panelSpan = PANEL_WIDTH;
	private float gapPanel = JOINT_WIDTH;

	public ArrayList<drawing.Label> graphics = new ArrayList<>();

	public Plate(String id, int type, float l, float r, float b, float t) {
		this.id = id;
		this.type = type;

		this.t = t;
		this.b = b;
		this.l = l;
		this.r = r;
	}

	public Plate(JSONObject obj) {
		this.id = Util.getString(obj, "id", null);
		this.type = Util.getInt(obj, "type", Plate.GLASS);
		this.code = Util.getString(obj, "code", "CL6");

		this.l = Util.getFloat(obj, "l", 0f);
		this.r = Util.getFloat(obj, "r", 0f);
		this.b = Util.getFloat(obj, "b", 0f);
		this.t = Util.getFloat(obj, "t", 0f);
	}

	private Label createGlass(DrawContext dc) {
		RectF bound = new RectF(l, t, r, b);
		RectF rect = dc.mapRect(bound);

		return new Label(this.id, rect, 0f, PaintPresets.createPaint(900));
	}

	/**
	 * Example: height 300 gives n = ceil(300 / 95) = 4. The loop starts at 1, so joints sit at
	 * t-95, t-190 and t-285, each 5 tall, and none is drawn on the top edge.
	 */
	private ArrayList<Label> createPanelHor(DrawContext dc) {
		ArrayList<Label> res = new ArrayList<>();

		hPlate = this.t - this.b;
		wPlate = this.r - this.l;

		RectF bound = new RectF(l, t, r, b);
		RectF rect = dc.mapRect(bound);

		Label graphicPlate = new Label(this.id, rect, 0f, PaintPresets.createPaint(510));

		res.add(graphicPlate);

		int n = (int) Math.ceil(hPlate / panelSpan);
		for (int i = 1; i < n; i ++) {
			float verPos = this.t - i * panelSpan;
			bound = new RectF(l, verPos + gapPanel / 2,
				r, verPos - gapPanel / 2);
			rect = dc.mapRect(bound);

			graphicPlate = new Label(this.id, rect, 0f, PaintPresets.createPaint(500));
			res.add(graphicPlate);
		}

		return res;
	}

	private ArrayList<Label> createPanelVer(DrawContext dc) {
		ArrayList<Label> res = new ArrayList<>();

		hPlate = this.t - this.b;
		wPlate = this.r - this.l;

		RectF bound = new RectF(l, t, r, b);
		RectF rect = dc.mapRect(bound);

		Label graphicPlate = new Label(this.id, rect, 0f, PaintPresets.createPaint(510));

		res.add(graphicPlate);

		// Same scheme across the width, measured rightward from the left edge l.
		int n = (int) Math.ceil(wPlate / panelSpan);
		for (int i = 1; i < n; i ++) {
			float verPos = this.l + i * panelSpan;
			bound = new RectF(verPos - gapPanel / 2, t,
				verPos + gapPanel / 2, b);
			rect = dc.mapRect(bound);

			graphicPlate = new Label(this.id, rect, 0f, PaintPresets.createPaint(500));
			res.add(graphicPlate);
		}

		return res;
	}

	/**
	 * Starts a new list each time so repeated calls do not pile up labels.
	 */
	public void create(DrawContext dc) {
		this.graphics = new ArrayList<>();

		if (this.type == GLASS) {
			this.graphics.add(createGlass(dc));
		}
		else if (this.type == PANEL_HOR) {
			ArrayList<Label> plates = createPanelHor(dc);

			this.graphics.addAll(plates);
		}
		else if (this.type == PANEL_VER) {
			ArrayList<Label> plates = createPanelVer(dc);
			this.graphics.addAll(plates);
		}
	}

	/**
	 * Uses absolute values, so the result does not depend on which edge has the larger coordinate.
	 */
	public float height() {
		return Math.abs(b - t);
	}

	public float width() {
		return Math.abs(l - r);
	}
}
