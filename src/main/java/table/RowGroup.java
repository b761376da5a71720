package table;

import java.util.ArrayList;

/**
 * The cells of one report line. type: 0 text, 1 header, 2 item, 3 total; an item line of the cut
 * and quotation reports takes more than one grid row.
 */
public class RowGroup {
    public int type;
    public int indent;
    public ArrayList<TextCell> cells;

    public RowGroup(int type, int indent, ArrayList<TextCell> cells) {
        this.type = type;
        this.indent = indent;
        this.cells = cells;
    }
}
