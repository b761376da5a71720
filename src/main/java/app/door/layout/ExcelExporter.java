/*
 * Builds .xls reports for a project from template workbooks bundled as app assets: a cutting list,
 * one fabrication sheet per door, a quotation and an order summary. Each public export method
 * first loads localized labels into the static fields, then opens its template. Each fill method
 * clones template sheet 0 when the current language is "vi" and sheet 1 otherwise, and styles the
 * new rows by copying template rows. The export methods then hide both template sheets and write
 * the workbook into a "dowes_excel" folder. The fill methods read the static labels, so a direct
 * call to one relies on an earlier loadLabels call.
 */
package app.door.layout;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.BOQItem;
import vn.rensaza.rensaza_dowes.business_models.CutBar;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.services.Util;
import orders.OrderItem;
import models.QuotationItem;

/**
 * All members are static. The label fields hold state that is shared by every export running in
 * the process.
 */
public class ExcelExporter {
    /**
     * These label fields are reassigned from string resources at the start of each export method.
     * Their text therefore follows the locale of the Context passed to the most recent export.
     */
    private static String frameSectionLabel;
    private static String glassSectionLabel;
    private static String hardwareSectionLabel;
    private static String cutTableTitle;
    private static String fabricationTitle;
    private static String quotationTitle;
    private static String orderTitle;
    private static String sttLabel;
    private static String codeLabel;
    private static String frameNameLabel;
    private static String lengthLabel;
    private static String quantityLabel;
    private static String weightLabel;
    private static String inspectLabel;
    private static String totalLabel;
    private static String profileCodeLabel;
    private static String glassTypeLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String areaLabel;
    private static String accessoryNameLabel;
    private static String materialNameLabel;
    private static String unitLabel;
    private static String brandLabel;
    private static String wasteRateLabel;
    private static String miscSectionLabel;
    private static String productCodeLabel;
    private static String cutBothEndsLabel;
    private static String totalFramesWeightLabel;
    private static String totalGlassWeightLabel;

