/*
 * Draws three concentric circles and a quarter-circle sector whose fill fades in across its sweep,
 * and turns that sector around the centre to give a radar sweep. An ObjectAnimator drives the
 * angle by calling setScanAngle through the property name. Each call stores the angle and
 * invalidates, and onDraw then rotates the canvas by the stored angle before drawing the sector.
 */
package com.example.blue.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 雷达扫描控件
 */
public class RadarScanView extends View
{

    private Paint outerCirclePaint;    // 外层圆圈画笔
    private Paint middleCirclePaint;   // 中层圆圈画笔（外圈和中圈之间为富余区域）
    private Paint innerCirclePaint;    // 内层圆圈画笔（中圈和内圈之间为富余区域）
    private Paint scanPaint;           // 扫描扇形画笔
    private float scanAngle;           // 扫描扇形对应的角度
    private ObjectAnimator scanAnimator; // 属性动画

    /**
     * Only the two-argument constructor used for layout inflation exists. init builds every Paint
     * and the animator once here, so onDraw allocates only the gradient and the rectangle.
     */
    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 外层圆圈画笔
        outerCirclePaint = new Paint();
        outerCirclePaint.setColor(Color.parseColor("#BBD8F6"));
        outerCirclePaint.setStyle(Paint.Style.STROKE);
        outerCirclePaint.setStrokeWidth(5f);
        outerCirclePaint.setAntiAlias(true);

        // 中层圆圈画笔
        middleCirclePaint = new Paint();
        middleCirclePaint.setColor(Color.parseColor("#C2D3F8"));
        middleCirclePaint.setStyle(Paint.Style.STROKE);
        middleCirclePaint.setStrokeWidth(5f);
        middleCirclePaint.setAntiAlias(true);

        // 内层圆圈画笔
        innerCirclePaint = new Paint();
        innerCirclePaint.setColor(Color.parseColor("#79A3FB"));
        innerCirclePaint.setStyle(Paint.Style.STROKE);
        innerCirclePaint.setStrokeWidth(5f);
        innerCirclePaint.setAntiAlias(true);

        // 扫描扇形画笔
        scanPaint = new Paint();
        scanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        scanPaint.setAntiAlias(true);

        // 初始化属性动画（按 scanAngle 从 0 → 360 循环变化）
        scanAnimator = ObjectAnimator.ofFloat(this, "scanAngle", 0f, 360f);
        // 动画周期 2 秒
        scanAnimator.setDuration(2000);
        // 无限循环
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // 线性插值器，匀速旋转
        scanAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * 启动扫描动画
     */
    public void startAnimation() {
        // The isRunning check keeps a second call from restarting the sweep at 0 degrees.
        if (scanAnimator != null && !scanAnimator.isRunning()) {
            scanAnimator.start();
        }
    }

    /**
     * 停止扫描动画
     */
    public void stopAnimation() {
        // cancel stops the sweep where it is. scanAngle keeps its last value, so the sector stays
        // drawn at that angle until the next start.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
    }

    /**
     * 供属性动画调用的 Setter 方法，用于更新 scanAngle 并触发重绘
     */
    @SuppressWarnings("unused")
    public void setScanAngle(float angle) {
        // The animator finds this method by the property name scanAngle, so renaming it breaks the
        // animation without a compile error.
        scanAngle = angle;
        invalidate(); // 重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes come from the current layout, so the drawing scales with the view. For example,
        // 400 by 300 gives radius 150 - 8 = 142, a middle ring of 94 and an inner ring of 47, each
        // rounded down by integer division.
        int width = getWidth();
        int height = getHeight();
        // 取宽高较小值作为基准，保证圆形不超出 View
        int radius = Math.min(width, height) / 2-8;

        // Integer division happens before the conversion to float, so a width of 401 gives centerX
        // 200.0, not 200.5.
        float centerX = width / 2;
        float centerY = height / 2;

        // 1. 绘制最外层大圆（半径 = radius）
        canvas.drawCircle(centerX, centerY, radius, outerCirclePaint);

        // 2. 绘制中间层圆（半径 = 2/3 * radius），与第一个圆之间留出富余区域
        int middleRadius = radius * 2 / 3;
        canvas.drawCircle(centerX, centerY, middleRadius, middleCirclePaint);

        // 3. 绘制内层圆（半径 = 1/3 * radius），与中间层圆之间也留有富余区域
        int innerRadius = radius / 3;
        canvas.drawCircle(centerX, centerY, innerRadius, innerCirclePaint);

        // 4. 绘制扫描扇形
        //    从渐变透明色 → 亮蓝色，形成一段渐变的扇形区扫描效果
        int smallCircleColor = Color.parseColor("#79A3FB");
        int gradientTransparentColor = 0; //  alpha = 0

        // 创建线性渐变
        LinearGradient gradient = new LinearGradient(
                0, -radius,               // 起点
                0, radius,                // 终点
                new int[]{gradientTransparentColor, smallCircleColor},
                new float[]{0.5f, 1f},      // 颜色分布
                Shader.TileMode.CLAMP
        );
        // The gradient runs along the y axis of the translated and rotated canvas, so it turns
        // with the sector. With stops at 0.5 and 1, it is fully transparent up to y = 0 (the
        // centre) and reaches the ring colour at y = radius, fading in from the 0 degree edge
        // toward the 90 degree edge.
        scanPaint.setShader(gradient);

        // 扇形区域半径从 -radius → radius
        float sweepRadius = radius ;
        // The rectangle is centred on the origin because the arc is drawn after translating to the
        // view centre.
        RectF rectF = new RectF(-sweepRadius, -sweepRadius, sweepRadius, sweepRadius);

        // save and restore bracket the translate and rotate, so the transform does not carry past
        // this draw.
        canvas.save();
        canvas.translate(centerX, centerY);
        // 旋转角度
        canvas.rotate(scanAngle);
        // 绘制一段扇形，起始角度 0°并扫描 90°，即四分之一圆
        canvas.drawArc(rectF, 0, 90, true, scanPaint);
        canvas.restore();
    }
}
