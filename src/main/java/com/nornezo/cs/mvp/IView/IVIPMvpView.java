/*
 * All three banners arrive as lists and the body as one list of programs, while any failure comes
 * as a Throwable through getDataError. As an IMainMVPView, the page also handles first focus and
 * scrolling to the top.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

/**
 * The older home's VIP page (MainVipPageView) as MainVipPagePresenter fills it: the three banners
 * and the body's programs.
 */
public interface IVIPMvpView extends MvpView, IMainMVPView {

    void changeViewPager(int index);

    void showProgress();

    void hideProgress();

    void getBannerLeftSuccess(List<AssetsDataModel> leftBannerList);

    void getBannerMiddleSuccess(List<AssetsDataModel> middleBannerList);

    void getBannerRightSuccess(List<AssetsDataModel> rightBannerList);

    void getBodySuccess(List<AssetsDataModel> assetsDataModels);

    void getDataError(Throwable throwable);
}
