/*
 * Describes a POST request for travel item details, sent without login. It passes the constructor
 * argument as itemId, uses the instance's hash code as its request type and adds the shared ext
 * parameters.
 */
package com.zalriria.common.request;

import java.util.HashMap;

public class RequestFeizhu extends RequestBkbmBase {

    public RequestFeizhu(String feizhu) {
        apiName = "mtop.trip.traveldetailskip.detail.get";
        apiVersion = "5.0";
        needLogin = false;

        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", feizhu);
        requestType = this.hashCode();
        initExt();
    }

}
