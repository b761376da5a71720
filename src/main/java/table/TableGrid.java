package table;

/**
 * Splits the table area of a page into rowCount x colCount cells. Column widths and row heights
 * are relative weights; a null or empty array gives equal parts.
 */
public class TableGrid {
    public int rowCount;
    public int colCount;
    public GridCell[][] cells;

    public TableGrid(PageGeometry pg, int rowCount, int colCount, int[] colWeights, int[] rowWeights) {
        this.rowCount = rowCount;
        this.colCount = colCount;
        float x0 = pg.left;
        float y0 = pg.top + pg.header;
        float[] xs = split(x0, pg.width - pg.right, colCount, colWeights);
        float[] ys = split(y0, pg.height - pg.bottom - pg.footer, rowCount, rowWeights);
        cells = new GridCell[rowCount][colCount];
        for (int r = 0; r < rowCount; r++)
            for (int c = 0; c < colCount; c++)
                cells[r][c] = new GridCell(r, c, xs[c], ys[r], xs[c + 1], ys[r + 1]);
    }

    private static float[] split(float from, float to, int n, int[] weights) {
        boolean weighted = weights != null && weights.length == n;
        float total = 0;
        for (int i = 0; i < n; i++) total += weighted ? weights[i] : 1;
        float[] edges = new float[n + 1];
        edges[0] = from;
        float sum = 0;
        for (int i = 0; i < n; i++) {
            sum += weighted ? weights[i] : 1;
            edges[i + 1] = from + (to - from) * sum / total;
        }
        return edges;
    }
}
