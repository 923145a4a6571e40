/*
 * Builds a POST request for version 2.0 of the getWelfareByActivityCode API, with no login needed;
 * initExt is given the shared app key.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.CommonConstans;

import java.util.HashMap;

public class WelfareByActivityRequest extends RequestBkbmBase {

    public WelfareByActivityRequest(String activityCode, String enterType) {
        super();
        setupRequest(activityCode, enterType);
    }

    private void setupRequest(String activityCode, String enterType) {
        this.apiName = "mtop.taobao.tvtao.tvbuyvodservice.getWelfareByActivityCode";
        this.apiVersion = "2.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        this.paramMap = new HashMap<String, Object>();

        // Both entries depend on activityCode, so a blank code drops enterType as well; enterType
        // is sent under the key imgUrl.
        if (!TextUtils.isEmpty(activityCode)) {
            paramMap.put("activityCode", activityCode);
            paramMap.put("imgUrl", enterType);
        }

        requestType = hashCode();

        initExt(CommonConstans.appkey);
    }
}
