/*
 * Pairs the column page's view with its presenter: the presenter fetches a column by URL and the
 * banner ads, and answers through the view's loading, data, banner and failure callbacks.
 */
package com.nornezo.cs.business.chinabluetv;

import com.nornezo.cs.business.BasePresenter;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.mvp.IView.IMainMVPView;

import java.util.List;

/**
 * CNLTV用户专题栏目的MVP契约
 */
public interface ChinaBlueTVContract {

    interface ChinaBlueView extends IMainMVPView {
        void setPresenter(ChinaBluePresenter presenter);

        void showLoadingView();

        void hideLoadingView();

        void onGetCatDate(CatData catData);

        void onGetBannerAd(List<CatData.AssetElement> bannerAd);

        void showRequestFailed();
    }

    interface ChinaBluePresenter extends BasePresenter {
        void requestData(String url);

        void requestBanner();
    }
}
