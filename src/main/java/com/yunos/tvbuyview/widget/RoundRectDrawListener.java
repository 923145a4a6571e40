/*
 * Strokes a rounded-rectangle outline around a focused view's bounds for the focus framework.
 * setRect grows the bounds outward by inset on every side and stores them in rect, and draw
 * strokes that rect with the stored radius and paint. Because of this, setRect must be called
 * before draw.
 */
package com.yunos.tvbuyview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yunos.tv.app.widget.focus.listener.DrawListener;

/**
 * rect 绘制监听
 */
public class RoundRectDrawListener implements DrawListener {
    private Paint paint;
    private RectF rect;
    private int inset = 0;
    private int radius = 0;

    public RoundRectDrawListener(int color, float strokeWidth, int radius, int inset) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // STROKE paints only an outline strokeWidth thick and leaves the inside of the rectangle
        // unpainted.
        paint.setStyle(Paint.Style.STROKE);
        this.radius = radius;
        this.inset = inset;
    }

    @Override
    public boolean isDynamicFocus() {
        return false;
    }

    @Override
    public void setRect(Rect mRect) {
        if (inset > 0) {
            // Example: inset 4 turns the bounds (10,20,110,70) into (6,16,114,74). An inset of 0
            // or less copies the bounds unchanged.
            rect = new RectF(mRect.left - inset, mRect.top - inset, mRect.right + inset, mRect.bottom + inset);
        } else {
            this.rect = new RectF(mRect);
        }
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void start() {

    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void draw(Canvas canvas) {
        // One radius serves both corner axes, so the corners are circular arcs.
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

}
