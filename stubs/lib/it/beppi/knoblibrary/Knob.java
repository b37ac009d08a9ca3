// Stand-in for Knob 1.9.0 by BeppiMenozzi (it.beppi.knoblibrary): a rotary knob with
// numberOfStates discrete positions. A tap on the right half steps one state up, a tap on the
// left half one state down, wrapping around; each step calls OnStateChanged.onState.
package it.beppi.knoblibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Knob extends View {

    public interface OnStateChanged {
        void onState(int state);
    }

    private int numberOfStates = 6;
    private int state = 0;
    private OnStateChanged onStateChanged;

    private int borderColor = Color.BLACK;
    private int stateMarkersColor = Color.GRAY;
    private int circularIndicatorColor = Color.WHITE;
    private float circularIndicatorRelativePosition = 0.7f;
    private boolean knobDrawableRotates = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Knob(Context context) {
        super(context);
    }

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfStates(int numberOfStates) {
        this.numberOfStates = numberOfStates;
        if (state >= numberOfStates) {
            state = 0;
        }
        invalidate();
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setStateMarkersColor(int stateMarkersColor) {
        this.stateMarkersColor = stateMarkersColor;
        invalidate();
    }

    public void setCircularIndicatorColor(int circularIndicatorColor) {
        this.circularIndicatorColor = circularIndicatorColor;
        invalidate();
    }

    public void setCircularIndicatorRelativePosition(float circularIndicatorRelativePosition) {
        this.circularIndicatorRelativePosition = circularIndicatorRelativePosition;
        invalidate();
    }

    /**
     * The flag is stored, but onDraw never reads it because this stub draws no knob drawable. In
     * the real Knob, the flag sets whether its drawable turns with the state.
     */
    public void setKnobDrawableRotates(boolean knobDrawableRotates) {
        this.knobDrawableRotates = knobDrawableRotates;
    }

    /**
     * This stub turns only on a tap, one step toward the tapped half. The real Knob can also be
     * turned by swipe gestures, which are set by its swipe attributes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int step = event.getX() >= getWidth() / 2f ? 1 : -1;
            state = (state + step + numberOfStates) % numberOfStates;
            invalidate();
            performClick();
            if (onStateChanged != null) {
                onStateChanged.onState(state);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stateMarkersColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.08f);
        paint.setColor(borderColor);
        canvas.drawCircle(cx, cy, radius, paint);
        // State 0 points up; the states share the full turn clockwise.
        double angle = 2 * Math.PI * state / numberOfStates;
        float r = radius * circularIndicatorRelativePosition;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circularIndicatorColor);
        canvas.drawCircle(cx + (float) (r * Math.sin(angle)), cy - (float) (r * Math.cos(angle)),
                radius * 0.1f, paint);
    }
}
