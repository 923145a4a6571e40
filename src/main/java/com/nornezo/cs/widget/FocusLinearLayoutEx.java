/*
 * Keeps the previous and the new target rectangle in its own coordinates and, after drawing the
 * children, draws the highlight between them, interpolated by elapsed time. requestChildFocus sets
 * the new target and restarts the clock, and dispatchDraw keeps invalidating until the move
 * completes. Nothing is drawn without a drawable, without focus inside the layout, or before any
 * child has taken focus.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a highlight (a drawable) around its focused child, or around the child's view of the
 * "real" id (its picture); the highlight moves to a newly focused child over the moving duration.
 */
public class FocusLinearLayoutEx extends LinearLayout {

    private Drawable highlight;
    private int focusRealId = View.NO_ID;
    private long movingDuration = 200;
    private final Rect from = new Rect();
    private final Rect to = new Rect();
    private long moveStart;

    public FocusLinearLayoutEx(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public FocusLinearLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setFocusHighlightDrawable(int resId) {
        highlight = getResources().getDrawable(resId);
    }

    public void setFocusRealId(int id) {
        focusRealId = id;
    }

    public void setFocusMovingDuration(long duration) {
        movingDuration = duration;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The real id is looked up anywhere inside the child; when nothing matches, the whole
        // child is the target.
        View real = focusRealId != View.NO_ID && child.findViewById(focusRealId) != null ? child.findViewById(focusRealId) : child;
        from.set(to);
        real.getDrawingRect(to);
        offsetDescendantRectToMyCoords(real, to);
        // On the first focus there is no previous rectangle, so the highlight appears in place
        // instead of sliding in from the corner.
        if (from.isEmpty()) {
            from.set(to);
        }
        moveStart = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (highlight == null || !hasFocus() || to.isEmpty()) {
            return;
        }
        // For example, with a duration of 200 ms and 100 ms elapsed, t is 0.5, so a from.left of 0
        // and a to.left of 300 draw at 150. A duration of 0 or less jumps straight to the target.
        float t = movingDuration <= 0 ? 1 : Math.min(1f, (System.currentTimeMillis() - moveStart) / (float) movingDuration);
        Rect padding = new Rect();
        highlight.getPadding(padding);
        // The drawable's padding widens the bounds outward, so its frame surrounds the target
        // instead of covering it.
        highlight.setBounds((int) (from.left + (to.left - from.left) * t) - padding.left,
                (int) (from.top + (to.top - from.top) * t) - padding.top,
                (int) (from.right + (to.right - from.right) * t) + padding.right,
                (int) (from.bottom + (to.bottom - from.bottom) * t) + padding.bottom);
        highlight.draw(canvas);
        if (t < 1) {
            invalidate();
        }
    }
}
