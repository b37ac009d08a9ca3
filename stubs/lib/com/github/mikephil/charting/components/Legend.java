// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): legend settings (kept, not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        ABOVE_CHART_LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendForm {
        SQUARE
    }

    private LegendPosition mPosition;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendForm mForm = LegendForm.SQUARE;
    private boolean mDrawInside;
    private float mXEntrySpace = 6f;
    private float mFormToTextSpace = 5f;

    /** Deprecated in 3.0.x but still there. */
    public void setPosition(LegendPosition position) {
        // This stub only stores the position, unlike the library, where setPosition also sets the
        // legend's alignment, orientation and drawInside.
        mPosition = position;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }
}
