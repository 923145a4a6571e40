/*
 * Parses a filter panel from the "data" object: a category id, a URL and a two-level list. Each
 * Filter has a key and a list of ChildFilter options with id, name and a selected flag. Null array
 * entries are skipped at both levels, because an element is added only when its from() returns
 * true.
 */
package com.nornezo.tv.page.channel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterConditionModel extends Model {

    private static final long serialVersionUID = -8440387881455471989L;

    private String catId;
    private String url;
    /**
     * Stays null, not empty, when the response has no "list" array; callers must check it for
     * null.
     */
    private List<Filter> filters;

    public String getCatId() {
        return catId;
    }

    @Override
    public boolean from(JSONObject json) {
        if (super.from(json)) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                url = data.optString("jsonUrl");
                catId = data.optString("catId");
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    filters = new ArrayList<>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        Filter filter = new Filter();
                        if (filter.from(array.optJSONObject(i))) {
                            filters.add(filter);
                        }
                    }
                }
                return true;
            }
        }

        return false;
    }

    public String getUrl() {
        return url;
    }

    public List<Filter> getFilters() {
        return filters;
    }


    public static class Filter extends Model {
        private static final long serialVersionUID = -450581475424980502L;

        private String key;
        /**
         * Null when the filter object has no "list" array.
         */
        private List<ChildFilter> childFilters;

        public String getKey() {
            return key;
        }

        public List<ChildFilter> getChildFilters() {
            return childFilters;
        }

        @Override
        public boolean from(JSONObject json) {
            if (super.from(json)) {
                key = json.optString("key");
                JSONArray array = json.optJSONArray("list");
                if (array != null) {
                    childFilters = new ArrayList<>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        ChildFilter childFilter = new ChildFilter();
                        if (childFilter.from(array.optJSONObject(i))) {
                            childFilters.add(childFilter);
                        }
                    }
                }
                return true;
            }
            return false;
        }

    }

    public static class ChildFilter extends Model {
        private static final long serialVersionUID = -1424732368346993068L;

        private String id;
        private String name;
        private int selected;

        @Override
        public boolean from(JSONObject json) {
            if (super.from(json)) {
                id = json.optString("id");
                name = json.optString("name");
                // The selected state is read from the key "select", and becomes 0 when the key is
                // missing.
                selected = json.optInt("select");
                return true;
            }
            return false;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSelected() {
            return selected;
        }
    }
}
