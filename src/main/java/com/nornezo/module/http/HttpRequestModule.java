/*
 * A singleton front for HTTP work that keeps nothing of its own but the module's ready flag: init
 * starts HttpManager's shared instance and then marks the module ready, while addTask and
 * composeUri pass straight through to that shared instance.
 */
package com.nornezo.module.http;

import android.content.Context;

import com.nornezo.module.IModule;

import java.util.Map;

/**
 * The player SDK's HTTP module: requests go through the shared HttpManager.
 */
public class HttpRequestModule extends IModule {

    private static HttpRequestModule instance;

    private HttpRequestModule() {
    }

    /**
     * Synchronized so two threads asking for the first time cannot each build their own instance.
     */
    public static synchronized HttpRequestModule getInstance() {
        if (instance == null) {
            instance = new HttpRequestModule();
        }
        return instance;
    }

    public void init(Context context) {
        HttpManager.getInstance().init(context);
        setInited(true);
    }

    public void addTask(RequestParams params) {
        HttpManager.getInstance().execute(params);
    }

    public static String composeUri(String url, Map<String, String> params) {
        return HttpManager.buildUrl(url, params);
    }
}
