// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): index formatter; the app subclasses it and overrides getFormattedValue.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter implements IAxisValueFormatter {

    public IndexAxisValueFormatter() {
    }

    // No label list is held, so every index gets an empty label unless a subclass overrides this.
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return "";
    }
}
