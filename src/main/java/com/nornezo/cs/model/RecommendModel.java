/*
 * Builds recommendations through the Model.from chain: the outer from requires a data array and
 * asks each element's nested Recommend to read itself, keeping only the elements it accepts. This
 * nested Recommend shares a name with the Recommend class in this package but is a separate,
 * simpler type.
 */
package com.nornezo.cs.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recommendations of a search or filter page (RecommendProtocol): the "data" array of programs,
 * each with its title, picture, layout code and detail address.
 */
public class RecommendModel extends Model {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and is only ever appended to, so calling from twice accumulates entries.
     */
    private List<Recommend> recommends = new ArrayList<Recommend>();

    @Override
    public boolean from(JSONObject json) {
        if (!super.from(json)) {
            return false;
        }
        JSONArray array = json.optJSONArray("data");
        // A missing data array is a failure, but an empty one returns true with no entries.
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            Recommend recommend = new Recommend();
            // optJSONObject gives null for an element that is not an object, so super.from rejects
            // it and that element is skipped without failing the whole list.
            if (recommend.from(array.optJSONObject(i))) {
                recommends.add(recommend);
            }
        }
        return true;
    }

    public List<Recommend> getRecommends() {
        return recommends;
    }

    public static class Recommend extends Model {
        private static final long serialVersionUID = 1L;
        private String id;
        private String title;
        private String picUrl;
        private String layout;
        private String jsonUrl;

        @Override
        public boolean from(JSONObject json) {
            if (!super.from(json)) {
                return false;
            }
            id = json.optString("id");
            title = json.optString("title");
            picUrl = json.optString("picUrl");
            layout = json.optString("layout");
            jsonUrl = json.optString("jsonUrl");
            return true;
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
    }
}
