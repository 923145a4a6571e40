/*
 * Walks a JSON text down a path of keys, using the opt methods so that a missing step ends the
 * walk instead of throwing.
 */
package com.zalriria.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a value from JSON text by its path of keys.
 */
public class JsonUtil {

    /** The string at the path ("jhs", "data", "started", "price"), or null where the path breaks. */
    public static String getString(String json, String... keys) throws Exception {
        // Malformed JSON throws JSONException to the caller.
        JSONObject object = new JSONObject(json);
        // Every key except the last names a nested object. For the keys (a, b, c), the loop
        // descends into a, then b, and reads c.
        for (int i = 0; i < keys.length - 1; i++) {
            object = object.optJSONObject(keys[i]);
            if (object == null) {
                return null;
            }
        }
        // At least one key is needed. The has check keeps a missing final key from throwing; it
        // returns null instead.
        return object.has(keys[keys.length - 1]) ? object.getString(keys[keys.length - 1]) : null;
    }

    /**
     * The strings under the last key in each object of the array the other keys lead to ("services", "data",
     * "cells", "title": each cell's title), or an empty list where the path breaks.
     */
    public static List<String> getStringList(String json, String... keys) throws Exception {
        List<String> list = new ArrayList<String>();
        JSONObject object = new JSONObject(json);
        // Here the last two keys are the array and the field. For ("services", "data", "cells",
        // "title"), only services and data are descended.
        for (int i = 0; i < keys.length - 2; i++) {
            object = object.optJSONObject(keys[i]);
            if (object == null) {
                return list;
            }
        }
        JSONArray array = object.optJSONArray(keys[keys.length - 2]);
        // A missing array gives an empty list, and entries that are not objects are skipped.
        // optString gives "" for a missing field, so each object still adds one entry.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item.optString(keys[keys.length - 1]));
            }
        }
        return list;
    }
}
