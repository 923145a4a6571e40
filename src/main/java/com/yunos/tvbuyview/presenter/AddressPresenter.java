/*
 * Presenter for an address and checkout screen. It asks the model for the address list and the
 * order preview, and passes parsed results or an error to the view. It also submits order creation
 * through AlibcMtop. A successful creation response is parsed into a CreateOrderResult and handed
 * to handleOrderResult, which starts an authorization check that leads to payment and then sends
 * one query per comma-separated order id. doPay notifies the view first and then calls
 * renderPaySuccess, whose outcome is only logged. All view updates go through mRootView and all
 * model work through mModel, both supplied to the BasePresenter constructor.
 */
package com.yunos.tvbuyview.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.bean.Address;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.alipay.AlipayManager;
import com.yunos.tvbuyview.alipay.task.AgreementTask;
import com.yunos.tvbuyview.alipay.task.AlipayTask;
import com.yunos.tvbuyview.contract.AddressContract;
import com.yunos.tvbuyview.model.CreateOrderResult;
import com.yunos.tvbuyview.request.RenderPaySuccessRequest;
import com.yunos.tvbuyview.request.RequestCreateOrder;
import com.yunos.tvbuyview.request.RequestQueryCreateTvTaoOrder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenter extends BasePresenter<AddressContract.IAddressModel, AddressContract.IAddressView>
        implements AddressContract.IAddressPresenter {
    /**
     * Static so that the static queryCreateTvTaoOrder callbacks can log with the same tag as the
     * instance methods.
     */
    private static String logTag = "AddressPresenter";

    public AddressPresenter(AddressContract.IAddressModel model, AddressContract.IAddressView rootView) {
        super(model, rootView);
    }

    @Override
    public void requestAddressData() {
        // A response that fails to parse, or that parses to an empty list, is reported exactly
        // like a request failure, so updateAddress only ever receives at least one address.
        mModel.getAddressData(new AddressContract.AddressModelListener() {
            @Override
            public void onSuccess(String result) {
                List<Address> addresses = null;
                try {
                    JSONObject object = new JSONObject(result);
                    addresses = CommonJsonResolver.resolveAddressList(object);
                } catch (JSONException e) {
                    // The exception leaves addresses null, which falls into the updateAddressError
                    // branch below.
                    e.printStackTrace();
                }

                if (addresses != null && addresses.size() > 0) {
                    mRootView.updateAddress(addresses);
                } else {
                    mRootView.updateAddressError();
                }
            }

            @Override
            public void onError() {
                mRootView.updateAddressError();
            }
        });
    }

    @Override
    public void adjustBuildOrder(String orderData) {
        // orderData goes to the model unchanged, and the raw result string is forwarded to
        // buildOrderView without parsing; a failure reuses updateAddressError rather than an
        // order-specific error.
        mModel.buildOrder(orderData, new AddressContract.AddressModelListener() {
            @Override
            public void onSuccess(String result) {
                mRootView.buildOrderView(result);
            }

            @Override
            public void onError() {
                mRootView.updateAddressError();
            }
        });
    }

    /**
     * Both payToken and bizOrderId must be non-empty, otherwise the view gets createOrderError
     * with an empty message and no payment starts; extra is not checked and is only passed on to
     * paySuccess.
     */
    public void doPay(final String payToken, final String bizOrderId, final String extra) {
        if (TextUtils.isEmpty(payToken) || TextUtils.isEmpty(bizOrderId)) {
            mRootView.createOrderError("");
            return;
        }
        AlipayManager.pay(bizOrderId, payToken, new AlipayTask.AlipayTaskListener() {
            @Override
            public void onPaySuccess() {
                // The view is updated before the server notification is sent, so the screen does
                // not wait on that network call.
                mRootView.paySuccess(extra);
                renderPaySuccess(bizOrderId);
            }

            @Override
            public void onPayFailure(String message) {
                mRootView.onPayFailure(message);
            }
        });
    }

    /**
     * Sends a RenderPaySuccessRequest for the order; neither outcome reaches the view, both are
     * only logged.
     */
    private void renderPaySuccess(String bizOrderId) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RenderPaySuccessRequest request = new RenderPaySuccessRequest(bizOrderId);
        TvBuyLog.i(logTag, "queryOrderIds request :  " + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(logTag, "renderPaySuccess success");
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(logTag, "renderPaySuccess ,errorCode = " + networkResponse.errorCode + ",errorMsg = " + networkResponse.errorMsg);
            }
        }, request);
    }

    private void handleOrderResult(CreateOrderResult orderResult) {
        // Captured as final so the asynchronous auth callback can use it.
        final String bizOrderId = orderResult.getBizOrderId();
        AlipayManager.checkAuth(new AgreementTask.AgreementTaskListener() {
            @Override
            public void checkAuthCallback(boolean onAlipauth, final String payToken, final String extra) {
                // When the check reports true, the token, order id and extra go to
                // showAlipayDialog instead of paying; otherwise doPay starts payment immediately
                // with the same values.
                if (onAlipauth) {
                    mRootView.showAlipayDialog(payToken,bizOrderId,extra);
                } else {
                    doPay(payToken, bizOrderId, extra);
                }
            }
        });
        // bizOrderId may hold several ids joined by commas, and each non-empty piece gets its own
        // query with the app key as source; for example "11,,22," splits into "11", "" and "22",
        // the empty one is skipped, so two queries are sent.
        String[] orders = orderResult.getBizOrderId().split(",");
        for (String order : orders) {
            if (!TextUtils.isEmpty(order)) {
                queryCreateTvTaoOrder(order, CommonConstans.appkey);
            }
        }
    }

    @Override
    public void createOrder(String mPostData) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // mPostData is wrapped unchanged in the create-order request.
        RequestCreateOrder createOrderRequest = new RequestCreateOrder(mPostData);
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                String errorCode = networkResponse.errorCode;
                String errorMessage = networkResponse.errorMsg;
                Log.i(logTag, "createOrderRequest.error = " + networkResponse.jsonData + ", errorCode = " + errorCode + " errorMessage =" + errorMessage);
                // Only a non-null jsonData that parses as a JSON object reaches handleOrderResult,
                // and the return keeps that path from also reporting an error; absent fields take
                // the opt defaults ("" for strings, 0 for time, false for simplePay) instead of
                // throwing.
                if (jsonData != null) {
                    try {
                        JSONObject object = new JSONObject(jsonData);
                        CreateOrderResult result = new CreateOrderResult();
                        result.setBizOrderId(object.optString("bizOrderId"));
                        result.setAlipayOrderId(object.optString("alipayOrderId"));
                        result.setBuyerNumId(object.optString("buyerNumId"));
                        result.setNextUrl(object.optString("nextUrl"));
                        result.setSecrityPay(object.optString("secrityPay"));
                        result.setTime(object.optLong("time"));
                        result.setOrderKey(object.optString("orderKey"));
                        result.setSimplePay(object.optBoolean("simplePay"));
                        handleOrderResult(result);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when jsonData is null or not valid JSON; the server's errorMsg, possibly
                // null, is what the view receives.
                mRootView.createOrderError(errorMessage);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                String errorCode = networkResponse.errorCode;
                String errorMessage = networkResponse.errorMsg;
                Log.i(logTag, "createOrderRequest.error = " + networkResponse.toString() + ", errorCode = " + errorCode + " errorMessage =" + errorMessage);
                // Transport or business failures end the flow here with the server's message; no
                // auth check or query runs.
                mRootView.createOrderError(errorMessage);
            }
        }, createOrderRequest);
    }

    /**
     * Sends a RequestQueryCreateTvTaoOrder for one order id, with a null first argument and the
     * fixed "item" type; the result is only logged and never reaches the view.
     */
    private static void queryCreateTvTaoOrder(String bizOrderId, String source) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestQueryCreateTvTaoOrder createOrderRequest = new RequestQueryCreateTvTaoOrder(null, bizOrderId, "item", source);
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.d(logTag, "getRequestQuery .request success :" + networkResponse.errorCode + ",result errorMsg:" + networkResponse.errorMsg);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.d(logTag, "getRequestQuery .request error :" + networkResponse.errorCode + ",result errorMsg:" + networkResponse.errorMsg);
            }
        }, createOrderRequest);
    }
}
