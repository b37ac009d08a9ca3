// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the data sets a LineChart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private List<ILineDataSet> mDataSets;

    public LineData() {
        mDataSets = new ArrayList<>();
    }

    public LineData(ILineDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void addDataSet(ILineDataSet d) {
        mDataSets.add(d);
    }

    /** The data set at index, or null if there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    // The chart reads the entry lists when it draws, so there is nothing to recompute here.
    public void notifyDataChanged() {
    }

    public void setDrawValues(boolean enabled) {
        for (ILineDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
