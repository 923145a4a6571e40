/*
 * Each banner, each body row and the big-data row have their own success callback; the middle
 * banner is a single item while the others are lists. All failures share getDataError. As an
 * IMainMVPView, the page also handles first focus and scrolling to the top.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

/**
 * The older home's recommend page (MainRecomPageView) as MainRecomPagePresenter fills it: the three
 * banners, the body rows (each with its title) and the big-data items of the change row.
 */
public interface IRecomMvpView extends MvpView, IMainMVPView {

    void changeViewPager(int index);

    void showProgress();

    void hideProgress();

    void getBannerLeftSuccess(List<AssetsDataModel> list);

    void getBannerMiddleSuccess(AssetsDataModel bean);

    void getBannerRightSuccess(List<AssetsDataModel> list);

    void getBody1DataSuccess(String title, List<AssetsDataModel> list);

    void getBody2DataSuccess(String title, List<AssetsDataModel> list);

    void getBody3DataSuccess(String title, List<AssetsDataModel> list);

    void getBigDataSuccess(List<AssetsDataModel> list);

    /** MSG_WHAT tells which request failed (MainRecomPagePresenter.PAGE_CODE, ROW_CODE or BIG_DATA_CODE). */
    void getDataError(String msg, int MSG_WHAT);
}
