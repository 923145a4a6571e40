/*
 * A home tab whose head view is an all-channel view fed with the banner block, and which adds a
 * foot view below the body list when the list has entries.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;

import com.nornezo.tv.page.home.allchannel.AllChannelView;
import com.nornezo.tv.page.home.foot.FootView;

public class AllChannelFragement extends StandardFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setHeadView(new AllChannelView(getActivity()));
    }

    @Override
    public void bindBodyData() {
        // The foot view is set before the base binding runs, and only when there is body data.
        if (getBodyDatas() != null && !getBodyDatas().isEmpty()) {
            setFootView(new FootView(getActivity()));
        }
        super.bindBodyData();
    }

    @Override
    public void bindBannerData() {
        super.bindBannerData();
        // The head view receives the position name before the banner data.
        if(headView != null && headView instanceof AllChannelView){
            ((AllChannelView)headView).setPrePosition(prePositionName);
            ((AllChannelView)headView).setData(getBannerData());
        }
    }

}
