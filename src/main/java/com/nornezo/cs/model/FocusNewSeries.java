/*
 * Parses the followed-series response in createFromResponse into a list of program id and current
 * episode pairs, kept in the instance and read with getFocusNew. A non-zero code becomes
 * DataFetchException 3 carrying the server's message, and malformed JSON becomes
 * DataFetchException 4.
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
 * The latest episodes of followed series (Common.FOCUS_URL + program id): each program's episode
 * now out.
 */
public class FocusNewSeries extends ObjectBase {
    private static final long serialVersionUID = 1L;

    private final List<FocusNewItem> focusNew = new ArrayList<FocusNewItem>();

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject object = new JSONObject(response);
            // optInt gives 0 for a missing code, so a response without one counts as success.
            if (object.optInt("code") != 0) {
                throw new DataFetchException(3, object.optString("message"));
            }
            JSONArray data = object.optJSONArray("data");
            // A missing data array leaves the list empty.
            for (int i = 0; data != null && i < data.length(); i++) {
                // An entry that is not an object throws JSONException, reported as code 4, and the
                // items already added stay in the list.
                JSONObject item = data.getJSONObject(i);
                focusNew.add(new FocusNewItem(item.optString("id"), item.optInt("currentServal")));
            }
        } catch (JSONException e) {
            throw new DataFetchException(4, e.getMessage());
        }
    }

    public List<FocusNewItem> getFocusNew() {
        return focusNew;
    }

    public static class FocusNewItem implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private final String id;
        private final int currentServal;

        FocusNewItem(String id, int currentServal) {
            this.id = id;
            this.currentServal = currentServal;
        }

        public String getId() {
            return id;
        }

        public int getCurrentServal() {
            return currentServal;
        }
    }
}
