/*
 * Wraps two AlibcMtop calls behind the VenueModel contract: loadData sends a RequestLayoutData and
 * saveData sends a RequestBenefitDraw, each built from the caller's param string. Both pass the
 * response's jsonData to ResultCallback.onSuccess without parsing it. Both report failures as one
 * string that joins errorCode and errorMsg with a comma. Each request gets its own listener that
 * captures its own callback, so each reply reaches only the callback it was sent with.
 */
package com.zalriria.tvvenue.d;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvcomponent.request.RequestBenefitDraw;
import com.zalriria.tvvenue.contract.VenueContract.ResultCallback;
import com.zalriria.tvvenue.contract.VenueContract.VenueModel;
import com.zalriria.tvvenue.request.RequestLayoutData;

public class BenefitModel extends BaseModel implements VenueModel {

    @Override
    public void loadData(String param, final ResultCallback callback) {
        RequestLayoutData request = new RequestLayoutData(param);
        TvBuyLog.i(TAG, "requestBenefitInfo  request = " + request.toString());

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse result) {
                String json = result.jsonData;
                TvBuyLog.i(TAG, "requestBenefitInfo  response = " + json);
                // A null callback is allowed: the request is still sent and the reply is only
                // logged.
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse result) {
                TvBuyLog.i(TAG, "requestBenefitInfo  error = " + result.errorCode + "," + result.errorMsg);
                if(callback != null){
                    // For example, code 500 with message "fail" arrives as "500,fail", and a null
                    // message becomes "500,null".
                    callback.onError(result.errorCode + "," + result.errorMsg);
                }
            }
        }, request);
    }

    @Override
    public void saveData(String param, final ResultCallback callback) {
        // Same flow as loadData, except that it uses a RequestBenefitDraw. The two methods differ
        // only in request type and log labels.
        RequestBenefitDraw request = new RequestBenefitDraw(param);
        TvBuyLog.i(TAG, "requestBenefit  request = " + request.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse result) {
                String json = result.jsonData;
                TvBuyLog.i(TAG, "requestBenefit  response = " + json);
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse result) {
                TvBuyLog.i(TAG, "requestBenefit  error = " + result.errorCode + "," + result.errorMsg);
                if(callback != null){
                    callback.onError(result.errorCode + "," + result.errorMsg);
                }
            }
        }, request);
    }
}
