/*
 * Setup calls for the game overlay: keys, device model, window type, host view, layout margins and
 * paddings, orientation and a status listener. It also has the call that shows a game by ID and a
 * check for whether the overlay is visible. ZalriRiaGameImp stores these values and reads them
 * when it builds and shows pages.
 */
package com.zalriria.tvgame;

import android.view.ViewGroup;

import com.zalriria.tvgame.listener.OnGameStatusListener;

public interface ZalriRiaGameBundle {

    /**
     * app key
     */
    void setAppKey(String key);

    // 设备型号
    void setDeviceModel(String model);

    // 窗口类型
    void setWindowsType(int type);

    // 浮层VIEW
    void setAttachView(ViewGroup viewGroup);

    /**
     * Margins for the horizontal layout. They are stored as given and returned by
     * getHoriBottomMargin and getHoriLeftMargin.
     */
    void setHoriBottomMargin(int bottomMargin);

    void setHoriLeftMargin(int leftMargin);

    void setFloatLayerBackGround(int backgroundResId);

    /**
     * 状态回调
     */
    void setOnGameStatusListener(OnGameStatusListener statusListener);

    /**
     * 显示游戏
     * @param gameId
     * @param preDrawToken
     * @param pageName 埋点需要
     */
    void showGameView(String gameId, String preDrawToken, String pageName);

    /**
     * 是否正在显示
     * @return
     */
    boolean isShowing();

    /**
     * 是否横屏
     */
    void setOrientation(boolean horizontal);

    void setVerticalGravityRight(boolean verticalGravityRight);

    /**
     * ZalriRiaGameImp caps the top and bottom vertical paddings at 24 (30 becomes 24). The left
     * and right paddings are stored as given.
     */
    void setVerticalTopPadding(int paddingTopDp);

    void setVerticalBottomPadding(int paddingBottomDp);

    void setVerticalLeftPadding(int paddingLeftDp);

    void setVerticalRightPadding(int paddingRightDp);
}
