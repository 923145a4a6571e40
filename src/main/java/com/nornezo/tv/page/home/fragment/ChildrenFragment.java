/*
 * Builds a children tab on StandardFragment, with a ChildBanner header and a FootView footer. It
 * returns the banner to its first state when the tab is shown or when EventBus events arrive.
 * headView, footView and prePositionName are inherited. Stopping the page or an enabled FlagHolder
 * asks the host for "change_background".
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornezo.tv.page.home.child.ChildBanner;
import com.nornezo.tv.page.home.foot.FootView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.FlagHolder;
import app.events.IntValueHolder;

public class ChildrenFragment extends StandardFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The header is built only after super has inflated the layout it is attached to.
        headView = new ChildBanner(getActivity(), this);
        setHeadView(headView);
        footView = new FootView(getActivity());
        // TV control is set only when both the layout name and the JSON url are non-empty.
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
        if (headView != null) {
            ((ChildBanner) headView).setDatas(getBannerData());
            ((ChildBanner) headView).setPrePosition(prePositionName);
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // Sent with empty data each time the page stops.
        mListener.onFragmentEvent("change_background", "");
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (headView != null && headView instanceof ChildBanner) {
            ((ChildBanner) headView).showFrist();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs after the base class has dispatched the visibility change and scheduled any lazy
        // build.
        if (isVisibleToUser && headView != null && headView instanceof ChildBanner) {
            ((ChildBanner) headView).showToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValueHolder intValueHolder) {
        // Values -1 and 0 both return the banner to the top; any other value is ignored.
        switch (intValueHolder.value) {
            case -1:
            case 0:
                if (headView != null && headView instanceof ChildBanner) {
                    ((ChildBanner) headView).showToTop();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        // A disabled flag resets the banner; an enabled one asks the host to change the
        // background.
        if ((!flagHolder.enabled)) {
            if (headView != null && headView instanceof ChildBanner) {
                ((ChildBanner) headView).showToTop();
            }
        } else {
            mListener.onFragmentEvent("change_background", "");
        }
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();

    }
}
