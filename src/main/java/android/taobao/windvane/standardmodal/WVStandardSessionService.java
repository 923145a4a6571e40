/*
 * Keeps one process-wide session implementation in a static field: registering again replaces it,
 * and lookups return null until something is registered.
 */
package android.taobao.windvane.standardmodal;

public class WVStandardSessionService {
    
    private static WVStandardSessionInterface session;

    public static WVStandardSessionInterface getWVStandardSession() {
        return session;
    }

    public static void registerWVStandardSession(WVStandardSessionInterface wvSession) {
        session = wvSession;
    }   
}
