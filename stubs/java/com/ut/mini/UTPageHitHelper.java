// Stand-in for the UT analytics SDK's page tracking (com.ut.mini.UTPageHitHelper). The apps never report a
// page appearing, so there is no current page name.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();
    private final Map<String, String> pageProperties = new HashMap<>();
    private String currentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public synchronized void updatePageProperties(Map<String, String> properties) {
        if (properties != null) {
            pageProperties.putAll(properties);
        }
    }
}
