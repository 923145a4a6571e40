/*
 * Runs the game screen's network work: loading the coupon and prize configuration, drawing a
 * lottery, claiming a won prize after login, and adding items to favorites or the cart. initData
 * stores the rule, asrc and skins from the loaded configuration, and the draw and claim requests
 * later send those stored rule and asrc values, so getCouponList is expected to complete before
 * getLotteryDraw and doRealLottery. A draw's outcome is kept in type, lottery, ztcItem,
 * remainCount and inKindPrizeId, and doRealLottery reads type and lottery to decide whether and
 * how to claim. Adding to the cart is two steps: an OkHttp item-detail request picks a SKU, then a
 * cart request is sent with it.
 */
package com.zalriria.tvgame.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.google.gson.Gson;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.LotteryLogin;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.request.GoodDetailRequest;
import com.zalriria.common.request.RequestAddBag;
import com.zalriria.common.request.RequestAlimamaCoupon;
import com.zalriria.common.request.RequestLotteryLogin;
import com.zalriria.common.request.RequestManageFav;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvgame.interfa.IPlayGameModel;
import com.zalriria.tvgame.interfa.IPlayGamePresenter;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvgame.listener.OnCouponListListener;
import com.zalriria.tvgame.listener.OnLotteryListener;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.utils.GameTrackUtils;

import java.io.IOException;
import java.util.List;

