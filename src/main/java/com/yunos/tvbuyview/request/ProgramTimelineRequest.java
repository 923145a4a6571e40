/*
 * Builds a POST request for the gettimeline API, keyed by program and episode. Each descriptive
 * field goes into the map as given, with duration boxed as an Integer, and the actor list is
 * turned into a quoted, bracketed string.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.List;

public class ProgramTimelineRequest extends RequestBkbmBase {

    public ProgramTimelineRequest(String appKey, String outerProgramId,
            String programName, String publishAge, String genre,
            String episodeCount, String outerEpisodeId, String episodeName,
            String currentEpisode, int duration, String ip,
            List<String> actorName, String categories) {
        super();

        apiName = "mtop.taobao.tvtao.tvbuyvodservice.gettimeline";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;

        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("outerProgramId", outerProgramId);
        paramMap.put("programName", programName);
        paramMap.put("publishAge", publishAge);
        paramMap.put("genre", genre);
        paramMap.put("episodeCount", episodeCount);
        paramMap.put("outerEpisodeId", outerEpisodeId);
        paramMap.put("episodeName", episodeName);
        paramMap.put("currentEpisode", currentEpisode);
        paramMap.put("duration", duration);
        paramMap.put("ip", ip);
        // A null or empty actor list leaves actorName out; otherwise the names are quoted,
        // comma-joined and bracketed, so X, Y becomes ["X","Y"].
        if (actorName != null && actorName.size() != 0) {
            String actor = "";
            for (int i = 0; i < actorName.size(); i++) {
                String item = "\"" + actorName.get(i) + "\"";
                actor = actor + item + ",";
            }
            if (!actor.equals("")) {
                actor = "[" + actor.substring(0, actor.length() - 1) + "]";
                paramMap.put("actorName", actor);
            }
        }
        // categories is put even when it is null.
        paramMap.put("categories", categories);

        requestType = this.hashCode();

        // Unlike the channel-based timeline request, this one passes the appKey to initExt.
        initExt(appKey);
    }

}
