/*
 * Slices a LayoutRef cell into child cells along fractional bands, and builds numbered presets by
 * chaining those slices into nested grids. splitHorizontal and splitVertical mark the parent with
 * st "h" or "v" and walk a running sum of the fractions. For each position they pick a first,
 * middle or last factory. Only the outermost bands reach 0 and 1, and the slots a band shares with
 * a sibling get the constant 2. applyPreset splits a Sash's root layout, then reaches into the
 * freshly built ch lists to split chosen children again, so each nested split depends on the split
 * before it.
 */
package app.door.layout;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.graphics.LayoutRef;
import vn.rensaza.rensaza_dowes.graphics.Sash;

public class LayoutSplitter {    
    /**
     * Every factory copies roId and passes null third. It sets id to the parent id plus "." plus
     * the index: parent "1", index 0 gives "1.0". It passes the parent id fourth and sets g one
     * above the parent's. Vertical cells span 0..1 in the sixth and seventh arguments and carry
     * their band in the eighth and ninth. This first band runs 0..percentage, keeps ol, or and ob,
     * and puts 2 in the last slot.
     */
    private static LayoutRef verticalFirstCell(LayoutRef sashcell, int i, float percentage) {
        return new LayoutRef(
                sashcell.roId,    sashcell.id + "." + i,    null,    sashcell.id,    sashcell.g + 1,
                0f,    1f,    0f,    percentage,    sashcell.ol,
                sashcell.or,    sashcell.ob,    2
        );
    }

    /**
     * Horizontal cells carry their band in the sixth and seventh arguments and span 0..1 in the
     * eighth and ninth. This first band runs 0..percentage, keeps ol, ob and ot, and puts 2 in the
     * or slot.
     */
    private static LayoutRef horizontalFirstCell(LayoutRef sashcell, int i, float percentage) {
        return new LayoutRef(
                sashcell.roId,    sashcell.id + "." + i,    null,    sashcell.id,    sashcell.g + 1,
                0f,    percentage,    0f,    1f,    sashcell.ol,
                2,    sashcell.ob,    sashcell.ot
        );
    }

    /**
     * A middle horizontal band has a sibling on each side, so both the ol and or slots get 2; only
     * ob and ot are inherited.
     */
    private static LayoutRef horizontalMiddleCell(LayoutRef sashcell, int i, float start, float end) {
        return new LayoutRef(
                sashcell.roId,    sashcell.id + "." + i,    null,    sashcell.id,    sashcell.g + 1,
                start,    end,    0f,    1f,    2,
                2,    sashcell.ob,    sashcell.ot
        );
    }

    /**
     * Vertical counterpart of the middle horizontal cell: ol and or are inherited, and both the ob
     * and ot slots get 2.
     */
    private static LayoutRef verticalMiddleCell(LayoutRef sashcell, int i, float start, float end) {
        return new LayoutRef(
                sashcell.roId,    sashcell.id + "." + i,    null,    sashcell.id,    sashcell.g + 1,
                0f,    1f,    start,    end,    sashcell.ol,
                sashcell.or,    2,    2
        );
    }

    /**
     * The last band always ends at exactly 1f, whatever the fractions add up to, so it absorbs
     * float rounding. It puts 2 in the ol slot and inherits or, ob and ot.
     */
    private static LayoutRef horizontalLastCell(LayoutRef sashcell, int i, float start) {
        return new LayoutRef(
                sashcell.roId,    sashcell.id + "." + i,    null,    sashcell.id,    sashcell.g + 1,
                start,    1f,    0f,    1f,    2,
                sashcell.or,    sashcell.ob,    sashcell.ot
        );
    }

    /**
     * The band runs start..1 in the eighth and ninth arguments; only the ob slot gets 2.
     */
    private static LayoutRef verticalLastCell(LayoutRef sashcell, int i, float start) {
        return new LayoutRef(
                sashcell.roId,    sashcell.id + "." + i,    null,    sashcell.id,    sashcell.g + 1,
                0f,    1f,    start,    1f,    sashcell.ol,
                sashcell.or,    2,    sashcell.ot
        );
    }

