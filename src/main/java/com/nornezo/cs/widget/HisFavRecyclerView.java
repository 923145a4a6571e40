package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HisFavRecyclerView extends RecyclerView {
    private Context context;

    public HisFavRecyclerView(Context context) {
        super(context);
        setContext(context);
    }

    public HisFavRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public HisFavRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View focusSearch(int direction) {

        // Plain delegation to the default focus search; no direction is handled specially here.
        return super.focusSearch(direction);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // Visible area is the view's bounds minus padding, in the view's own coordinates.
        final int parentLeft = this.getPaddingLeft();
        final int parentTop = this.getPaddingTop();
        final int parentRight = this.getWidth() - this.getPaddingRight();
        final int parentBottom = this.getHeight() - this.getPaddingBottom();

        // The rect is relative to the child, so the child's offset is added to get parent
        // coordinates.
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Left and top overshoots are always zero or negative; right and bottom overshoots are
        // always zero or positive.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // A layout manager must already be attached, since it is dereferenced directly.
        final boolean canScrollHorizontal =
                getLayoutManager().canScrollHorizontally();
        final boolean canScrollVertical =
                getLayoutManager().canScrollVertically();

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        int dx;
        if (canScrollHorizontal) {
            if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                dx = offScreenRight != 0 ? offScreenRight
                        : Math.max(offScreenLeft, childRight - parentRight);
            } else {
                dx = offScreenLeft != 0 ? offScreenLeft
                        : Math.min(childLeft - parentLeft, offScreenRight);
            }

            // The horizontal distance grows by half so the scroll goes past the child. For
            // example, 40 becomes 60, and -41 becomes -61 because integer division truncates
            // toward zero.
            if (dx > 0){
                dx = dx + dx / 2;
            }else if(dx < 0){
                dx = dx + dx / 2;
            }
        } else {
            dx = 0;
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy = canScrollVertical ? (offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom)) : 0;

        // Returns true only when a scroll was started. A child that is already fully visible, or a
        // list that cannot scroll, returns false.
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
}
