/*
 * Builds a login-required POST call to the coupon-apply API, sending supplierId and spreadId only
 * when each is non-empty.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class ApplyCouponRequest extends RequestBkbmBase {

    public ApplyCouponRequest(String supplierId, String spreadId) {
        this.apiName = "mtop.taobao.buyerResourceMtopWriteService.applyCoupon";
        this.apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;

        paramMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(supplierId)) {

            paramMap.put("supplierId", supplierId);
        }
        if (!TextUtils.isEmpty(spreadId)) {

            paramMap.put("spreadId", spreadId);
        }

        // requestType is taken from this instance's hashCode, and initExt runs only after the
        // parameter map is filled.
        requestType = hashCode();
        initExt();
    }

}
