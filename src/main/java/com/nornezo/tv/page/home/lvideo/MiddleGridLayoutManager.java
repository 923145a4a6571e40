/*
 * Steers focus-driven scrolling in a grid list so that the focused item lands near the vertical
 * middle rather than just inside the edge. When a child asks to be shown,
 * requestChildRectangleOnScreen gets offsets from getChildRectangleOnScreenScrollAmount. It can
 * then refuse them through isFocusedChildVisibleAfterScrolling, and otherwise it jumps or animates
 * the list. Children implementing IHomeRecyclerContainer are measured by their innermost focused
 * view rather than their own bounds. Vertical offsets below mScrollThreshold are dropped, and
 * setDisableLayout can freeze layout passes.
 */
package com.nornezo.tv.page.home.lvideo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;

/*******************************************************************************
 * Description: 居中布局管理器
 *******************************************************************************/

public class MiddleGridLayoutManager extends GridLayoutManager {

    private final String TAG = "MiddleLayoutManager";
    /**
     * Created once in init by every constructor and shared by all animated scrolls.
     */
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;


    // 默认大于此高度才滚动
    private int mScrollThreshold = 100;

    // 默认大于此高度才置顶
    private int mTopThreshold = 0;

    /**
     * 是否禁止布局
     * true disable  false enable
     */
    private boolean disableLayout = false;

