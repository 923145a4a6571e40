/*
 * This view does not extend MvpView, so BasePresenter cannot attach it. Detail, trailer, price and
 * ad-free results each have their own success and failure callbacks. queryPriceSuccess also says
 * whether the price came from a cache.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TrailerModel;

/**
 * The partner film detail screen (AcitivityQqbDetail) as QqbDetailPresenter drives it.
 */
public interface IQqbDetailView {

    void loadAssetDetailSuccess(DemandProgram asset);

    void loadAssetDetailFailed(int errorCode, String desc);

    void loadTrailerSuccess(TrailerModel page);

    void queryPriceSuccess(PriceInfo priceInfo, boolean isFromCache);

    void queryPriceFailed(int errorCode, String desc);

    boolean uiIsFinishing();

    void toastMsg(String msg);

    void updateFavoriteUi(boolean fav);

    void notifyPlayerPriceChanged(int errorCode, String errorDesc, Object resultData);

    void fatalError(String desc);

    void adFreeQueryFailed(int errorCode, String desc);

    void adFreeQuerySuccess(int adFreeFlag);
}
