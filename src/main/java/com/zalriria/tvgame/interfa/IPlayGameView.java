/*
 * View callbacks for the play-game screen, on top of the login view. They show the coupon list,
 * favorite and bag outcomes, a prize win or failure, a no-coupon message, a won promoted item, or
 * cached local content.
 */
package com.zalriria.tvgame.interfa;

import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.contract.LoginContract;

public interface IPlayGameView extends LoginContract.ILoginView {

    void initCouponList(GameDetail data);

    void addCollectSuccess();

    void addCollectFail();

    void addAlreadyCollectFail();

    void winPriceSuccess(String type, String tips, String link, String price);

    void winPriceFail(String message);

    //没有优惠券
    void notWinList(String message);

    //中奖了，是直通车商品，展示商品信息
    void showGuessView(String ztcTitle, String link, ZTCItem winItem, Lottery lottery);

    //没中奖，解析缓存数据
    void showLocalView();

    void addBagSuccess();

    void addBagFailed();
}
