/*
 * Lays out a rectangle as a grid of cells. Column widths and row heights become cumulative line
 * positions in gv and gh. create is the entry point and needs prod, config and fabConfig. It fills
 * default spacings, computes the grid, and ensures one Grider per grid line. It then splits each
 * grider into frames around cells that straddle its line and trims the touching cell edges through
 * offsets. Last, it creates every DoorCell with the shared parameters and rebuilds the grid
 * regions and bounding Zone. addDoorCell and getArea depend on the same gh and gv arrays.
 */
package vn.rensaza.rensaza_dowes.graphics;

import android.graphics.RectF;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DrawContext;
import drawing.FabricationParams;
import drawing.Region;
import drawing.Zone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class GDoor {

    private static final String TAG = "GDoor";

    @Expose
    public int version = 2;

    @Expose
    public String id;

    @Expose
    public String series;

    @Expose
    public String name;

    @Expose
    public int quantity;

    /**
     * spacingH holds column widths along x and spacingV row heights along y. Their sums are
     * getWidth and getHeight.
     */
    @Expose
    public float[] spacingV;

    @Expose
    public float[] spacingH;

    /**
     * Filled by calGrids: gh[k] is the y of horizontal line k and gv[k] the x of vertical line k,
     * each starting at 0.
     */
    public float[] gh;
    public float[] gv;

    /**
     * Result of one step of makeGriderFrame. frame is null when no free run starts at startIndex,
     * and nextIndex is where updateGriderFrames resumes.
     */
    private class GriderFrameResult {
        public Frame frame;
        public int startIndex;
        public int endIndex;
        public int nextIndex;

        GriderFrameResult(Frame frame, int startIndex, int endIndex, int nextIndex) {
            this.nextIndex = nextIndex;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.frame = frame;
        }
    }

    @Expose
    public List<DoorCell> doorcells;

    @Expose
    public List<SectionProp> sections;

    /**
     * After createDefaultGriders, there is one grider per grid line, matched to gh for gridersH
     * and to gv for gridersV.
     */
    @Expose
    public List<Grider> gridersV;

    @Expose
    public List<Grider> gridersH;

    public Zone zone;

    public List<Region> gridCells;

    /**
     * create does nothing until all three are assigned. They are copied into every DoorCell.
     */
    public ProdParam prod = null;
    public SeriesConfig config = null;
    public FabricationParams fabConfig = null;

    public GDoor(String id, String name, int quantity, String series) {
        this.spacingH = new float[0];
        this.spacingV = new float[0];
        this.gh = new float[0];
        this.gv = new float[0];
        this.id = id;
        this.series = series;
        this.name = name;
        this.quantity = quantity;
        this.doorcells = new ArrayList<>();
        this.gridCells = new ArrayList<>();
        this.gridersH = new ArrayList<>();
        this.gridersV = new ArrayList<>();
    }

    /**
     * id is not read from the JSON and stays null. prod, config and fabConfig also stay null, so
     * create returns at once until they are set.
     */
    public GDoor(JSONObject j) {
        this.id = null;
        this.series = null;
        this.name = null;
        this.quantity = 0;
        this.spacingV = new float[0];
        this.spacingH = new float[0];
        this.gh = new float[0];
        this.gv = new float[0];
        this.prod = null;
        this.config = null;
        this.fabConfig = null;

        this.series = Util.getString(j, "series", null);
        this.name = Util.getString(j, "name", null);
        this.quantity = Util.getInt(j, "quantity", 0);
        this.spacingV = Util.getFloatArray(j, "spacingV");
        this.spacingH = Util.getFloatArray(j, "spacingH");
        this.doorcells = Util.getDoorCells(j, "doorcells");
        this.sections = Util.getSections(j, "sections");
        this.gridersV = Util.getGriders(j, "gridersV");
        this.gridersH = Util.getGriders(j, "gridersH");
        this.gridCells = Util.getRegions(j, "gridCells");
    }

    /**
     * bounds is read as bottom, left, top, right grid line indices. The id starts at dc_ plus the
     * list size and climbs until unused: with dc_0 and dc_2 present, size 2 gives dc_2, which is
     * taken, so dc_3 is used. The cell is built against the current gh and gv, which stay empty
     * until calGrids has run.
     */
    public void addDoorCell(DrawContext T, int[] bounds, int special, int sash) {
        int currentSize = this.doorcells.size();
        String tmp = "dc_" + currentSize;
        while (this.checkId(tmp)) {
            currentSize = currentSize + 1;
            tmp = "dc_" + currentSize;
        }
        int b = bounds[0];
        int l = bounds[1];
        int t = bounds[2];
        int r = bounds[3];
        DoorCell cell = createDefaultDoorCell(T, tmp, special, sash, b, l, t, r);
        this.doorcells.add(cell);
    }


    /**
     * The constructor receives special, after which the special field is overwritten with sash.
     */
    private DoorCell createDefaultDoorCell(DrawContext T, String id, int special, int sash, int b, int l, int t, int r) {
        DoorCell freeCell = new DoorCell(id, this.series, special, b, l, t, r, this.prod, this.config, this.fabConfig);
        freeCell.special = sash;
        freeCell.create(T, this.gh, this.gv);
        return freeCell;
    }

    private boolean checkId(String s) {
        for (DoorCell cell : this.doorcells) {
            if (cell.id.equals(s))
                return true;
        }
        return false;
    }

    public float getWidth() {
        float sum = 0;
        for (float s : this.spacingH)
            sum = sum + s;
        return sum;
    }

    public float getHeight() {
        float sum = 0;
        for (float v : this.spacingV)
            sum = sum + v;
        return sum;
    }

    /**
     * Prefix sums: spacingH {1000, 1400} gives gv {0, 1000, 2400}. Each array is one longer than
     * its spacing array, so its indices name grid lines, not spans.
     */
    private void calGrids() {
        this.gh = new float[this.spacingV.length + 1];
        this.gv = new float[this.spacingH.length + 1];
        this.gh[0] = 0;
        this.gv[0] = 0;
        for (int k = 0; k < this.spacingV.length; k++) {
            this.gh[k + 1] = this.gh[k] + this.spacingV[k];
        }
        for (int k = 0; k < this.spacingH.length; k++) {
            this.gv[k + 1] = this.gv[k] + this.spacingH[k];
        }
    }

    /**
     * config must be set. Flags are checked in the order xt, kcd_tr_4c, cd_tl, ctq, and the last
     * match wins, so xt and ctq both at 1 give 410. With no flag set, special stays 111. The dc_0
     * id is not checked against existing cells, and the cell is drawn only by a later create.
     */
    public void initDoorCell() {
        int special = 111;
        if (this.config.xt == 1)
            special = 130;
        if (this.config.kcd_tr_4c == 1)
            special = 120;
        if (this.config.cd_tl == 1)
            special = 310;
        if (this.config.ctq == 1)
            special = 410;
        DoorCell initialCell = new DoorCell("dc_0", this.series, special, 0, 1, 0, 1, this.prod, this.config, this.fabConfig);
        this.doorcells.add(initialCell);
    }


    /**
     * A null list is only replaced with an empty one. The two defaults are added when the list is
     * already empty, so a null list gets them on the next create. With width and height 2400, both
     * defaults sit at 1300.
     */
    private void createDefaultSections() {
        if (this.sections == null) {
            this.sections = new ArrayList<>();
        } else if (this.sections.isEmpty()) {
            float width = getWidth();
            float height = getHeight();
            this.sections.add(new SectionProp("h", 0, height / 2 + 100));
            this.sections.add(new SectionProp("v", 0, width / 2 + 100));
        }


    }

    /**
     * Adds TYPE_NONE griders with ids gdh.k and gdv.k, one per grid line. A list that already
     * holds griders is kept as it is, even if the line count has changed.
     */
    private void createDefaultGriders() {
        if (this.gridersH.isEmpty()) {
            for (int gi = 0; gi < this.gh.length; gi++) {
                int gridIndex = gi;
                Grider grider = new Grider("gdh." + gridIndex, Grider.TYPE_NONE, "h", gridIndex, new ArrayList<>());
                this.gridersH.add(grider);
            }
        }
        if (this.gridersV.isEmpty()) {
            for (int gi = 0; gi < this.gv.length; gi++) {
                int gridIndex = gi;
                Grider grider = new Grider("gdv." + gridIndex, Grider.TYPE_NONE, "v", gridIndex, new ArrayList<>());
                this.gridersV.add(grider);
            }
        }
    }

    /**
     * TYPE_90 and TYPE_90_LOM share rong_nk_90. TYPE_NONE or any other code gives 0, which makes
     * fitDoorCells set zero offsets.
     */
    private float getGriderFrameWidth(int type) {
        float width = 0;
        switch (type) {
            case Grider.TYPE_90:
            case Grider.TYPE_90_LOM:
                width = this.prod.rong_nk_90;
                break;
            case Grider.TYPE_180:
                width = this.prod.rong_nk_180;
                break;
            case Grider.TYPE_STRIP:
                width = this.prod.nep_noi_khung;
                break;
        }
        return width;
    }

    // Returns the span of a door cell that crosses the grid line gridIndex at cell position l, or null.
    private int[] checkDoorCellAhead(String ort, int gridIndex, int l) {
        if (ort.equals("h")) {
            for (DoorCell cell : this.doorcells) {
                // A cell counts only if it covers column l and its bottom and top lie strictly on
                // either side of the line, so a cell whose edge sits on the line does not block
                // it. The first match in list order is returned.
                if (cell.cstL <= l && cell.cstR >= l + 1 && cell.cstT > gridIndex && cell.cstB < gridIndex) {
                    return new int[]{cell.cstL, cell.cstR};
                }
            }
        }

        // For v the roles swap: l is a row index, and the cell must cover that row and straddle
        // vertical line gridIndex.
        if (ort.equals("v")) {
            for (DoorCell cell : this.doorcells) {
                if (cell.cstB <= l && cell.cstT >= l + 1 && cell.cstR > gridIndex && cell.cstL < gridIndex) {
                    return new int[]{cell.cstB, cell.cstT};
                }
            }
        }
        return null;
    }

    /**
     * Walks spans from start until a cell crosses the line and returns a frame over the free run.
     * Example: with gv of length 4 and one crossing cell with cstL 1 and cstR 3, start 0 counts
     * one free span. The frame then runs from gv[0] to gv[1], and nextIndex is max(1, 3) = 3, past
     * the cell. A crossing at start gives a null frame and nextIndex start + 1. Any other ort
     * returns null.
     */
    private GriderFrameResult makeGriderFrame(int start, String ort, int gridIndex, float width) {
        if (ort.equals("h")) {
            int count = 0;
            int indexPosition = 0;
            for (int i = start; i < this.gv.length - 1; i++) {
                int[] collision = checkDoorCellAhead(ort, gridIndex, i);
                if (collision != null) {
                    indexPosition = collision[1];
                    break;
                } else {
                    count++;
                }
            }
            if (count > 0) {
                int z = start + count;
                float startAt = this.gv[start];
                float endAt = this.gv[z];
                // Horizontal members are centred on gh[gridIndex] with square ends. The id
                // includes start, so frames on one line get distinct ids.
                Frame frame = new Frame("gdh." + gridIndex + "." + start, Frame.TYPE_MH, this.gh[gridIndex], startAt, endAt, width, 90, 90);
                return new GriderFrameResult(frame, start, z, Math.max(z, indexPosition));
            } else {
                return new GriderFrameResult(null, start, start, start + 1);
            }
        } else if (ort.equals("v")) {
            int count = 0;
            int indexPosition = 0;
            for (int i = start; i < this.gh.length - 1; i++) {
                int[] collision = checkDoorCellAhead(ort, gridIndex, i);
                if (collision != null) {
                    indexPosition = collision[1];
                    break;
                } else {
                    count++;
                }
            }
            if (count > 0) {
                int z = start + count;
                float startAt = this.gh[start];
                float endAt = this.gh[z];
                Frame frame = new Frame("gdv." + gridIndex + "." + start, Frame.TYPE_MV, this.gv[gridIndex], startAt, endAt, width, 90, 90);
                return new GriderFrameResult(frame, start, z, Math.max(z, indexPosition));
            } else {
                return new GriderFrameResult(null, start, start, start + 1);
            }
        }
        return null;
    }

    /**
     * Builds spacingH.length times spacingV.length regions with ids gc.r_c. r indexes gv and c
     * indexes gh, so each region spans one column by one row.
     */
    private void updateGridLCells(DrawContext T) {
        this.gridCells = new ArrayList<>();
        for (int r = 0; r < this.spacingH.length; r++) {
            for (int c = 0; c < this.spacingV.length; c++) {
                Region cell = new Region("gc." + r + "_" + c, r, c, this.gv[r], this.gv[r + 1], this.gh[c], this.gh[c + 1]);
                cell.buildShape(T);
                this.gridCells.add(cell);
            }
        }
    }


    /**
     * Frames are rebuilt from scratch on every call. fitDoorCells runs for every grider, TYPE_NONE
     * included with width 0. TYPE_90_LOM frames get width rong_nk_90, but the cells are trimmed by
     * 0.
     */
    private void updateGriderFrames(DrawContext T) {
        for (Grider s : this.gridersH) {
            int gridIndex = s.gridIndex;
            float width = getGriderFrameWidth(s.type);
            s.frames.clear();
            if (s.type != Grider.TYPE_NONE) {
                int i = 0;
                // The walk always advances, since every non-null result has nextIndex of at least
                // start + 1.
                while (i < this.gv.length - 1) {
                    GriderFrameResult fr = makeGriderFrame(i, "h", gridIndex, width);
                    if (fr == null)
                        break;
                    else if (fr.frame != null)
                        s.frames.add(fr.frame);
                    i = fr.nextIndex;
                }
                // Only griders with a type other than TYPE_NONE have their frames drawn.
                s.create(T);
            }
            fitDoorCells("h", gridIndex, s.type == Grider.TYPE_90_LOM ? 0 : width, s.cnLB, s.cnRT);
        }

        for (Grider s : this.gridersV) {
            int gridIndex = s.gridIndex;
            float width = getGriderFrameWidth(s.type);
            s.frames.clear();
            if (s.type != Grider.TYPE_NONE) {
                int i = 0;
                while (i < this.gh.length - 1) {
                    GriderFrameResult fr = makeGriderFrame(i, "v", gridIndex, width);
                    if (fr == null)
                        break;
                    else if (fr.frame != null)
                        s.frames.add(fr.frame);
                    i = fr.nextIndex;
                }
                s.create(T);
            }
            fitDoorCells("v", gridIndex, s.type == Grider.TYPE_90_LOM ? 0 : width, s.cnLB, s.cnRT);
        }
    }


    /**
     * Cells whose top line equals gridIndex get oT = -offset / 2 when cnRT is set. Cells whose
     * bottom line equals it get oB = offset / 2 when cnLB is set; width 60 gives -30 and 30. The v
     * case does the same with oR and oL. A false flag leaves the matching offset at its previous
     * value.
     */
    private void fitDoorCells(String ort, int gridIndex, float offset, boolean cnLB, boolean cnRT) {
        if (ort.equals("h")) {
            for (DoorCell cell : this.doorcells) {
                if (cnRT && cell.cstT == gridIndex) {
                    cell.oT = -offset / 2;
                }
                if (cnLB && cell.cstB == gridIndex) {
                    cell.oB = offset / 2;
                }
            }
        }
        if (ort.equals("v")) {
            for (DoorCell cell : this.doorcells) {
                if (cnRT && cell.cstR == gridIndex) {
                    cell.oR = -offset / 2;
                }
                if (cnLB && cell.cstL == gridIndex) {
                    cell.oL = offset / 2;
                }
            }
        }
    }

    /**
     * Order matters: grid positions must exist before the default griders and their frames, and
     * fitDoorCells assigns cell offsets before each cell's create runs.
     */
    public void create(DrawContext T) {

        // With any parameter missing, create is a no-op, and zone and gridCells keep their
        // previous values.
        if (this.prod == null || this.config == null || this.fabConfig == null)
            return;

        // An empty spacing array becomes a single 2400 span, so a fresh layout is 2400 by 2400
        // with one grid cell.
        if (this.spacingH.length == 0) this.spacingH = new float[]{2400F};
        if (this.spacingV.length == 0) this.spacingV = new float[]{2400F};


        this.calGrids();

        createDefaultSections();

        createDefaultGriders();

        updateGriderFrames(T);



        if (this.doorcells.size() > 0) {
            // Series and shared parameters are copied into each cell before its create, so cells
            // added earlier pick up the current values.
            for (DoorCell cell : this.doorcells) {
                cell.series = this.series;
                cell.prod = this.prod;
                cell.config = this.config;
                cell.fabConfig = this.fabConfig;
                cell.create(T, this.gh, this.gv);
            }
        }


        updateGridLCells(T);

        // RectF takes left, top, right, bottom, so top is the height and bottom is 0 before
        // mapping through DrawContext.
        RectF bounds = T.mapRect(new RectF(0, getHeight(), getWidth(), 0));
        this.zone = new Zone(this.id, bounds);
    }

    /**
     * Recomputes gh and gv from the spacings, then sums each cell's width times height scaled by
     * 0.001 twice. A cell 1000 wide and 2000 high adds 2.0. Cell indices must lie within both grid
     * arrays.
     */
    public double getArea() {
        this.calGrids();
        double area = 0;
        for (DoorCell cell : this.doorcells) {
            double width = Math.abs(this.gv[cell.cstR] - this.gv[cell.cstL]);
            double height = Math.abs(this.gh[cell.cstT] - this.gh[cell.cstB]);
            area = area + width * height * 0.001 * 0.001;
        }
        return area;
    }

}
