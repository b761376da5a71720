package table;

/**
 * One cell of a TableGrid: its row and column and its bounds on the page.
 */
public class GridCell {
    public int row;
    public int col;
    public float left;
    public float top;
    public float right;
    public float bottom;

    public GridCell(int row, int col, float left, float top, float right, float bottom) {
        this.row = row;
        this.col = col;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
