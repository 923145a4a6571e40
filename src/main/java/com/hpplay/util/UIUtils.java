/*
 * Static helpers for a TV-style player UI: they scale sizes from a 1920-pixel-wide design to the
 * real screen, load asset images, and read locale, network, Wi-Fi band and package details. They
 * also build logo and loading views and save mirror and white-list settings to the default
 * SharedPreferences. getScreenWidth or getScreenHeight must run first to fill SCREEN_WIDTH and
 * SCREEN_HEIGHT; until then getRelativeWidth, and every view or drawable built on it, uses design
 * sizes unchanged. Several setters also push the value into the playbackService singleton, and the
 * white-list keys written here are the ones WhiteList reads back.
 */
package com.hpplay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class UIUtils {
    private static final String TAG = "UIUtils";
    /**
     * Screen size cache shared by all scaling helpers; -1 means not measured yet, and only
     * getScreenWidth and getScreenHeight write it.
     */
    public static int SCREEN_WIDTH = -1;
    public static int SCREEN_HEIGHT = -1;

    /**
     * Scales a size given for a 1920-pixel-wide design to the measured width, truncating the
     * result. Example: on a 1280-pixel screen, 30 becomes 1280*30/1920 = 20. Heights passed in are
     * also scaled by this width ratio.
     */
    public static int getRelativeWidth(int targetWidth) {
        if (SCREEN_WIDTH > 0) {
            return (int) ((float) SCREEN_WIDTH * ((float) targetWidth) / 1920.0f);
        }
        // Before the screen has been measured, the design size is returned as is.
        return targetWidth;
    }

    /**
     * Measures the default display and caches both dimensions, so one call to either getter fills
     * the cache for getRelativeWidth.
     */
    public static int getScreenWidth(Context cxt) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) cxt.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        return SCREEN_WIDTH;
    }

    public static int getScreenHeight(Context cxt) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) cxt.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        return SCREEN_HEIGHT;
    }

    /**
     * Decodes an asset into a Bitmap; returns null when the asset is missing or cannot be opened.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException ex) {
            LeLog.w(TAG, (Throwable) ex);
        }
        return image;
    }

    /**
     * Returns the open asset stream, which the caller must close, or null when opening fails.
     */
    public static InputStream getFileInpustream(Context context, String fileName) {
        AssetManager am = context.getAssets();
        try {
            return am.open(fileName);
        } catch (IOException ex) {
            LeLog.w(TAG, (Throwable) ex);
            return null;
        }
    }

    /**
     * Returns true for any locale whose language ends in "zh", whatever the country; the HK and TW
     * checks give the same answer as the fall-through.
     */
    public static boolean isChinese(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        String lang = conf.locale.getLanguage();
        String country = conf.locale.getCountry();
        if (lang.endsWith("zh")) {
            if (country.equals("HK")) {
                return true;
            }
            if (country.equals("TW")) {
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns 1 when the current Wi-Fi connection is on 5 GHz and 0 otherwise. On API 21 and above
     * it calls WifiInfo.is5GHz by reflection. If that lookup or call throws, or on older APIs, it
     * falls back to getTypeUnder21.
     */
    public static int getWifiType(Context context) {
        boolean isOldConnection = false;
        boolean is5g = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo wi = wifiManager.getConnectionInfo();
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                is5g = ((Boolean) Class.forName(WifiInfo.class.getName()).getDeclaredMethod("is5GHz", new Class[0]).invoke(wi, new Object[0])).booleanValue();
                LeLog.i(TAG, "true 5G");
            } catch (Exception e) {
                LeLog.w(TAG, (Throwable) e);
                LeLog.i(TAG, "exception " + e.toString());
                isOldConnection = true;
            }
        } else {
            isOldConnection = true;
        }
        if (!isOldConnection) {
            return is5g ? 1 : 0;
        }
        return getTypeUnder21(context);
    }

    /**
     * Finds the band by matching the connected SSID against the latest scan results. getSSID wraps
     * the name in quotes, so the first and last characters are cut: a quoted "Home" becomes Home.
     * A matching result at 5180 MHz returns 1 and one at 2437 does not. With no match or any
     * exception, the result is 0.
     */
    public static int getTypeUnder21(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        try {
            String ss = wifiInfo.getSSID();
            if (ss != null && ss.length() > 2) {
                String currentWifi = ss.substring(1, ss.length() - 1);
                for (ScanResult result : mWifiManager.getScanResults()) {
                    if (result.SSID.equals(currentWifi)) {
                        // 5 GHz band
                        if (result.frequency > 4900 && result.frequency < 5900) {
                            return 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LeLog.w(TAG, (Throwable) e);
        }
        return 0;
    }

    /**
     * True only with a non-null context and when getNetWorkName yields exactly the "wirenet"
     * resource string, which it returns for an active Ethernet link.
     */
    public static boolean isEntherNet(Context mContext) {
        String wireName = ResourceUtil.getString("wirenet");
        if (mContext == null || !TextUtils.equals(wireName, getNetWorkName(mContext))) {
            return false;
        }
        return true;
    }

    /**
     * Picks a display name for the active network: the "wirenet" string for Ethernet, the
     * "net_error" string when nothing is connected or anything throws, the SSID for Wi-Fi, and the
     * type name for everything else.
     */
    public static String getNetWorkName(Context mContext) {
        String netName = ResourceUtil.getString("wirenet");
        String eroorName = ResourceUtil.getString("net_error");
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) mContext.getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                netName = eroorName;
            } else {
                String typeName = networkInfo.getTypeName();
                if (!typeName.equalsIgnoreCase("Ethernet")) {
                    netName = typeName;
                    if (typeName.equalsIgnoreCase("WIFI")) {
                        String wifiSSID = getWifiSSID(mContext);
                        // SSIDs containing "unknown" or "0x" keep the WIFI type name instead. A
                        // null SSID from getWifiSSID makes contains throw, and the catch then
                        // reports the error name.
                        if (!wifiSSID.contains("unknown") && !wifiSSID.contains("0x")) {
                            netName = wifiSSID;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LeLog.w(TAG, (Throwable) e);
            netName = eroorName;
        }
        return netName;
    }

    /**
     * Returns the SSID with every double quote removed, or null when the system reports an empty
     * or null SSID.
     */
    private static String getWifiSSID(Context mContext) {
        String ssid = null;
        WifiInfo wInfo = ((WifiManager) mContext.getSystemService("wifi")).getConnectionInfo();
        if (!TextUtils.isEmpty(wInfo.getSSID())) {
            ssid = wInfo.getSSID();
            if (ssid.contains("\"")) {
                ssid = ssid.replace("\"", "");
            }
        }
        return ssid;
    }

    /**
     * Walks every interface and address, skipping IPv6 and 127.0.0.1. The break only leaves the
     * inner loop, so the result is the first such IPv4 address of the last interface that has one.
     * It is null when none exist or enumeration throws SocketException.
     */
    public static String getHostIP() {
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                Enumeration<InetAddress> ias = nis.nextElement().getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!(ia instanceof Inet6Address) && !"127.0.0.1".equals(ia.getHostAddress())) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            LeLog.i(TAG, "SocketException");
            LeLog.w(TAG, (Throwable) e);
        }
        return hostIp;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LeLog.w(TAG, (Throwable) e);
        }
        return versionCode;
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LeLog.w(TAG, (Throwable) e);
            return null;
        }
    }

    /**
     * Maps the locale to an asset suffix: zh-HK and zh-TW give "zhhk", other zh locales give "zh",
     * and everything else gives "en". state starts at 1, which is why non-Chinese locales land on
     * "en".
     */
    public static String getLanguageDes(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        String lang = conf.locale.getLanguage();
        String country = conf.locale.getCountry();
        String str = "";
        int state = 1;
        if (lang.endsWith("zh")) {
            if (country.equals("HK")) {
                state = 2;
            } else if (country.equals("TW")) {
                state = 2;
            } else {
                state = 0;
            }
        }
        switch (state) {
            case 0:
                return "zh";
            case 1:
                return "en";
            case 2:
                return "zhhk";
            default:
                return str;
        }
    }

    /**
     * Reads the InstallChannel manifest meta-data, defaulting to "sdk" when it is missing or
     * empty.
     */
    public static String getInstallChannel(Context context) {
        return getMetaDataValue(context, "InstallChannel", "sdk");
    }

    /**
     * Falls back to defaultValue whenever the lookup gives an empty string, which also covers
     * missing keys and lookup failures.
     */
    public static String getMetaDataValue(Context context, String name, String defaultValue) {
        String value = getMetaDataValue(context, name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Reads one application meta-data entry and converts it with toString, so an integer entry 5
     * comes back as "5". A missing entry, a missing bundle or an unknown package all give an empty
     * string.
     */
    public static String getMetaDataValue(Context context, String name) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                value = applicationInfo.metaData.get(name);
            }
            if (value == null) {
                return "";
            }
            return value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LeLog.w(TAG, (Throwable) e);
            return "";
        }
    }

    /**
     * Parses a color string such as "#333333"; Color.parseColor throws IllegalArgumentException on
     * a format it does not know.
     */
    public static GradientDrawable getRelativeBgDrawable(int cornerSize, String solidColor) {
        return getRelativeBgDrawable(cornerSize, Color.parseColor(solidColor));
    }

    /**
     * Scales only the corner radius; the stroke stays 1 pixel wide.
     */
    public static GradientDrawable getRelativeBgDrawable(int cornerSize, int solidColor) {
        return getBgDrawable(getRelativeWidth(cornerSize), solidColor);
    }

    /**
     * Uses a 1-pixel stroke in the fill color, so the border cannot be told apart from the fill.
     */
    public static GradientDrawable getBgDrawable(int cornerSize, int solidColor) {
        return getBgDrawable(cornerSize, solidColor, 1, solidColor);
    }

    public static GradientDrawable getBgDrawable(int cornerSize, int solidColor, int strokWidth, int strokColor) {
        GradientDrawable itemBg = new GradientDrawable();
        itemBg.setColor(solidColor);
        itemBg.setCornerRadius((float) cornerSize);
        itemBg.setStroke(strokWidth, strokColor);
        return itemBg;
    }

    /**
     * Adds the logo image to parentView and returns it. Its size is 308x84 on the 1920 design,
     * with a margin of 30 from the top and one side, all scaled by getRelativeWidth.
     * playbackService.logoPosition 1 places it top right, and any other value top left. Layout
     * params match the parent type; parents other than FrameLayout and RelativeLayout get a size
     * only. The view is always added, and getLogoCheckstatus only decides between VISIBLE and
     * GONE.
     */
    public static View addLogoViw(Context context, ViewGroup parentView) {
        View imageView = new ImageView(context);
        int logoWidtn = getRelativeWidth(308);
        int logoHeight = getRelativeWidth(84);
        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(logoWidtn, logoHeight);
            if (playbackService.getInstance().logoPosition == 1) {
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.rightMargin = getRelativeWidth(30);
                layoutParams.topMargin = getRelativeWidth(30);
            } else {
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.leftMargin = getRelativeWidth(30);
                layoutParams.topMargin = getRelativeWidth(30);
            }
            imageView.setLayoutParams(layoutParams);
        } else if (parentView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(logoWidtn, logoHeight);
            if (playbackService.getInstance().logoPosition == 1) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams2.rightMargin = getRelativeWidth(30);
                layoutParams2.topMargin = getRelativeWidth(30);
            } else {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams2.leftMargin = getRelativeWidth(30);
                layoutParams2.topMargin = getRelativeWidth(30);
            }
            imageView.setLayoutParams(layoutParams2);
        } else {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(logoWidtn, logoHeight));
        }
        // Picks the asset by language, e.g. video_logo_zhhk.png for zh-HK or video_logo_en.png for
        // other languages. A missing asset leaves the image empty, because getImageFromAssetsFile
        // then returns null.
        String lang = getLanguageDes(context);
        if (TextUtils.isEmpty(lang)) {
            lang = "zh";
        }
        ((ImageView) imageView).setImageBitmap(getImageFromAssetsFile(context, "video_logo_" + lang + ".png"));
        parentView.addView(imageView);
        if (playbackService.getInstance().getLogoCheckstatus) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return imageView;
    }

    /**
     * Builds a full-size grey vertical layout holding one centered dark text line sized 40 on the
     * 1920 design; the caller attaches it.
     */
    public static View getXiaomiIJKLoadingView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor("#dddddd"));
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getRelativeWidth(40));
        textView.setText("\u6b63\u5728\u5207\u6362\u64ad\u653e\u5668...");
        textView.setTextColor(Color.parseColor("#333333"));
        linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    /**
     * Saves the raw resolution string under "mirrorpx", then parses it into the width and height
     * keys through setMirrorResolution. A null context does nothing.
     */
    public static void setMirrorPX(Context context, String px) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("mirrorpx", px);
            // clear() after commit only marks a removal on this editor that is never committed, so
            // the stored value stays.
            editor.commit();
            editor.clear();
            setMirrorResolution(context, px);
        }
    }

    /**
     * Splits on a literal asterisk: "1920*1080" stores width 1920 and height 1080 and returns
     * true. Input that does not split into two parts, such as "1920x1080", returns false and
     * stores nothing. A non-numeric part throws NumberFormatException to the caller.
     */
    public static boolean setMirrorResolution(Context context, String resolution) {
        if (context == null) {
            return false;
        }
        String[] split = resolution.split("\\*");
        if (split.length != 2) {
            return false;
        }
        int width = Integer.valueOf(split[0]).intValue();
        int height = Integer.valueOf(split[1]).intValue();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("mirror_resolution_width", width);
        editor.putInt("mirror_resolution_height", height);
        editor.commit();
        return true;
    }

    /**
     * Persists the frame-rate cap and also sets it on the playbackService singleton, so the
     * running service uses it without rereading preferences.
     */
    public static void setMaxFps(Context context, int mMaxFps) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("Fps_Max", mMaxFps);
            editor.commit();
            editor.clear();
            playbackService.getInstance().mMaxFps = mMaxFps;
        }
    }

    /**
     * Persists the quality under "mirrorhq" and passes it to playbackService.setQuality.
     */
    public static void setQuality(Context context, int res) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("mirrorhq", res);
            editor.commit();
            editor.clear();
            playbackService.getInstance().setQuality(res);
        }
    }

    public static void setRemind(Context context, int value) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("mirror_btn_remind", value);
            editor.commit();
            editor.clear();
        }
    }

    /**
     * Compares dotted version strings part by part as integers, returning true only when
     * serVersion is strictly newer. "1.2.10" against "1.2.9" is true at the third part. Parts
     * beyond the end of currVersion are skipped, so "1.2.1" against "1.2" is false. Equal versions
     * or any non-numeric part also give false.
     */
    public static boolean isGreaterThanCurrent(String serVersion, String currVersion) {
        int i = 0;
        boolean isGreater = false;
        try {
            String[] serNumbers = serVersion.split("\\.");
            String[] currNumbers = currVersion.split("\\.");
            if (serNumbers.length > 0) {
                if (currNumbers.length > 0) {
                    while (i < serNumbers.length) {
                        int serNumber = Integer.valueOf(serNumbers[i]).intValue();
                        if (currNumbers.length > i) {
                            int currNumber = Integer.valueOf(currNumbers[i]).intValue();
                            if (serNumber > currNumber) {
                                return true;
                            }
                            if (serNumber < currNumber) {
                                return false;
                            }
                        }
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            LeLog.w(TAG, (Throwable) e);
        }
        return isGreater;
    }

    /**
     * Read back by WhiteList.isWhiteList, which treats a missing key as off.
     */
    public static void setWhiteListSwitch(Context context, boolean IsWhiteListSwitchOpen) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("whitelist_switch", IsWhiteListSwitchOpen);
            editor.commit();
            editor.clear();
        }
    }

    /**
     * The URL that WhiteList.DownLoadFile fetches the list from.
     */
    public static void setWhiteListUrl(Context context, String whiteListUrl) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("whitelist_url", whiteListUrl);
            editor.commit();
            editor.clear();
        }
    }

    public static void setWhiteListVersion(Context context, String Version) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("whitelist_version", Version);
            editor.commit();
            editor.clear();
        }
    }

    /**
     * Read back by WhiteList.isWhiteListMirror, which treats a missing key as on.
     */
    public static void setWhiteListMirrorSwitch(Context context, boolean IsWhiteListMirrorSwitchOpen) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("whitelist_mirror_switch", IsWhiteListMirrorSwitchOpen);
            editor.commit();
            editor.clear();
        }
    }
}
