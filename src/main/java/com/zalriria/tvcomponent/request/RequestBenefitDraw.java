/*
 * Builds a POST request to the benefit draw API that requires login, carries only the caller's
 * drawReqUri, and calls the base class's initExt last.
 */
package com.zalriria.tvcomponent.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestBenefitDraw extends RequestBkbmBase {
    public RequestBenefitDraw(String drawReqUri) {
        this.apiName = "mtop.taobao.tvtao.benefit.draw";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;

        paramMap = new HashMap<>();
        paramMap.put("drawReqUri", drawReqUri);

        initExt();

    }
}
