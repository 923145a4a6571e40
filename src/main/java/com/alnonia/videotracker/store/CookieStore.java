/*
 * Keeps one store per preferences file name and reads and writes string values through
 * AppPreferences. getInstance caches each store in a static map keyed by that name. Later calls
 * with the same name get the first instance and its context, whatever context they pass.
 */
package com.alnonia.videotracker.store;

import android.content.Context;

import java.util.HashMap;

/**
 * Cookie管理，针对站点
 * 
 */
public class CookieStore {
    private static HashMap<String, CookieStore> instances = new HashMap<String, CookieStore>();
    private AppPreferences preferences;

    /**
     * 构造Cookiestore，需要配置文件名称，存储context
     * 
     * @param prefName
     */
    public CookieStore(String prefName, Context context) {
        this.preferences = new AppPreferences(prefName, context);
    }

    /**
     * The context is used only the first time a name is seen.
     */
    public static CookieStore getInstance(String prefName, Context context) {
        if (instances.containsKey(prefName)) {
            return instances.get(prefName);
        } else {
            CookieStore cookieStore = new CookieStore(prefName, context);
            instances.put(prefName, cookieStore);
            return instances.get(prefName);
        }
    }

    /**
     * Returns null when the key has never been written.
     */
    public String getValue(String key) {
        String value = this.preferences.read(key, null);
        return value;
    }

    /**
     * 将key-value对写入Cookie
     * 
     * @param key
     * @param value
     */
    public void addOrSetValue(String key, String value) {
        this.preferences.write(key, value);
    }

}