    /**
     * Resolves each label from the given Context's resources. codeLabel and profileCodeLabel both
     * read R.string.ma_hieu, so they always hold the same text.
     */
    private static void loadLabels(Context context){
        frameSectionLabel = context.getResources().getString(R.string.tk_thanh);
        glassSectionLabel = context.getResources().getString(R.string.tk_kinh);
        hardwareSectionLabel = context.getResources().getString(R.string.tk_pk);

        cutTableTitle = context.getResources().getString(R.string.bang_cat_nhom);
        fabricationTitle = context.getResources().getString(R.string.ho_so_gia_cong);
        quotationTitle = context.getResources().getString(R.string.bang_bao_gia);
        orderTitle = context.getResources().getString(R.string.tong_hop_dat_hang);

        sttLabel = context.getResources().getString(R.string.stt);
        codeLabel = context.getResources().getString(R.string.ma_hieu);
        productCodeLabel = context.getResources().getString(R.string.ma_hang);
        brandLabel = context.getResources().getString(R.string.nhan_hieu);
        unitLabel = context.getResources().getString(R.string.dvt);
        profileCodeLabel = context.getResources().getString(R.string.ma_hieu);
        glassTypeLabel = context.getResources().getString(R.string.loai_kinh);
        accessoryNameLabel = context.getResources().getString(R.string.ten_pk);
        materialNameLabel = context.getResources().getString(R.string.ten_vat_tu);
        frameNameLabel = context.getResources().getString(R.string.ten_thanh);
        lengthLabel = context.getResources().getString(R.string.chieu_dai_mm);
        heightLabel = context.getResources().getString(R.string.cao_mm);
        widthLabel = context.getResources().getString(R.string.rong_mm);
        cutBothEndsLabel = context.getResources().getString(R.string.cat_2_dau);
        quantityLabel = context.getResources().getString(R.string.so_luong);
        areaLabel = context.getResources().getString(R.string.dien_tich);
        weightLabel = context.getResources().getString(R.string.trong_luong);
        inspectLabel = context.getResources().getString(R.string.kiem);
        totalLabel = context.getResources().getString(R.string.tong_cong);
        totalFramesWeightLabel = context.getResources().getString(R.string.tong_tl_nhom_phoi);
        totalGlassWeightLabel = context.getResources().getString(R.string.tong_tl_nhom_du);

        wasteRateLabel = context.getResources().getString(R.string.ti_le_hao_hut);
    }
    /**
     * Returns true only for the MEDIA_MOUNTED state. A read-only mount reports
     * MEDIA_MOUNTED_READ_ONLY, which is a different state, so it yields false.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Parses the named asset as an HSSF (binary .xls) workbook. If the asset is missing or cannot
     * be read, the stack trace is printed and null is returned; every export method checks for
     * that null before filling.
     */
    private static Workbook openTemplate(Context context, String templateName){
        Workbook book = null;
        try {
            InputStream in = context.getAssets().open(templateName);
            book = new HSSFWorkbook(in);
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

        return book;
    }

    /**
     * Creates one cloned sheet per list, named "nhom", "kinh", "phu kien" and "vat tu phu" in that
     * order, and saves the workbook as "dat_hang_" plus the project name plus ".xls". Returns the
     * absolute file path, or null if the template can't be opened or the write fails.
     */
    public static String exportOrder(Context context, Project project, List<OrderItem> list1, List<OrderItem> list2, List<OrderItem> list3, List<OrderItem> list4){
        loadLabels(context);
        String path = null;

        String fileName = "dat_hang_" + project.name + ".xls";

        Workbook book = openTemplate(context, "dowes_order.xls");
        if (book != null) {
            fillOrderSheet(book, project, list1, "nhom");
            fillOrderSheet(book, project, list2, "kinh");
            fillOrderSheet(book, project, list3, "phu kien");
            fillOrderSheet(book, project, list4, "vat tu phu");

            // cloneSheet appends copies after the originals, so indices 0 and 1 still point at the
            // two language templates. Hiding them leaves only the filled sheets visible.
            book.setSheetHidden(0, true);
            book.setSheetHidden(1, true);

            path = saveWorkbook(context, book, fileName);
        }

        return path;
    }

    /**
     * Reuses an existing cell so that any formatting already set in the template is kept. A cell
     * is created only when the column is empty.
     */
    private static Cell getOrCreateCell(Row row, int col){
        Cell c = row.getCell(col);
        if (c == null){
            c = row.createCell(col);
        }

        return c;
    }

    /**
     * Uses the same get-or-create pattern as getOrCreateCell, so writing into a template row keeps
     * its height and styles.
     */
    private static Row getOrCreateRow(Sheet sheet, int rowIdx) {
        Row r = sheet.getRow(rowIdx);
        if (r == null){
            r = sheet.createRow(rowIdx);
        }

        return r;
    }

    /**
     * Gives columns 0 to colCount-1 of row the same styles as templateRow and returns the cells in
     * column order, so callers can use cells.get(n) for column n. Missing cells in templateRow are
     * created blank as a side effect.
     */
    private static List<Cell> createStyledCells(Row row, Row templateRow, int colCount) {
        List<Cell> cells = new ArrayList<>();
        for (int colIdx = 0; colIdx < colCount; colIdx++) {
            Cell c_templ = getOrCreateCell(templateRow, colIdx);
            CellStyle style = c_templ.getCellStyle();

            Cell c_new = getOrCreateCell(row, colIdx);
            c_new.setCellStyle(style);

            cells.add(c_new);
        }
        return cells;
    }

    /**
     * Builds a one-line text picture of a stock bar: for each piece, a left mark, the length via
     * formatNumber(length, 0), the label and a right mark. An end angle other than 0 or 90 is
     * drawn slanted ("/" on the left, "\" on the right). For example, a piece with sA 45, eA 90
     * and label "A" becomes "/ <length> A | ". Residual pieces have their label overwritten to
     * "[dư]" on the passed CutBar objects themselves.
     */
    private static String formatCutBars(ArrayList<CutBar> bars){
        String s = "";
        for (CutBar cb : bars){
            if (cb.isResidual) cb.label = "[dư]";
            String lChar = "|";
            String rChar = "|";
            if (cb.sA != 90 && cb.sA != 0){
                lChar = "/";
            }
            if (cb.eA != 90 && cb.eA != 0){
                rChar = "\\";
            }
            s = s.concat(lChar).concat(" ").concat(Util.formatNumber(cb.length, 0)).concat(" ").concat(cb.label).concat(" ").concat(rChar).concat(" ");
        }
        return s;
    }

    /**
     * Row 6 of the template supplies styles for data rows, row 7 supplies styles for total rows,
     * and data starts at row 8. Each CutResult fills one 64-point row across 8 columns. Two total
     * rows then follow: the sum of weight() and the sum of weightResidual().
     */
    public static void fillCutSheet(Workbook book, Project project, List<CutResult> results) {
        if (book != null) {
            int sheetNo = 0;
            // Any language code other than "vi" selects the second template sheet.
            if (!ThisApp.currentLanguage.equals("vi")) sheetNo = 1;
            Sheet sheet = book.cloneSheet(sheetNo);

            Row hdr_row = getOrCreateRow(sheet, 6);
            Row hdr_row_sum = getOrCreateRow(sheet, 7);

            double total_weight = 0;
            double total_weight_residual = 0;

            int rowIdx = 8;
            int itNo = 0;

            for (CutResult cr : results) {
                itNo++;
                // Both totals are built from the same per-result values as the rows, so the total
                // row agrees with the weights listed above it, apart from rounding in the
                // displayed text.
                total_weight += cr.weight();
                total_weight_residual += cr.weightResidual();

                Row row = getOrCreateRow(sheet, rowIdx);
                row.setHeightInPoints(64);
                List<Cell> cells = createStyledCells(row, hdr_row, 8);

                cells.get(0).setCellValue(itNo);
                cells.get(1).setCellValue(cr.componentName);
                cells.get(2).setCellValue(cr.profileCode);
                cells.get(3).setCellValue(cr.sourceLength);
                cells.get(4).setCellValue(cr.sourceQuantity);
                cells.get(5).setCellValue(formatCutBars(cr.cutBars));
                cells.get(6).setCellValue(cr.residualLength);

                double weight = cr.weight();
                // The weight is stored as formatted text, not as a number, so spreadsheet formulas
                // will not add up this column.
                cells.get(7).setCellValue(Util.formatNumber(weight, 2));

                rowIdx++;
            }
            //Tổng trọng lượng
            Row row = getOrCreateRow(sheet, rowIdx);
            // The weight total sits at the first row after the data. The weightResidual total goes
            // one row lower and is captioned with totalGlassWeightLabel.
            List<Cell> cells = createStyledCells(row, hdr_row_sum, 8);
            row.setHeightInPoints(32);
            cells.get(5).setCellValue(totalFramesWeightLabel + " (kg)");
            cells.get(7).setCellValue(Util.formatNumber(total_weight, 2));

            row = getOrCreateRow(sheet, rowIdx + 1);
            cells = createStyledCells(row, hdr_row_sum, 8);
            row.setHeightInPoints(32);
            cells.get(5).setCellValue(totalGlassWeightLabel + " (kg)");
            cells.get(7).setCellValue(Util.formatNumber(total_weight_residual, 2));

            fillProjectInfo(sheet, project);
        }

    }

   /**
    * The parameter order is column, then row, which is the reverse of getOrCreateRow. Whatever the
    * cell held before is replaced with plain text.
    */
   private static void setCellText(Sheet sheet, int col, int row, String text){
        Row r = getOrCreateRow(sheet, row);
        Cell c = r.getCell(col);
        if (c == null){
            c = r.createCell(col);
        }
        c.setCellValue(text);
   }
    /**
     * Writes the project name, location, client name and client phone into column C, rows 0 to 3,
     * of the template's header block.
     */
    private static void fillProjectInfo(Sheet sheet, Project project){
        setCellText(sheet, 2, 0, project.name);//Tên CT
        setCellText(sheet, 2, 1, project.location);//Địa chỉ
        setCellText(sheet, 2, 2, project.clientName);//Khách hàng
        setCellText(sheet, 2, 3, project.clientPhone);//Số ĐT
    }
    /**
     * Adds one sheet per door, named door.name. POI's setSheetName rejects duplicate or invalid
     * sheet names, so door names must be unique within one export. Template rows 7 to 10 supply
     * the styles for the section heading, column header, data row and total row. Output starts at
     * row 11 with four sections: frames, glass, hardware and misc.
     */
    public static void fillDoorSheet(Workbook book, Project project, Door door) {
        if (book != null) {
            int sheetNo = 0;
            if (!ThisApp.currentLanguage.equals("vi")) sheetNo = 1;
            Sheet sheet = book.cloneSheet(sheetNo);//Tạo sheet mới
            book.setSheetName(book.getSheetIndex(sheet), door.name);//Tên sheet

            setCellText(sheet, 1, 5, door.name);//Tên cửa
            setCellText(sheet, 4, 5, door.series);//Hệ
            setCellText(sheet, 1, 6, door.dimensionLabel());//Kích thước
            // Quantity is written as text through string concatenation.
            setCellText(sheet, 4, 6, "" + door.quantity);//Số lượng

            int rowIdx = 7;
            Row hdr_row_1 = getOrCreateRow(sheet, rowIdx);

            rowIdx++;
            Row hdr_row_2 = getOrCreateRow(sheet, rowIdx);

            rowIdx++;
            Row srow = getOrCreateRow(sheet, rowIdx);

            rowIdx++;
            Row sum_row = getOrCreateRow(sheet, rowIdx);

            // Output starts at row 11, just below the four template rows. Writing there leaves the
            // style sources untouched.
            rowIdx = 11;
            Row row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(32);
            // The 10-column layout leaves columns 2 and 4 unwritten in every section.
            List<Cell> cells = createStyledCells(row, hdr_row_1, 10);
            cells.get(0).setCellValue(frameSectionLabel);

            rowIdx++;
            row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(40);
            cells = createStyledCells(row, hdr_row_2, 10);
            cells.get(0).setCellValue(sttLabel);
            cells.get(1).setCellValue(codeLabel);
            cells.get(3).setCellValue(frameNameLabel);
            cells.get(5).setCellValue(lengthLabel);
            cells.get(6).setCellValue(cutBothEndsLabel);
            cells.get(7).setCellValue(quantityLabel);
            cells.get(8).setCellValue(weightLabel + " (kg)");
            cells.get(9).setCellValue(inspectLabel);

            rowIdx++;
            // it_no is not reset between sections, so numbering runs on through the whole sheet.
            // For example, 3 frames followed by 2 glass panes are numbered 1 to 5.
            int it_no = 0;
            double total_weight = 0;

            for (Material m : door.frames) {
                it_no++;
                total_weight += m.weight();

                row = getOrCreateRow(sheet, rowIdx);
                row.setHeightInPoints(32);
                cells = createStyledCells(row, srow, 10);

                cells.get(0).setCellValue(it_no);
                cells.get(1).setCellValue(m.code);
                cells.get(3).setCellValue(m.name);
                cells.get(5).setCellValue(Util.formatNumber(m.length, 0));
                // Only an angle of exactly 45 gives a slanted mark. For example, start 45 and end
                // 90 gives "/===|". This differs from formatCutBars, which slants any angle other
                // than 0 or 90.
                String cut_icons = "";
                cut_icons = cut_icons.concat(m.startAngle == 45 ? "/" : "|");
                cut_icons = cut_icons.concat("===");
                cut_icons = cut_icons.concat(m.endAngle == 45 ? "\\" : "|");
                cells.get(6).setCellValue(cut_icons);
                cells.get(7).setCellValue(m.quantity);
                cells.get(8).setCellValue(Util.formatNumber(m.weight(), 2));

                rowIdx++;
            }

            // The frame total row adds up the m.weight() values that were also written into each
            // row's column 8.
            row = getOrCreateRow(sheet, rowIdx);
            cells = createStyledCells(row, sum_row, 10);
            row.setHeightInPoints(32);
            cells.get(3).setCellValue(totalLabel);
            cells.get(8).setCellValue(Util.formatNumber(total_weight, 2));

            rowIdx++;
            row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(32);
            cells = createStyledCells(row, hdr_row_1, 10);
            cells.get(0).setCellValue(glassSectionLabel);

            rowIdx++;
            row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(40);
            cells = createStyledCells(row, hdr_row_2, 10);
            cells.get(0).setCellValue(sttLabel);
            cells.get(1).setCellValue(profileCodeLabel);
            cells.get(3).setCellValue(glassTypeLabel);
            cells.get(5).setCellValue(widthLabel);
            cells.get(6).setCellValue(heightLabel);
            cells.get(7).setCellValue(quantityLabel);
            cells.get(8).setCellValue(areaLabel + " (m2)");
            cells.get(9).setCellValue(inspectLabel);

            rowIdx++;
            // Area is summed from m.area() and shown with two decimals in m².
            double total_area = 0;

            for (Material m : door.glasses) {
                it_no++;
                total_area += m.area();

                row = getOrCreateRow(sheet, rowIdx);
                row.setHeightInPoints(32);
                cells = createStyledCells(row, srow, 10);

                cells.get(0).setCellValue(it_no);
                // The glass rows take their code column from matCode, where the frame rows use
                // code.
                cells.get(1).setCellValue(m.matCode);
                cells.get(3).setCellValue(m.name);
                cells.get(5).setCellValue(Util.formatNumber(m.width, 0));
                cells.get(6).setCellValue(Util.formatNumber(m.height, 0));
                cells.get(7).setCellValue(m.quantity);
                cells.get(8).setCellValue(Util.formatNumber(m.area(), 2));

                rowIdx++;
            }

            row = getOrCreateRow(sheet, rowIdx);
            cells = createStyledCells(row, sum_row, 10);
            row.setHeightInPoints(32);
            cells.get(3).setCellValue(totalLabel);
            cells.get(8).setCellValue(Util.formatNumber(total_area, 2));

            rowIdx++;
            row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(32);
            cells = createStyledCells(row, hdr_row_1, 10);
            cells.get(0).setCellValue(hardwareSectionLabel);

            rowIdx++;
            row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(40);
            cells = createStyledCells(row, hdr_row_2, 10);
            cells.get(0).setCellValue(sttLabel);
            cells.get(1).setCellValue(profileCodeLabel);
            cells.get(3).setCellValue(accessoryNameLabel);
            cells.get(5).setCellValue(unitLabel);
            cells.get(6).setCellValue(productCodeLabel);
            cells.get(7).setCellValue(brandLabel);
            cells.get(8).setCellValue(quantityLabel);
            cells.get(9).setCellValue(inspectLabel);

            rowIdx++;
            // Hardware rows put "---" in the code and product-code columns and have no total row.
            for (Material m : door.hardware) {
                it_no++;
                row = getOrCreateRow(sheet, rowIdx);
                row.setHeightInPoints(32);
                cells = createStyledCells(row, srow, 10);

                cells.get(0).setCellValue(it_no);
                cells.get(1).setCellValue("---");
                cells.get(3).setCellValue(m.name);
                cells.get(5).setCellValue(m.unit);
                cells.get(6).setCellValue("---");
                cells.get(7).setCellValue(m.brand);
                cells.get(8).setCellValue(m.quantity);

                rowIdx++;
            }

            // The misc section follows the hardware layout, with its own heading row and header
            // row.
            row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(32);
            cells = createStyledCells(row, hdr_row_1, 10);
            cells.get(0).setCellValue(miscSectionLabel);

            rowIdx++;
            row = getOrCreateRow(sheet, rowIdx);
            row.setHeightInPoints(40);
            cells = createStyledCells(row, hdr_row_2, 10);
            cells.get(0).setCellValue(sttLabel);
            cells.get(1).setCellValue(profileCodeLabel);
            cells.get(3).setCellValue(materialNameLabel);
            cells.get(5).setCellValue(unitLabel);
            cells.get(6).setCellValue(productCodeLabel);
            cells.get(7).setCellValue(brandLabel);
            cells.get(8).setCellValue(quantityLabel);
            cells.get(9).setCellValue(inspectLabel);

            rowIdx++;
            // As in the hardware section, numbering continues from it_no and no total row is
            // added.
            for (Material m : door.misc) {
                it_no++;
                row = getOrCreateRow(sheet, rowIdx);
                row.setHeightInPoints(32);
                cells = createStyledCells(row, srow, 10);

                cells.get(0).setCellValue(it_no);
                cells.get(1).setCellValue("---");
                cells.get(3).setCellValue(m.name);
                cells.get(5).setCellValue(m.unit);
                cells.get(6).setCellValue("---");
                cells.get(7).setCellValue(m.brand);
                cells.get(8).setCellValue(m.quantity);

                rowIdx++;
            }

            //Thông tin dự án
            fillProjectInfo(sheet, project);
        }
    }

    /**
     * Writes the cutting list to "cut_" plus the project name plus ".xls". Returns the path, or
     * null if the template is missing or the write fails.
     */
    public static String exportCut(Context context, Project project, List<CutResult> results){
        loadLabels(context);
        String path = null;
        String fileName = "cut_" + project.name + ".xls";

        Workbook book = openTemplate(context, "dowes_cut.xls");
        if (book != null) {
            fillCutSheet(book, project, results);
            book.setSheetHidden(0, true);
            book.setSheetHidden(1, true);

            path = saveWorkbook(context, book, fileName);
        }

        return path;
    }

    /**
     * Fills one sheet per door in list order. An empty list produces a workbook that contains only
     * the two hidden template sheets.
     */
    public static String exportFab(Context context, Project project, List<Door> doors){
        loadLabels(context);
        String path = null;
        String fileName = "fab_" + project.name + ".xls";

        Workbook book = openTemplate(context, "dowes_fab.xls");
        if (book != null) {
            for (Door door : doors){
                fillDoorSheet(book, project, door);//Tạo nội dung trang
            }

            book.setSheetHidden(0, true);//Ẩn trang
            book.setSheetHidden(1, true);

            path = saveWorkbook(context, book, fileName);
        }

        return path;
    }

    /**
     * Builds a single "bao_gia" sheet and saves it as "bao_gia_" plus the project name plus
     * ".xls". Returns the path, or null.
     */
    public static String exportQuotation(Context context, Project project, List<QuotationItem> items){
        loadLabels(context);
        String path = null;
        String fileName = "bao_gia_" + project.name + ".xls";

        Workbook book = openTemplate(context, "dowes_quotation.xls");
        if (book != null) {
            fillQuotationSheet(book, project, items);
            book.setSheetHidden(0, true);
            book.setSheetHidden(1, true);

            path = saveWorkbook(context, book, fileName);
        }

        return path;
    }

    /**
     * Opens the BOQ template, runs fillBoqSheet, hides the template sheets and saves the result as
     * "boq_" plus the project name plus ".xls".
     */
    public static String exportBoq(Context context, Project project, List<BOQItem> items){
        loadLabels(context);
        String path = null;
        String fileName = "boq_" + project.name + ".xls";

        Workbook book = openTemplate(context, "dowes_boq.xls");
        if (book != null) {
            fillBoqSheet(book, project, items);
            book.setSheetHidden(0, true);
            book.setSheetHidden(1, true);

            path = saveWorkbook(context, book, fileName);
        }

        return path;
    }

    /**
     * Returns true if the "dowes_excel" folder exists or was just created. It returns false when
     * storage is not mounted or mkdirs fails. On Android 10 and later it uses the app-specific
     * external files directory; on older versions it uses the root of shared external storage.
     * This base must match the one in saveWorkbook.
     */
    public static boolean ensureExportDirectory(Context context){
        boolean res = false;
        if (isExternalStorageMounted()) {
            File storage;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                storage = new File(context.getExternalFilesDir(null), "dowes_excel");

            } else {
                storage = new File(Environment.getExternalStorageDirectory(), "dowes_excel");
            }

            if (!storage.exists()){
                if (storage.mkdirs()){
                    res = true;
                }
            } else {
                res = true;
            }
        }

        return res;
    }

