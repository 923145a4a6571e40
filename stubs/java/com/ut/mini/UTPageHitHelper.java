// Stand-in for the UT analytics SDK's page tracking (com.ut.mini.UTPageHitHelper). The current page name is
// the one that a page's pageAppear reported last (the shopping SDK reports its pages; the apps report none).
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

    public synchronized void pageAppear(String pageName) {
        currentPageName = pageName;
    }

    public synchronized void pageDisAppear(String pageName) {
        if (pageName != null && pageName.equals(currentPageName)) {
            currentPageName = null;
        }
    }
}
