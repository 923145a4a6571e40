/*
 * Network model for the play-game screen: it fetches a game's coupon detail and draws a lottery
 * through the shared AlibcMtop client, parsing JSON replies with Gson. Each call stores its
 * listener in a field before sending. The response handlers read that field, not the argument, so
 * a reply goes to the most recently stored listener. For a promoted-item win it turns the first
 * lottery item into a ZTCItem with display-ready price, discount, sales and postage strings.
 * onDestroy clears both listeners, so replies that arrive afterwards are dropped.
 */
package com.zalriria.tvgame.model;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.google.gson.Gson;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.request.RequestLottery;
import com.zalriria.tvgame.interfa.IPlayGameModel;
import com.zalriria.tvgame.listener.OnCouponListListener;
import com.zalriria.tvgame.listener.OnLotteryListener;
import com.zalriria.tvgame.request.GameDetailRequest;
import com.zalriria.tvgame.utils.TvGameLog;

import java.text.DecimalFormat;

public class PlayGameModel extends BaseModel implements IPlayGameModel {

    /**
     * Shows a yen sign and at most two decimals, dropping trailing zeros: 12.5 gives "¥12.5", 20.0
     * gives "¥20" and 3.456 gives "¥3.46".
     */
    private DecimalFormat priceFormat = new DecimalFormat("¥#.##");
    private Gson gson = new Gson();
    /**
     * Set by doCouponList, replaced on every call, cleared by onDestroy.
     */
    private OnCouponListListener couponListener;
    /**
     * Set by lotteryDraw, replaced on every call, cleared by onDestroy.
     */
    private OnLotteryListener lotteryListener;


    @Override
    public void doCouponList(String activityId, OnCouponListListener couponListener) {
        // Stored before sending so onDestroy can detach it. Because the handler reads this field,
        // a newer call's listener receives this request's reply.
        this.couponListener = couponListener;
        AlibcMtop alibcMtop = AlibcMtop.getInstance();

        GameDetailRequest gameDetailRequest = new GameDetailRequest(activityId);
        TvGameLog.e("PlayGameModel", "start  doCouponList request :" + gameDetailRequest.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestCode, NetworkResponse networkResponse) {
                // A success with no JSON body is reported as empty, the same outcome as a network
                // error.
                if (networkResponse.jsonData != null) {
                    String jsonData = networkResponse.jsonData;
                    TvGameLog.e("PlayGameModel", "请求优惠券列表 : " + jsonData);
                    // The whole body maps onto GameDetail, and fields absent from the JSON keep
                    // their Java defaults.
                    GameDetail gameDetail = gson.fromJson(jsonData, GameDetail.class);
                    if (PlayGameModel.this.couponListener != null) {
                        PlayGameModel.this.couponListener.onLoaded(gameDetail);
                    }
                } else {
                    if (PlayGameModel.this.couponListener != null) {
                        PlayGameModel.this.couponListener.onEmpty();
                    }
                }

            }

            @Override
            public void onError(int requestCode, NetworkResponse networkResponse) {
                TvGameLog.e("PlayGameModel", "请求优惠券列表 ： " + networkResponse.errorCode + " , " +
                        networkResponse.errorMsg);
                if (PlayGameModel.this.couponListener != null) {
                    PlayGameModel.this.couponListener.onEmpty();
                }
            }
        }, gameDetailRequest);
    }

    @Override
    public void lotteryDraw(String activityId, String eventId, String ticket, String virtualMapping, OnLotteryListener lotteryListener) {
        this.lotteryListener = lotteryListener;
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestLottery requestLottery = new RequestLottery(activityId, eventId, ticket, virtualMapping);
        TvGameLog.e("PlayGameModel", "start requestLottery :" + requestLottery.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonObjectS = networkResponse.jsonData;
                // A success with no body counts as a failed draw and ends here.
                if (jsonObjectS == null) {
                    if (PlayGameModel.this.lotteryListener != null) {
                        PlayGameModel.this.lotteryListener.onError();
                    }
                    return;
                }
                Gson gson = new Gson();
                Lottery lottery = gson.fromJson(jsonObjectS.toString(), Lottery.class);
                TvGameLog.e("PlayGameModel", "responseLottery 中奖接口返回： " + jsonObjectS);
                String type = lottery.getType();
                // A ZTCItem is built only when the type is ztcItem and the first item exists.
                // Every other outcome, including ztcItem with an empty item list, calls onWin with
                // a null item.
                if (type.equals("ztcItem") && lottery.getItems() != null && !lottery.getItems().isEmpty()
                        && lottery.getItems().get(0) != null) {
                    Lottery.ItemsBean itemBean = lottery.getItems().get(0);
                    // Price and discount strings are parsed as floats and then formatted, so
                    // "19.90" becomes "¥19.9".
                    String price = priceFormat.format(Float.valueOf(itemBean.getPrice()));
                    String discount = priceFormat.format(Float.valueOf(itemBean.getDiscount()));
                    // The sales count gets the 件 unit suffix, so 120 becomes "120件".
                    String sold = itemBean.getSold() + "件";
                    String title = itemBean.getTitle();
                    String eurl = itemBean.getEurl();
                    String postage = itemBean.getPost();
                    postage = formatPostage(postage);
                    String tid = itemBean.getTid();

                    // Holds the formatted strings plus the raw title, links and tid, and is handed
                    // to onWin together with the full Lottery.
                    ZTCItem listsBean = new ZTCItem();
                    String link = itemBean.getTbgoodslink();

                    listsBean.setPrice(price);
                    listsBean.setDiscount(discount);
                    listsBean.setSold(sold);
                    listsBean.setTitle(title);
                    listsBean.setEurl(eurl);
                    listsBean.setPost(postage);
                    listsBean.setTbgoodslink(link);
                    listsBean.setTid(tid);

                    if (PlayGameModel.this.lotteryListener != null) {
                        PlayGameModel.this.lotteryListener.onWin(lottery.getType(), listsBean, lottery);
                    }
                } else {
                    if (PlayGameModel.this.lotteryListener != null) {
                        PlayGameModel.this.lotteryListener.onWin(lottery.getType(), null, lottery);
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvGameLog.e("PlayGameModel", "responseLottery 中奖接口返回： " + networkResponse.errorCode + " errorMsg :" + networkResponse.errorMsg);
                // A login-failure error code produces no callback, so the listener hears neither a
                // win nor an error. Every other error calls onError.
                if (!("ANDROID_SYS_LOGIN_FAIL".equals(networkResponse.errorCode))) {
                    if (PlayGameModel.this.lotteryListener != null) {
                        PlayGameModel.this.lotteryListener.onError();
                    }
                }
            }
        }, requestLottery);
    }

    /**
     * Turns postage into display text: null gives an empty string, and any number equal to zero,
     * such as "0" or "0.00", gives 包邮. Other numbers and non-numeric text come back unchanged, so
     * "6" stays "6".
     */
    private String formatPostage(String postage) {
        if (postage == null) {
            return "";
        }
        try {
            double price = Double.parseDouble(postage);
            if (price == 0) {
                return "包邮";
            }
        } catch (NumberFormatException e) {
        }
        return postage;
    }

    /**
     * Drops both listeners so the null checks ignore responses that arrive after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        couponListener = null;
        lotteryListener = null;
    }
}
