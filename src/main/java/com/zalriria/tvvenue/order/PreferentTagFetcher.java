/*
 * Asks the MTOP service for an item's preferential tag and turns the answer into a JSON
 * order-extension string for the callback. fetch sends a RequestGetProductTag through the shared
 * AlibcMtop instance. On success the response JSON is mapped onto OutPreferent with Gson and
 * rebuilt as {"TvTaoEx":{"subOrders":[{...}]}}; on error the callback receives null. Both paths
 * end in deliver, which tolerates a null callback.
 */
package com.zalriria.tvvenue.order;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.google.gson.Gson;
import com.zalriria.common.util.UTAnalyUtils;
import com.yunos.tvbuyview.model.OutPreferent;
import com.yunos.tvbuyview.request.RequestGetProductTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferentTagFetcher {
    private static String TAG = "a";

    public static void fetch(final PreferentCallback callback, final String itemId, String sourcePage) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int statusCode, NetworkResponse response) {
                Gson gson = new Gson();
                // Stays empty when Gson yields null or a JSONException interrupts the build, so
                // the callback then gets an empty string rather than null.
                String result = "";
                JSONObject object = new JSONObject();
                JSONArray List = new JSONArray();
                JSONObject itemObject = new JSONObject();
                try {
                    OutPreferent outPreferent =  gson.fromJson(response.jsonData.toString(), OutPreferent.class);
                    if(outPreferent !=null) {
                        itemObject.put("itemId",itemId);
                        // outPreferentialId is added only when a tag exists and its id is
                        // non-empty; itemId and business are always written.
                        if( outPreferent.getTag() !=null && (!TextUtils.isEmpty(outPreferent.getTag().getOutPreferentialId())) ) {
                            itemObject.put("outPreferentialId", outPreferent.getTag().getOutPreferentialId());
                        }
                        itemObject.put("business", UTAnalyUtils.Type);
                        List.put(itemObject);
                        JSONObject order = new JSONObject();
                        // For itemId "123" with tag id "9" the result reads
                        // {"TvTaoEx":{"subOrders":[{"itemId":"123","outPreferentialId":"9","business":...}]}}.
                        order.put("subOrders",List);
                        object.put("TvTaoEx",order);
                        result = object.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deliver(callback,result);

            }
            @Override
            public void onError(int statusCode, NetworkResponse error) {
                // Errors deliver null, which lets callers tell a failed request from a successful
                // one that produced no tag data, since that one delivers an empty string.
                deliver(callback,null);
            }
        }, new RequestGetProductTag(itemId, sourcePage));
    }

    private static void deliver(PreferentCallback callback, String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
    public interface PreferentCallback {
        void onResult(String result);
    }


}
