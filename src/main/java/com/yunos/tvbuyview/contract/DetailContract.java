package com.yunos.tvbuyview.contract;

import android.content.Context;
import android.text.SpannableString;

import com.zalriria.common.base.IModel;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.util.Source;

import java.util.List;

/**
 * Ties the detail model, presenter and view together. The presenter drives the screen only through
 * IDetailView callbacks.
 */
public interface DetailContract {

    /**
     * Receives the result of getFeiZhuData. On success it gets an already built DetailDataCenter,
     * not a raw bean.
     */
    interface OnFeiZhuRequestListener {

        void onSuccess(DetailDataCenter dataCenter);

        void onError();
    }

    interface IDetailModel extends IModel {

        void getFeiZhuData(String itemId, Source source, OnFeiZhuRequestListener listener);
    }

    /**
     * Login and logout also go through this presenter, so views call showWhetherLogin, login and
     * logout on it.
     */
    interface IDetailPresenter extends LoginContract.ILoginPresenter {

        /**
         * DetailFragment calls this right after constructing the presenter. It passes
         * ZALRIRIA_SDK_TVBUY_H or ZALRIRIA_SDK_TVBUY_V, depending on whether the layout is
         * horizontal.
         */
        void init(Context context, TBDetailResultV6 entity, Source source);

        void addBagClick();

        void buyClick();
    }

    /**
     * Besides the detail widgets, this view receives login state through ILoginView's loginSuccess
     * and loginOut.
     */
    interface IDetailView extends LoginContract.ILoginView {

        /**
         * 显示所有预售按钮
         */
        void showAllPayPreSaleView();

        /**
         * 显示定金预售标签
         */
        void showPreSaleView();

        /**
         * 显示销售预售数据
         *
         * @param dataCenter
         */
        void setPreSaleData(DetailDataCenter dataCenter);

        /**
         * 显示扩展按钮
         */
        void showExtendsView();

        /**
         * 刷新价格
         *
         * @param dataCenter
         */
        void setJuAndQianggou(DetailDataCenter dataCenter);

        /**
         * 显示详情标题
         *
         * @param shopNameText
         * @param detailTitle
         */
        void showDetailTitle(SpannableString shopNameText, SpannableString detailTitle);

        /**
         * 设置轮播图片数据
         *
         * @param picUrls
         */
        void setImage(List<String> picUrls);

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
         * 显示优惠券数据
         *
         * @param shopCoupon
         * @param couponShow
         */
        void showGoodsCoupons(String shopCoupon, String couponShow);

        /**
         * 显示各种促销信息
         *
         * @param type
         * @param text
         */
        void showSalesPromotionContents(String type, String text);

        /**
         * 显示售出披露数据
         *
         * @param content
         */
        void showSoldCount(String content);

        /**
         * 显示重量
         *
         * @param weight
         */
        void showWeight(String weight);

        /**
         * 修改收藏状态
         *
         * @param isFavorite
         */
        void changeButtonState(boolean isFavorite);

        /**
         * Takes the same type, count and failType values as showAuthTaoBaoPage.
         */
        void setVFragemntButton(int type, int count, int failType);

        /**
         * 显示发货时间
         *
         * @param deliverTime
         */
        void showDeliverTime(String deliverTime);

        /**
         * 显示保障信息
         *
         * @param ad
         */
        void showGuarantees(List<String> ad);

        /**
         * 显示邮费
         *
         * @param deliveryFee
         */
        void showPostage(String deliveryFee);

        /**
         * 显示店铺优惠券数据
         *
         * @param couponShow
         * @param shopCoupon
         */
        void showCoupon(boolean couponShow, String shopCoupon);

        /**
         * 显示进口税
         *
         * @param tax
         */
        void showTax(String tax);

        /**
         * 显示飞猪里程数据
         *
         * @param isSound
         * @param fzMiles
         * @param fzImgah
         */
        void showFeizhuMileage(String isSound, String fzMiles, String fzImgah);

        /**
         * 显示猜你喜欢数据
         */
        void showGuessLike();

        /**
         * 显示沽清页面
         */
        void showSellOutState();

        /**
         * 显示内容未上架状态页
         */
        void showDetailErrorPage();

        /**
         * 提示重定向
         */
        void showReDirectDialog();

        /**
         * 显示SKU选项
         *
         * @param skuValue
         */
        void showSkuDialog(int skuValue);

        /**
         * 显示淘宝授权页面
         */
        void showAuthTaoBaoPage(String type, int count, String itemId, String skuId, int failType);

        /**
         * 加入购物车
         */
        void businessAddBag(String type, int cartCount, String itemId, String skuId);

    }
}
