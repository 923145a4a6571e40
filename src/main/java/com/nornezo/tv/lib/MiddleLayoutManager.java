/*
 * Keeps the focused item of a RecyclerView near the middle of the list while focus moves, which
 * suits remote-control navigation. When the RecyclerView asks for a child's rectangle to be shown,
 * requestChildRectangleOnScreen gets a scroll offset from getChildRectangleOnScreenScrollAmount
 * and then scrolls either at once or smoothly. For children that implement IHomeRecyclerContainer,
 * the vertical offset is measured from the view inside them that actually holds focus, located by
 * window coordinates. Small vertical moves are dropped to limit jitter, and layout passes can be
 * switched off through setDisableLayout.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;

/**
 * 设置滚动时中间的卡片在中央
 */
public class MiddleLayoutManager extends LinearLayoutManager {
    private final String TAG = MiddleLayoutManager.class.getSimpleName();
    private boolean disableLayout = false;
    /**
     * Smallest vertical scroll, in pixels, that is carried out; any smaller dy that would move
     * content upward is set to zero.
     */
    private int mScrollThreshold = 100;
    private int mTopThreshold = 0;

    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;


    private void init(){
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    }

    public void setDisableLayout(boolean disableLayout) {
        this.disableLayout = disableLayout;
    }

    public void setScrollThreshold(int mScrollThreshold) {
        this.mScrollThreshold = mScrollThreshold;
    }

    public void setTopThreshold(int mTopThreshold) {
        this.mTopThreshold = mTopThreshold;
    }

    public MiddleLayoutManager(Context context) {
        super(context);
        init();
    }

