// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): what the chart and the marker read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();

    /** The entry whose x is closest to xValue, or null if the set is empty; closestToY is not used. */
    T getEntryForXValue(float xValue, float closestToY);

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    boolean isVisible();

    YAxis.AxisDependency getAxisDependency();

    void setDrawValues(boolean enabled);
}
