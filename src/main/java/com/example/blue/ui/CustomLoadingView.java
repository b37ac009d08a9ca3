/*
 * Draws three concentric circles and one radial line from the centre to the outermost circle, and
 * can spin the whole view around its centre. The centre is worked out in onSizeChanged and then
 * used both for drawing and as the rotation pivot.
 */
package com.example.blue.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.example.blue.R;

public class CustomLoadingView extends View {

    private Paint mPaint;
    private int mCenterX, mCenterY;
    /**
     * Radii are raw pixels, so the view must be at least 590 px wide and tall to show the outer
     * circle in full.
     */
    private int[] mRadiusArray = {108, 201, 295}; // 圈圈的半径
    private float mRotation = 0; // 旋转角度
    private float mTrailLength = 50; // 线的长度

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.light_blue_600)); // 设置颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置为描边模式
        mPaint.setStrokeWidth(2); // 设置圈圈线条的宽度
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so for an odd width such as 301 the centre lands at 150.
        mCenterX = w / 2;
        mCenterY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制圈圈
        for (int i = 0; i < mRadiusArray.length; i++) {
            canvas.drawCircle(mCenterX, mCenterY, mRadiusArray[i], mPaint);
        }
        // 绘制线圈
        canvas.drawLine(mCenterX, mCenterY - mRadiusArray[mRadiusArray.length - 1], mCenterX, mCenterY, mPaint);
    }

    /**
     * The pivot is fixed when the animation is built, so call this after layout. Before
     * onSizeChanged the centre is still 0,0 and the view would spin around its corner. Each turn
     * takes 2000 ms and repeats until stopAnimation.
     */
    public void startAnimation() {
        // 旋转动画
        RotateAnimation animation = new RotateAnimation(0, 360, mCenterX, mCenterY);
        animation.setDuration(2000); // 动画持续时间
        animation.setRepeatCount(Animation.INFINITE); // 动画重复次数
        startAnimation(animation);
    }

    public void stopAnimation() {
        clearAnimation();
    }


}