    // Split a sashcell into multiple sashcells horizontally
    public static void splitHorizontal(LayoutRef sashcell, float[] percentage) {
        // A null cell is ignored silently; percentage must not be null, since its length is read.
        if (sashcell != null) {
            // st is set before the length check, so even a call with one fraction marks the cell
            // as split.
            sashcell.st = "h";
            ArrayList<LayoutRef> sashcells = new ArrayList<>();
            // Fewer than two fractions build no children, leaving ch as an empty list.
            if (percentage.length > 1) {
                float start = 0;
                // After adding the current fraction, start holds the running sum, so each band is
                // start - per up to start. For {0.25, 0.5, 0.25}: i=0 gives 0..0.25, i=1 gives
                // 0.25..0.75, and i=2 gives 0.75..1. Fractions are not checked; the last band ends
                // at 1 even if they sum to more or less.
                for (int i = 0; i < percentage.length; i++) {
                    float per = percentage[i];
                    start += per;
                    LayoutRef newCell;
                    if (i == 0) {
                        newCell = horizontalFirstCell(sashcell, i, start);
                    } else if (i == percentage.length - 1) {
                        newCell = horizontalLastCell(sashcell, i, start - per);
                    } else {
                        newCell = horizontalMiddleCell(sashcell, i, start - per, start);
                    }
                    sashcells.add(newCell);
                }
            }
            // Replaces any earlier children outright, so splitting a cell again discards its
            // previous subtree.
            sashcell.ch = sashcells;
        }
    }

    // Split a sashcell into multiple sashcells vertically
    public static void splitVertical(LayoutRef sashcell, float[] percentage) {
        if (sashcell != null) {
            sashcell.st = "v";
            ArrayList<LayoutRef> sashcells = new ArrayList<>();
            if (percentage.length > 1) {
                float start = 0;
                // Same walk as splitHorizontal with the bands in the eighth and ninth arguments.
                // For {0.3, 0.4, 0.3}: 0..0.3, then 0.3..about 0.7, then that sum..1.
                for (int i = 0; i < percentage.length; i++) {
                    float per = percentage[i];
                    start += per;
                    LayoutRef newCell;
                    if (i == 0) {
                        newCell = verticalFirstCell(sashcell, i, start);
                    } else if (i == percentage.length - 1) {
                        newCell = verticalLastCell(sashcell, i, start - per);
                    } else {
                        newCell = verticalMiddleCell(sashcell, i, start - per, start);
                    }
                    sashcells.add(newCell);
                }
            }
            sashcell.ch = sashcells;
        }

    }

