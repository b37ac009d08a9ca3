// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): a line chart view drawing each visible data set as a plain polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

/**
 * Draws the whole x range of the data (zoom, scroll and animation settings are only stored). Each axis
 * runs from the minimum/maximum set on it, or else from the min/max of the entries of the visible data
 * sets that depend on it, worked out from the entry lists on every draw. A tap selects the entry
 * nearest to it, shows the marker there and tells the listener.
 */
public class LineChart extends View {
    private LineData mData;
    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mHighlightPerTapEnabled = true;
    private Highlight mHighlight;
    private Entry mHighlightEntry;

    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawBorders;
    private int mMaxVisibleValueCount = 100;
    private float mVisibleXRangeMinimum;
    private float mViewX;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float[] mExtraOffsets = new float[4];

    // Ranges of the last layout: content area, x range, and {min, max} of the left and right axes.
    private RectF mContent = new RectF();
    private float[] mXRange;
    private float[] mLeftRange;
    private float[] mRightRange;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DecimalFormat mDefaultFormat = new DecimalFormat("#.##");

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /**
     * Empty here, unlike MPAndroidChart, which recomputes axis ranges, legend and offsets; this
     * stub instead rereads the entries on each onDraw.
     */
    public void notifyDataSetChanged() {
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** null means no description. */
    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /**
     * The stub has no zoom gestures, so this and the other zoom and tap-to-zoom flags only store
     * their values.
     */
    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
    }

    /**
     * Only stored; the stub never scrolls, unlike MPAndroidChart, which moves the visible window
     * to this x.
     */
    public void moveViewToX(float xValue) {
        mViewX = xValue;
    }

    /**
     * Only the scales are stored and nothing is zoomed; the centre point x, y is ignored, unlike
     * MPAndroidChart.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    /** Offsets in dp around the content: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets = new float[]{left, top, right, bottom};
    }

    /**
     * Redraws at once with no animation, unlike MPAndroidChart, which animates the lines in over
     * the duration.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** The chart as drawn now on a white ground, or null while the view has no size. */
    public Bitmap getChartBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // Legend, description, grid lines, axis lines, entry circles and value texts are never
        // drawn, unlike MPAndroidChart, which draws them when enabled.
        calculateRanges();
        mPaint.setStyle(Paint.Style.FILL);
        drawLabels(canvas, mAxisLeft, mLeftRange);
        drawLabels(canvas, mAxisRight, mRightRange);
        drawLabels(canvas, mXAxis, mXRange);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        if (mDrawBorders) {
            mPaint.setColor(Color.GRAY);
            canvas.drawRect(mContent, mPaint);
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                float py = toPixelY(e.getY(), set.getAxisDependency());
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
        }
        ILineDataSet highlighted = mHighlight == null ? null : mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (mMarker != null && highlighted != null && highlighted.isVisible() && highlighted.getEntryCount() > 0) {
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, toPixelX(mHighlightEntry.getX()),
                    toPixelY(mHighlightEntry.getY(), highlighted.getAxisDependency()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Any finger lift counts as a tap, even after a drag, and tapping the selected entry
        // selects it again, while MPAndroidChart reacts to single taps only and clears a repeated
        // selection.
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled && mData != null) {
            highlightAt(event.getX(), event.getY());
        }
        return true;
    }

