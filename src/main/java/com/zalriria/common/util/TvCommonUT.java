/*
 * Sends login, smart-login and logout analytics through UTAnalyUtils. Exposures go out as custom
 * hits. Button presses go out as control clicks named "Button-" plus the control name. Every event
 * gets a fresh map carrying the current mod, and UTAnalyUtils then adds its common parameters.
 */
package com.zalriria.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Login screen events; each carries "mod", the screen form that set it last (quanping, hengping, shuping).
 */
public class TvCommonUT {
    /**
     * Shared static state that is read when each event is sent, so it must be set before a
     * screen's events fire. An empty or null value means the mod parameter is left out.
     */
    public static String mod = "";

    public static void loginExpose() {
        UTAnalyUtils.utCustomHit("Expose_Login", params());
    }

    public static void loginSuccessExpose() {
        UTAnalyUtils.utCustomHit("Expose_Login_success", params());
    }

    public static void smartloginExpose() {
        UTAnalyUtils.utCustomHit("Expose_SmartLogin", params());
    }

    public static void smartloginLoginClick() {
        UTAnalyUtils.utbcContronl("SmartLogin_login", params());
    }

    public static void smartloginAddClick() {
        UTAnalyUtils.utbcContronl("SmartLogin_add", params());
    }

    public static void smartloginDeleteClick() {
        UTAnalyUtils.utbcContronl("SmartLogin_delete", params());
    }

    public static void logoutExpose() {
        UTAnalyUtils.utCustomHit("Expose_Logout", params());
    }

    public static void logoutSubmitClick() {
        UTAnalyUtils.utbcContronl("Logout_submit", params());
    }

    public static void logoutCancelClick() {
        UTAnalyUtils.utbcContronl("Logout_cancel", params());
    }

    /**
     * Builds a new map each time; UTAnalyUtils copies it before adding its own keys.
     */
    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        if (mod != null && mod.length() > 0) params.put("mod", mod);
        return params;
    }
}
