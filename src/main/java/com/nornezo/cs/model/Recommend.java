/*
 * Parses a recommendation response in two passes: org.json first checks the status code, then
 * JsonUtil maps the same text onto a temporary Recommend, and that object's list is copied into
 * this one. Failures come out as DataFetchException, with code 3 for a non-zero status and code 4
 * for malformed JSON. Each RecommendData entry is a flat set of strings, filled either by the JSON
 * mapping or by the ten-argument constructor.
 */
package com.nornezo.cs.model;

import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Programs recommended for a program (the player's recommendation panels fetch it by its recommendUrl):
 * {"code":0,"data":[...]}.
 */
public class Recommend extends ObjectBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RecommendData> data;

    public List<RecommendData> getData() {
        return data;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject object = new JSONObject(response);
            // optInt yields 0 when "code" is missing, so a response without a code counts as
            // success.
            if (object.optInt("code") != 0) {
                throw new DataFetchException(3, object.optString("message"));
            }
            // The parse goes into a separate object, and the next line copies its list into this
            // instance; a null result or a missing array becomes an empty list, so data is never
            // null after a successful call.
            Recommend read = JsonUtil.fromJson(response, Recommend.class);
            data = read != null && read.data != null ? read.data : new ArrayList<RecommendData>();
        } catch (JSONException e) {
            throw new DataFetchException(4, e.getMessage());
        }
    }

    /**
     * Has no setters: values come either from the JSON mapping through the no-argument constructor
     * or from the full constructor.
     */
    public static class RecommendData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String assetType;
        private String summary;
        private String jsonUrl;
        private String layout;
        private String picUrl;
        private String cornerIcon;
        private String title;
        private String catName;
        private String point;

        public RecommendData() {
        }

        /** A program of the playing list shown as a recommendation. */
        public RecommendData(String id, String assetType, String summary, String jsonUrl, String layout, String picUrl,
                             String cornerIcon, String title, String catName, String point) {
            this.id = id;
            this.assetType = assetType;
            this.summary = summary;
            this.jsonUrl = jsonUrl;
            this.layout = layout;
            this.picUrl = picUrl;
            this.cornerIcon = cornerIcon;
            this.title = title;
            this.catName = catName;
            this.point = point;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public String getLayout() {
            return layout;
        }

        public String getPoint() {
            return point;
        }
    }
}
