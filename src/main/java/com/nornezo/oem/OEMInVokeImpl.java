/*
 * Implements the OEM hooks by sending price, VIP, user, device login and logout requests through
 * the AuthManager singleton. It turns each (status, message, info) callback into an OEMResult
 * success or failure, with status 0 counted as success. Purchases and logins show DialogPay or
 * DialogLogin, and pages open through IntentMap routes whose URLs come from RemoteConfigManager.
 * Most user flows first run DeviceLogin, which registers the device if needed and then logs it in,
 * so later calls can read the token, userKey and other values AuthManager stores. Login state is
 * judged only by a non-empty userKey.
 */
package com.nornezo.oem;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.media.AdPlayerView;
import com.w.router.compat.IntentMap;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.authsdk.entity.OrderPlanList;
import com.nornezo.authsdk.entity.PlanValidity;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.PriceAndPaytypeBean;
import com.nornezo.tv.model.UserBean;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.user.DialogPay;
import com.nornezo.tv.user.PayParams;
import com.nornezo.tv.user.login.DialogLogin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.config.AppConfig;
import app.events.PriceRefreshEvent;

public class OEMInVokeImpl extends OEMInvoke {

    private final String TAG = "OEMInVokeImpl";

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * Each call builds a new AuthAdPlayerView bound to the given fragment, so no ad player is
     * shared between callers.
     */
    @Override
    public AdPlayerView createOemAdPlayer(Context context, Fragment fragment) {
        return new AuthAdPlayerView(context, fragment);
    }

    /**
     * Sends siteId, resourceId, resourceName and orderType to AuthManager.queryPrice and passes a
     * PriceInfo to onSuccess only when status is 0 and info is non-null. Any other outcome reaches
     * onFailed with the SDK's status and message. A null listener makes the call return before any
     * request is sent.
     */
    @Override
    public void queryPrice(String resourceId, String resourceName, String orderType, OEMResult listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("siteId", AppConfig.siteId);
        params.put("resourceId", resourceId);
        params.put("resourceName", resourceName);
        params.put("orderType", orderType);
        if (listener == null) {
            Log.d("yjr_upm", "queryPrice listener can not null");
            return;
        }
        AuthManager.getInstance().queryPrice(params, new AuthListener() {
            @Override
            public void result(int status, String msg, Object info) {
                // A status of 0 with null info still counts as a failure, so onFailed can receive
                // status 0.
                if (0 == status && info != null) {
                    PriceInfo priceInfo = (PriceInfo) info;
                    listener.onSuccess(priceInfo);
                } else {
                    listener.onFailed(status, msg);
                    Log.d("yjr_upm", " queryPrice upm error");
                }
            }
        });
    }

    /**
     * Holds the resource id built by the most recent queryKePiceWithPayType call. The nested
     * queryResourceType callback reads this field, not a local copy.
     */
    String queryId="";

