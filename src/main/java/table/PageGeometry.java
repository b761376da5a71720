package table;

/**
 * A page in points and the margins around its table area: left, top, right and bottom, plus the
 * space kept free above the table (header) and below it (footer, where the page number goes).
 */
public class PageGeometry {
    public int width;
    public int height;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int header;
    public int footer;

    public PageGeometry(int width, int height, int left, int top, int right, int bottom, int header, int footer) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.header = header;
        this.footer = footer;
    }
}
