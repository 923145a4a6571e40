/*
 * Holds one parsed JSON document and answers lookups against it. The document is read as a data
 * object that maps structure keys to attribute objects, plus a hierarchy object with a root key
 * and a structure object that maps keys to arrays of child keys. The getters cache each section in
 * a field on first use. update and onDestroy clear those caches, so later lookups read the new
 * document.
 */
package com.zalriria.common.uicontrol.utils;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIControlResolve {

    /**
     * Only init assigns this; empty input or a parse failure leaves the previous value in place.
     */
    private JSONObject rootJson;
    private JSONObject hierarchy;
    private JSONObject structure;
    private JSONObject structureAttribute;

    /**
     * Clearing first matters because the getters reuse cached sections; without onDestroy, lookups
     * would keep returning parts of the old document.
     */
    public void update(String json) {
        onDestroy();
        init(json);
    }
    
    public void init(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            rootJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getStructureAttribute() {
        if (rootJson == null) {
            return null;
        }
        // Reads data afresh on every call and overwrites the cache, while
        // getStructureAttributeForKey reuses whatever is cached.
        structureAttribute = rootJson.optJSONObject("data");
        return structureAttribute;
    }


    public JSONObject getStructureAttributeForKey(String key) {
        if (structureAttribute == null) {
            structureAttribute = getStructureAttribute();
        }
        if (structureAttribute == null) {
            return null;
        }
        // Null when the key is absent or maps to something other than an object.
        return structureAttribute.optJSONObject(key);
    }


    public JSONObject getHierarchy() {
        if (rootJson == null) {
            return null;
        }
        hierarchy = rootJson.optJSONObject("hierarchy");
        return hierarchy;
    }


    public JSONObject getRootStructureAttribute() {
        String rootKey = getRootStructureKey();
        return getStructureAttributeForKey(rootKey);
    }


    public String getRootStructureKey() {
        if (hierarchy == null) {
            hierarchy = getHierarchy();
        }
        if (hierarchy == null) {
            return null;
        }
        // optString yields "" when hierarchy has no root entry, so callers get an empty string
        // there, not null.
        return hierarchy.optString("root");
    }


    public JSONObject getStructure() {
        if (hierarchy == null) {
            hierarchy = getHierarchy();
        }
        if (hierarchy == null) {
            return null;
        }
        structure = hierarchy.optJSONObject("structure");
        return structure;
    }


    public JSONArray getRootStructures() {
        if (structure == null) {
            structure = getStructure();
        }
        if (structure == null) {
            return null;
        }
        // Example: structure {"r":["a","b"]} with root "r" returns ["a","b"]; a missing root gives
        // "", which looks up the empty key instead.
        String rootKey = getRootStructureKey();
        return structure.optJSONArray(rootKey);
    }


    public JSONArray getStructuresForKey(String key) {
        if (structure == null) {
            structure = getStructure();
        }
        if (structure == null) {
            return null;
        }
        return structure.optJSONArray(key);
    }

    /**
     * 根据tag找到对应的结构
     */
    public JSONArray getStructureDataForTag(String tag) {
        if (structureAttribute == null) {
            structureAttribute = getStructureAttribute();
        }
        if (structureAttribute == null) {
            return null;
        }
        JSONArray array = new JSONArray();

        Iterator<String> iterator = structureAttribute.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject object = structureAttribute.optJSONObject(key);
            if (object == null) {
                continue;
            }
            String tagValue = object.optString("tag");
            // tag must be non-null because equals is called on it; objects without a tag field
            // read as "" and match only an empty tag.
            if (tag.equals(tagValue)) {
                array.put(object);
            }
        }
        return array;
    }

    /**
     * 根据tag找到对应的结构下的attribute值的id
     */
    public String getStructureIdForTag(String tag) {
        if (structureAttribute == null) {
            structureAttribute = getStructureAttribute();
        }
        if (structureAttribute == null) {
            return null;
        }
        JSONArray array = new JSONArray();

        Iterator<String> iterator = structureAttribute.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject object = structureAttribute.optJSONObject(key);
            if (object == null) {
                continue;
            }
            String tagValue = object.optString("tag");
            if (tag.equals(tagValue)) {
                // Returns the id of the first match the iteration reaches, "" if that object has
                // no id, and null if nothing matches.
                return object.optString("id");
            }
        }
        return null;
    }

    public void onDestroy(){
        rootJson = null;
        hierarchy = null;
        structure = null;
        structureAttribute = null;
    }

}
