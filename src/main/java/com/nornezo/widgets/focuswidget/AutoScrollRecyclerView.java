/*
 * Scrolls a vertical list by a fixed step when a row that takes the focus sticks out past the top
 * or bottom padding edge. It turns off the RecyclerView's own scroll-to-rectangle, so only that
 * step applies.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical list of rows (the VIP tab) that scrolls by a fixed step (DY_PIXLE, a row's height) when
 * the focus goes to a row that is not wholly shown.
 */
public class AutoScrollRecyclerView extends RecyclerView {

    /** The scroll step in pixels; 0: the row's own height. */
    public int DY_PIXLE = 0;

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == null) {
            return;
        }
        // With DY_PIXLE 0 and a 120 px row whose bottom lies below the padded bottom edge, the
        // list scrolls down by 120 px; a row sticking out at the top makes it scroll up by the
        // same step.
        int step = DY_PIXLE > 0 ? DY_PIXLE : child.getHeight();
        if (child.getBottom() > getHeight() - getPaddingBottom()) {
            smoothScrollBy(0, step);
        } else if (child.getTop() < getPaddingTop()) {
            smoothScrollBy(0, -step);
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, android.graphics.Rect rect, boolean immediate) {
        // the rows scroll by the step in requestChildFocus only
        return false;
    }
}
