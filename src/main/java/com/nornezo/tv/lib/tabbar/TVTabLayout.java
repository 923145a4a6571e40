/*
 * Horizontal RecyclerView tab bar for TV remotes that tracks one selected tab view and keeps it in
 * step with an optional ViewPager. Focus enters the container first, and onFocusChanged forwards
 * it to the selected tab. Each focusable child gets onFocusChange as it attaches; that listener
 * updates selectedView, notifies the OnTabSelectedListener, moves the pager and posts a debounced
 * EventBus event. Page changes from the pager come back through PageChangeListener, and a
 * selection whose view is not yet attached is finished in onChildAttachedToWindow through
 * pendingPosition.
 */
package com.nornezo.tv.lib.tabbar;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.page.home.HomeTabAdapter;
import com.nornezo.tv.page.home.view.MainTabItem;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.ToastManager;
import com.nornezo.tv.util.ViewHelper;

import org.greenrobot.eventbus.EventBus;

import app.events.CountHolder;
import sta.util.PreferenceHelper;

/**
 * tabbar布局, 使用recyclerview 实现
 * 一个tabbar(栏)布局只包含View的操作，不包含见业务的数据
 */

public class TVTabLayout extends BaseRecyclerView implements View.OnFocusChangeListener{
    /**
     * Holds the tab's view rather than its position; getCurrentSelected derives the position from
     * it on each call.
     */
    private View selectedView; //当前选中的
    /**
     * Starts at the int default 0, so the child at position 0 becomes selected when it first
     * attaches; -1 means nothing is pending.
     */
    private int pendingPosition; //当前等待设置选中的位置，需要等待View初次绘制完成设置
    private PageChangeListener pageChangeListener;
    private ViewPager viewPager; //与viewpager关联

