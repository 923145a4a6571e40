/*
 * Declares the model, presenter and view contract for a goods detail screen. The model fetches
 * FeiZhu data for an item id and answers only through OnFeiZhuRequestListener. The presenter is
 * initialised with a context and a TBDetailResultV6 and reacts to the add-to-bag and buy clicks.
 * The view reports its DetailSource and renders prices, title, images, coupons, shop details,
 * services, fees and tax, plus the sell-out, redirect, SKU and error states. Login handling comes
 * from the LoginContract interfaces that the presenter and view extend.
 */
package com.yunos.tvbuyview.contract;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.zalriria.common.base.IModel;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.util.DetailSource;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.feizu.FeiZhuBean;

import java.util.List;

public interface KMDetailContract {

    /**
     * Callback for getFeiZhuData: onSuccess hands over a FeiZhuBean, while onError carries
     * nothing, so callers cannot tell one failure from another.
     */
    interface OnFeiZhuRequestListener {

        void onSuccess(FeiZhuBean feizhu);

        void onError();
    }

    interface IDetailModel extends IModel {

        /**
         * Unlike the DetailContract model, it takes no Source argument, and the void return means
         * results arrive only through the listener.
         */
        void getFeiZhuData(String itemId, OnFeiZhuRequestListener listener);
    }

    interface IDetailPresenter extends LoginContract.ILoginPresenter {

        /**
         * Receives no Source, unlike DetailContract.IDetailPresenter.init; the view exposes its
         * DetailSource through getDetailSource instead.
         */
        void init(Context context, TBDetailResultV6 entity);

        void addBagClick();

        void buyClick();
    }

    interface IDetailView extends LoginContract.ILoginView {

        DetailSource getDetailSource();

        /**
         * 刷新原价
         *
         * @param oPrice
         */
        void showOriginalPriceTextView(SpannableString oPrice);

        /**
         * 刷新现价
         *
         * @param nPrice
         */
        void showNowPriceText(String nPrice);

        /**
         * 显示详情标题
         *
         * @param content
         */
        void showDetailTitle(String content);

        /**
         * 设置轮播图片数据
         *
         * @param imageUrls
         */
        void setImage(List<String> imageUrls);

        /**
         * 显示优惠券数据
         *
         * @param shopCoupon
         * @param couponShow
         */
        void showGoodsCoupons(String shopCoupon, String couponShow);

        /**
         * 显示售出披露数据
         *
         * @param content
         */
        void showSoldCount(String content);

        /**
         * 显示沽清页面
         */
        void showSellOutState();

        void showServices(List<String> mode);

        /**
         * 显示邮费
         *
         * @param deliveryFee
         */
        void showDeliveryFee(String deliveryFee);

        /**
         * Takes the same (shopCoupon, couponShow) string pair as showGoodsCoupons, but for
         * shop-level coupons.
         */
        void showShopCoupons(String shopCoupon, String couponShow);

        /**
         * 显示店铺名字
         *
         * @param shopName
         */
        void showShopName(String shopName);

        /**
         * 显示店铺类型
         *
         * @param drawable
         */
        void showShopTypeIcon(Drawable drawable);

        /**
         * 改变现价颜色
         *
         * @param colorId
         */
        void changeNowPriceColor(int colorId);

        /**
         * 显示进口税
         *
         * @param tax
         */
        void showTax(String tax);

        /**
         * 提示重定向
         */
        void showReDirectDialog();

        /**
         * 显示SKU选项
         *
         * @param value
         */
        void showSkuDialog(int value);

        /**
         * 显示内容未上架状态页
         */
        void showDetailErrorPage();
    }
}