    /**
     * Resolves both price and pay type for an asset. It builds a resource id from the pay type,
     * site id and asset id, then asks queryPrice for the price. If the price is non-zero, it also
     * asks queryResourceType how the asset may be bought. A blank assetId or a null listener ends
     * the call without a request, and reports -1 when a listener exists.
     */
    @Override
    public void queryKePiceWithPayType(int payType, String assetId, String resourceName, String extra, OEMResult<PriceAndPaytypeBean> listener) {
        if (TextUtils.isEmpty(assetId) || null == listener) {
            if (null != listener) {
                listener.onFailed(-1, "本地请求参数有误 from OEMInVokeImpl");
            }
            return;
        }
        // Pay types 2 and 0 pick the WS_C_ prefix and every other value picks WS_A_. For example,
        // pay type 0, site id 12 and asset 345 give WS_C_12_345.
        if (payType == 2 || payType == 0) {
            queryId = "WS_C_" + AppConfig.siteId + "_" + assetId;
        } else {
            queryId = "WS_A_" + AppConfig.siteId + "_" + assetId;
        }
        // The order type is always "0" for this lookup.
        queryPrice(queryId, resourceName, "0", new OEMResult<PriceInfo>() {
            @Override
            public void onFailed(int code, String errorTxt) {
                listener.onFailed(code, errorTxt);
            }

            @Override
            public void onSuccess(PriceInfo priceInfo) {
                // A null PriceInfo becomes a failure with code -1 instead of being passed on.
                if (priceInfo == null) {
                    listener.onFailed(-1, "资产询价失败");
                    return;
                }
                // A price of exactly 0 marks the asset FREE and skips the resource type query
                // entirely.
                if (priceInfo.getPrice() == 0) {
                    PriceAndPaytypeBean typeBean = new PriceAndPaytypeBean();
                    typeBean.priceInfo = priceInfo;
                    typeBean.pay_type = PlayInfoViewModel.ASSET_PAY_TYPE.FREE;
                    listener.onSuccess(typeBean);
                    return;
                }
                OEMInvoke.getInstance().queryResourceType(queryId, resourceName, new AuthListener() {
                    @Override
                    public void result(int status, String msg, Object info) {
                        // The bean always carries the PriceInfo from the first query, so the
                        // caller gets the price even when the type query fails.
                        PriceAndPaytypeBean typeBean = new PriceAndPaytypeBean();
                        typeBean.priceInfo = priceInfo;
                        // Type codes map 0 to SINGLE, 1 to BOTH, 2 to PACKAGE and any other value
                        // to FREE. A non-zero status falls back to BOTH, so this callback never
                        // reports failure.
                        if (status == 0) {
                            int type = (int) info;
                            switch (type) {
                                case 0:
                                    typeBean.pay_type = PlayInfoViewModel.ASSET_PAY_TYPE.SINGLE;
                                    break;
                                case 1:
                                    typeBean.pay_type = PlayInfoViewModel.ASSET_PAY_TYPE.BOTH;
                                    break;
                                case 2:
                                    typeBean.pay_type = PlayInfoViewModel.ASSET_PAY_TYPE.PACKAGE;
                                    break;
                                default:
                                    typeBean.pay_type = PlayInfoViewModel.ASSET_PAY_TYPE.FREE;
                                    break;
                            }
                        } else
                            typeBean.pay_type = PlayInfoViewModel.ASSET_PAY_TYPE.BOTH;
                        listener.onSuccess(typeBean);
                    }
                });
            }
        });

    }

    /**
     * Answers whether the user is VIP by asking AuthManager whether the user is ad-free. With no
     * stored userKey it reports false without sending a request. A null listener only logs an
     * error.
     */
    @Override
    public void queryIsVip(OEMResult<Boolean> listener) {
        if (listener == null) {
            LogManager.error(TAG, "queryIsVip, listener is null !");
            return;
        }
        String userKey = AuthManager.getInstance().getValue("userKey");
        if (TextUtils.isEmpty(userKey)) {
            listener.onSuccess(false);
            return;
        }
        AuthManager.getInstance().verifyUserIsAdFree(new AuthListener() {
            // This field lives on the listener instance and stays -1 until a result has been
            // parsed.
            int isFree = -1;

            @Override
            public void result(int status, String msg, Object result) {
                if (0 == status && result != null) {
                    try {
                        // The result arrives as UTF-8 JSON bytes. Only an isFree value of exactly
                        // 1 counts as VIP, and a missing field reads as 0 through optInt. A parse
                        // error, or a result that is not a byte array, reports failure with the
                        // SDK status.
                        JSONObject resultObj = new JSONObject(new String((byte[]) (byte[]) result, "utf-8"));
                        Log.d("echo", "queryIsVip" + resultObj.toString());
                        isFree = resultObj.optInt("isFree");
                        if (isFree == 1) {
                            listener.onSuccess(true);
                        } else
                            listener.onSuccess(false);

                    } catch (Exception e) {
                        listener.onFailed(status, msg);
                        e.printStackTrace();
                    }
                } else {
                    listener.onFailed(status, msg);
                }
            }
        });
    }

