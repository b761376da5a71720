package table;

import android.graphics.Color;

/**
 * The cell styles of the PDF reports.
 */
public class TableStyles {
    private static final boolean[] ALL = {true, true, true, true};
    private static final boolean[] NONE = {false, false, false, false};
    private static final int LIGHT_BLUE = Color.rgb(208, 239, 253);
    private static final int LIGHT_GREY = Color.rgb(235, 235, 235);
    private static final int DARK_BLUE = Color.rgb(21, 101, 192);

    /** section title line */
    public static CellStyle2 section = new CellStyle2(11f, Color.BLACK, LIGHT_BLUE, ALL.clone());
    /** column headers */
    public static CellStyle2 header = new CellStyle2(9f, Color.BLACK, LIGHT_GREY, ALL.clone());
    /** table body */
    public static CellStyle2 body = new CellStyle2(9f, Color.BLACK, -1, ALL.clone());
    /** total lines */
    public static CellStyle2 total = new CellStyle2(10f, Color.BLACK, LIGHT_GREY, ALL.clone());
    /** small titles above values */
    public static CellStyle2 title = new CellStyle2(8f, Color.DKGRAY, -1, ALL.clone());
    /** the frame around a drawing */
    public static CellStyle2 drawingFrame = new CellStyle2(8f, Color.DKGRAY, -1, ALL.clone());
    /** cover page lines */
    public static CellStyle2 cover = new CellStyle2(14f, Color.BLACK, -1, NONE.clone());
    /** company and project info */
    public static CellStyle2 info = new CellStyle2(10f, Color.BLACK, -1, NONE.clone());
    /** quotation title */
    public static CellStyle2 quoteTitle = new CellStyle2(18f, DARK_BLUE, -1, NONE.clone());
    /** company name on a quotation */
    public static CellStyle2 company = new CellStyle2(12f, DARK_BLUE, -1, NONE.clone());
    /** notes */
    public static CellStyle2 note = new CellStyle2(9f, Color.DKGRAY, -1, NONE.clone());
    /** the drawing area of a door page */
    public static CellStyle2 view = new CellStyle2(9f, Color.BLACK, -1, ALL.clone());
    /** captions of the info block */
    public static CellStyle2 caption = new CellStyle2(8f, DARK_BLUE, -1, ALL.clone());
    /** values of the info block */
    public static CellStyle2 value = new CellStyle2(10f, Color.BLACK, -1, ALL.clone());
}
