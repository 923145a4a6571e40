/*
 * Sets up a statistics request that needs no login, carrying the box id, user name, text id, item
 * id and shop id.
 */
package com.zalriria.common.request;

import java.util.HashMap;

/**
 * Reports an item detail view for the affiliate (taoke) statistics.
 */
public class RequestTaoKeDetailAnalysis extends RequestBkbmBase {

    public RequestTaoKeDetailAnalysis(String stbId, String userName, String textId, String itemId, String shopId) {
        apiName = "mtop.taobao.tvtao.taoke.detailAnalysis";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<String, Object>();
        paramMap.put("stbId", stbId);
        paramMap.put("userName", userName);
        // The server key is text_id, not textId; the other keys match their parameter names.
        paramMap.put("text_id", textId);
        paramMap.put("itemId", itemId);
        paramMap.put("shopId", shopId);
        initExt();
    }
}