    public MiddleGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        init();
    }

    public MiddleGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        init();
    }

    public MiddleGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * true disable  false enable
     */
    public void setDisableLayout(boolean disableLayout) {
        this.disableLayout = disableLayout;
    }

    public void setScrollThreshold(int scrollThreshold) {
        this.mScrollThreshold = scrollThreshold;
    }

    public void setTopThreshold(int topThreshold) {
        this.mTopThreshold = topThreshold;
    }

    /**
     * 重写获取焦点时滚动行为
     *
     * @param parent                该组件父类
     * @param child                 子组件
     * @param rect                  获取焦点View相对于父组件矩形范围
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Offsets are worked out before any visibility check. Index 0 is the horizontal offset and
        // index 1 is the vertical one.
        int[] result = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
        int dx = result[0];
        int dy = result[1];
        // When the caller requires the focused child to stay visible, an offset that would move it
        // outside the padded area is refused and nothing scrolls.
        if (focusedChildVisible && !isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) {
            return false;
        }

        if (dx != 0 || dy != 0) {
            // An immediate request scrolls in one step. Otherwise a 280 ms eased animation is run
            // with the shared interpolator.
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy, accelerateDecelerateInterpolator, 280);
            }

            // Returning true reports that a scroll was started. Zero offsets on both axes fall
            // through and return false.
            return true;
        }
        return false;
    }

    /**
     * 通过递归获取最终的某一个有焦点的view
     */
    private View getFocusChildFromView(View child) {
        // Walks down the focused-child chain until it reaches a view that is itself focused. A
        // ViewGroup with no focused child yields null, which ends the walk.
        if (child != null && !child.isFocused()) {
            return getFocusChildFromView((child instanceof ViewGroup) ? ((ViewGroup) child).getFocusedChild() : child);
        }
        return child;
    }

    /**
     * 获取已经滚动位置
     */
    public int getScrolledDistance() {
        // Estimates the scrolled distance by assuming every earlier item has the first visible
        // one's height: height × (position + 1) minus its decorated bottom. For position 2, height
        // 200 and bottom 150 the result is 600 − 150 = 450. Returns 0 when no view is found or the
        // list is at its very top.
        int firstVisiableItemPos = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(firstVisiableItemPos);
        if (firstView != null && !(firstVisiableItemPos == 0 && firstView.getTop() == 0)) {
            int firstViewHeight = firstView.getHeight();
            int top = getDecoratedBottom(firstView);
            return firstViewHeight * (firstVisiableItemPos + 1) - top;
        }

        return 0;
    }

    /**
     * 计算偏移量
     */
    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int[] ints = new int[2];


        // A focus rectangle starting between 0 and 30 px below the child's top is treated as
        // starting at the top. For example, 20 becomes 0, while 40 and negative values are kept.
        int mTop = rect.top <= 30 && rect.top >= 0 ? 0 : rect.top;

        int parentUsableHeight = getHeight();
        int parentUsableWidth = getWidth();
        // Positions are in the list's coordinates, shifted by the rectangle and by the child's own
        // scroll.
        int childLeft = child.getLeft() + rect.left - child.getScrollX();
        int childTop = child.getTop() + mTop - child.getScrollY();


        /**
         * 如果是嵌套一层的布局，使用view自己decoder view获取焦点的坐标、解决组件内容过长，焦点滚动异常
         * 适用于一个item里嵌套recyclerview
         */
        boolean isRecyclerView = child instanceof IHomeRecyclerContainer;

        View targetRect = child;
        if (isRecyclerView) {
            IHomeRecyclerContainer recyclerview = (IHomeRecyclerContainer) child;
            // The scroll target is whatever the container reports for its deepest focused view. If
            // the container returns null, that focused view itself is used.
            View result = getFocusChildFromView(child);
            //滚动使用的view和方正获取焦点的view不同
            targetRect = recyclerview.getScrollVisibleView(result);
            if (targetRect == null) {
                targetRect = result;
            }
            if (targetRect != null) {
                //获取获取焦点view在屏幕显示的坐标
                int[] childCoord = new int[2];
                // For nested containers the top is recomputed from window coordinates, so the
                // position inside the inner list counts. The list's own scrollY is subtracted only
                // when the target lies below the list's top.
                targetRect.getLocationInWindow(childCoord);
                int[] parentCoord = new int[2];
                parent.getLocationInWindow(parentCoord);
                if (childCoord[1] > parentCoord[1]) {
                    childTop = childCoord[1] - parentCoord[1] - parent.getScrollY();
                } else if (childCoord[1] < 0) {
                    childTop = childCoord[1] - parentCoord[1];
                } else {
                    childTop = -(parentCoord[1] - childCoord[1]);
                }
            }

        }

        int childWidth = child.getWidth();
        // The horizontal offset is the child's left edge minus the gap between half the list width
        // and half the child width.
        childLeft = childLeft - Math.abs((parentUsableWidth / 2) - (childWidth / 2));
        int childHeight = child.getHeight();
        /**
         * 父类长度的一半-focusView的一半
         */
        int targetHeight = targetRect != null ? targetRect.getHeight() : childHeight;
        // Aims the target's centre at the list's centre. For a 1080 px list, a 300 px target and
        // childTop 700, the gap is |540 − 150| = 390, so dy = 310. The target's height is used, so
        // nested rows centre the focused inner view rather than the whole row.
        int dy = childTop - Math.abs((parentUsableHeight / 2) - (targetHeight / 2));

        /**
         * 1.获取焦点项小于阈值不滚动,阈值内不滚动
         * 2.向上移动时阈值内的也滚动
         */
        if (isRecyclerView && (Math.abs(dy) < mScrollThreshold) && childTop > dy) {

            dy = 0;
        }


        // The same cutoff applies to every child, nested or not.
        if (mScrollThreshold > Math.abs(dy) && childTop > dy) {

            dy = 0;
        }


        ints[0] = childLeft;
        ints[1] = dy;
        return ints;

    }

    /**
     * Shifts the parent's focused child by the proposed offsets and tests whether it still
     * overlaps the area inside the padding. With no focused child it reports not visible, which
     * blocks the scroll.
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
        // Overwrites the caller's rect with the focused child's bounds, including decorations and
        // margins. The offsets were already computed, so they are not affected.
        getDecoratedBoundsWithMargins(focusedChild, rect);

        final int childLeft = rect.left - dx;
        final int childRight = rect.right - dx;
        final int childTop = rect.top - dy;
        final int childBottom = rect.bottom - dy;

        final boolean afterScrollVisible = childLeft < right &&
                childRight > left &&
                childTop < bottom &&
                childBottom > top;
        return afterScrollVisible;
    }

    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        // Leaves the default focus search unchanged.
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * 屏蔽调用，防止嵌套item闪屏
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        /**
         * disabled layoutchild
         */
        if (!disableLayout) {
            // When layout is disabled, no layout pass runs and children keep their current
            // positions.
            super.onLayoutChildren(recycler, state);
        }

    }
}
