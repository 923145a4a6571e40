/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.params;

import android.graphics.Rect;

/** The focus frame's box and the point (as fractions of the box) that it scales about. */
public class FocusRectParams {
    private final Rect rect = new Rect();
    private float coefX = 0.5f;
    private float coefY = 0.5f;

    public void set(Rect rect, float coefX, float coefY) {
        this.rect.set(rect);
        this.coefX = coefX;
        this.coefY = coefY;
    }

    public void set(FocusRectParams other) {
        set(other.rect, other.coefX, other.coefY);
    }

    public Rect focusRect() {
        return rect;
    }

    public float coefX() {
        return coefX;
    }

    public float coefY() {
        return coefY;
    }
}
