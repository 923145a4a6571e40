/*
 * Movie tab built on StandardFragment: it adds a movie header and a footer, and passes banner data
 * and the previous position name to the header.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.view.MainPageMovieView;

public class MovieFragment extends StandardFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setHeadView(new MainPageMovieView(getActivity()));
        footView = new FootView(getActivity());
        // The footer's TV control is set up only when both the layout and the JSON URL are
        // non-empty.
        if (!TextUtils.isEmpty(getTvCtrlLayout()) && !TextUtils.isEmpty(getTvCtrlJsonUrl())) {
            ((FootView) footView).setTvCtrl(getTabName(), getTvCtrlLayout(), getTvCtrlJsonUrl());
        }
        setFootView(footView);
    }

    @Override
    public void bindBodyData() {
        super.bindBodyData();
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        // The instanceof check skips the update when no movie header has been set.
        if (headView != null && headView instanceof MainPageMovieView) {
            ((MainPageMovieView) headView).setData(getBannerData());
            ((MainPageMovieView) headView).setPrePosition(prePositionName);
        }
    }
}
