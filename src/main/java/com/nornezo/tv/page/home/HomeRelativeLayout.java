/*
 * Steers D-pad focus among a top bar, a tab bar and a view pager that are children of this layout.
 * onViewAdded records each child of those three types as it is added, so routing only sees direct
 * children, and a later child of the same type replaces the earlier one. focusSearch first takes
 * the parent's pick. For up and down moves it then overrides that pick so focus walks top bar, tab
 * bar, pager in order. Left and right keep the default result.
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.lib.tabbar.TVTabLayout;
import com.nornezo.tv.page.home.view.TopBar;
import com.nornezo.tv.util.ViewHelper;

public class HomeRelativeLayout extends EpgRelativeLayout {

    private TopBar mTopbar;
    private TVTabLayout mTabBar;
    private ViewPager mViewPager;

    public HomeRelativeLayout(Context context) {
        this(context,null);
    }

    public HomeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof TopBar) {
            mTopbar = (TopBar) child;
        } else if (child instanceof TVTabLayout) {
            mTabBar = (TVTabLayout) child;
        } else if (child instanceof ViewPager) {
            mViewPager = (ViewPager) child;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);

        switch(direction) {
            case View.FOCUS_LEFT:
                break;
            case View.FOCUS_UP:
                // Up from the tab bar goes to the top bar. Clearing the current focus first lets
                // the returned view take it.
                if ((mTopbar != null)
                        && (mTabBar != null) && mTabBar.hasFocus()) {
                    // 当前TabBar有焦点, 需重置, 使焦点落到topbar上
                    focused.clearFocus();
                    return mTopbar;
                } else if ((focused != result)
                        && !ViewHelper.isDescendantOf(mTabBar, result)) {
                    // When the default search already moved somewhere outside the tab bar, that
                    // move is kept, so ordinary up moves inside the pager are left alone.
                    return result;
                } else if ((mViewPager != null)
                        && mViewPager.hasFocus()) {
                    // 当前ViewPager有焦点, 重置焦点, 设置给TVTabLayout
                    focused.clearFocus();
                    // Reached when the default pick stayed put or landed inside the tab bar while
                    // the pager holds focus. The tab bar itself is returned instead of one of its
                    // children.
                    return mTabBar;
                }


                break;
            case View.FOCUS_RIGHT:
                break;
            case View.FOCUS_DOWN:
                if ((mTopbar != null) && mTopbar.hasFocus()) {
                    // 当前topbar有焦点, 需重置, 使焦点落到tabbar上
                    focused.clearFocus();
                    // Down from the top bar lands on the tab bar whatever the default search
                    // found.
                    return mTabBar;
                } else if ((mViewPager != null)
                        && (mTabBar != null) && mTabBar.hasFocus()) {
                    // 当前TabBar有焦点, 需重置, 使焦点落到ViewPager上
                    focused.clearFocus();
                    return mViewPager;
                } else if ((mViewPager != null)
                        && mViewPager.hasFocus()
                        && ((result == mTopbar)
                        || (result == mTabBar))) {
                    // A down move from inside the pager that would jump back to the top bar or tab
                    // bar is refused by keeping the current view.
                    return focused;
                } else {
                    return result;
                }
        }

        return result;
    }
}
