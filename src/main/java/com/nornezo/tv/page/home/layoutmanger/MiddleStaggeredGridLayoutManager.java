/*
 * Lays out a staggered grid that, when a child asks to be shown, scrolls sideways just far enough
 * to reveal it but scrolls vertically to centre it. requestChildRectangleOnScreen gets both
 * distances from getChildRectangleOnScreenScrollAmount. It drops the request if the focused child
 * would leave the viewport or nothing would move, and otherwise scrolls at once or smoothly. The
 * vertical distance is suppressed below mScrollThreshold. While setViewDetached(true) is in force,
 * scrollVerticallyBy consumes nothing, so every vertical scroll, these included, leaves the list
 * in place.
 */
package com.nornezo.tv.page.home.layoutmanger;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MiddleStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Minimum absolute vertical distance a focus scroll must reach; the default 0 never suppresses
     * a move, since no absolute value is below 0.
     */
    private int mScrollThreshold = 0;
    private boolean mViewDetached = false;

    public MiddleStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public MiddleStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView sizes itself through the layout manager's onMeasure
        // instead of an automatic measuring pass.
        return false;
    }

    public void setScrollThreshold(int threshold) {
        mScrollThreshold = threshold;
    }

    /**
     * While set, vertical scrolling is blocked.
     */
    public void setViewDetached(boolean detached) {
        mViewDetached = detached;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 reports no distance consumed, so the list stays put however the scroll was
        // requested.
        if (mViewDetached) {
            return 0;
        }
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        int[] scrollDistance = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);

        int dx = scrollDistance[0];
        int dy = scrollDistance[1];
        // Gives up when the move would push the focused child out of view, or when there is
        // nothing to move; false tells the caller no scroll was made.
        if ((focusedChildVisible &&
                !isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) || (dx == 0 && dy == 0)) {
            return false;
        }

        // immediate selects a jump; otherwise the list animates to the same offset.
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }

    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int[] result = new int[2];
        int parentLeft = getPaddingLeft();
        int parentRight = getWidth() - getPaddingRight();

        int topHeight = rect.top;
        // A rect top between 0 and 30 is treated as 0, so a small inset inside the child doesn't
        // shift the centring; top 20 gives the same dy as top 0.
        if (topHeight <= 30 && topHeight >= 0) {
            topHeight = 0;
        }

        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + topHeight - child.getScrollY();
        final int childRight = childLeft + rect.width();

        // offScreenLeft is zero or negative and offScreenRight zero or positive: the overhang past
        // each padded edge.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenRight = Math.max(0, childRight - parentRight);

        // check RTL mode
        final int dx;
        // In LTR with edges 0 and 1000, a child at 900..1100 gives offScreenRight 100 and dx =
        // min(900, 100) = 100, while one at -50..150 gives dx = -50.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Favor keeping the right as visible when more than one can be fully visible
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            // Favor keeping the left as visible when more than one can be fully visible
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // centerY is the top a child needs to sit centred: height 1000 and child height 200 give
        // |500 - 100| = 400, so a child top at 700 yields dy 300, lifting it to 400.
        int centerY = Math.abs(getHeight() / 2 - child.getHeight() / 2);
        int dy = childTop - centerY;
        // With threshold 50, a child top of 430 gives dy 30, which is dropped so nearly centred
        // items don't nudge the list.
        if (Math.abs(dy) < mScrollThreshold) {
            dy = 0;
        }

        result[0] = dx;
        result[1] = dy;
        return result;
    }


    /**
     * Reports whether the focused child, once the content moves by dx and dy, still overlaps the
     * padded viewport; with no focused child it returns false, which makes the caller skip the
     * scroll whenever focusedChildVisible is set.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect rect, int dx, int dy) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();

        final Rect focusedRect = rect;
        // The focused child's decorated bounds are written into the caller's rect, replacing what
        // it held.
        getDecoratedBoundsWithMargins(focusedChild, focusedRect);

        // Each edge is shifted by the scroll; touching the far edge already counts as off-screen,
        // so only a real overlap returns true.
        if (focusedRect.left - dx >= parentRight
                || focusedRect.right - dx <= parentLeft
                || focusedRect.top - dy >= parentBottom
                || focusedRect.bottom - dy <= parentTop) {
            return false;
        }
        return true;
    }

}
