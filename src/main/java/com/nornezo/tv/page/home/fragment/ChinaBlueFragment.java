/*
 * A StandardFragment page with a ChinaBlueBanner header and a FootView footer. Each banner bind
 * passes the banner data and pre-position to the header.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.view.ChinaBlueBanner;

public class ChinaBlueFragment extends StandardFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The footer gets its TV control settings before it is registered with setFootView.
        headView = new ChinaBlueBanner(getActivity());
        footView = new FootView(getActivity());
        setHeadView(headView);
        if (!TextUtils.isEmpty(getTvCtrlLayout()) && !TextUtils.isEmpty(getTvCtrlJsonUrl())) {
            ((FootView) footView).setTvCtrl(getTabName(), getTvCtrlLayout(), getTvCtrlJsonUrl());
        }
        setFootView(footView);
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        // The base binding runs first, then the banner gets its own data.
        if (headView != null && headView instanceof ChinaBlueBanner) {
            ((ChinaBlueBanner) headView).setData(getBannerData());
            ((ChinaBlueBanner) headView).setPrePosition(prePositionName);
        }
    }

    @Override
    public void bindBodyData() {
        super.bindBodyData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


}
