/*
 * Model contract for the play-game screen. It loads a game's coupon list and requests a lottery
 * draw, and reports each result through a listener.
 */
package com.zalriria.tvgame.interfa;

import com.zalriria.common.base.IModel;
import com.zalriria.tvgame.listener.OnCouponListListener;
import com.zalriria.tvgame.listener.OnLotteryListener;

public interface IPlayGameModel extends IModel {

    void doCouponList(String url, OnCouponListListener listener);

    void lotteryDraw(String eventId, String gameAlias, String ticket, String virtualMapping, OnLotteryListener listener);

}
