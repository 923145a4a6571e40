/*
 * Describes a logged-in POST request that adds an item to the bag with a quantity, a SKU and an
 * exParams JSON string. When parsing succeeds, exParams carries a tvtaoExtra entry holding the
 * business type. The class extends NetworkRequest directly, so no logExt or extParams entries are
 * added.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestAddBag extends NetworkRequest {

    public RequestAddBag(String itemId, int num, String skuId, String businessExtra) {
        apiName = "mtop.trade.addBag";
        apiVersion = "3.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", itemId);
        paramMap.put("quantity", num);
        paramMap.put("skuId", skuId);
        addBusinessExtra(businessExtra);
        // The object's own hash code serves as its request type.
        requestType = this.hashCode();
    }

    private void addBusinessExtra(String businessExtra) {
        // For a null or empty extra, exParams is built from scratch and holds only tvtaoExtra with
        // the business type.
        if (TextUtils.isEmpty(businessExtra)) {
            try {
                JSONObject jsonExParams = new JSONObject();
                JSONObject jsonTvtaoExtra = new JSONObject();
                jsonTvtaoExtra.put("business", UTAnalyUtils.Type);
                // tvtaoExtra is nested inside exParams as a JSON string, not as an object.
                jsonExParams.put("tvtaoExtra", jsonTvtaoExtra.toString());
                paramMap.put("exParams", jsonExParams.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonExParams = new JSONObject(businessExtra);
                // An existing tvtaoExtra must be a JSON object: its business field is set or
                // overwritten and its other fields are kept. If it is a string, getJSONObject
                // throws and the catch below runs.
                if (jsonExParams.has("tvtaoExtra")) {
                    JSONObject jsonTvtaoExtra = jsonExParams.getJSONObject("tvtaoExtra");
                    jsonTvtaoExtra.put("business", UTAnalyUtils.Type);
                } else {
                    JSONObject jsonTvtaoExtra = new JSONObject();
                    jsonTvtaoExtra.put("business", UTAnalyUtils.Type);
                    jsonExParams.put("tvtaoExtra", jsonTvtaoExtra.toString());
                }
                paramMap.put("exParams", jsonExParams.toString());
            } catch (Exception e) {
                // Input that fails to parse, such as "abc", is sent unchanged and without the
                // business entry.
                paramMap.put("exParams", businessExtra);
                e.printStackTrace();
            }
        }
    }
}
