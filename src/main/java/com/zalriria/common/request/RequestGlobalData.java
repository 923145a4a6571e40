/*
 * Describes a startup request for bootstrap data, sending a flag, a one-element queryParams array
 * and its own extParams. It overrides initExtParams with a shorter set that includes the utdid.
 * initExt is never called, so no logExt entry is added.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.SecurityUtil;
import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGlobalData extends RequestBkbmBase {

    public RequestGlobalData(boolean needGlobalData, String appKey, String utdid) {
        apiName = "mtop.taobao.tvtao.bootstrapInitService.bootstrapInit";
        apiVersion = "1.0";
        needLogin = false;

        paramMap = new HashMap<String, Object>();
        paramMap.put("needGlobalData", needGlobalData);

        // Builds a one-element array whose object has type set to the appKey argument and a nested
        // queryParams object holding the configured app key and a fixed source.
        JSONArray queryParamsArray = new JSONArray();
        JSONObject jsonQueryParams = new JSONObject();
        try {
            jsonQueryParams.put("type", appKey);

            JSONObject appkeyObj = new JSONObject();
            appkeyObj.put("appkey", CommonConstans.appkey);
            appkeyObj.put("source", "baichuan");
            jsonQueryParams.put("queryParams", appkeyObj);

            queryParamsArray.put(jsonQueryParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramMap.put("queryParams", queryParamsArray.toString());
        // utdid fills the argument here, and the override below treats it as a device id, not as
        // an app key.
        initExtParams(utdid);
    }

    @Override
    public void initExtParams(String utdid) {
        JSONObject extParams = new JSONObject();
        try {
            extParams.put("umToken", SecurityUtil.getInstance().getUmToken());
            extParams.put("appkey", CommonConstans.appkey);
            extParams.put("versionName", DeviceUtil.getSdkVersion());
            extParams.put("business", UTAnalyUtils.Type);
            extParams.put("platform", "SDK");
            extParams.put("utdid", utdid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paramMap == null)
            paramMap = new HashMap<String, Object>();
        paramMap.put("extParams", extParams.toString());
    }
}
