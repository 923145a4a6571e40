/*
 * Describes a logged-in POST request that adjusts an order while it is being built, sending the
 * caller's params and a fixed feature flag that asks for gzip.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import java.util.HashMap;

public class RequestAdjustBuildOrder extends RequestBkbmBase {
    public RequestAdjustBuildOrder(String params) {
        apiName = "mtop.trade.adjustBuildOrder";
        apiVersion = "1.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<String, Object>();
        // A null or empty params string is left out of the map rather than sent empty.
        if (!TextUtils.isEmpty(params))
            paramMap.put("params", params);
        paramMap.put("feature", "{\"gzip\":\"true\"}");
        requestType = this.hashCode();
        initExt();
    }
}
