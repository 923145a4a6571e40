/*
 * The view receives the home in pieces, each through its own callback. ongetDataFailed carries the
 * cause when a load fails.
 */
package com.nornezo.cs.mvp.IView;

import android.util.SparseArray;

import com.nornezo.cs.model.ChildrenChannelModel;
import com.nornezo.cs.model.ChildrenRecommendModel;

import java.util.List;

/**
 * The children's channel home (ActivityChildren) as ChildrenHomePresenter fills it: the info bar,
 * the cartoons, the entries, then the entries' recommendation rows keyed by entry index.
 */
public interface IChildrenHomeView extends MvpView {

    void onGetInfoBar(ChildrenChannelModel.DataBean.BodyBean.InfoBarBean infoBean);

    void onGetCartoons(List<ChildrenChannelModel.DataBean.BodyBean.CartoonsBean> cartoonList);

    void onGetEntrys(List<ChildrenChannelModel.DataBean.BodyBean.EntrysBean> entryList);

    /**
     * Each SparseArray key is the entry's index in the list given to onGetEntrys, so the rows and
     * the entries are matched by position.
     */
    void onGetRecommendData(SparseArray<List<ChildrenRecommendModel.DataBean.Cat>> recData);

    void ongetDataFailed(Throwable e);
}
