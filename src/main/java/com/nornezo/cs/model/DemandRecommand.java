/*
 * Parses a recommendation answer into an optional title and a list of RecommendItem entries,
 * taking each item's fields straight from the JSON. Parsing fills the list on this object, so it
 * holds the items once createFromResponse returns.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "you may also like" list of a detail page (its recommendUrl): the programs, each with the
 * address and layout code that open it and the trace id its click is reported with.
 */
public class DemandRecommand extends ObjectBase {
    private static final long serialVersionUID = 1L;

    private String title;
    private List<RecommendItem> recommendItems = new ArrayList<RecommendItem>();

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject object = new JSONObject(response);
            // A non-zero code fails with DataFetchException code 3, while broken JSON later fails
            // with code 4, unlike DemandProgram, which uses 3 for both.
            if (object.optInt("code") != 0) {
                throw new DataFetchException(3, object.optString("message"));
            }
            Object data = object.opt("data");
            // Accepts two shapes: data as the array itself, or data as an object whose assets
            // array holds the items and whose title is kept. Example: {"data":[...]} leaves title
            // null, while {"data":{"title":"T","assets":[...]}} sets title to T. Any other data,
            // or an object without assets, returns with an empty list.
            JSONArray array = data instanceof JSONArray ? (JSONArray) data
                    : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("assets") : null;
            if (data instanceof JSONObject) {
                title = ((JSONObject) data).optString("title");
            }
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped rather than failing the whole list.
                if (item != null) {
                    recommendItems.add(new RecommendItem(item));
                }
            }
        } catch (JSONException e) {
            throw new DataFetchException(4, e.getMessage());
        }
    }

    public String getTitle() {
        return title;
    }

    public List<RecommendItem> getRecommendItems() {
        return recommendItems;
    }

    public static class RecommendItem implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private final String id;
        private final String title;
        private final String picUrl;
        private final String layout;
        private final String jsonUrl;
        private final String traceid;

        /**
         * Package-private, so items are built only from JSON inside this package; optString gives
         * an empty string for any missing field.
         */
        RecommendItem(JSONObject json) {
            id = json.optString("id");
            title = json.optString("title");
            picUrl = json.optString("picUrl");
            layout = json.optString("layout");
            jsonUrl = json.optString("jsonUrl");
            traceid = json.optString("traceid");
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLayout() {
            return layout;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public String getTraceid() {
            return traceid;
        }
    }
}
