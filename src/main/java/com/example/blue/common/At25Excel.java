/*
 * Exports logged time, voltage, current and date readings to a one-sheet Excel file through the
 * jxl library. The caller runs open(), which creates the workbook for the path and writes a merged
 * title row and a header row. WriteData() then fills rows from parallel string lists, and close()
 * saves the file. The book and sheet0 fields carry state between these calls, so open() must come
 * first: before it, WriteData writes nothing and close() fails on a null workbook.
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

public class At25Excel {
    String Path;
    private WritableWorkbook book;
    private WritableSheet sheet0;

    public At25Excel(String wBook) {
        Path = wBook;
    }

    public void open() throws Exception {
        // The workbook is only built in memory here; nothing reaches the file until close() calls
        // write().
        book = Workbook.createWorkbook(new File(Path));
        writeHeadExcel();
    }

    public void close() throws Exception {
        try {
            // write() has to run before close(); if it throws, the finally block still closes the
            // workbook and the exception goes on to the caller.
            book.write();
        } finally {
            book.close();
        }
    }

    private void writeHeadExcel() throws Exception {
        sheet0 = book.createSheet("AT25", 0);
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
        // Arguments are first column, first row, last column, last row, so the title cell spans
        // columns 0 to 7 of row 0.
        sheet0.mergeCells(0, 0, 7, 0);
        Label title = new Label(0, 0, "AT25", setBoldfont(10, true, Colour.BLACK, Colour.WHITE));
        Label label1 = new Label(0, 1, "Time", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label label2 = new Label(1, 1, "Voltage(V)", setBoldfont(10, true, Colour.GREEN, Colour.GRAY_25));
        Label label3 = new Label(2, 1, "Current(A)", setBoldfont(10, true, Colour.BLUE, Colour.GRAY_25));
        Label label4 = new Label(3, 1, "Date", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        sheet0.addCell(title);
        sheet0.addCell(label1);
        sheet0.addCell(label2);
        sheet0.addCell(label3);
        sheet0.addCell(label4);
    }

    /**
     * Builds a fresh format on each call from the size, bold flag, font colour and background,
     * always centred, wrapped and with a medium border on every side.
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
                                 int rxLen) {
        int i;
        // Index 0 of each list goes to sheet row 2, directly under the headers.
        for (i = 0; i < rxLen; i++)
            try {
                Label Tick = new Label(0, i + 2, Act2.get(i));
                // Voltage and current must parse as doubles to become numeric cells; text such as
                // "1.5V" throws NumberFormatException.
                jxl.write.Number Voltage = new jxl.write.Number(1, i + 2, Double.parseDouble(Act3.get(i)));
                jxl.write.Number Current = new jxl.write.Number(2, i + 2, Double.parseDouble(Act4.get(i)));
                Label Date = new Label(3, i + 2, Act5.get(i));
                sheet0.addCell(Tick);
                sheet0.addCell(Voltage);
                sheet0.addCell(Current);
                sheet0.addCell(Date);
            } catch (Exception e) {
                // A short list, an unparseable value or a missing sheet ends the loop quietly at
                // that row. Earlier rows stay, and because all four cells are built before any is
                // added, a bad value leaves its whole row empty.
                break;
            }
    }
}
