/*
 * Each of the four rows arrives through its own callback, with a totalItems string and its
 * programs, and showProgress and hideProgress frame the loading. As an IMainMVPView, the page also
 * takes first focus and scrolls to the top.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

/**
 * The older home's on-demand page (MainDemandPageView) as MainDemandPagePresenter fills it: its
 * four body rows, each with its title.
 */
public interface IDemandMvpView extends MvpView, IMainMVPView {

    void showProgress();

    void hideProgress();

    void getBody1DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList);

    void getBody2DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList);

    void getBody3DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList);

    void getBody4DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList);

    void getDataError(Throwable e);
}
