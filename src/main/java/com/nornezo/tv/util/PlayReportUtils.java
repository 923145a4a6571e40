/*
 * Sends fire-and-forget GET reports for live and user playback. Each report method turns its
 * parameter map into query parameters on a fixed path under AppConfig.apiBaseUrl. sendGet then
 * runs the request asynchronously, ignoring failures and discarding responses.
 */
package com.nornezo.tv.util;

import android.net.Uri;

import app.config.AppConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 播放上报工具类
 */
public class PlayReportUtils {
    /**
     * 直播播放上报
     */
    public static void reportLivePlay(Map<String, String> params) {
        // A null or empty map sends nothing, so a report always carries at least one parameter.
        if (params == null || params.isEmpty()) {
            return;
        }

        Uri.Builder uriBuilder = Uri.parse(AppConfig.apiBaseUrl + "live/play").buildUpon();
        for (String key : params.keySet()) {
            // Uri.Builder encodes each key and value, so spaces or '&' in a value don't break the
            // query string.
            uriBuilder.appendQueryParameter(key, params.get(key));
        }

        sendGet(uriBuilder.build().toString());
    }

    /**
     * 用户播放上报
     */
    public static void reportUserPlay(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        Uri.Builder uriBuilder = Uri.parse(AppConfig.apiBaseUrl + "user/play").buildUpon();
        for (String key : params.keySet()) {
            uriBuilder.appendQueryParameter(key, params.get(key));
        }

        sendGet(uriBuilder.build().toString());
    }

    private static void sendGet(String url) {
        // Each report gets a new client. enqueue runs the call on OkHttp's background threads, so
        // the caller never blocks.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read; closing the response frees its connection.
                response.close();
            }
        });
    }

}