    public TVTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }

    public TVTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabs();
    }

    private void initTabs() {
        // The container takes focus before its children, so focus entering the bar goes through
        // onFocusChanged, which then hands it to the selected tab.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setHasFixedSize(true);
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setItemAnimator(null);
        MiddleLayoutManager layoutManager = new MiddleLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
    }


    //tabs 横向智能选择
    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            RecyclerView.Adapter adapter = getAdapter();
            // Only when the default search would leave the bar (result is not inside this view)
            // does it step one position from the selected tab; at either end it returns the
            // focused view so focus stays put. Example: with five tabs and tab 4 selected,
            // FOCUS_RIGHT returns focused; with tab 2 selected, FOCUS_LEFT returns the layout
            // manager's view for position 1.
            if (layoutManager != null && adapter != null && !ViewHelper.isDescendantOf(this, result)) {
                int curr = getCurrentSelected(); //当前选中的position
                if (direction == View.FOCUS_LEFT) {
                    if (curr == 0) return focused;
                    else return layoutManager.findViewByPosition(curr - 1);
                } else {
                    if (curr == adapter.getItemCount() - 1) return focused;
                    else return layoutManager.findViewByPosition(curr + 1);
                }
            }
        }
        return result;
    }


    /**
     * 返回当前选中的position
     */

    public int getCurrentSelected() {
        // Gives -1 before any tab has been selected; otherwise it gives the adapter position that
        // getChildAdapterPosition reports for the selected view.
        if (selectedView == null) return -1;
        return getChildAdapterPosition(selectedView);
    }

    /**
     * 当前选中的View
     */

    public View getSelectedView() {
        return selectedView;
    }

    /**
     * Register/unregister a {@link ViewPager.OnPageChangeListener} with this layout.
     *
     * @param viewPager The ViewPager instance.
     */

    public void setupWithViewPager(@Nullable ViewPager viewPager) {

        // Detaching from the previous pager first means only one pager drives this bar; the same
        // listener instance is then reused for the new pager.
        if (this.viewPager != null && pageChangeListener != null) {
            // If we've already been setup with a ViewPager, remove us from it
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        if (viewPager != null) {
            this.viewPager = viewPager;
            if (pageChangeListener == null) {
                pageChangeListener = new PageChangeListener();
            }

            viewPager.addOnPageChangeListener(pageChangeListener);

        } else {
            // We've been given a null ViewPager so we need to clear out the internal state,
            this.viewPager = null;
        }

    }

    /**
     * Set a {@link TVTabLayout.OnTabSelectedListener} that will be invoked when tab selection changes.
     *
     * @param onTabSelectedListener
     */

    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener onTabSelectedListener) {
        this.tabSelectedListener = onTabSelectedListener;
    }

    private OnTabSelectedListener tabSelectedListener;

    /**
     * The focus request leads to onFocusChange, which does the selection bookkeeping and listener
     * callbacks; nothing happens if the position has no laid-out view.
     */
    public void focusTab(int position) {
        View view = getLayoutManager().findViewByPosition(position);
        if (view != null) {
            view.setSelected(true);
            view.requestFocus();
        }
    }

    /**
     * Marks the tab selected and scrolls it into view without moving focus and without calling the
     * listener or the pager; the previous tab loses its selected state and its focus.
     */
    public void setSelected(int index) {
        View child = getLayoutManager().findViewByPosition(index);
        if (child != null) {
            child.setSelected(true);
            Rect rect = new Rect();
            rect.set(0, 0, child.getWidth(), child.getHeight());
            // The rect covers the whole child in its own coordinates, so the layout manager
            // scrolls it fully on screen; false asks for a smooth rather than an immediate scroll.
            getLayoutManager().requestChildRectangleOnScreen(this, child, rect, false);
            if (selectedView != null && selectedView != child) {
                selectedView.setSelected(false);
                selectedView.clearFocus();
            }
            selectedView = child;// 这里不用focused而是直接用Child
        }
    }

    /**
     * 设置选中时状态
     *
     * @param focused
     */
    private void notifySelected(@NonNull View focused) {
        // The null check stays despite the annotation because onPageSelected passes selectedView,
        // which can be null.
        if (focused == null)
            return;
        focused.setSelected(true);
        if (null != tabSelectedListener) {
            tabSelectedListener.onTabSelected(focused);
        }
    }

    /**
     * 设置非选中时状态
     *
     * @param focused
     */
    private void notifyUnselected(@NonNull View focused) {
        // Same guard as notifySelected, for the null selectedView that onPageSelected can pass
        // here.
        if (focused == null)
            return;

        focused.setSelected(false);

        if (null != tabSelectedListener) {
            tabSelectedListener.onTabUnselected(focused);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Entering by up or down returns focus to the last selected tab instead of the
        // geometrically nearest one; other directions use the default search.
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            if (selectedView != null) {
                selectedView.requestFocus();
                return true;
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Children that already have a focus listener keep it, and so bypass this bar's selection
        // tracking.
        if (child.isFocusable() && child.getOnFocusChangeListener() == null) {
            child.setOnFocusChangeListener(this);
        }
        // If we're being setup with a ViewPager, we'll check if we have any delayed pending position.
        if (this.pendingPosition >= 0 && getChildAdapterPosition(child) == pendingPosition) {
            selectedView = child;
            pendingPosition = -1;
            notifySelected(child);
        }

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Once the container is focused, children may take focus, so the requestFocus below
            // can land on a tab.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

            // With no selection yet, focus goes to the first tab if it is laid out.
            if (selectedView == null)
                selectedView = getLayoutManager().findViewByPosition(0);

            if (selectedView != null)
                selectedView.requestFocus();


        } else {
            //失去焦点
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        }
    }

    @Override
    public void onFocusChange(View focused, boolean gainFocus) {
        // Runs on both gain and loss, passing the focus state and a 1.1 scale factor to
        // AnimationUtils2.
        AnimationUtils2.animateScale(focused, gainFocus, 1.1f);
        if (focused != null && focused != this && gainFocus) {

            // Re-focusing the already selected tab fires onTabSelected again but not
            // onTabUnselected.
            if (selectedView != null && selectedView != focused) {
                notifyUnselected(selectedView);
            }
            selectedView = focused;
            notifySelected(selectedView);
            if (this.viewPager != null) {
                // setCurrentItem leads to onPageSelected, whose equal-position check returns early
                // because selectedView is already this tab.
                viewPager.setCurrentItem(getCurrentSelected());
            }
            // Each focus gain cancels the pending post, so moving quickly across several tabs
            // posts a single CountHolder(0), 400 ms after the last move.
            removeCallbacks(selectionRunnable);
            postDelayed(selectionRunnable, 400); //延迟推送消息

            if (focused instanceof MainTabItem) {
                showFirstTabTips();
            }
        }
    }

    private Runnable selectionRunnable = () -> postTabEvent();

    private void postTabEvent() {
        EventBus.getDefault().post(new CountHolder(0));
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Breaks the loop with onFocusChange and ignores a page that already matches the
            // selected tab.
            if (getCurrentSelected() == position) {
                return;
            }
            // Unlike the focus path, a page change posts the event at once, without the 400 ms
            // delay.
            EventBus.getDefault().post(new CountHolder(0));
            scrollToPosition(position);

            View child = getLayoutManager().findViewByPosition(position);
            // A null child means the row is not attached yet, so pendingPosition lets
            // onChildAttachedToWindow finish the selection. Until then selectedView is null and
            // getCurrentSelected returns -1.
            if (child == null) {
                //还没有attach上去,需要等待
                pendingPosition = position;
            } else {
                pendingPosition = -1;
            }
            notifyUnselected(selectedView);
            if (selectedView != null && selectedView != child) {
                selectedView.clearFocus();
            }
            selectedView = child;// 这里不用focused而是直接用Child
            notifySelected(selectedView);
        }
    }

    /**
     * Receives tab views on selection changes; notifySelected and notifyUnselected set the view's
     * selected state before calling it.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(View view);

        void onTabUnselected(View view);

        void onTabReselected(View view);
    }


    //标记首次进入tabs焦点在tabs
    private void showFirstTabTips() {
        // A value of -1 means the hint has not been shown. The value becomes 1 only when the hint
        // is actually shown, so a tab that HomeTabAdapter.currentClickable rejects leaves the hint
        // for a later focus.
        int first = PreferenceHelper.getInt(getContext(), null, "First.Tab.Tips");
        if (first == -1 && getAdapter() instanceof HomeTabAdapter) { //还没显示过
            HomeTabAdapter adapter = (HomeTabAdapter) getAdapter();
            if (adapter.currentClickable(getCurrentSelected())) {
                PreferenceHelper.put(getContext(), null, "First.Tab.Tips", 1);
                SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.press_Tab_Tips));
                // Characters 2 to 4 are colored, setText keeps that styling in the toast, and the
                // toast is passed to ToastManager.showFor with 5000.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffca28)), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                Toast toast = Toast.makeText(getContext(), style.toString(), Toast.LENGTH_LONG);
                toast.setText(style);
                ToastManager.getInstance().showFor(toast, 5000);
            }
        }
    }
}
