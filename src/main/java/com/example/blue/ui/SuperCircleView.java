/*
 * Draws a circular progress gauge made of a filled inner circle with a bold percentage label, a
 * 270-degree background arc, and a colored arc whose sweep reflects the current value. init reads
 * styling from XML attributes and onLayout fixes the center and the arc bounds. setValue turns a
 * value into a sweep angle and a percent, and onDraw paints from those fields. onLayout must run
 * before onDraw, because mRectF is only created there.
 */
package com.example.blue.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.blue.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SuperCircleView extends View {
    private static final String TAG = "ContentValues";

    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;
    float ringRadius;
    private RectF mRectF;
    private Paint mPaint;
    private int mViewCenterX;
    private int mViewCenterY;
    private float mRingWidth;
    private float mMinRadio;
    private int mMinCircleColor;
    private int mRingNormalColor;
    /**
     * Sweep angle, in degrees, of the colored arc; it is at most 270 once setValue has clamped the
     * input.
     */
    private float mSelectRing;
    private int mRingAllColor;
    /**
     * Three stops for the SweepGradient. init fills all of them with mRingAllColor, so the shader
     * paints one solid color.
     */
    private int[] color;
    /**
     * The value that maps to the full 270-degree sweep and to 100%; the default is 30.
     */
    private int mMaxValue;
    private float mCircleTextSize;
    private int selectedPercent;


    private ValueAnimator valueAnimator;

    private String mExampleString;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    public SuperCircleView(Context context) {
        super(context);
        color = new int[3];
        mSelectRing = 0;
        Log.d(TAG, "SuperCircleView: >>构造");

        init(null, 0);
    }

    public SuperCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = new int[3];
        mSelectRing = 0;
        Log.d(TAG, "SuperCircleView: >>构造2");

        init(attrs, 0);
    }

    public SuperCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        color = new int[3];
        mSelectRing = 0;
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SuperCircleView);
        // ring_width is read as a plain float, so it is used as pixels with no density scaling,
        // unlike ring_radius and circle_text_size, which go through getDimension.
        mRingWidth   = a.getFloat(R.styleable.SuperCircleView_ring_width,20f);
        mMinCircleColor = a.getColor(R.styleable.SuperCircleView_circle_color, Color.parseColor("#2c2e3a"));
        mRingNormalColor = a.getColor(R.styleable.SuperCircleView_ring_normal_color,Color.RED);
        mSelectRing = a.getFloat(R.styleable.SuperCircleView_ring_color_select,0f);
        mRingAllColor = a.getColor(R.styleable.SuperCircleView_ring_all_color,Color.parseColor("#3dff2d"));

        mMaxValue = a.getInt(R.styleable.SuperCircleView_maxValue,30);

        ringRadius = a.getDimension(R.styleable.SuperCircleView_ring_radius,100f);
        mCircleTextSize = a.getDimension(R.styleable.SuperCircleView_circle_text_size,8f);

        // Recycling returns the TypedArray to the pool, so it must not be read after this line.
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        setWillNotDraw(false);
        color[0] = mRingAllColor;
        color[1] = mRingAllColor;
        color[2] = mRingAllColor;
    }

    public int dp2px(float f) {
        // Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (f * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The center comes from the measured size. For example, a 300x200 view gives center
        // (150,100), and with ringRadius 100 the arc rect runs from (50,0) to (250,200).
        mViewCenterX = measuredWidth / 2;
        mViewCenterY = measuredHeight / 2;

        mRectF = new RectF(
                mViewCenterX - ringRadius,
                mViewCenterY - ringRadius,
                mViewCenterX + ringRadius,
                mViewCenterY + ringRadius);
    }
    /**
     * Rounds to at most three decimals with a dot separator whatever the device locale, so
     * Float.parseFloat in setValue can read the result back.
     */
    private DecimalFormat df1 = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(mExampleDimension);
        mTextPaint.setColor(mExampleColor);
        mTextWidth = mExampleString == null ? 0 : mTextPaint.measureText(mExampleString);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // This height is only the descent below the baseline, not the full line height.
        mTextHeight = fontMetrics.bottom;

    }

    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        mPaint.setColor(Color.parseColor("#4C5A7A"));

        Paint mCircleTextPaint = new Paint();
        mCircleTextPaint.setShader(new SweepGradient(mViewCenterX, mViewCenterX, color, null));
        mCircleTextPaint.setTextAlign(Paint.Align.CENTER);
        mCircleTextPaint.setTextSize(mCircleTextSize);

        mCircleTextPaint.setFakeBoldText(true);
        //中间背景圆
        mMinRadio = ringRadius-mRingWidth-3.5f;
        canvas.drawCircle(mViewCenterX,mViewCenterY,mMinRadio,mPaint);

        Paint.FontMetrics fontMetrics = mCircleTextPaint.getFontMetrics();
        float mTextH =fontMetrics.bottom - fontMetrics.top;
        // Centers the text vertically by moving the baseline below the center by half the text
        // height minus the descent. For example, top -30 and bottom 8 give a height of 38 and a
        // baseline at center + 11.
        float baseLineY = mViewCenterY+( mTextH/2 - fontMetrics.bottom);
        String  s = selectedPercent +"%";
        canvas.drawText(s,mViewCenterX,baseLineY,mCircleTextPaint);

        //底色圆环
        drawNormalRing(canvas);
        //进度圆环
        drawColorRing(canvas);

    }

    private void drawNormalRing(Canvas canvas) {

        Paint mNormalRingPaint = new Paint(mPaint);
        mNormalRingPaint.setStyle(Paint.Style.STROKE);
        mNormalRingPaint.setStrokeWidth(mRingWidth);
        mNormalRingPaint.setColor(mRingNormalColor);
        mNormalRingPaint.setStrokeCap(Paint.Cap.ROUND);

        // Android angles run clockwise from three o'clock. Starting at 135 and sweeping 270
        // therefore runs from lower left over the top to lower right (45), leaving a 90-degree gap
        // at the bottom.
        canvas.drawArc(mRectF,135,270,false, mNormalRingPaint);
    }

    private void drawColorRing(Canvas canvas) {

        Paint mColorRingPaint = new Paint(mPaint);
        mColorRingPaint.setStyle(Paint.Style.STROKE);
        mColorRingPaint.setStrokeWidth(mRingWidth);
        mColorRingPaint.setShader(new SweepGradient(mViewCenterX,mViewCenterX, color, null));
        mColorRingPaint.setStrokeCap(Paint.Cap.ROUND);


        // Drawn after the background arc, so it overlays that arc from the same 135-degree start.
        canvas.drawArc(mRectF,135,mSelectRing,false,mColorRingPaint);

        mColorRingPaint.setShader(null);
    }

    /**
     * Stores the sweep and percent without invalidating, so the change shows on the next redraw.
     * Values above mMaxValue are clamped: with a max of 30, 15 gives 135 degrees and 50%, and 45
     * gives 270 and 100%.
     */
    public void setValue(float value) {
        if (value > mMaxValue) {
            value = mMaxValue;
        }
        mSelectRing = value/mMaxValue*270f;
        selectedPercent = (int)(value/mMaxValue*100f);
        // Integer truncation yields 0 for ratios under 0.01. Rounding to three decimals first
        // lifts ratios just below that: 0.0098 formats as 0.01 and gives 1%. Much smaller ratios
        // still give 0.
        if(selectedPercent==0){
            selectedPercent = (int)(Float.parseFloat(df1.format(value/mMaxValue))*100f);
        }

    }


    /**
     * Each update recomputes mSelectRing from end rather than from the animated value, then
     * redraws. For example, end 15 with a max of 30 gives 135 degrees on every frame.
     */
    private void startAnimator(float start, final float end, long duration) {
        System.out.println(end);
        valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i(TAG, "onAnimationUpdate: "+"animation.getAnimatedValue():"+":"+animation.getAnimatedValue());
                mSelectRing = end/mMaxValue*270f;
                Log.i(TAG, "onAnimationUpdate: "+"mSelectRing:"+":"+mSelectRing);

                invalidate();
            }
        });
        valueAnimator.start();


    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return mExampleString;
    }

    /**
     * Sets the value of the example string attribute.
     *
     * @param exampleString The new example string attribute value.
     */
    public void setExampleString(String exampleString) {
        mExampleString = exampleString;
        // Re-measures immediately so mTextWidth and mTextHeight follow the new string; a null
        // string gives a width of 0.
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return mExampleColor;
    }

    /**
     * Sets the view's example color attribute value.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        mExampleColor = exampleColor;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return mExampleDimension;
    }

    /**
     * Sets the view's example dimension attribute value.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        mExampleDimension = exampleDimension;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        mExampleDrawable = exampleDrawable;
    }

}
