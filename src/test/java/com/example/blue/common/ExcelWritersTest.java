/*
 * Small data sets are written through each Excel writer class into a temporary folder and read
 * back with jxl. The tests check sheet name, scaled values and row count. Each writer is used as
 * open, WriteData, close, and the file is read only after close. cell() turns number cells into
 * Java's double text, such as "5.1", and other cells into their contents, so one string comparison
 * covers both kinds. com.example.blue.comm.MyExcel is the TC66C writer, and the unqualified
 * MyExcel from this package is the UM writer.
 */
package com.example.blue.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each Excel writer writes an .xls that jxl reads back with the rows it was given, and stops where its loop stops. */
public class ExcelWritersTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so file names can repeat across
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Sheet read(File f) throws Exception {
        return Workbook.getWorkbook(f).getSheet(0);
    }

    private static String cell(Sheet s, int col, int row) {
        jxl.Cell c = s.getCell(col, row);
        return c instanceof NumberCell ? String.valueOf(((NumberCell) c).getValue()) : c.getContents();
    }

    @Test
    public void at25WritesEverySampleAndStopsAtABadNumber() throws Exception {
        File f = tmp.newFile("AT25.xls");
        At25Excel x = new At25Excel(f.getPath());
        x.open();
        List<String> t = Arrays.asList("10:00:00", "10:00:01", "10:00:02");
        // The third voltage is "bad", so only the first two samples are written, at rows 2 and 3.
        x.WriteData(t, Arrays.asList("5.1", "5.2", "bad"), Arrays.asList("0.5", "0.6", "0.7"), Arrays.asList("d", "d", "d"), 3);
        x.close();
        Sheet s = read(f);
        assertEquals("AT25", s.getName());
        assertEquals("10:00:00", cell(s, 0, 2));
        assertEquals("5.1", cell(s, 1, 2));
        assertEquals("0.6", cell(s, 2, 3));
        // Two rows before the samples plus two samples give four rows; the bad sample adds none.
        assertEquals(4, s.getRows());
    }

    @Test
    public void usbMeterWritersScaleAndStopAtTheFirstZeroVoltage() throws Exception {
        File f = tmp.newFile("TC66C.xls");
        com.example.blue.comm.MyExcel tc = new com.example.blue.comm.MyExcel(f.getPath());
        tc.open();
        // Voltage 51234 scales by 1/10000 to 5.1234, current 123450 by 1/100000 to 1.2345, and
        // column 4's 31 by 1/100 to 0.31.
        tc.WriteData(new int[]{51234, 50000, 0, 49000}, new int[]{123450, 100000, 0, 0}, new String[]{"a", "b", "c", "d"},
                new String[]{"x", "y", "z", "w"}, new int[]{40, 41, 0, 0}, new int[]{30, 31, 0, 0});
        tc.close();
        Sheet s = read(f);
        assertEquals("5.1234", cell(s, 1, 2));
        assertEquals("1.2345", cell(s, 2, 2));
        assertEquals("0.31", cell(s, 4, 3));
        // Writing stops at index 2, the first zero voltage, so 49000 after it is never written.
        assertEquals(4, s.getRows());

        File g = tmp.newFile("UM.xls");
        MyExcel um = new MyExcel(g.getPath());
        um.open();
        // The UM writer scales volts by 1/1000 (5123 to 5.123), amps by 1/10000 and column 3 by
        // 1/100 (350 to 3.5).
        um.WriteData(new int[]{5123, 0}, new int[]{12345, 0}, new String[]{"a", "b"}, new String[]{"x", "y"}, new int[]{350, 0}, new int[]{20, 0});
        um.close();
        s = read(g);
        assertEquals("5.123", cell(s, 1, 2));
        assertEquals("1.2345", cell(s, 2, 2));
        assertEquals("3.5", cell(s, 3, 2));
        // The zero at index 1 stops it after one sample, giving three rows.
        assertEquals(3, s.getRows());
    }

    @Test
    public void usbMeterWriterWritesAFullBufferThatHoldsNoZero() throws Exception {
        File f = tmp.newFile("TC66C.xls");
        com.example.blue.comm.MyExcel tc = new com.example.blue.comm.MyExcel(f.getPath());
        tc.open();
        // Neither array holds a zero, so both entries are written and the loop ends at the array's
        // end.
        tc.WriteData(new int[]{51234, 50000}, new int[]{123450, 100000}, new String[]{"a", "b"}, new String[]{"x", "y"},
                new int[]{40, 41}, new int[]{30, 31});
        tc.close();
        Sheet s = read(f);
        assertEquals(4, s.getRows());
        // The second sample sits on row 3: 50000 is 5.0 V, and its last string "y" is in column 5.
        assertEquals("5.0", cell(s, 1, 3));
        assertEquals("y", cell(s, 5, 3));
    }

    @Test
    public void supplyWritersScaleByTypeAndStopAtTheCount() throws Exception {
        File f = tmp.newFile("DPS.xls");
        DpsExcel d = new DpsExcel(f.getPath());
        d.open();
        // The last argument, 1, limits the DPS writer to one sample, so 1200 is never written.
        d.WriteData(new int[]{1234, 1200}, new int[]{1500, 1400}, new int[]{2400, 2400}, new String[]{"a", "b"}, new String[]{"x", "y"}, 0, 1);
        d.close();
        Sheet s = read(f);
        // Volts scale by 1/100 (1234 to 12.34) and amps by 1/1000 (1500 to 1.5).
        assertEquals("12.34", cell(s, 1, 2));
        assertEquals("1.5", cell(s, 2, 2));
        assertEquals(3, s.getRows());

        File g = tmp.newFile("RD6006.xls");
        RDSeriesExcel r = new RDSeriesExcel(g.getPath());
        r.open();
        // The RD writer starts at row 2 with the zero entry, so the sample at index 1 lands on row
        // 3.
        r.WriteData(new int[]{0, 1234, 1300}, new int[]{0, 1234, 1000}, new int[]{0, 2400, 2400}, new String[]{"", "a", "b"},
                new String[]{"", "x", "y"}, 0, true, 3);
        r.close();
        s = read(g);
        assertEquals("12.34", cell(s, 1, 3));
        // Here 1234 in the current array reads 1.234, and 2400 in the third array reads 24.0 on
        // row 4.
        assertEquals("1.234", cell(s, 2, 3));
        assertEquals("24.0", cell(s, 3, 4));
    }
}
