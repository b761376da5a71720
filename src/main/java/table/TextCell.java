package table;

import android.graphics.Color;

import drawing.Point2D;
import vn.rensaza.rensaza_dowes.graphics.GDoor;

/**
 * Text in a block of grid cells, from startCell (top left) to endCell (bottom right), with the
 * borders its style asks for. A cut report cell can carry a bar drawing, a quotation cell a door.
 */
public class TextCell {
    public GridCell startCell;
    public GridCell endCell;
    public CellStyle2 style;
    public String text;
    public CellEdge leftBorder;
    public CellEdge topBorder;
    public CellEdge rightBorder;
    public CellEdge bottomBorder;
    public BarSet barSet;
    public GDoor door;

    public TextCell(GridCell startCell, GridCell endCell, CellStyle2 style, String text) {
        this.startCell = startCell;
        this.endCell = endCell;
        this.style = style;
        this.text = text;
        Point2D tl = new Point2D(startCell.left, startCell.top);
        Point2D tr = new Point2D(endCell.right, startCell.top);
        Point2D bl = new Point2D(startCell.left, endCell.bottom);
        Point2D br = new Point2D(endCell.right, endCell.bottom);
        boolean[] b = style.borders;
        if (b[0]) leftBorder = new CellEdge(bl, tl, Color.BLACK, style.lineWidth);
        if (b[1]) topBorder = new CellEdge(tl, tr, Color.BLACK, style.lineWidth);
        if (b[2]) rightBorder = new CellEdge(tr, br, Color.BLACK, style.lineWidth);
        if (b[3]) bottomBorder = new CellEdge(bl, br, Color.BLACK, style.lineWidth);
    }

    /** The same cell moved to start at grid row row, keeping its height in rows. */
    public TextCell atRow(GridCell[][] cells, int row) {
        return atRows(cells, row, row + endCell.row - startCell.row);
    }

    /** The same columns, stretched over grid rows fromRow to toRow. */
    public TextCell atRows(GridCell[][] cells, int fromRow, int toRow) {
        TextCell c = new TextCell(cells[fromRow][startCell.col], cells[toRow][endCell.col], style, text);
        c.barSet = barSet;
        c.door = door;
        return c;
    }

    public Point2D center() {
        return new Point2D((startCell.left + endCell.right) / 2f, (startCell.top + endCell.bottom) / 2f);
    }

    public int x() {
        return Math.round(startCell.left);
    }

    public int y() {
        return Math.round(startCell.top);
    }

    public int width() {
        return Math.round(endCell.right - startCell.left);
    }

    public int height() {
        return Math.round(endCell.bottom - startCell.top);
    }

    public float bottom() {
        return endCell.bottom;
    }
}
