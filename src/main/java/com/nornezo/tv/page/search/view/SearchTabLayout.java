/*
 * A horizontally laid-out tab strip, backed by SearchTabAdapter, that keeps one tab view marked
 * selected and reports focus-driven tab changes to a TabListener. updateLayout loads the data and,
 * shortly after, marks tab 0 without reporting it. When focus moves onto another tab,
 * onFocusChange marks that tab and calls selectTabChanged, which stores the index and notifies the
 * listener. Focus entering the strip is redirected to the selected tab by onFocusChanged and, when
 * moving up, by onRequestFocusInDescendants.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.page.search.adapter.SearchTabAdapter;
import com.nornezo.tv.page.search.model.ISearchTabModel;

import java.util.List;

public class SearchTabLayout extends BaseRecyclerView implements OnFocusChangeListener {

    private SearchTabAdapter mTagAdapter;
    /**
     * Set only by selectTabChanged, and only when a listener is set; selectTab does not change it.
     */
    private int mSelectedIndex;
    private View mSelectedView = null;
    private TabListener tabListener;

    public SearchTabLayout(Context context) {
        this(context, null);
    }

    public SearchTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        MiddleLayoutManager llm = new MiddleLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(llm);
        mTagAdapter = new SearchTabAdapter();
        setAdapter(mTagAdapter);
    }

    /**
     * Changes only the selected marking: the listener is not called and mSelectedIndex is kept. If
     * the position is not laid out, mSelectedView becomes null.
     */
    public void selectTab(int position) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = getLayoutManager().findViewByPosition(position);
        if (mSelectedView != null) {
            mSelectedView.setSelected(true);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void selectTabChanged() {
        if (mSelectedView != null) {
            int index = getChildAdapterPosition(mSelectedView);
            // Without a listener, the index is not stored either, so getSelectedIndex keeps its
            // old value.
            if (tabListener != null) {
                mSelectedIndex = index;
                tabListener.onTabSelected(index);
            }
        }
    }

    public void updateLayout(List<? extends ISearchTabModel> list) {
        mTagAdapter.setData(list);
        mTagAdapter.notifyDataSetChanged();
        // Posted so the new children can be laid out before findViewByPosition looks up position
        // 0.
        postDelayed(() -> selectTab(0), 10);
    }

    public void reset() {
        // Only the adapter data is cleared; mSelectedView and mSelectedIndex keep their values.
        mTagAdapter.clear();
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Children that already have a focus listener keep it, and focus moves onto them do not
        // update the selection.
        if (child.isFocusable() && child.getOnFocusChangeListener() == null) {
            child.setOnFocusChangeListener(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // The strip passes focus on to the selected tab, or to position 0 if none is selected.
            // When it loses focus it reverts to taking focus itself, so the next entry is
            // redirected again.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            if (mSelectedView == null && getLayoutManager() != null) {
                mSelectedView = getLayoutManager().findViewByPosition(0);
            }
            if (mSelectedView != null) {
                mSelectedView.requestFocus();
                mSelectedView.setSelected(true);
            }
        } else {
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus arriving while moving up goes straight to the selected tab.
        if (direction == View.FOCUS_UP && mSelectedView != null) {
            mSelectedView.requestFocus();
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == null || view == this) {
            return;
        }
        // Only focus gains are handled, so the selected tab stays marked after focus leaves the
        // strip.
        if (hasFocus) {
            if (view != mSelectedView) {
                if (mSelectedView != null) {
                    mSelectedView.setSelected(false);
                }
                mSelectedView = view;
                mSelectedView.setSelected(true);
                selectTabChanged();
            }
        }
    }

    public interface TabListener {
        void onTabSelected(int position);
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }
}
