/*
 * Home tab with a VipBanner header and a FootView footer; the banner's scrolling follows the lazy
 * start and stop callbacks, and banner data goes to it when present.
 */
package com.nornezo.tv.page.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.vip.VipBanner;

public class VIPFragment extends StandardFragment {
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.footView = new FootView(this.mContext);
        if (!TextUtils.isEmpty(getTvCtrlLayout()) && !TextUtils.isEmpty(getTvCtrlJsonUrl())) {
            ((FootView) this.footView).setTvCtrl(getTabName(), getTvCtrlLayout(), getTvCtrlJsonUrl());
        }
        setFootView(this.footView);
        VipBanner banner = new VipBanner(this.mContext);
        banner.setPrePositionName(this.prePositionName);
        // setHeadView also stores the banner in headView, which bindBannerData and the start and
        // stop callbacks cast back to VipBanner.
        setHeadView(banner);
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        HomeBlockModel bannerData = getBannerData();
        // Null banner data leaves the banner unchanged.
        if (bannerData != null) {
            ((VipBanner) this.headView).updateDatas(bannerData);
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (headView != null) {
            ((VipBanner) headView).startScroll();
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (headView != null) {
            ((VipBanner) headView).pauseScroll();
        }
    }
}
