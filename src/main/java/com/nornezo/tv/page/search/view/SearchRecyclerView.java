/*
 * A focus-managing list for D-pad navigation that remembers which item last held focus, sends
 * focus back to it when the list is re-entered, and can stop focus leaving in chosen directions.
 * onChildAttachedToWindow makes this the focus listener of each focusable child, and onFocusChange
 * then records the selected view and positions and reports the selection. onGlobalFocusChanged
 * tracks whether focus is inside the list and, when it leaves, restores FOCUS_BEFORE_DESCENDANTS
 * so the next entry lands on the list itself. onFocusChanged and onRequestFocusInDescendants then
 * pass that focus on to the remembered child. dispatchKeyEvent and focusSearch apply the lock
 * bits, and resumeFocus posts a scroll followed by a delayed focus request.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.page.search.SearchFocusHelper;
import com.nornezo.tv.util.ViewHelper;

import java.util.ArrayList;

public class SearchRecyclerView extends BaseRecyclerView implements OnFocusChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * Bit flags OR-ed together for setLockDirection; for example LOCK_UP | LOCK_DOWN (12) locks
     * both vertical directions while left and right still move freely.
     */
    public final static int LOCK_LEFT = 0x00000001;
    public final static int LOCK_RIGHT = 0x00000002;
    public final static int LOCK_UP = 0x00000004;
    public final static int LOCK_DOWN = 0x00000008;

    /**
     * Child that last held focus; the target when focus re-enters the list.
     */
    private View mSelectedView = null;
    private int mLockDirection = 0;
    private OnItemListener mItemListener;
    private OnFocusResumeListener mFocusResumeListener;
    private OnViewFocusChangeListener mViewFocusListener;

    /**
     * When true, mSelectedView survives focus leaving the list, so re-entry returns to the same
     * item.
     */
    private boolean mKeepFocus = false;
    /**
     * True while the last global focus change put focus inside this list, so the leave handling
     * runs once per exit.
     */
    private boolean mGainFocus = false;
    /**
     * Adapter positions of the current and previous focused item; -1 means none.
     */
    private int mSelectedPosition = -1;
    private int mPreSelectedPosition = -1;

    private String logTag = "SearchRecyclerView";

    public SearchRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SearchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusEnable(true);
        // The list takes focus before its children, so entering focus reaches onFocusChanged,
        // which forwards it to the remembered item.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener from being registered twice, since initView has
        // already added it.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Estimates the pixels scrolled by assuming every item has the height of the first visible
     * one. For example, with the first visible position 2, a height of 100 and a decorated bottom
     * of 50, it returns 3 * 100 - 50 = 250. It returns 0 with no layout manager, when no view is
     * found, or when item 0 sits exactly at the top padding.
     */
    public int getScrolledDistance() {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return 0;
        }
        int first = getFirstVisiblePosition();
        View top = lm.findViewByPosition(first);
        if (top == null) {
            return 0;
        }
        int topTop = top.getTop();
        if (first == 0 && topTop == getPaddingTop()) {
            return 0;
        } else {
            int height = top.getHeight();
            int topBottom = lm.getDecoratedBottom(top);
            return (first + 1) * height - topBottom;
        }
    }

    public int getFirstVisiblePosition() {
        // An empty list reports 0, the same as position 0, so callers cannot tell the two apart.
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }

        int position = 0;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            // For other layout managers, the adapter position of the first attached child is used
            // as the first visible one.
            position = getChildAdapterPosition(getChildAt(0));
        }

        return position;
    }

    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }

        int position = 0;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else {
            // For other layout managers, the adapter position of the last attached child is used.
            position = getChildAdapterPosition(getChildAt(childCount - 1));
        }

        return position;
    }

    /**
     * Besides keeping mSelectedView on exit, true makes the list take focus first and hand it on,
     * while false lets children take focus directly.
     */
    public void setKeepFocus(boolean keepFocus) {
        mKeepFocus = keepFocus;
        if (keepFocus) {
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        } else {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
    }

    public int getPreSelectedPosition() {
        return mPreSelectedPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Focus lands on the list, and onFocusChanged then moves it to the remembered or first
     * focusable child.
     */
    public void holdFocus() {
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        requestFocus();
    }

    /******************resuming focus*******************/
    public void resumeFocus(final int position) {
        // Two posted steps: after 10 ms it scrolls the item into view, and delayToFocus waits
        // another 100 ms so the item has been laid out before it is looked up.
        postDelayed(() -> {
            smoothScrollToVisible(position);
            delayToFocus(position);
        }, 10);
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    /**
     * Only linear layout managers scroll; with any other layout manager nothing happens.
     */
    private void smoothScrollToVisible(int index) {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int firstIndex = llm.findFirstCompletelyVisibleItemPosition();
            int lastIndex = llm.findLastCompletelyVisibleItemPosition();

            //未滚动到可滚动区域时，需要滚动到可见区域
            if (index >= firstIndex && index <= lastIndex) {
                return;
            }

            smoothScrollToPosition(index);
        }
    }

    /**
     * findViewByPosition gives null if the item is not laid out; onRequestFocusInDescendants then
     * falls back to the first focusable child.
     */
    private void delayToFocus(int index) {
        postDelayed(() -> {
            // FOCUS_AFTER_DESCENDANTS makes requestFocus try the children first, through
            // onRequestFocusInDescendants, using the mSelectedView set on the next line.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            mSelectedView = getLayoutManager().findViewByPosition(index);
            requestFocus();
            if (mFocusResumeListener != null) {
                mFocusResumeListener.afterFocusResume();
            }
        }, 100);
    }

    private void setFocusEnable(boolean enable) {
        setFocusable(enable);
        setFocusableInTouchMode(enable);
    }
    /****************focus*******************/

    public View getSelectedView() {
        return mSelectedView;
    }

    public void reset() {
        mSelectedView = null;
        mPreSelectedPosition = -1;
        mSelectedPosition = -1;
    }

    public void setLockDirection(int direction) {
        mLockDirection = direction;
    }

    /**
     * Keys other than the four D-pad arrows give 0, which dispatchKeyEvent treats as not locked.
     */
    private int getFocusDirection(KeyEvent event) {
        int direction = 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
        }
        return direction;
    }

    /**
     * Returns the first attached child, in layout order, that is focusable, or null if there are
     * none.
     */
    private View findFirstFocusableView() {
        LayoutManager lm = getLayoutManager();
        View view;
        if (lm != null) {
            for (int i = 0; i < lm.getChildCount(); i++) {
                view = lm.getChildAt(i);
                if (view != null) {
                    if (view.isFocusable()) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null view is not visible. A view is also treated as not visible when its on-screen rect is
     * larger than its measured size in both width and height.
     */
    private boolean isViewVisible(View view) {
        boolean visible = false;
        if (view != null) {
            Rect rect = new Rect();
            visible = view.getGlobalVisibleRect(rect);
            if (visible && rect.width() > view.getMeasuredWidth() && rect.height() > view.getMeasuredHeight()) {
                visible = false;
            }
        }
        return visible;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int direction = getFocusDirection(event);
        int lockDirection = getLockDirection(direction);
        // The direction > 0 test is needed because a non-arrow key gives lockDirection 0, and
        // (mLockDirection & 0) == 0 would otherwise pass. With mLockDirection = LOCK_DOWN (8),
        // DPAD_DOWN gives 8 & 8 == 8, so the checks below run.
        if (direction > 0 && mLockDirection > 0 && (mLockDirection & lockDirection) == lockDirection) {
            // On a locked direction the key is consumed, so focus does not move, when nothing
            // inside is focused, when the next focus lies outside the list, or when it is off
            // screen.
            View focusedChild = getFocusedChild();
            if (focusedChild == null) {
                return true;
            }
            View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, direction);
            if (!ViewHelper.isDescendantOf(this, nextFocus)) {
                return true;
            }
            if (!isViewVisible(nextFocus)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The candidate from the normal search is then adjusted: it is refused when a locked
        // direction would leave the list, it gets special handling for UP, LEFT and RIGHT, and
        // otherwise it is passed through.
        View nextFocus = super.focusSearch(focused, direction);
        int lockDirection = getLockDirection(direction);
        if (mLockDirection > 0 && (mLockDirection & lockDirection) == lockDirection && !ViewHelper.isDescendantOf(this, nextFocus)) {
            Log.i(logTag, "focusSearch...return focused");
            return focused;
        }
        // UP with no candidate: once the list is at the top (0 scrolled), the parent is asked so
        // focus can leave upward; otherwise focus stays put.
        if (direction == View.FOCUS_UP && focused == nextFocus) {
            int scrolled = getScrolledDistance();
            if (scrolled == 0) {
                nextFocus = getParent().focusSearch(focused, direction);
            }
        } else if (direction == View.FOCUS_LEFT && nextFocus == this) {
            if (ViewHelper.isDescendantOf(this, focused)) {
                nextFocus = getParent().focusSearch(focused, direction);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            // RIGHT between two items of this list keeps focus where it is unless
            // SearchFocusHelper.isViewBeyond accepts the move.
            if (focused != nextFocus && ViewHelper.isDescendantOf(this, focused) && ViewHelper.isDescendantOf(this, nextFocus) && !SearchFocusHelper.isViewBeyond(focused, nextFocus, direction, false)) {
                return focused;
            }
        }
        return nextFocus;
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Only children focusable at attach time get this listener; a child made focusable later
        // is not tracked.
        if (child.isFocusable()) {
            child.setOnFocusChangeListener(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Once the list itself has focus, children are allowed to take it, and focus is passed
            // to the remembered child, or the first focusable one if none is remembered.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            if (mSelectedView == null && getLayoutManager() != null) {
                mSelectedView = findFirstFocusableView();
            }
            if (mSelectedView != null) {
                mSelectedView.requestFocus(direction);
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if ((getLockDirection(direction) & direction) == direction) {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        // Focus entering the list goes to the remembered child, or the first focusable one. The
        // list's own focus listener is told it has focus before the child is asked.
        View targetView = mSelectedView;
        if (targetView == null) {
            targetView = findFirstFocusableView();
        }
        if (targetView != null) {
            if (getOnFocusChangeListener() != null) {
                getOnFocusChangeListener().onFocusChange(this, true);
            }
            return targetView.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is outside, the list offers only itself as a candidate, so focus entering
        // goes through the list's redirect; once inside, the children are offered so moves between
        // items work.
        if (!hasFocus() && isFocusable()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * Called for each tracked child. Focus changes reported for the list itself are ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == null || view == this) {
            return;
        }

        if (hasFocus) {
            if (view != mSelectedView) {
                if (mSelectedView != null) {
                    mSelectedView.setSelected(false);
                    if (mSelectedView instanceof SuggestItemView) {
                        ((SuggestItemView) mSelectedView).onFocusChange(false, false);
                    }
                }
                mSelectedView = view;
            }
            // The selected flag is cleared only when another item gains focus, so the remembered
            // item stays marked after focus leaves the list.
            mSelectedView.setSelected(true);
            if (view instanceof SuggestItemView) {
                ((SuggestItemView) view).onFocusChange(true, true);
            }
            int pos = getChildAdapterPosition(view);
            // For example, moving from position 3 to 5 leaves pre = 3 and selected = 5. A child
            // without an adapter position gives -1 and is not reported to mItemListener.
            mPreSelectedPosition = mSelectedPosition;
            mSelectedPosition = pos;
            if (mItemListener != null && pos >= 0) {
                mItemListener.onItemSelected(this, view, pos);
            }
        } else {
            // On focus loss, only a SuggestItemView is informed, along with whether it is still
            // the remembered item; the selected flag is left as it is.
            if (view instanceof SuggestItemView) {
                ((SuggestItemView) view).onFocusChange(hasFocus, view == mSelectedView);
            }
        }
    }

    /**
     * Runs for every focus change in the window, inside this list or not.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (ViewHelper.isDescendantOf(this, newFocus)) {
            if (!mGainFocus) {
                mGainFocus = true;
            }
            // While focus is inside, the listener gets true on every move, including moves between
            // items.
            if (mViewFocusListener != null) {
                mViewFocusListener.onFocusChanged(true);
            }
        } else {
            // The exit handling runs only on the change that takes focus out of the list: the next
            // entry is made to land on the list first, the remembered item is dropped unless
            // mKeepFocus is set, and false is reported once.
            if (mGainFocus) {
                mGainFocus = false;
                setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
                if (!mKeepFocus) {
                    mSelectedView = null;
                }
                if (mViewFocusListener != null) {
                    mViewFocusListener.onFocusChanged(false);
                }
            }
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    public void setOnFocusResumeListener(OnFocusResumeListener listener) {
        mFocusResumeListener = listener;
    }

    public void setOnViewFocusChangeListener(OnViewFocusChangeListener listener) {
        mViewFocusListener = listener;
    }

    /**
     * Maps View.FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT and FOCUS_RIGHT to the LOCK_ bits; any other
     * direction maps to 0.
     */
    private int getLockDirection(int direction) {
        int lockDirection = 0;
        switch (direction) {
            case View.FOCUS_UP:
                lockDirection = LOCK_UP;
                break;
            case View.FOCUS_DOWN:
                lockDirection = LOCK_DOWN;
                break;
            case View.FOCUS_LEFT:
                lockDirection = LOCK_LEFT;
                break;
            case View.FOCUS_RIGHT:
                lockDirection = LOCK_RIGHT;
                break;
        }
        return lockDirection;
    }

    public interface OnViewFocusChangeListener {
        void onFocusChanged(boolean focused);
    }

    /**
     * Receives the adapter position of the newly focused item, always 0 or more.
     */
    public interface OnItemListener {
        void onItemSelected(SearchRecyclerView parent, View itemView, int position);
    }

    /**
     * Called after the focus request that resumeFocus posts.
     */
    public interface OnFocusResumeListener {
        void afterFocusResume();
    }
}
