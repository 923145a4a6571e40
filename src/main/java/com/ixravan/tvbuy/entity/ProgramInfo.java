/*
 * Holds query parameters in a HashMap; put replaces a duplicate key and getUrlParams returns the
 * live map.
 */
package com.ixravan.tvbuy.entity;

import java.util.HashMap;
import java.util.Map;

public class ProgramInfo {

    private Map<String, String> urlParams = new HashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public void remove(String key) {
        urlParams.remove(key);
    }
}
