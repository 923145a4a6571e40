// Stand-in for the UT analytics SDK's hit builders (com.ut.mini.UTHitBuilders): a custom event with its
// page, duration and properties, built into the map that a tracker sends.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTCustomHitBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public UTCustomHitBuilder(String eventLabel) {
            hit.put("EVENT_LABEL", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            if (page != null) {
                hit.put("PAGE", page);
            }
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            hit.put("DURATION", String.valueOf(duration));
            return this;
        }

        public UTCustomHitBuilder setProperty(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public UTCustomHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
