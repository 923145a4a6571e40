/*
 * Adds the calls a running overlay needs to the setup interface: hiding the overlay, routing key
 * and back events, moving between pages, and reading back the layout options and the current game
 * ID.
 */
package com.zalriria.tvgame;

import android.os.Bundle;
import android.view.KeyEvent;

public interface ZalriRiaGameController extends ZalriRiaGameBundle {

    /**
     * 消失VIEW
     */
    void disappear();

    /**
     * view onkeyEvent
     * @param event
     * @return
     */
    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * In ZalriRiaGameImp this returns false only when no page is showing. Otherwise it goes back
     * one page or hides the overlay, and returns true.
     */
    boolean dispatchBackPress();

    /**
     *窗口类型
     */
    int getWindowsType();

    /**
     * 竖屏背景
     * @return
     */
    int getVerticalBackground();

    int getHoriBottomMargin();

    int getHoriLeftMargin();

    /**
     * 当前游戏口子ID
     * @return
     */
    String getPlayGameId();

    boolean isHorizontalLayout();

    /**
     * ZalriRiaGameImp returns MATCH_PARENT in the horizontal layout and otherwise a fixed
     * dimension rounded to whole pixels.
     */
    int getDisplayPixel();

    int getVerticalTopPadding();

    int getVerticalBottomPadding();

    int getVerticalLeftPadding();

    int getVerticalRightPadding();

    boolean isVerticalGravityRight();

    /** 直播游戏口子 */
    void showPlayGameView();

    void showPlayGameView(Bundle bundle);

    /** 展示登陆页 */
    void showTaoLoginView(Bundle bundle);

    /** 展示地址有误提示页 */
    void showAddressErrorView(String errorDesc);
}
