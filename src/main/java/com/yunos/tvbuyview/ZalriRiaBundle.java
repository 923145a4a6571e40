/*
 * Top-level SDK interface: setters for identity (app key, sub app key, device model, low-device
 * flag) and for layout and appearance (orientation, ratio, vertical paddings, colours, margins,
 * window type). It also gives access to the three operation interfaces, login helpers, attaching
 * the UI to a ViewGroup, hiding and destroying it, and UI status listeners.
 */
package com.yunos.tvbuyview;

import android.view.ViewGroup;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.listener.TvTaoUIListener;
import com.yunos.tvbuyview.fragments.base.FragmentTransaction;

public interface ZalriRiaBundle {

    /**
     * 设置独立 APPKey ，用于区分sdk用户类型
     *
     * @param APPKey
     */
    void setAppKey(String APPKey);


    /**
     * 用于设置当前sdk 接入 渠道
     * 此方法为非必调
     *
     * @param Channel
     */
    void setSubAppKey(String Channel);

    /**
     * Overload of setSubAppKey that also takes a bReset flag.
     */
    void setSubAppKey(String Channel, boolean bReset);

    /**
     * 设置当前设备型号
     *
     * @param model
     */
    void setDeviceModel(String model);

    /**
     * 低端设备调用此方法，避免出现内存不足的情况
     *
     * @param isLowDevice
     */
    void setLowDeviceFlag(boolean isLowDevice);

    void setOrientation(boolean orientation);

    /**
     * 用于调用相关功能模块接口，所有模块接口,详见OperationTaoBao接口说明
     *
     * @return
     */
    OperationTaoBao getOperationTabBao();

    /**
     * 专门用户实现完全自定义商品列表的接口类
     *
     * @return
     */
    OperationCustom getOperationCustom();

    /**
     * Gives access to the search-by-image operations.
     */
    OperationImageSearch getOperationImageSearch();

    void finishAllTaoActivity();

    /**
     * 退出登录，清空当前登录的用户所有数据
     *
     * @param endCallback
     */
    void userLogOut(AlibcLoginCallback endCallback);

    /**
     * 获取登录用户的昵称，其他类型用户可能返回空
     *
     * @return
     */
    String getUserNick();

    /**
     * 用于设置播放页面横竖屏的比例
     *
     * @param ratio
     */
    void setContentUIRatio(float ratio);

    /**
     * The setVertical methods configure the vertical layout: background, each padding, and right
     * alignment.
     */
    void setVerticalBackground(int color);

    void setVerticalLeftPadding(int padding);

    void setVerticalRightPadding(int padding);

    void setVerticalBottomPadding(int padding);

    void setVerticalTopPadding(int padding);

    void setVerticalGravityRight(boolean gravityRight);

    void setHorizontalBackgroundColor(int color);

    void enableAnimation(boolean enable);

    /**
     * 设置视频数据高频清除，用于低端设备
     *
     * @param enable
     */
    void clearMemory(boolean enable);

    FragmentTransaction getFragmentTransaction();

    /**
     * Places the UI inside the given parent. disappear hides it, immediately or not, and
     * setAutoDismissDuration takes seconds.
     */
    void attachToView(ViewGroup parent);

    void disappear(boolean immediately);

    void setAutoDismissDuration(int second);

    /**
     * 自定义标题
     * @param title
     */
    void setTitle(String title);

    /**
     * 设置悬浮层背景色
     *
     * @param color
     */
    void setFloatLayerBackground(int color);

    void setHoriLeftMargin(int margin);


    /**
     * 设置底部悬浮层距离底边的边距
     */
    void setHoriBottomMargin(int margin);


   void setWindowsType(int type);


    /**
     * 设置是否需要浮层左上角关闭按钮
     */
    void showCloseView(boolean show);

    /**
     * 获取是否正在显示的标志位
     */
    boolean isShowing();

    /**
     * Accepts any TvTaoUIListener, so an OnUIStatusListener declared below can be passed.
     */
    public void setOnUIStatusLister(TvTaoUIListener listener);

    public void setFullScreenGameListener(OnFullScreenGameListener listener);


    /**
     * Notified when the full-screen game is shown or hidden.
     */
    public interface OnFullScreenGameListener {

        void onShow();

        void onHide();
    }

    public interface OnUIStatusListener extends TvTaoUIListener {

        @Override
        void onDismiss(boolean isFullScreen);

        @Override
        void onShow();

    }

    void onDestroy();
}
