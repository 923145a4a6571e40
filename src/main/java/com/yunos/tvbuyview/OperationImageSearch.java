package com.yunos.tvbuyview;

import android.view.View;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvsearch.mode.SearchError;
import com.yunos.tvbuyview.model.ItemBean;
import com.yunos.tvbuyview.util.PictureType;

/**
 * 封装以图搜图的相关操作的接口
 */

public interface OperationImageSearch{

    /**
     * 设置 openCv 模式
     * @param mode
     */
    void enableOpenCv(int mode);

    /**
     * 设置拦截搜索监听器，设置后将拦截搜索结果的显示，搜索的商品结果通过 OnInterceptListener 反馈给调用方
     * @param listener
     */
    void setOnInterceptListener(OnInterceptListener listener);

    /**
     * 设置获取预览 banner 的监听器，搜索完成后通过此监听器返回 banner View
     * @param listener
     */
    void setOnGetBannerListener(OnGetBannerListener listener,String activityCode);

    /**
     * 以图搜图，上传图片并搜索商品
     * @param filePath 上传图片地址(图片地址)
     * @param programName 节目名称
     * @param appKey 打包信息（推荐使用applicationID），用于表示app来源
     */
    void showItemListByImageSearch(String filePath, PictureType pictureType, String programName, String appKey, String pointWay);

    /**
     * 以图搜图，上传图片并搜索商品，同时设置横竖屏方向
     * @param filePath
     * @param pictureType
     * @param programName
     * @param appKey
     * @param pointWay
     * @param ver
     */
    void showItemListByImageSearch(String filePath, PictureType pictureType, String programName, String appKey, String pointWay, boolean ver);

    /**
     * 根据传入的商品信息显示商品详情,
     * @param itemBean
     */
    void showItemDetail(GoodItem itemBean);

    /**
     * 根据传入的 itemBean 显示对应的搜索商品列表，itemBean 由 OnInterceptListener 拦截回调获得
     * @param itemBean
     */
    void showItemList(ItemBean itemBean);

    /**
     * 以图搜图根据url获取商品列表
     * @param url
     * @param code
     * @param videoId
     * @param activityCode
     */
    void pictureSearch(String url, String code, String videoId, String activityCode, String pageName);

    /**
     * 拦截搜索结果的监听器接口
     */
    interface OnInterceptListener {

        /**
         * 搜索到商品后的回调
         * @param itemBean 以图片搜索到的商品
         * @return 返回 true ，表示拦截显示商品列表，由调用方自己处理
         *         返回 false ，表示显示默认的商品列表
         */
        boolean onInterceptProcess(ItemBean itemBean);

        /**
         * 以图搜索错误的回调
         * @param error
         */
        void onSearchFail(SearchError error);
    }

    /**
     * 获取搜索条的预览banner 监听器
     */
    interface OnGetBannerListener {

        /**
         * @param haActivity
         */
        void hasActivity(boolean haActivity);

        /**
         * 获取拍照预览的banner View
         * @param view
         */
        void onGetBanner(View view);


    }

}
