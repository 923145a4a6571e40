/*
 * Fetches venue page data through AlibcMtop for the PageModel contract. loadFloor sends a
 * RequestPageInfo built from one string and answers through a FloorCallback. loadPage sends a
 * RequestFloorData built from a parameter map and answers through a PageCallback. Both hand back
 * the raw jsonData string without parsing it, and both report errors as errorCode and errorMsg
 * joined by a comma. No state is kept between calls.
 */
package com.zalriria.tvvenue.d;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.contract.PageContract.FloorCallback;
import com.zalriria.tvvenue.contract.PageContract.PageCallback;
import com.zalriria.tvvenue.contract.PageContract.PageModel;
import com.zalriria.tvvenue.request.RequestFloorData;
import com.zalriria.tvvenue.request.RequestPageInfo;

import java.util.Map;

public class VenuePageModel extends BaseModel implements PageModel {
    /**
     * Public constant used as the log tag for both requests.
     */
    public static final String TAG = "d";

    /**
     * Sends a RequestPageInfo, and the outcome goes to onFloorSuccess or onFloorError rather than
     * to the plain onSuccess or onError.
     */
    @Override
    public void loadFloor(String param, final FloorCallback callback) {
        RequestPageInfo request = new RequestPageInfo(param);
        TvBuyLog.i(TAG, "requestPageInfo  request = " + request.toString());

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse result) {
                String json = result.jsonData;
                TvBuyLog.i(TAG, "requestPageInfo  response = " + json);
                // With a null callback the request still goes out and the response is only logged.
                if (callback != null) {
                    callback.onFloorSuccess(json);
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse result) {
                TvBuyLog.i(TAG, "requestPageInfo  error = " + result.errorCode + "," + result.errorMsg);
                if (callback != null) {
                    callback.onFloorError(result.errorCode + "," + result.errorMsg);
                }
            }
        }, request);
    }


    /**
     * The whole map is handed to RequestFloorData as it is, and results come back through
     * PageCallback.onSuccess or onError.
     */
    @Override
    public void loadPage(Map<String, String> mapParam, final PageCallback callback) {
        RequestFloorData request = new RequestFloorData(mapParam);
        TvBuyLog.i(TAG, "requestGoodsList  request = " + request.toString());

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse result) {
                String json = result.jsonData;
                TvBuyLog.i(TAG, "requestGoodsList  response = " + json);
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse result) {
                TvBuyLog.i(TAG, "requestGoodsList  error = " + result.errorCode + "," + result.errorMsg);
                if (callback != null) {
                    // For example, code 404 with message "not found" arrives as "404,not found".
                    callback.onError(result.errorCode + "," + result.errorMsg);
                }
            }
        }, request);
    }
}
