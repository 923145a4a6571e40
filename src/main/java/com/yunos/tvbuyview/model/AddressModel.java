/*
 * Sends two asynchronous mtop requests through the shared AlibcMtop instance. One fetches address
 * data for the current login session; the other posts order JSON to adjust a built order. Both
 * pass the raw response JSON string, unparsed, to the caller's AddressModelListener on success,
 * and call its no-argument onError on failure. The listener may be null, in which case the outcome
 * is only logged. No state is kept between calls, so the two methods carry no required order.
 */
package com.yunos.tvbuyview.model;

import android.util.Log;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.request.RequestAddress;
import com.zalriria.common.request.RequestAdjustBuildOrder;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.contract.AddressContract;

public class AddressModel extends BaseModel implements AddressContract.IAddressModel {
    private static final String TAG = "AddressModel";

    /**
     * The openSid is read from CredentialManager's current session at call time, when the request
     * object is built before sending.
     */
    @Override
    public void getAddressData(final AddressContract.AddressModelListener listener) {
        TvBuyLog.e(TAG, "requestAddressData");
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int taskId, NetworkResponse response) {
                TvBuyLog.i(TAG, "getAddressData json Data  = " + response.jsonData);
                if (listener != null) {
                    listener.onSuccess(response.jsonData);
                }
            }

            @Override
            public void onError(int errorCode, NetworkResponse errorResponse) {
                TvBuyLog.e(TAG, "getAddressData.error = " + errorResponse.jsonData);
                if (listener != null) {
                    listener.onError();
                }
            }
        }, new RequestAddress(CredentialManager.INSTANCE.getSession().openSid));
    }

    /**
     * jsonData is wrapped unchanged in RequestAdjustBuildOrder. On success the listener is
     * notified before the response is logged, so a listener that throws skips that log line.
     */
    @Override
    public void buildOrder(String jsonData, final AddressContract.AddressModelListener listener) {
        TvBuyLog.e(TAG, "adjustBuildOrder   ---->");
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int taskId, NetworkResponse response) {
                if (listener != null) {
                    listener.onSuccess(response.jsonData);
                }
                Log.e(TAG, "adjustBuildOrder.jsonData  success  = " + response.jsonData);
            }

            @Override
            public void onError(int errorCode, NetworkResponse errorResponse) {
                Log.e(TAG, "adjustBuildOrder.jsonData  fail = " + errorResponse.jsonData);
                if (listener != null) {
                    listener.onError();
                }
            }
        }, new RequestAdjustBuildOrder(jsonData));
    }

}
