package com.zalriria.tvgame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.util.TvBuyLog;

/**
 * function: 选中项左上角对齐的recyclerView
 */
public class AlignLeftRecyclerView extends RecyclerView {

    public AlignLeftRecyclerView(Context context) {
        super(context);
    }

    public AlignLeftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignLeftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int selectedItemOffsetStart = 0;
        // With this end offset, offScreenRight reduces to child.getLeft() minus the left padding.
        // Example: width 1000, padding 20/20, child 200 wide at left 500 gives end offset 760,
        // offScreenRight 700 - 980 + 760 = 480, and dx 480 puts the child at x 20.
        int selectedItemOffsetEnd = getContentWidth() - child.getWidth();
        TvBuyLog.i("AlignLeftRecyclerView", "selectedItemOffsetStart = " + selectedItemOffsetStart);
        TvBuyLog.i("AlignLeftRecyclerView", "selectedItemOffsetEnd = " + selectedItemOffsetEnd);
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();
        // Only the left edge subtracts the margin and scroll; the right and bottom edges are the
        // raw child bounds.
        int childLeft = child.getLeft() - child.getScrollX() - lp.leftMargin;
        int childTop = child.getTop() - child.getScrollY();
        int childRight = child.getRight();
        int childBottom = child.getBottom();
        TvBuyLog.i("AlignLeftRecyclerView", "rect = " + rect.toString());
        TvBuyLog.i("AlignLeftRecyclerView", "parentLeft = " + parentLeft);
        TvBuyLog.i("AlignLeftRecyclerView", "parentTop = " + parentTop);
        TvBuyLog.i("AlignLeftRecyclerView", "parentRight = " + parentRight);
        TvBuyLog.i("AlignLeftRecyclerView", "parentBottom = " + parentBottom);
        TvBuyLog.i("AlignLeftRecyclerView", "childLeft = " + childLeft);
        TvBuyLog.i("AlignLeftRecyclerView", "childTop = " + childTop);
        TvBuyLog.i("AlignLeftRecyclerView", "childRight = " + childRight);
        TvBuyLog.i("AlignLeftRecyclerView", "childBottom = " + childBottom);
        // Both start offsets are 0, so only a child already cut off at the left or top yields a
        // negative value here.
        int offScreenLeft = Math.min(0, childLeft - parentLeft + selectedItemOffsetStart);
        int offScreenRight = Math.max(0, childRight - parentRight + selectedItemOffsetEnd);
        int offScreenTop = Math.min(0, childTop - parentTop + selectedItemOffsetStart);
        int offScreenBottom = Math.max(0, childBottom - parentBottom + selectedItemOffsetEnd);
        TvBuyLog.i("AlignLeftRecyclerView", "offScreenLeft = " + offScreenLeft);
        TvBuyLog.i("AlignLeftRecyclerView", "offScreenRight = " + offScreenRight);
        TvBuyLog.i("AlignLeftRecyclerView", "offScreenTop = " + offScreenTop);
        TvBuyLog.i("AlignLeftRecyclerView", "offScreenBottom = " + offScreenBottom);
        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        int dx = offScreenLeft != 0 ? offScreenLeft
                : Math.min(childLeft - parentLeft, offScreenRight);

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);
        TvBuyLog.i("AlignLeftRecyclerView", "dx =" + dx);
        TvBuyLog.i("AlignLeftRecyclerView", "dy =" + dy);
        // scrollBy jumps at once; smoothScrollBy animates. A zero delta issues neither and reports
        // no scroll.
        if (dx != 0 || dy != 0) {
            if (immediate) {
                scrollBy(dx, dy);
            } else {
                smoothScrollBy(dx, dy);
            }
            return true;
        }
        return false;
    }


    private long lastDispatchTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down is throttled; key-up and other actions always pass through unchanged.
            long currentTime = System.currentTimeMillis();
            // Swallow key-down events that arrive within 250ms of the last dispatched one
            if (currentTime - lastDispatchTime < 250) {
                // Swallowed events count as handled, so parents never see them, and they do not
                // restart the 250ms window. Holding a key therefore moves at most once per 250ms.
                return true;
            }
            boolean handled = super.dispatchKeyEvent(e);
            // The timestamp is taken before dispatch but stored after it, so the window starts
            // from the moment the event arrived.
            lastDispatchTime = currentTime;
            return handled;
        }
        return super.dispatchKeyEvent(e);
    }


    /**
     * Width inside the horizontal padding; 0 or negative before layout.
     */
    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

}
