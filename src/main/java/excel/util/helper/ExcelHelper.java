package excel.util.helper;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes .xls files with jxl. A workbook is created (createExcel, createSheet, close) or opened
 * for changes (openExcel, selectSheet, then setRowHeight, setColumnWidth and addCell), and close
 * writes it back to its file.
 */
public class ExcelHelper {

    private static ExcelHelper instance;

    private WritableWorkbook workbook;
    /** The workbook read by openExcel; jxl writes the changed copy over its file on close. */
    private Workbook sourceWorkbook;
    private WritableSheet sheet;

    private ExcelHelper() {
    }

    public static synchronized ExcelHelper getInstance() {
        if (instance == null) {
            instance = new ExcelHelper();
        }
        return instance;
    }

    /** Creates dir + name + ".xls" as a new, empty workbook. */
    public ExcelHelper createExcel(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        workbook = Workbook.createWorkbook(new File(dir + name + ".xls"));
        sourceWorkbook = null;
        sheet = null;
        return this;
    }

    /** Adds a sheet after the existing ones and selects it. */
    public ExcelHelper createSheet(String name) {
        sheet = workbook.createSheet(name, workbook.getNumberOfSheets());
        return this;
    }

    /** Opens an existing workbook so that its cells can be changed. */
    public ExcelHelper openExcel(File file) throws IOException, BiffException {
        sourceWorkbook = Workbook.getWorkbook(file);
        workbook = Workbook.createWorkbook(file, sourceWorkbook);
        sheet = null;
        return this;
    }

    public ExcelHelper selectSheet(int index) {
        sheet = workbook.getSheet(index);
        return this;
    }

    /** Row height in jxl's units (1/20 of a point). */
    public ExcelHelper setRowHeight(int row, int height) throws WriteException {
        sheet.setRowView(row, height);
        return this;
    }

    /** Column width in characters. */
    public ExcelHelper setColumnWidth(int column, int width) {
        sheet.setColumnView(column, width);
        return this;
    }

    public ExcelHelper addCell(int column, int row, String value, WritableCellFormat format) throws WriteException {
        sheet.addCell(new Label(column, row, value, format));
        return this;
    }

    /** Writes the workbook to its file and releases it. */
    public void close() throws IOException, WriteException {
        try {
            workbook.write();
            workbook.close();
        } finally {
            if (sourceWorkbook != null) {
                sourceWorkbook.close();
            }
            workbook = null;
            sourceWorkbook = null;
            sheet = null;
        }
    }
}
