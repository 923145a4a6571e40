/*
 * Login-required POST request to the pay-success rendering API, sending the main order ID string
 * under mainBizOrderIdsStr. It is the only request shown that sets no requestType.
 */
package com.yunos.tvbuyview.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class RenderPaySuccessRequest extends NetworkRequest {

    public RenderPaySuccessRequest(String mainBizOrderidStr) {
        this.apiName = "mtop.trade.receipt.renderPaySuccess";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();
        paramMap.put("mainBizOrderIdsStr", mainBizOrderidStr);
    }

}
