/*
 * Fetches banners for many activities in one call. The caller supplies the list already joined
 * into one string, which is sent unchanged along with the app key and a dynamicSwith flag that is
 * always true.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.CommonConstans;

import java.util.HashMap;

public class BatchBannerRequest extends RequestBkbmBase {

    public BatchBannerRequest(String activityCodeList) {
        initParams(activityCodeList);
    }

    private void initParams(String activityCodeList) {
        this.apiName = "mtop.taobao.tvtao.tvbuyvodservice.batchGetBannerV2";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;

        paramMap = new HashMap<String, Object>();
        paramMap.put("appkey", CommonConstans.appkey);
        paramMap.put("activityCodeList", activityCodeList);
        paramMap.put("dynamicSwith", true);

        requestType = hashCode();
        initExt(CommonConstans.appkey);
    }
}
