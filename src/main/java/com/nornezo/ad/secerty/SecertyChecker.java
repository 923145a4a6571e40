/*
 * Verifies the sign-in object by reflection, so it needs no compile-time type: any object with a
 * public getValue(String) works.
 */
package com.nornezo.ad.secerty;

import android.content.Context;

import com.nornezo.ad.vast.util.AdLog;

import java.lang.reflect.Method;

/**
 * Checks that the sign-in object handed to WasuAdEngine.initAuth belongs to the device the engine was set up for:
 * its "tvid" value must be the engine's tvid.
 */
public class SecertyChecker {
    private Context context;
    private String tvid;
    private Object authObject;

    public SecertyChecker(Context context, String tvid, Object authObject) {
        this.context = context;
        this.tvid = tvid;
        this.authObject = authObject;
    }

    public boolean check() {
        try {
            // A missing method, a null object or a throwing getValue all land in the catch and
            // count as a failed check.
            Method getValue = authObject.getClass().getMethod("getValue", String.class);
            Object value = getValue.invoke(authObject, "tvid");
            // The check passes only when getValue returns a String with the same text; a null tvid
            // always fails.
            boolean ok = tvid != null && tvid.equals(value);
            if (!ok) {
                AdLog.warn("SecertyChecker", "auth object does not match tvid " + tvid);
            }
            return ok;
        } catch (Exception e) {
            AdLog.warn("SecertyChecker", "auth object has no getValue: " + e);
            return false;
        }
    }
}