    /**
     * Builds the same folder path as ensureExportDirectory but does not create the folder. If the
     * folder is missing, the FileOutputStream constructor throws FileNotFoundException and the
     * method returns null. path is set only after write completes, so any I/O failure also returns
     * null. The stream is closed in finally on both the success and the failure path.
     */
    private static String saveWorkbook(Context context, Workbook book, String fileName){
        String path = null;
        String pathToFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pathToFile = context.getExternalFilesDir(null) + File.separator + "dowes_excel" + File.separator + fileName;
        } else {
            pathToFile = Environment.getExternalStorageDirectory() + File.separator + "dowes_excel" + File.separator + fileName;
        }
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(pathToFile);
            book.write(output);

            path = pathToFile;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * Row 6 of the template supplies styles for the 9 data columns and row 7 supplies styles for
     * the total row; items start at row 8. Width, height and area are written as formatted text,
     * while unit price, amount and the grand total are written as numbers.
     */
    public static void fillQuotationSheet(Workbook book, Project project, List<QuotationItem> items) {
        if (book != null) {
            int sheetNo = 0;
            if (!ThisApp.currentLanguage.equals("vi")) sheetNo = 1;
            Sheet sheet = book.cloneSheet(sheetNo);
            book.setSheetName(book.getSheetIndex(sheet), "bao_gia");

            Row hdr_row = getOrCreateRow(sheet, 6);
            Row hdr_row_sum = getOrCreateRow(sheet, 7);

            double grand_total = 0;
            int rowIdx = 8;
            int itNo = 0;

            for (QuotationItem qi : items) {
                itNo++;

                Row row = getOrCreateRow(sheet, rowIdx);
                row.setHeightInPoints(32);
                List<Cell> cells = createStyledCells(row, hdr_row, 9);

                cells.get(0).setCellValue(itNo);
                cells.get(1).setCellValue(qi.name());
                cells.get(3).setCellValue(qi.code);
                cells.get(4).setCellValue(Util.formatNumber(qi.width(), 0));
                cells.get(5).setCellValue(Util.formatNumber(qi.height(), 0));
                cells.get(6).setCellValue(Util.formatNumber(qi.area(), 2));
                cells.get(7).setCellValue(qi.unitPrice);
                cells.get(8).setCellValue(qi.amount());

                // The grand total is the plain sum of each item's amount(). It is written
                // unformatted into column 8 of the total row.
                grand_total += qi.amount();
                rowIdx++;
            }

            Row row = getOrCreateRow(sheet, rowIdx);
            List<Cell> cells = createStyledCells(row, hdr_row_sum, 9);
            row.setHeightInPoints(32);
            cells.get(2).setCellValue(totalLabel);
            cells.get(8).setCellValue(grand_total);

            fillProjectInfo(sheet, project);
        }

    }

