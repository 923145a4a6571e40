/*
 * Collects device and app details for requests. create fills an instance field by field, while
 * buildLoginJson builds the login body straight from the same sources without an instance. Nearly
 * every value passes through urlEncode, so system text goes out URL-encoded with its colons kept.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {
    /**
     * Static, so one value is shared by all instances; it starts as Mode.TYPE_1.
     */
    public static int defaultMode = Mode.TYPE_1;
    public String imei = "";
    public String androidId = "";
    public String extraInfo = "";
    public String macAddress = "";
    public String carrier = "";
    public String appKey = "";
    public String appName = "";
    public String deviceModel = "";
    public String displayBuild = "";
    public String brand = "";
    public String osVersion = "";
    public String networkType = "";
    public String resolution = "";

    /**
     * k becomes appKey and n becomes appName; every other field is read from the device at call
     * time.
     */
    public static DeviceInfo create(Context context, String k, String n) {
        DeviceInfo d = new DeviceInfo();
        d.imei = getDeviceId(context);
        d.androidId = getAndroidId(context);
        d.extraInfo = "";
        d.macAddress = getMac(context);
        d.carrier = getCarrier();
        d.appKey = k;
        d.appName = n;
        d.deviceModel = getModel();
        d.osVersion = getOsVersion();
        d.networkType = CommonUtils.getNetworkType(context);
        d.displayBuild = getDisplay();
        d.resolution = getResolution(context);
        return d;
    }

    private static String getDisplay() {
        return urlEncode(Build.DISPLAY);
    }

    private static String getOsVersion() {
        return urlEncode(Build.VERSION.RELEASE);
    }

    /**
     * Width and height are joined with x, so 1080 and 1920 give "1080x1920"; the result is not
     * URL-encoded.
     */
    private static String getResolution(Context context) {
        int width = CommonUtils.getScreenWidth(context);
        int height = CommonUtils.getScreenHeight(context);
        return width+"x"+height;
    }

    private static String getMac(Context context) {
        String mac = CommonUtils.getMacAddress(context);
        return urlEncode(mac);
    }

    private static String getCarrier() {
        // carrier is filled from CommonUtils.PLATFORM, not from a telephony lookup.
        return urlEncode(CommonUtils.PLATFORM);
    }

    private static String getModel() {
        String model = Build.MODEL;
        return urlEncode(model);
    }

    private static String getAndroidId(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        str = urlEncode(str);
        return str;
    }

    private static String getDeviceId(Context context) {
        return CommonUtils.getDeviceId(context);
    }

    /**
     * Encodes each colon-separated part on its own and joins the parts with colons, so "aa:bb"
     * stays "aa:bb" while "a b" becomes "a+b". A null input throws inside the try and returns
     * "err_encode", as does any other failure.
     */
    public static String urlEncode(String str) {
        String ret;
        try {
            if (str.contains(":")) {
                String[] strList = str.split(":");
                String tmp = "";
                for (String sstr: strList) {
                    tmp +=  URLEncoder.encode(sstr, "UTF-8") ;
                    tmp+=":";
                }
                // Drops the colon added after the last part. Example: "x:y" builds "x:y:" and
                // returns "x:y".
                ret = tmp.substring(0, tmp.lastIndexOf(":"));
            } else {
                ret = URLEncoder.encode(str, "UTF-8");
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return "err_encode";
        }
    }

    public static JSONObject buildLoginJson(String appKey, String appName, Context context) {
        JSONObject params_content = new JSONObject();
        CommonUtils.getLoginTicket(context);
        try {
            params_content.put("app_key", appKey);
            params_content.put("app", appName);
            // sdk_ver is fixed text, not read from the build.
            params_content.put("sdk_ver", "3.0.1");
            //add client info
            JSONObject client_info = new JSONObject();
            client_info.put("imei",urlEncode(CommonUtils.getDeviceId(context)));
            client_info.put("android_id", urlEncode(Settings.Secure.getString(context.getContentResolver(), "android_id")));
            client_info.put("mac", urlEncode(CommonUtils.getMacAddress(context)));
            client_info.put("ro_build_version_release", urlEncode(android.os.Build.VERSION.RELEASE));
            // The OS release is sent twice, under ro_build_version_release and under crelease.
            client_info.put("crelease",urlEncode(android.os.Build.VERSION.RELEASE));
            client_info.put("model", urlEncode(Build.MODEL));

            // device is the manufacturer and the model with one space between, encoded as a whole.
            String m = android.os.Build.MANUFACTURER;
            m += " ";
            m += android.os.Build.MODEL;
            client_info.put("device", urlEncode(m));
            client_info.put("language", urlEncode(Locale.getDefault().getLanguage()));
            try {
                // versionCode serves as the client version; when the package lookup fails, the
                // literal "1.0" is sent instead.
                PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                client_info.put("client_version", urlEncode(i.versionCode + ""));
            } catch (Exception e) {
                client_info.put("client_version","1.0");
            }
            // network is the only client field put in without urlEncode.
            client_info.put("network", CommonUtils.getNetworkType(context));

            params_content.put("client_info", client_info);
        } catch (Exception e) {
            Log.d("QC", "getLoginDeviceInfo exception:"+e.toString());
        }
        return params_content;
    }
    public static final class Mode {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        private static final int[] allTypes = new int[]{TYPE_1, TYPE_2, TYPE_3, TYPE_4};

        protected Mode() {
        }
    }
}
