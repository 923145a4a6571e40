/*
 * Builds a POST request to the page-data API without login, either from one pageId or from a copy
 * of a caller's parameter map. Both constructors set the same API fields and then call the base
 * class's initExt.
 */
package com.zalriria.tvcomponent.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.Map;

public class RequestComponentPageInfo extends RequestBkbmBase {

    public RequestComponentPageInfo(String pageId) {
        this.apiName = "mtop.taobao.tvtao.delivery.tangram.getpagedata";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;

        paramMap = new HashMap<>();
        paramMap.put("pageId", pageId);

        initExt();

    }

    public RequestComponentPageInfo(Map<String, String> param) {
        this.apiName = "mtop.taobao.tvtao.delivery.tangram.getpagedata";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;

        paramMap = new HashMap<>();

        // A null map leaves the request with no parameters.
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                paramMap.put(entry.getKey(), entry.getValue());
            }
        }

        initExt();

    }

}
