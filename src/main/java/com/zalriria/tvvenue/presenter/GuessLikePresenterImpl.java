/*
 * Runs two separate requests for the guess-you-like page through the model: requestGoods for the
 * goods, and loadGoods, which despite its name fetches only the banner. Neither keeps any state.
 * Each callback checks that there is still a view before touching it. A failed goods request
 * reaches the view as showGoods(null), while a failed banner is only logged.
 */
package com.zalriria.tvvenue.presenter;

import android.content.Context;

import com.yunos.tvbuyview.interfaces.BannerMergeListener;
import com.yunos.tvbuyview.model.BannerInfoBean;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.contract.GoodsContract;

import java.util.List;

/**
 * The "guess you like" page: its banner (picture and link) and its goods, each from the model, to
 * the page.
 */
public class GuessLikePresenterImpl extends BasePresenter<GoodsContract.GoodsModel, GoodsContract.GoodsView>
        implements GoodsContract.GoodsPresenter {

    public GuessLikePresenterImpl(GoodsContract.GoodsModel model, GoodsContract.GoodsView rootView) {
        super(model, rootView);
    }

    @Override
    public void requestGoods(String type, String flowId) {
        mModel.fetchGoods(type, flowId, new GoodsContract.GoodsCallback() {
            @Override
            public void onGoodsLoaded(List<GoodItem> goodsList) {
                // Skipped when there is no view to show the goods on.
                if (mRootView != null) {
                    mRootView.showGoods(goodsList);
                }
            }

            @Override
            public void onError(String message) {
                TvBuyLog.e("GuessLikePresenterImpl", "goods: " + message);
                if (mRootView != null) {
                    // Null, not an empty list, is how the view learns that the goods failed.
                    mRootView.showGoods(null);
                }
            }
        });
    }

    @Override
    public void loadGoods(Context context, String floorId) {
        mModel.loadBanner(context, floorId, new BannerMergeListener() {
            @Override
            public void onSuccess(String apiName, String v, BannerInfoBean bannerInfo) {
                // A success with no banner info is ignored, as is a failure below, so the view
                // keeps whatever title it had.
                if (mRootView != null && bannerInfo != null) {
                    mRootView.showGoodsTitle(bannerInfo.getPic(), bannerInfo.getUri());
                }
            }

            @Override
            public void onFailed(String apiName, String v) {
                TvBuyLog.e("GuessLikePresenterImpl", "banner " + apiName + " failed");
            }
        });
    }
}
