/*
 * A statistics request that needs no login and sends only the box id and user name; the request
 * method and requestType are not set here.
 */
package com.zalriria.common.request;

import java.util.HashMap;

/**
 * Reports a visit to the group-buying (JHS) page for the affiliate (taoke) statistics.
 */
public class RequestTaoKeJHSAnalysis extends RequestBkbmBase {

    public RequestTaoKeJHSAnalysis(String stbId, String userName) {
        apiName = "mtop.taobao.tvtao.taoke.jhsAnalysis";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<String, Object>();
        paramMap.put("stbId", stbId);
        paramMap.put("userName", userName);
        initExt();
    }
}
