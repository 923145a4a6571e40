/*
 * Unlike the other home pages, failures here carry an error code and a message rather than a
 * Throwable. As an IMainMVPView, the page also handles first focus and scrolling to the top.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

/**
 * The older home's life page (MainLifePageView) as MainLifePagePresenter fills it: the live tile
 * (loop) and its two rows of tiles.
 */
public interface ILifeMvpView extends MvpView, IMainMVPView {

    void getLoopDataSuccess(AssetsDataModel model);

    void getDataSuccess1(List<AssetsDataModel> models);

    void getDataSuccess2(List<AssetsDataModel> models);

    void getDataError(int errorCode, String msg);
}
