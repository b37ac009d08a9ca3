/*
 * Writes time, voltage, current, D+ and D- readings with dates into one Excel sheet using the jxl
 * library. Calls must run in order: open creates the workbook at the given path and writes the
 * title and header rows, WriteData adds one row per reading from row 2 down, and close writes the
 * book out and releases it. The sheet is named after the current date, and all header cells get a
 * bold, centred, bordered, wrapped style from setBoldfont.
 */
package com.example.blue.comm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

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

/**
 * 保存为Excel文件
 */
public class MyExcel {
    private WritableWorkbook book;
    String Path;
    private WritableSheet sheet0;

    public MyExcel(String path) {
        this.Path = path;
    }

    public void open() throws Exception {
        // The workbook is built in memory for this file; nothing reaches disk until close calls
        // write.
        book = Workbook.createWorkbook(new File(Path));
        writeHeadExcel();
    }
    public void close() throws Exception {
        try {
            // write sits in try with close in finally, so the file is released even when writing
            // fails, and the exception still reaches the caller.
            book.write();
        } finally {
            book.close();
        }
    }

    private void writeHeadExcel() throws Exception {
        // 创建当前日期的格式化字符串
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());

        // The sheet name is today's date in yyyy-MM-dd form, and the sheet is placed at index 0.
        sheet0 = book.createSheet(sdf.format(date), 0);

        // Widths are in character units: time, voltage and current get 12, D+ and D- get 8, and
        // columns 5 to 9 get 15.
        sheet0.setColumnView(0, 12);
        sheet0.setColumnView(1, 12);
        sheet0.setColumnView(2, 12);


        sheet0.setColumnView(3, 8);
        sheet0.setColumnView(4, 8);
        sheet0.setColumnView(5, 15);
        sheet0.setColumnView(6, 15);
        sheet0.setColumnView(7, 15);
        sheet0.setColumnView(8, 15);
        sheet0.setColumnView(9, 15);

        // The title spans columns 0 to 7 of row 0, and the header labels fill row 1, which is why
        // data rows start at row 2.
        sheet0.mergeCells(0, 0, 7, 0);

        Label VIandTime=new Label(0,0,"Voltage-Current",
                setBoldfont(10,true,
                        Colour.BLACK,
                        Colour.WHITE));

        Label time=new Label(0,1,"Time",
                setBoldfont(10,true,
                        Colour.BLACK,
                        Colour.GRAY_25));

        Label Vol=new Label(1,1,"Voltage(V)",
                setBoldfont(10,true,
                        Colour.GREEN,
                        Colour.GRAY_25));
        Label Amp=new Label(2,1,"Current(A)",
                setBoldfont(10,true,
                        Colour.BLUE,
                        Colour.GRAY_25));

        Label DPlus=new Label(3,1,"D+(V)",
                setBoldfont(10,true,
                        Colour.BLACK,
                        Colour.GRAY_25));
        Label DMinus=new Label(4,1,"D-(V)",
                setBoldfont(10,true,
                        Colour.BLACK,
                        Colour.GRAY_25));
        Label Date=new Label(5,1,"Date",
                setBoldfont(10,true,
                        Colour.BLACK,
                        Colour.GRAY_25));
        sheet0.addCell(VIandTime);
        sheet0.addCell(time);
        sheet0.addCell(Vol);
        sheet0.addCell(Amp);

        sheet0.addCell(DPlus);
        sheet0.addCell(DMinus);
        sheet0.addCell(Date);
    }

    /**
     * bBold only switches the weight between BOLD and NO_BOLD; both branches otherwise use the
     * same font face, size and colour, with no underline and no italic.
     */
    private WritableCellFormat setBoldfont(int Size, boolean bBold, Colour fontColour ,Colour Background ) throws Exception {
        WritableFont font;
        if(bBold){
            font = new WritableFont (
                    WritableFont.createFont("宋体"), Size, WritableFont.BOLD,
                    false, UnderlineStyle.NO_UNDERLINE, fontColour);
        }else{
            font = new WritableFont (
                    WritableFont.createFont("宋体"), Size, WritableFont.NO_BOLD,
                    false, UnderlineStyle.NO_UNDERLINE, fontColour);
        }
        WritableCellFormat cellFormat = new WritableCellFormat(font);
        cellFormat.setBackground(Background);

        cellFormat.setAlignment(Alignment.CENTRE);
        cellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
        cellFormat.setWrap(true);
        return cellFormat;
    }

    public void WriteData(int[] Vol, int[] Amp, String[] Times, String[] Dates, int[] DPlus, int[] DMinus) {

        // 遍历数组，找到第一个值为0的位置
        int index = Vol.length;
        // Vol's first zero marks the end of the data. If Vol holds no zero, every entry is written;
        // if it starts with one, index is 0 and no rows are written.
        for (int i = 0; i < Vol.length; i++) {
            if (Vol[i] == 0) {
                index = i;
                break;
            }
        }

        try {
            // 一次写入数据，直到第一个值为0的位置
            for (int i = 0; i < index; i++) {
                // Only exactly 0 ends the data, so negative values are still written but clamped
                // to 0, and the clamp changes the caller's arrays in place; for Vol {5, -3, 0, 7},
                // index is 2, row 3 shows voltage 0, and the 7 is never written. D+ and D- are not
                // clamped.
                if (Vol[i] < 0) Vol[i] = 0;
                if (Amp[i] < 0) Amp[i] = 0;
                Label time = new Label(0, i + 2, Times[i]);
                // Raw integers are scaled to units: Vol 123456 becomes 12.3456 V, Amp 250000
                // becomes 2.5 A, and DPlus or DMinus 330 becomes 3.3 V.
                jxl.write.Number Vols = new jxl.write.Number(1, i + 2, Vol[i] / 10000.0);
                jxl.write.Number Amps = new jxl.write.Number(2, i + 2, Amp[i] / 100000.0);
                jxl.write.Number DPluss = new jxl.write.Number(3, i + 2, DPlus[i] / 100.0);
                jxl.write.Number DMinuss = new jxl.write.Number(4, i + 2, DMinus[i] / 100.0);
                Label Date = new Label(5, i + 2, Dates[i]);
                sheet0.addCell(time);
                sheet0.addCell(Vols);
                sheet0.addCell(Amps);
                sheet0.addCell(DPluss);
                sheet0.addCell(DMinuss);
                sheet0.addCell(Date);
            }
        } catch (Exception e) {
        }
    }
}
