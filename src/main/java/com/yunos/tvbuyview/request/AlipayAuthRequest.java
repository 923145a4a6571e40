/*
 * One constructor sets up both calls of the binding. Whether qrCode is null picks the API, and the
 * same parameter map carries the user id and, for the state query, the code.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * Builds the requests of the Alipay account binding (AlipayAuthTask). Without a code it asks for the
 * text of the QR code that binds the account ({"qrCode"}); with that code it asks for the state of
 * the binding ({"authorized"}).
 */
public class AlipayAuthRequest extends RequestBkbmBase {

    public AlipayAuthRequest(String alipayUserId, String qrCode) {
        super();
        // A null qrCode means the first step, asking for a code; any non-null one, even an empty
        // one, means the state query.
        this.apiName = qrCode == null ? "mtop.taobao.tvtao.alipayauth.getQrCode"
                : "mtop.taobao.tvtao.alipayauth.queryAuthState";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;

        this.paramMap = new HashMap<String, Object>();
        // A null user id is sent as an empty string, so the key is always present.
        paramMap.put("alipayUserId", alipayUserId == null ? "" : alipayUserId);
        if (qrCode != null) {
            paramMap.put("qrCode", qrCode);
        }
        // The request type is this instance's hashCode(), so each built request gets its own
        // value.
        requestType = this.hashCode();

        initExt();
    }
}
