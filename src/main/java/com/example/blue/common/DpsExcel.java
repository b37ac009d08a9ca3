/*
 * Exports raw integer readings to a one-sheet Excel file through jxl, scaling them to volts and
 * amps on the way. open() creates the workbook for the path and writes a merged title row and a
 * five-column header row. WriteData() converts parallel int and String arrays into rows starting
 * at row 2, and close() saves the file. The shared book and sheet0 fields mean open() must come
 * before the other two calls.
 */
package com.example.blue.common;

import java.io.File;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class DpsExcel {
    String Path;
    private WritableWorkbook book;
    private WritableSheet sheet0;

    public DpsExcel(String wBook) {
        Path = wBook;
    }

    public void open() throws Exception {
        // The workbook lives in memory until close() writes it to the file.
        book = Workbook.createWorkbook(new File(Path));
        writeHeadExcel();
    }

    public void close() throws Exception {
        try {
            // The finally block closes the workbook even when write() throws; the exception still
            // propagates.
            book.write();
        } finally {
            book.close();
        }
    }

    private void writeHeadExcel() throws Exception {
        sheet0 = book.createSheet("RD", 0);
        sheet0.setColumnView(0, 12);
        sheet0.setColumnView(1, 12);
        sheet0.setColumnView(2, 12);
        sheet0.setColumnView(3, 12);
        sheet0.setColumnView(4, 12);
        sheet0.setColumnView(5, 15);
        sheet0.setColumnView(6, 15);
        sheet0.setColumnView(7, 15);
        sheet0.setColumnView(8, 15);
        sheet0.setColumnView(9, 15);
        // The title merge spans columns 0 to 7 of row 0, given as first column, first row, last
        // column, last row.
        sheet0.mergeCells(0, 0, 7, 0);
        Label title = new Label(0, 0, "Acme Instruments", setBoldfont(10, true, Colour.BLACK, Colour.WHITE));
        Label label1 = new Label(0, 1, "Time", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label label2 = new Label(1, 1, "Voltage(V)", setBoldfont(10, true, Colour.GREEN, Colour.GRAY_25));
        Label label3 = new Label(2, 1, "Current(A)", setBoldfont(10, true, Colour.BLUE, Colour.GRAY_25));
        Label label4 = new Label(3, 1, "U-Input(V)", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label label5 = new Label(4, 1, "Date", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        sheet0.addCell(title);
        sheet0.addCell(label1);
        sheet0.addCell(label2);
        sheet0.addCell(label3);
        sheet0.addCell(label4);
        sheet0.addCell(label5);
    }

    /**
     * Returns a new format per call: the arguments set font size, weight, font colour and
     * background, while alignment is centred, text wraps and all four borders are medium.
     */
    private WritableCellFormat setBoldfont(int FontSize, boolean ifBold, Colour font, Colour bg) throws Exception {
        WritableFont wf_title;
        if (ifBold) {
            wf_title = new WritableFont(WritableFont.createFont("宋体"),
                    FontSize, WritableFont.BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, font);
        } else {
            wf_title = new WritableFont(WritableFont.createFont("宋体"), FontSize, WritableFont.NO_BOLD,
                    false, UnderlineStyle.NO_UNDERLINE, font);
        }

        WritableCellFormat wcf_title = new WritableCellFormat(wf_title); // 单元格定义

        wcf_title.setBackground(bg);
        wcf_title.setAlignment(Alignment.CENTRE); // 水平方向上对齐
        wcf_title.setBorder(Border.ALL, BorderLineStyle.MEDIUM); // 线条
        wcf_title.setWrap(true); // 是否换行

        return wcf_title;
    }

    /**
     * Each index i becomes sheet row i + 2. The caller supplies rxLen, and if it exceeds any
     * array's length the out-of-bounds exception ends the loop at that row. ExcelType only changes
     * the current divisor.
     */
    public void WriteData(int[] cmdList, int[] DpList, int[] DmList, String[] TickList, String[] dateList,
                                 int ExcelType, int rxLen) {
        int i;
        for (i = 0; i < rxLen; i++)
            try {
                // Type 0 reads current in thousandths, so DpList 1500 gives 1.5 A, while any other
                // type divides by 100 and gives 15.0. Voltage and column 3 are always hundredths,
                // so cmdList 1234 gives 12.34.
                if (ExcelType == 0) {
                    Label Tick = new Label(0, i + 2, TickList[i]);
                    // Dividing by 100.0 keeps the fraction; integer division 1234 / 100 would give
                    // 12.
                    jxl.write.Number Voltage = new jxl.write.Number(1, i + 2, cmdList[i] / 100.0);
                    jxl.write.Number Current = new jxl.write.Number(2, i + 2, DpList[i] / 1000.0);
                    // DmList fills the U-Input(V) column, scaled from hundredths like the voltage.
                    jxl.write.Number Dplus = new jxl.write.Number(3, i + 2, DmList[i] / 100.0);
                    Label Date = new Label(4, i + 2, dateList[i]);
                    sheet0.addCell(Tick);
                    sheet0.addCell(Voltage);
                    sheet0.addCell(Current);
                    sheet0.addCell(Dplus);
                    sheet0.addCell(Date);
                } else {
                    Label Tick = new Label(0, i + 2, TickList[i]);
                    jxl.write.Number Voltage = new jxl.write.Number(1, i + 2, cmdList[i] / 100.0);
                    jxl.write.Number Current = new jxl.write.Number(2, i + 2, DpList[i] / 100.0);
                    jxl.write.Number Dplus = new jxl.write.Number(3, i + 2, DmList[i] / 100.0);
                    Label Date = new Label(4, i + 2, dateList[i]);
                    sheet0.addCell(Tick);
                    sheet0.addCell(Voltage);
                    sheet0.addCell(Current);
                    sheet0.addCell(Dplus);
                    sheet0.addCell(Date);
                }
            } catch (Exception e) {
                // A failure stops the export quietly at that row; rows already added remain.
                break;
            }
    }
}
