/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws a focus mark at the box of the focused view. */
public interface DrawListener {
    boolean isDynamicFocus();

    void setRect(Rect rect);

    void setRadius(int radius);

    void setVisible(boolean visible);

    void start();

    void setAlpha(float alpha);

    void stop();

    void draw(Canvas canvas);
}
