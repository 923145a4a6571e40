/*
 * Draws a spinning loading ring: a faint full circle with a colored arc of at most 120 degrees on
 * top. Attaching to a window starts an endlessly repeating ValueAnimator from 0 to 360 over 1.2 s,
 * whose updates store the angle in mDegress and trigger a redraw; detaching cancels it. The stroke
 * width defaults to 8 scaled from a 1920-pixel-wide reference to the screen width.
 */
package com.hpplay.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

public class CircleProgress extends View {
    /**
     * Start angle of the arc in degrees, set by the animator on each frame.
     */
    private int mDegress = 360;
    /**
     * Longest arc length in degrees.
     */
    private int MaxDegress = 120;
    private ValueAnimator valueAnimator;
    private Context mContext;
    private int SCREEN_WIDTH = 0;
    private int circleWidth = 0;
    private int circleColor = Color.WHITE;

    public int getCircleWidth() {
        return circleWidth;
    }

    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context) {
        this(context, null);
    }

    private void init() {
        this.mContext = getContext();
        SCREEN_WIDTH = getScreenWidth(mContext);
        circleWidth = getRelativeWidth(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        int width = getWidth();
        int height = getHeight();

        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Side of the square the ring fits in, shrunk by the stroke width so the stroke stays
        // inside the view; a 100 by 80 view with width 8 gives c 72, left 14, top 4.
        int c = Math.min(width, height) - circleWidth;
        int left = (width - c) / 2;
        int top = (height - c) / 2;
        RectF rectF = new RectF(left, top, left + c, top + c);
        paint.setColor(Color.parseColor("#4affffff"));
        canvas.drawCircle(left + c / 2, top + c / 2, c / 2, paint);

        paint.setColor(circleColor);
        // The arc grows at the start of a turn, holds at 120, and shrinks as the start angle nears
        // 360: start 60 gives 60, start 200 gives 120, start 300 gives 60.
        float drawDegress = 360 - mDegress < MaxDegress ? 360 - mDegress : Math.min(mDegress, MaxDegress);
        canvas.drawArc(rectF, mDegress, drawDegress, false, paint);

        canvas.restoreToCount(sc);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        valueAnimator = ValueAnimator.ofInt(0, 360);
        valueAnimator.addUpdateListener(animatorUpdateListener);
        valueAnimator.setDuration(2 * 600);
        valueAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
        // -1 is ValueAnimator.INFINITE, so the turn repeats until cancelled.
        valueAnimator.setRepeatCount(-1);
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null)
            valueAnimator.cancel();
    }

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer val = (Integer) animation.getAnimatedValue();
            mDegress = val;
            invalidate();
        }
    };

    public int getRelativeWidth(int size) {
        if (SCREEN_WIDTH > 0) {
            // Scales a size given for a 1920-pixel-wide screen; 8 on a 1280-wide screen gives
            // 5.33, truncated to 5. Returns size unchanged when the width is unknown.
            Float a = SCREEN_WIDTH * size / 1920f;
            return a.intValue();
        } else {
            return size;
        }
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