    /**
     * Builds a UserBean after making sure the device is logged in. If no token is stored, the call
     * fails with -1. Otherwise the bean is filled from AuthManager's stored values, and the plan
     * validity query sets the VIP fields.
     */
    @Override
    public void queryUserInfo(OEMResult<UserBean> listener) {
        DeviceLogin(new OEMResult<Boolean>() {
            @Override
            public void onSuccess(Boolean isLogin) {
                UserBean bean = new UserBean();
                if (TextUtils.isEmpty(AuthManager.getInstance().getValue("token"))) {
                    listener.onFailed(-1, "用户未登录");
                } else {
                    bean.phone = AuthManager.getInstance().getValue("phone");
                    bean.userKey = AuthManager.getInstance().getValue("userKey");
                    bean.token = AuthManager.getInstance().getValue("token");
                    // vipState starts at 0 and becomes 1 only when plan validity shows a future
                    // expiry.
                    bean.vipState = "0";
                    bean.headUrl = AuthManager.getInstance().getValue("headUrl");
                    Map<String, Object> params = new HashMap<>();
                    // The plan validity query is sent with an empty categoryBizId.
                    params.put("categoryBizId", "");
                    AuthManager.getInstance().queryPlanValidity(params, new AuthListener() {
                        @Override
                        public void result(int status, String msg, Object info) {
                            try {
                                // The info object goes through fastjson serialisation and back so
                                // it can be mapped onto PlanValidity whatever type the SDK
                                // returns.
                                String jsonTxt = JSON.toJSONString(info);
                                Log.d("echo", "查询vip到期时间返回结果"+jsonTxt);
                                PlanValidity planValidity = JSON.parseObject(jsonTxt, PlanValidity.class);
                                // Expiry is compared with System.currentTimeMillis, so it is read
                                // as epoch milliseconds, and an expireTime of 0 or in the past
                                // leaves the bean non-VIP. Every branch still calls onSuccess,
                                // including a parse failure or null info, so a failed validity
                                // lookup never fails the user query.
                                if(planValidity.expireTime>0 && planValidity.expireTime>System.currentTimeMillis()){
                                    bean.vipState="1";
                                    bean.vipExpireTime=planValidity.expireTime;
                                    listener.onSuccess(bean);
                                }else
                                    listener.onSuccess(bean);
                            }catch (Exception e){
                                listener.onSuccess(bean);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String errorTxt) {
                Log.d("echo", "设备登录或注册失败" + errorTxt);
                listener.onFailed(code, errorTxt);
            }
        });
    }

    /**
     * Ensures a device session exists, in this order. An already logged-in device succeeds at
     * once. An unregistered device is registered first and then logged in, and a registered device
     * is logged in directly. Any non-zero status from registration or login goes to onFailed, and
     * the listener must be non-null.
     */
    public void DeviceLogin(OEMResult<Boolean> listener) {

        if (AuthManager.getInstance().isDeviceLogin())
        {
            listener.onSuccess(true);
            return;
        }
        if (!AuthManager.getInstance().isDeviceRegister()) {
            AuthManager.getInstance().deviceRegister(new AuthListener() {
                @Override
                public void result(int status, String msg, Object obj) {
                    if (status == 0) {
                        deviceLogin(listener);
                    } else {
                        listener.onFailed(status, msg);
                    }
                }
            });
        } else
            deviceLogin(listener);
    }

    /**
     * Wraps AuthManager.deviceLogin, turning status 0 into onSuccess(true) and any other status
     * into onFailed with the SDK's code and message.
     */
    private void deviceLogin(OEMResult<Boolean> listener) {
        AuthManager.getInstance().deviceLogin(new AuthListener() {
            @Override
            public void result(int status, String msg, Object obj) {
                if (status == 0) {
                    listener.onSuccess(true);
                } else {
                    listener.onFailed(status, msg);
                }
            }
        });

    }

    /**
     * Opens the login page only after DeviceLogin succeeds, by routing the trimmed login URL from
     * RemoteConfigManager through the Link route. A device login failure only shows a toast.
     */
    @Override
    public void userLogin(Context context) {

        DeviceLogin(new OEMResult<Boolean>() {
            @Override
            public void onSuccess(Boolean isLogin) {
                IntentMap.startIntent(context, null, "Link", RemoteConfigManager.getInstance().getUpmLoginUrl().trim());
            }

            @Override
            public void onFailed(int code, String errorTxt) {
                Toast.makeText(context, "设备登录或注册失败，请检查设备重启机顶盒", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Logs the user out by sending the stored mac value to AuthManager.userLogout. Status 0
     * reports true and anything else reports failure, and the listener must be non-null.
     */
    @Override
    public void userLoginOut(Context context, OEMResult<Boolean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("mac", AuthManager.getInstance().getValue("mac"));
        AuthManager.getInstance().userLogout(params, new AuthListener() {
            @Override
            public void result(int i, String s, Object object) {
                if (0 == i) {
                    listener.onSuccess(true);
                } else {
                    listener.onFailed(i, s);
                }
            }

        });
    }

    /**
     * Runs the same register-then-login sequence as DeviceLogin but reports through a raw
     * AuthListener. The final status, message and object from registration or login reach
     * authListener unchanged. An already logged-in device gets status 0 with a null object. A null
     * authListener is allowed, and the steps still run.
     */
    @Override
    public void doAuth(AuthListener authListener) {
        AuthListener loginListener = new AuthListener() {
            @Override
            public void result(int i, String s, Object object) {
                Log.d("OEMInVokeImpl", "loginListener result " + i);
                if (null != authListener) {
                    authListener.result(i, s, object);
                }
            }
        };
        // On registration success this chains to deviceLogin with loginListener, so the caller
        // hears only the login result. A registration failure is passed straight through.
        AuthListener RegisterListener = new AuthListener() {
            @Override
            public void result(int i, String s, Object object) {
                Log.d("OEMInVokeImpl", "RegisterListener result " + i);
                if (0 == i)
                    AuthManager.getInstance().deviceLogin(loginListener);
                else {
                    if (null != authListener) {
                        authListener.result(i, s, object);
                    }
                }
            }
        };
        if (!AuthManager.getInstance().isDeviceRegister()) {
            Log.d("OEMInVokeImpl", " isDeviceRegister()");
            AuthManager.getInstance().deviceRegister(RegisterListener);
        } else if (!AuthManager.getInstance().isDeviceLogin()) {
            Log.d("OEMInVokeImpl", " isDeviceLogin()");
            AuthManager.getInstance().deviceLogin(loginListener);
        } else {
            Log.d("OEMInVokeImpl", " else");
            if (null != authListener) {
                authListener.result(0, "已登录", null);
            }
        }
    }

    /**
     * Reports true at once when a userKey is stored, otherwise shows a DialogLogin that reports to
     * statusListener. A null context makes the call do nothing, and the listener is not notified.
     */
    @Override
    public void wasuLogin(Context context, DialogLogin.LoginStatusListener statusListener) {
        if (null == context) {
            return;
        }
        if (checkLogin()) {
            if (null != statusListener) {
                statusListener.onLogStatus(true);
            }
        } else {
            DialogLogin dialogLogin = new DialogLogin(context, statusListener);
            dialogLogin.show();
        }
    }

    @Override
    public void bookWasuMonthPlan(final Context context) {
        // 判断用户是否登录，若未登录弹出登录界面
        if (!checkLogin()) {
            // When the user was not logged in, a successful login leads to the user center order
            // plan page instead of the purchase below. The call returns without querying plans.
            wasuLogin(context, new DialogLogin.LoginStatusListener() {
                @Override
                public void onLogStatus(boolean isSuccess) {
                    if (isSuccess) {
                        openUserCenterOrderPlan(context);


                    } else {
                        Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;

        }
        // Queries the plans in a fixed category and looks for one fixed plan id. The first match
        // supplies the price and name shown in the pay dialog.
        Map<String, Object> params = new HashMap<>();
        params.put("categoryBizId", "40814315811460000001283");
        AuthManager.getInstance().queryOrderPlanByCategoryBizId(params, new AuthListener() {
            @Override
            public void result(int code, String errorTxt, Object info) {
                // A non-zero code or an empty plan list ends the flow with no dialog and no
                // message.
                if (code == 0) {
                    String planName = "";
                    List<OrderPlanList.OrderPlan> orderPlanList = ((OrderPlanList) info).getList();
                    if (orderPlanList != null && orderPlanList.size() > 0) {
                        double maxPrice = 0;
                        for (int i = 0; i < orderPlanList.size(); i++) {
                            if (orderPlanList.get(i).planBizId.equals("40414189714680000002551")) {//按套餐id筛选，其他套餐忽略
                                maxPrice = orderPlanList.get(i).price;
                                planName = orderPlanList.get(i).name;
                                break;
                            }
                        }
                        // A missing plan or a plan priced at 0 leaves maxPrice at 0, so nothing is
                        // shown.
                        if (maxPrice == 0) {
                            return;
                        }
                        PayParams params = new PayParams();
                        params.setOptType("PlanBuy");
                        params.setResourceName(planName);
                        params.setResourceId("40414189714680000002551");
                        params.setPrice(maxPrice);
                        DialogPay payDialog = new DialogPay(context);
                        payDialog.setPayParams(params, new DialogPay.PayStatusListener() {
                            @Override
                            public void onPay(int code) {
                                if (code == 0) {
                                    // A successful payment posts a PriceRefreshEvent keyed by this
                                    // context's hashCode so subscribers can refresh prices. Other
                                    // pay codes are ignored here.
                                    EventBus.getDefault().post(new PriceRefreshEvent(context.hashCode()));
                                    Toast.makeText(context, "订购成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        if (!payDialog.isShowing()) {
                            payDialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a pay dialog for one asset with the given name, id and price, with auto-subscription
     * set to 0. Success posts a PriceRefreshEvent carrying ContextHash, which the caller supplies
     * and is not taken from context. Any other status shows a toast, and a null context returns
     * without a dialog.
     */
    @Override
    public void wasuSinglePay(final Context context, int ContextHash, String assertName, String assertId, double price) {
        if (null == context) {
            return;
        }
        DialogPay payDialog = new DialogPay(context);
        PayParams params = new PayParams();
        params.setOptType("GodBuy");
        params.setResourceName(assertName);
        params.setResourceId(assertId);
        params.setPrice(price);
        params.setAutoSub(0);
        payDialog.setPayParams(params, new DialogPay.PayStatusListener() {
            @Override
            public void onPay(int payStatus) {
                if (payStatus == 0) {
                    EventBus.getDefault().post(new PriceRefreshEvent(ContextHash));
                } else {
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    /**
     * Routes the VIP URL from remote config to Link_Vip, a route that PayChoiceActivity handles. A
     * null context is only logged.
     */
    @Override
    public void openUserCenterOrderPlan(Context context) {
        if (context == null) {
            LogManager.error(TAG, "openUserCenterOrderPlan context null error !");
            return;
        }
        IntentMap.startIntent(context, null, "Link_Vip", RemoteConfigManager.getInstance().getUpmVipUrl());
    }

    /**
     * Passes resourceId and resourceName to AuthManager.queryResourceType. A blank resourceId
     * reports -1 straight to the listener, and a null listener means nothing is sent. The
     * listener's info is what queryKePiceWithPayType casts to an int type code.
     */
    @Override
    public void queryResourceType(String resourceId, String resourceName, AuthListener listener) {
        if (!TextUtils.isEmpty(resourceId) && listener != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("resourceId", resourceId);
            params.put("resourceName", resourceName);
            AuthManager.getInstance().queryResourceType(params, listener);
        } else if (listener != null) {
            listener.result(-1, "参数不正确", null);

        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the system Settings screen. Any
     * launch failure is only printed.
     */
    @Override
    public void openNetSetting(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openNetDetect(Context context) {
        // NetworkCheck is routed with an empty URL, so the target screen needs no address.
        IntentMap.startIntent(context, null, "NetworkCheck", "");
    }

    /**
     * Login is judged only by a non-empty stored userKey, not by the token or the device login
     * state.
     */
    private boolean checkLogin() {
        return !TextUtils.isEmpty(AuthManager.getInstance().getValue("userKey"));
    }


}
