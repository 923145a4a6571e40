/*
 * A RecyclerView for D-pad focus that remembers the item that last held focus, sends focus back to
 * it when focus re-enters, scrolls the focused item toward the middle, and lets callers decide
 * whether focus may leave at each edge. requestChildFocus records the focused view and its adapter
 * position, addFocusables reads them when focus comes from outside, and focusSearch decides what
 * happens at the edges and reports exits to a FocusLostListener. When the adapter is the address
 * selector's CitySelectAdapter, each newly recorded position is pushed into it. An
 * OnKeyInterceptListener can consume key events before normal dispatch.
 */
package com.nornezo.tv.page.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CustomRecyclerView extends RecyclerView {
    private static final String TAG = CustomRecyclerView.class.getSimpleName();

    /**
     * Gets every key event first; a true return consumes it.
     */
    private OnKeyInterceptListener onKeyInterceptListener;//按键事件拦截

    private FocusGainListener mFocusGainListener;
    private FocusLostListener mFocusLostListener;

    /**
     * While true, requestChildRectangleOnScreen recomputes mSelectedItemOffsetStart on every call;
     * while false, the last computed value, 0 at first, stays in use.
     */
    private boolean mSelectedItemCentered = true;//是否在屏幕内居中
    /**
     * The distance from the list's left or top edge at which the focused child's leading edge is
     * placed when scrolling.
     */
    private int mSelectedItemOffsetStart = 0;//举例完全居中，需要补位的位置
    private int mSelectedItemOffsetEnd = 0;//no used

    private boolean mCanFocusOutVertical = false;    //是否可以竖直移动推出选择区
    private boolean mCanFocusOutHorizontal = true;    //是否可以水平移动推出选择区

    /**
     * Written in requestChildFocus; a null mLastFocusView means nothing has been focused yet, and
     * lookups then go by position only.
     */
    private int mLastFocusPosition = 0;    //焦点item
    private View mLastFocusView = null;

    /**
     * Used here only as a prefix in log lines; it stays -1 unless a caller sets it.
     */
    public int index = -1;

    @SuppressWarnings("unused")
    public CustomRecyclerView(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("unused")
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setItemAnimator(null);
        // The list takes focus itself only when no child can, so setFocusable(true) below does not
        // pull focus away from items.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);    //设置子View绘制重新排序
        setFocusable(true);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is inside, normal search runs among the children. From outside, only the
        // remembered item is offered, or position 0 before any item has been focused, so entering
        // lands there. If that item has no laid-out view, normal search runs.
        if (hasFocus()) {
            Log.d(TAG, index + " addFocusables super");
            super.addFocusables(views, direction, focusableMode);
        } else {
            View target;
            if (mLastFocusView == null) {
                // getLayoutManager() is dereferenced without a check, so a layout manager must be
                // set before a focus search reaches this list.
                target = getLayoutManager().findViewByPosition(0);
            } else {
                Log.d(TAG, index + " addFocusables add");
                target = getLayoutManager().findViewByPosition(mLastFocusPosition);
            }
            if (target != null) {
                views.add(target);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        }
    }

    /**
     * A null preFocus means no item lies further in that direction inside this list, that is, an
     * edge. At a left or right edge, focus leaves to nextFocus and onFocusLost fires when
     * mCanFocusOutHorizontal is true; otherwise null is returned and focus stays put. A top or
     * bottom edge counts only when the list also cannot scroll that way, so while it can still
     * scroll, the normal result lets the layout bring more items in.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        Log.d(TAG, index + " focusSearch");
        View nextFocus = null;

        try {
            nextFocus = super.focusSearch(focused, direction);
        } catch (Exception e) {
            e.printStackTrace();
            // If the superclass search throws, the current view becomes the candidate, so focus
            // stays where it is.
            nextFocus = focused;
        }

        // Searching with this list as root only considers its own descendants, unlike
        // super.focusSearch, which can return views outside the list.
        View preFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);

        switch (direction) {
            case View.FOCUS_RIGHT: //右
                if (preFocus == null) {
                    setAdapterLastPosition(false);
                    if (mCanFocusOutHorizontal) {    //推出选择区
                        if (mFocusLostListener != null) {
                            mFocusLostListener.onFocusLost(focused, direction);
                        }
                        return nextFocus;
                    }
                    return null;
                }
                break;
            case View.FOCUS_LEFT: //左
                if (preFocus == null) {
                    setAdapterLastPosition(false);
                    if (mCanFocusOutHorizontal) {    //推出选择区
                        if (mFocusLostListener != null) {
                            mFocusLostListener.onFocusLost(focused, direction);
                        }
                        return nextFocus;
                    }
                    return null;
                }
                break;
            case View.FOCUS_UP: //上
                // Example: in a vertical list already at the top, pressing up with
                // mCanFocusOutVertical false returns null, and focus remains on the top item.
                if (preFocus == null && !canScrollVertically(-1)) {
                    if (mCanFocusOutVertical) {
                        return nextFocus;
                    } else {
                        return null;
                    }
                }
                break;
            case View.FOCUS_DOWN: //下
                if (preFocus == null && !canScrollVertically(1)) {
                    if (mCanFocusOutVertical) {
                        return nextFocus;
                    } else {
                        return null;
                    }
                }
                break;
        }
        return nextFocus;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (child != null) {
            if (!hasFocus() && mFocusGainListener != null) {
                mFocusGainListener.onFocusGain(child, focused);
            }

            super.requestChildFocus(child, focused);
            mLastFocusView = focused;
            mLastFocusPosition = getChildViewHolder(child).getAdapterPosition();

            Log.d("CustomRecyclerView", index + " mLastFocusPosition = " + mLastFocusPosition);
            setAdapterLastPosition(true);
        }
    }

    public int getmLastFocusPosition() {
        return mLastFocusPosition;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        Log.d(TAG, "child left = " + child.getLeft() + " right = " + child.getRight() + " top = " + child.getTop() + " bottom = " + child.getBottom()
                + " mSelectedItemOffsetStart -> " + mSelectedItemOffsetStart);
        int parentLeft = getPaddingLeft();
        int parentRight = getWidth() - getPaddingRight();
        int parentTop = getPaddingTop();
        int parentBottom = getHeight() - getPaddingBottom();
        Log.d(TAG, "parent -> " + parentLeft + " " + parentTop + " " + parentRight + " " + parentBottom);

        //居中
        if (mSelectedItemCentered) {
            if (!isVertical()) {
                mSelectedItemOffsetStart = (getFreeWidth() - child.getWidth());
            } else {
                mSelectedItemOffsetStart = (getFreeHeight() - findContainingItemView(child).getHeight());
            }
            // A child larger than the free space gives a negative offset, for example (1000 -
            // 1200) >> 1 = -100, so the child starts before the edge.
            mSelectedItemOffsetStart >>= 1;
            mSelectedItemOffsetEnd = mSelectedItemOffsetStart;
        }

        int offsetX = 0;
        int offsetY = 0;

        if (getLayoutManager().canScrollHorizontally()) {
            offsetX = (child.getLeft() - mSelectedItemOffsetStart);
        }
        if (getLayoutManager().canScrollVertically()) {
            offsetY = (child.getTop() - mSelectedItemOffsetStart);
        }

        //如果需要移动则让RecyclerView移动
        if (offsetX != 0 || offsetY != 0) {
            Log.d(TAG, "offsetX = " + offsetX + " offsetY = " + offsetY);
            smoothScrollBy(offsetX, offsetY);
            postInvalidate();
            return true;
        }
        return false;
    }


    //是否是竖直方向滚动
    private boolean isVertical() {
        LayoutManager manager = getLayoutManager();
        return manager == null ? false : ((LinearLayoutManager) getLayoutManager()).getOrientation() == 1;
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    //获得焦点时把焦点位置记入城市选择适配器
    private void setAdapterLastPosition(boolean isControl) {
        if (getAdapter() instanceof AddressSelectConstraintLayout.CitySelectAdapter) {
            if (isControl) {
                Log.d(TAG, index + " setAdapterPosition -1");
                ((AddressSelectConstraintLayout.CitySelectAdapter) getAdapter()).setCurrentSelectedPosition(mLastFocusPosition);
            }else
                Log.d(TAG, index + " setAdapterPosition " + mLastFocusPosition);
        }
    }

    //清除focusView Memory
    private void clearFocusMemory() {
        if (getAdapter() instanceof AddressSelectConstraintLayout.CitySelectAdapter) {
            mLastFocusView = null;
            mLastFocusPosition = 0;
        }
    }

    public boolean isCanFocusOutVertical() {
        return mCanFocusOutVertical;
    }

    //是否可以竖直滑出选择区
    public void setCanFocusOutVertical(boolean isCanFocusOutVertical) {
        mCanFocusOutVertical = isCanFocusOutVertical;
    }

    public boolean isCanFocusOutHorizontal() {
        return mCanFocusOutHorizontal;
    }

    //是否可以水平滑出选择区，默认为true
    public void setCanFocusOutHorizontal(boolean isCanFocusOutHorizontal) {
        mCanFocusOutHorizontal = isCanFocusOutHorizontal;
    }

    public void setFocusLostListener(FocusLostListener listener) {
        mFocusLostListener = listener;
    }

    public void setGainFocusListener(FocusGainListener listener) {
        mFocusGainListener = listener;
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener onKeyInterceptListener) {
        this.onKeyInterceptListener = onKeyInterceptListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onKeyInterceptListener != null && onKeyInterceptListener.OnKeyInterceptListener(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnKeyInterceptListener {
        /**
         * Return true to consume the event and stop its dispatch.
         */
        boolean OnKeyInterceptListener(KeyEvent event);
    }

    public interface FocusLostListener {
        /**
         * lostView is the view that had focus when the edge was reached, and direction is a
         * View.FOCUS_* constant.
         */
        void onFocusLost(View lostView, int direction);
    }

    public interface FocusGainListener {
        /**
         * gainView receives the list's direct child and preView the view actually getting focus,
         * which may be that child or a descendant of it.
         */
        void onFocusGain(View gainView, View preView);
    }
}
