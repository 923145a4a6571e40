/*
 * A statistics request that needs no login and sends the user name and box id. The constructor
 * takes userName before stbId, the reverse of RequestTaoKeJHSAnalysis.
 */
package com.zalriria.common.request;

import java.util.HashMap;

/**
 * Reports a login on this set-top box for the affiliate (taoke) statistics.
 */
public class RequestTaoKeLoginAnalysis extends RequestBkbmBase {

    public RequestTaoKeLoginAnalysis(String userName, String stbId) {
        apiName = "mtop.taobao.tvtao.taoke.loginAnalysis";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<String, Object>();
        paramMap.put("userName", userName);
        paramMap.put("stbId", stbId);
        initExt();
    }
}
