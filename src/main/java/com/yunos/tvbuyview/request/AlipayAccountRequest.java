/*
 * Builds the authenticated POST request for the getAlipayAccount mtop API, which needs login and
 * carries a fixed auth parameter.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class AlipayAccountRequest extends RequestBkbmBase {

    public AlipayAccountRequest(String userId,String nickName) {
        super();
        this.apiName = "mtop.taobao.tvtao.aliuserservice.getAlipayAccount";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";

        this.paramMap = new HashMap<String, Object>();
        // A blank user id or nick name is left out of the map, so with both blank the request goes
        // out with no parameters.
        if(!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        }
        if(!TextUtils.isEmpty(nickName)) {
            paramMap.put("nickName", nickName);
        }
        requestType = this.hashCode();

        initExt();
    }
}
