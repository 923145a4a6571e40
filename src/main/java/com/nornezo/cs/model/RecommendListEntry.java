/*
 * Parses the exit-dialog response by hand with org.json: a container instance receives the
 * response and fills its own list with new child instances, each holding only a title, picture,
 * layout and URL. The container's own fields stay null, and the children's lists stay empty.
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
 * The exit dialog's recommendations (BuildType.Exit_Recommend_Data): the answer holds the list
 * (getmList), each entry a program with its picture and the layout code and address that open it.
 */
public class RecommendListEntry extends ObjectBase {
    private static final long serialVersionUID = 1L;

    private String title;
    private String picUrl;
    private String layout;
    private String jsonUrl;
    /**
     * Final and created once, so a second createFromResponse call on the same instance appends
     * entries rather than replacing them.
     */
    private final List<RecommendListEntry> mList = new ArrayList<RecommendListEntry>();

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject object = new JSONObject(response);
            // A missing code reads as 0 and passes; any other value throws code 3 with the
            // server's message.
            if (object.optInt("code") != 0) {
                throw new DataFetchException(3, object.optString("message"));
            }
            JSONArray data = object.optJSONArray("data");
            // A missing or non-array data key leaves the list empty instead of failing.
            for (int i = 0; data != null && i < data.length(); i++) {
                // getJSONObject throws when an element is not an object, which becomes code 4
                // below; optString turns missing fields into empty strings.
                JSONObject json = data.getJSONObject(i);
                RecommendListEntry entry = new RecommendListEntry();
                entry.title = json.optString("title");
                entry.picUrl = json.optString("picUrl");
                entry.layout = json.optString("layout");
                entry.jsonUrl = json.optString("jsonUrl");
                mList.add(entry);
            }
        } catch (JSONException e) {
            throw new DataFetchException(4, e.getMessage());
        }
    }

    public List<RecommendListEntry> getmList() {
        return mList;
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

    @Override
    public String toString() {
        return title;
    }
}
