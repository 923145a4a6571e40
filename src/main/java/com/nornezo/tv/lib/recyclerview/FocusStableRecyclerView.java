/*
 * A vertical list for D-pad (TV-style) navigation that keeps focus steady while a held key drives
 * a fast scroll. dispatchKeyEvent records the last up/down key in focusDirection, and that
 * direction decides where focus lands when a fast scroll ends. The FastScrollListener callbacks
 * are startScroll, stopScroll and scrollToEnd. startScroll pauses image loading and keeps focus
 * off the items; stopScroll, or reaching the top inside canScrollVertically, gives focus back and
 * resumes loading 100 ms later. focusSearch remembers the last focused item, and
 * onRequestFocusInDescendants restores it when focus comes back from above or below; an EventBus
 * event clears that memory.
 */
package com.nornezo.tv.lib.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.events.IntValueHolder;

import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.util.ViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as its own fast-scroll listener in init, so the parent class's fast-scroll
 * events arrive in startScroll, stopScroll and scrollToEnd below.
 */
public class FocusStableRecyclerView extends FastScrollRecyclerView implements FastScrollRecyclerView.FastScrollListener {
    private static final String TAG = FocusStableRecyclerView.class.getSimpleName();

    /**
     * Set on every key-down: FOCUS_UP or FOCUS_DOWN for those D-pad keys and -1 for any other key;
     * a negative value makes focusViewAfterScroll do nothing.
     */
    public int focusDirection = View.FOCUS_DOWN;
    /**
     * True while no fast scroll is running; canScrollVertically can also set it, after which
     * stopScroll returns early.
     */
    private boolean isFastScrollEnded = true;

    private OnScrollExtendListener scrollExtendListener;
    private RecyclerView.SmoothScroller mSmoothScroller;
    /**
     * The dy of the latest smoothScrollBy call, read by awayFromTop and checkFakeScroll.
     */
    private int mLastScrollDy = 0; // 上次的滚动 Y
    /**
     * The view to give focus back to when focus re-enters this list vertically; set in
     * focusSearch, cleared by an EventBus event.
     */
    private View mViewSelected;

    /**
     * Set by checkFakeScroll when a scroll was asked for but the list stayed at the top; consumed
     * in smoothScrollBy.
     */
    private boolean mFakeScroll = false;

    /**
     * Picks pauseAllRequests (true, the default) or pauseRequests when a fast scroll starts.
     */
    private boolean clearAllCache = true;
    public FocusStableRecyclerView(Context context) {
        this(context, null);
    }

