package table;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.business_models.CutBar;

/**
 * The cut drawing of one source bar in a report cell: its length, the single bars along it and
 * the parts (bars of one length with their count).
 */
public class BarSet {
    public float length;
    public ArrayList<CutBar> bars;
    public ArrayList<CutBar> parts;

    public BarSet(float length, ArrayList<CutBar> bars, ArrayList<CutBar> parts) {
        this.length = length;
        this.bars = bars;
        this.parts = parts;
    }
}