    public static void applyPreset(Sash sash, int selected) {
        // sash itself must not be null. A selected value from 1 to 25 picks a preset, and any
        // other value falls to default.
        LayoutRef layout = sash.layout;
        // With no root layout, nothing changes, not even sashcells.
        if (layout != null) {
            // Emptied for every non-null layout, including unmatched selected values; no case here
            // refills it.
            sash.sashcells = new ArrayList<>();
            switch (selected) {
                // Cases 1 to 6 split only the root: vertically for 1 to 3 and horizontally for 4
                // to 6, into two, three or four bands.
                case 1:
                    splitVertical(layout, new float[]{0.5f, 0.5f});
                    break;
                case 2:
                    splitVertical(layout, new float[]{0.25f, 0.5f, 0.25f});
                    break;
                case 3:
                    splitVertical(layout, new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    break;
                case 4:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    break;
                case 5:
                    splitHorizontal(layout, new float[]{0.25f, 0.5f, 0.25f});
                    break;
                case 6:
                    splitHorizontal(layout, new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    break;
                case 7:
                    splitVertical(layout, new float[]{0.3f, 0.4f, 0.3f});
                    // ch.get(1) reads the list the call above just built, so the root split must
                    // come first; the middle 0.3..0.7 band is then halved.
                    splitHorizontal(layout.ch.get(1), new float[]{0.5f, 0.5f});
                    break;
                case 8:
                    splitVertical(layout, new float[]{0.3f, 0.4f, 0.3f});
                    splitHorizontal(layout.ch.get(0), new float[]{0.5f, 0.5f});
                    splitHorizontal(layout.ch.get(2), new float[]{0.5f, 0.5f});
                    break;
                case 9:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    splitVertical(layout.ch.get(0), new float[]{0.25f, 0.5f, 0.25f});
                    splitVertical(layout.ch.get(1), new float[]{0.25f, 0.5f, 0.25f});
                    break;
                case 10:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    splitVertical(layout.ch.get(0), new float[]{0.3f, 0.4f, 0.3f});
                    splitVertical(layout.ch.get(1), new float[]{0.5f, 0.5f});
                    break;
                case 11:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    splitVertical(layout.ch.get(0), new float[]{0.5f, 0.5f});
                    splitVertical(layout.ch.get(1), new float[]{0.3f, 0.4f, 0.3f});
                    break;
                case 12:
                    splitHorizontal(layout, new float[]{0.4f, 0.6f});
                    splitVertical(layout.ch.get(1), new float[]{0.3f, 0.4f, 0.3f});
                    break;
                case 13:
                    splitHorizontal(layout, new float[]{0.6f, 0.4f});
                    splitVertical(layout.ch.get(0), new float[]{0.3f, 0.4f, 0.3f});
                    break;
                case 14:
                    splitHorizontal(layout, new float[]{0.6f, 0.4f});
                    splitVertical(layout.ch.get(0), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    // The lower 0.4 band splits into 0..0.375, 0.375..0.625 and 0.625..1, giving a
                    // centred middle pane beneath four equal ones.
                    splitVertical(layout.ch.get(1), new float[]{0.375f, 0.25f, 0.375f});
                    break;
                case 15:
                    splitHorizontal(layout, new float[]{0.4f, 0.6f});
                    splitVertical(layout.ch.get(0), new float[]{0.375f, 0.25f, 0.375f});
                    splitVertical(layout.ch.get(1), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    break;
                case 16:
                    splitVertical(layout, new float[]{0.4f, 0.6f});
                    splitHorizontal(layout.ch.get(1), new float[]{0.4f, 0.6f});
                    // Three levels deep: if the root id is "r", the cells built here are "r.1.1.0"
                    // and "r.1.1.1", with g three above the root's.
                    splitVertical(layout.ch.get(1).ch.get(1), new float[]{0.5f, 0.5f});
                    break;
                case 17:
                    splitVertical(layout, new float[]{0.4f, 0.6f});
                    splitHorizontal(layout.ch.get(1), new float[]{0.6f, 0.4f});
                    splitVertical(layout.ch.get(1).ch.get(0), new float[]{0.5f, 0.5f});
                    break;
                case 18:
                    // Uneven bands: 0..0.3, 0.3..0.5 and 0.5..1; only the widest, third band is
                    // split again.
                    splitVertical(layout, new float[]{0.3f, 0.2f, 0.5f});
                    splitHorizontal(layout.ch.get(2), new float[]{0.5f, 0.5f});
                    break;
                case 19:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    // The two halves use mirrored splits, 0.7/0.3 above and 0.3/0.7 below, so
                    // their dividing lines do not align.
                    splitVertical(layout.ch.get(0), new float[]{0.7f, 0.3f});
                    splitVertical(layout.ch.get(1), new float[]{0.3f, 0.7f});
                    break;
                case 20:
                    splitVertical(layout, new float[]{0.4f, 0.6f});
                    splitHorizontal(layout.ch.get(1), new float[]{0.5f, 0.5f});
                    break;
                case 21:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    splitVertical(layout.ch.get(0), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    splitVertical(layout.ch.get(1), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    break;
                case 22:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    splitVertical(layout.ch.get(0), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    splitVertical(layout.ch.get(1), new float[]{0.25f, 0.5f, 0.25f});
                    break;
                case 23:
                    splitHorizontal(layout, new float[]{0.5f, 0.5f});
                    splitVertical(layout.ch.get(0), new float[]{0.25f, 0.5f, 0.25f});
                    splitVertical(layout.ch.get(1), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    break;
                case 24:
                    splitHorizontal(layout, new float[]{0.6f, 0.4f});
                    splitVertical(layout.ch.get(0), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    break;
                case 25:
                    splitHorizontal(layout, new float[]{0.4f, 0.6f});
                    splitVertical(layout.ch.get(1), new float[]{0.25f, 0.25f, 0.25f, 0.25f});
                    break;
                default:
                    // Unknown values leave the layout's st and ch as they were, although sashcells
                    // has already been emptied.
                    break;
            }
        }
    }
}
