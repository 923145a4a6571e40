/*
 * Request for item detail that combines the item ID, query, IP and source with a JSON ext string
 * of program IDs and an optional comma-joined list of related item IDs.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.TvBuyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRequest extends RequestBkbmBase {

    public DetailRequest(
            String appKey,
            String tvId,
            String outerProgramId,
            String outerEpisodeId,
            String[] itemIds,
            String q,
            String itemId,
            String ip,
            String source) {

        this.apiName = "mtop.taobao.tvtao.tvbuyvodservice.getDetail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("q", q);
        // The item ID is sent as a long, so a null or non-numeric itemId throws
        // NumberFormatException and the request is never built.
        paramMap.put("id", Long.parseLong(itemId));
        paramMap.put("ip", ip);
        paramMap.put("source", source);
        paramMap.put("version", 2);
        try {
            // The three program IDs are packed into one JSON object and sent as its string form
            // under ext.
            JSONObject object = new JSONObject();
            object.put("tvId", tvId);
            object.put("outerProgramId", outerProgramId);
            object.put("outerEpisodeId", outerEpisodeId);
            paramMap.put("ext", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // IDs are joined with a trailing comma that is then cut off: {"1","2"} builds "1,2," and
        // sends "1,2". A null or empty array leaves tids out.
        String ids = "";
        if ((itemIds != null) && (itemIds.length != 0)) {
            for (int i = 0; i < itemIds.length; i++) {
                ids += (itemIds[i] + ",");
            }
        }
        if (!ids.equals("")) {
            paramMap.put("tids", ids.substring(0, ids.length() - 1));
            TvBuyLog.e("TBDetailV6Request", this.apiName + " = " + ids.substring(0, ids.length() - 1));
        }

        requestType = hashCode();
        initExt(appKey);
    }
}
