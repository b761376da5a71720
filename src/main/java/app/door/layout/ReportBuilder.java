/*
 * Renders project reports as PDF files using Android's PdfDocument: a cut-bar sheet, single-door
 * and multi-door technical sheets, a per-door view sheet, a purchase order and a priced quotation.
 * Each public create method lays out a TableGrid of GridCells, builds RowGroups of TextCells
 * against row 0, places them row by row onto A4 pages, and passes the document to savePdf, which
 * returns the written path or null. Door drawings depend on shared state and a fixed call order:
 * set mode and transform, call graphicDoor.create(transform), then refreshGraphics, which sorts
 * the door's drawables into the category lists that drawGraphics paints. The transform, mode,
 * paints, lists and totals are instance fields that every report overwrites, so reports on one
 * instance must not run at the same time.
 */
package app.door.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import drawing.DoorPart;
import drawing.DrawContext;
import drawing.LabelStyle;
import drawing.SegmentShape;
import drawing.PaintPresets;
import drawing.Point2D;
import drawing.TextLabel;

import orders.OrderItem;
import models.QuotationItem;

import table.BarSet;
import table.CellEdge;
import table.CellStyle2;
import table.GridCell;
import table.PageGeometry;
import table.RowGroup;
import table.TableGrid;
import table.TableStyles;
import table.TextCell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.CutBar;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.common_models.User;
import vn.rensaza.rensaza_dowes.graphics.ArchFrame;
import vn.rensaza.rensaza_dowes.graphics.ArchHorizontalFrame;
import vn.rensaza.rensaza_dowes.graphics.ArchMullion;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.Frame;
import vn.rensaza.rensaza_dowes.graphics.FrameCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Grider;
import vn.rensaza.rensaza_dowes.graphics.LayoutRef;
import vn.rensaza.rensaza_dowes.graphics.Plate;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.SashCell;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

public class ReportBuilder {

    /**
     * Opaque light blue given to the glass paint in refreshGraphics, so glass panes and arch glass
     * draw tinted whatever colour preset 900 carries.
     */
    static final int LIGHT_BLUE = Color.rgb(208, 239, 253);
    /**
     * Created by initPaints and used only for cut-bar drawing: black for bars in use and grey for
     * residual offcuts. The door reports never touch these two paints.
     */
    private Paint blackLinePaint;
    private Paint greyLinePaint;
    /**
     * Preset paints rebuilt on each refreshGraphics call. materialPaint replaces the paint of
     * frame and arch graphics when the series config's vat_lieu is 1, plateLinePaint draws plate
     * size labels, and glassPaint fills glass.
     */
    private Paint materialPaint;
    private Paint plateLinePaint;
    private Paint glassPaint;
    /**
     * Door currently being drawn. Every graphics helper reads it, so it must be set before
     * refreshGraphics or buildGridGraphics runs, and the quotation loop replaces it for each cell.
     */
    private GDoor graphicDoor;
    /**
     * Model-to-page mapping shared by every dimension, label and plate helper. Each caller
     * replaces it for the box it is about to draw in, and the helpers use whatever value is
     * current when they run.
     */
    private DrawContext transform;
    /**
     * Copied from graphicDoor.config in refreshGraphics, then read for the vat_lieu test and for
     * grid line names. It therefore follows the last door that was refreshed.
     */
    private SeriesConfig seriesConfig;
    /**
     * Red, centred, 10-point sans-serif text used for the label along each cut bar.
     */
    private Paint labelPaint;
    /**
     * Controls what refreshGraphics collects. Only mode 1 adds each part's label drawable to the
     * lists, and other values leave labels out. It must be set before refreshGraphics, because the
     * lists are built from its value at that moment.
     */
    private int mode = 0;

    /**
     * Category lists of drawables that refreshGraphics clears and refills. The same frame graphic
     * usually goes into one aggregate list (frameGraphics, innerSashGraphics or outerSashGraphics)
     * and into one per-section list, so the full drawing and the labelled section views come from
     * the same build.
     */
    private ArrayList<drawing.Label> gridGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> frameGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> cellFrameGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> gridFrameGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> sashFrameGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> outerSashGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> innerSashGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> sashCellFrameGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> glassGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> frameCellGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> cellLayoutGraphics = new ArrayList<>();
    private ArrayList<drawing.Label> sashLayoutGraphics = new ArrayList<>();
    /**
     * Door totals that computeDoorTotals resets and fills, then printed in the totals row of each
     * door's first page.
     */
    private float doorArea = 0f, frameWeight = 0f, coreWeight = 0f, glassArea = 0f, profilePeriod = 0f;
    /**
     * True while refreshGraphics processes an arch door cell. collectCellLayoutDims reads it to
     * keep an arch node's existing dims when that node's g is 0.
     */
    private boolean isArchCell = false;
    /**
     * Gap between drawn cut bars, in model units. The default of 10 applies until createCutReport
     * loads the cut width from preferences, and the new value then stays for later calls.
     */
    private float dimSpacing = 10f;

    public ReportBuilder() {
    }

    /**
     * Builds a landscape A4 cut sheet: a cover page, then a table with one heading per distinct
     * series/profile pair, one two-row line per cut result with its bar diagram, and two weight
     * totals. All rows are collected first and then placed in a single pass that decides page
     * breaks. Returns the saved path, or null if writing fails.
     */
    public String createCutReport(Context context, boolean detail, Project project, List<CutResult> cutResults) {

        // The saw cut width also serves as the gap drawn between bars, so neighbouring bars in the
        // diagram stand apart by the cut allowance.
        dimSpacing = AppPreferences.getCutWidth();

        // init paints
        initPaints(context);

        // A new document is created for each call, and savePdf writes it out at the end.
        PdfDocument pdfDocument = new PdfDocument();

        // A4 landscape in PDF points (1/72 inch), rounded to whole points because PageInfo takes
        // ints. This gives 842 by 595.
        int PAGE_WIDTH = Math.round(841.995f); //a4_landscape
        int PAGE_HEIGHT = Math.round(595.35004f);
        PdfDocument.PageInfo a4Info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        // Margins are 20 on each side. The table is divided into 16 rows and 12 columns, and the
        // cells array holds template positions that the placement loop moves down with atRows.
        PageGeometry pg = new PageGeometry(PAGE_WIDTH, PAGE_HEIGHT, 20, 20, 20, 20, 10, 10);
        TableGrid table = new TableGrid(pg, 16, 12, null, null);
        GridCell[][] cells = table.cells;
        CellStyle2 normalStyle = TableStyles.section;
        CellStyle2 boldStyle = TableStyles.header;
        CellStyle2 sumStyle = TableStyles.body;
        // This assigns into the TableStyles.body object itself, not a clone, so the one-point line
        // width stays on that object for later users of the style.
        sumStyle.lineWidth = 1f;
        CellStyle2 boldStyle3 = TableStyles.total;

        ArrayList<RowGroup> rows = new ArrayList<RowGroup>();

        rows.add(headerRow(cells, boldStyle));

        // Both sums run across every profile group: totalWeight adds weight() and
        // totalResidualWeight adds weightResidual() of each result.
        float totalWeight = 0, totalResidualWeight = 0;
        int lineNo = 0;
        // Profiles are visited in first-seen order. Results join a group only when both series and
        // profile code match, so the same code under two series gives two groups.
        for (OptionItemStr profile : distinctProfiles(cutResults)) {
            List<CutResult> sameProfiles = new ArrayList<>();
            for (CutResult result : cutResults)
                if (result.series.equals(profile.ext) && result.profileCode.equals(profile.code))
                    sameProfiles.add(result);
            rows.add(profileRow(cells, "".concat(profile.name).concat("").concat(profile.code), normalStyle));
            // sameProfiles keeps the input order of results within each profile group.
            for (CutResult result : sameProfiles) {
                totalResidualWeight += result.weightResidual();
                lineNo++;
                // lineNo counts results across the whole report, so numbering continues from one
                // profile group into the next instead of restarting.
                RowGroup resultRow = cutResultRow(cells, result, lineNo, sumStyle);
                // Cell 3 is the merged column span 3..11. Attaching a BarSet there makes the
                // placement loop draw the bar diagram inside that span.
                resultRow.cells.get(3).barSet = new BarSet((float) result.sourceLength, result.cutBars, result.cutParts);
                rows.add(resultRow);
                totalWeight += result.weight();
            }
        }
        // The two closing type-3 rows show total weight and total residual weight, each to two
        // decimals in column 11.
        rows.add(sectionTotalRow(cells, "", totalWeight, boldStyle3));
        rows.add(sectionTotalRow(cells, "", totalResidualWeight, boldStyle3));

        // page 1
        PdfDocument.Page page = pdfDocument.startPage(a4Info);
        Canvas canvas = page.getCanvas();

        // Page 1 holds only the page label and the cover. The table begins on page 2.
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
        drawCoverPage(canvas, PAGE_WIDTH, PAGE_HEIGHT, project, "");
        pdfDocument.finishPage(page);

        // page 2
        page = pdfDocument.startPage(a4Info);
        canvas = page.getCanvas();
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
        int row = 0;
        for (RowGroup rowGroup : rows) {
            boolean twoRow = rowGroup.type == 2;
            // row is the page-relative top row of the next group, and a type-2 group needs both
            // row and row+1. With 16 rows, a two-row group at row 15 tests 16 >= 16 and starts a
            // new page, while a one-row group at row 15 still fits.
            if (row + (twoRow ? 1 : 0) >= table.rowCount) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                row = 0;
            }
            for (TextCell cell : rowGroup.cells) {
                // atRows re-anchors the template cell to the real rows. The bars are drawn first,
                // and the cell's fill, borders and text are painted over them.
                TextCell c = cell.atRows(cells, row, row + (twoRow ? 1 : 0));
                drawCutBarSet(canvas, c, cell.barSet);
                drawCell(canvas, c);
            }
            // Advances by the rows the group used: two for type 2, one for any other type.
            row += twoRow ? 2 : 1;
        }

        pdfDocument.finishPage(page);

