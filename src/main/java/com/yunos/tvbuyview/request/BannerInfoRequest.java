/*
 * Request for banner info, built either from an outer program ID and name or from a banner ID.
 * Every constructor funnels into initParams, passing null for the fields it does not use.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.CommonConstans;

import java.util.HashMap;

public class BannerInfoRequest extends RequestBkbmBase{

    public BannerInfoRequest(String outerProgramId, String outerProgramName) {
        this(outerProgramId, outerProgramName, null, null);
    }

    public BannerInfoRequest(String bannerId) {
        this(null, null, bannerId, null);
    }

    public BannerInfoRequest(String outerProgramId, String outerProgramName, String bannerId, String activityCode) {
        initParams(outerProgramId, outerProgramName, bannerId, activityCode);
    }

    private void initParams(String outerProgramId, String outerProgramName, String bannerId, String activityCode) {
        this.apiName = "mtop.taobao.tvtao.tvbuyvodservice.getBannerInfo";
        this.apiVersion = "1.0";
        // No login is needed, but the call is marked as needing auth.
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();
        // appkey is always sent; each other key is added only when its value is non-empty, so the
        // single-ID constructor sends just appkey and bannerId.
        paramMap.put("appkey", CommonConstans.appkey);
        if (!TextUtils.isEmpty(bannerId)) {
            paramMap.put("bannerId", bannerId);
        }
        if (!TextUtils.isEmpty(outerProgramId)) {
            paramMap.put("outerProgramId", outerProgramId);
        }
        if (!TextUtils.isEmpty(outerProgramName)) {
            paramMap.put("outerProgramName", outerProgramName);
        }
        if (!TextUtils.isEmpty(activityCode)) {
            paramMap.put("activityCode", activityCode);
        }

        requestType = hashCode();
        // initExt gets the same app key that was put in the map.
        initExt(CommonConstans.appkey);
    }
}
