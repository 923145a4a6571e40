/*
 * Builds a POST request that submits a recipient's name, phone and address for the record given by
 * id. It needs auth but not login.
 */
package com.zalriria.tvgame.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class UpdateReceiverRequest extends RequestBkbmBase {


    public UpdateReceiverRequest(String id, String receiverName, String receiverTel, String receiverAddress) {
        super();
        this.apiName = "mtop.taobao.tvtao.lotteryInKindPrize.updateReceiver";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needAuth = true;

        this.paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("receiverName", receiverName);
        paramMap.put("receiverTel", receiverTel);
        paramMap.put("receiverAddress", receiverAddress);

        // Every field and parameter is assigned before initExt runs, and requestType takes this
        // instance's hashCode.
        requestType = this.hashCode();
        initExt();
    }
}
