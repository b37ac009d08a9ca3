// Stand-in for RangeSeekBar 3.x by Jay-Goo (com.jaygoo.widget): a horizontal single-thumb seek
// bar over 0..100. setProgress reports the value with isFromUser false; a touch moves the thumb
// and reports each new value with isFromUser true. With setSteps(n) and setStepsAutoBonding(true)
// the value snaps to the nearest of the n equal steps.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    public static final int SEEKBAR_MODE_SINGLE = 1;

    /**
     * The library's bounds can be changed with setRange; here the range is fixed at 0..100.
     */
    private static final float MIN = 0f;
    private static final float MAX = 100f;

    private float value = MIN;
    private int seekBarMode = SEEKBAR_MODE_SINGLE;
    private int steps;
    private boolean stepsAutoBonding;
    private float stepsWidth;
    private float stepsHeight;
    private int stepsColor = Color.GRAY;
    private OnRangeChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        this.value = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.value, MAX, false);
        }
    }

    /**
     * The mode is stored but never read, so the bar always acts as a single thumb, unlike the
     * library, which draws and moves two thumbs in range mode.
     */
    public void setSeekBarMode(int seekBarMode) {
        this.seekBarMode = seekBarMode;
        invalidate();
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setStepsAutoBonding(boolean stepsAutoBonding) {
        this.stepsAutoBonding = stepsAutoBonding;
    }

    /**
     * Width, height and color of the step marks are stored but never drawn, whereas the library
     * draws a mark at each step when steps is positive.
     */
    public void setStepsWidth(float stepsWidth) {
        this.stepsWidth = stepsWidth;
    }

    public void setStepsHeight(float stepsHeight) {
        this.stepsHeight = stepsHeight;
    }

    public void setStepsColor(int stepsColor) {
        this.stepsColor = stepsColor;
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        float v = end > start ? (x - start) / (end - start) * MAX : MIN;
        v = Math.max(MIN, Math.min(MAX, v));
        if (steps > 0 && stepsAutoBonding) {
            v = Math.round(v * steps / MAX) * MAX / steps;
        }
        return v;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float v = valueAt(x);
        if (v == value) {
            return;
        }
        value = v;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, MAX, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float start = getPaddingLeft() + r;
        float end = getWidth() - getPaddingRight() - r;
        float cy = getHeight() / 2f;
        float thumbX = start + (end - start) * value / MAX;
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(start, cy, end, cy, paint);
        paint.setColor(isEnabled() ? Color.rgb(0x42, 0x85, 0xF4) : Color.GRAY);
        canvas.drawLine(start, cy, thumbX, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(thumbX, cy, r, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
