/*
 * Parses a home column's answer into a list of tile models once BaseProtocol's own check passes.
 * The caller can then stamp every parsed tile with the column's carousel time and a fallback
 * corner icon. fetch runs the request through BaseProtocol.fetch with a new instance and casts it
 * back for the typed callback.
 */
package com.nornezo.cs.protocol;

import android.text.TextUtils;

import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A home column's tiles (the column's jsonUrl): {"code": 200, "message": "", "data": [tile...]},
 * each tile a HomeColumnModel read with Gson.
 */
public class HomeColumnProtocol extends BaseProtocol {

    public interface HomeColumnFetchCallback {
        void onResult(boolean successed, HomeColumnProtocol columnProtocol);
    }

    /**
     * The list starts empty and is only ever replaced by a new list, so getColumnList never
     * returns null, even before a parse.
     */
    private List<HomeColumnModel> columnList = new ArrayList<>();

    @Override
    public boolean from(JSONObject json) {
        if (!super.from(json)) {
            return false;
        }
        // Each parse replaces the list, so parsing twice does not add tiles twice; a missing
        // "data" array leaves the list empty and still counts as success.
        columnList = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not objects, and tiles Gson cannot map, are skipped.
                HomeColumnModel model = item != null ? JsonUtil.fromJson(item.toString(), HomeColumnModel.class) : null;
                if (model != null) {
                    columnList.add(model);
                }
            }
        }
        return true;
    }

    public List<HomeColumnModel> getColumnList() {
        return columnList;
    }

    /**
     * Gives each tile the column's carousel time, and the icon of its corner mark from the
     * column's map (cmark to picture) where the tile names no icon of its own.
     */
    public void initChildrenTimeAndCorner(int carouselTime, Map<String, String> cornerIconMap) {
        for (HomeColumnModel model : columnList) {
            model.setCarouselTime(carouselTime);
            // A tile's own icon wins. For example, a tile with cmark "hot" and no icon, given the
            // map {"hot": "a.png"}, gets "a.png". A cmark absent from the map sets the icon to
            // null, and only tiles already parsed are touched.
            if (TextUtils.isEmpty(model.getCornerIcon()) && cornerIconMap != null && model.getCmark() != null) {
                model.setCornerIcon(cornerIconMap.get(model.getCmark()));
            }
        }
    }

    /** The callback gets the filled protocol, or false and null when the fetch failed. */
    public static void fetch(String url, final HomeColumnFetchCallback callback) {
        BaseProtocol.fetch(url, new FetchCallback() {
            @Override
            public void onResult(boolean ret, BaseProtocol protocal) {
                callback.onResult(ret, (HomeColumnProtocol) protocal);
            }
        }, new HomeColumnProtocol());
    }
}
