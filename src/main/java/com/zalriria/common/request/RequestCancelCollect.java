/*
 * Describes a POST request that removes one item from favourites. The id is wrapped in a
 * one-element JSON array string, so 123 becomes ["123"], and a fixed app name and favourite type
 * are sent with it.
 */
package com.zalriria.common.request;

import java.util.HashMap;

import org.json.JSONArray;

public class RequestCancelCollect extends RequestBkbmBase {

    public RequestCancelCollect(String itemId) {
        apiName = "mtop.taobao.mercury.delCollects";
        apiVersion = "1.0";
        needLogin = false;

        isPost = true;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        JSONArray array = new JSONArray();
        array.put(itemId);
        paramMap.put("itemIds", array.toString());
        paramMap.put("appName", "detail");
        paramMap.put("favType", "1");
        requestType = this.hashCode();
        initExt();
    }

}
