/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.yunos.tv.app.widget.focus.listener.DrawListener;

/** A focus mark that draws one drawable over the focused view's box. */
public class StaticFocusDrawable implements DrawListener {
    private final Drawable drawable;
    private boolean visible = true;

    public StaticFocusDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean isDynamicFocus() {
        return false;
    }

    @Override
    public void setRect(Rect rect) {
        drawable.setBounds(rect);
    }

    @Override
    public void setRadius(int radius) {
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void start() {
    }

    @Override
    public void setAlpha(float alpha) {
        drawable.setAlpha((int) (alpha * 255));
    }

    @Override
    public void stop() {
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            drawable.draw(canvas);
        }
    }
}
