/*
 * Derives a device id from a MAC address, trying sources in order: a native lookup through
 * AndroidNetUtils, the text printed by the ip link command, then Java's network interfaces. Each
 * result passes through normalizeMac, which drops blank or degenerate values. If every source
 * fails, a time-based id with a random letter suffix is used instead. The other helpers stand
 * alone and share no state.
 */
package com.nornezo.authsdk.help;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

import com.nornezo.util.ShellUtils;

public class DeviceIdHelper {
    /**
     * For example, "00:1a:2b:3c:4d:5e" becomes "001A2B3C4D5E". "00:00:00:00:00:01" leaves only "1"
     * once zeros are removed, so it returns null.
     */
    public static String normalizeMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        mac = mac.replaceAll(":", "").toUpperCase().trim();
        // reject addresses made up almost entirely of 0 or F
        if (mac.replaceAll("0", "").length() <= 2) {
            return null;
        }
        if (mac.replaceAll("F", "").length() <= 2) {
            return null;
        }
        return mac;
    }

    public static String randomLetters(int length) {
        Random random = new Random();
        StringBuffer tmp = new StringBuffer();
        // Only G through Z are drawn, and none of them is a hex digit. A suffix built here
        // therefore never looks like part of a hex MAC.
        String alphanum = "GHIJKLMNOPQRSTUVWXYZ";
        int alphaLen = alphanum.length();
        for (int i = 0; i < length; ++i) {
            int element = random.nextInt(alphaLen);
            tmp.append(alphanum.charAt(element));
        }
        return tmp.toString();
    }

    public static String getDeviceId(Context context) {
        String id = null;
        // The first source that survives normalizeMac wins. getMacFromInterfaces already
        // normalizes its own result, so it is not wrapped again.
        id = new AndroidNetUtils().getMacFromJNI();
        id = normalizeMac(id);
        if (id != null) {
            return id;
        }

        id = normalizeMac(getMacFromIpLink(context));
        if (id != null) {
            return id;
        }

        id = getMacFromInterfaces(context);
        if (id != null) {
            return id;
        }

        Log.e("authsdk", "alert: we cannot get mac, so we use random string !!!!!!!!!");
        // The fallback is the first eight hex digits of the current time in seconds, upper-cased,
        // followed by four random letters: twelve characters, the same length as a normalized MAC.
        // Each call gives a different value.
        long time = System.currentTimeMillis() / 1000;
        id = Long.toHexString(time).substring(0, 8).toUpperCase();
        id += randomLetters(4);
        Log.d("authsdk", "get radom tvid: "+id);
        return id;
    }

    @SuppressLint("DefaultLocale")
    public static String getMacFromIpLink(Context context) {
        String cmd = "ip link";
        try {
            String ret = ShellUtils.execCommand(cmd, false).successMsg;
            // The flag set is checked against the whole output, not against a single interface.
            // The address is the text between the first "link/ether" and the next "brd": for
            // example "link/ether 00:11:22:33:44:55 brd ..." yields "00:11:22:33:44:55". Any
            // exception returns null.
            if (ret.contains("<BROADCAST,MULTICAST,UP,LOWER_UP>")) {
                int pos = ret.indexOf("link/ether") + "link/ether".length();
                String mac = ret.substring(pos);
                int posEnd = mac.indexOf("brd");
                mac = mac.substring(0, posEnd);
                return mac.trim();
            }
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when wlan0 is absent, has no address, or throws. The
     * result keeps its colons and is not normalized.
     */
    public static String getWlan0Mac(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            if (ni == null) {
                return "";
            }
            byte[] bt = ni.getHardwareAddress();
            if (bt == null) {
                return "";
            }
            for (byte b : bt) {
                buffer.append(String.format("%02X:", b));
            }
            if (buffer.length() > 0) buffer.deleteCharAt(buffer.length() - 1);
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
        return buffer.toString();
    }

    public static String getMacFromInterfaces(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                byte[] bytes = networkInterface.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    continue;
                }

                StringBuilder buffer = new StringBuilder();
                for (byte b : bytes) {
                    // %02X prints a negative byte as two hex digits, so (byte) -1 becomes "FF".
                    // Every address is therefore fixed width.
                    buffer.append(String.format("%02X:", b));
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                String address = buffer.toString();
                address = normalizeMac(address);
                if (address != null) {
                    return address;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static String getAppVersion(Context context) {
        String verName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = info.versionName;
        } catch (Exception e) {
            verName = "";
        }
        return verName;
    }

    /**
     * 获取ip地址
     */
    public static String getLocalIp() {
        // Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6.
        // Returns "n/a" if there is none or enumeration throws.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "n/a";
    }
}
