/*
 * Parses a filter result: from finds the data object, either "data" itself or the first element of
 * a "data" array, and hands it to a new SearchModel.Assets, whose result becomes from's result.
 */
package com.nornezo.cs.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A filter page's result (FilterProtocol): one category of programs, read as a search category, and
 * the address it was asked at (with the chosen filter values).
 */
public class FilterModel extends Model {
    private static final long serialVersionUID = 1L;

    private SearchModel.Assets filterAsset;
    /**
     * Not read from the JSON; the caller records the request address with setJsonUrl.
     */
    private String jsonUrl;

    @Override
    public boolean from(JSONObject json) {
        if (!super.from(json)) {
            return false;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            JSONArray array = json.optJSONArray("data");
            data = array == null ? null : array.optJSONObject(0);
        }
        filterAsset = new SearchModel.Assets();
        return filterAsset.from(data);
    }

    public SearchModel.Assets getFilterAsset() {
        return filterAsset;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }
}
