package com.yunos.tvbuyview.contract;

import android.graphics.Bitmap;

import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.model.SkuPriceNum;

/**
 * Contract for the SKU price popup.
 */
public interface SkuPriceContract {

    interface SkuPricePresenter extends IPresenter {
        /** The item's share picture (the image of the SKU popup). */
        void loadImage(String shareImgUrl);

        /** Price and stock of the engine's current choice. */
        void updatePrice(SkuEngine engine);

        /** The choice is confirmed: buy it or put it in the bag. */
        void onSkuConfirmed(SkuEngine engine);
    }

    /**
     * Apart from the display calls, the view answers two queries, isSkuSelected and getSkuCount,
     * so the presenter can read the current selection.
     */
    interface SkuPriceView extends IView {
        /**
         * 显示购买sku弹出框的标题
         *
         * @param title
         */
        void showTitle(String title);

        /**
         * 显示sku价格
         *
         * @param skuPriceNum
         */
        void showSkuPrice(SkuPriceNum skuPriceNum);

        /**
         * 显示二维码
         *
         * @param bitmap
         */
        void showQrCode(Bitmap bitmap);

        /**
         * 显示提示
         *
         * @param tip
         */
        void showTip(String tip);

        /**
         * 对应商品是否已经选择了sku
         */
        boolean isSkuSelected();

        /**
         * 获取sku对应商品的购买数
         */
        int getSkuCount();
    }

}
