/*
 * Builds the POST request for the dotItem API. Identifiers and context values go straight into the
 * parameter map, and the actor list is serialised into a bracketed string of quoted names. The
 * tvId and the outer program and episode ids are packed into a JSON object under ext, and the tag
 * ids are joined with commas.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.SecurityUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DotItemRequest extends RequestBkbmBase {

    public DotItemRequest(String appKey, String tvId, String outerProgramId,
            String outerEpisodeId, String[] tids, String q, String id,
            String ip, List<String> actorName, String categories, String source) {
        super();

        apiName = "mtop.taobao.tvtao.dotItmService.dotItem";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;

        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("q", q);
        // Long.parseLong throws NumberFormatException for a null or non-numeric id, so the
        // constructor fails before the rest of the map is built.
        paramMap.put("id", Long.parseLong(id));
        paramMap.put("ip", ip);
        paramMap.put("source", source);
        paramMap.put("version", 2);
        paramMap.put("subkey", CommonConstans.subAppkey);
        paramMap.put("umtoken", SecurityUtil.getInstance().getUmToken());
        paramMap.put("business", UTAnalyUtils.Type);
        paramMap.put("categories", categories);
        paramMap.put("versionControl", true);
        if (actorName != null && actorName.size() != 0) {
            String actor = "";
            for (int i = 0; i < actorName.size(); i++) {
                // Each name is wrapped in double quotes and followed by a comma; the trailing
                // comma is then cut and brackets are added, so the list Ann, Bo becomes
                // ["Ann","Bo"].
                String item = "\"" + actorName.get(i) + "\"";
                actor = actor + item + ",";
            }
            if (!actor.equals("")) {
                actor = "[" + actor.substring(0, actor.length() - 1) + "]";
                paramMap.put("actorName", actor);
            }
        }
        try {
            JSONObject jsonext = new JSONObject();
            jsonext.put("tvId", tvId);
            jsonext.put("outerProgramId", outerProgramId);
            jsonext.put("outerEpisodeId", outerEpisodeId);
            paramMap.put("ext", jsonext.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tid = "";
        if (tids != null && tids.length != 0) {
            // The tag ids are joined the same way but without quotes, so {"7","9"} gives tids 7,9;
            // a null or empty array leaves tids out of the map.
            for (int i = 0; i < tids.length; i++) {
                tid = tid + tids[i] + ",";
            }
        }
        if (!tid.equals("")) {
            paramMap.put("tids", tid.substring(0, tid.length() - 1));
            TvBuyLog.e("TBDetailV6Request", (apiName + " = " + tid.substring(0, tid.length() - 1)));
        }

        requestType = this.hashCode();

        initExt(appKey);

    }
}
