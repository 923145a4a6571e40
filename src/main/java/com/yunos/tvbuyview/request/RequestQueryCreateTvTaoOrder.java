/*
 * Login-required request that creates an order record for an item from an order ID, with a
 * cartFlag that is always "2", the caller's from value, and device details.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.ali.auth.third.core.device.DeviceInfo;
import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.DeviceUtil;

import java.util.HashMap;

public class RequestQueryCreateTvTaoOrder extends RequestBkbmBase {

    private String stbId = DeviceInfo.deviceId;

    public RequestQueryCreateTvTaoOrder(String itemNumId, String bizNoTaoCode, String from,String appKey) {
        this.apiName = "mtop.taobao.tvtao.tvtaoorderapiservice.createtvtaoorder";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();
        // The device ID from DeviceUtil replaces the field's initial value before it is used.
        stbId = DeviceUtil.getStbID();
        if (!TextUtils.isEmpty(itemNumId)) {
            paramMap.put("itemNumId", itemNumId);
        }
        paramMap.put("bizOrderId", bizNoTaoCode);
        paramMap.put("cartFlag", "2");
        paramMap.put("from", from);
        // The app key goes into the map only together with a non-empty device ID, although initExt
        // always receives it.
        if (!TextUtils.isEmpty(stbId)) {
            paramMap.put("deviceId", stbId);
            paramMap.put("appkey", appKey);
        }
        requestType = hashCode();
        initExt(appKey);
    }

}
