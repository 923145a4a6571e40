/*
 * Home tab whose header is a ShoppingBanner that plays video; the header is built with the view
 * but attached to the list only once banner data exists. A FlagHolder event moves the shared video
 * player between idle and small screen states and hides or shows the banner to match. The lazy
 * stop callback hides the banner, and the start callback may bring it back.
 */
package com.nornezo.tv.page.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.view.ShoppingBanner;
import com.nornezo.tv.util.ViewOcclusionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.FlagHolder;

public class ShoppingFragment extends StandardFragment {
    /**
     * Context from onAttach, used to build the banner before any data has arrived.
     */
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.footView = new FootView(getActivity());
        if (!TextUtils.isEmpty(getTvCtrlLayout()) && !TextUtils.isEmpty(getTvCtrlJsonUrl())) {
            ((FootView) this.footView).setTvCtrl(getTabName(), getTvCtrlLayout(), getTvCtrlJsonUrl());
        }
        setFootView(this.footView);
        // Created here but not passed to setHeadView, so the list shows no header until
        // bindBannerData gets non-null data.
        this.headView = new ShoppingBanner(this.mContext);
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        HomeBlockModel bannerData = getBannerData();
        if (bannerData != null) {
            setHeadView(this.headView);
            ((ShoppingBanner) this.headView).setFragment(this);
            ((ShoppingBanner) this.headView).updateDatas(bannerData);
            ((ShoppingBanner) this.headView).setPrePosition(this.prePositionName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder event) {
        VideoViewModel.ScreenState screenState;
        // An enabled flag puts the player into IDLE and hides the banner; a disabled one sets
        // SMALL, shows the banner and restarts its video.
        if (event.enabled) {
            screenState = VideoViewModel.ScreenState.IDLE;
        } else {
            screenState = VideoViewModel.ScreenState.SMALL;
        }
        // The view-model switch is skipped while the fragment has no activity, but the banner is
        // still updated.
        if (getActivity() != null) {
            VideoViewModelProvider.getViewModel(this).switchScreenState(screenState);
        }
        ShoppingBanner shoppingBanner = (ShoppingBanner) this.headView;
        if (shoppingBanner == null) {
            return;
        }
        if (!event.enabled) {
            // 0 and 8 are the values of View.VISIBLE and View.GONE.
            shoppingBanner.visibile(0);
            shoppingBanner.playVideo();
            return;
        }
        shoppingBanner.visibile(8);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        ShoppingBanner shoppingBanner = (ShoppingBanner) this.headView;
        if (shoppingBanner == null) {
            return;
        }
        shoppingBanner.visibile(8);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        ShoppingBanner shoppingBanner = (ShoppingBanner) this.headView;
        if (shoppingBanner == null) {
            return;
        }
        // The banner is shown and replayed only when ViewOcclusionUtil reports it as obscured;
        // otherwise it stays as onFragmentStopLazy left it.
        if (ViewOcclusionUtil.isViewObscured(shoppingBanner)) {
            shoppingBanner.visibile(0);
            shoppingBanner.playVideo();
        }
    }
}