    // Selects the entry of a visible data set nearest to the touched point, closest in x first.
    private void highlightAt(float x, float y) {
        calculateRanges();
        Entry best = null;
        int bestIndex = -1;
        double bestDistance = Double.MAX_VALUE;
        if (mXRange != null) {
            float xValue = mXRange[0] + (x - mContent.left) / mContent.width() * (mXRange[1] - mXRange[0]);
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                ILineDataSet set = mData.getDataSetByIndex(i);
                Entry e = set.isVisible() ? set.getEntryForXValue(xValue, Float.NaN) : null;
                if (e == null) {
                    continue;
                }
                double distance = Math.hypot(toPixelX(e.getX()) - x, toPixelY(e.getY(), set.getAxisDependency()) - y);
                if (distance < bestDistance) {
                    best = e;
                    bestIndex = i;
                    bestDistance = distance;
                }
            }
        }
        if (best == null) {
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = new Highlight(best.getX(), best.getY(), bestIndex);
            mHighlightEntry = best;
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(best, mHighlight);
            }
        }
        invalidate();
    }

    private void calculateRanges() {
        float density = getResources().getDisplayMetrics().density;
        float labelWidth = mAxisLeft.getTextSize() * density * 4;
        float textHeight = mXAxis.getTextSize() * density;
        mContent.set(mExtraOffsets[0] * density + labelWidth, mExtraOffsets[1] * density + textHeight,
                getWidth() - mExtraOffsets[2] * density - labelWidth,
                getHeight() - mExtraOffsets[3] * density - textHeight * 2);
        mXRange = axisRange(mXAxis, dataRange(null, true));
        mLeftRange = axisRange(mAxisLeft, dataRange(YAxis.AxisDependency.LEFT, false));
        mRightRange = axisRange(mAxisRight, dataRange(YAxis.AxisDependency.RIGHT, false));
    }

    // {min, max} of x (or of y for the sets on the given axis) over the visible data sets, null if no entries.
    private float[] dataRange(YAxis.AxisDependency dependency, boolean x) {
        float[] range = null;
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || (dependency != null && set.getAxisDependency() != dependency)) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = x ? set.getEntryForIndex(i).getX() : set.getEntryForIndex(i).getY();
                if (range == null) {
                    range = new float[]{v, v};
                } else {
                    range[0] = Math.min(range[0], v);
                    range[1] = Math.max(range[1], v);
                }
            }
        }
        return range;
    }

    // The axis' own minimum/maximum where set, else the data's; null if neither; never an empty range.
    private float[] axisRange(AxisBase axis, float[] data) {
        if (data == null) {
            data = new float[]{Float.NaN, Float.NaN};
        }
        float min = axis.getAxisMinimum(data[0]);
        float max = axis.getAxisMaximum(data[1]);
        if (Float.isNaN(min) && Float.isNaN(max)) {
            return null;
        }
        min = Float.isNaN(min) ? max - 1 : min;
        max = Float.isNaN(max) ? min + 1 : max;
        // No extra space is added above or below the data, unlike MPAndroidChart's default top and
        // bottom spacing on y axes.
        return max > min ? new float[]{min, max} : new float[]{min - 1, min + 1};
    }

    private void drawLabels(Canvas canvas, AxisBase axis, float[] range) {
        if (range == null || axis.getLabelCount() < 2) {
            return;
        }
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(axis.getTextSize() * getResources().getDisplayMetrics().density);
        for (int i = 0; i < axis.getLabelCount(); i++) {
            // Labels split the range into equal steps, while MPAndroidChart rounds the step to a
            // readable interval unless the count is forced.
            float value = range[0] + (range[1] - range[0]) * i / (axis.getLabelCount() - 1);
            String label = axis.getValueFormatter() != null
                    ? axis.getValueFormatter().getFormattedValue(value, axis) : mDefaultFormat.format(value);
            if (axis == mXAxis) {
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, toPixelX(value), mContent.bottom + mPaint.getTextSize() * 1.5f, mPaint);
            } else {
                YAxis yAxis = (YAxis) axis;
                boolean left = yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
                mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float px = left ? mContent.left - 4 : mContent.right + 4;
                canvas.drawText(label, px, toPixelY(value, yAxis.getAxisDependency()) + mPaint.getTextSize() / 3, mPaint);
            }
        }
    }

    private float toPixelX(float x) {
        return mContent.left + (x - mXRange[0]) / (mXRange[1] - mXRange[0]) * mContent.width();
    }

    private float toPixelY(float y, YAxis.AxisDependency dependency) {
        float[] range = dependency == YAxis.AxisDependency.LEFT ? mLeftRange : mRightRange;
        return mContent.bottom - (y - range[0]) / (range[1] - range[0]) * mContent.height();
    }
}
