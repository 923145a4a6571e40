/*
 * Login-and-auth POST request that creates an order from a prepared params string.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;
import com.yunos.baseservice.clouduuid.CloudUUID;

import java.util.HashMap;

public class RequestCreateOrder extends RequestBkbmBase {

    public RequestCreateOrder(String params) {
        this.apiName = "mtop.trade.createOrder";
        this.apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<String, Object>();
        // orderMarker tags the order with a fixed terminal marker and the device's cloud UUID;
        // feature always asks for gzip as a fixed JSON string.
        paramMap.put("orderMarker", "m:terminal=alitv|v:uuid=" + CloudUUID.getCloudUUID());
        paramMap.put("params", params);
        paramMap.put("feature", "{\"gzip\":\"true\"}");
        requestType = hashCode();
        initExt();
    }
}
