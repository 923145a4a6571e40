/*
 * A 4K home tab with a Home4KBanner header and a FootView footer on StandardFragment. The banner
 * is driven by the fragment lifecycle and by EventBus events: start shows it, stop stops its SVGA
 * animation, and visibility changes or events refresh its assets. Stopping and an enabled
 * FlagHolder also ask the host to change the background.
 */
package com.nornezo.tv.page.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.four.Home4KBanner;
import com.nornezo.tv.page.home.model.HomeBlockModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.FlagHolder;
import app.events.IntValueHolder;

public class Home4KFragment extends StandardFragment {
    /**
     * This private field hides any inherited field of the same name; every method in this class
     * reads this one.
     */
    private View headView;
    /**
     * Saved on attach and used as the banner's context.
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

        headView = new Home4KBanner(mContext, this);
        ((Home4KBanner) headView).setPrePositionName(prePositionName);
        setHeadView(headView);
        footView = new FootView(getActivity());
        if (!TextUtils.isEmpty(getTvCtrlLayout()) && !TextUtils.isEmpty(getTvCtrlJsonUrl())) {
            ((FootView) footView).setTvCtrl(getTabName(), getTvCtrlLayout(), getTvCtrlJsonUrl());
        }
        setFootView(footView);
    }

    public FragmentListener getFragmentListener() {
        return mListener;
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        HomeBlockModel homeBlockModel = getBannerData();
        // Null banner data leaves the banner's current content unchanged.
        if (homeBlockModel != null) {
            ((Home4KBanner) headView).updateDatas(homeBlockModel);
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // On every stop: background request with empty data, then the banner animation is stopped.
        mListener.onFragmentEvent("change_background", "");
        if (headView != null && headView instanceof Home4KBanner) {
            ((Home4KBanner) headView).stopSVGA();
        }

    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (headView != null && headView instanceof Home4KBanner) {
            ((Home4KBanner) headView).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on both showing and hiding, after the base class has handled the visibility change.
        if (headView != null && headView instanceof Home4KBanner) {
            ((Home4KBanner) headView).changeAssets();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValueHolder intValueHolder) {
        // Values -1 and 0 mark the banner shown-to-top, resume it and refresh its assets; other
        // values are ignored.
        switch (intValueHolder.value) {
            case -1:
            case 0:
                if (headView != null && headView instanceof Home4KBanner) {
                    ((Home4KBanner) headView).setShowToTop(true);
                    ((Home4KBanner) headView).resumeView();
                    ((Home4KBanner) headView).changeAssets();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        // Disabled: mark shown-to-top and refresh assets, without a resume. Enabled: change the
        // background and stop the animation.
        if ((!flagHolder.enabled)) {
            if (headView != null && headView instanceof Home4KBanner) {
                ((Home4KBanner) headView).setShowToTop(true);
                ((Home4KBanner) headView).changeAssets();
            }
        } else {
            mListener.onFragmentEvent("change_background", "");
            if (headView != null && headView instanceof Home4KBanner) {
                ((Home4KBanner) headView).stopSVGA();
            }
        }
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}
