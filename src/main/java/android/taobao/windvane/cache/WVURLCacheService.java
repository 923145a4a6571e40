/*
 * Process-wide registry for URL caching: one cache policy, one security handler and a list of
 * event handlers, all static and initially null. Registering a policy or security handler replaces
 * the previous one, while event handlers accumulate in a list created on first registration,
 * without synchronization.
 */
package android.taobao.windvane.cache;

import java.util.ArrayList;

public class WVURLCacheService {

    private static WVURLCacheInterface urlCache;

    private static WVURLSecurityHandler securityHandler;

    private static ArrayList<WVURLCacheProcessEventHandler> eventHandlers;

    public static WVURLCacheInterface getWVURLCache() {
        return urlCache;
    }

    public static void registerURLCacheRuleHandler(WVURLCacheInterface wvurlCache) {
        WVURLCacheService.urlCache = wvurlCache;
    }

    public static ArrayList<WVURLCacheProcessEventHandler> getEventCallbacks() {
        return eventHandlers;
    }

    /**
     * getEventCallbacks returns null until this has run once.
     */
    public static void registerCacheProcesssEventHandler(WVURLCacheProcessEventHandler handler) {
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<WVURLCacheProcessEventHandler>();
        }
        eventHandlers.add(handler);
    }

    public static WVURLSecurityHandler getURLCacheSecurityHandler() {
        return securityHandler;
    }

    public static void registerURLCacheSecurityHandler(WVURLSecurityHandler wvSecurityHandler) {
        WVURLCacheService.securityHandler = wvSecurityHandler;
    }
}
