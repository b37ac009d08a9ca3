/*
 * Exports sensor readings (time, voltage, current, power, temperature, humidity and date) to a
 * one-sheet Excel file through jxl. open() creates the workbook for the path and writes a merged
 * title row plus a seven-column header row. WriteData() then adds one row per index of seven
 * parallel string lists, and close() saves and releases the file. The book and sheet0 fields link
 * the three calls, so they must run in that order.
 */
package com.example.blue.common;

import java.io.File;
import java.util.List;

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

public class CkExcel {
    String Path;
    private WritableWorkbook book;
    private WritableSheet sheet0;

    public CkExcel(String wBook) {
        Path = wBook;
    }

    public void open() throws Exception {
        // Only an in-memory workbook exists after this call; the file is written by close().
        book = Workbook.createWorkbook(new File(Path));
        writeHeadExcel();
    }

    public void close() throws Exception {
        try {
            // Saving happens here; the finally block closes the workbook even if write() throws,
            // and that exception still reaches the caller.
            book.write();
        } finally {
            book.close();
        }
    }

    private void writeHeadExcel() throws Exception {
        sheet0 = book.createSheet("CK01", 0);
        // Columns 0 to 4 get width 12 and columns 5 to 9 get width 15, covering more columns than
        // the seven headers use.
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
        // Merges columns 0 to 7 of row 0 (first column, first row, last column, last row) so the
        // title sits over the header row.
        sheet0.mergeCells(0, 0, 7, 0);
        Label title = new Label(0, 0, "CK01", setBoldfont(10, true, Colour.BLACK, Colour.WHITE));
        Label label1 = new Label(0, 1, "Time", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label label2 = new Label(1, 1, "Voltage(V)", setBoldfont(10, true, Colour.GREEN, Colour.GRAY_25));
        Label label3 = new Label(2, 1, "Current(A)", setBoldfont(10, true, Colour.BLUE, Colour.GRAY_25));
        Label label4 = new Label(3, 1, "Power(W)", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label label5 = new Label(4, 1, "Temperature(℃)", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label label6 = new Label(5, 1, "Humidity", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label label7 = new Label(6, 1, "Date", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        sheet0.addCell(title);
        sheet0.addCell(label1);
        sheet0.addCell(label2);
        sheet0.addCell(label3);
        sheet0.addCell(label4);
        sheet0.addCell(label5);
        sheet0.addCell(label6);
        sheet0.addCell(label7);
    }

    /**
     * Each call creates a new font and format. The size, bold flag, font colour and background
     * come from the arguments, while centring, wrapping and a medium border on all sides are
     * fixed.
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

    public void WriteData(List<String> Act2, List<String> Act3, List<String> Act4, List<String> Act5,
                                 List<String> Act6, List<String> Act7, List<String> Act8, int rxLen) {
        int i;
        // Index 0 of each list goes to sheet row 2, directly under the headers.
        for (i = 0; i < rxLen; i++)
            try {
                Label Tick = new Label(0, i + 2, Act2.get(i));
                // The five middle columns are stored as numbers, so each string has to parse with
                // Double.parseDouble, except an invalid temperature ("--℃"), kept as text.
                jxl.write.Number Voltage = new jxl.write.Number(1, i + 2, Double.parseDouble(Act3.get(i)));
                jxl.write.Number Current = new jxl.write.Number(2, i + 2, Double.parseDouble(Act4.get(i)));
                jxl.write.Number Power = new jxl.write.Number(3, i + 2, Double.parseDouble(Act5.get(i)));
                // Typed as WritableCell so either a Label or a Number can go to column 4 through
                // the same addCell call; a value starting with "--" is never parsed.
                jxl.write.WritableCell Temperature = Act6.get(i).startsWith("--") ? new Label(4, i + 2, Act6.get(i))
                        : new jxl.write.Number(4, i + 2, Double.parseDouble(Act6.get(i)));
                jxl.write.Number Humidity = new jxl.write.Number(5, i + 2, Double.parseDouble(Act7.get(i)));
                Label Date = new Label(6, i + 2, Act8.get(i));
                sheet0.addCell(Tick);
                sheet0.addCell(Voltage);
                sheet0.addCell(Current);
                sheet0.addCell(Power);
                sheet0.addCell(Temperature);
                sheet0.addCell(Humidity);
                sheet0.addCell(Date);
            } catch (Exception e) {
                // Any exception, such as a list shorter than rxLen or a non-numeric reading, stops
                // the loop at that row without reaching the caller. Rows already added are kept,
                // and the failing row stays empty when the error comes before its first addCell.
                break;
            }
    }
}
