/*
 * Builds a JExcelApi workbook at the given path and fills one sheet with a styled title and header
 * and rows of scaled readings. Calls must come in order: open creates the workbook and sheet and
 * writes the headers, WriteData adds rows to that sheet, and close flushes everything to disk.
 * Integer readings are divided by fixed factors chosen by the Decimal and Lock flags and stored as
 * numeric cells, while time and date stay text.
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
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes one sheet: a merged title in row 0, column headers in row 1, and data from row 2 on.
 */
public class RDSeriesExcel {
    /**
     * Read only by open, so it must be set before open runs.
     */
    String Path;
    /**
     * Null until open runs, so calling close first throws a NullPointerException.
     */
    private WritableWorkbook book;
    /**
     * Set by writeHeadExcel; before open, WriteData hits the null, catches it and writes nothing.
     */
    private WritableSheet sheet;

    public RDSeriesExcel(String path) {
        this.Path = path;
    }

    public void open() throws Exception {
        //创建一个excel
        book = Workbook.createWorkbook(new File(Path));
        // Headers are written right away so the sheet exists before any WriteData call.
        writeHeadExcel();
    }

    public void close() throws Exception {
        try {
            // jxl builds the workbook in memory, and the file gets its content only when write
            // runs.
            book.write();  //写入数据
        } finally {
            // The finally block releases the workbook even when write fails.
            book.close();  //关闭工作簿
        }
    }

    //写入的头标题
    private void writeHeadExcel() throws Exception {
        // Sheet index 0 makes it the first and only sheet in the workbook.
        sheet = book.createSheet("ACME", 0);
        //设置列宽
        sheet.setColumnView(0, 12);
        sheet.setColumnView(1, 12);
        sheet.setColumnView(2, 12);
        sheet.setColumnView(3, 12);
        sheet.setColumnView(4, 12);
        sheet.setColumnView(5, 15);
        sheet.setColumnView(6, 15);
        sheet.setColumnView(7, 15);
        sheet.setColumnView(8, 15);
        sheet.setColumnView(9, 15);

        // Joins columns 0–7 of row 0, so the title in cell (0,0) spans them.
        sheet.mergeCells(0, 0, 7, 0);//合并单元格

        // Label takes column, row, text and format; every header cell gets its own new format from
        // setBoldfont.
        Label time = new Label(0, 0, "Acme Co.", setBoldfont(10, true, Colour.BLACK, Colour.WHITE));
        Label time1 = new Label(0, 1, "Time", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label voltage = new Label(1, 1, "Voltage(V)", setBoldfont(10, true, Colour.GREEN, Colour.GRAY_25));
        Label current = new Label(2, 1, "Current(A)", setBoldfont(10, true, Colour.BLUE, Colour.GRAY_25));
        Label uinput = new Label(3, 1, "U-Input(V)", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));
        Label date = new Label(4, 1, "Date", setBoldfont(10, true, Colour.BLACK, Colour.GRAY_25));

        sheet.addCell(time);  //添加进sheet中
        sheet.addCell(time1);
        sheet.addCell(voltage);
        sheet.addCell(current);
        sheet.addCell(uinput);
        sheet.addCell(date);
    }

    //设置格式
    private WritableCellFormat setBoldfont(int size, boolean bond, Colour mcolour, Colour bkgcolour) throws Exception {
        WritableFont font1;
        // The flag only picks BOLD or NO_BOLD; size and colour are passed through unchanged.
        if (bond) {
            font1 = new WritableFont(WritableFont.createFont("宋体"), size, WritableFont.BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, mcolour);
        } else {
            font1 = new WritableFont(WritableFont.createFont("宋体"), size, WritableFont.NO_BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, mcolour);
        }
        //设置单元格格式
        WritableCellFormat wcf = new WritableCellFormat(font1);
        wcf.setBackground(bkgcolour);
        wcf.setAlignment(Alignment.CENTRE);
        wcf.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
        wcf.setWrap(true);  //是否换行
        return wcf;
    }

    /***
     * 用for循环写入值，从下标0写到i-1，遇到异常即停止
     * @param Voltage 　接收电压
     * @param Current  接收电流
     * @param UInput  接收输入电压
     * @param Time  接收时间
     * @param Date  接收日期
     * @param Decimal  小数位模式，决定电流的换算比例
     * @param Lock  决定电压和电流的换算比例
     * @param i  数据条数上限
     */
    public void WriteData(int Voltage[], int Current[], int UInput[],
                          String Time[], String Date[], int Decimal, boolean Lock, int i) {
        int j = 0;
        // Data starts at row 2 (j + 2) with index 0; an i of 0 writes nothing.
        for (j = 0; j < i; j++) {
            try {

                // Voltage is divided by 100 when Lock is set and by 1000 when it is not. Current
                // is divided by 1000 or 10000 when Decimal is 0, and by 100 or 1000 otherwise, and
                // UInput always by 100. For example, Decimal 0 with Lock set turns a Voltage of
                // 1234 into 12.34 and a Current of 1234 into 1.234. The .0 divisors make the
                // division floating point, so the fractional part is kept.
                if (Decimal == 0) {
                    if (Lock) {
                        Label time = new Label(0, j + 2, Time[j]);
                        Number voltage = new Number(1, j + 2, Voltage[j] / 100.0);
                        Number current = new Number(2, j + 2, Current[j] / 1000.0);
                        Number uinput = new Number(3, j + 2, UInput[j] / 100.0);
                        Label date = new Label(4, j + 2, Date[j]);
                        sheet.addCell(time);
                        sheet.addCell(voltage);
                        sheet.addCell(current);
                        sheet.addCell(uinput);
                        sheet.addCell(date);
                    } else {
                        Label time = new Label(0, j + 2, Time[j]);
                        Number voltage = new Number(1, j + 2, Voltage[j] / 1000.0);
                        Number current = new Number(2, j + 2, Current[j] / 10000.0);
                        Number uinput = new Number(3, j + 2, UInput[j] / 100.0);
                        Label date = new Label(4, j + 2, Date[j]);
                        sheet.addCell(time);
                        sheet.addCell(voltage);
                        sheet.addCell(current);
                        sheet.addCell(uinput);
                        sheet.addCell(date);
                    }
                } else {
                    if (Lock) {
                        Label time = new Label(0, j + 2, Time[j]);
                        Number voltage = new Number(1, j + 2, Voltage[j] / 100.0);
                        Number current = new Number(2, j + 2, Current[j] / 100.0);
                        Number uinput = new Number(3, j + 2, UInput[j] / 100.0);
                        Label date = new Label(4, j + 2, Date[j]);
                        sheet.addCell(time);
                        sheet.addCell(voltage);
                        sheet.addCell(current);
                        sheet.addCell(uinput);
                        sheet.addCell(date);
                    } else {
                        Label time = new Label(0, j + 2, Time[j]);
                        Number voltage = new Number(1, j + 2, Voltage[j] / 1000.0);
                        Number current = new Number(2, j + 2, Current[j] / 1000.0);
                        Number uinput = new Number(3, j + 2, UInput[j] / 100.0);
                        Label date = new Label(4, j + 2, Date[j]);
                        sheet.addCell(time);
                        sheet.addCell(voltage);
                        sheet.addCell(current);
                        sheet.addCell(uinput);
                        sheet.addCell(date);
                    }
                }

            } catch (Exception e) {
                // Any exception, such as an array shorter than i, ends the loop silently, so the
                // caller gets no sign that rows were skipped.
                break;
            }
        }
    }
}
