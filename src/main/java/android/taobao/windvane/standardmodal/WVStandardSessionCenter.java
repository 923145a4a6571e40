/*
 * Bridges login state between native code and web pages shown in a WVWebView. Native callers push
 * login and logout events into a page through the two static fire methods. Page calls arrive
 * through execute, which dispatches on the action name to query or update the session registered
 * in WVStandardSessionService. With no session registered, the queries report false or null and
 * the sync calls do nothing.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;

public class WVStandardSessionCenter extends WVApiPlugin {
    /**
     * Both event names are public, non-final statics, so reassigning one changes what every later
     * fire call sends.
     */
    public static String LOGIN_NOTIFY = "nativeLoginSynH5";  
    public static String LOGINOUT_NOTIFY = "nativeLogoutSynH5";
    
    public static void nativeLoginSynH5(String desc, WVWebView webview) {
        WVCallBackContext.fireEvent(webview, LOGIN_NOTIFY, desc);
    }    
    
    public static void nativeLogoutSynH5(String desc, WVWebView webview) {
        WVCallBackContext.fireEvent(webview, LOGINOUT_NOTIFY, desc);
    }
    
    /**
     * The registered session is looked up twice, so it must not be replaced between the null check
     * and the call.
     */
    public boolean isNativeLogin() {
        if (WVStandardSessionService.getWVStandardSession() != null) {
            return WVStandardSessionService.getWVStandardSession().isNativeLogin();
        }
        return false;
    }
    
    public String getNativeSession() {
        if (WVStandardSessionService.getWVStandardSession() != null) {
            return WVStandardSessionService.getWVStandardSession().getNativeSession();
        }
        return null;
    }
    
    /**
     * Always passes true as the session's first argument, with the page's params string as the
     * description.
     */
    public void h5LoginSynNative(String desc, WVCallBackContext cb) {
        if (WVStandardSessionService.getWVStandardSession() != null) {
            WVStandardSessionService.getWVStandardSession().h5LoginSynNative(true, desc);
        }
    }
    
    public void h5LogoutSynNative(String desc, WVCallBackContext cb) {
        if (WVStandardSessionService.getWVStandardSession() != null) {
            WVStandardSessionService.getWVStandardSession().h5LogoutSynNative(true, desc);
        }
    }

    /**
     * Returns true only for the four known actions, so any other action is left unhandled. The
     * login flag goes back as "true" or "false", and the session value may be null.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("isNativeLogin".equals(action)) {
            callbackContext.success(String.valueOf(isNativeLogin()));
            return true;
        } if ("getNativeSession".equals(action)) {
            callbackContext.success(getNativeSession());
            return true;
        } if ("h5LogoutSynNative".equals(action)) {
            h5LogoutSynNative(params, callbackContext);
            return true;
        } if ("h5LoginSynNative".equals(action)) {
            h5LoginSynNative(params, callbackContext);
            return true;
        } 
        return false;
    }    
}
