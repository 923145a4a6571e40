/*
 * Loading indicator drawing three dots in a row that pulse between zero and a base radius.
 * onLayout sizes the dots from the width and sets staggered starting radii; onDraw draws them,
 * advances each radius by a fixed step and schedules the next frame; becoming GONE resets the
 * pulse.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.nornezo.tv.R;

public class LoadView extends View {
   
    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    // 动画状态控制
    private boolean leftShrinking = true;
    private boolean centerShrinking = true;
    private boolean rightShrinking = true;
    /**
     * Field initialisers run before initPaint in the three-argument constructor, so the paint
     * picks up this colour.
     */
    private int color = getResources().getColor(R.color.color_ffca28);
    private Paint paint;
    private float leftRadius;
    private float centerRadius;
    private float rightRadius;
    private float baseRadius;   // 基准半径

    /**
     * Radius change per frame in pixels; with frames about 16 ms apart, a dot with base radius 10
     * takes 20 frames to shrink from full to zero.
     */
    float pulseStep = 0.5f;
    float viewWidth, viewHeight;
    float minRadius = 0; // 基准半径的1/6
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
        viewWidth = getWidth();

        // 计算基准半径（取宽度的1/18）
        baseRadius = viewWidth / 3 / 3 / 2;
        // Example: width 180 gives base 10 and min about 1.67, so left starts near 6.67, centre
        // near 8.33 and right at 10; these offsets keep the three dots out of phase.
        this.minRadius = baseRadius/6;
        // 初始化半径
        leftRadius = baseRadius - minRadius*2;
        centerRadius = baseRadius - minRadius;
        rightRadius = baseRadius;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);  // 设置抗锯齿
        paint.setColor(color);
    }

    public void setColor(int color){
        this.color = color;
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content side (AT_MOST) falls back to 200 wide or 100 high; an exact or
        // unspecified side takes the spec's size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 处理布局中未指定具体宽高的情况
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // 使用默认尺寸
            setMeasuredDimension(200, 100);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // 仅宽度wrap_content，高度为具体值
            setMeasuredDimension(200, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // 仅高度wrap_content，宽度为具体值
            setMeasuredDimension(widthSize, 100);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 左圆
        canvas.drawCircle(viewWidth/2 - baseRadius*2, viewHeight/3, leftRadius, paint);
        // Each dot bounces: it shrinks until the radius reaches zero or below, then grows until it
        // reaches baseRadius; the last step can overshoot, e.g. 0.17 becomes -0.33 before turning.
        if (leftShrinking) {
            leftRadius -= pulseStep;
            if (leftRadius <= 0) leftShrinking = false;
        } else {
            leftRadius += pulseStep;
            if (leftRadius >= baseRadius) leftShrinking = true;
        }

        // 中圆
        canvas.drawCircle(viewWidth/2, viewHeight/3, centerRadius, paint);
        if (centerShrinking) {
            centerRadius -= pulseStep;
            if (centerRadius <= 0) centerShrinking = false;
        } else {
            centerRadius += pulseStep;
            if (centerRadius >= baseRadius) centerShrinking = true;
        }

        // 右圆
        canvas.drawCircle(viewWidth/2 + baseRadius*2, viewHeight/3, rightRadius, paint);
        // The redraw below re-posts itself every 16 ms, so the animation runs only while onDraw
        // keeps being called.
        if (rightShrinking) {
            rightRadius -= pulseStep;
            if (rightRadius <= 0) rightShrinking = false;
        } else {
            rightRadius += pulseStep;
            if (rightRadius >= baseRadius) rightShrinking = true;
        }
        // 持续刷新
        postInvalidateDelayed(16);
    }

    /**
     * Restores the staggered start radii from the last layout; called before any layout, all radii
     * are zero.
     */
    public void resetAnimation() {
        leftRadius = baseRadius - minRadius * 2;
        centerRadius = baseRadius - minRadius;
        rightRadius = baseRadius;
        leftShrinking = true;
        centerShrinking = true;
        rightShrinking = true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {
            resetAnimation();
        }
    }
}
