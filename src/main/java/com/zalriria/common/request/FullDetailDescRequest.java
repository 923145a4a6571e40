/*
 * Builds an unstarted OkHttp call that fetches an item's full description from a cache server. It
 * puts the item id into a pre-encoded query template and appends the result to descServer.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.TvBuyLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FullDetailDescRequest {

    /**
     * The ${itemId} placeholder is replaced literally, and the id is inserted without any further
     * encoding.
     */
    private static String descUrlTemplate = "%7B%22item_num_id%22%3A%22${itemId}%22%7D";

    /** The description cache's address; the system property "tvbuy.desc.server" points it elsewhere. */
    public static String descServer = System.getProperty("tvbuy.desc.server", "https://cache.shop.example");

    public static Call getCall(String itemId) {
        // descServer is read on every call, so assigning it after class load changes later
        // requests.
        String url = descServer + "/cache/mtop.wdetail.getItemFullDesc/4.1/?data=" + buildUrl(itemId);
        TvBuyLog.d("FullDetailDescRequest",
                "FullDetailDescRequest  url = " + url);
        // The call is returned unexecuted, so the caller chooses between execute and enqueue.
        Call call = new OkHttpClient().newCall(new Request.Builder()
                .url(url)
                .build());
        return call;
    }

    private static String buildUrl(String itemId) {
        return descUrlTemplate.replace("${itemId}", itemId);
    }
}
