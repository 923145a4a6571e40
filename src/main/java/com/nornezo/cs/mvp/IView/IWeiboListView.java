/*
 * The first answer comes through onDataLoaded and later pages through onDataAdded, each as the
 * whole DataBean with its topic and emotions.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.WeiboInteractModel;

/**
 * The weibo list page (ActivityWeiboList) as WeiboListPresenter fills it.
 */
public interface IWeiboListView extends MvpView {

    void onDataLoaded(WeiboInteractModel.DataBean data);

    /** A further page of weibos. */
    void onDataAdded(WeiboInteractModel.DataBean data);

    boolean uiIsFinishing();
}