import mtopsdk.common.util.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePresenter extends BasePresenter<IPlayGameModel, IPlayGameView> implements IPlayGamePresenter {

    private Context context;
    /**
     * Blocks a repeat add-to-cart for the same item while its detail request is in flight; both
     * OkHttp callbacks reset it to empty, so the same item can be added again once that request
     * finishes.
     */
    private String lastBagId;      // 上次加购的宝贝ID
    /**
     * Used to move view calls from OkHttp's callback thread onto the thread that built the
     * presenter; its pending posts are cleared in onDestroy.
     */
    private Handler handler;
    protected Lottery lottery;      //中奖数据
    protected ZTCItem ztcItem;      //直通车广告数据
    protected String ztcSkin, winSkin, winTitle, reconfirmSkin, ruleInfo; //直通车皮肤，中奖皮肤，中奖标题，二次确认皮肤，规则说明
    private String remainCount; //剩余次数
    /**
     * Defaults to "unlucky", one of the two values for which doRealLottery sends no claim; a
     * failed draw resets it to this value.
     */
    protected String type = "unlucky";
    protected String source; //数据来源
    protected String inKindPrizeId; //实物奖品Id
    protected String rule;   // 活动规则
    /**
     * Default sent with draw and claim requests until initData replaces it with the loaded
     * configuration's value.
     */
    protected String asrc = "1A185225E2QKKROIN0396L";


    protected List<GameDetail.ListBean> listBeans;


    public GamePresenter(Context context, IPlayGameModel model, IPlayGameView rootView) {
        super(model, rootView);
        this.context = context;
        // The no-argument Handler binds to the calling thread's Looper, so the presenter must be
        // constructed on a thread that has one, normally the main thread.
        handler = new Handler();
    }

    /**
     * 请求优惠券列表接口
     */
    public void getCouponList(String token) {
        mModel.doCouponList(token, new OnCouponListListener() {
            @Override
            public void onLoaded(GameDetail bean) {
                // Stores the configuration before the view is told to build the list; onEmpty
                // leaves every stored field as it was and shows the local view instead.
                initData(bean);
                mRootView.initCouponList(bean);
            }

            @Override
            public void onEmpty() {
                mRootView.showLocalView();
            }
        });
    }

    /***
     * 初始化优惠券列表的接口数据
     */
    protected void initData(GameDetail bean) {
        // A null bean changes nothing; source becomes "network" only on this path.
        if (bean != null) {
            listBeans = bean.getList();
            rule = bean.getRule();
            asrc = bean.getSafeCode();
            source = "network";
            ruleInfo = bean.getRuleInfo();
            reconfirmSkin = bean.getReconfirmSkin();
            ztcSkin = bean.getZtcSkin();
            winSkin = bean.getWinSkin();
            winTitle = bean.getWinTitle();
        }
    }

    /**
     * 抽奖接口
     */
    public void getLotteryDraw(String ruleId, String posZone) {
        // Sends the rule and asrc stored by initData together with the caller's ruleId and
        // posZone.
        mModel.lotteryDraw(rule, ruleId, asrc, posZone, new OnLotteryListener() {
            @Override
            public void onWin(String lotteryType, ZTCItem item, Lottery wonLottery) {
                // Keeps everything doRealLottery needs later; type in particular decides whether a
                // claim is sent and how its result is shown.
                ztcItem = item;
                type = lotteryType;
                String subType = wonLottery.getSubType();
                lottery = wonLottery;
                remainCount = wonLottery.getRemain();
                inKindPrizeId = wonLottery.getInKindPrizeId();
                mRootView.showGuessView(lotteryType, subType, item, wonLottery);

            }

            @Override
            public void onError() {
                // Clearing lottery makes a later doRealLottery do nothing until another draw wins.
                type = "unlucky";
                ztcItem = null;
                lottery = null;
                mRootView.notWinList("unlucky");
            }
        });
    }

    /**
     * 用户登出
     */
    @Override
    public void logout(Context context) {
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                // The view is told only on a successful logout and only while it is still
                // attached; a failed logout produces no callback to the view.
                if (mRootView != null) {
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, context);


    }

    /**
     * 显示是否要登入
     */
    @Override
    public void showWhetherLogin(Context context) {
        // Delegates the login prompt to the shared token manager, which is handed the view.
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }

    /**
     * 添加商品进入收藏列表
     */
    public void addToFavorite(String itemId) {
        RequestManageFav request = new RequestManageFav(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int apiId, NetworkResponse response) {
                TvGameLog.v(TAG, "addToFavorite is success");
                mRootView.addCollectSuccess();
            }

            @Override
            public void onError(int apiId, NetworkResponse response) {
                TvGameLog.v(TAG, "addToFavorite is error " + "errorCode:" + response.errorCode
                        + ",errorMsg:" + response.errorMsg);
                // An already-favorited item gets its own view callback so it can be shown
                // differently; every other error code goes to the generic failure.
                if ("ALREADY_COLLECT".equals(response.errorCode)) {
                    mRootView.addAlreadyCollectFail();
                } else {
                    mRootView.addCollectFail();
                }
            }
        }, request);
    }

    public void addBag(final String itemId) {
        // Example: addBag("A") stores "A"; a second addBag("A") before the detail response returns
        // at once; after either callback runs, lastBagId is "" and "A" is accepted again.
        if (TextUtils.isEmpty(itemId) || itemId.equals(lastBagId)) {
            return;
        }
        lastBagId = itemId;

        GoodDetailRequest.getCall(itemId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lastBagId = "";
                TvBuyLog.e(TAG, "request  businessOneKeyAddBag  fail : " + e.getMessage());
                // OkHttp calls this off the main thread, so the view update is posted through the
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRootView.addBagFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                lastBagId = "";
                JSONArray skus = null;
                // The body is read fully into a string here, and the JSON parse below works on
                // that string.
                String json = response.body().string();
                String skuId = null;
                // Walks data.skuBase.skus and takes the first SKU's skuId; if any level is
                // missing, skuId stays null.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (null != data) {
                        JSONObject skuBase = data.optJSONObject("skuBase");
                        if (null != skuBase) {
                            skus = skuBase.optJSONArray("skus");
                            if (null != skus) {
                                Object skuObj = skus.get(0);
                                if (null != skuObj) {
                                    JSONObject obj = (JSONObject) skuObj;
                                    skuId = obj.optString("skuId");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRootView.addBagFailed();
                        }
                    });
                }
                // Runs after the parse, passing null as the SKU when none was found.
                requestAddBag(itemId, skuId);
            }
        });

    }

    private void requestAddBag(String itemId, String detailSkuId) {
        AlibcMtop mtop = AlibcMtop.getInstance();
        // Always asks for quantity 1 of the chosen SKU.
        RequestAddBag request = new RequestAddBag(itemId, 1, detailSkuId, null);
        TvBuyLog.i(TAG, "businessAddBag request :  " + request.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int apiId, NetworkResponse response) {
                // The response bytes are decoded only to be logged; the view just gets a success
                // callback.
                String string = new String(response.byteData);
                TvBuyLog.v(TAG, " string = " + string + "");
                mRootView.addBagSuccess();
            }

            @Override
            public void onError(int apiId, NetworkResponse response) {
                TvBuyLog.e(TAG, " businessAddBag" + " ,errorCode = " + response.errorCode + ",errorMsg = " + response.errorMsg);
                mRootView.addBagFailed();
            }
        }, request);
    }

    /**
     * 登录后领取中奖奖励
     */
    public void doRealLottery() {

        // A claim is sent only when a draw stored a lottery, its type is neither "unlucky" nor
        // "ztcItem", and its lotteryId is non-empty.
        if (lottery != null) {
            switch (type) {
                case "unlucky":
                case "ztcItem":
                    return;
                default:
                    String lotteryId = lottery.getLotteryId();
                    if (!StringUtils.isEmpty(lotteryId)) {
                        AlibcMtop mtop = AlibcMtop.getInstance();
                        RequestLotteryLogin requestLotteryLogin = new RequestLotteryLogin(lotteryId, rule, asrc);
                        TvGameLog.e(TAG, "请求登录后抽奖接口:" + requestLotteryLogin.toString());
                        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                            @Override
                            public void onSuccess(int apiId, NetworkResponse response) {
                                String jsonData = response.jsonData;
                                if (jsonData != null) {
                                    Gson gson = new Gson();
                                    LotteryLogin lotteryLogin = gson.fromJson(jsonData, LotteryLogin.class);
                                    TvGameLog.e(TAG, "mtop.taobao.tvtao.loginservice.login 奖励领取接口返回： " + jsonData);
                                    String message = lotteryLogin.getMessage();
                                    String errorCode = lotteryLogin.getErrorCode();
                                    String errorMessage = lotteryLogin.getErrorMessage();
                                    List<LotteryLogin.MamaCoupon> mamaCoupons = lotteryLogin.getMamaCoupons();
                                    // An empty errorCode counts as success; otherwise the server's
                                    // errorMessage is shown as a failure.
                                    if (StringUtils.isEmpty(errorCode)) {
                                        // For "mamaCoupons" the first coupon is applied and shown;
                                        // an empty list produces no view call, while a null list
                                        // falls through to the generic branch below.
                                        if ("mamaCoupons".equals(type) && mamaCoupons != null) {
                                            LotteryLogin.MamaCoupon mamaCoupon = mamaCoupons.isEmpty() ? null : mamaCoupons.get(0);
                                            if (mamaCoupon != null) {
                                                String title = mamaCoupon.getTitle();
                                                String amount = mamaCoupon.getAmount();
                                                getAlimamaCoupons(mamaCoupon);
                                                // Adds the yuan unit when it is missing: "5" becomes
                                                // "5元", while "5元" is left unchanged.
                                                if (!amount.contains("元")) {
                                                    amount += "元";
                                                }
                                                mRootView.winPriceSuccess("领取成功", title, "优惠券", amount);
                                            }
                                        } else {
                                            String sdkAmount = lotteryLogin.getSdkAmount();
                                            GameTrackUtils.exposeFullGameIsLoginWin();
                                            // With a null message the claim still succeeds on the
                                            // server, but the view is not told.
                                            if (message != null) {
                                                String des = "";
                                                // Only these two types get the coupon label and the
                                                // unit suffix; any other type shows the message with
                                                // an empty description and sdkAmount as returned.
                                                if ("mamaDayCoupons".equals(type) || "promotion".equals(type)) {
                                                    des = "优惠券";
                                                    if (!sdkAmount.contains("元")) {
                                                        sdkAmount += "元";
                                                    }
                                                }
                                                mRootView.winPriceSuccess("领取成功", message, des, sdkAmount);
                                            }
                                        }
                                    } else {
                                        mRootView.winPriceFail(errorMessage);
                                    }
                                }
                            }

                            @Override
                            public void onError(int i, NetworkResponse networkResponse) {
                                String errorMsg = networkResponse.errorMsg;
                                // The view is told only when the error carries a non-empty
                                // message.
                                if (!StringUtils.isEmpty(errorMsg)) {
                                    mRootView.winPriceFail(errorMsg);
                                }
                            }
                        }, requestLotteryLogin);
                    }
            }
        }
    }

    /**
     * 获取阿里妈妈优惠券
     */
    public void getAlimamaCoupons(LotteryLogin.MamaCoupon mamaCoupon) {
        // Sends a separate apply request for the coupon; the caller has already reported success
        // to the view, and this request's result is only logged, with failures ignored.
        if (mamaCoupon != null) {
            AlibcMtop mtop = AlibcMtop.getInstance();
            RequestAlimamaCoupon requestAlimamaCoupon = new RequestAlimamaCoupon(mamaCoupon.getItemId(), mamaCoupon.getCouponKey());
            mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int i, NetworkResponse networkResponse) {
                    // Records the same login-win exposure as the non-coupon claim branch.
                    GameTrackUtils.exposeFullGameIsLoginWin();
                    String jsonData = networkResponse.jsonData;
                    if (jsonData != null) {
                        TvGameLog.e(TAG, "mtop.alimama.union.hsf.coupon.apply 阿里妈妈优惠券： " + jsonData);
                    }
                }

                @Override
                public void onError(int i, NetworkResponse networkResponse) {

                }
            }, requestAlimamaCoupon);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued runnables such as the posted addBagFailed calls, so none reaches the
            // view after the presenter is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
