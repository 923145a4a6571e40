/*
 * Static getters for the device and SDK facts that requests carry. Those that need a Context use
 * the application context stored by init and answer "" before init has run. The build facts and
 * the cloud UUID need no context.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ut.device.UTDevice;
import com.yunos.baseservice.clouduuid.CloudUUID;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts that the SDK's requests carry; TvBuyInit.init sets it up with the host's context.
 */
public class DeviceUtil {
    public static final String SDK_VERSION = "1.0.0";
    private static Context context;

    public static void init(Context context) {
        // Keeps the application context, so no activity is held for the life of the process.
        DeviceUtil.context = context.getApplicationContext();
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The set-top box id: the device's ANDROID_ID. */
    public static String getStbID() {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The analytics device id. */
    public static String getUid() {
        return context == null ? "" : UTDevice.getUtdid(context);
    }

    /** The platform's cloud UUID, "false" on a device without one. */
    public static String getUUID() {
        return CloudUUID.getCloudUUID();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidSystem() {
        // Gives, for example, "Android 9; MODEL Build/ID", with the build's release, model and id
        // filled in.
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID;
    }

    /** The MAC address of the first interface that has one, as 00:11:22:33:44:55. */
    public static String getMac() {
        try {
            // Takes interfaces in the order the system lists them. If getNetworkInterfaces returns
            // null, Collections.list throws, which is caught below and gives "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = face.getHardwareAddress();
                // Interfaces with no hardware address are skipped.
                if (mac == null || mac.length == 0) continue;
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) text.append(':');
                    // %02x prints a byte unsigned, so byte -1 gives "ff" and 10 gives "0a".
                    text.append(String.format("%02x", b));
                }
                return text.toString();
            }
        } catch (Exception e) {
            TvBuyLog.e("DeviceUtil", "getMac fail : " + e);
        }
        return "";
    }
}