    public MiddleLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    public MiddleLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        int[] scrollAmount = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        // No scroll is made, and false is returned, when the offset is zero or when
        // focusedChildVisible is set and the focused child would end up outside the padded area.
        if((focusedChildVisible && !this.isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy))
                || (dx == 0 && dy == 0) ) {
            return false;
        } else {
            if(immediate) {
                parent.scrollBy(dx, dy);
            } else { //280代表movementDuration=280L
                parent.smoothScrollBy(dx, dy, this.accelerateDecelerateInterpolator,  280);
            }
            return true;
        }
    }

    /**
     * Follows getFocusedChild down from child until it reaches a focused view or a non-ViewGroup,
     * and returns that view; it returns null if a ViewGroup along the way has no focused child.
     */
    private View getFocusChildFromView(View child){
        View cur = child;
        if(child != null && !child.isFocused()){
            if(child instanceof ViewGroup){
                View focusedChild = ((ViewGroup) child).getFocusedChild();
                return getFocusChildFromView(focusedChild);
            } else {
                return cur;
            }
        }
        return cur;
    }

    /**
     * Estimates the vertical scroll as (position + 1) * itemHeight - decoratedBottom of the first
     * visible item, taking that item's height for every item; for example, position 2, height 200
     * and bottom 150 give 450.
     */
    public int getScrolledDistance(){
        int firstVisibleChildPosition = findFirstVisibleItemPosition();
        View view = findViewByPosition(firstVisibleChildPosition);
        if(view == null){
            return 0;
        }

        boolean isAtTheTop = firstVisibleChildPosition == 0 && view.getTop() == 0;

        if (!isAtTheTop) {
            int height = view.getHeight();
            int bottom = getDecoratedBottom(view);
            return (firstVisibleChildPosition + 1) * height - bottom;
        } else {
            return 0;
        }
    }

    /**
     * Returns {dx, dy}, the scroll that moves the child toward the centre of this layout's width
     * and height; the vertical centre uses the height of the focused inner view when there is one.
     */
    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int[] arr = new int[2];
        int top = rect.top;
        // Snaps a rect top between 0 and 30 to 0, so small top insets don't shift the result.
        if(top <= 30 && top >= 0){
            top = 0;
        }
        int parentWidth = this.getWidth();
        int parentHeight = this.getHeight();
        // Child position in parent coordinates, corrected by the child's own scroll.
        int curLeft = child.getLeft() + rect.left - child.getScrollX();
        int curTop = child.getTop() + top - child.getScrollY();

        int newLeft = curLeft;  // 默认为当前偏移值
        int newTop = curTop;  // 默认为当前偏移值

        View focusingView = child;
        // For these containers curTop is ignored, and newTop is the focused inner view's top minus
        // the parent's top in window coordinates; the first branch also subtracts the parent's
        // scrollY.
        if(child instanceof IHomeRecyclerContainer){
            IHomeRecyclerContainer homeContainer = (IHomeRecyclerContainer) child;
            View tempFocusing = getFocusChildFromView(child);
            focusingView = homeContainer.getScrollVisibleView(tempFocusing);
            if(focusingView == null){
                focusingView = tempFocusing;
            }
            // 以实际获得焦点的view在窗口中相对parent的位置计算偏移
            if(focusingView != null){
                int[] location = new int[2];
                focusingView.getLocationInWindow(location);
                int[] parentLocation = new int[2];
                parent.getLocationInWindow(parentLocation);
                if(location[1] > parentLocation[1]){
                    newTop = location[1] - parentLocation[1] - parent.getScrollY();
                } else if(location[1] < 0){
                    newTop = location[1] - parentLocation[1];
                } else {
                    newTop = -(parentLocation[1] - location[1]);
                }
            }
        }
        int width = child.getWidth();
        int childMiddle = width / 2;
        int parentMiddle = parentWidth / 2;

        // Horizontal target offset: with parent width 1920 and child width 400 it is |960 - 200| =
        // 760, so a child at left 800 gives dx = 40.
        int distanceWidth = Math.abs(parentMiddle - childMiddle);

        int focusingHeight = child.getHeight();
        int focusedHeight = focusingView != null ? focusingView.getHeight() : focusingHeight;

        int parentMiddleY = parentHeight / 2;
        int focusedMiddleY = focusedHeight / 2;

        // With parent height 1080 and focused height 300, the target top is 390; newTop 500 gives
        // dy = 110, and newTop 450 gives dy = 60.
        int distanceHeight = Math.abs(parentMiddleY - focusedMiddleY);

        int dx = newLeft - distanceWidth;
        int dy = newTop - distanceHeight;

        //使与parent的距离大于mScrollThreshold，防止切换焦点时严重跳动
        if (child instanceof IHomeRecyclerContainer){
            int threshold = mScrollThreshold;
            int middle = Math.abs(dy);
            if(middle < threshold && newTop > dy){
                dy = 0;
            }
        }
        // With the default threshold of 100, dy = 60 from the example above becomes 0, because
        // newTop > dy whenever the target offset is positive.
        if(mScrollThreshold > Math.abs(dy) &&  newTop > dy){
            dy = 0;
        }


        arr[0] = dx;
        arr[1] = dy;
        return arr;
    }

    /**
     * Tests whether the focused child's decorated bounds, shifted by -dx and -dy, still overlap
     * the area inside the padding.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect rect, int dx, int dy) {
        View focusedChild = parent.getFocusedChild();
        if(focusedChild == null) {
            return false;
        } else {
            int parentLeft = this.getPaddingLeft();
            int parentTop = this.getPaddingTop();
            int parentRight = this.getWidth() - this.getPaddingRight();
            int parentBottom = this.getHeight() - this.getPaddingBottom();
            Rect focusedChildBounds = rect;
            // Writes the focused child's bounds into the caller's rect, so the rect passed to
            // requestChildRectangleOnScreen is overwritten here.
            this.getDecoratedBoundsWithMargins(focusedChild, rect);
            return focusedChildBounds.left - dx < parentRight && focusedChildBounds.right - dx > parentLeft && focusedChildBounds.top - dy < parentBottom && focusedChildBounds.bottom - dy > parentTop;
        }
    }

    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // While disabled, children keep their current positions because no layout pass runs.
        if(!disableLayout){
            super.onLayoutChildren(recycler, state);
        }
    }
}
