package com.alnonia.videotracker.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件
 * 
 */
public class AppPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public AppPreferences(String prefFileName, Context context) {
        // Use the application context so that no shorter-lived context
        // (such as an Activity) is held.
        preferences = context.getApplicationContext().getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        // One editor is kept and reused for every write and remove.
        editor = preferences.edit();
    }

    /**
     * 写入指定键的值
     * 
     * @param key 键值
     * @param value 值
     */
    public void write(String key, String value) {
        editor.putString(key, value);
        // commit writes to storage synchronously, so the value is persisted before write returns.
        editor.commit();
    }

    /**
     * 读取指定键的值
     * 
     * @param key 键值
     * @return 值
     */
    public String read(String key, String defaultValue) {
        // Returns defaultValue when the key is absent.
        String value = preferences.getString(key, defaultValue);
        return value;
    }

    /**
     * 删除指定键值
     * 
     * @param key
     */
    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }
}
