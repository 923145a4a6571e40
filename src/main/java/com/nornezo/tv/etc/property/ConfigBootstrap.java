/*
 * Loads the config.properties asset into AppConfig through ConfigLoader; an IOException is only
 * printed, leaving earlier values in place.
 */
package com.nornezo.tv.etc.property;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class ConfigBootstrap {

    /**
     * 读取配置文件
     */
    public static void loadConfig(Context context) {
        ConfigLoader loader = new ConfigLoader(context);
        try {
            loader.loadAsset("config.properties");
            Log.e("tvapp", "we load release properties!!!");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
