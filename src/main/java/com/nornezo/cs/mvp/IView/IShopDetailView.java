/*
 * A channel list success gives its CatData while its failure carries nothing. A program's detail
 * comes through loadAssetDetailSuccess, which has no failure callback.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;

/**
 * The shop video page (ActivityShopDetail) as ShopDetailPresenter drives it.
 */
public interface IShopDetailView extends MvpView {

    void requestChannelListSuccess(CatData catData);

    void requestChannelListFailed();

    void loadAssetDetailSuccess(DemandProgram program);
}
