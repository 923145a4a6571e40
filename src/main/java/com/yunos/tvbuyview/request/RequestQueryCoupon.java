/*
 * Queries the buyer's bonuses for a seller without needing login. sellerId is optional, while
 * userId from UserManager is always put, with whatever value it holds when the request is built.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.UserManager;

import java.util.HashMap;

public class RequestQueryCoupon extends RequestBkbmBase {

    public RequestQueryCoupon(String sellerId) {
        this.apiName = "mtop.shop.querybuyerbonus";
        this.apiVersion = "2.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;

        paramMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(sellerId)) {

            paramMap.put("sellerId", sellerId);
        }

        paramMap.put("userId", UserManager.getUserId());
        requestType = hashCode();
        initExt();
    }

}
