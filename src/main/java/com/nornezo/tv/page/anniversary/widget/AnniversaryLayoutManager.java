/*
 * A LinearLayoutManager for focus scrolling on TV. When a child asks to be shown, it scrolls so
 * the child is centred horizontally and its top sits above the vertical middle by a third of the
 * measured height. Small moves are dropped below a threshold. For IHomeRecyclerContainer children
 * it measures from the view they report as visible, using window coordinates. Layout can be paused
 * with setDisableLayout, and one parent height of extra layout space keeps nearby off-screen items
 * laid out.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;

public class AnniversaryLayoutManager extends LinearLayoutManager {
    private final String TAG = "MiddleLayoutManager";
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
    /**
     * Pixels; a computed target move smaller than this, and above the raw offset, is turned into
     * no scroll.
     */
    private int mScrollThreshold = 100;
    private int mTopThreshold = 0;
    /**
     * When true, onLayoutChildren returns without laying out any children.
     */
    private boolean disableLayout = false;

    public AnniversaryLayoutManager(Context context) {
        super(context);
        init();
    }

    public AnniversaryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    public AnniversaryLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    }

    public void setDisableLayout(boolean disableLayout) {
        this.disableLayout = disableLayout;
    }

    public void setScrollThreshold(int threshold) {
        mScrollThreshold = threshold;
    }

    public void setTopThreshold(int top) {
        mTopThreshold = top;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        int[] scrollAmount = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        // Scrolls only for a non-zero move, and, when focusedChildVisible is set, only if the
        // focused child still overlaps the visible area afterwards. Returns whether it scrolled.
        if ((!focusedChildVisible || isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) && (dx != 0 || dy != 0)) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy, accelerateDecelerateInterpolator);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Goes down the getFocusedChild chain until it reaches the view that has focus itself.
     */
    private View getFocusChildFromView(View v) {
        if (v != null && !v.isFocused()) {
            return getFocusChildFromView(v instanceof ViewGroup ? ((ViewGroup) v).getFocusedChild() : v);
        } else {
            return v;
        }
    }

    /**
     * Assumes every row is as tall as the first visible one. Example: index 2, height 300,
     * decorated bottom 100 gives 3*300-100 = 800. Returns 0 at the very top.
     */
    public int getScrolledDistance() {
        int scrollDistance = 0;
        int firstChildIndex = findFirstVisibleItemPosition();
        View v = findViewByPosition(firstChildIndex);
        if (v != null && (firstChildIndex != 0 || v.getTop() != 0)) {
            int childHeight = v.getHeight();
            int bottom = getDecoratedBottom(v);
            scrollDistance = (firstChildIndex + 1) * childHeight - bottom;
        }
        return scrollDistance;
    }

    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {
        boolean isFocusContainer;
        int dy;
        int dx;
        int[] out = new int[2];
        int top;
        // A rect top from 0 to 30 counts as 0, so small offsets inside the child do not change the
        // scroll.
        if (rect.top <= 30 && rect.top >= 0) {
            top = 0;
        } else {
            top = rect.top;
        }

        int parentHeight = getHeight();
        int parentWidth = getWidth();
        dx = child.getLeft() + rect.left - child.getScrollX();
        dy = child.getTop() + top - child.getScrollY();
        View focusChild;
        View view = child;
        if (child instanceof IHomeRecyclerContainer) {
            IHomeRecyclerContainer container = (IHomeRecyclerContainer) child;
            focusChild = getFocusChildFromView(child);
            view = container.getScrollVisibleView(focusChild);
            if (view == null) {
                view = focusChild;
            }
            isFocusContainer = true;

            // containers measure the offset of the visible part in window coordinates
            if (view != null) {
                int[] focusLocation = new int[2];
                view.getLocationInWindow(focusLocation);
                int[] parentLocation = new int[2];
                parent.getLocationInWindow(parentLocation);
                // If the visible view is below the parent's top, the offset also subtracts the
                // parent's scroll. If it is above the window, it uses the raw difference.
                // Otherwise it uses the negative distance up to the parent's top.
                if (focusLocation[1] > parentLocation[1]) {
                    dy = focusLocation[1] - parentLocation[1] - parent.getScrollY();
                } else if (focusLocation[1] < 0) {
                    dy = focusLocation[1] - parentLocation[1];
                } else {
                    dy = -(parentLocation[1] - focusLocation[1]);
                }
            }
        } else {
            isFocusContainer = false;
        }

        int viewWidth = child.getWidth();
        // Example: width 1920 and child width 400 give 760. A child left of 1000 makes dx 240,
        // which puts the child in the centre.
        int halfParentWidth = parentWidth / 2 - viewWidth / 2;
        dx = dx - Math.abs(halfParentWidth);

        int viewHeight = child.getHeight();
        int curHeight = view != null ? view.getHeight() : viewHeight;
        // Example: height 1080 and curHeight 300 give 440. dy 500 makes targetDy 60, which is
        // below 100, so there is no scroll. dy 700 gives 260.
        int halfParentHeight = parentHeight / 2 - curHeight / 3;
        int targetDy = dy - Math.abs(halfParentHeight);
        if (isFocusContainer && Math.abs(targetDy) < mScrollThreshold && dy > targetDy) {
            targetDy = 0;
        }

        if (mScrollThreshold > Math.abs(targetDy) && dy > targetDy) {
            targetDy = 0;
        }

        out[0] = dx;
        out[1] = targetDy;
        return out;
    }

    /**
     * Moves the focused child's decorated bounds by dx and dy and tests them against the padded
     * area; parentRect is overwritten with those bounds.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect parentRect, int dx, int dy) {
        View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        } else {
            int left = this.getPaddingLeft();
            int focusedTop = this.getPaddingTop();
            int right = this.getWidth() - this.getPaddingRight();
            int focusedRight = this.getHeight() - this.getPaddingBottom();
            this.getDecoratedBoundsWithMargins(focusedChild, parentRect);
            int focusedLeft = parentRect.left - dx;
            int focusedTop1 = parentRect.top - dy;
            int focusedRight1 = parentRect.right - dx;
            int focusedBottom = parentRect.bottom - dy;
            return focusedLeft < right && focusedRight1 > left && focusedTop1 < focusedRight && focusedBottom > focusedTop;
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // One full parent height of extra space, so items just off screen are laid out before
        // focus moves to them.
        return getHeight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogManager.info(TAG, "onLayoutChildren...");
        if (!disableLayout) {
            super.onLayoutChildren(recycler, state);
        }
    }
}
