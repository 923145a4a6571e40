/*
 * Parses a body array of program entries into AssetsDataModel objects and keeps only the entries
 * that parse.
 */
package com.nornezo.cs.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大数据推荐的节目列表（JSON的body数组，每项一个节目）
 */
public class BodyListDataModel extends IBaseDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AssetsDataModel> bodyList;

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            JSONArray body = json.optJSONArray("body");
            // A missing body still returns true but leaves bodyList null, so callers check
            // getBodyList for null.
            if (body != null) {
                bodyList = new ArrayList<AssetsDataModel>();
                for (int i = 0; i < body.length(); i++) {
                    AssetsDataModel asset = new AssetsDataModel();
                    // Entries that fail to parse are skipped, so indices can shift; e.g., with
                    // three entries and the second failing, the list holds the first and third at
                    // 0 and 1.
                    if (asset.parseJson(body.optJSONObject(i))) {
                        bodyList.add(asset);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public List<AssetsDataModel> getBodyList() {
        return bodyList;
    }
}
