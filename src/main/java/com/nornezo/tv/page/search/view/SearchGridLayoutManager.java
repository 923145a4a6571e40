/*
 * A GridLayoutManager that changes how a focused item is scrolled into view. Vertically, it moves
 * the child's top to where a vertically centered child of the same height would start, and ignores
 * offsets smaller than a configurable threshold. Horizontally, it scrolls only as far as needed to
 * bring the child's edges inside the padded bounds.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SearchGridLayoutManager extends GridLayoutManager {
    /**
     * Vertical offsets whose absolute value is below this many pixels cause no scroll. At 0, any
     * non-zero offset scrolls.
     */
    private int mScrollThreshold = 0;

    public SearchGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SearchGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public SearchGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollThreshold(int mScrollThreshold) {
        this.mScrollThreshold = mScrollThreshold;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {

        int[] scrollAmount = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        // Scrolls only if the focused child need not stay visible, or if it stays visible after
        // the shift. Returns true only when a non-zero scroll was started.
        if (!focusedChildVisible || isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) {
            if (dx != 0 || dy != 0) {
                if (immediate) {
                    parent.scrollBy(dx, dy);
                } else {
                    parent.smoothScrollBy(dx, dy);
                }
                return true;
            }
        }

        return false;
    }

    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int parentHeight = getHeight();
        int parentWidth = getWidth();

        int parentLeft = getPaddingLeft();
        int parentRight = parentWidth - getPaddingRight();

        // A rectangle top from 0 to 30 inclusive is treated as 0, so small offsets inside the
        // child do not change the target.
        int top = rect.top <= 30 && rect.top >= 0 ? 0 : rect.top;
        int childLeft = child.getLeft() + rect.left - child.getScrollX();
        int childTop = child.getTop() + top - child.getScrollY();
        int childRight = childLeft + rect.width();

        int dx = 0;
        // 纵向居中，偏移小于阈值时不滚动
        int dyCenter = Math.abs(parentHeight / 2 - child.getHeight() / 2);
        // Example: a 1000 px tall list and a 200 px child give dyCenter 400. A child top at 600
        // then gives dy 200, which becomes 0 when the threshold is above 200. Padding is not part
        // of this calculation.
        int dy = childTop - dyCenter;
        dy = Math.abs(dy) < mScrollThreshold ? 0 : dy;

        // -------------- 横向滚动 ----------------------
        // 判断是否完全可见
        int dleft = childLeft - parentLeft;
        int dRight = childRight - parentRight;
        int dRect = Math.min(0, dleft);
        int dRightOut = Math.max(0, dRight);
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // RTL prefers a right-edge overflow. Otherwise it shifts by the larger of the left
            // overflow and dRight, which is zero or negative here.
            dx = dRightOut != 0 ? dRightOut : Math.max(dRect, dRight);
        } else {
            // LTR: if the left edge is cut off, dx is that negative overflow. Otherwise dx is the
            // right overflow, capped by the left gap so the left edge stays in view. Example:
            // bounds 0 to 1000 and a child from 900 to 1100 give dleft 900 and dRightOut 100, so
            // dx is 100.
            dx = dRect != 0 ? dRect : Math.min(dleft, dRightOut);
        }

        return new int[]{dx, dy};
    }

    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect rect, int dx, int dy) {
        View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        } else {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            // Overwrites the caller's rect with the focused child's decorated bounds. The scroll
            // amount has already been taken from the original rect by this point.
            getDecoratedBoundsWithMargins(focusedChild, rect);
            return rect.left - dx < right && rect.right - dx > left && rect.top - dy < bottom && rect.bottom - dy > top;
        }
    }
}
