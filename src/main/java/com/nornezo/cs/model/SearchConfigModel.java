/*
 * Reads one setting, recommendUrl, from a search configuration response.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

/**
 * The search page's settings (SearchConfigProtocol, the search address with config=1): where its
 * recommendations are.
 */
public class SearchConfigModel extends Model {
    private static final long serialVersionUID = 1L;

    private String recommendUrl;

    @Override
    public boolean from(JSONObject json) {
        if (!super.from(json)) {
            return false;
        }
        JSONObject data = json.optJSONObject("data");
        // Falls back to the top level when there is no data object, so both
        // {"data":{"recommendUrl":...}} and a flat {"recommendUrl":...} work; a missing key gives
        // an empty string.
        recommendUrl = (data != null ? data : json).optString("recommendUrl");
        return true;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }
}
