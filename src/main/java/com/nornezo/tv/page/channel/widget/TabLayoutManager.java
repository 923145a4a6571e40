/*
 * Keeps up and down D-pad focus moves inside a RecyclerView near the edges of its visible items,
 * and scrolls each item reached by such a move to the vertical middle. onInterceptFocusSearch
 * records whether the last move was up or down in two flags. Near the edge of the visible range it
 * picks the next view itself with FocusFinder over the RecyclerView given to setViewGroup. When
 * RecyclerView then asks to bring the focused child on screen, requestChildRectangleOnScreen gets
 * its scroll from getChildRectangleOnScreenScrollAmount, which uses those flags to choose a
 * centering dy and then clears them.
 */
package com.nornezo.tv.page.channel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.module.log.LogManager;

/**
 * 上下移动焦点时把焦点项滚动到垂直居中的位置
 */
public class TabLayoutManager extends LinearLayoutManager {
    private static final String TAG = "TabLayoutManager";
    /**
     * Set by onInterceptFocusSearch for a down move and cleared again both at the next search and
     * after each scroll calculation; together with isUp it decides whether the vertical scroll
     * centres the child.
     */
    boolean isdown = false;
    boolean isUp = false;
    /**
     * The RecyclerView that FocusFinder searches; while it is null the edge handling in
     * onInterceptFocusSearch is skipped and the default search runs.
     */
    RecyclerView viewGroup;

    public TabLayoutManager(Context context) {
        super(context);
    }

    public TabLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TabLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setViewGroup(RecyclerView viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int position = getPosition(focused);
        int lastVisibleItemPosition = findLastVisibleItemPosition();
        int firstVisibleItemPosition = findFirstVisibleItemPosition();
        // Both flags are reset on every search, so a left or right move leaves no vertical flag
        // set.
        isdown = false;
        isUp = false;
        if (direction == View.FOCUS_DOWN) {
            isdown = true;
            // Handles the move once the focused item is the last or next-to-last visible one: with
            // last visible 7, position 6 gives 7 >= 7. Returning the focused view when FocusFinder
            // finds nothing keeps focus where it is instead of letting it leave the list.
            if (position + 1 >= lastVisibleItemPosition && viewGroup != null) {
                View child = FocusFinder.getInstance().findNextFocus(viewGroup, focused, View.FOCUS_DOWN);
                if (child == null) {
                    LogManager.debug(TAG, "down child==null");
                    return focused;
                } else {
                    LogManager.debug(TAG, "down child!=null");
                    return child;
                }
            }
        } else if (direction == View.FOCUS_UP) {
            isUp = true;
            // Only when the item above is off-screen and is not item 0: with first visible 4,
            // position 4 gives 3, below 4 and above 0; at position 1 the check fails and the
            // default search runs.
            if (position - 1 > 0 && position - 1 < firstVisibleItemPosition && viewGroup != null) {
                View child = FocusFinder.getInstance().findNextFocus(viewGroup, focused, View.FOCUS_UP);
                if (child == null) {
                    LogManager.debug(TAG, "up child==null");
                    return focused;
                } else {
                    LogManager.debug(TAG, "up child!=null");
                    return child;
                }
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        final int[] scrollAmount = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
        final int dx = scrollAmount[0];
        final int dy = scrollAmount[1];
        // When the caller asks that the focused child stay visible, nothing scrolls if that child
        // would sit outside the padded area after moving by dx and dy.
        if (focusedChildVisible && !isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) {
            return false;
        }
        if (dx != 0 || dy != 0) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            return true;
        } else {
            return false;
        }
    }

    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect,
                                                        boolean immediate) {
        int dx = 0;
        int dy = 0;
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight();
        // Child bounds in parent coordinates: the view's position plus the requested rect, minus
        // the view's own scroll.
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one edge or the other
        // into view.
        if (getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else { // LAYOUT_DIRECTION_LTR
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // 上下移动焦点时，使焦点项垂直居中
        int k = Math.abs(child.getHeight() / 2 - getHeight() / 2);
        // k is the gap between half the child's height and half the list's height, so moving the
        // top to k centres the child. Example: list 600, child 100 gives k = 250; a child top of
        // 400 gives dy = 150, leaving the top at 250 and the centre at 300.
        if (isUp || isdown) {
            dy = childTop - k;
        }
        // Clearing here means a later request with no up or down key before it gets dy = 0.
        isdown = false;
        isUp = false;

        return new int[]{dx, dy};
    }

    /**
     * getDecoratedBoundsWithMargins writes the focused child's bounds into the rect passed in, so
     * the caller's rect is overwritten. The child counts as visible if, shifted by the scroll, any
     * part of it overlaps the padded area; no focused child counts as not visible.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect mTempRect, int dx, int dy) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final Rect mTempRect2 = mTempRect;
        getDecoratedBoundsWithMargins(focusedChild, mTempRect2);

        final int left = mTempRect2.left - dx;
        final int right = mTempRect2.right - dx;
        final int top = mTempRect2.top - dy;
        final int bottom = mTempRect2.bottom - dy;
        return (left < parentRight && right > parentLeft && top < parentBottom && bottom > parentTop);
    }
}
