/*
 * Base for the requests here, adding two JSON strings to the inherited paramMap: logExt with
 * device identifiers and the app key, and extParams with security tokens, device info, the
 * business type and the screen direction. Subclasses fill paramMap first and then call initExt,
 * which writes both entries; the no-argument form uses the configured app key. Each method creates
 * paramMap if it is still null, and calling them again overwrites the same keys.
 */
package com.zalriria.common.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.SecurityUtil;
import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;

public class RequestBkbmBase extends NetworkRequest {

    public void initExt() {
        initExt(CommonConstans.appkey);
    }

    public void initExt(String appkey) {
        initLogExt(appkey);
        initExtParams(appkey);
    }

    public void initLogExt(String appkey) {
        JSONObject logExt = new JSONObject();
        // If any device lookup throws, the remaining fields are skipped, but whatever was already
        // put is still stored.
        try {
            logExt.put("uid", DeviceUtil.getUid());
            logExt.put("uuid", DeviceUtil.getUUID());
            logExt.put("mac", DeviceUtil.getMac());
            logExt.put("appkey", appkey);
            logExt.put("packageName", DeviceUtil.getPackageName());
            logExt.put("sdkVersion", DeviceUtil.getSdkVersion());
            logExt.put("osVersion", DeviceUtil.getOsVersion());
            logExt.put("model", DeviceUtil.getModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        // Stored as a fastjson-serialized string, not as an object.
        paramMap.put("logExt", logExt.toJSONString());
    }

    public void initExtParams(String appkey) {
        JSONObject extParams = new JSONObject();
        try {
            // The wua token is computed from the current time and the configured app key, whatever
            // appkey argument was passed.
            extParams.put("wua", SecurityUtil.getInstance().getWua(String.valueOf(System.currentTimeMillis()), CommonConstans.appkey));
            extParams.put("umToken", SecurityUtil.getInstance().getUmToken());
            extParams.put("isSimulator", SecurityUtil.getInstance().isSimulator());
            extParams.put("userAgent", DeviceUtil.getAndroidSystem());
            extParams.put("appkey", appkey);
            extParams.put("subkey", CommonConstans.subAppkey);
            extParams.put("sdkVersion", DeviceUtil.getSdkVersion());
            extParams.put("business", UTAnalyUtils.Type);
            // Direction is read from the global orientation flag when the request is built, so a
            // later rotation does not change a request that already exists.
            if (CommonConstans.isHorizontal) {
                extParams.put("direction", "landscape");
            } else {
                extParams.put("direction", "vertical");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paramMap == null)
            paramMap = new HashMap<String, Object>();
        paramMap.put("extParams", extParams.toJSONString());
    }
}
