/*
 * Returns an unstarted OkHttp GET for a fixed global-configuration address; each call builds a new
 * client, and the caller runs the request.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.TvBuyLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GlobalConfigRequest {

    public static Call getCall() {
        TvBuyLog.d("GlobalConfig",
                "getItemDetailV6  url = https://fragment.shop.example/yunos/quanjupeizhi?spm=a312d.7832034.0.0.48206188U3N8N5");
        // This address is the same as the one in the log text above, so the two must be changed
        // together.
        Call call = new OkHttpClient().newCall(new Request.Builder()
                .url("https://fragment.shop.example/yunos/quanjupeizhi?spm=a312d.7832034.0.0.48206188U3N8N5")
                .build());
        return call;
    }
}
