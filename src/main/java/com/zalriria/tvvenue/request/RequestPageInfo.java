/*
 * Builds the MTOP page-data request: a POST needing auth but no login, whose sole parameter is the
 * page id, set before initExt runs.
 */
package com.zalriria.tvvenue.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取Page Info
 *
 */
public class RequestPageInfo extends RequestBkbmBase {

    public RequestPageInfo(String id) {
        this.apiName = "mtop.taobao.tvtao.component.getPageData";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("id", id);
        initExt();
    }
}
