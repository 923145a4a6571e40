/*
 * Parses a filter page's JSON in from: it reads the two addresses, then builds one Filter per
 * entry of the filters array, and each Filter builds its ChildFilter name/value pairs. The parsed
 * lists live in the instance, so from is meant to run once on a fresh object; a second call
 * appends to the same lists. getValueByName then maps a displayed value name back to the value to
 * send.
 */
package com.nornezo.cs.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A filter page's conditions (FilterConditionProtocol): the address the chosen values are sent to,
 * the recommendations' address, and each filter with its named values.
 */
public class FilterConditionModel extends Model {
    private static final long serialVersionUID = 1L;

    private String url;
    private String recommendUrl;
    private List<Filter> filters = new ArrayList<Filter>();

    @Override
    public boolean from(JSONObject json) {
        if (!super.from(json)) {
            return false;
        }
        // The fields may sit under a "data" object or at the top level; without "data" the whole
        // object is read.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        // optString yields an empty string, not null, for a missing key.
        url = data.optString("url");
        recommendUrl = data.optString("recommendUrl");
        JSONArray array = data.optJSONArray("filters");
        // A missing filters array rejects the model, though url and recommendUrl have already been
        // set by then.
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            Filter filter = new Filter();
            // Entries that Filter.from rejects are skipped, so a filter's index here can be lower
            // than its index in the JSON.
            if (filter.from(array.optJSONObject(i))) {
                filters.add(filter);
            }
        }
        return true;
    }

    public String getUrl() {
        return url;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public static class Filter extends Model {
        private static final long serialVersionUID = 1L;
        private String name;
        private List<ChildFilter> childFilters = new ArrayList<ChildFilter>();

        @Override
        public boolean from(JSONObject json) {
            if (!super.from(json)) {
                return false;
            }
            name = json.optString("name");
            // A filter without a values array is still accepted with no child filters; entries
            // that are not objects are skipped.
            JSONArray array = json.optJSONArray("values");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject value = array.optJSONObject(i);
                    if (value != null) {
                        childFilters.add(new ChildFilter(value.optString("name"), value.optString("value")));
                    }
                }
            }
            return true;
        }

        public String getName() {
            return name;
        }

        public List<ChildFilter> getChildFilters() {
            return childFilters;
        }

        /** The value sent for the shown name, or null when the filter has no such name. */
        public String getValueByName(String name) {
            // Linear scan, so with duplicate names the first one wins; names come from optString
            // and are never null here.
            for (ChildFilter child : childFilters) {
                if (child.getName().equals(name)) {
                    return child.getValue();
                }
            }
            return null;
        }
    }

    public static class ChildFilter extends Model {
        private static final long serialVersionUID = 1L;
        private final String name;
        private final String value;

        /**
         * Built directly from a values entry rather than through from.
         */
        public ChildFilter(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
