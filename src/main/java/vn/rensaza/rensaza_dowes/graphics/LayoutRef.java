/*
 * Models a rectangular layout as a tree of nodes. Each node keeps ratio bounds relative to its
 * parent (l_, r_, b_, t_) and absolute bounds (l, r, b, t), and st records whether its children
 * split it horizontally ("h") or vertically ("v"). stackH and stackV split a node either by giving
 * it two children or by inserting a new sibling into its parent, then call updateCoord to turn
 * ratios into absolute positions. createDims builds labelled dimension lines for a node's
 * children, and create maps a node's bounds to a drawing Zone.
 */
package vn.rensaza.rensaza_dowes.graphics;

import android.graphics.RectF;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DrawContext;
import drawing.LabelStyle;
import drawing.Point2D;
import drawing.TextLabel;
import drawing.Zone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class LayoutRef {
	@Expose public String id;
	@Expose public String roId;
	@Expose public String oId;

	@Expose public String st;

	@Expose public String pId;

	/**
	 * Children made by stackH or stackV get one more than the split node's g, and splitting into
	 * an existing parent is refused once the parent's g exceeds 2.
	 */
	@Expose public int g = 0;

	/**
	 * Fractions of the parent's span along the parent's split axis. updateCoord multiplies them by
	 * that span, so 0 to 1 covers the whole parent.
	 */
	@Expose public float l_ = 0;
	@Expose public float r_ = 0;
	@Expose public float t_ = 0;
	@Expose public float b_ = 0;

	/**
	 * Absolute coordinates with t above b and r right of l, as height() and width() assume.
	 */
	@Expose public float l = 0;
	@Expose public float r = 0;
	@Expose public float t = 0;
	@Expose public float b = 0;

	/**
	 * Per-side markers that default to 1. stackH and stackV set to 2 each side that borders a new
	 * split and copy the parent's values onto outer sides.
	 */
	@Expose public int ol = 1;
	@Expose public int or = 1;
	@Expose public int ob = 1;
	@Expose public int ot = 1;

	@Expose public ArrayList<LayoutRef> ch = new ArrayList<>();
	public ArrayList<TextLabel> dims = new ArrayList<>();
	public Zone zone;

	/**
	 * Distance from the parent's outer edge at which createDims places dimension lines.
	 */
	public static final float DIM_FROM_OUTER = 200;

	public LayoutRef() {
	}

	/**
	 * Parameters arrive in the order l_, r_, b_, t_. Absolute coordinates stay 0 until updateCoord
	 * is called against a parent.
	 */
	public LayoutRef(String roId,
					 String id,
					 String st,
					 String pId,
					 int g,
					 float l_,
					 float r_,
					 float b_,
					 float t_,
					 int ol,
					 int or,
					 int ob,
					 int ot) {
		this.roId = roId;
		this.id = id;

		this.st = st;

		this.pId = pId;

		this.g = g;

		this.l_ = l_;
		this.r_ = r_;
		this.b_ = b_;
		this.t_ = t_;

		this.ol = ol;
		this.or = or;
		this.ob = ob;
		this.ot = ot;

		this.ch = new ArrayList<>();
	}

	public LayoutRef(String roId,
					 String id,
					 String st,
					 String pId,
					 int g,
					 float l_,
					 float r_,
					 float b_,
					 float t_,
					 int ol,
					 int or,
					 int ob,
					 int ot,
					 float l,
					 float r,
					 float b,
					 float t) {
		this.roId = roId;
		this.id = id;

		this.st = st;

		this.pId = pId;

		this.g = g;

		this.l_ = l_;
		this.r_ = r_;
		this.b_ = b_;
		this.t_ = t_;

		this.ol = ol;
		this.or = or;
		this.ob = ob;
		this.ot = ot;

		this.l = l;
		this.r = r;
		this.b = b;
		this.t = t;

		this.ch = new ArrayList<>();
	}

	/**
	 * Missing keys fall back to null ids, g 0, zero coordinates and side markers of 1. Children
	 * are built recursively through Util.getLayoutRefs.
	 */
	public LayoutRef(JSONObject obj) {
		this.roId = Util.getString(obj, "roId", null);
		this.oId = Util.getString(obj, "oId", null);
		this.id = Util.getString(obj, "id", null);
		this.pId = Util.getString(obj, "pId", null);

		this.st = Util.getString(obj, "st", null);

		this.g = Util.getInt(obj, "g", 0);

		this.l_ = Util.getFloat(obj, "l_", 0f);
		this.r_ = Util.getFloat(obj, "r_", 0f);
		this.b_ = Util.getFloat(obj, "b_", 0f);
		this.t_ = Util.getFloat(obj, "t_", 0f);

		this.l = Util.getFloat(obj, "l", 0f);
		this.r = Util.getFloat(obj, "r", 0f);
		this.b = Util.getFloat(obj, "b", 0f);
		this.t = Util.getFloat(obj, "t", 0f);

		this.ol = Util.getInt(obj, "ol", 1);
		this.or = Util.getInt(obj, "or", 1);
		this.ob = Util.getInt(obj, "ob", 1);
		this.ot = Util.getInt(obj, "ot", 1);

		this.ch = Util.getLayoutRefs(obj, "ch");
	}

	/**
	 * Produces labels only when the node has more than one child. For "v", each child gets a
	 * vertical line on its right edge from b to t, placed 200 left of r.r. For "h", each child
	 * gets a line on its bottom edge from l to r, placed 200 above r.b.
	 */
	public static ArrayList<TextLabel> createDims(DrawContext dc, LayoutRef r) {
		ArrayList<TextLabel> dims = new ArrayList<>();

		LabelStyle s = new LabelStyle(1, 1f);

		if (r.ch.size() > 1) {
			if (r.st.equals("v")) {
				int i = 0;
				for (LayoutRef c: r.ch) {
					Point2D from = new Point2D(c.r, c.b);
					Point2D to = new Point2D(c.r, c.t);

					TextLabel dim =
						new TextLabel(c.id, i, "l", s, from, to,
							r.r - DIM_FROM_OUTER);

					dim.titleText = c.id;
					dim.layout(dc);

					dims.add(dim);
					i++;
				}
			}
			else if (r.st.equals("h")) {
				int i = 0;
				for (LayoutRef c: r.ch) {
					Point2D from = new Point2D(c.l, c.b);
					Point2D to = new Point2D(c.r, c.b);

					TextLabel dim =
						new TextLabel(c.id, i, "t", s, from, to,
							r.b + DIM_FROM_OUTER);

					dim.titleText = c.id;
					dim.layout(dc);

					dims.add(dim);
					i++;
				}
			}
		}

		return dims;
	}

	/**
	 * Matches by id rather than by reference, so a clone with the same id would also match.
	 */
	private static int findIndex(List<LayoutRef> list, LayoutRef item) {
		for (int i = 0; i < list.size(); i++) {
			if (item.id.equals(list.get(i).id))
				return i;
		}

		return -1;
	}

	/**
	 * hRatio must lie strictly between 0 and 1. A ratio of 0 or 1 would produce an empty part, so
	 * it returns false and nothing changes.
	 */
	public static boolean stackH(LayoutRef c, LayoutRef p, float hRatio) {
		if (!(hRatio > 0 && hRatio < 1))
			return false;

		// When the parent is missing or not split horizontally, c itself is split into two
		// children, replacing any it had.
		if (p == null ||
			p.st == null || !p.st.equals("h")) {
			c.ch = new ArrayList<>();

			// The left child spans 0 to hRatio. It keeps c's outer sides, and its right side,
			// which borders the new split, is marked 2.
			LayoutRef cc1 = new LayoutRef(
				c.roId,
				c.id + ".0",
				null,
				c.id,
				c.g + 1,
				0f,
				hRatio,
				0f,
				1f,
				c.ol,
				2,
				c.ob,
				c.ot
			);
			LayoutRef cc2 = new LayoutRef(
				c.roId,
				c.id + ".1",
				null,
				c.id,
				c.g + 1,
				hRatio,
				1f,
				0f,
				1f,
				2,
				c.or,
				c.ob,
				c.ot
			);

			// Must be set before updateCoord, which branches on the parent's st. Without it the
			// children would keep zero coordinates.
			c.st = "h";

			updateCoord(cc1, c);
			updateCoord(cc2, c);

			c.ch.add(cc1);
			c.ch.add(cc2);

			return true;
		}
		else {
			// Within a horizontally split parent, c is narrowed and a clone is inserted to its
			// right as a new sibling, as long as the parent's g is at most 2.
			if (p.g > 2) {
				return false;
			}

			// The clone gets its own empty child list. Example: c.l_ 0.2, c.r_ 0.6 and hRatio 0.5 give
			// nc.l_ 0.4 and c.r_ 0.4.
			LayoutRef nc = c.clone();
			nc.ch = new ArrayList<>();

			nc.l_ = c.l_ + hRatio * (c.r_ - c.l_);
			nc.ol = 2;

			c.r_ = nc.l_;
			c.or = 2;

			//	Insert nc into children
			int cIndex = findIndex(p.ch, c);
			p.ch.add(cIndex + 1, nc);

			// Inserting shifts positions, so every sibling is renamed after its index and its
			// coordinates are recomputed. For example, with parent id "0", four children become
			// "0.0" to "0.3".
			for (int i = 0; i < p.ch.size(); i ++) {
				LayoutRef chi = p.ch.get(i);
				chi.id = p.id + "." + i;

				LayoutRef.updateCoord(chi, p);
			}

			return true;
		}
	}

	/**
	 * Vertical counterpart of stackH, splitting along b_/t_ instead of l_/r_, with the same ratio
	 * check and g limit.
	 */
	public static boolean stackV(LayoutRef c, LayoutRef p, float vRatio) {
		if (!(vRatio > 0 && vRatio < 1))
			return false;

		if (p == null ||
			p.st == null || !p.st.equals("v")) {
			c.ch = new ArrayList<>();

			// The lower child spans 0 to vRatio, and its top side, which borders the split, is
			// marked 2.
			LayoutRef cc1 = new LayoutRef(
				c.roId,
				c.id + ".0",
				null,
				c.id,
				c.g + 1,
				0f,
				1f,
				0f,
				vRatio,
				c.ol,
				c.or,
				c.ob,
				2
			);

			LayoutRef cc2 = new LayoutRef(
				c.roId,
				c.id + ".1",
				null,
				c.id,
				c.g + 1,
				0f,
				1f,
				vRatio,
				1f,
				c.ol,
				c.or,
				2,
				c.ot
			);

			c.st = "v";

			updateCoord(cc1, c);
			updateCoord(cc2, c);

			c.ch.add(cc1);
			c.ch.add(cc2);

			return true;
		}
		else {
			if (p.g > 2)
				return false;

			LayoutRef nc = c.clone();
			nc.ch = new ArrayList<>();

			// Example: c.b_ 0, c.t_ 1 and vRatio 0.25 give nc.b_ 0.25 with nc.t_ still 1 from the
			// clone, and c.t_ becomes 0.25.
			nc.b_ = c.b_ + vRatio * (c.t_ - c.b_);
			nc.ob = 2;

			c.t_ = nc.b_;
			c.ot = 2;

			//	Insert nc into children
			int cIndex = findIndex(p.ch, c);
			p.ch.add(cIndex + 1, nc);

			for (int i = 0; i < p.ch.size(); i ++) {
				LayoutRef chi = p.ch.get(i);
				chi.id = p.id + "." + i;

				LayoutRef.updateCoord(chi, p);
			}

			return true;
		}
	}

	//	Derive the child's absolute coordinates from the parent's bounds and the child's ratios
	public static void updateCoord(LayoutRef c, LayoutRef p) {
		// Example: p.b 0, p.t 1000, c.b_ 0.25, c.t_ 1 give c.b 250 and c.t 1000, while l and r
		// copy the parent's. If p.st is neither "v" nor "h", c is left unchanged.
		if (p.st.equals("v")) {
			c.l = p.l;
			c.r = p.r;

			float span = p.t - p.b;

			c.b = p.b + span * c.b_;
			c.t = p.b + span * c.t_;
		}
		else if (p.st.equals("h")) {
			c.t = p.t;
			c.b = p.b;

			float span = p.r - p.l;

			c.l = p.l + span * c.l_;
			c.r = p.l + span * c.r_;
		}
	}

	/**
	 * The copy shares this node's child list rather than copying it, which is why stackH and
	 * stackV give the clone a fresh list.
	 */
	@Override
	public LayoutRef clone() {
		LayoutRef r = new LayoutRef();

		r.roId = this.roId;
		r.id = this.id;

		r.st = this.st;

		r.pId = this.pId;

		r.g = this.g;

		r.l = this.l;
		r.r = this.r;
		r.b = this.b;
		r.t = this.t;

		r.l_ = this.l_;
		r.r_ = this.r_;
		r.b_ = this.b_;
		r.t_ = this.t_;

		r.ol = this.ol;
		r.or = this.or;
		r.ob = this.ob;
		r.ot = this.ot;

		r.ch = this.ch;

		return r;
	}

	/**
	 * The RectF is given t as its top and b as its bottom before DrawContext maps it to drawing
	 * space. The Zone also records the root id.
	 */
	public void create(DrawContext dc) {
		RectF bound = new RectF(l, t, r, b);
		RectF rect = dc.mapRect(bound);

		zone = new Zone(id, rect);
		zone.rootId = roId;
	}

	public float height() {
		return t - b;
	}

	public float width() {
		return r - l;
	}
}
