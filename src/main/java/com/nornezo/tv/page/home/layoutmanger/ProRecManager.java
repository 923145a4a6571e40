/*
 * Lays out a linear list whose focus-driven scrolls move the least distance that brings the
 * requested rect fully inside the padded viewport on both axes. requestChildRectangleOnScreen
 * computes the distances and declines when the focused child would end up off-screen or nothing
 * would move. Otherwise it posts a smooth scroll that runs 50 ms later through the child's message
 * queue. It returns true before that scroll has happened, and the immediate flag never changes how
 * it scrolls.
 */
package com.nornezo.tv.page.home.layoutmanger;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ProRecManager extends LinearLayoutManager {

    private static final String TAG = "ProRecManager";


    public ProRecManager(Context context) {
        super(context);
    }

    public ProRecManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ProRecManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView parent, final View child, Rect rect, boolean immediate, boolean focusedChildVisible) {

        int[] scrollDistance = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);

        final int dx = scrollDistance[0];
        final int dy = scrollDistance[1];
        // Declining here makes no scroll at all, neither now nor delayed.
        if ((focusedChildVisible && !isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) || (dx == 0 && dy == 0)) {
            return false;
        }

        // The scroll is always smooth and delayed by 50 ms; dx and dy are final so the posted
        // Runnable can capture them.
        child.postDelayed(new Runnable() {
            @Override
            public void run() {

                parent.smoothScrollBy(dx, dy);
            }
        }, 50);
        return true;
    }

    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int[] result = new int[2];
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Negative offScreen values mean the rect starts before the padded start edge; positive
        // ones mean it runs past the end edge.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // check RTL mode
        final int dx;
        // In RTL with edges 0 and 1000, a child at 900..1100 gives dx 100, while one fully inside
        // at 200..400 gives max(0, -600) = 0, so nothing moves.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Favor keeping the right as visible when more than one can be fully visible
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            // Favor keeping the left as visible when more than one can be fully visible
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Vertical follows the start-edge rule: with edges 0 and 1000, a rect at 950..1150 gives
        // dy = min(950, 150) = 150, aligning its bottom, while a rect at 100..1200, taller than
        // the view, gives min(100, 200) = 100, aligning its top instead.
        final int dy = offScreenTop != 0 ? offScreenTop :
                Math.min(childTop - parentTop, offScreenBottom);

        result[0] = dx;
        result[1] = dy;
        return result;
    }


    /**
     * Overwrites rect with the focused child's decorated bounds, then tells whether those bounds,
     * moved by dx and dy, still overlap the padded viewport; with no focused child it returns
     * false.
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
        getDecoratedBoundsWithMargins(focusedChild, focusedRect);

        if (focusedRect.left - dx >= parentRight || focusedRect.right - dx <= parentLeft
                || focusedRect.top - dy >= parentBottom
                || focusedRect.bottom - dy <= parentTop) {
            return false;
        }
        return true;
    }
}
