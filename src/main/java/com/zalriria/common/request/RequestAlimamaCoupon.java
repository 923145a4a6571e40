/*
 * Describes a logged-in request that applies for a coupon on an item. It sends a fixed pid with
 * the item id and coupon key, plus the shared ext parameters.
 */
package com.zalriria.common.request;

import java.util.HashMap;

public class RequestAlimamaCoupon extends RequestBkbmBase {
    public RequestAlimamaCoupon(String itemId, String couponKey) {
        apiName = "mtop.alimama.union.hsf.coupon.apply";
        apiVersion = "1.0";
        needLogin = true;

        paramMap = new HashMap<String, Object>();
        paramMap.put("pid", "YOUR_ALIMAMA_PID");
        paramMap.put("itemId", itemId);
        paramMap.put("couponKey", couponKey);
        initExt();
    }
}
