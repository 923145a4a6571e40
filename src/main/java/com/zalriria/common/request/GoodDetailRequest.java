/*
 * Builds an unstarted OkHttp GET for an item's detail data by splicing the item id into a
 * pre-encoded query on detailServer, which a system property can redirect.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.TvBuyLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GoodDetailRequest {

    /** The detail gateway's address; the system property "tvbuy.detail.server" points it elsewhere. */
    public static String detailServer = System.getProperty("tvbuy.detail.server", "https://gateway.shop.example");

    public static Call getCall(String itemId) {
        // The id is concatenated as given between fixed encoded fragments, so an id of 123 lands
        // unescaped inside the data parameter.
        String url = detailServer + "/gw/mtop.taobao.detail.getdetail/6.0/?data=%7B%22itemNumId%22%3A%22" + itemId + "%22%2C%22detail_v%22%3A%223.1.0%22%7D&ttid=142857@taobao_iphone_7.10.3";
        TvBuyLog.d("GoodDetailRequest",
                "getItemDetailV6  url = " + url);
        Call call = new OkHttpClient().newCall(new Request.Builder()
                .url(url)
                .build());
        return call;
    }
}
