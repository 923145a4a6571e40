/*
 * Declares the model, presenter and view roles for a goods list. The model fetches goods by type
 * and flow id and reports a list or an error message through GoodsCallback. It can also load a
 * floor's banner through a BannerMergeListener, and the view shows the goods with a title and
 * subtitle.
 */
package com.zalriria.tvvenue.contract;

import android.content.Context;

import com.zalriria.common.base.IModel;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;
import com.zalriria.common.bean.GoodItem;
import com.yunos.tvbuyview.interfaces.BannerMergeListener;

import java.util.List;

public interface GoodsContract {
    interface GoodsCallback {
        void onGoodsLoaded(List<GoodItem> goodsList);
        void onError(String message);
    }

    interface GoodsModel extends IModel {
        void fetchGoods(String type, String flowId, GoodsCallback callback);

        void loadBanner(Context context, String floorId, BannerMergeListener listener);
    }

    interface GoodsPresenter extends IPresenter {
        void requestGoods(String type, String flowId);

        void loadGoods(Context context, String floorId);
    }

    interface GoodsView extends IView {
        void showGoods(List<GoodItem> goodList);

        void showGoodsTitle(String title, String subtitle);
    }
}
