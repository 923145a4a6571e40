package com.ixravan.tvbuy.query;

import java.util.Map;
import java.util.TreeMap;

/**
 * TreeMap keeps keys in natural order, so iteration and toString are always alphabetical: app_key,
 * backurl, expired_time, and so on.
 */
public class ProgramInfo {

    private Map<String, String> params = new TreeMap<>();

    /**
     * add param to list
     * @param key   param key
     * @param value param value
     */
    public void put(String key, String value) {
        // Null keys or values are ignored silently rather than stored.
        if(key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * get param list
     * @return param list
     */
    public Map<String, String> getUrlParams() {
        return params;
    }

    /**
     *  remove param from param list
     * @param key param key
     */
    public void remove(String key) {
        if(key != null) {
            params.remove(key);
        }
    }


    public void clear() {
        params.clear();
    }


    /**
     * params is never null here, so the branch always runs. Entries are joined with no separator:
     * "a: 1b: 2".
     */
    @Override
    public String toString() {
        String pStr =  super.toString();

        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for(Map.Entry entry : params.entrySet()){
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                sb.append(key + ": " + value);
            }
            pStr = sb.toString();
        }
        return  pStr;
    }
}
