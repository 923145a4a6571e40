/*
 * Holds a key-value store of arbitrary objects, and every call locks the same map, so calls from
 * several threads run one at a time.
 */
package com.zalriria.android.values;

import java.util.HashMap;
import java.util.Map;

public class ValuesHelper {
    private Map<String, Object> kvMap = new HashMap<>();

    public void set(String key, Object v) {
        synchronized (kvMap) {
            kvMap.put(key, v);
        }
    }

    public Object get(String key) {
        synchronized (kvMap) {
            return kvMap.get(key);
        }
    }

    public void rmv(String key) {
        synchronized (kvMap) {
            kvMap.remove(key);
        }
    }

    public void clr() {
        synchronized (kvMap) {
            kvMap.clear();
        }
    }

    /**
     * Since get returns null both for a missing key and for one stored as null, this tells the two
     * apart.
     */
    public boolean has(String key) {
        synchronized (kvMap) {
            return kvMap.containsKey(key);
        }
    }
}
