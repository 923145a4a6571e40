/*
 * Fetches category data for a screen through CatProtocol and hands it to the view. requestData
 * stores the first non-empty result in catData. requestBanner then reads the first asset in
 * catData. When that asset's title is "banner", it fetches the asset's CsJson URL to get the
 * banner list. requestBanner therefore depends on a successful requestData having run first.
 */
package com.nornezo.cs.business.chinabluetv;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;

public class ChinaBluePresenterImpl implements ChinaBlueTVContract.ChinaBluePresenter {


    private CatData catData;

    private CatData bannerCatData;

    public CatData getCatData() {
        return catData;
    }

    private ChinaBlueTVContract.ChinaBlueView view;

    public ChinaBluePresenterImpl(@NonNull ChinaBlueTVContract.ChinaBlueView view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.showLoadingView();
    }

    @Override
    public void requestData(String url) {
        view.showLoadingView();
        CatProtocol.fetchData(new Handler(), url, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isSuccess, CatData catDataBack) {
                // Results that failed, are null or have no assets are dropped without a view call,
                // so the loading view shown just before stays up.
                if (isSuccess && catDataBack != null && catDataBack.getAssets().size() > 0) {
                    catData = catDataBack;
                    view.onGetCatDate(catDataBack);
                }
            }
        });
    }

    @Override
    public void requestBanner() {
        // Only the first asset is checked, and the title comparison is exact and case-sensitive.
        if (catData.getAssets().get(0).getTitle().equals("banner")) {

            String csJsonUrl = catData.getAssets().get(0).getCsJsonUrl();
            // A null or empty URL skips the fetch, so nothing hides the loading view.
            if (!TextUtils.isEmpty(csJsonUrl)) {
                CatProtocol.fetchData(new Handler(), csJsonUrl, new CatProtocol.CatFetchCallback() {
                    @Override
                    public void onResult(final boolean isSuccess, final CatData catDataBack) {
                        // bannerCatData is set once. Later banner results are ignored, so the view
                        // is updated at most once per presenter. An empty banner list still builds
                        // the rows.
                        if (bannerCatData == null &&isSuccess && catDataBack != null && view != null) {
                            bannerCatData = catDataBack;
                            view.hideLoadingView();
                            view.onGetBannerAd(bannerCatData.getAssets());

                        }
                    }
                });
            }

        }
    }
}
