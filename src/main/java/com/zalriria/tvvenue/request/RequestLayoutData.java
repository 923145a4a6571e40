/*
 * Builds the MTOP request for a layout's data: a POST needing auth but no login, with layoutId as
 * its only parameter, set before initExt runs.
 */
package com.zalriria.tvvenue.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

/***
 * 获取积木数据
 */
public class RequestLayoutData extends RequestBkbmBase {


    public RequestLayoutData(String layoutId) {
        apiName = "mtop.taobao.tvtao.toybrick.getLayoutData";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("layoutId",layoutId);
        initExt();
    }

}
