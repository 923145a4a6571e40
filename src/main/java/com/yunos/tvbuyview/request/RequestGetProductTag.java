/*
 * Fetches item details for an item ID and app key without needing login, though auth is marked as
 * needed. Each key is sent only when non-empty, and the app key goes under appKey.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestGetProductTag extends RequestBkbmBase {

    public RequestGetProductTag(String itemId, String appkey) {
        this.apiName = "mtop.taobao.tvtao.itemservice.getdetail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(itemId)) {

            paramMap.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(appkey)) {

            paramMap.put("appKey", appkey);
        }

        requestType = hashCode();
        initExt();
    }

}