        // The file name comes from the project name, and savePdf chooses the folder.
        return savePdf(context, "".concat(project.name), pdfDocument);
    }

    /**
     * Builds the three paints used by the cut-bar diagram, so it must run before drawCutBarSet.
     * Both line paints fill and stroke at width 0.2, so a bar's outline and body share one colour.
     */
    private void initPaints(Context context) {
        blackLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        blackLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        greyLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        blackLinePaint.setStrokeWidth(0.2f);
        greyLinePaint.setStrokeWidth(0.2f);

        blackLinePaint.setColor(Color.BLACK);
        greyLinePaint.setColor(Color.GRAY);

        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.RED);
        labelPaint.setTypeface(Typeface.SANS_SERIF);
        labelPaint.setTextSize(10);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Writes the finished document under the app-specific external files folder on API 29 and
     * later, which needs no storage permission, and under the external storage root on older
     * releases. Returns the full path on success. If the folder does not exist or any write fails,
     * it prints the stack trace and returns null, so callers must handle a null result.
     */
    private String savePdf(Context context, String name, PdfDocument pdfDocument) {
        String targetPdf;
        if (Build.VERSION.SDK_INT >= 29) {
            targetPdf = context.getExternalFilesDir(null) + File.separator + "" + File.separator + name + "";
        } else {
            targetPdf = Environment.getExternalStorageDirectory() + File.separator + "" + File.separator + name + "";
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(targetPdf);
            pdfDocument.writeTo(outputStream);
            pdfDocument.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return targetPdf;
    }

    /**
     * Draws the page label in 12-point grey, centred horizontally 15 points above the bottom edge.
     * It uses the same bounds and path helpers as unwrapped cell text, so the baseline is moved
     * down to centre the glyphs on that line.
     */
    private void drawPageNumber(Canvas canvas, int pageWidth, int pageHeight, String no) {
        Paint grayTextPaint = createPaint(Paint.Style.FILL_AND_STROKE, Color.GRAY, 0f);
        grayTextPaint.setTextSize(12f);

        RectF textRect = createTextBounds(grayTextPaint, new Point2D(pageWidth / 2f, pageHeight - 15), no, false);
        Path textPath = createTextPath(false, textRect, grayTextPaint.getFontMetrics().ascent * 0.4f);
        canvas.drawTextOnPath(no, textPath, 0, 0, grayTextPaint);
    }

    /**
     * Draws one result's bar diagram inside a table cell: the bars, a total-length dimension on
     * one side and per-part dimensions on the other. It replaces the shared transform, so later
     * drawing that uses the transform maps into this cell. A null BarSet, which every cell except
     * the diagram cell has, draws nothing.
     */
    private void drawCutBarSet(Canvas canvas, TextCell cell, BarSet barSet) {
        if (barSet == null)
            return;

        float viewLength = barSet.length;
        // The whole source length is fitted across the cell width, less 5 points on each side,
        // with the origin at the cell centre.
        transform = createLabelTransform(viewLength, cell, 5f);

        drawCutBars(canvas, viewLength, barSet.bars);

        // The total length is printed without decimals.
        String totalLengthLabel = Util.formatNumber(viewLength, 0);
        // The dimension spans the full bar from -L/2 to +L/2. Its offset is scale*20 model units,
        // which the transform maps to a fixed 20-point distance whatever the bar length.
        drawHorizontalDimension(canvas, -viewLength / 2, viewLength / 2,
                transform.scale * 20f, totalLengthLabel);

        drawCutBarQuantities(canvas, viewLength, barSet.parts);
    }

    /**
     * Fits a horizontal length into a cell. Example: a length of 6000 in a 610-point-wide cell
     * with pad 5 gives scale 6000 / 600 = 10 model units per point, so -3000..+3000 covers the
     * cell less its padding. The cell height is not used, so only the width limits the scale.
     */
    private DrawContext createLabelTransform(float viewLength, TextCell box, float pad) {
        float width = box.width();
        float height = box.height();
        float x = box.x();
        float y = box.y();

        float scale = viewLength / (width - pad * 2f);
        return new DrawContext(x + width * 0.5f, y + height * 0.5f, scale);
    }

    /**
     * Lays bars left to right starting at -viewLength/2. When there are several bars, each
     * interior bar advances its length plus a full gap, each end bar its length plus half a gap,
     * and rightPos trims half a gap from every bar except the last. Example with length 6000, gap
     * 10 and bars of 1000, 2000 and 500: curPos goes to -1995, 15 and 520, and the bars are drawn
     * at -3000..-2000, -1990..10 and 20..520, which leaves 10 between neighbours. A single bar
     * advances only its length.
     */
    private void drawCutBars(Canvas canvas, float viewLength, ArrayList<CutBar> cutBars) {
        // bars are laid out left to right with a gap between neighbours
        float space = dimSpacing;
        float curPos = 0f - viewLength / 2f;
        for (int i = 0; i < cutBars.size(); i++) {
            CutBar cutBar = cutBars.get(i);

            curPos += cutBars.size() > 1
                    ? (i != 0 && i != cutBars.size() - 1 ? cutBar.length + space : cutBar.length + space / 2f)
                    : cutBar.length;
            float rightPos;
            if (cutBars.size() > 1 && (i == 0 || i != cutBars.size() - 1))
                rightPos = curPos - space / 2f;
            else
                rightPos = curPos;
            drawCutBar(canvas, cutBar, rightPos - cutBar.length, rightPos);
        }
    }

    /**
     * Draws a bar as a trapezoid between y -35 and y +35 in model units. The y=-35 edge spans the
     * full cut length, and an end whose angle is 45 pulls its y=35 corner inward by 70. Example: a
     * bar from 0 to 1000 with sA 45 and eA 90 has corners (0,-35), (70,35), (1000,35) and
     * (1000,-35). Any angle other than 45 gives a square end.
     */
    private void drawCutBar(Canvas canvas, CutBar cutBar, float leftPos, float rightPos) {
        float slant = 70;
        float leftSlant = cutBar.sA == 45 ? slant : 0;
        float rightSlant = cutBar.eA == 45 ? slant : 0;
        ArrayList<Point2D> pts = new ArrayList<>();
        pts.add(new Point2D(leftPos, -35));
        pts.add(new Point2D(leftPos + leftSlant, 35));
        pts.add(new Point2D(rightPos - rightSlant, 35));
        pts.add(new Point2D(rightPos, -35));

        // The points are mapped to page space before the label path is built, so the label's
        // 5-unit offset is measured in page points.
        pts = transform.mapPoints(pts);
        Path cutBarPath = Util.toPath(pts);

        // Residual offcuts are drawn grey and bars in use black.
        canvas.drawPath(cutBarPath, cutBar.isResidual ? greyLinePaint : blackLinePaint);
        // The label follows the y=35 edge between its two corners, 5 points toward the top of the
        // page, and is centred on that edge by labelPaint's centre alignment.
        Path cutBarLabelPath = createLinePath(pts.get(1).x, pts.get(2).x, pts.get(1).y, -5f);
        canvas.drawTextOnPath(cutBar.label, cutBarLabelPath, 0, 0, labelPaint);
    }

    /**
     * Draws one dimension per distinct part, spanning all of its repeated copies. Each span is the
     * length, plus one gap for each extra copy, plus the same edge share that drawCutBars uses.
     * Example with gap 10 and parts of 1000 x2 then 500 x1: the first spans 1000+10+5 = 1015, from
     * -3000 to -1985, and the second spans 500+0+5 = 505, ending at -1480.
     */
    private void drawCutBarQuantities(Canvas canvas, float viewLength, ArrayList<CutBar> cutBars) {
        float curPos = 0f - viewLength / 2f;
        float space = dimSpacing;
        for (int i = 0; i < cutBars.size(); i++) {
            CutBar cutBar = cutBars.get(i);

            // a bar repeated n times spans n lengths plus the gaps between them
            float repeatSpace = space * (cutBar.quantity - 1);
            float edgeSpace = cutBars.size() > 1 ? (i != 0 && i != cutBars.size() - 1 ? space : space / 2f) : 0f;
            float span = cutBar.length + repeatSpace + edgeSpace;
            curPos += span;
            // Residual parts carry no quantity text, while other parts show their count.
            String quantity = cutBar.isResidual ? "" : cutBar.quantity + "";
            // The negative offset puts these dimensions on the opposite side of the bars from the
            // total-length dimension.
            drawVerticalDimension(canvas, curPos - span, curPos, transform.scale * -20f, cutBar.dimLabel, quantity);
        }
    }

    /**
     * Draws a dimension between two x positions, both at the height passed as aligmentX, so it
     * runs horizontally. The main text is the quantity and the sub text is the part's dimLabel.
     * Bounds are hidden and every stroke is thinned to 0.3.
     */
    private void drawVerticalDimension(Canvas canvas,
                                       float topY, float bottomY,
                                       float aligmentX,
                                       String extraLabel, String quantity) {
        // Uses 9-point text with line weight 1, shared by both cut-bar dimension kinds.
        LabelStyle doorPart = new LabelStyle(9, 1f);
        TextLabel label = new TextLabel("", 0, "", doorPart,
                new Point2D(topY, aligmentX), new Point2D(bottomY, aligmentX), aligmentX);
        label.hideBound = true;
        label.customText = quantity;
        label.hasSub = true;
        label.subText = extraLabel;
        // layout uses the current transform, so drawCutBarSet must have set the transform for this
        // cell first.
        label.layout(transform);
        ArrayList<drawing.Label> drawables = label.drawables;
        applyStrokeWidth(drawables, 0.3f);
        drawGraphics(canvas, drawables);
    }

    /**
     * Draws a dimension between leftX and rightX at height aligmentY. The given string replaces
     * the label's own text, bounds are hidden and every stroke is thinned to 0.3.
     */
    private void drawHorizontalDimension(Canvas canvas,
                                         float leftX, float rightX,
                                         float aligmentY,
                                         String dimension) {
        LabelStyle doorPart = new LabelStyle(9, 1f);
        TextLabel label = new TextLabel("", 0, "", doorPart,
                new Point2D(leftX, aligmentY), new Point2D(rightX, aligmentY), aligmentY);
        label.hideBound = true;
        label.customText = dimension;
        label.layout(transform);
        ArrayList<drawing.Label> drawables = label.drawables;
        applyStrokeWidth(drawables, 0.3f);
        drawGraphics(canvas, drawables);
    }

    /**
     * Changes the paint objects the drawables already hold rather than copies of them, so a paint
     * shared with other drawables changes for those as well.
     */
    private void applyStrokeWidth(ArrayList<drawing.Label> labels, float width) {
        for (drawing.Label label : labels) label.paint.setStrokeWidth(width);
    }

    /**
     * Appends a grid-spacing dimension at height y between fromX and toX to gridGraphics. The
     * index serves as the label's numeric id and, as text, its key. A null drawables list adds
     * nothing.
     */
    private void addHorizontalDim(String name, int index, float y, float fromX, float toX, float offset) {
        LabelStyle doorPart = new LabelStyle(7, 1f);
        TextLabel dim = new TextLabel("" + index, index, name, doorPart,
                new Point2D(fromX, y), new Point2D(toX, y), offset);
        dim.hideBound = true;
        dim.layout(transform);
        ArrayList<drawing.Label> drawables = dim.drawables;
        if (drawables != null)
            gridGraphics.addAll(drawables);
    }

    /**
     * Works like addHorizontalDim for a vertical run at x between fromY and toY, also appending to
     * gridGraphics.
     */
    private void addVerticalDim(String name, int index, float x, float fromY, float toY, float offset) {
        LabelStyle doorPart = new LabelStyle(7, 1f);
        TextLabel dim = new TextLabel("" + index, index, name, doorPart,
                new Point2D(x, fromY), new Point2D(x, toY), offset);
        dim.hideBound = true;
        dim.layout(transform);
        ArrayList<drawing.Label> drawables = dim.drawables;
        if (drawables != null)
            gridGraphics.addAll(drawables);
    }

    /**
     * Header for the cut table: single cells in columns 0 to 2 and one merged cell over columns
     * 3..11, matching the diagram area of each result line.
     */
    private RowGroup headerRow(GridCell[][] cells, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>();
        GridCell cell = cells[0][0];
        tCells.add(new TextCell(cell, cell, style, ""));
        cell = cells[0][1];
        tCells.add(new TextCell(cell, cell, style, ""));
        cell = cells[0][2];
        tCells.add(new TextCell(cell, cell, style, ""));
        cell = cells[0][3];
        tCells.add(new TextCell(cell, cells[0][11], style, ""));
        // Type 1 marks a one-row group for the placement loop.
        return new RowGroup(1, 0, tCells);
    }

    /**
     * Returns one entry per distinct (series, profileCode) pair, in first-seen order, named after
     * the first matching result's componentName. Each entry stores the series in ext and the
     * profile code in code, which is what createCutReport compares against. The search is linear
     * for each result, and an empty input gives an empty list.
     */
    private List<OptionItemStr> distinctProfiles(List<CutResult> results) {
        List<OptionItemStr> profiles = new ArrayList<>();
        for (CutResult result : results) {
            boolean found = false;
            for (OptionItemStr profile : profiles) {
                if (result.series.equals(profile.ext) && result.profileCode.equals(profile.code)) {
                    found = true;
                    break;
                }
            }
            if (!found) profiles.add(new OptionItemStr(result.profileCode, result.componentName, result.series));
        }
        return profiles;
    }

    /**
     * One merged cell across all 12 columns, used as a profile group heading.
     */
    private RowGroup profileRow(GridCell[][] cells, String text, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][11], style, text)
        ));
        return new RowGroup(1, 0, tCells);
    }

    /**
     * A result line spanning two rows: line number, source length without decimals, source
     * quantity, and an empty merged diagram cell over columns 3..11. The style is cloned so the
     * 14-point text size does not reach the shared style.
     */
    private RowGroup cutResultRow(GridCell[][] cells, CutResult cutResult,
                                  int lineNo, CellStyle2 style) {
        CellStyle2 sumStyle = style.clone();
        sumStyle.textSize = 14;
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], sumStyle, String.valueOf(lineNo)),
                new TextCell(cells[0][1], cells[0][1], sumStyle, Util.formatNumber(cutResult.sourceLength, 0)),
                new TextCell(cells[0][2], cells[0][2], sumStyle, String.valueOf(cutResult.sourceQuantity)),
                new TextCell(cells[0][3], cells[0][11], sumStyle, "")
        ));

        // Type 2 makes the cut placement loop reserve two rows for this group.
        return new RowGroup(2, 0, tCells);
    }

    /**
     * Type-3 total row with the label in merged columns 7..9 and the value, to two decimals, in
     * column 11. The other cells are blank boxes that keep the grid lines continuous.
     */
    private RowGroup sectionTotalRow(GridCell[][] cells, String label, float value, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, ""),
                new TextCell(cells[0][1], cells[0][3], style, ""),
                new TextCell(cells[0][4], cells[0][4], style, ""),
                new TextCell(cells[0][5], cells[0][5], style, ""),
                new TextCell(cells[0][6], cells[0][6], style, ""),
                new TextCell(cells[0][7], cells[0][9], style, label),
                new TextCell(cells[0][10], cells[0][10], style, ""),
                new TextCell(cells[0][11], cells[0][11], style, Util.formatNumber(value, 2))
        ));
        // Every placement loop tests only for type 2, so type 3 is placed as a one-row group.
        return new RowGroup(3, 0, tCells);
    }

    /**
     * Quotation tax line in the 8-column grid: label in column 1, percentage to one decimal in
     * column 3 and the money amount in column 7.
     */
    private RowGroup sumRowWithPercent(GridCell[][] cells, String label, double percent, double value,
                                       CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, ""),
                new TextCell(cells[0][1], cells[0][1], style, label),
                new TextCell(cells[0][2], cells[0][2], style, ""),
                new TextCell(cells[0][3], cells[0][3], style, Util.formatNumber(percent, 1) + ""),
                new TextCell(cells[0][4], cells[0][4], style, ""),
                new TextCell(cells[0][5], cells[0][5], style, ""),
                new TextCell(cells[0][6], cells[0][6], style, ""),
                new TextCell(cells[0][7], cells[0][7], style, Util.formatMoney(value, ""))
        ));
        return new RowGroup(3, 0, tCells);
    }

    /**
     * Quotation total line with the label in column 1 and the formatted amount in column 7.
     */
    private RowGroup quoteTotalRow(GridCell[][] cells, String label, double value, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, ""),
                new TextCell(cells[0][1], cells[0][1], style, label),
                new TextCell(cells[0][2], cells[0][2], style, ""),
                new TextCell(cells[0][3], cells[0][3], style, ""),
                new TextCell(cells[0][4], cells[0][4], style, ""),
                new TextCell(cells[0][5], cells[0][5], style, ""),
                new TextCell(cells[0][6], cells[0][6], style, ""),
                new TextCell(cells[0][7], cells[0][7], style, Util.formatMoney(value, ""))
        ));
        return new RowGroup(3, 0, tCells);
    }

    /**
     * Eight single header cells, one for each quotation column 0..7.
     */
    private RowGroup quoteHeaderRow(GridCell[][] cells, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>();
        for (int cn = 0; cn <= 7; cn++) {
            GridCell cell = cells[0][cn];
            tCells.add(new TextCell(cell, cell, style, ""));
        }
        return new RowGroup(1, 0, tCells);
    }

    /**
     * First quotation line: the upper-cased company heading over columns 0..2 and the upper-cased
     * project name over columns 4..7, with column 3 left as a gap. A null business type or company
     * name prints nothing. project.name must be non-null because it is upper-cased.
     */
    private RowGroup quoteCompanyRow(GridCell[][] cells, CellStyle2 style, User user, Project project) {
        String businessType = user.businessType == null ? "" : user.businessType;
        String companyName = user.companyName == null ? "" : user.companyName;
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][2], style,
                        businessType.toUpperCase().concat(" ").concat(companyName.toUpperCase())),
                new TextCell(cells[0][4], cells[0][7], style, "".concat(project.name.toUpperCase()))
        ));
        // Type 0 is placed as a single row by the quotation loop.
        return new RowGroup(0, 0, tCells);
    }

    /**
     * Second quotation line: address and phone over columns 0..2 and the client name over columns
     * 4..7. Null user fields print nothing.
     */
    private RowGroup quoteContactRow(GridCell[][] cells, CellStyle2 style, User user, Project project) {
        String address = user.address == null ? "" : user.address;
        String phone = user.phone == null ? "" : user.phone;
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][2], style, "".concat(address).concat("").concat(phone)),
                new TextCell(cells[0][4], cells[0][7], style, "".concat(project.clientName))
        ));
        return new RowGroup(0, 0, tCells);
    }

    /**
     * A full-width line across columns 0..7, used for the title, date, note and the two preference
     * texts.
     */
    private RowGroup quoteTextRow(GridCell[][] cells, String text, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][7], style, text)
        ));
        return new RowGroup(0, 0, tCells);
    }

    /**
     * Builds a quotation item as one type-2 group meant to cover four rows. Every cell spans
     * template rows 0..3, including the four description cells that share column 2.
     * createSummaryReport later moves cells 2 to 5 onto one row each, choosing them by position,
     * so the order of this list matters.
     */
    private RowGroup quoteItemRow(GridCell[][] cells, QuotationItem item, int lineNo, CellStyle2 style) {
        // the description column holds four stacked lines sharing outer borders
        CellStyle2 firstLineStyle = style.clone();
        // Border flags at indices 0 and 2 are set on all four lines, index 1 only on the first and
        // index 3 only on the last. The four lines therefore form one box with no lines between
        // them.
        firstLineStyle.borders = new boolean[]{true, true, true, false};
        CellStyle2 secondLineStyle = style.clone();
        secondLineStyle.borders = new boolean[]{true, false, true, false};
        CellStyle2 thirdLineStyle = style.clone();
        thirdLineStyle.borders = new boolean[]{true, false, true, false};
        CellStyle2 lastLineStyle = style.clone();
        lastLineStyle.borders = new boolean[]{true, false, true, true};
        // The code cell is bottom-aligned because the door thumbnail is drawn in the same cell
        // above the text.
        CellStyle2 codeStyle = style.clone();
        codeStyle.align = CellStyle2.BOTTOM;
        // Items priced by set show no area and use the set price. Other items show area to two
        // decimals and the unit price.
        String area = item.pricedBySet ? "" : Util.formatNumber(item.area(), 2);
        String price = Util.formatMoney(item.pricedBySet ? item.setPrice() : item.unitPrice, "");
        // The line total is rounded to the nearest 100 for display, so 123456 prints as 123500.
        // The grand total in createSummaryReport sums the unrounded totals.
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[3][0], style, String.valueOf(lineNo)),
                new TextCell(cells[0][1], cells[3][1], codeStyle, item.code().toUpperCase()),
                new TextCell(cells[0][2], cells[3][2], firstLineStyle, "".concat(item.series)),
                new TextCell(cells[0][2], cells[3][2], secondLineStyle, "".concat(item.profile)),
                new TextCell(cells[0][2], cells[3][2], thirdLineStyle, item.glass),
                new TextCell(cells[0][2], cells[3][2], lastLineStyle, "".concat(item.hardware)),
                new TextCell(cells[0][3], cells[3][3], style, String.valueOf(item.quantity)),
                new TextCell(cells[0][4], cells[3][4], style, item.sizeLabel()),
                new TextCell(cells[0][5], cells[3][5], style, area),
                new TextCell(cells[0][6], cells[3][6], style, price),
                new TextCell(cells[0][7], cells[3][7], style,
                        Util.formatMoney((double) Math.round(item.total() / 100.0) * 100.0, ""))
        ));
        // In createSummaryReport, type 2 gets three extra rows, so this block fills four rows.
        return new RowGroup(2, 0, tCells);
    }

    /**
     * Paints a TextCell from its start cell's top-left corner to its end cell's bottom-right
     * corner: an optional fill, each border edge it holds, then its text. Text is either wrapped
     * in a StaticLayout centred vertically in the box, or drawn as a single line along a path
     * through the cell centre.
     */
    private void drawCell(Canvas canvas, TextCell cell) {
        CellStyle2 style = cell.style;

        GridCell cellL = cell.startCell;
        GridCell cellR = cell.endCell;
        Point2D point1 = new Point2D(cellL.left, cellL.top);
        Point2D point2 = new Point2D(cellR.right, cellL.top);
        Point2D point3 = new Point2D(cellL.left, cellR.bottom);
        Point2D point4 = new Point2D(cellR.right, cellR.bottom);

        // -1 means no fill. Because -1 is also the int value of opaque white in Android's Color, a
        // white fill is skipped as well.
        if (style.fillColor != -1) {
            Path path = new Path();
            path.moveTo(point1.x, point1.y);
            path.lineTo(point2.x, point2.y);
            path.lineTo(point4.x, point4.y);
            path.lineTo(point3.x, point3.y);
            path.close();
            // A new fill paint is created for each filled cell.
            canvas.drawPath(path, createPaint(Paint.Style.FILL, style.fillColor, 0));
        }

        // Only the edges the TextCell holds are drawn, so a null edge leaves that side open.
        if (cell.topBorder != null)
            drawEdge(canvas, cell.topBorder);
        if (cell.rightBorder != null)
            drawEdge(canvas, cell.rightBorder);
        if (cell.bottomBorder != null)
            drawEdge(canvas, cell.bottomBorder);
        if (cell.leftBorder != null)
            drawEdge(canvas, cell.leftBorder);

        // Null or empty text skips all text work, leaving only the fill and the borders.
        if (cell.text != null && !cell.text.isEmpty()) {
            Paint textPaint = createPaint(Paint.Style.FILL_AND_STROKE, style.textColor, 0f);
            textPaint.setTextSize(style.textSize);

            // Wrapped text is laid out at the cell width and centred vertically by its measured
            // height. Only CENTER maps to centred lines, and every other alignment renders
            // left-aligned.
            if (style.wrap) {
                Point2D center = cell.center();
                Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;
                if (style.align == CellStyle2.CENTER)
                    textAlignment = Layout.Alignment.ALIGN_CENTER;
                int boxWidth = cell.width();
                StaticLayout staticLayout = createTextLayout(boxWidth, cell.text,
                        textPaint.getTextSize(), textPaint.getColor(), textAlignment);
                int boxHeight = staticLayout.getHeight();
                float left = center.x - boxWidth * 0.5f;
                float top = center.y - boxHeight * 0.5f;
                // save and restore limit the translate to this layout, so later drawing on the
                // page canvas keeps its own origin.
                canvas.save();
                canvas.translate(left, top);
                staticLayout.draw(canvas);
                canvas.restore();
            } else {
                // Unwrapped text is one line centred on the cell. BOTTOM alignment moves that
                // centre to one text size above the cell's bottom edge, and text wider than the
                // cell is not clipped.
                Point2D cp = cell.center();
                if (style.align == CellStyle2.BOTTOM)
                    cp.y = cell.bottom() - style.textSize * 1.0f;
                RectF textRect = createTextBounds(textPaint, cp, cell.text, style.vertical);
                Path textPath = createTextPath(style.vertical, textRect, textPaint.getFontMetrics().ascent * 0.4f);
                canvas.drawTextOnPath(cell.text, textPath, 0, 0, textPaint);
            }
        }
    }

    /**
     * Strokes one border segment with the edge's own colour and width, so each edge can carry its
     * own weight.
     */
    private void drawEdge(Canvas canvas, CellEdge cellEdge) {
        Path borderPath = new Path();
        borderPath.moveTo(cellEdge.start.x, cellEdge.start.y);
        borderPath.lineTo(cellEdge.end.x, cellEdge.end.y);
        canvas.drawPath(
                borderPath,
                createPaint(Paint.Style.STROKE, cellEdge.color, cellEdge.width)
        );
    }

    /**
     * Returns a new anti-aliased paint. A stroke width of zero or less is not applied, which
     * leaves the paint's default hairline. Positive widths also get mitred joins, so corners come
     * out square.
     */
    private Paint createPaint(Paint.Style style, int color, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        paint.setColor(color);
        if (strokeWidth > 0) {
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeWidth(strokeWidth);
        }

        return paint;
    }

    /**
     * Builds a bold StaticLayout at the given width with normal line spacing and no extra font
     * padding. The caller reads its height to centre it.
     */
    private StaticLayout createTextLayout(int width, String text, float textSize, int color, Layout.Alignment alignment) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        return new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
    }

    // a line through the middle of the bounds, vertical or horizontal, to draw text along
    private Path createTextPath(boolean vertical, RectF bounds, float shift) {
        Path path = new Path();
        float endX;
        float endY;
        // Font ascent is negative, so the caller's shift of 0.4*ascent is negative. Subtracting it
        // moves the line down for horizontal text, or right for vertical text, which centres the
        // glyph bodies on the box. Vertical paths run bottom to top, so the text reads upward.
        if (vertical) {
            path.moveTo(bounds.centerX() - shift, bounds.bottom);
            endX = bounds.centerX() - shift;
            endY = bounds.top;
        } else {
            path.moveTo(bounds.left, bounds.centerY() - shift);
            endX = bounds.right;
            endY = bounds.centerY() - shift;
        }
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * A straight horizontal path at y plus offset, both in the units of the caller's coordinates.
     * For cut-bar labels these are page points.
     */
    private Path createLinePath(float fromX, float toX, float y, float offset) {
        Path path = new Path();
        float lineY = y + offset;
        path.moveTo(fromX, lineY);
        path.lineTo(toX, lineY);
        return path;
    }

    /**
     * Returns a box for one line of text around center. Horizontal text gets a box as wide as the
     * measured text and one text size tall. Vertical text gets a box as tall as the text is wide,
     * reaching from one text size left of centre to half a size right. Example: 12-point text
     * measuring 60 wide at (100, 50) gives left 70, top 44, right 130, bottom 56.
     */
    private RectF createTextBounds(Paint paint, Point2D center, String text, boolean vertical) {
        float textSize = paint.getTextSize();
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        float left;
        float top;
        float right;
        float bottom;
        if (vertical) {
            float x = center.x;
            right = textSize / 2f + x;
            left = x - textSize;
            float y = center.y;
            float half = textWidth * 0.5f;
            top = y - 0f - half;
            bottom = y + 0f + half;
        } else {
            float y = center.y;
            float halfSize = textSize / 2f;
            top = y - halfSize;
            float x = center.x;
            float half = textWidth * 0.5f;
            left = x - half - 0f;
            bottom = y + halfSize;
            right = x + half + 0f;
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Draws in list order, so later entries cover earlier ones where they overlap.
     */
    private void drawGraphics(Canvas canvas, ArrayList<drawing.Label> drawables) {
        for (drawing.Label label : drawables)
            drawGraphic(canvas, label);
    }

    /**
     * Draws one drawable according to its type. Type 1 draws its path, and draws it again with the
     * border paint when hidden is set. Type 2 draws a rounded rectangle whose corner radius is the
     * offset field. Type 3 draws its caption along its path, or at its anchor when it has no path.
     * Null entries and other types draw nothing.
     */
    private void drawGraphic(Canvas canvas, drawing.Label obj) {
        if (obj == null)
            return;

        switch (obj.type) {
            case 1:
                canvas.drawPath(obj.path, obj.paint);
                if (obj.hidden)
                    canvas.drawPath(obj.path, obj.borderPaint);
                break;
            case 2:
                canvas.drawRoundRect(obj.bounds,
                        obj.offset, obj.offset,
                        obj.paint);
                break;
            case 3:
                if (obj.path != null)
                    canvas.drawTextOnPath(obj.caption,
                            obj.path, 0, 0, obj.paint);
                else
                    canvas.drawText(obj.caption,
                            obj.anchor.x, obj.anchor.y,
                            obj.paint);
                break;
        }
    }

    /**
     * Cover page on a 12-row, 1-column grid inside 20-point margins: a frame around all rows,
     * company and contact lines at the top, the title in 30-point text in row 5, project name and
     * client in rows 6 and 7, and today's date in the last row. The current user must be non-null,
     * while null user fields print nothing.
     */
    private void drawCoverPage(Canvas canvas, int pageWidth, int pageHeight, Project project, String title) {
        User user = ThisApp.currentUser;
        String businessType = user.businessType != null ? user.businessType : "";
        String companyName = user.companyName != null ? user.companyName : "";
        String address = user.address != null ? user.address : "";
        String phone = user.phone != null ? user.phone : "";
        PageGeometry pg = new PageGeometry(pageWidth, pageHeight, 20, 20, 20, 20, 0, 0);
        // With a single column, every cover line spans the full usable width.
        GridCell[][] cells = new TableGrid(pg, 12, 1, null, null).cells;
        CellStyle2 style = TableStyles.cover;
        CellStyle2 titleStyle = style.clone();
        titleStyle.textSize = 30f;
        CellStyle2 borderStyle = style.clone();
        borderStyle.borders = new boolean[]{true, true, true, true};
        // The frame cell is listed first, so the text cells are painted over it.
        ArrayList<TextCell> coverCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[11][0], borderStyle, ""),
                new TextCell(cells[0][0], cells[0][0], style, businessType.concat(" ").concat(companyName)),
                new TextCell(cells[1][0], cells[1][0], style, "".concat(address).concat("").concat(phone)),
                new TextCell(cells[5][0], cells[5][0], titleStyle, title.toUpperCase()),
                new TextCell(cells[6][0], cells[6][0], style, "".concat(project.name)),
                new TextCell(cells[7][0], cells[7][0], style, "".concat(project.clientName)),
                new TextCell(cells[11][0], cells[11][0], style, "".concat(Util.today()))
        ));
        for (TextCell cell : coverCells)
            drawCell(canvas, cell);
    }

    /**
     * Same approach as drawCoverPage on a 17-row grid, with medium and small text sizes and
     * upper-cased company, project and client. The title is in row 7 and the date in row 16.
     * project.clientName must be non-null because it is upper-cased.
     */
    private void drawCoverPageWithSummary(Canvas canvas, int pageWidth, int pageHeight, Project project, String title) {
        User user = ThisApp.currentUser;
        String businessType = user.businessType != null ? user.businessType : "";
        String companyName = user.companyName != null ? user.companyName : "";
        String address = user.address != null ? user.address : "";
        String phone = user.phone != null ? user.phone : "";
        PageGeometry pg = new PageGeometry(pageWidth, pageHeight, 20, 20, 20, 20, 0, 0);
        GridCell[][] cells = new TableGrid(pg, 17, 1, null, null).cells;
        CellStyle2 style = TableStyles.cover;
        CellStyle2 titleStyle = style.clone();
        titleStyle.textSize = 30f;
        CellStyle2 mediumStyle = style.clone();
        mediumStyle.textSize = 16f;
        CellStyle2 smallStyle = style.clone();
        smallStyle.textSize = 12f;
        CellStyle2 borderStyle = style.clone();
        borderStyle.borders = new boolean[]{true, true, true, true};
        ArrayList<TextCell> coverCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[16][0], borderStyle, ""),
                new TextCell(cells[0][0], cells[0][0], mediumStyle,
                        businessType.toUpperCase().concat(" ").concat(companyName.toUpperCase())),
                new TextCell(cells[1][0], cells[1][0], smallStyle, "".concat(address).concat("").concat(phone)),
                new TextCell(cells[7][0], cells[7][0], titleStyle, title.toUpperCase()),
                new TextCell(cells[8][0], cells[8][0], mediumStyle, "".concat(project.name.toUpperCase())),
                new TextCell(cells[9][0], cells[9][0], mediumStyle, "".concat(project.clientName.toUpperCase())),
                new TextCell(cells[16][0], cells[16][0], mediumStyle, "".concat(Util.today()))
        ));
        for (TextCell cell : coverCells)
            drawCell(canvas, cell);
    }

    /**
     * Builds a portrait report for one door. Page 1 holds the headings, the scaled door drawing
     * and the totals. The pages after it hold the frame, glass, hardware and miscellaneous tables,
     * followed by labelled section views placed two to a page. Returns null at once when the door
     * has no graphic body, before any document is created.
     */
    public String createDoorReport(Context context, boolean detail, Project project, Door door) {
        graphicDoor = door.graphicBody;
        if (graphicDoor == null)
            return null;

        // Totals are computed before page 1 because its totals row prints the fields this call
        // fills.
        computeDoorTotals(door);

        TableGrid table;
        GridCell[][] cells;

        // These global PaintPresets scales apply to graphics created afterwards, so they are set
        // before graphicDoor.create. This report does not reset them.
        PaintPresets.setStrokeScale(0.5f);
        PaintPresets.setTextScale(0.4f);

        PdfDocument pdfDocument = new PdfDocument();

        int PAGE_WIDTH = Math.round(595.35004f); //a4_portrait
        int PAGE_HEIGHT = Math.round(841.995f);
        PdfDocument.PageInfo a4Info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        PageGeometry pg = new PageGeometry(PAGE_WIDTH, PAGE_HEIGHT, 20, 20, 20, 20, 10, 10);
        // 30 rows by 10 columns. Page 1 uses fixed rows: 0 to 3 for headings, 4 to 20 for the
        // drawing box, 21 to 23 for totals, and 24 to 29 for the notes area.
        table = new TableGrid(pg, 30, 10, null, null);
        cells = table.cells;

        CellStyle2 baseStyle = TableStyles.section;
        CellStyle2 seriesStyle = TableStyles.header;
        CellStyle2 assistStyle = TableStyles.drawingFrame;
        CellStyle2 titleStyle = TableStyles.title;
        CellStyle2 innerStyle = TableStyles.body;
        CellStyle2 innerStyle2 = TableStyles.total;

        // page 1
        PdfDocument.Page page = pdfDocument.startPage(a4Info);
        Canvas canvas = page.getCanvas();

        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

        String title = detail ? "" : "";
        TextCell part;

        // door dimension
        drawCell(canvas, new TextCell(cells[0][0], cells[0][9], baseStyle, "" + (door.index + 1)));
        // Row 0 shows the zero-based door index plus one. Rows 1 and 2 pair five two-column
        // headings with the project name, door name, size label, quantity and series.
        drawCell(canvas, part = new TextCell(cells[1][0], cells[1][1], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[1][2], cells[1][3], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[1][4], cells[1][5], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[1][6], cells[1][7], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[1][8], cells[1][9], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[2][0], cells[2][1], seriesStyle, project.name.toUpperCase()));
        drawCell(canvas, part = new TextCell(cells[2][2], cells[2][3], seriesStyle, door.name.toUpperCase()));
        drawCell(canvas, part = new TextCell(cells[2][4], cells[2][5], seriesStyle, door.dimensionLabel()));
        drawCell(canvas, part = new TextCell(cells[2][6], cells[2][7], seriesStyle, String.valueOf(door.quantity).concat("")));
        drawCell(canvas, part = new TextCell(cells[2][8], cells[2][9], seriesStyle, door.seriesName));

        // Section headings span all ten columns.
        drawCell(canvas, new TextCell(cells[3][0], cells[3][9], baseStyle, ""));

        // create transform
        part = new TextCell(cells[5][0], cells[19][9], assistStyle, title);
        // Mode 0 leaves part labels out, giving a plain drawing. The transform fits the door into
        // rows 5..19 with a 20-point gap, create builds the door's drawables with that transform,
        // and refreshGraphics sorts them. The order is required because the lists copy the
        // drawables that create produces.
        mode = 0;
        transform = createDoorTransform(graphicDoor, part, 20);
        graphicDoor.create(transform);
        refreshGraphics();

        // draw design labels
        drawGraphics(canvas, gridGraphics);

        // draw frame
        drawGraphics(canvas, frameGraphics);

        // draw grid frame
        drawGraphics(canvas, gridFrameGraphics);

        // draw inner sashes
        drawGraphics(canvas, innerSashGraphics);

        // draw outer sashes
        drawGraphics(canvas, outerSashGraphics);

        // The outline box covers rows 4..20, one row more on each side than the fitted drawing. It
        // is drawn after the graphics, so its border sits on top.
        part = new TextCell(cells[4][0], cells[20][9], assistStyle, title);
        drawCell(canvas, part);

        drawCell(canvas, new TextCell(cells[21][0], cells[21][9], baseStyle, ""));
        // This and the border changes below write into the shared body style. Borders are switched
        // off for the notes rows and switched back on before the material tables, which need full
        // boxes.
        innerStyle.wrap = false;

        // add total
        drawCell(canvas, part = new TextCell(cells[22][0], cells[22][1], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[22][2], cells[22][3], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[22][4], cells[22][5], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[22][6], cells[22][7], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[22][8], cells[22][9], titleStyle, ""));
        drawCell(canvas, part = new TextCell(cells[23][0], cells[23][1], innerStyle, Util.formatNumber(doorArea, 1)));
        drawCell(canvas, part = new TextCell(cells[23][2], cells[23][3], innerStyle, Util.formatNumber(frameWeight, 1)));
        drawCell(canvas, part = new TextCell(cells[23][4], cells[23][5], innerStyle, Util.formatNumber(coreWeight, 1)));
        drawCell(canvas, part = new TextCell(cells[23][6], cells[23][7], innerStyle, Util.formatNumber(glassArea, 1)));
        drawCell(canvas, part = new TextCell(cells[23][8], cells[23][9], innerStyle, Util.formatNumber(profilePeriod, 1)));

        drawCell(canvas, new TextCell(cells[24][0], cells[24][9], baseStyle, ""));

        // An outer box covers rows 25 to the last row. The four lines inside it are then drawn
        // with no borders, so they sit in that box without lines between them.
        drawCell(canvas, part = new TextCell(cells[25][0], cells[table.rowCount - 1][9], innerStyle, ""));
        innerStyle.borders = new boolean[]{false, false, false, false};
        drawCell(canvas, part = new TextCell(cells[25][0], cells[25][9], innerStyle, ""));
        drawCell(canvas, part = new TextCell(cells[26][0], cells[26][9], innerStyle, ""));
        drawCell(canvas, part = new TextCell(cells[27][0], cells[27][9], innerStyle, ""));
        drawCell(canvas, part = new TextCell(cells[28][0], cells[28][9], innerStyle, ""));

        // Page 1 is closed here whatever the totals and notes hold.
        pdfDocument.finishPage(page);

        // page 2
        page = pdfDocument.startPage(a4Info);
        canvas = page.getCanvas();
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
        // Restores full borders on the shared body style after page 1 switched them off.
        innerStyle.borders = new boolean[]{true, true, true, true};

        // Four sections follow, each with a heading row, a column header and one row per material.
        // The frame and glass sections end with a total row of frameWeight or glassArea.
        ArrayList<RowGroup> rows = new ArrayList<RowGroup>();

        rows.add(singleCellRow(cells, "", baseStyle));
        rows.add(frameHeaderRow(cells, new String[]{"", "", "", "", "", "", "", ""}, seriesStyle));
        int no = 0;
        // Pre-increment numbering starts each section at 1.
        for (Material material : door.frames) rows.add(frameMaterialRow(cells, material, ++no, innerStyle));
        rows.add(sumRow(cells, frameWeight, innerStyle2));

        rows.add(singleCellRow(cells, "", baseStyle));
        rows.add(frameHeaderRow(cells, new String[]{"", "", "", "", "", "", "", ""}, seriesStyle));
        no = 0;
        for (Material material : door.glasses) rows.add(glassMaterialRow(cells, material, ++no, innerStyle));
        rows.add(sumRow(cells, glassArea, innerStyle2));

        rows.add(singleCellRow(cells, "", baseStyle));
        rows.add(hardwareHeaderRow(cells, new String[]{"", "", "", "", "", "", ""}, seriesStyle));
        no = 0;
        for (Material material : door.hardware)
            rows.add(hardwareMaterialRow(cells, material, ++no, innerStyle));

        rows.add(singleCellRow(cells, "", baseStyle));
        rows.add(hardwareHeaderRow(cells, new String[]{"", "", "", "", "", "", ""}, seriesStyle));
        no = 0;
        for (Material material : door.misc)
            rows.add(hardwareMaterialRow(cells, material, ++no, innerStyle));

        // Every group takes one row here, including type-2 groups, and is moved from template row
        // 0 with atRow. A new page starts when row reaches 30, a test that holds because row rises
        // by exactly one per group.
        int row = 0;
        for (RowGroup rowGroup : rows) {
            if (row == table.rowCount) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                row = 0;
            }
            for (TextCell cell : rowGroup.cells) {
                TextCell c = cell.atRow(cells, row);
                drawCell(canvas, c);
            }
            row++;
        }

        pdfDocument.finishPage(page);

        // page 3
        page = pdfDocument.startPage(a4Info);
        canvas = page.getCanvas();
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

        // Mode 1 makes refreshGraphics add each part's label, so the section views below show
        // labelled parts.
        mode = 1;

        // Each section gets 14 drawing rows and, with its heading row, uses 15. Two sections
        // therefore fit on a 30-row page: one in rows 0..14 and one in rows 15..29.
        int rowStep = table.rowCount / 2 - 1;

        // These flags test the lists filled by the page-one refresh. Each drawn section then
        // rebuilds the lists under mode 1, and the later flags decide whether a section break must
        // open a new page.
        boolean hasFrame = !cellFrameGraphics.isEmpty();
        boolean hasSash = !sashFrameGraphics.isEmpty();
        boolean hasSashFrame = !sashCellFrameGraphics.isEmpty();
        boolean hasGlass = !glassGraphics.isEmpty();
        boolean hasGlassFrame = !frameCellGraphics.isEmpty();
        boolean hasGridFrame = !gridFrameGraphics.isEmpty();

        int startRow = 0;

        // frame
        if (hasFrame) {
            // add frame description
            part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
            drawCell(canvas, part);

            // The heading takes one row, and the drawing box then spans rowStep rows starting from
            // the next row.
            startRow++;

            // draw frame labels
            part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

            // Each section rebuilds the transform for its own box and recreates the door with it,
            // which replaces the drawables built for the previous box.
            transform = createDoorTransform(graphicDoor, part, 20);
            graphicDoor.create(transform);
            refreshGraphics();

            // Frame view: outer cell frames, arch parts and mullions with their labels, plus the
            // cell layout dimensions.
            drawGraphics(canvas, cellFrameGraphics);
            drawGraphics(canvas, cellLayoutGraphics);

            drawCell(canvas, part);

            startRow += rowStep;
            // After the second section on a page, startRow is 30, so a new page starts only when a
            // later section will be drawn. Otherwise the page stays open for the final finishPage.
            if (startRow >= table.rowCount && (hasSash || hasSashFrame || hasGlass || hasGlassFrame || hasGridFrame)) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                startRow = 0;
            }
        }

        if (hasSash) {
            // add sash description
            part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
            drawCell(canvas, part);

            startRow++;

            // draw sash labels
            part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

            transform = createDoorTransform(graphicDoor, part, 20);
            graphicDoor.create(transform);
            refreshGraphics();

            // Sash view: sash outer frames and mullions, plus the sash layout dimensions.
            drawGraphics(canvas, sashFrameGraphics);
            drawGraphics(canvas, sashLayoutGraphics);
            drawCell(canvas, part);

            startRow += rowStep;
            if (startRow >= table.rowCount && (hasSashFrame || hasGlass || hasGlassFrame || hasGridFrame)) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                startRow = 0;
            }
        }

        if (hasSashFrame) {
            // add sash frame description
            part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
            drawCell(canvas, part);

            startRow++;

            // draw sash frame labels
            part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

            transform = createDoorTransform(graphicDoor, part, 20);
            graphicDoor.create(transform);
            refreshGraphics();

            // Sash cell frames, including the frLVs of cells whose plt is 3.
            drawGraphics(canvas, sashCellFrameGraphics);

            // draw outline
            drawCell(canvas, part);

            startRow += rowStep;
            if (startRow >= table.rowCount && (hasGlass || hasGlassFrame || hasGridFrame)) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                startRow = 0;
            }
        }

        if (hasGlass) {
            // add glass description
            part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
            drawCell(canvas, part);

            startRow++;

            part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

            transform = createDoorTransform(graphicDoor, part, 20);
            graphicDoor.create(transform);
            refreshGraphics();

            // Glass view: plate drawables with their size labels, plus arch glass shapes.
            drawGraphics(canvas, glassGraphics);
            drawCell(canvas, part);

            startRow += rowStep;
            if (startRow >= table.rowCount && (hasGlassFrame || hasGridFrame)) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                startRow = 0;
            }
        }

        if (hasGlassFrame) {
            // add glass frame description
            part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
            drawCell(canvas, part);

            startRow++;

            part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

            // draw glass frame labels
            transform = createDoorTransform(graphicDoor, part, 20);
            graphicDoor.create(transform);
            refreshGraphics();

            // Inner frames of each frame cell.
            drawGraphics(canvas, frameCellGraphics);
            drawCell(canvas, part);

            startRow += rowStep;
            if (startRow >= table.rowCount && hasGridFrame) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                startRow = 0;
            }
        }

        if (hasGridFrame) {
            // add grid frame description
            part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
            drawCell(canvas, part);

            startRow++;

            part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

            // draw grid frame labels
            transform = createDoorTransform(graphicDoor, part, 20);
            graphicDoor.create(transform);
            refreshGraphics();

            // Grid frames form the last section, so no page-break check follows.
            drawGraphics(canvas, gridFrameGraphics);
            drawCell(canvas, part);

        }

        // Closes whichever page is open, either page 3 or a later page started by a section break.
        pdfDocument.finishPage(page);

        return savePdf(context, "".concat(project.name), pdfDocument);
    }

    /**
     * Fits the door into a cell with gap points clear on each side, taking the larger of the width
     * and height ratios so the whole door fits. Example: a 2000 by 2400 door in a 555 by 400 cell
     * with gap 20 gives max(2000/515, 2400/360) = 6.667. Then transX = x + 277.5 - 150 and transY
     * = y + 200 + 180, so model x 0 sits at the left of the centred drawing and transY at its
     * lower edge.
     */
    private DrawContext createDoorTransform(GDoor graphicDoor, TextCell part, float gap) {
        float doorW = graphicDoor.getWidth();
        float doorH = graphicDoor.getHeight();

        int textW = part.width();
        int textH = part.height();

        int textX = part.x();
        int textY = part.y();
        // A gap of half the cell width or height or more makes that ratio's denominator zero or
        // negative. Callers pass gaps of 15 to 100.
        float scale = Math.max(doorW / (textW - gap * 2f), doorH / (textH - gap * 2f));

        float transX = textX + textW * 0.5f - doorW / scale / 2f;
        float transY = textY + textH * 0.5f + doorH / scale / 2f;
        return new DrawContext(transX, transY, scale);
    }

    /**
     * One merged cell over all 10 columns, used for section headings in the door tables.
     */
    private RowGroup singleCellRow(GridCell[][] cells, String text, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][9], style, text)
        ));
        return new RowGroup(1, 0, tCells);
    }

    /**
     * One merged cell over columns 0..8 of the 9-column order table.
     */
    private RowGroup orderSectionRow(GridCell[][] cells, String text, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][8], style, text)
        ));
        return new RowGroup(1, 0, tCells);
    }

    /**
     * Header for the frame and glass tables, matching their row spans: columns 0 and 1, a merged
     * name column over 2..4, then single columns 5..9 taken from texts[3..7]. texts needs 8
     * entries.
     */
    private RowGroup frameHeaderRow(GridCell[][] cells, String[] texts, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>();

        for (int cn = 0; cn <= 1; cn++)
            tCells.add(new TextCell(cells[0][cn], cells[0][cn], style, texts[cn]));

        tCells.add(new TextCell(cells[0][2], cells[0][4], style, texts[2]));

        for (int cn = 5; cn <= 9; cn++)
            tCells.add(new TextCell(cells[0][cn], cells[0][cn], style, texts[cn - 2]));

        return new RowGroup(1, 0, tCells);
    }

    /**
     * Header for the hardware and miscellaneous tables: columns 0 and 1, merged 2..5, then columns
     * 6..9 from texts[3..6]. texts needs 7 entries.
     */
    private RowGroup hardwareHeaderRow(GridCell[][] cells, String[] texts, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>();

        for (int cn = 0; cn <= 1; cn++)
            tCells.add(new TextCell(cells[0][cn], cells[0][cn], style, texts[cn]));

        tCells.add(new TextCell(cells[0][2], cells[0][5], style, texts[2]));

        for (int cn = 6; cn <= 9; cn++)
            tCells.add(new TextCell(cells[0][cn], cells[0][cn], style, texts[cn - 3]));

        return new RowGroup(1, 0, tCells);
    }

    /**
     * Profile line: number, code, wrapped name over columns 2..4, length without decimals, angle
     * text, quantity, weight to two decimals and a dimension column. The angle text is built from
     * the start and end angles, each compared with 45. For a shaped profile (shapeCode above 0)
     * the angle text is replaced by the radius, and the dimension column gets width and height.
     */
    private RowGroup frameMaterialRow(GridCell[][] cells, Material m, int no, CellStyle2 style) {

        String angles = "";
        String angle = m.startAngle == 45 ? "" : "";
        angles += angle;
        angle = "";
        angles += angle;
        angle = m.endAngle == 45 ? "" : "";
        angles += angle;

        String dimension = "";
        if (m.shapeCode > 0) {
            angles = "" + Util.formatNumber(m.radius, 0);
            dimension = "" + Util.formatNumber(m.width, 0) + "" + Util.formatNumber(m.height, 0);
        }

        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, String.valueOf(no)),
                new TextCell(cells[0][1], cells[0][1], style, m.code),
                new TextCell(cells[0][2], cells[0][4], style, m.name),
                new TextCell(cells[0][5], cells[0][5], style, Util.formatNumber(m.length, 0)),
                new TextCell(cells[0][6], cells[0][6], style, angles),
                new TextCell(cells[0][7], cells[0][7], style, String.valueOf(m.quantity)),
                new TextCell(cells[0][8], cells[0][8], style, Util.formatNumber(m.weight(), 2)),
                new TextCell(cells[0][9], cells[0][9], style, dimension)
        ));
        // Only the name cell wraps, and it uses a clone so the shared style keeps its wrap
        // setting.
        CellStyle2 cloned = style.clone();
        cloned.wrap = true;
        tCells.get(2).style = cloned;
        return new RowGroup(2, 0, tCells);
    }

    /**
     * Glass line: number, code, wrapped name, width and height without decimals, quantity, and
     * area to two decimals.
     */
    private RowGroup glassMaterialRow(GridCell[][] cells, Material m, int no, CellStyle2 style) {

        String dimension = "";
        if (m.shapeCode > 0)
            dimension += "";

        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, String.valueOf(no)),
                new TextCell(cells[0][1], cells[0][1], style, m.code),
                new TextCell(cells[0][2], cells[0][4], style, m.name),
                new TextCell(cells[0][5], cells[0][5], style, Util.formatNumber(m.width, 0)),
                new TextCell(cells[0][6], cells[0][6], style, Util.formatNumber(m.height, 0)),
                new TextCell(cells[0][7], cells[0][7], style, String.valueOf(m.quantity)),
                new TextCell(cells[0][8], cells[0][8], style, Util.formatNumber(m.area(), 2)),
                new TextCell(cells[0][9], cells[0][9], style, dimension)
        ));
        CellStyle2 cloned = style.clone();
        cloned.wrap = true;
        tCells.get(2).style = cloned;
        return new RowGroup(2, 0, tCells);
    }

    /**
     * Hardware or miscellaneous line: number, brand, wrapped name over columns 2..5, unit in
     * column 7 and quantity to two decimals in column 8.
     */
    private RowGroup hardwareMaterialRow(GridCell[][] cells, Material m, int no, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, String.valueOf(no)),
                new TextCell(cells[0][1], cells[0][1], style, m.brand),
                new TextCell(cells[0][2], cells[0][5], style, m.name),
                new TextCell(cells[0][6], cells[0][6], style, ""),
                new TextCell(cells[0][7], cells[0][7], style, m.unit),
                new TextCell(cells[0][8], cells[0][8], style, Util.formatNumber(m.quantity, 2)),
                new TextCell(cells[0][9], cells[0][9], style, "")
        ));
        CellStyle2 cloned = style.clone();
        cloned.wrap = true;
        tCells.get(2).style = cloned;
        return new RowGroup(2, 0, tCells);
    }

    /**
     * Total line with its value in column 8, under the weight or area column of the frame and
     * glass tables.
     */
    private RowGroup sumRow(GridCell[][] cells, float value, CellStyle2 style) {
        ArrayList<TextCell> tCells = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, ""),
                new TextCell(cells[0][1], cells[0][1], style, ""),
                new TextCell(cells[0][2], cells[0][4], style, ""),
                new TextCell(cells[0][5], cells[0][5], style, ""),
                new TextCell(cells[0][6], cells[0][6], style, ""),
                new TextCell(cells[0][7], cells[0][7], style, ""),
                new TextCell(cells[0][8], cells[0][8], style, Util.formatNumber(value, 2)),
                new TextCell(cells[0][9], cells[0][9], style, "")
        ));
        return new RowGroup(3, 0, tCells);
    }

    /**
     * Resets and fills the five door totals. Door area is the quantity times the drawing's area,
     * so two doors of area 2.4 give 4.8. Materials in group 0 add weight and core weight, group 1
     * adds area to glassArea and period to profilePeriod, and other groups add nothing.
     */
    private void computeDoorTotals(Door door) {
        doorArea = 0;
        frameWeight = 0;
        coreWeight = 0;
        glassArea = 0;
        profilePeriod = 0;
        doorArea = (float) ((double) door.quantity * door.graphicBody.getArea());

        // A door with no materials keeps every total except door area at zero.
        for (Material material : door.materials) {
            switch (material.group) {
                case 0:
                    frameWeight += material.weight();
                    coreWeight += material.weightCore();
                    break;
                case 1:
                    glassArea += material.area();
                    profilePeriod += material.period();
                    break;
            }
        }
    }

    /**
     * Builds one portrait document for many doors: a summary cover, then, for each door with a
     * graphic body, the same three-part sequence as createDoorReport. Doors without a graphic body
     * are skipped entirely. Each door begins by finishing the open page, which is the cover for
     * the first door and the previous door's last page after that.
     */
    public String createDoorsReport(Context context, boolean detail, Project project, List<Door> doors) {

        TableGrid table;
        GridCell[][] cells;

        PaintPresets.setStrokeScale(0.5f);
        PaintPresets.setTextScale(0.4f);

        PdfDocument pdfDocument = new PdfDocument();
        int PAGE_WIDTH = Math.round(595.35004f); //a4_portrait
        int PAGE_HEIGHT = Math.round(841.995f);
        PdfDocument.PageInfo a4Info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        PageGeometry pg = new PageGeometry(PAGE_WIDTH, PAGE_HEIGHT, 20, 20, 20, 20, 10, 10);
        table = new TableGrid(pg, 30, 10, null, null);
        cells = table.cells;

        CellStyle2 baseStyle = TableStyles.section;
        CellStyle2 seriesStyle = TableStyles.header;
        CellStyle2 assistStyle = TableStyles.drawingFrame;
        CellStyle2 titleStyle = TableStyles.title;
        CellStyle2 innerStyle = TableStyles.body;
        CellStyle2 innerStyle2 = TableStyles.total;

        String title = detail ? "" : "";

        // PAGE 1
        PdfDocument.Page page = pdfDocument.startPage(a4Info);
        Canvas canvas = page.getCanvas();
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

        // add info
        drawCoverPageWithSummary(canvas, PAGE_WIDTH, PAGE_HEIGHT, project, "");

        for (Door door : doors) {
            graphicDoor = door.graphicBody;
            if (graphicDoor == null)
                continue;

            pdfDocument.finishPage(page);
            page = pdfDocument.startPage(a4Info);
            canvas = page.getCanvas();
            drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

            // PAGE X-1
            computeDoorTotals(door);
            // computeDoorTotals runs for each door, so each door's totals row shows only that
            // door's figures.
            TextCell part;

            // door dimension
            drawCell(canvas, new TextCell(cells[0][0], cells[0][9], baseStyle, "" + (door.index + 1)));
            drawCell(canvas, part = new TextCell(cells[1][0], cells[1][1], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[1][2], cells[1][3], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[1][4], cells[1][5], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[1][6], cells[1][7], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[1][8], cells[1][9], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[2][0], cells[2][1], seriesStyle, project.name.toUpperCase()));
            drawCell(canvas, part = new TextCell(cells[2][2], cells[2][3], seriesStyle, door.name.toUpperCase()));
            drawCell(canvas, part = new TextCell(cells[2][4], cells[2][5], seriesStyle, door.dimensionLabel()));
            drawCell(canvas, part = new TextCell(cells[2][6], cells[2][7], seriesStyle, String.valueOf(door.quantity).concat("")));
            drawCell(canvas, part = new TextCell(cells[2][8], cells[2][9], seriesStyle, door.seriesName));

            drawCell(canvas, new TextCell(cells[3][0], cells[3][9], baseStyle, ""));

            // create transform
            part = new TextCell(cells[5][0], cells[19][9], assistStyle, title);
            // Mode is reset to 0 for each door because the previous door's section views left it
            // at 1.
            mode = 0;
            transform = createDoorTransform(graphicDoor, part, 20);
            graphicDoor.create(transform);
            refreshGraphics();

            // draw design labels
            drawGraphics(canvas, gridGraphics);

            // draw frame
            drawGraphics(canvas, frameGraphics);

            // draw grid frame
            drawGraphics(canvas, gridFrameGraphics);

            // draw inner sashes
            drawGraphics(canvas, innerSashGraphics);

            // draw outer sashes
            drawGraphics(canvas, outerSashGraphics);

            part = new TextCell(cells[4][0], cells[20][9], assistStyle, title);
            drawCell(canvas, part);

            drawCell(canvas, new TextCell(cells[21][0], cells[21][9], baseStyle, ""));
            innerStyle.wrap = false;

            // add total
            drawCell(canvas, part = new TextCell(cells[22][0], cells[22][1], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[22][2], cells[22][3], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[22][4], cells[22][5], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[22][6], cells[22][7], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[22][8], cells[22][9], titleStyle, ""));
            drawCell(canvas, part = new TextCell(cells[23][0], cells[23][1], innerStyle, Util.formatNumber(doorArea, 1)));
            drawCell(canvas, part = new TextCell(cells[23][2], cells[23][3], innerStyle, Util.formatNumber(frameWeight, 1)));
            drawCell(canvas, part = new TextCell(cells[23][4], cells[23][5], innerStyle, Util.formatNumber(coreWeight, 1)));
            drawCell(canvas, part = new TextCell(cells[23][6], cells[23][7], innerStyle, Util.formatNumber(glassArea, 1)));
            drawCell(canvas, part = new TextCell(cells[23][8], cells[23][9], innerStyle, Util.formatNumber(profilePeriod, 1)));

            drawCell(canvas, new TextCell(cells[24][0], cells[24][9], baseStyle, ""));

            drawCell(canvas, part = new TextCell(cells[25][0], cells[table.rowCount - 1][9], innerStyle, ""));
            // Borders are switched off for the notes rows and on again before the tables, so each
            // door's tables start with full boxes.
            innerStyle.borders = new boolean[]{false, false, false, false};
            drawCell(canvas, part = new TextCell(cells[25][0], cells[25][9], innerStyle, ""));
            drawCell(canvas, part = new TextCell(cells[26][0], cells[26][9], innerStyle, ""));
            drawCell(canvas, part = new TextCell(cells[27][0], cells[27][9], innerStyle, ""));
            drawCell(canvas, part = new TextCell(cells[28][0], cells[28][9], innerStyle, ""));

            pdfDocument.finishPage(page);

            // PAGE X-2
            page = pdfDocument.startPage(a4Info);
            canvas = page.getCanvas();
            drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
            innerStyle.borders = new boolean[]{true, true, true, true};

            ArrayList<RowGroup> rows = new ArrayList<RowGroup>();

            rows.add(singleCellRow(cells, "", baseStyle));
            rows.add(frameHeaderRow(cells, new String[]{"", "", "", "", "", "", "", ""}, seriesStyle));
            int no = 0;
            for (Material material : door.frames) rows.add(frameMaterialRow(cells, material, ++no, innerStyle));
            rows.add(sumRow(cells, frameWeight, innerStyle2));

            rows.add(singleCellRow(cells, "", baseStyle));
            rows.add(frameHeaderRow(cells, new String[]{"", "", "", "", "", "", "", ""}, seriesStyle));
            no = 0;
            for (Material material : door.glasses) rows.add(glassMaterialRow(cells, material, ++no, innerStyle));
            rows.add(sumRow(cells, glassArea, innerStyle2));

            rows.add(singleCellRow(cells, "", baseStyle));
            rows.add(hardwareHeaderRow(cells, new String[]{"", "", "", "", "", "", ""}, seriesStyle));
            no = 0;
            for (Material material : door.hardware)
                rows.add(hardwareMaterialRow(cells, material, ++no, innerStyle));

            rows.add(singleCellRow(cells, "", baseStyle));
            rows.add(hardwareHeaderRow(cells, new String[]{"", "", "", "", "", "", ""}, seriesStyle));
            no = 0;
            for (Material material : door.misc)
                rows.add(hardwareMaterialRow(cells, material, ++no, innerStyle));

            // Row placement restarts at the top of a new page for each door's tables.
            int row = 0;
            for (RowGroup rowGroup : rows) {
                if (row == table.rowCount) {
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(a4Info);
                    canvas = page.getCanvas();
                    drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                    row = 0;
                }
                for (TextCell cell : rowGroup.cells) {
                    TextCell c = cell.atRow(cells, row);
                    drawCell(canvas, c);
                }
                row++;
            }

            // The tables may run over several pages. This closes the last of them, and the section
            // views begin on a new page.
            pdfDocument.finishPage(page);

            // PAGE X-3
            page = pdfDocument.startPage(a4Info);
            canvas = page.getCanvas();
            drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

            mode = 1;

            int rowStep = table.rowCount / 2 - 1;

            // These flags reflect the lists just rebuilt for this door under mode 0.
            boolean hasFrame = !cellFrameGraphics.isEmpty();
            boolean hasSash = !sashFrameGraphics.isEmpty();
            boolean hasSashFrame = !sashCellFrameGraphics.isEmpty();
            boolean hasGlass = !glassGraphics.isEmpty();
            boolean hasGlassFrame = !frameCellGraphics.isEmpty();
            boolean hasGridFrame = !gridFrameGraphics.isEmpty();

            int startRow = 0;

            // frame
            if (hasFrame) {
                // add frame description
                part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
                drawCell(canvas, part);

                startRow++;

                // draw frame labels
                part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

                transform = createDoorTransform(graphicDoor, part, 20);
                graphicDoor.create(transform);
                refreshGraphics();

                drawGraphics(canvas, cellFrameGraphics);
                drawGraphics(canvas, cellLayoutGraphics);

                drawCell(canvas, part);

                startRow += rowStep;
                if (startRow >= table.rowCount && (hasSash || hasSashFrame || hasGlass || hasGlassFrame || hasGridFrame)) {
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(a4Info);
                    canvas = page.getCanvas();
                    drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                    startRow = 0;
                }
            }

            if (hasSash) {
                // add sash description
                part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
                drawCell(canvas, part);

                startRow++;

                // draw sash labels
                part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

                transform = createDoorTransform(graphicDoor, part, 20);
                graphicDoor.create(transform);
                refreshGraphics();

                drawGraphics(canvas, sashFrameGraphics);
                drawGraphics(canvas, sashLayoutGraphics);
                drawCell(canvas, part);

                startRow += rowStep;
                if (startRow >= table.rowCount && (hasSashFrame || hasGlass || hasGlassFrame || hasGridFrame)) {
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(a4Info);
                    canvas = page.getCanvas();
                    drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                    startRow = 0;
                }
            }

            if (hasSashFrame) {
                // add sash frame description
                part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
                drawCell(canvas, part);

                startRow++;

                // draw sash frame labels
                part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

                transform = createDoorTransform(graphicDoor, part, 20);
                graphicDoor.create(transform);
                refreshGraphics();

                drawGraphics(canvas, sashCellFrameGraphics);

                // draw outline
                drawCell(canvas, part);

                startRow += rowStep;
                if (startRow >= table.rowCount && (hasGlass || hasGlassFrame || hasGridFrame)) {
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(a4Info);
                    canvas = page.getCanvas();
                    drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                    startRow = 0;
                }
            }

            if (hasGlass) {
                // add glass description
                part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
                drawCell(canvas, part);

                startRow++;

                part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

                transform = createDoorTransform(graphicDoor, part, 20);
                graphicDoor.create(transform);
                refreshGraphics();

                drawGraphics(canvas, glassGraphics);
                drawCell(canvas, part);

                startRow += rowStep;
                if (startRow >= table.rowCount && (hasGlassFrame || hasGridFrame)) {
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(a4Info);
                    canvas = page.getCanvas();
                    drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                    startRow = 0;
                }
            }

            if (hasGlassFrame) {
                // add glass frame description
                part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
                drawCell(canvas, part);

                startRow++;

                part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

                // draw glass frame labels
                transform = createDoorTransform(graphicDoor, part, 20);
                graphicDoor.create(transform);
                refreshGraphics();

                drawGraphics(canvas, frameCellGraphics);
                drawCell(canvas, part);

                startRow += rowStep;
                if (startRow >= table.rowCount && hasGridFrame) {
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(a4Info);
                    canvas = page.getCanvas();
                    drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                    startRow = 0;
                }
            }

            if (hasGridFrame) {
                // add grid frame description
                part = new TextCell(cells[startRow][0], cells[startRow][9], baseStyle, "");
                drawCell(canvas, part);

                startRow++;

                part = new TextCell(cells[startRow][0], cells[startRow + rowStep - 1][9], assistStyle, title);

                // draw grid frame labels
                transform = createDoorTransform(graphicDoor, part, 20);
                graphicDoor.create(transform);
                refreshGraphics();

                drawGraphics(canvas, gridFrameGraphics);
                drawCell(canvas, part);

            }

        }

        // Closes the last open page. If no door had a graphic body, that page is the cover.
        pdfDocument.finishPage(page);

        return savePdf(context, "".concat(project.name), pdfDocument);
    }

    /**
     * Builds a landscape document with a cover page and one page per door: the door drawing across
     * the top row of a 5 by 5 grid, with captions and values below it. Unlike the door reports, a
     * door without a graphic body still gets a page, with an empty summary and no drawing.
     */
    public String createMaterialReport(Context context, boolean detail, Project project, ArrayList<Door> doors) {
        TableGrid table;
        GridCell[][] cells;

        PaintPresets.setStrokeScale(0.5f);
        PaintPresets.setTextScale(0.4f);

        PdfDocument pdfDocument = new PdfDocument();
        int PAGE_WIDTH = Math.round(841.995f); // a4_landscape
        int PAGE_HEIGHT = Math.round(595.35004f);
        PdfDocument.PageInfo a4Info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        PageGeometry pg = new PageGeometry(PAGE_WIDTH, PAGE_HEIGHT, 10, 20, 10, 10, 0, 0);

        int[] cols = new int[]{};
        table = new TableGrid(pg, 5, 5, cols, null);
        cells = table.cells;

        String title = detail ? "" : "";
        CellStyle2 noStyle = TableStyles.view;
        CellStyle2 blueStyle = TableStyles.caption;
        CellStyle2 blackStyle = TableStyles.value;

        User user = ThisApp.currentUser;
        String businessType = user.businessType != null ? user.businessType : "";
        String companyName = user.companyName != null ? user.companyName : "";

        // PAGE 1
        PdfDocument.Page page = pdfDocument.startPage(a4Info);
        Canvas canvas = page.getCanvas();
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

        // add info
        drawCoverPage(canvas, PAGE_WIDTH, PAGE_HEIGHT, project, "");
        pdfDocument.finishPage(page);

        // one page per door
        for (Door door : doors) {
            graphicDoor = door.graphicBody;
            page = pdfDocument.startPage(a4Info);
            canvas = page.getCanvas();
            drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

            // The door summary is built only when a graphic exists.
            String dim = graphicDoor != null ? Util.doorSummary(graphicDoor) : "";

            // draw info
            drawCell(canvas, new TextCell(cells[1][0], cells[1][0], blueStyle, businessType));
            // Rows 1 and 3 hold captions and rows 2 and 4 their values. Column 0 shows the
            // business type as a caption over the company name, which spans rows 2..4.
            drawCell(canvas, new TextCell(cells[1][1], cells[1][1], blueStyle, ""));
            drawCell(canvas, new TextCell(cells[1][2], cells[1][2], blueStyle, ""));
            drawCell(canvas, new TextCell(cells[1][3], cells[1][3], blueStyle, ""));
            drawCell(canvas, new TextCell(cells[1][4], cells[1][4], blueStyle, ""));

            drawCell(canvas, new TextCell(cells[3][1], cells[3][1], blueStyle, ""));
            drawCell(canvas, new TextCell(cells[3][2], cells[3][2], blueStyle, ""));
            drawCell(canvas, new TextCell(cells[3][3], cells[3][3], blueStyle, ""));
            drawCell(canvas, new TextCell(cells[3][4], cells[3][4], blueStyle, ""));

            drawCell(canvas, new TextCell(cells[2][0], cells[4][0], blackStyle, companyName));
            drawCell(canvas, new TextCell(cells[2][1], cells[2][1], blackStyle, project.name.toUpperCase()));
            drawCell(canvas, new TextCell(cells[2][2], cells[2][2], blackStyle, door.name.toUpperCase()));
            drawCell(canvas, new TextCell(cells[2][3], cells[2][3], blackStyle, door.dimensionLabel()));
            drawCell(canvas, new TextCell(cells[2][4], cells[2][4], blackStyle, dim));

            drawCell(canvas, new TextCell(cells[4][1], cells[4][1], blackStyle, project.clientName));
            drawCell(canvas, new TextCell(cells[4][2], cells[4][2], blackStyle, door.seriesName));
            drawCell(canvas, new TextCell(cells[4][3], cells[4][3], blackStyle, String.valueOf(door.quantity).concat("")));
            drawCell(canvas, new TextCell(cells[4][4], cells[4][4], blackStyle, Util.today()));

            // draw view
            TextCell part = new TextCell(cells[0][0], cells[0][4], noStyle, title);

            // The drawing fills the whole top row with a 100-point gap, wider than in the door
            // reports, and the outline cell is drawn after the graphics.
            if (graphicDoor != null) {
                transform = createDoorTransform(graphicDoor, part, 100);
                graphicDoor.create(transform);
                refreshGraphics();

                drawGraphics(canvas, gridGraphics);
                drawGraphics(canvas, frameGraphics);
                drawGraphics(canvas, gridFrameGraphics);
                drawGraphics(canvas, innerSashGraphics);
                drawGraphics(canvas, outerSashGraphics);
                drawCell(canvas, part);
            }
            pdfDocument.finishPage(page);

        }
        return savePdf(context, "".concat(project.name), pdfDocument);
    }

    /**
     * Builds a portrait purchase order: company and project information in rows 0..3 of the first
     * page, then four sections of items grouped by kind 0, 1, 2 and 4. Items of any other kind are
     * left out. Each item takes one row, and a page breaks when the row reaches 30.
     */
    public String createOrderReport(Context context, boolean detail, Project project, List<OrderItem> items) {
        PdfDocument pdfDocument = new PdfDocument();
        int PAGE_WIDTH = Math.round(595.35004f); //a4_portrait
        int PAGE_HEIGHT = Math.round(841.995f);
        PdfDocument.PageInfo a4Info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        PageGeometry pg = new PageGeometry(PAGE_WIDTH, PAGE_HEIGHT, 20, 20, 20, 20, 0, 10);
        TableGrid table = new TableGrid(pg, 30, 9, null, null);
        GridCell[][] cells = table.cells;
        CellStyle2 infoStyle = TableStyles.info;
        CellStyle2 baseStyle = TableStyles.section;
        CellStyle2 headerStyle = TableStyles.header;
        CellStyle2 bodyStyle = TableStyles.body;

        PdfDocument.Page page = pdfDocument.startPage(a4Info);
        Canvas canvas = page.getCanvas();
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

        ArrayList<TextCell> infoCells = new ArrayList<>();
        // companyInfoCells handles a null user, but project fields are read directly, so the
        // project must be non-null.
        infoCells.addAll(companyInfoCells(cells, ThisApp.currentUser, infoStyle));
        infoCells.addAll(projectInfoCells(cells, "", project, infoStyle));
        for (TextCell cell : infoCells)
            drawCell(canvas, cell);

        ArrayList<OrderItem> typeZeroItems = new ArrayList<>();
        ArrayList<OrderItem> typeOneItems = new ArrayList<>();
        ArrayList<OrderItem> typeTwoItems = new ArrayList<>();
        ArrayList<OrderItem> typeFourItems = new ArrayList<>();
        // Kinds 2 and 4 have their description cleared on the caller's OrderItem objects, so the
        // change is still there after the report returns.
        for (OrderItem item : items) {
            switch (item.kind) {
                case 0:
                    typeZeroItems.add(item);
                    break;
                case 1:
                    typeOneItems.add(item);
                    break;
                case 2:
                    item.description = "";
                    typeTwoItems.add(item);
                    break;
                case 4:
                    item.description = "";
                    typeFourItems.add(item);
                    break;
            }
        }

        ArrayList<RowGroup> rows = new ArrayList<>();
        String[] firstHeaders = {"", "", "", "", "", ""};
        String[] secondHeaders = {"", "", "", "", "", ""};
        String[] thirdHeaders = {"", "", "", "", "", ""};
        rows.add(orderSectionRow(cells, "", baseStyle));
        rows.add(itemHeaderRow(cells, firstHeaders, headerStyle));
        int no = 0;
        for (OrderItem item : typeZeroItems)
            rows.add(itemRow(cells, item, ++no, bodyStyle));
        rows.add(orderSectionRow(cells, "", baseStyle));
        rows.add(itemHeaderRow(cells, secondHeaders, headerStyle));
        no = 0;
        for (OrderItem item : typeOneItems)
            rows.add(itemRow(cells, item, ++no, bodyStyle));
        rows.add(orderSectionRow(cells, "", baseStyle));
        // The kind 2 and kind 4 sections share one header array.
        rows.add(itemHeaderRow(cells, thirdHeaders, headerStyle));
        no = 0;
        for (OrderItem item : typeTwoItems)
            rows.add(itemRow(cells, item, ++no, bodyStyle));
        rows.add(orderSectionRow(cells, "", baseStyle));
        rows.add(itemHeaderRow(cells, thirdHeaders, headerStyle));
        no = 0;
        for (OrderItem item : typeFourItems)
            rows.add(itemRow(cells, item, ++no, bodyStyle));

        // the first page starts below the company and project info
        int row = 4;
        for (RowGroup rowGroup : rows) {
            if (row == table.rowCount) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                row = 0;
            }
            for (TextCell cell : rowGroup.cells)
                drawCell(canvas, cell.atRow(cells, row));
            row++;
        }

        pdfDocument.finishPage(page);
        return savePdf(context, "".concat(project.name), pdfDocument);
    }

    /**
     * Builds a landscape quotation: company and contact lines, title, date and column headers,
     * then one four-row block per item with a door thumbnail, followed by subtotal, tax, grand
     * total, the note and two preference texts. All rows are built before placing. A page breaks
     * when a group would reach row 18 of the 18-row grid.
     */
    public String createSummaryReport(Context context, boolean detail, Project project, List<QuotationItem> items, double taxPercent, String note) {
        User user = ThisApp.currentUser;
        PaintPresets.setStrokeScale(0.5f);
        // A text scale of 0.2, half that of the door reports, applies to the thumbnail drawables
        // created below.
        PaintPresets.setTextScale(0.2f);

        PdfDocument pdfDocument = new PdfDocument();
        int PAGE_WIDTH = Math.round(841.995f); // a4_landscape
        int PAGE_HEIGHT = Math.round(595.35004f);
        PdfDocument.PageInfo a4Info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();
        PageGeometry pg = new PageGeometry(PAGE_WIDTH, PAGE_HEIGHT, 20, 20, 40, 20, 0, 0);
        TableGrid table = new TableGrid(pg, 18, 8, null, new int[]{});
        GridCell[][] cells = table.cells;
        CellStyle2 titleStyle = TableStyles.quoteTitle;
        CellStyle2 companyStyle = TableStyles.company;
        CellStyle2 contactStyle = companyStyle.clone();
        contactStyle.textSize = 10f;
        CellStyle2 headerStyle = TableStyles.header;
        CellStyle2 bodyStyle = TableStyles.body;
        CellStyle2 totalStyle = TableStyles.total;
        // Sets the shared total style to no fill for the quotation totals, and the change stays on
        // that style object.
        totalStyle.fillColor = -1;
        CellStyle2 noteStyle = TableStyles.note;

        ArrayList<RowGroup> rows = new ArrayList<>();
        rows.add(quoteCompanyRow(cells, companyStyle, user, project));
        rows.add(quoteContactRow(cells, contactStyle, user, project));
        rows.add(quoteTextRow(cells, "", titleStyle));
        rows.add(quoteTextRow(cells, "" + Util.today() + "", noteStyle));
        rows.add(quoteHeaderRow(cells, headerStyle));

        double total = 0.0;
        int lineNo = 0;
        for (QuotationItem item : items) {
            lineNo++;
            RowGroup itemRow = quoteItemRow(cells, item, lineNo, bodyStyle);
            // Cell 1, the code column, carries the door graphic, so the placement loop draws the
            // thumbnail inside it.
            itemRow.cells.get(1).door = item.graphicBody();
            rows.add(itemRow);
            total += item.total();
        }
        rows.add(quoteTotalRow(cells, "", total, totalStyle));
        // Tax is rounded to a whole unit and the grand total to the nearest thousand. Example: a
        // total of 1234567 at 10% gives tax round(123456.7) = 123457 and grand total round(1234567
        // * 1.1 / 1000) * 1000 = 1358000. The grand total therefore need not equal the subtotal
        // plus the rounded tax.
        rows.add(sumRowWithPercent(cells, "", taxPercent, Math.round(taxPercent * total / 100.0), totalStyle));
        rows.add(quoteTotalRow(cells, "", Math.round(total * (0.01 * taxPercent + 1.0) / 1000.0) * 1000L, totalStyle));
        rows.add(quoteTextRow(cells, "" + note, noteStyle));
        rows.add(quoteTextRow(cells, AppPreferences.getOverwriteExtraWorks(), bodyStyle));
        rows.add(quoteTextRow(cells, AppPreferences.getOverwriteQuotationExpired(), bodyStyle));

        // Pages start only after all rows exist, and the first page begins with the heading rows.
        PdfDocument.Page page = pdfDocument.startPage(a4Info);
        Canvas canvas = page.getCanvas();
        drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");

        int row = 0;
        for (RowGroup rowGroup : rows) {
            // A type-2 group uses four rows. With 18 rows, a block at row 15 tests 18 >= 18 and
            // moves to a new page, while a block at row 14 fills rows 14..17.
            int extraRows = rowGroup.type == 2 ? 3 : 0;
            if (row + extraRows >= table.rowCount) {
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(a4Info);
                canvas = page.getCanvas();
                drawPageNumber(canvas, PAGE_WIDTH, PAGE_HEIGHT, "");
                row = 0;
            }
            int col = 0;
            for (TextCell cell : rowGroup.cells) {
                TextCell placed = cell.atRows(cells, row, row + extraRows);
                // Cells 2 to 5 are the four description lines. Each is put on one row of the block
                // instead of spanning all four.
                if (rowGroup.type == 2) {
                    // the four description lines take one row each
                    if (col == 2)
                        placed = cell.atRows(cells, row, row);
                    if (col == 3)
                        placed = cell.atRows(cells, row + 1, row + 1);
                    if (col == 4)
                        placed = cell.atRows(cells, row + 2, row + 2);
                    if (col == 5)
                        placed = cell.atRows(cells, row + 3, row + 3);
                }
                // graphicDoor is replaced for every cell, and only cells that carry a door draw a
                // thumbnail. Mode 2 leaves labels out. The drawing goes down before the cell, so
                // the bottom-aligned code text lands over it.
                graphicDoor = cell.door;
                if (graphicDoor != null) {
                    mode = 2;
                    transform = createDoorTransform(graphicDoor, placed, 15);
                    graphicDoor.create(transform);
                    refreshGraphics();
                    drawGraphics(canvas, frameGraphics);
                    drawGraphics(canvas, gridFrameGraphics);
                    drawGraphics(canvas, innerSashGraphics);
                    drawGraphics(canvas, outerSashGraphics);
                }
                drawCell(canvas, placed);
                col++;
            }
            // The next group starts below the rows this group used: one row, or four for a type-2
            // block.
            row += extraRows + 1;
        }

        pdfDocument.finishPage(page);
        return savePdf(context, "".concat(project.name), pdfDocument);
    }

    /**
     * Rebuilds grid lines and spacing dimensions. Each horizontal line gh[i] spans the door width
     * and each vertical line gv[i] its height, named after the matching grider's type when one is
     * set. A dimension is added between each pair of neighbouring lines, plus an overall one when
     * there are more than two lines: gh = {0, 800, 2000} gives 0..800, 800..2000 and 0..2000. With
     * only two lines, the single segment already shows the full span.
     */
    private void buildGridGraphics() {
        gridGraphics.clear();
        float[] gh = graphicDoor.gh;
        float[] gv = graphicDoor.gv;
        float width = graphicDoor.getWidth();
        float height = graphicDoor.getHeight();
        for (int i = 0; i < gh.length; i++) {
            List<Grider> gridersH = graphicDoor.gridersH;
            int type;
            String name;
            // A non-empty gridersH is read at index i, so it needs at least as many entries as gh.
            // A type of -1 gives an unnamed line.
            if (gridersH != null && !gridersH.isEmpty() && (type = graphicDoor.gridersH.get(i).type) != -1)
                name = DoorSpecs.getLabelById(type, seriesConfig);
            else
                name = "";
            // Only the grid label is kept. Bubbles and add/delete markers are switched off for the
            // printed drawing.
            DoorPart line = new DoorPart("" + i, "", name, i, "", gh[i], 0f, width);
            line.showBubble = false;
            line.showAdd = false;
            line.showDel = false;
            line.showGridLabel = true;
            line.buildItems(transform);
            ArrayList<drawing.Label> drawables = line.items;
            if (drawables != null)
                gridGraphics.addAll(drawables);
            if (i < gh.length - 1)
                addVerticalDim("", i, 0f, gh[i], gh[i + 1], -200f);
        }
        if (gh.length > 2) {
            float x = 0f + width;
            addVerticalDim("", -1, x, gh[0], gh[gh.length - 1], x + 200f);
        }
        for (int i = 0; i < gv.length; i++) {
            List<Grider> gridersV = graphicDoor.gridersV;
            int type;
            String name;
            if (gridersV != null && !gridersV.isEmpty() && (type = graphicDoor.gridersV.get(i).type) != -1)
                name = DoorSpecs.getLabelById(type, seriesConfig);
            else
                name = "";
            DoorPart line = new DoorPart("" + i, "", name, i, "", gv[i], 0f, height);
            line.showBubble = false;
            line.showAdd = false;
            line.showDel = false;
            line.showGridLabel = true;
            line.buildItems(transform);
            ArrayList<drawing.Label> drawables = line.items;
            if (drawables != null)
                gridGraphics.addAll(drawables);
            if (i < gv.length - 1)
                addHorizontalDim("", i, 0f, gv[i], gv[i + 1], -200f);
        }
        if (gv.length > 2) {
            float y = 0f + height;
            addHorizontalDim("", -1, y, gv[0], gv[gv.length - 1], y + 200f);
        }
    }

    /**
     * Rebuilds every drawable list from graphicDoor, which must already have been created with the
     * current transform. A null door leaves the lists unchanged. Frames go to frameGraphics for
     * the full drawing and to a per-section list for the labelled views, and sashes go to the
     * inner or outer list according to their inner flag. seriesConfig and the three preset paints
     * are refreshed too, so they follow the current door.
     */
    private void refreshGraphics() {
        if (graphicDoor == null)
            return;

        seriesConfig = graphicDoor.config;
        gridGraphics.clear();
        frameGraphics.clear();
        cellFrameGraphics.clear();
        gridFrameGraphics.clear();
        sashFrameGraphics.clear();
        innerSashGraphics.clear();
        outerSashGraphics.clear();
        frameCellGraphics.clear();
        sashCellFrameGraphics.clear();
        glassGraphics.clear();
        cellLayoutGraphics.clear();
        sashLayoutGraphics.clear();

        // Presets 900, 420 and 1100 give the glass, material and plate-label paints. A null glass
        // preset gets no blue tint.
        glassPaint = PaintPresets.createPaint(900);
        if (glassPaint != null)
            glassPaint.setColor(LIGHT_BLUE);
        materialPaint = PaintPresets.createPaint(420);
        plateLinePaint = PaintPresets.createPaint(1100);

        // Grid graphics are built first, and buildGridGraphics clears its own list again.
        buildGridGraphics();

        // Frames held by horizontal and vertical griders become grid frames, and null frames are
        // skipped.
        for (Grider grider : graphicDoor.gridersH)
            for (Frame frame : grider.frames)
                if (frame != null)
                    gridFrameGraphics.addAll(frameGraphicsOf(frame));
        for (Grider grider : graphicDoor.gridersV)
            for (Frame frame : grider.frames)
                if (frame != null)
                    gridFrameGraphics.addAll(frameGraphicsOf(frame));

        for (DoorCell cell : graphicDoor.doorcells) {
            // isArchCell must be set before the layout dims are collected, because that walk reads
            // it.
            isArchCell = cell.isArch;
            collectCellLayoutDims(cell.layout);
            if (cell.isArch) {
                // Arch glass goes into both the full drawing and the glass view. Arch frames,
                // horizontals and mullions go into both the full drawing and the frame view.
                for (SegmentShape glass : cell.archGlasses) {
                    if (glass != null) {
                        frameGraphics.addAll(archGlassGraphics(glass));
                        glassGraphics.addAll(archGlassGraphics(glass));
                    }
                }
                for (ArchFrame archFrame : cell.archFrames) {
                    if (archFrame != null) {
                        frameGraphics.addAll(archFrameGraphics(archFrame));
                        cellFrameGraphics.addAll(archFrameGraphics(archFrame));
                    }
                }
                for (ArchHorizontalFrame archHorizontal : cell.archHorizontals) {
                    if (archHorizontal != null) {
                        frameGraphics.addAll(archHorizontalGraphics(archHorizontal));
                        cellFrameGraphics.addAll(archHorizontalGraphics(archHorizontal));
                    }
                }
                for (ArchMullion archMullion : cell.archMullions) {
                    if (archMullion != null) {
                        frameGraphics.addAll(archMullionGraphics(archMullion));
                        cellFrameGraphics.addAll(archMullionGraphics(archMullion));
                    }
                }
            }

            // Outer cell frames are drawn in left, right, bottom, top order, so later frames cover
            // earlier ones where they overlap.
            Frame[] outerFrames = {cell.frL, cell.frR, cell.frB, cell.frT};
            for (Frame frame : outerFrames) {
                if (frame != null) {
                    frameGraphics.addAll(frameGraphicsOf(frame));
                    cellFrameGraphics.addAll(frameGraphicsOf(frame));
                }
            }
            // Unlike the arrays around it, entries of cell.frames are not null-checked, so that
            // list must not hold nulls.
            ArrayList<Frame> frames = cell.frames;
            if (frames != null) {
                for (Frame frame : frames) {
                    frameGraphics.addAll(frameGraphicsOf(frame));
                    cellFrameGraphics.addAll(frameGraphicsOf(frame));
                }
            }
            // Mullion frames are routed the same way as outer frames.
            for (Frame frame : cell.frMs) {
                if (frame != null) {
                    frameGraphics.addAll(frameGraphicsOf(frame));
                    cellFrameGraphics.addAll(frameGraphicsOf(frame));
                }
            }

            for (FrameCell frameCell : cell.framecells) {
                if (frameCell == null)
                    continue;

                // Inner frames of a frame cell feed the full drawing and the glass frame view.
                Frame[] innerFrames = {frameCell.iL, frameCell.iR, frameCell.iB, frameCell.iT};
                for (Frame frame : innerFrames) {
                    if (frame != null) {
                        frameGraphics.addAll(frameGraphicsOf(frame));
                        frameCellGraphics.addAll(frameGraphicsOf(frame));
                    }
                }

                // Each sash's drawables go into one local list, which is then added to
                // innerSashGraphics or outerSashGraphics. The same drawables also go to the
                // matching section list.
                for (Sash sash : frameCell.sashes) {
                    collectSashLayoutDims(sash.layout);
                    boolean inner = sash.inner;
                    ArrayList<drawing.Label> sashGraphics = new ArrayList<>();
                    Frame sashL = sash.frL;
                    Frame sashR = sash.frR;
                    Frame sashB = sash.frB;
                    Frame sashT = sash.frT;
                    for (SashCell sashCell : sash.sashcells) {
                        Plate plate = sashCell.pl;
                        if (plate != null) {
                            ArrayList<drawing.Label> plateDrawables = plate.graphics;
                            for (drawing.Label label : plateDrawables) {
                                // Plates of type 0 get the blue glass paint assigned on their own
                                // drawables, so the change persists on those objects.
                                if (plate.type == 0)
                                    label.paint = glassPaint;
                            }
                            sashGraphics.addAll(plateDrawables);
                            glassGraphics.addAll(plateDrawables);
                            // The glass view also receives the plate's width and height labels
                            // from plateGraphics.
                            glassGraphics.addAll(plateGraphics(plate));
                        }
                    }
                    Frame[] sashFrames = {sashL, sashR, sashB, sashT};
                    for (Frame frame : sashFrames) {
                        if (frame != null) {
                            sashGraphics.addAll(frameGraphicsOf(frame));
                            sashFrameGraphics.addAll(frameGraphicsOf(frame));
                        }
                    }
                    for (Frame frame : sash.frMs) {
                        if (frame != null) {
                            sashGraphics.addAll(frameGraphicsOf(frame));
                            sashFrameGraphics.addAll(frameGraphicsOf(frame));
                        }
                    }
                    for (SashCell sashCell : sash.sashcells) {
                        // Cells whose plt is 3 also contribute their frLVs frames.
                        if (sashCell.plt == 3) {
                            for (Frame frame : sashCell.frLVs) {
                                if (frame != null) {
                                    sashGraphics.addAll(frameGraphicsOf(frame));
                                    sashCellFrameGraphics.addAll(frameGraphicsOf(frame));
                                }
                            }
                        }
                        List<Frame> cellFrames = new ArrayList<>(Arrays.asList(
                                sashCell.frL, sashCell.frR, sashCell.frB, sashCell.frT));
                        // When bct is 1, the cell frames are drawn bottom, top, left, right, so
                        // the left and right frames come last and cover the shared corners.
                        if (sashCell.bct == 1)
                            cellFrames = new ArrayList<>(Arrays.asList(
                                    sashCell.frB, sashCell.frT, sashCell.frL, sashCell.frR));
                        for (Frame frame : cellFrames) {
                            if (frame != null) {
                                sashGraphics.addAll(frameGraphicsOf(frame));
                                sashCellFrameGraphics.addAll(frameGraphicsOf(frame));
                            }
                        }
                    }
                    // The sash's own graphics are added after its frames and plates, so they draw
                    // on top.
                    sashGraphics.addAll(sash.graphics);
                    (inner ? innerSashGraphics : outerSashGraphics).addAll(sashGraphics);
                }

                // Extra frames of the sashes and of the frame cell, plus the frame cell's own
                // graphics, always go to the outer list, so they draw with the outer sashes after
                // the inner ones.
                for (Sash sash : frameCell.sashes)
                    for (Frame frame : sash.frEx)
                        outerSashGraphics.addAll(frameGraphicsOf(frame));

                ArrayList<Frame> extraFrames = frameCell.frEx;
                if (extraFrames != null)
                    for (Frame frame : extraFrames)
                        outerSashGraphics.addAll(frameGraphicsOf(frame));

                outerSashGraphics.addAll(frameCell.graphics);
            }
        }
    }

    /**
     * Walks a layout tree depth first, adding each node's dimensions to cellLayoutGraphics with a
     * 7-point style and hidden bounds. Dims are recreated from the current transform, except in
     * arch cells whose node has g 0, where the node's existing dims are laid out again.
     */
    private void collectCellLayoutDims(LayoutRef ref) {
        if (!isArchCell || ref.g != 0)
            ref.dims = LayoutRef.createDims(transform, ref);
        for (TextLabel dim : ref.dims) {
            dim.style = new LabelStyle(7, 1f);
            dim.hideBound = true;
            dim.layout(transform);
            cellLayoutGraphics.addAll(dim.drawables);
        }
        // Recursion stops at nodes with no children, and ch must be non-null on every node.
        if (ref.ch.size() > 0)
            for (LayoutRef child : ref.ch)
                collectCellLayoutDims(child);
    }

    /**
     * Same walk as collectCellLayoutDims for sash layouts, always recreating the dims, collecting
     * into sashLayoutGraphics.
     */
    private void collectSashLayoutDims(LayoutRef ref) {
        ref.dims = LayoutRef.createDims(transform, ref);
        for (TextLabel dim : ref.dims) {
            dim.style = new LabelStyle(7, 1f);
            dim.hideBound = true;
            dim.layout(transform);
            sashLayoutGraphics.addAll(dim.drawables);
        }
        if (ref.ch.size() > 0)
            for (LayoutRef child : ref.ch)
                collectSashLayoutDims(child);
    }

    /**
     * Returns the arch glass outline painted with the glass paint, plus its overlay in mode 1
     * only.
     */
    private ArrayList<drawing.Label> archGlassGraphics(SegmentShape glass) {
        ArrayList<drawing.Label> drawList = new ArrayList<>();
        drawing.Label graphic = glass.outline;
        drawing.Label graphicLabel = glass.overlay;
        if (graphic != null) {
            graphic.paint = glassPaint;
            drawList.add(graphic);
        }
        if (mode == 1 && graphicLabel != null)
            drawList.add(graphicLabel);
        return drawList;
    }

    /**
     * Collects an arch mullion's main and two sub graphics, switching them to materialPaint when
     * the series' vat_lieu is 1, and adds its label in mode 1. The paint assignment persists on
     * the mullion's own drawables.
     */
    private ArrayList<drawing.Label> archMullionGraphics(ArchMullion archMullion) {
        ArrayList<drawing.Label> drawList = new ArrayList<>();
        boolean isMaterial = seriesConfig != null && seriesConfig.vat_lieu == 1;
        if (archMullion.graphicMain != null) {
            if (isMaterial)
                archMullion.graphicMain.paint = materialPaint;
            drawList.add(archMullion.graphicMain);
        }
        if (archMullion.graphicSub1 != null) {
            if (isMaterial)
                archMullion.graphicSub1.paint = materialPaint;
            drawList.add(archMullion.graphicSub1);
        }
        if (archMullion.graphicSub2 != null) {
            if (isMaterial)
                archMullion.graphicSub2.paint = materialPaint;
            drawList.add(archMullion.graphicSub2);
        }
        if (mode == 1 && archMullion.graphicLabel != null) drawList.add(archMullion.graphicLabel);
        return drawList;
    }

    /**
     * Same rule as archMullionGraphics for a horizontal arch frame, which has a single sub
     * graphic.
     */
    private ArrayList<drawing.Label> archHorizontalGraphics(ArchHorizontalFrame archHorizontalFrame) {
        ArrayList<drawing.Label> drawList = new ArrayList<>();
        boolean isMaterial = seriesConfig != null && seriesConfig.vat_lieu == 1;
        if (archHorizontalFrame.graphicMain != null) {
            if (isMaterial)
                archHorizontalFrame.graphicMain.paint = materialPaint;
            drawList.add(archHorizontalFrame.graphicMain);
        }
        if (archHorizontalFrame.graphicSub1 != null) {
            if (isMaterial)
                archHorizontalFrame.graphicSub1.paint = materialPaint;
            drawList.add(archHorizontalFrame.graphicSub1);
        }
        if (mode == 1 && archHorizontalFrame.graphicLabel != null) drawList.add(archHorizontalFrame.graphicLabel);
        return drawList;
    }

    /**
     * Same rule for an arch frame: main and one sub graphic, with the label only in mode 1.
     */
    private ArrayList<drawing.Label> archFrameGraphics(ArchFrame archFrame) {
        ArrayList<drawing.Label> drawList = new ArrayList<>();
        boolean isMaterial = seriesConfig != null && seriesConfig.vat_lieu == 1;
        if (archFrame.graphicMain != null) {
            if (isMaterial)
                archFrame.graphicMain.paint = materialPaint;
            drawList.add(archFrame.graphicMain);
        }
        if (archFrame.graphicSub1 != null) {
            if (isMaterial)
                archFrame.graphicSub1.paint = materialPaint;
            drawList.add(archFrame.graphicSub1);
        }
        if (mode == 1 && archFrame.graphicLabel != null) drawList.add(archFrame.graphicLabel);
        return drawList;
    }

    // width and height labels along the bottom and left edges of a plate
    private ArrayList<drawing.Label> plateGraphics(Plate plate) {
        Point2D LB, RB, TL, BL;
        ArrayList<drawing.Label> drawables = new ArrayList<>();

        int offset = 40;

        LB = transform.mapPoint(new Point2D(plate.l, plate.b - offset));
        RB = transform.mapPoint(new Point2D(plate.r, plate.b - offset));
        BL = transform.mapPoint(new Point2D(plate.l, plate.b));

        TL = transform.mapPoint(new Point2D(plate.l, plate.t));

        Path pBase = new Path();
        pBase.moveTo(LB.x, LB.y);
        pBase.lineTo(RB.x, RB.y);

        Path pTop = new Path();
        pTop.moveTo(BL.x, BL.y);
        pTop.lineTo(TL.x, TL.y);

        float width = plate.width();
        float height = plate.height();

        drawables.add(new drawing.Label(plate.id + "", Util.formatNumber(width, 1), pBase, plateLinePaint));
        drawables.add(new drawing.Label(plate.id + "", Util.formatNumber(height, 1), pTop, plateLinePaint));

        return drawables;
    }

    /**
     * Returns a frame's graphic, repainted with materialPaint when the series' vat_lieu is 1, plus
     * its label in mode 1. A frame with neither gives an empty list.
     */
    private ArrayList<drawing.Label> frameGraphicsOf(Frame frame) {
        ArrayList<drawing.Label> drawables = new ArrayList<>();
        boolean isMaterial = seriesConfig != null && seriesConfig.vat_lieu == 1;
        if (isMaterial && frame.graphic != null)
            frame.graphic.paint = materialPaint;

        if (frame.graphic != null)
            drawables.add(frame.graphic);
        if (mode == 1) {
            if (frame.graphicLabel != null) {
                drawables.add(frame.graphicLabel);
            }
        }
        return drawables;
    }

    /**
     * Company block for the order report: business type, company name at 14 points, address and
     * phone in rows 0..3 over columns 0..3. A null user or null fields print nothing.
     */
    private ArrayList<TextCell> companyInfoCells(GridCell[][] cells, User user, CellStyle2 style) {
        String businessType = user != null ? user.businessType != null ? user.businessType : "" : "";
        String companyName = user != null ? user.companyName != null ? user.companyName : "" : "";
        String address = user != null ? user.address != null ? user.address : "" : "";
        String phoneNumber = user != null ? user.phone != null ? user.phone : "" : "";
        CellStyle2 s2 = style.clone();
        s2.textSize = 14;
        return new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][3], style, businessType),
                new TextCell(cells[1][0], cells[1][3], s2, companyName),
                new TextCell(cells[2][0], cells[2][3], style, "".concat(address)),
                new TextCell(cells[3][0], cells[3][3], style, "".concat(phoneNumber))
        ));
    }

    /**
     * Project block beside the company block: the title at 16 points over rows 0..1 and columns
     * 4..8, then project name and client in rows 2 and 3.
     */
    private ArrayList<TextCell> projectInfoCells(GridCell[][] cells,
                                                 String title,
                                                 Project project,
                                                 CellStyle2 style) {
        CellStyle2 s2 = style.clone();
        s2.textSize = 16;
        return new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][4], cells[1][8], s2, title),
                new TextCell(cells[2][4], cells[2][8], style, "".concat(project.name)),
                new TextCell(cells[3][4], cells[3][8], style, "".concat(project.clientName))
        ));
    }

    /**
     * Order item line: number, wrapped name over columns 1..3, description, spec over columns
     * 5..6, quantity to one decimal, and unit. The description falls back to nothing when null, is
     * replaced by detail for kind 1, and is emptied for kinds 2 and 4.
     */
    private RowGroup itemRow(GridCell[][] cells,
                             OrderItem orderItem, int lineNo,
                             CellStyle2 style) {
        String description = orderItem.description == null ? "" : orderItem.description;
        description = orderItem.kind == 1 ? orderItem.detail : description;
        description = orderItem.kind == 2 || orderItem.kind == 4 ? "" : description;
        ArrayList<TextCell> cellList = new ArrayList<>(Arrays.<TextCell>asList(
                new TextCell(cells[0][0], cells[0][0], style, String.valueOf(lineNo)),
                new TextCell(cells[0][1], cells[0][3], style, orderItem.name),
                new TextCell(cells[0][4], cells[0][4], style, description),
                new TextCell(cells[0][5], cells[0][6], style, orderItem.spec()),
                new TextCell(cells[0][7], cells[0][7], style, Util.formatNumber(orderItem.quantity, 1)),
                new TextCell(cells[0][8], cells[0][8], style, orderItem.unit)
        ));
        CellStyle2 s2 = style.clone();
        s2.wrap = true;
        cellList.get(1).style = s2;
        return new RowGroup(2, 0, cellList);
    }

    /**
     * Header whose column spans match itemRow. texts needs 6 entries.
     */
    private RowGroup itemHeaderRow(GridCell[][] cells,
                                   String[] texts,
                                   CellStyle2 style) {
        ArrayList<TextCell> cellList = new ArrayList<>();
        cellList.add(new TextCell(cells[0][0], cells[0][0], style, texts[0]));
        cellList.add(new TextCell(cells[0][1], cells[0][3], style, texts[1]));
        cellList.add(new TextCell(cells[0][4], cells[0][4], style, texts[2]));
        cellList.add(new TextCell(cells[0][5], cells[0][6], style, texts[3]));
        cellList.add(new TextCell(cells[0][7], cells[0][7], style, texts[4]));
        cellList.add(new TextCell(cells[0][8], cells[0][8], style, texts[5]));
        return new RowGroup(1, 0, cellList);
    }

}
