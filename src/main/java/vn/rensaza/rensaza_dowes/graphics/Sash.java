/*
 * Models one sash of a door or window drawing. It holds the sash's bounds (l, r, b, t), profile
 * and bead widths, four outer frames, mullions and sash cells, and create(dc) rebuilds all of them
 * from the product parameters prod and the series config. create returns without changing anything
 * unless prod, config and fabConfig are all set. For a non-zero openType it fills the profile
 * widths and outer frames; for openType 0 it clears the frames, layout and cells. It then resizes
 * the layout tree and regenerates mullions, cells, extended frames, opening symbols and the zone.
 * prodOffset is the shared table of insets that cells, mullions and outer frames subtract at each
 * edge. Bead widths and rB must be settled before cells are built, because every cell copies them.
 */
package vn.rensaza.rensaza_dowes.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DashedLine;
import drawing.FabricationParams;
import drawing.Label;
import drawing.PaintPresets;
import drawing.Point2D;
import drawing.Zone;
import drawing.DrawContext;

import app.door.layout.DoorSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class Sash {
  private static final String TAG = "Sash";

  // openType
  public static final int TYPE_FIXED_NO_FRAME = 0;
  /**
   * create() only tests openType against 0. TYPE_FIXED_WITH_FRAME (1) therefore goes through
   * setFrames and createOuterFrame like the swing types, while setBeads and hasBeads treat only 0
   * as fixed.
   */
  public static final int TYPE_FIXED_WITH_FRAME = 1;
  public static final int TYPE_SWING_OUT_LEFT = 100;
  public static final int TYPE_SWING_IN_LEFT = 101;
  public static final int TYPE_SWING_OUT_RIGHT = 110;
  public static final int TYPE_SWING_IN_RIGHT = 111;
  public static final int TYPE_SWING_UP = 120;
  public static final int TYPE_SWING_UP_LEFT = 121;
  public static final int TYPE_SWING_UP_RIGHT = 122;
  public static final int TYPE_SLIDING_RIGHT = 210;
  public static final int TYPE_SLIDING_LEFT = 220;
  public static final int TYPE_SLIDING_BOTH = 230;
  public static final int TYPE_FOLDING_RIGHT = 310;
  public static final int TYPE_FOLDING_LEFT = 320;

  // arrow
  public static final float RATIO_LENGTH_ARROW = 0.2f;
  /**
   * The arrow is sized from the sash width. With a width of 1000, the shaft is 200, each head
   * stroke goes back 60 along the shaft and the head spreads 180 across (3 × 60).
   */
  public static final float RATIO_HEIGHT_ARROW = 0.3f;
  public static final float RATIO_WIDTH_ARROW = 3.0f;
  /**
   * Text placed at the sash centre by createLabel. Sliding and folding types get no text.
   */
  public static final String SYMBOL_OUT = "OUT";
  public static final String SYMBOL_IN = "IN";
  public static final String SYMBOL_FIX = "FIX";

  // core
  @Expose public String id;
  @Expose public String series;
  @Expose public String pId;
  /**
   * Position of this sash among its leaves. setFrames and prodOffset combine it with
   * DoorSpecs.getLeafCount(ss) to choose which side gets which width.
   */
  @Expose public int index = 0;
  @Expose public int doorType = 0;
  /**
   * Holds the sashStyle constructor argument. It is not exposed and the JSON constructor does not
   * read it, so a sash loaded from JSON keeps 0 here.
   */
  public int ss = 0;
  @Expose public int openType = TYPE_FIXED_NO_FRAME;
  /**
   * Bounds with t above b: width() is r - l and height() is t - b.
   */
  @Expose public float l = 0;
  @Expose public float r = 0;
  @Expose public float t = 0;
  @Expose public float b = 0;
  /**
   * Edge coordinates read only from JSON. updateCutLength uses them to derive frame cut lengths
   * for shape cutting.
   */
  @Expose public float lTop = 0;
  @Expose public float lBottom = 0;
  @Expose public float rTop = 0;
  @Expose public float rBottom = 0;
  @Expose public float tLeft = 0;
  @Expose public float tRight = 0;
  @Expose public float bLeft = 0;
  @Expose public float bRight = 0;
  /**
   * Joint flags read by createOuterFrame. setFrames may overwrite them before the frames are
   * built, for example ejB = 0 when config.ccv_cd_duoi is 1.
   */
  @Expose public int ejT = 1;
  @Expose public int ejB = 1;
  /**
   * Copied into a cell's oP: imP when the cell's pl.type is 0, imN otherwise.
   */
  @Expose public float imP;
  @Expose public float imN;

  // corner and edge points
  private Point2D center() {
    return new Point2D((l + r) / 2, (t + b) / 2);
  }

  private Point2D leftTop() {
    return new Point2D(l, t);
  }

  private Point2D leftBottom() {
    return new Point2D(l, b);
  }

  private Point2D rightTop() {
    return new Point2D(r, t);
  }

  private Point2D rightBottom() {
    return new Point2D(r, b);
  }

  private Point2D middleLeft() {
    return new Point2D(l, (b + t) / 2);
  }

  private Point2D middleRight() {
    return new Point2D(r, (b + t) / 2);
  }

  private Point2D middleTop() {
    return new Point2D((l + r) / 2, t);
  }

  public float width() {
    return r - l;
  }

  public float height() {
    return t - b;
  }

  /**
   * Built by createOuterFrame when openType is not 0; create() sets them to null for openType 0.
   */
  @Expose public Frame frL;
  @Expose public Frame frR;
  @Expose public Frame frB;
  @Expose public Frame frT;

  /**
   * Profile widths that default to 60. setFrames overwrites them per door type, and create()
   * zeroes them for openType 0. The JSON constructor puts 0 here when a key is missing.
   */
  @Expose public float wT = 60;
  @Expose public float wB = 60;
  @Expose public float wL = 60;
  @Expose public float wR = 60;

  /**
   * Mullion frames. create() replaces this list and updateMullions refills it on every call.
   */
  @Expose public ArrayList<Frame> frMs = new ArrayList<>();
  @Expose public float wM = 60;

  /**
   * One bead width shared by all four sides, set by setBeads or zeroed when uB is false, and
   * copied into every cell's wL, wR, wB and wT.
   */
  private float beadLeft = 0, beadRight = 0, beadBottom = 0, beadTop = 0;

  /**
   * One cell per leaf layout (a layout with no children), kept in step with the layout tree by
   * updateSashcells.
   */
  @Expose public ArrayList<SashCell> sashcells = new ArrayList<>();

  /**
   * Extra frames rebuilt by updateExtendedFrames. It holds at most one frame after each create.
   */
  @Expose public ArrayList<Frame> frEx = new ArrayList<>();

  @Expose public boolean inner = false;
  /**
   * Switches door types 110 and 111 to the canh_cs / dcc_cs parameter set in setFrames, setBeads
   * and prodOffset, and switches 110, 111 and 310 to nc_cs_mq in hasBeads.
   */
  @Expose public boolean isWindowInDoor = false;

  // modifiable parameters
  public ProdParam prod = null;
  public SeriesConfig config = null;
  /**
   * Bead ratio computed in setBeads and pushed into every cell. It is updated only when the bead
   * width is above 0.
   */
  public float rB;
  /**
   * Result of hasBeads(), refreshed at the start of each create and copied into every cell.
   */
  public boolean uB;
  /**
   * Together with config.ctq == 1, makes updateExtendedFrames add a frame above the top edge.
   */
  public boolean topFloatingRail = false;

  // layout
  @Expose public LayoutRef layout;
  /**
   * Pre-order list of every node in the layout tree, rebuilt by create before updateSashcells
   * walks it.
   */
  private List<LayoutRef> allLayouts = new ArrayList<>();
  /**
   * First cell kept when create() clears the cells for openType 0. Its bct and pl/plt settings are
   * copied into newly created cells. It stays set until a later clear replaces it.
   */
  private SashCell savedSashCell = null;

  // graphics
  public Zone zone;
  /**
   * Symbols drawn over the sash, replaced on each create.
   */
  public ArrayList<Label> graphics = new ArrayList<>();

  public FabricationParams fabConfig;

  /**
   * Stores the arguments as given. Note the b-before-t parameter order. No frames, cells or
   * graphics exist until create(dc) is called with prod, config and fabConfig set.
   */
  public Sash(String id, String series, int doorType, int sashStyle, int openType, String pId, int index, int ejT, int ejB, float l, float r, float b, float t, float imP, float imN, ProdParam prodParam, SeriesConfig config, FabricationParams fabConfig) {
    this.id = id;
    this.series = series;
    this.pId = pId;
    this.index = index;
    this.doorType = doorType;
    this.ss = sashStyle;
    this.openType = openType;
    this.l = l;
    this.r = r;
    this.t = t;
    this.b = b;
    this.ejT = ejT;
    this.ejB = ejB;
    this.imP = imP;
    this.imN = imN;
    this.prod = prodParam;
    this.config = config;
    this.fabConfig = fabConfig;
  }

  /**
   * Missing JSON keys fall back to defaults. The width fields get 0 rather than their declared 60,
   * and ejT and ejB get 1. prod, config and fabConfig stay null, so create() is a no-op until they
   * are assigned.
   */
  public Sash(JSONObject data) {
    this.id = Util.getString(data, "id", null);
    this.series = Util.getString(data, "series", null);
    this.pId = Util.getString(data, "pId", null);
    this.index = Util.getInt(data, "index", 0);
    this.doorType = Util.getInt(data, "doorType", 0);
    this.openType = Util.getInt(data, "openType", 0);
    this.ejB = Util.getInt(data, "ejB", 1);
    this.ejT = Util.getInt(data, "ejT", 1);
    this.l = Util.getFloat(data, "l", 0);
    this.r = Util.getFloat(data, "r", 0);
    this.b = Util.getFloat(data, "b", 0);
    this.t = Util.getFloat(data, "t", 0);
    this.lBottom = Util.getFloat(data, "lBottom", 0);
    this.lTop = Util.getFloat(data, "lTop", 0);
    this.rBottom = Util.getFloat(data, "rBottom", 0);
    this.rTop = Util.getFloat(data, "rTop", 0);
    this.tLeft = Util.getFloat(data, "tLeft", 0);
    this.tRight = Util.getFloat(data, "tRight", 0);
    this.bLeft = Util.getFloat(data, "bLeft", 0);
    this.bRight = Util.getFloat(data, "bRight", 0);
    this.wL = Util.getFloat(data, "wL", 0);
    this.wR = Util.getFloat(data, "wR", 0);
    this.wB = Util.getFloat(data, "wB", 0);
    this.wT = Util.getFloat(data, "wT", 0);
    this.wM = Util.getFloat(data, "wM", 0);
    this.imP = Util.getFloat(data, "imP", 0);
    this.imN = Util.getFloat(data, "imN", 0);
    this.inner = Util.getBoolean(data, "inner", false);
    this.isWindowInDoor = Util.getBoolean(data, "isWindowInDoor", false);
    this.sashcells = Util.getSashCells(data, "sashcells");
    this.frEx = Util.getFrameList(data, "frEx");
    this.frMs = Util.getFrameList(data, "frMs");

    // Each frame is optional: an absent or JSON-null key leaves it null. A JSONException aborts
    // the rest of the block, so frames after the failing one and the layout are not read.
    try {
      if(data.has("frL") && !data.isNull("frL")) {
        this.frL = new Frame(data.getJSONObject("frL"));
      } else {
        this.frL = null;
      }

      if(data.has("frR") && !data.isNull("frR")) {
        this.frR = new Frame(data.getJSONObject("frR"));
      } else {
        this.frR = null;
      }

      if(data.has("frB") && !data.isNull("frB")) {
        this.frB = new Frame(data.getJSONObject("frB"));
      } else {
        this.frB = null;
      }

      if(data.has("frT") && !data.isNull("frT")) {
        this.frT = new Frame(data.getJSONObject("frT"));
      } else {
        this.frT = null;
      }

      // The layout is required. Without it getJSONObject throws, the stack trace is printed, and
      // layout stays null, so create() later builds a fresh single-cell root.
      this.layout = new LayoutRef(data.getJSONObject("layout"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Picks the four profile widths and the mullion width wM from prod according to doorType,
   * returning after the first matching family. Door types outside these families leave every width
   * as it was. Leaf counts other than the listed ones leave wL and wR unchanged.
   */
  private void setFrames() {
    int sashGroup = DoorSpecs.getLeafCount(ss);

    // For door types 110 and 111, the window-in-door block comes after the ccv_cd_duoi block. It
    // therefore overrides the special bottom width and restores ejB to 1.
    if(doorType == 110 || doorType == 111) {
      wB = wT = wR = wL = prod.canh_cd;
      wM = prod.dcc;

      if(config.ccv_cd_duoi == 1) {
        wB = prod.canh_cd_duoi;
        ejB = 0;
      }

      if(isWindowInDoor) {
        wB = wT = wR = wL = prod.canh_cs;
        wM = prod.dcc_cs;
        ejB = 1;
      }
      return;
    }

    // Door types 120 and 220 share this branch. Either config flag turns on the multi-width layout
    // for both types. With it, both joint flags become 0, so createOuterFrame uses its all-zero
    // layout.
    if(doorType == 120 || doorType == 220) {
      if(config.ccd_tr_4c == 1 || config.ccs_tr_4c == 1) {
        // Cửa trượt 4 cánh
        ejB = 0;
        ejT = 0;
        wB = prod.canh_cdt_duoi;
        wT = prod.canh_cdt_tren;
        wM = prod.dcc_cdt;
        float wl = prod.canh_cdt_dtr;
        float wr = prod.canh_cdt_dm;

        // The same layout with the canh_cst / dcc_cst parameters replacing the canh_cdt ones.
        if(doorType == 220) {
          wB = prod.canh_cst_duoi;
          wT = prod.canh_cst_tren;
          wM = prod.dcc_cst;
          wl = prod.canh_cst_dtr;
          wr = prod.canh_cst_dm;
        }

        // wl goes on the left of the first leaf and the right of the last one; wr goes on every
        // other side. For 4 leaves, index 1 gets wL = wr and wR = wl, and index 2 starts again
        // like index 0. The 6-leaf table repeats the 3-leaf one twice.
        if(sashGroup == 2) {
          if(index == 0) { wL = wl; wR = wr; }
          if(index == 1) { wL = wr; wR = wl; }
        }

        if(sashGroup == 3) {
          if(index == 0) { wL = wl; wR = wr; }
          if(index == 1) { wL = wr; wR = wr; }
          if(index == 2) { wL = wr; wR = wl; }
        }

        if(sashGroup == 4) {
          if(index == 0) { wL = wl; wR = wr; }
          if(index == 1) { wL = wr; wR = wl; }
          if(index == 2) { wL = wl; wR = wr; }
          if(index == 3) { wL = wr; wR = wl; }
        }

        if(sashGroup == 6) {
          if(index == 0) { wL = wl; wR = wr; }
          if(index == 1) { wL = wr; wR = wr; }
          if(index == 2) { wL = wr; wR = wl; }
          if(index == 3) { wL = wl; wR = wr; }
          if(index == 4) { wL = wr; wR = wr; }
          if(index == 5) { wL = wr; wR = wl; }
        }
        return;
      }

      // Without the multi-width flags, all four sides share one width.
      if(doorType == 120) {
        wT = wB = wR = wL = prod.canh_cdt_dtr;
        wM = prod.dcc_cdt;
      }

      if(doorType == 220) {
        wT = wB = wR = wL = prod.canh_cst_dtr;
        wM = prod.dcc_cst;
      }
      return;
    }

    if(doorType == 130 || doorType == 310) {
      wT = wB = wR = wL = prod.canh_cd;
      wM = prod.dcc;
      return;
    }

    if(doorType == 500 || doorType == 210 || doorType == 211) {
      wB = wT = wR = wL = prod.canh_cs;
      wM = prod.dcc_cs;
      return;
    }

    // Door types 410 and 411 take the top and bottom widths from ctq parameters. The side widths
    // depend on the leaf count, the index and, for two leaves, ss: 240 and 230 start with
    // canh_dung_ben_ctq on the left, while 241 and 231 mirror that. Any other ss leaves wL and wR
    // untouched.
    if(doorType == 410 || doorType == 411) {
      wB = prod.canh_ngang_duoi_ctq;
      wT = prod.canh_ngang_tren_ctq;

      if(sashGroup == 2) {
        if(ss == 240 || ss == 230) {
          if(index == 0) { wL = prod.canh_dung_ben_ctq; wR = prod.canh_dung_moc_ctq; }
          if(index == 1) { wL = prod.canh_dung_moc_ctq; wR = prod.canh_dung_giua_ctq; }
        }

        if(ss == 241 || ss == 231) {
          if(index == 0) { wL = prod.canh_dung_giua_ctq; wR = prod.canh_dung_moc_ctq; }
          if(index == 1) { wL = prod.canh_dung_moc_ctq; wR = prod.canh_dung_ben_ctq; }
        }
      }

      if(sashGroup == 4) {
        if(index == 0) { wL = prod.canh_dung_ben_ctq; wR = prod.canh_dung_moc_ctq; }
        if(index == 1) { wL = prod.canh_dung_moc_ctq; wR = prod.canh_dung_giua_ctq; }
        if(index == 2) { wL = prod.canh_dung_giua_ctq; wR = prod.canh_dung_moc_ctq; }
        if(index == 3) { wL = prod.canh_dung_moc_ctq; wR = prod.canh_dung_ben_ctq; }
      }
    }
  }

  /**
   * Chooses one bead width w from doorType and openType, applies it to all four sides, then
   * derives rB from it. Door types not listed get 0.
   */
  private void setBeads() {
    // default bead width
    float w = 12.8f;

    if(doorType == 110 || doorType == 111) {
      if(openType == 0) {
        w = prod.khung_cd - prod.khung_cd_ra_nep;
      } else {
        w = isWindowInDoor
                ? (prod.canh_cs - prod.canh_cs_ra_nep)
                : (prod.canh_cd - prod.canh_cd_ra_nep);
      }
    } else if(doorType == 120) {
      // For openType 0, door types 120 and 220 keep the 12.8 default only for config codes XF93
      // and XF93-B; every other code gets 0.
      if(openType == 0) {
        if(!config.code.equals("XF93") && !config.code.equals("XF93-B")) {
          w = 0;
        }
      } else {
        // For moving sashes of type 120, the bead width is canh_cdt_dtr minus canh_cdt_ra_nep when
        // nc_cd_tr is 1, and 0 otherwise.
        if(config.nc_cd_tr == 1) {
          w = prod.canh_cdt_dtr - prod.canh_cdt_ra_nep;
        } else {
          w = 0;
        }
      }
    } else if(doorType == 130) {
      w = prod.canh_cd - prod.canh_cd_ra_nep;
    } else if(doorType == 220) {
      if(openType == 0) {
        if(!config.code.equals("XF93") && !config.code.equals("XF93-B")) {
          w = 0;
        }
      } else {
        if(config.nc_cs_tr != 1) {
          w = 0;
        } else {
          w = prod.canh_cst_dtr - prod.canh_cst_ra_nep;
        }
      }
    } else if(doorType == 310) {
      w = openType == 0
              ? (prod.kc_v - prod.kc_v_ra_nep)
              : (prod.canh_cd - prod.canh_cd_ra_nep);
    } else if(doorType == 210) {
      w = openType == 0
              ? (prod.khung_cs - prod.khung_cs_ra_nep)
              : (prod.canh_cs - prod.canh_cs_ra_nep);
    } else if(doorType == 500 || doorType == 211) {
      if(openType == 0) {
        // A fixed panel of type 500 or 211 uses cao_nep_vach when config.ctq is 1, otherwise the
        // frame width minus its bead offset.
        w = config.ctq == 1 ? prod.cao_nep_vach : (prod.khung_v - prod.khung_v_ra_nep);
      } else {
        w = prod.canh_cs - prod.canh_cs_ra_nep;
      }
    } else {
      w = 0;
    }

    beadTop = beadBottom = beadRight = beadLeft = w;

    // Guarding on w > 0 avoids dividing by zero. rB keeps its old value when there is no bead.
    // When the relevant config flag is 0, rB is 1. Otherwise it is the ra_nep value over w: for
    // example 6 / 12 = 0.5. Door types 211 and 500 use the nv_vat pair for fixed sashes, other
    // types the nk_vat pair, and moving sashes use nc_vat.
    if(w > 0) {
      if(openType == 0) {
        if(doorType != 211 && doorType != 500) {
          rB = config.nk_vat == 0 ? 1 : prod.nk_vat_ra_nep / w;
        } else {
          rB = config.nv_vat == 0 ? 1 : prod.nv_vat_ra_nep / w;
        }
      } else {
        rB = config.nc_vat == 0 ? 1 : prod.nc_vat_ra_nep / w;
      }
    }
  }

  // Offset of a sash side (l, r, b, t, m) depending on what it connects to
  private float prodOffset(String segment, String connectTo) {
    int sashGroup = DoorSpecs.getLeafCount(ss);

    if(openType != 0) {
      if(doorType == 110 || doorType == 111) {
        if(isWindowInDoor) {
          if(segment.equals("l") || segment.equals("r") || segment.equals("b") || segment.equals("t")) {
            if(connectTo.equals("l") || connectTo.equals("r") || connectTo.equals("b") || connectTo.equals("t")) return 0;
            if(connectTo.equals("c")) return config.nc_cs_mq == 0 ? prod.canh_cs : prod.canh_cs_ra_nep;
            if(connectTo.equals("m")) return prod.canh_cs_ra_do;
          }

          if(segment.equals("m")) {
            if(connectTo.equals("c")) return config.nc_cs_mq == 0 ? prod.dcc_cs : prod.dcc_cs_ra_nep;
            if(connectTo.equals("m")) return prod.dcc_cs_ra_do;
          }
        } else {
          // For door types 110 and 111 outside a window, l, r and t sides meeting b are inset only
          // when ccv_cd_duoi is 1, which matches the separate bottom width set in setFrames.
          if(segment.equals("l") || segment.equals("r") || segment.equals("t")) {
            if(connectTo.equals("t")) return 0;
            if(connectTo.equals("b")) return config.ccv_cd_duoi == 1 ? prod.canh_cd_ra_do : 0;
            if(connectTo.equals("c")) return config.nc_cd_mq == 0 ? prod.canh_cd : prod.canh_cd_ra_nep;
            if(connectTo.equals("m")) return prod.canh_cd_ra_do;
          }

          // With ccv_cd_duoi set, the bottom uses the canh_cd_duoi / canhbt values. Which of the
          // pair applies follows nc_cd_mq, as it does for the other sides.
          if(segment.equals("b")) {
            if(connectTo.equals("l") || connectTo.equals("r")) return 0;
            if(connectTo.equals("c")) {
              if(config.ccv_cd_duoi == 1) {
                return config.nc_cd_mq == 0 ? prod.canh_cd_duoi : prod.canhbt_cd_ra_nep;
              }
              return config.nc_cd_mq == 0 ? prod.canh_cd : prod.canh_cd_ra_nep;
            }
            if(connectTo.equals("m")) return config.ccv_cd_duoi == 1 ? prod.canhbt_cd_ra_do : prod.canh_cd_ra_do;
          }

          if(segment.equals("m")) {
            if(connectTo.equals("c")) return config.nc_cd_mq == 0 ? prod.dcc : prod.dcc_ra_nep;
            if(connectTo.equals("m")) return prod.dcc_ra_do;
          }
        }
      } else if(doorType == 120) {
        // In the multi-width layout of type 120, the l or r side picks ncSeg where setFrames
        // placed wl and ncTotal where it placed wr. Meeting c uses the full widths; meeting b or t
        // uses the ra_do variants. For example, with 3 leaves, index 1 returns ncTotal on both
        // sides. An l or r side meeting m matches nothing here and gets 0.
        if(config.ccd_tr_4c == 1) {
          if((segment.equals("l") || segment.equals("r"))
                  && (connectTo.equals("b") || connectTo.equals("t") || connectTo.equals("c"))) {
            float ncSeg = prod.canh_cdt_dtr_ra_do;
            float ncTotal = prod.canh_cdt_dm_ra_do;

            if(connectTo.equals("c")) {
              ncSeg = prod.canh_cdt_dtr;
              ncTotal = prod.canh_cdt_dm;
            }

            if(sashGroup == 2) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }

            if(sashGroup == 3) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 2) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }

            if(sashGroup == 4) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }

              if(index == 2) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 3) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }

            if(sashGroup == 6) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 2) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }

              if(index == 3) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 4) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 5) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }
          }

          // Top and bottom are not inset against the sides, and against c they return the full top
          // or bottom width.
          if(segment.equals("b") || segment.equals("t")) {
            if(connectTo.equals("l") || connectTo.equals("r")) return 0;
            if(connectTo.equals("c")) {
              if(segment.equals("b")) return prod.canh_cdt_duoi;
              if(segment.equals("t")) return prod.canh_cdt_tren;
            }
          }
        } else {
          // Without the multi-width flag, nc_cd_tr chooses between the bead offset and the full
          // width for c. For m it chooses between the ra_do offset and 0.
          if(segment.equals("l") || segment.equals("r") || segment.equals("b") || segment.equals("t")) {
            if(connectTo.equals("c")) return config.nc_cd_tr == 1 ? prod.canh_cdt_ra_nep : prod.canh_cdt_dtr;
            if(connectTo.equals("m")) return config.nc_cd_tr == 1 ? prod.canh_cdt_dtr_ra_do : 0;
          }

          if(segment.equals("m")) {
            if(connectTo.equals("c")) return prod.dcc_cdt_ra_nep;
            if(connectTo.equals("m")) return prod.dcc_cdt_ra_do;
          }
        }
      } else if(doorType == 130) {
        if(segment.equals("l") || segment.equals("r") || segment.equals("b") || segment.equals("t")) {
          if(connectTo.equals("c")) return prod.canh_cd_ra_nep;
          if(connectTo.equals("m")) return prod.canh_cd_ra_do;
        }

        if(segment.equals("m")) {
          if(connectTo.equals("c")) return prod.dcc_ra_nep;
          if(connectTo.equals("m")) return prod.dcc_ra_do;
        }
      } else if(doorType == 220) {
        // Same tables as type 120 with the canh_cst parameters and the ccs_tr_4c / nc_cs_tr flags.
        if(config.ccs_tr_4c == 1) {
          if((segment.equals("l") || segment.equals("r"))
                  && (connectTo.equals("b") || connectTo.equals("t") || connectTo.equals("c"))) {
            float ncSeg = prod.canh_cst_dtr_ra_do;
            float ncTotal = prod.canh_cst_dm_ra_do;

            if(connectTo.equals("c")) {
              ncSeg = prod.canh_cst_dtr;
              ncTotal = prod.canh_cst_dm;
            }

            if(sashGroup == 2) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }

            if(sashGroup == 3) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 2) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }

            if(sashGroup == 4) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }

              if(index == 2) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 3) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }

            if(sashGroup == 6) {
              if(index == 0) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 1) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 2) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }

              if(index == 3) {
                if(segment.equals("l")) return ncSeg;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 4) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncTotal;
              }

              if(index == 5) {
                if(segment.equals("l")) return ncTotal;
                if(segment.equals("r")) return ncSeg;
              }
            }
          }

          if(segment.equals("b") || segment.equals("t")) {
            if(connectTo.equals("l") || connectTo.equals("r")) return 0;
            if(connectTo.equals("c")) {
              if(segment.equals("b")) return prod.canh_cst_duoi;
              if(segment.equals("t")) return prod.canh_cst_tren;
            }
          }
        } else {
          if(segment.equals("l") || segment.equals("r") || segment.equals("b") || segment.equals("t")) {
            if(connectTo.equals("c")) return config.nc_cs_tr == 1 ? prod.canh_cst_ra_nep : prod.canh_cst_dtr;
            if(connectTo.equals("m")) return config.nc_cs_tr == 1 ? prod.canh_cst_dtr_ra_do : 0;
          }

          if(segment.equals("m")) {
            if(connectTo.equals("c")) return prod.dcc_cst_ra_nep;
            if(connectTo.equals("m")) return prod.dcc_cst_ra_do;
          }
        }
      } else if(doorType == 310) {
        // For type 310, sides meeting one another are not inset. nc_cd_mq chooses between the full
        // width and the bead offset when meeting c.
        if(segment.equals("l") || segment.equals("r")) {
          if(connectTo.equals("t") || connectTo.equals("b")) return 0;
          if(connectTo.equals("c")) return config.nc_cd_mq == 0 ? prod.canh_cd : prod.canh_cd_ra_nep;
          if(connectTo.equals("m")) return prod.canh_cd_ra_do;
        }

        if(segment.equals("b") || segment.equals("t")) {
          if(connectTo.equals("l") || connectTo.equals("r")) return 0;
          if(connectTo.equals("c")) return config.nc_cd_mq == 0 ? prod.canh_cd : prod.canh_cd_ra_nep;
          if(connectTo.equals("m")) return prod.canh_cd_ra_do;
        }

        if(segment.equals("m")) {
          if(connectTo.equals("c")) return config.nc_cd_mq == 0 ? prod.dcc : prod.dcc_ra_nep;
          if(connectTo.equals("m")) return prod.dcc_ra_do;
        }
      } else if(doorType == 500 || doorType == 210 || doorType == 211) {
        if(segment.equals("l") || segment.equals("r") || segment.equals("b") || segment.equals("t")) {
          if(connectTo.equals("l") || connectTo.equals("r") || connectTo.equals("b") || connectTo.equals("t")) return 0;
          if(connectTo.equals("c")) return config.nc_cs_mq == 0 ? prod.canh_cs : prod.canh_cs_ra_nep;
          if(connectTo.equals("m")) return prod.canh_cs_ra_do;
        }

        if(segment.equals("m")) {
          if(connectTo.equals("c")) return config.nc_cs_mq == 0 ? prod.dcc_cs : prod.dcc_cs_ra_nep;
          if(connectTo.equals("m")) return prod.dcc_cs_ra_do;
        }
      } else if(doorType == 410 || doorType == 411) {
        if(segment.equals("l") || segment.equals("r")) {
          if(connectTo.equals("b") || connectTo.equals("t")) return 0;

          if(connectTo.equals("c")) {
            if(sashGroup == 2) {
              if(ss == 240 || ss == 230) {
                if(index == 0) {
                  if(segment.equals("l")) return prod.canh_dung_ben_ctq;
                  if(segment.equals("r")) return prod.canh_dung_moc_ctq;
                }

                if(index == 1) {
                  if(segment.equals("l")) return prod.canh_dung_moc_ctq;
                  if(segment.equals("r")) return prod.canh_dung_giua_ctq;
                }
              }

              if(ss == 241 || ss == 231) {
                if(index == 0) {
                  if(segment.equals("l")) return prod.canh_dung_giua_ctq;
                  if(segment.equals("r")) return prod.canh_dung_moc_ctq;
                }

                if(index == 1) {
                  if(segment.equals("l")) return prod.canh_dung_moc_ctq;
                  if(segment.equals("r")) return prod.canh_dung_ben_ctq;
                }
              }
            }

            if(sashGroup == 4) {
              if(index == 0) {
                if(segment.equals("l")) return prod.canh_dung_ben_ctq;
                if(segment.equals("r")) return prod.canh_dung_moc_ctq;
              }

              if(index == 1) {
                if(segment.equals("l")) return prod.canh_dung_moc_ctq;
                if(segment.equals("r")) return prod.canh_dung_giua_ctq;
              }

              if(index == 2) {
                if(segment.equals("l")) return prod.canh_dung_giua_ctq;
                if(segment.equals("r")) return prod.canh_dung_moc_ctq;
              }

              if(index == 3) {
                if(segment.equals("l")) return prod.canh_dung_moc_ctq;
                if(segment.equals("r")) return prod.canh_dung_ben_ctq;
              }
            }
          }
        }

        if(segment.equals("b")) {
          if(connectTo.equals("l") || connectTo.equals("r")) return 0;
          if(connectTo.equals("c")) return prod.canh_ngang_duoi_ctq;
        }

        if(segment.equals("t")) {
          if(connectTo.equals("l") || connectTo.equals("r")) return 0;
          if(connectTo.equals("c")) return prod.canh_ngang_tren_ctq;
        }
      }
    }

    return 0;
  }

  /**
   * Default bead cut type for new cells: 2 when the nv_cat flag (fixed) or nc_cat flag (moving) is
   * 1, otherwise 0.
   */
  private int defaultBCT() {
    if(openType == 0) return config.nv_cat == 1 ? 2 : 0;
    return config.nc_cat == 1 ? 2 : 0;
  }

  /**
   * Insets the layout box by each side's edge code. Code 1 subtracts that side's own offset
   * against c, code 2 half the mullion offset, and 0 nothing. For example, l = 0 with ol = 1 and
   * prodOffset("l", "c") = 50 gives cellLeft = 50; with ol = 2 and prodOffset("m", "c") = 80 it
   * gives 40.
   */
  private SashCell createSashCell(DrawContext dc, LayoutRef layout) {
    float cellLeft = layout.l + trimFor("c", "l", layout.ol);
    float cellRight = layout.r - trimFor("c", "r", layout.or);
    float cellBottom = layout.b + trimFor("c", "b", layout.ob);
    float cellTop = layout.t - trimFor("c", "t", layout.ot);
    int beadType = defaultBCT();

    SashCell cell = new SashCell(
            layout.id,
            uB,
            true,
            beadType,
            rB,
            cellLeft, cellRight,
            cellBottom, cellTop,
            layout.ol, layout.or,
            layout.ob, layout.ot,
            beadLeft, beadRight, beadBottom, beadTop,
            imP,
            config,
            prod,
            fabConfig
    );

    // Settings from the cell saved when the sash became fixed are copied before cell.create. That
    // way the new geometry is built with them, and oP is recomputed from imP or imN for the copied
    // pl.
    if(savedSashCell != null) {
      cell.bct = savedSashCell.bct;

      if(savedSashCell.pl != null) {
        cell.pl = savedSashCell.pl;
        cell.plt = savedSashCell.pl.type;
        cell.oP = cell.plt == 0 ? imP : imN;
      } else {
        cell.plt = savedSashCell.plt;
      }
    }

    cell.create(dc);
    return cell;
  }

  /**
   * Linear search by id.equals, so id must be non-null. Returns -1 when no cell matches.
   */
  private int findIndex(List<SashCell> cells, String id) {
    for (int i = 0; i < cells.size(); i++) {
      if(id.equals(cells.get(i).id)) return i;
    }
    return -1;
  }

  /**
   * Keeps sashcells in step with allLayouts. An unknown leaf gets a new cell, and a known layout
   * that now has children loses its cell. A known leaf is refreshed in place. Cells whose ids are
   * not in the tree are not touched here. Removing during the loop is fine because each layout
   * looks up its index again.
   */
  private void updateSashcells(DrawContext dc) {
    for (LayoutRef layout : allLayouts) {
      int index = findIndex(sashcells, layout.id);

      if(index < 0 || index >= sashcells.size()) {
        if(layout.ch.isEmpty()) {
          sashcells.add(createSashCell(dc, layout));
        }
        continue;
      }

      if(layout.ch.size() > 0) {
        sashcells.remove(index);
        continue;
      }

      // The same edge-code trimming as createSashCell, so refreshed and new cells end up with
      // matching bounds.
      sashcells.get(index).ol = layout.ol;
      sashcells.get(index).or = layout.or;
      sashcells.get(index).ot = layout.ot;
      sashcells.get(index).ob = layout.ob;
      sashcells.get(index).l = layout.l + trimFor("c", "l", layout.ol);
      sashcells.get(index).r = layout.r - trimFor("c", "r", layout.or);
      sashcells.get(index).b = layout.b + trimFor("c", "b", layout.ob);
      sashcells.get(index).t = layout.t - trimFor("c", "t", layout.ot);
      sashcells.get(index).config = config;
      sashcells.get(index).prod = prod;
      sashcells.get(index).fabConfig = fabConfig;

      if(sashcells.get(index).pl != null) {
        sashcells.get(index).oP = sashcells.get(index).pl.type == 0 ? imP : imN;
      }

      sashcells.get(index).uB = uB;
      sashcells.get(index).rB = rB;
      sashcells.get(index).wL = beadLeft;
      sashcells.get(index).wR = beadRight;
      sashcells.get(index).wB = beadBottom;
      sashcells.get(index).wT = beadTop;

      // Rebuilds the cell's geometry after every input has been reassigned; calling it earlier
      // would use stale values.
      sashcells.get(index).create(dc);
    }
  }

  /**
   * Collects the symbols in drawing order: dashed opening lines, then the sliding arrow, then the
   * text label. The arrow and label are skipped when the type has none.
   */
  private ArrayList<Label> createAllSymbols(DrawContext dc, int type) {
    ArrayList<Label> list = new ArrayList<>();
    list.addAll(createOpening(dc, type));

    Label arrow = createArrow(dc, type);
    if(arrow != null) list.add(arrow);

    Label label = createLabel(dc, type);
    if(label != null) list.add(label);

    return list;
  }

  /**
   * Paint preset 710 is used for every label. The sliding and folding types fall to default and
   * get null.
   */
  private Label createLabel(DrawContext dc, int type) {
    Label label;
    Paint p = PaintPresets.createPaint(710);

    switch (type) {
      case TYPE_SWING_OUT_LEFT:
      case TYPE_SWING_OUT_RIGHT:
      case TYPE_SWING_UP:
      case TYPE_SWING_UP_LEFT:
      case TYPE_SWING_UP_RIGHT:
        label = new Label(null, SYMBOL_OUT, dc.mapPoint(center()), p);
        break;
      case TYPE_SWING_IN_LEFT:
      case TYPE_SWING_IN_RIGHT:
        label = new Label(null, SYMBOL_IN, dc.mapPoint(center()), p);
        break;
      case TYPE_FIXED_NO_FRAME:
      case TYPE_FIXED_WITH_FRAME:
        label = new Label(null, SYMBOL_FIX, dc.mapPoint(center()), p);
        break;
      default:
        label = null;
    }

    return label;
  }

  /**
   * Builds one mullion between each pair of adjacent children, so n children give n - 1 frames.
   * For st "v", the children are stacked; an "mh" frame sits halfway between child i's top and
   * child i+1's bottom (500 and 560 give 530) and spans the layout width inset by trimFor. For st
   * "h", an "mv" frame sits between child i's right and child i+1's left.
   */
  private ArrayList<Frame> createMullions(DrawContext dc, LayoutRef layout) {
    ArrayList<Frame> frameList = new ArrayList<>();

    if(layout.st != null) {
      if(layout.st.equals("v")) {
        // Đứng
        float vW_l = trimFor("m", "l", layout.ol);
        float vW_r = trimFor("m", "r", layout.or);
        String connectTo_l = getConnectTo(layout.ol, "l");
        String connectTo_r = getConnectTo(layout.or, "r");

        for (int i = 0; i < layout.ch.size() - 1; i++) {
          float vV = layout.ch.get(i).t;
          float vBottom = layout.ch.get(i + 1).b;
          float vPos = (vV + vBottom) / 2;
          float vL = layout.l + vW_l;
          float vR = layout.r - vW_r;

          Frame frame = new Frame(
                  layout.id + ".mh." + i, "mh", vPos,
                  vL, vR,
                  wM,
                  0, 0,
                  connectTo_l, connectTo_r);
          frame.create(dc);
          frameList.add(frame);
        }
      } else if(layout.st.equals("h")) {
        // Ngang
        float hW_b = trimFor("m", "b", layout.ob);
        float hW_t = trimFor("m", "t", layout.ot);
        String connectTo_b = getConnectTo(layout.ob, "b");
        String connectTo_t = getConnectTo(layout.ot, "t");

        for (int i = 0; i < layout.ch.size() - 1; i++) {
          float hV = layout.ch.get(i).r;
          float hH = layout.ch.get(i + 1).l;
          float hPos = (hV + hH) / 2;
          float hB = layout.b + hW_b;
          float hT = layout.t - hW_t;

          Frame frame = new Frame(
                  layout.id + ".mv." + i, "mv", hPos,
                  hB, hT,
                  wM,
                  0, 0,
                  connectTo_b, connectTo_t);
          frame.create(dc);
          frameList.add(frame);
        }
      }
    }

    return frameList;
  }

  /**
   * Maps an edge code to a connectTo value: 1 gives the side name passed in, 2 gives m, and 0 or
   * any other code gives null.
   */
  private String getConnectTo(int edge, String l) {
    if(edge == 0) return null;
    if(edge == 1) return l;
    if(edge == 2) return "m";
    return null;
  }

  /**
   * Inset for one side of a cell or mullion, given the side's edge code. Code 1 gives
   * prodOffset(side, a), code 2 half of prodOffset("m", a) (80 becomes 40 on each neighbour), and
   * anything else 0.
   */
  private float trimFor(String a, String b, int value) {
    if(value == 1) return prodOffset(b, a);
    if(value == 2) return prodOffset("m", a) / 2;
    return 0;
  }

  /**
   * The id suffix is fixed at .ex, which suits updateExtendedFrames adding at most one such frame
   * per sash.
   */
  private Frame createExFrame(String direction, float lineValue, float aValue, float bValue, float w) {
    return new Frame(
            id + ".ex", direction,
            lineValue,
            aValue, bValue,
            w, 90, 90
    );
  }

  /**
   * Called as (t, b, l, r) with the sash's joint flags. With both flags 0, every end value is 0,
   * the sides run the full height and the top and bottom are shortened between them by prodOffset.
   * With top 1 and bottom 0, the top and the sides' upper ends take 45 and only the bottom is
   * shortened. With both 1, every end takes 45. Only these three combinations assign the frames.
   */
  private void createOuterFrame(float aValue, float bValue, float cValue, float dValue, int ejT, int ejB) {
    if(ejT == 0 && ejB == 0) {
      float a1 = prodOffset("l", "b"), b1 = prodOffset("r", "b");
      float a2 = prodOffset("l", "t"), b2 = prodOffset("r", "t");
      frT = new Frame(id + ".top", "t", aValue, cValue + a2, dValue - b2, wT, 0, 0);
      frB = new Frame(id + ".bottom", "b", bValue, cValue + a1, dValue - b1, wB, 0, 0);
      frL = new Frame(id + ".left", "l", cValue, bValue, aValue, wL, 0, 0);
      frR = new Frame(id + ".right", "r", dValue, bValue, aValue, wR, 0, 0);
    }

    if(ejT == 1 && ejB == 0) {
      float a = prodOffset("l", "b"), b = prodOffset("r", "b");
      frT = new Frame(id + ".top", "t", aValue, cValue, dValue, wT, 45, 45);
      frB = new Frame(id + ".bottom", "b", bValue, cValue + a, dValue - b, wB, 0, 0);
      frL = new Frame(id + ".left", "l", cValue, bValue, aValue, wL, 0, 45);
      frR = new Frame(id + ".right", "r", dValue, bValue, aValue, wR, 0, 45);
    }

    if(ejT == 1 && ejB == 1) {
      frT = new Frame(id + ".top", "t", aValue, cValue, dValue, wT, 45, 45);
      frB = new Frame(id + ".bottom", "b", bValue, cValue, dValue, wB, 45, 45);
      frL = new Frame(id + ".left", "l", cValue, bValue, aValue, wL, 45, 45);
      frR = new Frame(id + ".right", "r", dValue, bValue, aValue, wR, 45, 45);
    }
  }

  /**
   * Draws dashed lines from two corners to the midpoint of the opposite edge. The right types meet
   * at middleRight, the left types at middleLeft, and SWING_UP at middleTop. The up-left and
   * up-right types add a second pair. Each line builds its dashes with preset 730 before its shape
   * is added. Sliding and fixed types return an empty list.
   */
  private ArrayList<Label> createOpening(DrawContext dc, int type) {
    ArrayList<Label> list = new ArrayList<>();
    DashedLine a, b, c, d;

    switch (type) {
      case TYPE_SWING_IN_RIGHT:
      case TYPE_SWING_OUT_RIGHT:
      case TYPE_FOLDING_RIGHT:
        a = new DashedLine(leftTop(), middleRight());
        b = new DashedLine(middleRight(), leftBottom());
        c = null;
        d = null;
        break;
      case TYPE_SWING_IN_LEFT:
      case TYPE_SWING_OUT_LEFT:
      case TYPE_FOLDING_LEFT:
        a = new DashedLine(rightTop(), middleLeft());
        b = new DashedLine(middleLeft(), rightBottom());
        c = null;
        d = null;
        break;
      case TYPE_SWING_UP:
        a = new DashedLine(leftBottom(), middleTop());
        b = new DashedLine(middleTop(), rightBottom());
        c = null;
        d = null;
        break;
      case TYPE_SWING_UP_LEFT:
        a = new DashedLine(leftBottom(), middleTop());
        b = new DashedLine(middleTop(), rightBottom());
        c = new DashedLine(rightTop(), middleLeft());
        d = new DashedLine(middleLeft(), rightBottom());
        break;
      case TYPE_SWING_UP_RIGHT:
        a = new DashedLine(leftBottom(), middleTop());
        b = new DashedLine(middleTop(), rightBottom());
        c = new DashedLine(leftTop(), middleRight());
        d = new DashedLine(middleRight(), leftBottom());
        break;
      default:
        a = null;
        b = null;
        c = null;
        d = null;
    }

    if(a != null) { a.buildDashes(dc, 730); list.add(a.shape); }
    if(b != null) { b.buildDashes(dc, 730); list.add(b.shape); }
    if(c != null) { c.buildDashes(dc, 730); list.add(c.shape); }
    if(d != null) { d.buildDashes(dc, 730); list.add(d.shape); }

    return list;
  }

  /**
   * Builds one polyline for the sliding and folding types: the shaft, then a stroke out to one
   * head point, back to the tip, and out to the other. For width 1000, a left arrow runs from
   * cx+100 to cx-100, and its head points are at cx-40, cy±90. The both-ways type draws the left
   * head first, then the shaft to the right tip and its head. Other types give null.
   */
  private Label createArrow(DrawContext dc, int type) {
    float arrowLength = (r - l) * RATIO_LENGTH_ARROW;
    float arrowHeight = RATIO_HEIGHT_ARROW * arrowLength;
    float arrowWidth = RATIO_WIDTH_ARROW * arrowHeight;
    ArrayList<Point2D> list = new ArrayList<>();
    Path path;
    float cx = center().x, cy = center().y;

    switch (type) {
      case TYPE_SLIDING_LEFT:
      case TYPE_FOLDING_LEFT:
        list.add(new Point2D(cx + arrowLength * 0.5f, cy));
        list.add(new Point2D(cx - arrowLength * 0.5f, cy));
        list.add(new Point2D(cx - arrowLength * 0.5f + arrowHeight, cy + arrowWidth * 0.5f));
        list.add(new Point2D(cx - arrowLength * 0.5f, cy));
        list.add(new Point2D(cx - arrowLength * 0.5f + arrowHeight, cy - arrowWidth * 0.5f));
        break;
      case TYPE_SLIDING_RIGHT:
      case TYPE_FOLDING_RIGHT:
        list.add(new Point2D(cx - arrowLength * 0.5f, cy));
        list.add(new Point2D(cx + arrowLength * 0.5f, cy));
        list.add(new Point2D(cx + arrowLength * 0.5f - arrowHeight, cy + arrowWidth * 0.5f));
        list.add(new Point2D(cx + arrowLength * 0.5f, cy));
        list.add(new Point2D(cx + arrowLength * 0.5f - arrowHeight, cy - arrowWidth * 0.5f));
        break;
      case TYPE_SLIDING_BOTH:
        list.add(new Point2D(cx - arrowLength * 0.5f, cy));
        list.add(new Point2D(cx - arrowLength * 0.5f + arrowHeight, cy + arrowWidth * 0.5f));
        list.add(new Point2D(cx - arrowLength * 0.5f, cy));
        list.add(new Point2D(cx - arrowLength * 0.5f + arrowHeight, cy - arrowWidth * 0.5f));
        list.add(new Point2D(cx - arrowLength * 0.5f, cy));
        list.add(new Point2D(cx + arrowLength * 0.5f, cy));
        list.add(new Point2D(cx + arrowLength * 0.5f - arrowHeight, cy + arrowWidth * 0.5f));
        list.add(new Point2D(cx + arrowLength * 0.5f, cy));
        list.add(new Point2D(cx + arrowLength * 0.5f - arrowHeight, cy - arrowWidth * 0.5f));
        break;
    }

    if(list.isEmpty()) return null;

    path = dc.toPath(list);
    return new Label(null, path, PaintPresets.createPaint(720));
  }

  /**
   * Used only for shape cutting: config.ctq is 1 and the door type is 410 or 411. Each frame's cut
   * length is the absolute difference of its two JSON edge coordinates, for example lTop 2100 and
   * lBottom 0 give 2100. It needs all four frames, so it runs after createOuterFrame.
   */
  private void updateCutLength() {
    boolean isShapeCutting = false;

    if(config.ctq == 1 && (doorType == 410 || doorType == 411)) {
      isShapeCutting = true;
    }

    if(isShapeCutting) {
      frL.cutLength = Math.abs(lTop - lBottom);
      frR.cutLength = Math.abs(rTop - rBottom);
      frB.cutLength = Math.abs(bRight - bLeft);
      frT.cutLength = Math.abs(tRight - tLeft);

      frL.label = Util.formatNumber(frL.cutLength, 1);
      frR.label = Util.formatNumber(frR.cutLength, 1);
      frB.label = Util.formatNumber(frB.cutLength, 1);
      frT.label = Util.formatNumber(frT.cutLength, 1);
    }
  }

  /**
   * Cleared first so the list never keeps a frame from an earlier create. A frame is added only
   * when ctq is 1, topFloatingRail is set and openType is one of the four swing types. It sits
   * ray_dong_ctq_ra_canh above t, with one end moved in by canh_ben_giua_ctq_day. The out types
   * also shift the other end by the difference of the two chenh values: r = 900, 20 and 5 give
   * 915.
   */
  private void updateExtendedFrames(DrawContext dc) {
    frEx.clear();

    if(config.ctq == 1 && topFloatingRail) {
      Frame frame = null;
      float lineValue = t + prod.ray_dong_ctq_ra_canh;
      float w = prod.ray_dong_ctq;
      float dayCanh = prod.canh_ben_giua_ctq_day;
      float chenhMoNgoai = prod.chenh_canh_mo_ngoai_ctq;
      float chenhRayMoNgoai = prod.chenh_ray_dong_mo_ngoai_ctq;

      if(openType == TYPE_SWING_IN_LEFT) {
        frame = createExFrame("t", lineValue, l + dayCanh, r, w);
      }

      if(openType == TYPE_SWING_OUT_LEFT) {
        frame = createExFrame("t", lineValue, l + dayCanh, r + chenhMoNgoai - chenhRayMoNgoai, w);
      }

      if(openType == TYPE_SWING_IN_RIGHT) {
        frame = createExFrame("t", lineValue, l, r - dayCanh, w);
      }

      if(openType == TYPE_SWING_OUT_RIGHT) {
        frame = createExFrame("t", lineValue, l - chenhMoNgoai + chenhRayMoNgoai, r - dayCanh, w);
      }

      if(frame != null) {
        frame.create(dc);
        frEx.add(frame);
      }
    }
  }

  /**
   * Recomputes each child's coordinates from its parent, depth-first. The root is called with a
   * null parent, so it keeps the bounds just copied from the sash. A node with zero or one child
   * ends the recursion, so a lone child is not recomputed.
   */
  private void updateLayoutChild(LayoutRef info, LayoutRef parent) {
    if(parent != null) {
      LayoutRef.updateCoord(info, parent);
    }

    if(info.ch.size() <= 1) {
      return;
    }

    for (LayoutRef child : info.ch) {
      updateLayoutChild(child, info);
    }
  }

  /**
   * Appends mullions for every node with two or more children, parents before children. It only
   * appends, so the caller must empty frMs first.
   */
  private void updateMullions(DrawContext dc, LayoutRef info) {
    if(info.ch.size() <= 1) {
      return;
    }

    frMs.addAll(createMullions(dc, info));

    for (LayoutRef child : info.ch) {
      updateMullions(dc, child);
    }
  }

  /**
   * Pre-order walk that adds every node, including single-child ones, to allLayouts. The caller
   * resets the list first.
   */
  private void collectLayouts(LayoutRef root) {
    allLayouts.add(root);

    for (LayoutRef child : root.ch) {
      collectLayouts(child);
    }
  }

  public void create(DrawContext dc) {
    if(prod == null || config == null || fabConfig == null) {
      return;
    }

    // Decided first because setBeads and the cells copied later both depend on uB.
    uB = hasBeads();

    if(uB) {
      setBeads();
    } else {
      beadLeft = beadRight = beadBottom = beadTop = 0;
    }

    if(openType != 0) {
      // setFrames must run before createOuterFrame, since it fills the widths and may change ejT
      // and ejB that the frames are built from.
      setFrames();
      createOuterFrame(t, b, l, r, ejT, ejB);
      // Runs once the four frames exist, so it can overwrite their cut lengths before they are
      // drawn.
      updateCutLength();
      frL.create(dc);
      frR.create(dc);
      frT.create(dc);
      frB.create(dc);
    } else {
      // A fixed sash has no outer frames. Dropping the layout makes the code below build a single
      // fresh root. The first cell is saved before clearing so the rebuilt cell inherits its bct
      // and pl.
      wB = wT = wL = wR = 0;
      frL = null;
      frR = null;
      frB = null;
      frT = null;
      layout = null;

      if(!sashcells.isEmpty()) {
        savedSashCell = sashcells.get(0);
      }

      sashcells.clear();
    }

    // A new root covers the whole sash with no children. An existing root is resized to the
    // current bounds and its children are recomputed through updateLayoutChild.
    if(layout == null) {
      layout = new LayoutRef(id, id, null, null, 0, 0, 1.0f, 0, 1.0f, 1, 1, 1, 1, l, r, b, t);
    } else {
      layout.l = l;
      layout.r = r;
      layout.b = b;
      layout.t = t;
      updateLayoutChild(layout, null);
    }

    // A fresh list so nodes removed from the tree no longer reach updateSashcells.
    allLayouts = new ArrayList<>();
    collectLayouts(layout);
    frMs = new ArrayList<>();
    updateMullions(dc, layout);
    // Runs after collectLayouts and after the bead widths are settled, since every cell copies uB,
    // rB and beadLeft through beadTop.
    updateSashcells(dc);
    updateExtendedFrames(dc);
    graphics = createAllSymbols(dc, openType);
    // RectF takes left, top, right, bottom, and here it is given l, t, r, b before dc maps it to
    // the zone's rectangle.
    RectF rectF = new RectF(l, t, r, b);
    zone = new Zone(id, dc.mapRect(rectF));
  }

  /**
   * Fixed sashes (openType 0) always use beads, and door type 130 always does. Other door types
   * follow one config flag, and any type not listed, such as 410 and 411, has none.
   */
  private boolean hasBeads() {
    if(openType == 0) return true;

    if(doorType == 110 || doorType == 111 || doorType == 310) {
      if(isWindowInDoor) return config.nc_cs_mq == 1;
      else return config.nc_cd_mq == 1;
    }

    if(doorType == 120) {
      return config.nc_cd_tr == 1;
    }

    if(doorType == 130) {
      return true;
    }

    if(doorType == 220) {
      return config.nc_cs_tr == 1;
    }

    if(doorType == 500 || doorType == 210 || doorType == 211) {
      return config.nc_cs_mq == 1;
    }

    return false;
  }
}
