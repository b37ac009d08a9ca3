package com.example.blue.utils;

import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Row helpers for the card grids of the device page, where a delete removes a card view from its
 * row and moves later cards up.
 */
public class TableLayoutUtils {

    /** Position of row among the table's children, or -1 when it is not one of them. */
    public static int getRowIndex(TableLayout tableLayout, TableRow row) {
        return tableLayout.indexOfChild(row);
    }

    /** A row is empty once every card has been removed from it. */
    public static boolean isEmptyRow(TableRow row) {
        return row.getChildCount() == 0;
    }
}
