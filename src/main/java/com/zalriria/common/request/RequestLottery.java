/*
 * Describes a lottery draw request that works without login. It sends the lottery id as type, the
 * lpt code as uuid, the asac, the pre-draw token, a supportNotLogin flag and the business type,
 * then the shared ext parameters.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;

public class RequestLottery extends RequestBkbmBase {
    public RequestLottery(String lotteryId, String lptCode, String asac, String drawToken) {
        apiName = "mtop.taobao.tvtao.lottery.draw2";
        apiVersion = "1.0";
        needLogin = false;

        paramMap = new HashMap<String, Object>();
        paramMap.put("type", lotteryId);
        paramMap.put("uuid", lptCode);
        paramMap.put("asac", asac);
        paramMap.put("preDrawToken", drawToken);
        paramMap.put("supportNotLogin", true);
        paramMap.put("business", UTAnalyUtils.Type);
        initExt();
    }
}
