/*
 * Describes a logged-in login-service request tied to a lottery. It sends the shared log and ext
 * parameters plus a bizExtParams JSON string holding the lottery id, the result and the asac.
 */
package com.zalriria.common.request;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class RequestLotteryLogin extends RequestBkbmBase {

    public RequestLotteryLogin(String lotteryId, String result, String asac) {
        apiName = "mtop.taobao.tvtao.loginservice.login";
        apiVersion = "1.0";
        needLogin = true;

        paramMap = new HashMap<String, Object>();
        // initExt writes logExt and extParams while bizExtParams goes under its own key, so the
        // order of these two calls does not change the result.
        initExt();
        initBizExtParams(lotteryId, result, asac);
    }

    public void initBizExtParams(String lotteryId, String result, String asac) {
        JSONObject bizExtengoParams = new JSONObject();
        try {
            bizExtengoParams.put("lotteryId", lotteryId);
            bizExtengoParams.put("type", result);
            bizExtengoParams.put("asac", asac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paramMap == null)
            paramMap = new HashMap<String, Object>();
        // fastjson leaves out null values by default when it serializes, so a null argument simply
        // drops that field.
        paramMap.put("bizExtParams", bizExtengoParams.toJSONString());
    }

}
