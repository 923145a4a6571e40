/*
 * Describes a logged-in POST request for the user's address list keyed by sid. It sets auth
 * parameters, uses the instance's hash code as its request type and adds the shared ext
 * parameters.
 */
package com.zalriria.common.request;

import java.util.HashMap;

public class RequestAddress extends RequestBkbmBase {
    public RequestAddress(String sid) {
        apiName = "com.taobao.mtop.deliver.getAddressList";
        apiVersion = "1.0";
        needLogin = true;

        isPost = true;
        needWua = false;
        needAuth = true;
        authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<String, Object>();
        paramMap.put("sid", sid);
        requestType = this.hashCode();
        initExt();
    }
}
