/*
 * Stateless static helpers that place focus drawables around children in a parent's coordinate
 * space.
 */
package com.nornezo.widget.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawing helpers of the focus views: where a child sits in its parent, and a drawable (a focus
 * shadow) drawn around a rectangle.
 */
public class UIUtil {

    /** The child's rectangle in the parent's coordinates, grown by offset on each side. */
    public static Rect createViewRect(ViewGroup parent, View child, int offset) {
        Rect r = new Rect();
        // The drawing rect is in the child's own coordinates, including its scroll, and is then
        // shifted into the parent's.
        child.getDrawingRect(r);
        parent.offsetDescendantRectToMyCoords(child, r);
        // A negative inset grows the rect: a 100x50 child at (20,30) in its parent, with no scroll
        // and offset 5, gives (15,25,125,85).
        r.inset(-offset, -offset);
        return r;
    }

    /** Draws the drawable over the rectangle; withPadding: the drawable's own padding (its shadow) lies outside it. */
    public static void drawDrawableAt(Canvas canvas, Rect r, Drawable drawable, boolean withPadding) {
        // A copy, so the caller's rect is not changed by the padding.
        Rect bounds = new Rect(r);
        if (withPadding) {
            Rect padding = new Rect();
            drawable.getPadding(padding);
            bounds.set(r.left - padding.left, r.top - padding.top, r.right + padding.right, r.bottom + padding.bottom);
        }
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }
}