    /**
     * Row 6 of the cloned sheet is the style template and data rows start at row 7, with 8 columns
     * each. matGroup becomes the sheet name, so each call within one workbook needs a distinct
     * value.
     */
    public static void fillOrderSheet(Workbook book, Project project, List<OrderItem> items, String matGroup) {
        if (book != null){
            int sheetNo = 0;
            if (!ThisApp.currentLanguage.equals("vi")) sheetNo = 1;
            Sheet sheet = book.cloneSheet(sheetNo);//Tạo sheet mới
            book.setSheetName(book.getSheetIndex(sheet), matGroup);//Đặt tên sheet

            //Dòng mẫu ở dòng 6, dữ liệu từ dòng 7 trở đi
            int rowIdx = 6;
            Row hdr_row = getOrCreateRow(sheet, rowIdx);

            rowIdx++;
            int it_no = 0;
            for (OrderItem item : items){
                it_no++;

                Row row = getOrCreateRow(sheet, rowIdx);
                row.setHeightInPoints(32);
                List<Cell> cells = createStyledCells(row, hdr_row, 8);

                cells.get(0).setCellValue(it_no);
                cells.get(1).setCellValue(item.code);
                cells.get(2).setCellValue(item.name);
                // A length, width or height of 0 leaves the cell blank. A hardware item with no
                // dimensions, for example, shows only its quantity and unit. The quantity is
                // always written, even when it is 0.
                String s = item.length == 0 ? "" : String.valueOf(item.length);
                cells.get(3).setCellValue(s);
                s = item.width == 0 ? "" : String.valueOf(item.width);
                cells.get(4).setCellValue(s);
                s = item.height == 0 ? "" : String.valueOf(item.height);
                cells.get(5).setCellValue(s);
                s = String.valueOf(item.quantity);
                cells.get(6).setCellValue(s);
                cells.get(7).setCellValue(item.unit);

                rowIdx++;
            }

            //Thông tin dự án
            fillProjectInfo(sheet, project);
        }
    }

    public static void fillBoqSheet(Workbook book, Project project, List<BOQItem> list) {

    }
}