    public FocusStableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusStableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setFastScrollListener(this);
        // The speed is in milliseconds per pixel, so at 320 dpi a 1000 px jump takes about 1000 ×
        // 0.1 / 320 ≈ 0.3 ms, which is effectively instant. SNAP_TO_START lines the target item up
        // with the top of the list.
        mSmoothScroller =
                new LinearSmoothScroller(context) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 0.1f / displayMetrics.densityDpi;
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
    }

    public void setClearAllCache(boolean clearAll) {
        clearAllCache = clearAll;

    }

    public int getItemCount() {
        if (getAdapter() != null) {
            return getAdapter().getItemCount();
        }
        return 0;
    }

    /**
     * Only ACTION_DOWN updates focusDirection, so the key-up of a held key keeps the direction;
     * the event is always passed on to the parent class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    focusDirection = FOCUS_UP;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    focusDirection = FOCUS_DOWN;
                    break;
                }
                default:
                    focusDirection = -1;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Estimates pixels scrolled from the top from the first visible child alone, taking every item
     * to be as tall as that child.
     */
    public int getScrolledDistance() {
        int sum = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int position = getFirstVisiblePosition();
        View childView = layoutManager.findViewByPosition(position);
        if (childView == null) {
            return 0;
        }
        int itemTop = childView.getTop();
        if (position == 0 && itemTop == getPaddingTop()) {
            return 0;
        }
        int itemHeight = childView.getHeight();
        int decoratedBottom = layoutManager.getDecoratedBottom(childView);
        // Example: first visible position 3, item height 100, decorated bottom at 40 gives 4 × 100
        // − 40 = 360.
        sum = (position + 1) * itemHeight - decoratedBottom;
        return sum;
    }

    public boolean isReachTop() {
        // Allows 1 px of slack, and counts as the top only when the last key was up.
        return getScrolledDistance() <= 1 && focusDirection == FOCUS_UP;
    }

    /**
     * True only after a down key, when the list is off the top or the last smooth scroll moved
     * down.
     */
    public boolean awayFromTop() {
        if (focusDirection != View.FOCUS_DOWN) {
            return false;
        }
        return getScrolledDistance() > 0 || mLastScrollDy > 0;
    }

    /**
     * A downward scroll was asked for, yet the list still measures 0 from the top.
     */
    public void checkFakeScroll() {
        if (mLastScrollDy > 0 && getScrolledDistance() == 0) {
            mFakeScroll = true;
        }
    }

    /**
     * For position 0, a second pass runs 100 ms later. It smooth-scrolls to the start unless
     * isReachTop already holds.
     */
    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        if (position == 0 && getLayoutManager() != null) {
            postDelayed(
                    () -> {
                        if (!isReachTop()) {
                            mSmoothScroller.setTargetPosition(position);
                            getLayoutManager().startSmoothScroll(mSmoothScroller);
                        }
                    },
                    100);
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
        mLastScrollDy = dy;
        // Once a fake scroll is flagged, an up-key scroll with dy 0 reports the top to the
        // listener. The flag is cleared only when a listener exists.
        if (mFakeScroll && focusDirection == FOCUS_UP && mLastScrollDy == 0) {
            if (scrollExtendListener != null) {
                scrollExtendListener.onScrollToTop();
                mFakeScroll = false;
            }
        }
    }

    /**
     * Follows the chain of getFocusedChild down from view to the view that actually holds focus; a
     * group with no focused child yields null.
     */
    private View getFocusChildFromView(View view) {
        if (view == null || view.isFocused()) {
            return view;
        }
        View current;
        if (view instanceof ViewGroup) {
            current = ((ViewGroup) view).getFocusedChild();
        } else {
            current = view;
        }
        return getFocusChildFromView(current);
    }

    /**
     * getLocalVisibleRect is true when any part of the view is on screen.
     */
    private boolean isVisibleChild(View view) {
        if (view != null) {
            Rect rect = new Rect();
            return view.getLocalVisibleRect(rect);
        }
        return false;
    }

    /**
     * For FOCUS_DOWN searches the last visible item, otherwise the first. Returns null without an
     * adapter or layout manager, or when the last visible position lies past the adapter's last
     * index.
     */
    public View getFirstFocusableView(int direction) {
        if (getAdapter() == null || getLayoutManager() == null) {
            return null;
        }
        if (getLastVisiblePosition() > getAdapter().getItemCount() - 1) {
            return null;
        }

        int firstCompletelyVisible = getFirstVisiblePosition();
        if (direction == FOCUS_DOWN) { // 向下
            firstCompletelyVisible = getLastVisiblePosition();
        }
        View itemView = getLayoutManager().findViewByPosition(firstCompletelyVisible);

        View view = null;
        if (itemView instanceof ViewGroup) {
            view = findFirstFocusableView((ViewGroup) itemView);
        } else if (itemView != null && itemView.isFocusable()) {
            view = itemView;
        }
        return view;
    }

    /**
     * Depth-first, in child order, through VISIBLE views only. A focusable group is returned
     * before its children, and an INVISIBLE or GONE child is skipped together with its subtree.
     */
    public View findFirstFocusableView(ViewGroup viewGroup) {
        View result = null;
        if (viewGroup.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (viewGroup.isFocusable()) {
            return viewGroup;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                if (child.isFocusable()) {
                    return child;
                } else {
                    if (child instanceof ViewGroup) {
                        result = findFirstFocusableView((ViewGroup) child);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Moves focus one step in focusDirection after a scroll. If the focused descendant is still on
     * screen, FocusFinder looks for its neighbour inside this list; otherwise focus goes to the
     * first focusable view of the edge item.
     */
    private void focusViewAfterScroll() {
        if (focusDirection < 0) {
            return;
        }
        View focusView;
        if (isVisibleChild(getFocusChildFromView(getFocusedChild()))) {
            focusView =
                    FocusFinder.getInstance().findNextFocus(this, getFocusChildFromView(getFocusedChild()), focusDirection);
        } else {
            focusView = getFirstFocusableView(focusDirection);
        }
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    /**
     * Does not change the search result, only records it. If the target is inside this list it is
     * stored. If focus leaves the list, the view it leaves from is stored, so coming back lands on
     * it. For a target that ViewHelper.isInVerticalTab accepts, nothing is stored.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);

        if (ViewHelper.isInVerticalTab(view)) { // 是否在竖条
            mViewSelected = null;
        } else if (ViewHelper.isDescendantOf(this, view)) {
            mViewSelected = view;
        } else {
            mViewSelected = focused;
        }

        return view;
    }

    /**
     * Returns 0 when there are no children. Otherwise it asks a LinearLayoutManager, or falls back
     * to the adapter position of the first attached child.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return 0;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        }
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        return getChildAdapterPosition(getChildAt(count - 1));
    }

    /**
     * Kept as one instance so startScroll can cancel a pending resume with removeCallbacks before
     * pausing again.
     */
    private Runnable resumeReq = new Runnable() {
        @Override
        public void run() {
            GlideImageLoader.with(FocusStableRecyclerView.this).resumeRequests();
        }
    };

    @Override
    public void startScroll(int state) {
        isFastScrollEnded = false;
        // Drops a resume still pending from the previous scroll; without this it could restart
        // loading in the middle of the new fast scroll.
        getHandler().removeCallbacks(resumeReq);

        if (clearAllCache) {
            GlideImageLoader.with(FocusStableRecyclerView.this).pauseAllRequests();
        } else {
            GlideImageLoader.with(FocusStableRecyclerView.this).pauseRequests();
        }

        // The list takes focus ahead of its items, so items sliding past do not grab focus during
        // the scroll.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        if (scrollExtendListener != null) {
            scrollExtendListener.onFastScrollStart();
        }
    }

    @Override
    public void stopScroll(int state) {
        // Also reached after canScrollVertically has already handled arriving at the top, which
        // set isFastScrollEnded.
        if (isFastScrollEnded) {
            return;
        }

        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        focusViewAfterScroll();

        // The context is cast to Activity, and the image resume is skipped while that Activity is
        // finishing.
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            getHandler().postDelayed(resumeReq, 100);
        }

        isFastScrollEnded = true;
    }

    /** Whether a fast scroll (a held key) is running: from startScroll until it ends. */
    public boolean isFastScroll() {
        return !isFastScrollEnded;
    }

    @Override
    public void scrollToEnd() {
        focusViewAfterScroll();
    }

    /**
     * Only adjusts the answer when the parent class says the list cannot scroll and the layout
     * manager is a MiddleLayoutManager. It then reports scrolling as still possible in the current
     * key direction.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        boolean result = super.canScrollVertically(direction);
        if (!result && getLayoutManager() instanceof MiddleLayoutManager) {
            MiddleLayoutManager layoutManager = (MiddleLayoutManager) getLayoutManager();
            if (focusDirection == FOCUS_DOWN) {
                // 获取最后一个完全显示的ItemPosition
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // -1 means no item is completely visible, for example one tall item, so the last
                // partly visible item is used instead.
                if (lastVisibleItemPosition == -1) {
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                }
                View lastView = layoutManager.findViewByPosition(lastVisibleItemPosition);
                // Example: 20 items, last fully visible index 17 gives 17 < 19, so scrolling down
                // continues.
                if (lastVisibleItemPosition < getItemCount() - 1 || lastView != null && !isViewVisible(lastView)) {
                    result = true;
                }

            } else if (focusDirection == FOCUS_UP) {
                int firstCompletelyVisible = layoutManager.findFirstVisibleItemPosition();
                if (firstCompletelyVisible > 0 || getScrolledDistance() != 0) {
                    result = true;
                } else {
                    // At the top while a fast scroll runs: focus and image loading are restored
                    // here, and the scroll is marked ended so stopScroll skips repeating the work.
                    if (!isFastScrollEnded) {
                        onScrollToTop();
                        isFastScrollEnded = true;
                    }
                }
                Log.i(TAG, "res:" + result + " firstPos:" + firstCompletelyVisible + " scroll distance:" + getScrolledDistance());
            }
        }
        return result;
    }

    /**
     * A view counts as visible when getGlobalVisibleRect reports some part on screen, unless that
     * rect is larger than the measured size in both width and height.
     */
    private boolean isViewVisible(View v) {
        boolean result = false;
        if (v != null) {
            Rect rect = new Rect();
            result = v.getGlobalVisibleRect(rect); // view的显示矩形
            if (result && rect.width() > v.getMeasuredWidth() && rect.height() > v.getMeasuredHeight()) {
                result = false;
            }
        }
        return result;
    }

    protected void onScrollToTop() {
		/*在滑动到顶端时，回调给监听*/
        if (scrollExtendListener != null) {
            scrollExtendListener.onScrollToTop();
        }
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        focusViewAfterScroll();

        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            // Posted as a lambda rather than resumeReq, so the removeCallbacks in startScroll does
            // not cancel it.
            postDelayed(
                    () ->
                    {
                        GlideImageLoader.with(this).resumeRequests();
                    },
                    100);
        }
    }

    public void setOnScrollExtendListener(OnScrollExtendListener scrollExtendListener) {
        this.scrollExtendListener = scrollExtendListener;
    }

    /**
     * Restores mViewSelected only for vertical entry, and only if it is not GONE and is still
     * attached. NoSuchMethodError covers platforms without View.isAttachedToWindow, where the
     * default search is used.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        try {
            if (direction == View.FOCUS_DOWN || direction == FOCUS_UP) {
                if (mViewSelected != null
                        && mViewSelected.getVisibility() != View.GONE
                        && mViewSelected.isAttachedToWindow()) {
                    mViewSelected.requestFocus();
                    return true;
                }
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Delivered on the main thread; the values -1 and 0 clear the remembered view, so the next
     * entry uses the default focus search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValueHolder intValue) {
        if (intValue.value == -1 || intValue.value == 0) {
            mViewSelected = null;
        }
    }

    /**
     * Registration is paired with onDetachedFromWindow, so a view that is attached again is never
     * registered twice.
     */
    @Override
    protected void onAttachedToWindow() {
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    //添加到顶端的外部监听
    public interface OnScrollExtendListener {
        /**
         * Called from onScrollToTop, and from smoothScrollBy when a fake scroll at the top is
         * detected.
         */
        void onScrollToTop();

        /**
         * Called from startScroll after image loading is paused and item focus is blocked.
         */
        void onFastScrollStart();
    }
}
