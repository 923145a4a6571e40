/*
 * Holds a process-wide key-value store of settings, seeded with defaults in a static block and
 * overridable at any time through putSetting. The typed getters throw InputMismatchException for
 * an absent key and convert what they can. The numeric getters accept an Integer, a Long or a
 * digits-only String. getBoolean accepts a Boolean or any value whose text equals true or false
 * ignoring case. getString returns the toString of any value. The map is a plain static HashMap
 * with no synchronization.
 */
package com.taltarex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.Map;

/**
 * Default configuration
 */
public class WSetting {
    /**
     * Keys are dotted names grouped by area; putSetting with an existing key replaces its default.
     */
    private static HashMap<String, Object> settings = new HashMap<>();

    static {

        // url处理
        settings.put("url.decrypt.type", 2);
        settings.put("url.decrypt.version", 1);
        settings.put("url.doGuard", true);

        // 播放器
        settings.put("player.pref", 0);
        settings.put("player.ffplay.loglevel", 4);
        settings.put("player.ffplay.reconnect", 1);
        settings.put("player.ffplay.mediacodec", 0);
        settings.put("player.ffplay.mediacodec-hevc", 0);
        settings.put("player.ffplay.user-agent", "exampleplayer");

        // 配置广告
        settings.put("ad.autoplay", true);
        settings.put("ad.yingpu.open", false);
        settings.put("ad.yingpu.checkurl", "");
        settings.put("ad.changjing.open", false);
        settings.put("ad.changjing.hosturl", "");
        settings.put("ad.changjing.mediaid", "");
        settings.put("ad.vast.loopstatics", true);

        // HttpClient
        settings.put("http.okhttp.enable", true);
        settings.put("http.okhttp.httpdns", false);
        settings.put("http.okhttp.dns.whitelist", new String[0]);
    }

    public static void putSetting(String key, Object value) {
        settings.put(key, value);
    }

    /**
     * Entries in the given map replace existing ones with the same keys; all other keys keep their
     * values.
     */
    public static void putSetting(Map<String, Object> hashMap) {
        settings.putAll(hashMap);
    }

    public static long getLong(String key) {
        Object value = settings.get(key);
        if (value == null) throw new InputMismatchException("没有对应的配置参数" + key);
        // A String such as "42" parses, while "-1" fails isDigitsOnly and reaches the exception
        // below.
        if (value instanceof String && TextUtils.isDigitsOnly((String) value))
            return Long.parseLong((String) value);
        if (value instanceof Long) return (long) value;
        // An Integer widens to long; other number types such as Double fall through to the
        // exception.
        if (value instanceof Integer) return (int) value;
        throw new InputMismatchException("配置参数格式不对" + key);
    }

    public static int getInt(String key) {
        Object value = settings.get(key);
        if (value == null) throw new InputMismatchException("没有对应的配置参数" + key);
        if (value instanceof String && TextUtils.isDigitsOnly((String) value))
            return Integer.parseInt((String) value);
        // A Long outside int range is truncated by intValue; for example 4294967297L becomes 1.
        if (value instanceof Long) return ((Long) value).intValue();
        if (value instanceof Integer) return (int) value;
        throw new InputMismatchException("配置参数格式不对" + key);
    }

    public static boolean getBoolean(String key) {
        Object value = settings.get(key);
        if (value == null) throw new InputMismatchException("没有对应的配置参数" + key);
        if (value instanceof Boolean) return (boolean) value;
        // So the String "TRUE" yields true, while the Integer 1 matches neither test and reaches
        // the exception.
        if (value.toString().equalsIgnoreCase("true")) return true;
        if (value.toString().equalsIgnoreCase("false")) return false;
        throw new InputMismatchException("配置参数格式不对" + key);
    }

    public static String getString(String key) {
        Object value = settings.get(key);
        if (value == null) throw new InputMismatchException("没有对应的配置参数" + key);
        // Non-String values, such as the String[] default, come back as their toString form, not
        // their contents.
        return value.toString();
    }

    public static Object getValue(String key) {
        // Unlike the typed getters, a missing key returns null here instead of throwing.
        return settings.get(key);
    }
}
