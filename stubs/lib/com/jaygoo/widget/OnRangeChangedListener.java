// Stand-in for RangeSeekBar 3.x by Jay-Goo (com.jaygoo.widget): the listener RangeSeekBar calls
// when its value changes and when a touch starts and stops.
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
