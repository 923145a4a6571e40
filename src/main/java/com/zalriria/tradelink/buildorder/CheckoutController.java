/*
 * Runs a checkout screen. It sends build-order, adjust, address, create-order and follow-up
 * requests through AlibcMtop, feeds the replies to the BuyEngine, and reports each outcome to
 * registered listeners as a ResultMsg. The usual path starts with requestBuildOrder, which parses
 * the reply into the shared components list. User edits then reach the linkage delegate, which
 * sends an adjust request and parses again. submitBuildOrder validates those components, creates
 * the order, and then either shows a QR dialog or starts payment. The query helpers scan
 * components, so they reflect the last successful parse.
 */
package com.zalriria.tradelink.buildorder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;
import com.zalriria.common.bean.Address;
import com.zalriria.common.request.RequestAddress;
import com.zalriria.common.request.RequestAdjustBuildOrder;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.activity.FullAddressActivity;
import com.yunos.tvbuyview.alipay.AlipayManager;
import com.yunos.tvbuyview.alipay.task.AgreementTask;
import com.yunos.tvbuyview.alipay.task.AlipayTask;
import com.yunos.tvbuyview.model.BuildOrderPreSale;
import com.yunos.tvbuyview.model.BuildOrderRequestBo;
import com.yunos.tvbuyview.model.CreateOrderResult;
import com.yunos.tvbuyview.request.RenderPaySuccessRequest;
import com.yunos.tvbuyview.request.RequestBuildOrder;
import com.yunos.tvbuyview.request.RequestCreateOrder;
import com.yunos.tvbuyview.request.RequestQueryCreateTvTaoOrder;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.TvBuyUT;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CheckoutController {

    /**
     * Log tag used by every log call in this class; some messages also repeat it as a prefix.
     */
    public static final String TAG = "d";

    private BuildOrderRequestBo requestBo;
    private BuildOrderPreSale preSale;
    private boolean preSellFlag = false;
    /**
     * Held weakly so the controller does not keep the activity alive; each UI call fetches it
     * again through get().
     */
    private WeakReference<FullAddressActivity> activityRef;
    private BuyEngine engine;
    private LinkageDelegate linkageDelegate;
    /**
     * Key/value map handed out by getExtras and emptied by clear; nothing in this class reads it.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    /**
     * Listeners keyed by name; dispatchMsg notifies every entry, and adding under an existing key
     * replaces the earlier listener.
     */
    private HashMap<String, ResultListener> listeners = new HashMap<>();
    /**
     * Bound to the main looper so dispatchMsg can move results from network callback threads onto
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last list returned by engine.parse. It is null until a build-order reply parses, and each
     * successful build-order or adjust reply replaces it.
     */
    List<Component> components;
    /**
     * Set only when an address reply parses; a failed parse leaves the previous list in place.
     */
    List<Address> addressList;

    public List<Address> getAddressList() {
        return addressList;
    }

    public List<Component> getComponents() {
        return components;
    }

    /**
     * Registers the expand rule and the linkage delegate on the engine, so it must run before the
     * engine parses any reply or reports any linkage.
     */
    public CheckoutController(BuildOrderRequestBo requestBo, BuildOrderPreSale preSale, boolean preSellFlag, WeakReference<FullAddressActivity> activityRef, BuyEngine engine) {
        this.requestBo = requestBo;
        this.preSale = preSale;
        this.preSellFlag = preSellFlag;
        this.activityRef = activityRef;
        this.engine = engine;

        // Only a JSON node with type "biz" and tag "tvtaoFanliInfo" becomes a component here; a
        // node missing either key, or with other values, gets null.
        this.engine.registerExpandParseRule(new ExpandParseRule() {
            @Override
            public Component expandComponent(final JSONObject json, BuyEngine buyEngine) {
                String type = json.getString("type");
                String tag = json.getString("tag");
                if (type == null || tag == null) {
                    return null;
                }

                if (type.equals("biz") && tag.equals("tvtaoFanliInfo")) {
                    // An empty anonymous subclass, so the node carries only the base Component
                    // behaviour.
                    return new Component(json, buyEngine) {};
                } else {
                    return null;
                }
            }
        });

        // The engine calls this when a component change needs a reaction. REFRESH only tells
        // listeners; any other action sends the trigger component's state to the server and parses
        // the adjusted order.
        linkageDelegate = new LinkageDelegate() {// 组件可以通过此delegate和engine进行通讯
            @Override
            public void respondToLinkage(LinkageNotification notification) {
                TvBuyLog.i(TAG, ".respondToLinkage :" + TradeComponentUtils.buildLinkageKey(notification));
                final FullAddressActivity activity = activityRef.get();
                // If the activity has been collected, the notification is dropped and no request
                // is sent.
                if (activity != null) {
                    if (notification.getLinkageAction() == LinkageAction.REFRESH) {
                        dispatchMsg(new ResultMsg(MsgType.refresh, null));
                    } else {
                        // The dialog shown here is not dismissed in this method; listeners
                        // receiving the result or error message are left to handle it.
                        activity.OnWaitProgressDialog(true);
                        Component component = notification.getTrigger();
                        // Zipped request data describing the component that triggered the linkage.
                        String requestData = engine.generateAsyncRequestDataWithZip(component);
                        AlibcMtop mMtopInstance;
                        mMtopInstance = AlibcMtop.getInstance();
                        RequestAdjustBuildOrder request = new RequestAdjustBuildOrder(requestData);
                        mMtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
                            @Override
                            public void onSuccess(int reqCode, NetworkResponse result) {
                                TvBuyLog.i(TAG, "adjustBuildOrder.jsonData  success  = " + result.jsonData);
                                JSONObject jsonObject = JSON.parseObject(result.jsonData);
                                engine.parse(jsonObject);
                                // The result of the second parse replaces components, so later
                                // validation and the query helpers see the adjusted order.
                                components = engine.parse(jsonObject);
                                // The success payload is the engine context output, not the
                                // component list.
                                dispatchMsg(new ResultMsg(MsgType.reqAdjustBuildOrderSuccess, engine.getContext().getOutput()));

                            }

                            @Override
                            public void onError(int reqCode, NetworkResponse result) {
                                TvBuyLog.e(TAG, "adjustBuildOrder.jsonData  fail : errorCode = " + result.errorCode + " , errorMsg = " + result.errorMsg);
                                // The per-person purchase limit maps to its own code, 508, with a
                                // fixed message; any other failure uses -100 with the server's own
                                // message.
                                if ("FAIL_BIZ_PERSON_LIMIT_EXCEED".equals(result.errorCode)) {
                                    dispatchMsg(new ResultMsg(MsgType.reqAdjustBuildOrderError, ErrorCode.FAIL_BIZ_PERSON_LIMIT_EXCEED.getCode(), ErrorCode.FAIL_BIZ_PERSON_LIMIT_EXCEED.getMsg()));
                                } else {
                                    dispatchMsg(new ResultMsg(MsgType.reqAdjustBuildOrderError, ErrorCode.UNKNOWN_ERROR.getCode(), result.errorMsg));
                                }
                            }
                        }, request);
                    }
                }

            }
        };
        this.engine.setLinkageDelegate(linkageDelegate);
    }

    /**
     * Only extras and listeners are emptied; after this, dispatched messages reach no one, while
     * components and addressList keep their values.
     */
    public void clear() {
        extras.clear();
        listeners.clear();
    }

    /**
     * The presell flag sent to the server comes from whether preSale is non-null, not from
     * preSellFlag. For example, a null preSale gives setPreSell(false).
     */
    public void requestBuildOrder() {
        activityRef.get().OnWaitProgressDialog(true);
        requestBo.setPreSell(preSale != null);
        AlibcMtop mMtopInstance;
        if (requestBo == null) {
            return;
        }
        mMtopInstance = AlibcMtop.getInstance();

        // Carries the request object together with the app key and the device model.
        final RequestBuildOrder buildOrderRequest = new RequestBuildOrder(requestBo, CommonConstans.appkey, DeviceUtil.getModel());
        TvBuyLog.d(TAG, "buildOrderRequest  = " + buildOrderRequest.toString());
        mMtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqCode, NetworkResponse result) {//组件解析
                String jsonData = result.jsonData;
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonData);
                    // A successful parse replaces components. Any exception from JSON parsing or
                    // from the engine is reported as DATA_RESOLVER_ERROR, code -1.
                    components = engine.parse(jsonObject);
                    dispatchMsg(new ResultMsg(MsgType.reqConfirmOrderSuccess, components));
                } catch (Exception e) {
                    dispatchMsg(new ResultMsg(MsgType.reqConfirmOrderError, ErrorCode.DATA_RESOLVER_ERROR.getCode(), ErrorCode.DATA_RESOLVER_ERROR.getMsg()));
                }
            }

            @Override
            public void onError(int reqCode, NetworkResponse result) {
                TvBuyLog.e(TAG, "buildOrderRequest fail : errorCode = " + result.errorCode + " , errorMsg = " + result.errorMsg);
                String code = result.errorCode;
                // Both empty-address codes map to NO_ADDRESS (334), so listeners can send the user
                // to add an address. Every other failure becomes API_ERROR (106).
                if ("ADDRESS_EMPTY".equals(code) || "NO_ADDRESS".equals(code)) {
                    dispatchMsg(new ResultMsg(MsgType.reqConfirmOrderError, ErrorCode.NO_ADDRESS.getCode(), ErrorCode.NO_ADDRESS.getMsg()));
                } else {
                    dispatchMsg(new ResultMsg(MsgType.reqConfirmOrderError, ErrorCode.API_ERROR.getCode(), ErrorCode.API_ERROR.getMsg()));
                }

            }
        }, buildOrderRequest);
    }

    public void requestAddressList() {
        activityRef.get().OnWaitProgressDialog(true);
        AlibcMtop mMtopInstance = null;
        mMtopInstance = AlibcMtop.getInstance();

        // The request is keyed by the openSid of the current login session.
        String sid = com.ali.auth.third.core.service.impl.CredentialManager.INSTANCE.getSession().openSid;
        RequestAddress address = new RequestAddress(sid);
        mMtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqCode, NetworkResponse result) {
                List<Address> addresses = null;
                TvBuyLog.i(TAG, "getAddressData json Data  = " + result.jsonData);
                try {
                    addresses = JsonResolver.resolveAddressList(new org.json.JSONObject(result.jsonData));
                    addressList = addresses;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even when parsing failed; in that case the payload is null and addressList
                // keeps its old value.
                dispatchMsg(new ResultMsg(MsgType.qryAddressListSuccess, addresses));
            }

            @Override
            public void onError(int reqCode, NetworkResponse result) {
                TvBuyLog.e(TAG, "buildOrderRequest fail : errorCode = " + result.errorCode + " , errorMsg = " + result.errorMsg);
                dispatchMsg(new ResultMsg(MsgType.qryAddressListError, ErrorCode.UNKNOWN_ERROR.getCode(), result.errorMsg));
            }
        }, address);


    }

    /**
     * Validates components, logs a tracking event, builds the zipped submit data, shows a progress
     * text and creates the order. When validation fails, nothing is sent. The return value is true
     * on both paths.
     */
    public boolean submitBuildOrder() {
        TvBuyLog.v(TAG, TAG + ".gotoSubmitBuildOrder");
        if (!validateComponents()) {
            TvBuyLog.v(TAG, TAG + ".gotoSubmitBuildOrder.cannot submit build order!");
            return true;
        }
        TvBuyUT.utAddressSubmitOrderClick();
        String submitData = engine.generateFinalSubmitDataWithZip();
        activityRef.get().onTextProgressDialog(" 提交订单支付中...", true);
        requestCreateOrder(submitData);//初始化创建订单请求并提交
        return true;
    }

    //初始化创建订单请求并提交
    private void requestCreateOrder(String submitData) {
        AlibcMtop mMtopInstance;
        mMtopInstance = AlibcMtop.getInstance();

        // On success, the reply JSON is copied into a CreateOrderResult and handed on. A null
        // body, unparsable JSON, or a transport error all end as reqConfirmOrderError with
        // API_ERROR.
        RequestCreateOrder createOrderRequest = new RequestCreateOrder(submitData);
        mMtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqCode, NetworkResponse result) {
                String json = result.jsonData;
                String errorCode = result.errorCode;
                String errorMessage = result.errorMsg;
                Log.i(TAG, "createOrderRequest.error = " + result.jsonData + ", errorCode = " + errorCode + " errorMessage =" + errorMessage);
                if (json != null) {
                    try {
                        org.json.JSONObject jobj = new org.json.JSONObject(json);
                        CreateOrderResult resultData = new CreateOrderResult();
                        // optString, optLong and optBoolean fill in "", 0 and false for missing
                        // keys, so a partial reply still reaches handleCreateOrderResult.
                        resultData.setBizOrderId(jobj.optString("bizOrderId"));
                        resultData.setAlipayOrderId(jobj.optString("alipayOrderId"));
                        resultData.setBuyerNumId(jobj.optString("buyerNumId"));
                        resultData.setNextUrl(jobj.optString("nextUrl"));
                        resultData.setSecrityPay(jobj.optString("secrityPay"));
                        resultData.setTime(jobj.optLong("time"));
                        resultData.setOrderKey(jobj.optString("orderKey"));
                        resultData.setSimplePay(jobj.optBoolean("simplePay"));
                        handleCreateOrderResult(resultData);
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                dispatchMsg(new ResultMsg(MsgType.reqConfirmOrderError, ErrorCode.API_ERROR.getCode(), ErrorCode.API_ERROR.getMsg()));

            }

            @Override
            public void onError(int reqCode, NetworkResponse result) {
                String errorCode = result.errorCode;
                String errorMessage = result.errorMsg;
                Log.i(TAG, "createOrderRequest.error = " + result.toString() + ", errorCode = " + errorCode + " errorMessage =" + errorMessage);
                dispatchMsg(new ResultMsg(MsgType.reqConfirmOrderError, ErrorCode.API_ERROR.getCode(), ErrorCode.API_ERROR.getMsg()));

            }
        }, createOrderRequest);
    }

    //处理下单之后的结果
    private void handleCreateOrderResult(CreateOrderResult resultData) {
        //转分期支付,弹出支付框
        if (hasInstallmentPayment()) {
            // The order id can hold several ids joined by commas, for example "111,222" gives
            // ["111","222"]. The installment path passes them all to the QR dialog and skips both
            // the auth check and the order queries.
            String[] orderIdS = resultData.getBizOrderId().split(",");
            if (activityRef.get() != null) {
                activityRef.get().showTaobaoQRDialog(orderIdS);
            }
            return;
        }

        final String bizOrderId = resultData.getBizOrderId();
        // checkAuth reports through this callback. When isPayAuth is true, the QR dialog is shown
        // with both the returned price and the RealPay price; otherwise payment goes through
        // payOrder.
        AlipayManager.checkAuth(new AgreementTask.AgreementTaskListener() {
            @Override
            public void checkAuthCallback(boolean isPayAuth, String alipayOrderId, String realPrice) {
                if (isPayAuth) {
                    if (activityRef.get() != null) {
                        activityRef.get().showAlipayQRDialog(alipayOrderId, bizOrderId, realPrice, getRealPayPrice());
                    }
                } else {//进入下单成功页，支付宝支付
                    payOrder(alipayOrderId, bizOrderId, realPrice);
                }
            }
        });

        // Runs right after checkAuth is started, without waiting for its callback. Each non-empty
        // id gets its own query; "111,,222" sends two.
        String[] orderIdS = resultData.getBizOrderId().split(",");
        for (String orderId : orderIdS) {
            if (!TextUtils.isEmpty(orderId)) {
                queryCreateTvTaoOrder(orderId, CommonConstans.appkey);
            }
        }

    }

    /**
     * An empty Alipay order id or business order id skips payment and opens the redirect activity
     * instead.
     */
    public void payOrder(final String alipayOrderId, final String bizOrderId, final String realPrice) {
        if (TextUtils.isEmpty(alipayOrderId) || TextUtils.isEmpty(bizOrderId)) {
            if (activityRef.get() != null) {
                activityRef.get().openReDirectActivity();
            }
            return;
        }
        AlipayManager.pay(bizOrderId, alipayOrderId, new AlipayTask.AlipayTaskListener() {
            @Override
            public void onPaySuccess() {
                if (activityRef.get() != null) {
                    activityRef.get().openPaySuccess(realPrice, getRealPayPrice());
                }
                // Called after the success page is opened; its outcome is only logged, so a
                // failure does not change the UI.
                renderPaySuccess(bizOrderId);
            }

            @Override
            public void onPayFailure(String errorStr) {
                if (activityRef.get() != null) {
                    activityRef.get().openPayFailure(errorStr);
                }
            }
        });

    }

    /**
     * Reports a paid order to the server and logs the outcome; no message is dispatched either
     * way.
     */
    private void renderPaySuccess(String bizOrderId) {
        AlibcMtop mMtopInstance;
        mMtopInstance = AlibcMtop.getInstance();
        RenderPaySuccessRequest queryOrderIdsRequest;
        queryOrderIdsRequest = new RenderPaySuccessRequest(bizOrderId);
        TvBuyLog.i(TAG, "queryOrderIds request :  " + queryOrderIdsRequest.toString());
        mMtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqCode, NetworkResponse result) {
                TvBuyLog.e(TAG, "renderPaySuccess success");
            }

            @Override
            public void onError(int reqCode, NetworkResponse result) {
                TvBuyLog.e(TAG, "renderPaySuccess ,errorCode = " + result.errorCode + ",errorMsg = " + result.errorMsg);
            }
        }, queryOrderIdsRequest);
    }

    /**
     * Sends a query for one order with a null first argument and the fixed type "item"; both
     * outcomes are only logged.
     */
    private void queryCreateTvTaoOrder(String bizOrderId, String appkey) {
        AlibcMtop mMtopInstance;
        mMtopInstance = AlibcMtop.getInstance();
        RequestQueryCreateTvTaoOrder getRequestQuery;
        getRequestQuery = new RequestQueryCreateTvTaoOrder(null, bizOrderId, "item", appkey);
        mMtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqCode, NetworkResponse result) {
                TvBuyLog.d(TAG, "getRequestQuery .request success :" + result.errorCode + ",result errorMsg:" + result.errorMsg);
            }

            @Override
            public void onError(int reqCode, NetworkResponse result) {
                Log.d(TAG, "getRequestQuery .request error :" + result.errorCode + ",result errorMsg:" + result.errorMsg);
            }
        }, getRequestQuery);
    }

    /**
     * A null list counts as valid and null entries are skipped. The first component whose validate
     * result is invalid stops the scan with false.
     */
    private boolean validateComponents() {
        TvBuyLog.v(TAG, TAG + ".validateComponent");
        List<Component> finalComponents = getComponents();

        if (finalComponents != null) {
            ValidateResult vr;
            for (Component comp : finalComponents) {
                if (comp != null) {
                    vr = comp.validate();
                    TvBuyLog.i(TAG, "checkSubmitOrder --> isValid = " + vr.isValid() + "; Msg = " + vr.getErrorMsg() + "; component = " + comp);
                    if (vr != null && !vr.isValid()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * True when at least one TermsComponent is present in the current components; false when
     * components is null.
     */
    public boolean hasTermsComponent() {
        if (getComponents() != null) {
            for (int i = 0; i < getComponents().size(); i++) {
                if (getComponents().get(i) instanceof TermsComponent) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when an InstallmentPickerComponent has a detail whose order price is above zero.
     * For example, details priced 0 and 12 give true, while a picker with only 0-priced details
     * gives false.
     */
    public boolean hasInstallmentPayment() {//判断用户是否需要使用花呗支付
        for (int i = 0; i < getComponents().size(); i++) {
            Component component = getComponents().get(i);
            if (component instanceof InstallmentPickerComponent) {
                InstallmentPickerComponent installmentPickerComponent = (InstallmentPickerComponent) component;
                if (null != installmentPickerComponent.getDetails() && !installmentPickerComponent.getDetails().isEmpty()) {
                    List<InstallmentPickerComponent.OrderInstallmentPicker> orderInstallmentPickers = installmentPickerComponent.getDetails();
                    for (InstallmentPickerComponent.OrderInstallmentPicker orderInstallmentPicker : orderInstallmentPickers) {//订单需要才判断
                        if (orderInstallmentPicker.getOrderPrice() > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Price of the first RealPayComponent, or "" when there are no components or no such
     * component.
     */
    public String getRealPayPrice() {
        if (getComponents() == null) return "";
        for (int i = 0; i < getComponents().size(); i++) {
            Component component = getComponents().get(i);
            if (component instanceof RealPayComponent) {
                return ((RealPayComponent) component).getPrice();
            }
        }
        return "";
    }

    /**
     * True when any TermsComponent is agreed; with no TermsComponent it is false.
     */
    public boolean isTermsAgreed() {
        if (getComponents() != null) {
            for (int i = 0; i < getComponents().size(); i++) {
                if (getComponents().get(i) instanceof TermsComponent) {
                    if (((TermsComponent) getComponents().get(i)).isAgree()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches any LabelComponent whose value contains the presale-receipt text as a substring.
     */
    public boolean hasPreSellReceipt() {
        if (getComponents() != null) {
            for (int i = 0; i < getComponents().size(); i++) {
                Component component = getComponents().get(i);
                if (component instanceof LabelComponent) {
                    LabelComponent labelInfo = (LabelComponent) component;
                    if (null != labelInfo.getValue() && labelInfo.getValue().indexOf("预售收货") >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A label containing the no-receipt text is returned as it stands. Otherwise the fixed hint
     * depends only on whether the address list is non-empty.
     */
    public String getReceiveHint() {
        if (getComponents() != null) {
            for (int i = 0; i < getComponents().size(); i++) {
                Component component = getComponents().get(i);
                if (component instanceof LabelComponent) {
                    LabelComponent labelInfo = (LabelComponent) component;
                    if (null != labelInfo.getValue() && labelInfo.getValue().indexOf("不需要收货") >= 0) {
                        return labelInfo.getValue();
                    }
                }
            }
        }

        if (getAddressList() != null && !getAddressList().isEmpty()) {
            return "不需要收获地址";
        }
        return "请添加收货地址";
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void addListener(String key, ResultListener listener) {
        listeners.put(key, listener);
    }

    /**
     * On the main thread, listeners run at once in HashMap order, which is not insertion order.
     * From any other thread, each listener is posted to mainHandler and runs later.
     */
    private void dispatchMsg(final ResultMsg msg) {
        TvBuyLog.i(TAG, ".dispatchMsg :" + msg + "," + listeners.size());
        Iterator<Map.Entry<String, ResultListener>> it = listeners.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<String, ResultListener> entry = it.next();
            if (entry != null && entry.getValue() != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    entry.getValue().onResult(msg);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            entry.getValue().onResult(msg);
                        }
                    });

                }
            }
        }
    }

    /**
     * Lets outside code push a message through the same thread handling as internal results.
     */
    public void sendMsg(ResultMsg msg) {
        dispatchMsg(msg);
    }

    public interface ResultListener {
        void onResult(ResultMsg msg);
    }

    /**
     * Tells a listener which event a ResultMsg reports; values not produced here can still arrive
     * through sendMsg.
     */
    public enum MsgType {
        qryAddressListSuccess,
        qryAddressListError,
        reqConfirmOrderSuccess,
        reqConfirmOrderError,
        reqAdjustBuildOrderSuccess,
        reqAdjustBuildOrderError,
        qryRebateSuccess,
        qryRebateError,
        payDone,
        refresh,
        optionsInflateOver,
        installmentPickerComponentShow,
        preSellProtocolStateChange,
        loadingDismiss;
    }

    /**
     * Carries one event for listeners. Only the three-argument constructor sets a result code, and
     * only the extra-taking constructor sets extra.
     */
    public static final class ResultMsg {
        MsgType what;
        Object data;
        /**
         * Integer.MIN_VALUE marks "no code"; hasResultCode tests for it, so that value cannot be
         * used as a real code.
         */
        int resultCode = Integer.MIN_VALUE;
        String msg;
        Object extra;

        public ResultMsg(MsgType what) {
            this.what = what;
        }

        public ResultMsg(MsgType what, int resultCode, String msg) {
            this.what = what;
            this.resultCode = resultCode;
            this.msg = msg;
        }

        public ResultMsg(MsgType what, Object data) {
            this.what = what;
            this.data = data;
        }

        public ResultMsg(MsgType what, Object data, Object extra) {
            this.what = what;
            this.data = data;
            this.extra = extra;
        }

        public boolean hasResultCode() {
            return resultCode != Integer.MIN_VALUE;
        }

        public MsgType getWhat() {
            return what;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Msg{");
            sb.append("what=").append(what);
            // Prints only the class name of data, not its contents; extra is left out.
            sb.append(", data=").append((data != null ? data.getClass().getName() : "null"));
            sb.append(", resultCode=").append(resultCode);
            sb.append(", msg='").append(msg).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Pairs a numeric code with the message shown to the user; dispatched errors carry both.
     */
    public enum ErrorCode {
        UNKNOWN_ERROR(-100, "未知错误"),
        DATA_RESOLVER_ERROR(-1, "数据解析失败"),
        FAIL_BIZ_PERSON_LIMIT_EXCEED(508, "已达到单用户购买数量上限,请看看其他商品吧"),
        API_ERROR(106, "获取数据失败，请稍后重试"),
        NO_ADDRESS(334, "您还没有设置收货地址，请先到淘宝网设置收货地址！");
        private int code;
        private String msg;

        /**
         * The boxed code is unboxed into the int field.
         */
        ErrorCode(Integer code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
