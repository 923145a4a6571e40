/*
 * Home tab whose list header is a MainPageSeriesView fed with banner data, with the usual FootView
 * footer.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.view.MainPageSeriesView;

public class SeriesFragment extends StandardFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The header goes through setHeadView, which stores it only if super.onCreateViewLazy has
        // already built the adapter.
        setHeadView(new MainPageSeriesView(getActivity()));
        this.footView = new FootView(getActivity());
        if (!TextUtils.isEmpty(getTvCtrlLayout()) && !TextUtils.isEmpty(getTvCtrlJsonUrl())) {
            ((FootView) this.footView).setTvCtrl(getTabName(), getTvCtrlLayout(), getTvCtrlJsonUrl());
        }
        setFootView(this.footView);
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        // The type check also skips the update while headView is still null.
        if (headView instanceof MainPageSeriesView) {
            ((MainPageSeriesView) headView).setData(getBannerData());
            ((MainPageSeriesView) headView).setPrePosition(this.prePositionName);
        }
    }
}
