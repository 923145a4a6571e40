/*
 * Builds custom analytics event parameters for the full-screen search result list and passes them
 * to UTAnalyUtils. Both event methods start from commonParams, which reads the static moduleName
 * and videoName. Those fields must be set before an event fires for their values to appear in it.
 */
package com.zalriria.tvsearch.analytics;

import android.text.TextUtils;

import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchUtTracker {

    /**
     * Shared by every event built here, so changing it affects all later events.
     */
    public static String moduleName = "quanping";
    public static String videoName = "";

    public static void exposeItemList(String itemIds, String shopIds, String isyanse) {
        Map<String, String> map = commonParams();
        if (!TextUtils.isEmpty(itemIds)) {
            map.put("item_id", itemIds);
        }
        if (!TextUtils.isEmpty(shopIds)) {
            map.put("shop_id", shopIds);
        }
        if (!TextUtils.isEmpty(isyanse)) {
            map.put("hasGuessLike", isyanse);
        }
        // Exposure goes through utCustomHit, while clicks below go through utbcContronl.
        UTAnalyUtils.utCustomHit("Expose_itemList_fullscreen", map);
    }

    public static void clickItemList(String itemIds, String shopIds, String itemName, String isKm, String isyanse, int rank) {
        Map<String, String> map = commonParams();
        if (!TextUtils.isEmpty(itemIds)) {
            map.put("item_id", itemIds);
        }
        if (!TextUtils.isEmpty(itemName)) {
            map.put("item_name", itemName);
        }
        if (!TextUtils.isEmpty(shopIds)) {
            map.put("shop_id", shopIds);
        }
        // Put unconditionally, unlike the optional ids above, so KM and isGuessLike are present
        // even when the caller passes null or empty.
        map.put("KM", isKm);
        map.put("isGuessLike", isyanse);
        // Rank is sent as decimal text; for example, 3 becomes "3".
        map.put("P", String.valueOf(rank));
        UTAnalyUtils.utbcContronl("Click_itemList_fullscreen", map);
    }


    public static Map<String, String> commonParams() {
        // A new map on each call, so callers can add keys without affecting other events.
        Map<String, String> map = new HashMap<>();
        map.put("mod", moduleName);
        if (!TextUtils.isEmpty(videoName)) {
            map.put("video_name", videoName);
        }
        return map;
    }
}
