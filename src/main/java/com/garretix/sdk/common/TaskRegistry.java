/*
 * Lazily created, process-wide registry of NetInfo values keyed by name; getEntry returns the
 * mapped value, or null when the name is absent.
 */
package com.garretix.sdk.common;

import com.garretix.sdk.angoo.NetInfo;

import java.util.HashMap;

public final class TaskRegistry {
    private static TaskRegistry instance;
    /**
     * Public, so other code fills it directly; the constructor leaves it empty.
     */
    public HashMap<String, NetInfo> entries;
    private boolean ready;

    private TaskRegistry() {
        if (entries != null) {
            entries.clear();
        } else {
            entries = new HashMap<>();
        }
        ready = true;
    }

    public static TaskRegistry getInstance() {
        if (null == instance) {
            instance = new TaskRegistry();
        }
        return instance;
    }

    public final NetInfo getEntry(String name) {
        return entries.get(name);
    }
}
