/*
 * Java bridge to a native DLNA media renderer library. The static block loads the library on class
 * initialisation and records the outcome in dlnaSoLoadSuccess, which callers can test before using
 * the native methods. The public overloads with an extra int argument replace null strings with ""
 * before delegating, and ignore that int.
 */
package com.hpplay.dlna;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.BuildConfig;

public class DlnaJniProxy {
    private static final String TAG = "DlnaJniProxy";
    /**
     * Written only by the static block; false means the native methods below are unusable.
     */
    public static boolean dlnaSoLoadSuccess = false;

    public static native int startMediaRender(String ser_name, String uuid);

    public static native int setMediaVolume(String volume);

    public static native int stopMediaRender();

    public static native boolean responseGenaEvent(int cb_vol,
                                                   String vol_value, String media_type);

    static {
        LeLog.i(TAG, "BuildConfig.SO_MIRROR_NEEDDONWLOAD=false,BuildConfig.SO_ROOTPATH=" + BuildConfig.SO_ROOTPATH);
        try {
            // On Android this resolves to liblbdlna-jni.so on the library path.
            System.loadLibrary("lbdlna-jni");
            dlnaSoLoadSuccess = true;
        } catch (UnsatisfiedLinkError e) {
            LeLog.w(TAG, e);
            dlnaSoLoadSuccess = false;
        } catch (Exception e) {
            LeLog.w(TAG, e);
            dlnaSoLoadSuccess = false;
        }

    }

    public static native boolean enableLogPrint(boolean enable);

    // ========================================Media Render APIs================
    public static int startMediaRender(String ser_name, String uuid,
                                       int private_msgId) {
        // Null names are turned into "" so the native side never receives null.
        if (ser_name == null) ser_name = "";
        if (uuid == null) uuid = "";
        return startMediaRender(ser_name, uuid);
    }

    public static boolean responseGenaEvent(int cb_vol, String vol_value,
                                            String media_type, int priviate_msgid) {
        // Same null-to-empty rule as startMediaRender, applied before logging and the native call.
        if (vol_value == null) vol_value = "";
        if (media_type == null) media_type = "";
        LeLog.d(TAG, "responseGenaEvent***cmd=" + cb_vol + "****value=" + vol_value + "********Date" + media_type + "*************");
        return responseGenaEvent(cb_vol, vol_value, media_type);
    }
    // ========================MediaRender APIs End============================

}
