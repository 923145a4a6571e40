/*
 * Same shape as the shopping tab but with a TvBanner header: the banner video follows a FlagHolder
 * event and the lazy start and stop callbacks, and the header is attached only once banner data
 * exists. The fragment also exposes public helpers for the inherited listener, item focus and
 * fast-scroll blocking, and passes itself to the banner through setFragment.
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
import com.nornezo.tv.page.home.tv.TvBanner;
import com.nornezo.tv.util.ViewOcclusionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.FlagHolder;

public class TVFragment extends StandardFragment {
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
        // Built with the mContext from onAttach, but attached to the list only in bindBannerData.
        this.headView = new TvBanner(this.mContext);
        ((TvBanner) this.headView).setPrePositionName(this.prePositionName);
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        HomeBlockModel bannerData = getBannerData();
        if (bannerData != null) {
            setHeadView(this.headView);
            ((TvBanner) this.headView).setFragment(this);
            ((TvBanner) this.headView).updateDatas(bannerData);
        }
    }

    public FragmentListener getFragmentListener() {
        return this.mListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder event) {
        VideoViewModel.ScreenState screenState;
        // Enabled means IDLE and a hidden banner; disabled means SMALL and a visible banner whose
        // video restarts.
        if (event.enabled) {
            screenState = VideoViewModel.ScreenState.IDLE;
        } else {
            screenState = VideoViewModel.ScreenState.SMALL;
        }
        if (getActivity() != null) {
            VideoViewModelProvider.getViewModel(this).switchScreenState(screenState);
        }
        TvBanner tvBanner = (TvBanner) this.headView;
        if (tvBanner == null) {
            return;
        }
        if (!event.enabled) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            tvBanner.visibile(0);
            tvBanner.playVideo();
            return;
        }
        tvBanner.visibile(8);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        TvBanner tvBanner = (TvBanner) this.headView;
        if (tvBanner == null) {
            return;
        }
        tvBanner.visibile(8);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        TvBanner tvBanner = (TvBanner) this.headView;
        if (tvBanner == null) {
            return;
        }
        // Unlike the shopping tab, releaseUI runs before the banner is shown again, and all three
        // steps happen only when the banner is reported obscured.
        if (ViewOcclusionUtil.isViewObscured(tvBanner)) {
            tvBanner.releaseUI();
            tvBanner.visibile(0);
            tvBanner.playVideo();
        }
    }

    public void requestRecyclerItemFocus(int position) {
        // position is an index among the children currently laid out, not an adapter position; the
        // call needs the view to exist and the index to be in range.
        this.mRecyclerView.getChildAt(position).requestFocus();
    }

    public void forbidFastScroll(boolean forbid) {
        // Needs the view to exist, since mRecyclerView is null after onDestroyViewLazy.
        this.mRecyclerView.forbidFastScroll(forbid);
    }
}
