/*
 * Action that claims a benefit. It sends a request built from drawReqUri through the Alibc Mtop
 * client and then shows a toast with the result. handleClick passes its listener to
 * requestBenefit, which wraps that listener in another one. The wrapper logs the response before
 * forwarding success or error to the caller.
 */
package com.zalriria.tvcomponent.protocol.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvcomponent.R;
import com.zalriria.tvcomponent.request.RequestBenefitDraw;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeCouponAction implements BaseAction {

    private static final String TAG = TakeCouponAction.class.getSimpleName();

    public String drawReqUri;

    @Override
    public void parse(JSONObject params) {
        // This is empty when the key is absent, which makes handleClick decline the click.
        drawReqUri = params.optString("drawReqUri");
    }

    @Override
    public boolean handleClick(final Context context, BaseCell baseCell, View view) {
        // True is returned as soon as the request is sent, before any response arrives. The caller
        // therefore never shows its unhandled-click message, even if the request later fails.
        if (!TextUtils.isEmpty(drawReqUri)) {
            requestBenefit(drawReqUri, new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int code, NetworkResponse response) {
                    JSONObject jo;
                    String drawSuccess = null;
                    String resultMsg = null;
                    // If jsonData is not valid JSON, the exception is printed and resultMsg stays
                    // null. The toast is still created and shown, but with null as its main
                    // content.
                    try {
                         jo = new JSONObject(response.jsonData);
                         drawSuccess = jo.optString("drawSuccess");
                         resultMsg = jo.optString("resultMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TvToast tvToast = new TvToast.Builder(context)
                            .setIcon(R.drawable.tvtao_coupon_apply_success_icon)
                            .setMainContent(resultMsg)
                            .create();
                    tvToast.show();
                }

                @Override
                public void onError(int code, NetworkResponse response) {
                    TvToast tvToast = new TvToast.Builder(context)
                            .setIcon(R.drawable.tvtao_coupon_apply_success_icon)
                            .setMainContent(response.errorMsg)
                            .create();
                    tvToast.show();
                }
            });
            return true;
        }
        return false;
    }


    /**
     * 装修领取优惠券
     */
    public void requestBenefit(String drawReqUri, NetworkClient.NetworkRequestListener listener) {
        // Each call builds a new request from the URI and logs it before sending.
        RequestBenefitDraw request = new RequestBenefitDraw(drawReqUri);
        TvBuyLog.i(TAG, "requestBenefit  request = " + request.toString());
        // The wrapping listener first logs the raw JSON, or the error code and message. It then
        // forwards to the caller's listener only if one was given, so with a null listener the
        // request is still sent and logged.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int code, NetworkResponse response) {
                String jsonData = response.jsonData;
                TvBuyLog.i(TAG, "requestBenefit  response = " + jsonData);
                if (listener != null) {
                    listener.onSuccess(code, response);
                }
            }

            @Override
            public void onError(int code, NetworkResponse response) {
                TvBuyLog.i(TAG, "requestBenefit  error = " + response.errorCode + "," + response.errorMsg);
                if (listener != null) {
                    listener.onError(code, response);
                }
            }
        }, request);
    }

}
