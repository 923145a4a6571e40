/*
 * Holds a SearchTabLayout and a SearchRecyclerView, picked up as they are added, and steers D-pad
 * focus between them. Down from the tabs goes to the results, up from the results or from the top
 * of the results goes back to the tabs, and right into the container from outside goes to the
 * results. Back pressed in the results returns focus to the tabs. setFocusEnable switches whether
 * any child can take focus.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.util.ViewHelper;

public class SearchVodResultLayout extends RelativeLayout {

    private SearchTabLayout mTabLayout;
    private SearchRecyclerView mRecyclerView;

    public SearchVodResultLayout(Context context) {
        this(context, null);
    }

    public SearchVodResultLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchVodResultLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusEnable(boolean enable) {
        if (enable) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        } else {
            // When disabled, no child can take focus.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS | FOCUS_BEFORE_DESCENDANTS);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // The tab strip is recognised first; any other RecyclerView child is cast to
        // SearchRecyclerView and taken as the results list.
        if (child instanceof SearchTabLayout) {
            mTabLayout = (SearchTabLayout) child;
        } else if (child instanceof RecyclerView) {
            mRecyclerView = (SearchRecyclerView) child;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (direction == FOCUS_DOWN) {
            if (mTabLayout != null && mTabLayout.hasFocus()) {
                // Returning the results list rather than an item lets its own focus handling send
                // focus to its remembered item.
                focused.clearFocus();
                return mRecyclerView;
            }
        } else if (direction == FOCUS_UP) {
            boolean isContainerUpNextChildren = ViewHelper.isDescendantOf(mTabLayout, next);
            // An upward move from the tabs that would leave the strip keeps focus on the strip.
            if (!isContainerUpNextChildren && mTabLayout.hasFocus()) {
                return mTabLayout;
            }
            // An upward move from the results that finds nothing, or that finds a tab, goes to the
            // strip, which routes FOCUS_UP to its selected tab.
            if (focused == next || isContainerUpNextChildren) {
                if (mRecyclerView != null && mRecyclerView.hasFocus()) {
                    focused.clearFocus();
                    return mTabLayout;
                }
            }
        } else if (direction == FOCUS_RIGHT) {
            // Right from outside the container enters through the results list, not the tabs.
            if (!hasFocus()) {
                return mRecyclerView;
            }
        }
        return next;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only on key down while the results hold focus; anywhere else it
            // passes on unchanged.
            if (mRecyclerView.hasFocus()) {
                mTabLayout.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
