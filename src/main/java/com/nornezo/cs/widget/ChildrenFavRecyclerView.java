/*
 * A RecyclerView whose bring-into-view scroll follows the usual edge rules. Horizontal scrolls are
 * enlarged by half so the focused child lands further inside the view. The rectangle is mapped
 * into this view's padded bounds and the overflow on each side is measured. From that a horizontal
 * distance is picked by layout direction, then a vertical distance, and one scroll applies both.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ChildrenFavRecyclerView extends RecyclerView {
    private Context context;

    public ChildrenFavRecyclerView(Context context) {
        super(context);
        initContext(context);
    }

    public ChildrenFavRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ChildrenFavRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();

        // The requested rectangle is given relative to the child, so adding the child's offsets
        // puts it in this view's coordinates.
        int childLeft = child.getLeft() + rect.left;
        int childTop = child.getTop() + rect.top;
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();

        // Left and top overflow are 0 or negative, and right and bottom overflow are 0 or
        // positive. For example, with parentLeft 10 and childLeft -30, offscreenLeft is -40.
        int offscreenLeft = Math.min(0, childLeft - parentLeft);
        int offscreenTop = Math.min(0, childTop - parentTop);
        int offscreenRight = Math.max(0, childRight - parentRight);
        int offscreenBottom = Math.max(0, childBottom - parentBottom);

        boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
        boolean canScrollVertical = getLayoutManager().canScrollVertically();

        // Favor the "start" layout direction over the end when bringing one
        // edge or the
        // other
        // into view.
        int dx = 0;
        // In left-to-right layouts a hidden left edge wins. Otherwise the smaller of the left gap
        // and the right overflow is used, which is positive only when the right edge is hidden.
        if (canScrollHorizontal) {
            final int parentLayoutDirection = ViewCompat
                    .getLayoutDirection(this);
            if (parentLayoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
                // Favor bringing the right edge into view over the left
                // edge.
                dx = (offscreenRight != 0) ? offscreenRight
                        : Math.max(offscreenLeft, childRight - parentRight);
            } else {
                // Favor bringing the left edge into view over the right
                // edge.
                dx = (offscreenLeft != 0) ? offscreenLeft : Math.min(
                        childLeft - parentLeft, offscreenRight);
            }

            // Both branches add half of dx, with integer division truncating toward zero. For
            // example, 40 becomes 60, -41 becomes -61, and 1 stays 1.
            if (dx > 0) {
                //向右滚动时，多滚动一半距离
                dx = dx + dx / 2;
            } else if (dx < 0) {
                //向左滚动时，多滚动一半距离
                dx = dx + dx / 2;
            }
        }

        // The vertical distance favours the top edge and gets no extra distance.
        int dy = 0;
        if (canScrollVertical) {
            // Favor bringing the top edge into view over the bottom edge.
            dy = (offscreenTop != 0) ? offscreenTop : Math.min(childTop
                    - parentTop, offscreenBottom);
        }

        // Returns true only when a scroll was issued. The scroll is instant if immediate is set
        // and animated otherwise.
        final boolean scroll = dx != 0 || dy != 0;
        if (scroll) {
            if (immediate) {
                scrollBy(dx, dy);
            } else {
                smoothScrollBy(dx, dy);
            }
            return true;
        }

        return false;
    }
}
