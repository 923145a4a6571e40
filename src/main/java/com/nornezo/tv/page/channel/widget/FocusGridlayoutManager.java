/*
 * Extends GridLayoutManager to steer remote-key focus and scrolling in a RecyclerView grid.
 * onInterceptFocusSearch keeps focus on the last item when moving right and, near the visible top
 * or bottom, asks FocusFinder within the RecyclerView set by setViewGroup for the next view. It
 * also records an up or down move in isUp or isdown, which the scroll-amount calculation reads
 * during requestChildRectangleOnScreen to centre the focused child vertically. The flags are
 * cleared after each calculation, so other scroll requests get no vertical scroll.
 */
package com.nornezo.tv.page.channel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.module.log.LogManager;

public class FocusGridlayoutManager extends GridLayoutManager {

    private static final String TAG = "FocusGridlayoutManager";
    /**
     * RecyclerView searched by FocusFinder in the edge cases; while null, those cases fall through
     * to the default search.
     */
    RecyclerView viewGroup;
    /**
     * Set by onInterceptFocusSearch and consumed, then cleared, by
     * getChildRectangleOnScreenScrollAmount.
     */
    boolean isdown = false;
    boolean isUp = false;

    Context context;

    public FocusGridlayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
    }

    public RecyclerView getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(RecyclerView viewGroup) {
        this.viewGroup = viewGroup;
    }

    /**
     * Scrolls only when the offset is non-zero and either the caller does not require the focused
     * child to stay visible or it stays visible after the scroll. immediate picks scrollBy over
     * smoothScrollBy, and the result reports whether a scroll happened.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        int[] scrollDistance = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
        int dx = scrollDistance[0];
        int dy = scrollDistance[1];

        if ((!focusedChildVisible || isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) && (dx != 0 || dy != 0)) {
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

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {

        int count = getItemCount();
        int fromPos = getPosition(focused);
        int lastVisibleItemPos = findLastVisibleItemPosition();
        int fristVisibleItemPos = findFirstVisibleItemPosition();
        int spanCount = getSpanCount();
        // Cleared on every search so a left or right move never carries a stale vertical flag into
        // the scroll calculation.
        isdown = false;
        isUp = false;
        switch (direction) {
            case View.FOCUS_RIGHT:
                // Moving right from the last adapter item keeps focus there, e.g. count 10 and
                // fromPos 9.
                if (count == fromPos + 1) {
                    LogManager.debug(TAG, "count==lastVisibleItemPos+1");
                    return focused;
                }
                break;
            case View.FOCUS_DOWN:
                 isdown = true;

                // With spanCount 4, fromPos 5 and last visible position 8, 9 >= 8 triggers the
                // lookup. When no view lies below, the current view is returned so focus stays in
                // the grid.
                if (fromPos + spanCount >= lastVisibleItemPos) {
                    LogManager.debug(TAG, "fromPos > lastVisibleItemPos ");
                    if (viewGroup != null){
                        View child = FocusFinder.getInstance().findNextFocus(viewGroup, focused, View.FOCUS_DOWN);
                        if (child == null) {
                            LogManager.debug(TAG, "down " + "child==null");
                            return focused;
                        } else {
                            LogManager.debug(TAG, "down " + "child!=null");
                            return child;
                        }
                    }
                }
                break;
            case View.FOCUS_UP:
                 isUp = true;
                View view = null;
                // With spanCount 4, fromPos 9 and first visible 8, upPos 5 is above 0, below 8 and
                // 8 != 4, so the lookup runs. An upPos of 0 or less skips it.
                int upPos = fromPos - spanCount;
                if (upPos > 0 && upPos < fristVisibleItemPos && fristVisibleItemPos != spanCount) {

                    if (viewGroup != null){

                        View child = FocusFinder.getInstance().findNextFocus(viewGroup, focused, View.FOCUS_UP);
                        if (child == null) {
                            LogManager.debug(TAG, "up " + "child==null");
                            return focused;
                        } else {
                            view = child;
                            LogManager.debug(TAG, "up " + "child!=null");
                            return view;
                        }
                    }
                }
                break;


            default:
                break;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Horizontally in LTR, a child sticking out on the left scrolls by that negative amount;
     * otherwise the scroll is the right overflow capped by leftDelta, e.g. with bounds 0..1000 and
     * a child at 900..1100 the scroll is min(900, 100) = 100. Vertically it returns the centring
     * offset only when a flag is set.
     */
    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int[] out = new int[2];
        // 直接采用父布局的边界作为坐标进行计算。
        final int parentLeft = getPaddingLeft();
        final int parentRight = getWidth() - getPaddingRight();
        // Count with any scrolling made on the childView.
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();

        // leftDelta: the distance from the child's left edge to the parent's left bound.
        // rightDelta: the distance from the child's right edge to the parent's right bound.
        final int leftDelta = childLeft - parentLeft;
        final int rightDelta = childRight - parentRight;

        // How far the child lies off screen on each side, or 0.
        int offScreenLeft = Math.min(0, leftDelta);
        int offScreenRight = Math.max(0, rightDelta);

        // Vertically the focused child is centered while moving up or down.
        int height = getHeight()/2;
        int dx;
        int dy = 0;
        // Gap between half the parent height and half the child height; with parent 1000 and child
        // 200 it is 400, and childTop 700 gives dy 300, moving the top to 400 and the centre to
        // 500.
        int disertcX = Math.abs(height - child.getHeight()/2) ;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, rightDelta);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(leftDelta, offScreenRight);
        }

        // Without an up or down flag dy stays 0, so right and left moves or non-key requests never
        // scroll vertically.
        if (isdown ) {
            dy = childTop - disertcX;
        }
        if (isUp) {
            dy = childTop - disertcX;
        }

        out[0] = dx;
        out[1] = dy;
        isdown = false;
        isUp = false;
        return out;
    }

    /**
     * Writes the focused child's decorated bounds into rect, shifts them by the planned scroll,
     * and counts the child visible if any part still overlaps the padded area. It is false when
     * the RecyclerView has no focused child.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect rect, int dx, int dy) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getWidth() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();
        getDecoratedBoundsWithMargins(focusedChild, rect);
        final int childLeft = rect.left - dx;
        final int childRight = rect.right - dx;
        final int childTop = rect.top - dy;
        final int childBottom = rect.bottom - dy;

        final boolean acceptableLeft = childLeft < right;
        final boolean acceptableRight = childRight > left;
        final boolean acceptableTop = childTop < bottom;
        final boolean acceptableBottom = childBottom > top;

        if (!acceptableLeft || !acceptableRight || !acceptableTop || !acceptableBottom) {
            return false;
        }
        return true;
    }

}
