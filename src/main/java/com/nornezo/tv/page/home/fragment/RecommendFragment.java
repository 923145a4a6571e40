/*
 * Home tab with a RecBanner header and a FootView footer inside the standard list. The banner's
 * auto-scroll follows the fragment's lazy start and stop callbacks, and a StateHolder event
 * toggles whether the banner asks for focus on its main item.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.recommend.RecBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.StateHolder;

public class RecommendFragment extends StandardFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.footView = new FootView(getActivity());
        // The footer's TV control is set only when both the layout and its JSON URL are non-empty.
        if (!TextUtils.isEmpty(getTvCtrlLayout()) && !TextUtils.isEmpty(getTvCtrlJsonUrl())) {
            ((FootView) this.footView).setTvCtrl(getTabName(), getTvCtrlLayout(), getTvCtrlJsonUrl());
        }
        setFootView(this.footView);
        this.headView = new RecBanner(getActivity());
        ((RecBanner) this.headView).setPrePositionName(this.prePositionName);
        setHeadView(this.headView);
    }

    /**
     * Focus on the banner's main item is requested only while isFirstInit holds, and this flag is
     * set before the new data is passed in.
     */
    @Override
    public void bindBannerData() {
        ((RecBanner) this.headView).setRequestMainItemFocus(this.isFirstInit);
        ((RecBanner) this.headView).updateDatas(getBannerData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateHolder event) {
        if (headView != null) {
            ((RecBanner) headView).setRequestMainItemFocus(event.state);
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (headView != null) {
            ((RecBanner) headView).startScroll();
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (headView != null) {
            ((RecBanner) headView).pauseScroll();
        }
    }
}
