/*
 * Builds a POST request for the gettimeline API, keyed by channel, with auth on but no login
 * needed.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class ChannelTimelineRequest extends RequestBkbmBase {

    public ChannelTimelineRequest(String appKey, String channelName, String channelNo) {
        apiName = "mtop.taobao.tvtao.tvbuyvodservice.gettimeline";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;

        paramMap = new HashMap<String, Object>();
        // All three values go in unconditionally; HashMap accepts null, so a null argument becomes
        // a null-valued entry.
        paramMap.put("appKey", appKey);
        paramMap.put("channelName", channelName);
        paramMap.put("channelNo", channelNo);

        requestType = this.hashCode();

        initExt();
    }

}
