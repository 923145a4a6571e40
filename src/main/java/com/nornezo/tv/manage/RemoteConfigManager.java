/*
 * Loads a JSON configuration from a URL and keeps the parsed RemoteConfigData in memory. It also
 * mirrors the data payload into a DBHttpCache row keyed by that URL. fetchConfig starts an
 * asynchronous request through DataFetcher. onConfigResponse then parses the data field, rebuilds
 * the corner-mark map and saves the cache. While config is null, the getters fall back to
 * AppConfig defaults or empty strings. getCornerMark is the only caller of refreshIfStale, so
 * corner-mark lookups are what trigger refetches after failures or after twelve hours.
 */
package com.nornezo.tv.manage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.model.DBHttpCache_;
import com.nornezo.tv.model.RemoteConfigData;
import com.nornezo.tv.oem.OEMInvoke;

import app.config.AppConfig;
import sta.config.FeatureFlags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager extends ContextHolder {
    static RemoteConfigManager instance;
    private String requestUrl;
    /**
     * Set when a request starts, not when it succeeds, so the twelve-hour window counts from the
     * last attempt.
     */
    private long lastFetchTime; //单位：毫秒
    private boolean loading = false;
    /**
     * Counts the remaining refetch attempts. Each failed response lowers it, a successful one sets
     * it to 0, and a stale config resets it to 5.
     */
    private int retryCount = 5;
    private RemoteConfigData config;
    private Map<String, CornerMarks> cornerMarks = new HashMap<>();

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }


    /**
     * When onlyLoadCache is true, the cached copy is parsed first so getters have data at once.
     * The network request is still sent in both cases.
     */
    public void fetchConfig(String configUrl, boolean onlyLoadCache) {
        if (onlyLoadCache) {
            loadCache(configUrl);
        }
        requestUrl = configUrl;
        lastFetchTime = System.currentTimeMillis();
        loading = true;
        DataFetcher.getInstance().getJson(configUrl, (resultCode, nativeMsg, jsonObject) -> onConfigResponse(configUrl, resultCode, nativeMsg, jsonObject));
    }

    /**
     * A transport failure, a null body, a code other than 200 or a missing data field each cost
     * one retry and keep the previous config.
     */
    private void onConfigResponse(String configUrl, int resultCode, String nativeMsg, JSONObject jsonObject) {
        loading = false;
        if (resultCode != 0 || jsonObject == null) {
            retryCount--;
            return;
        }
        int code = jsonObject.optInt("code", 0);
        if (code != 200 || !jsonObject.has("data")) {
            //data error
            retryCount--;
            return;
        }
        try {
            // The raw data text is what gets cached, so loadCache can parse it back with the same
            // fastjson call.
            String data = jsonObject.opt("data").toString();
            config = JSON.parseObject(data, RemoteConfigData.class);
            applyCornerMarks();
            saveCache(configUrl, data);
            // Setting 0 stops refreshIfStale from refetching until the twelve-hour window passes.
            retryCount = 0;
        } catch (Exception e) {
            retryCount--;
            e.printStackTrace();
        }
    }

    public String getYouLikeUrl() {
        if (config == null) {
            return "";
        }
        String youlike = config.getYouLikeUrl();
        // In child mode, a televisionModelType=Child parameter is appended with a leading
        // ampersand.
        if (FeatureFlags.getBoolean("UI.Mode.Child")) {
            youlike += "&televisionModelType=Child";
        }
        return youlike;
    }

    public String getMessage() {
        if (config == null) {
            return "";
        }
        return config.getMessage();
    }

    /**
     * Empty keys return null without triggering a refresh. Otherwise a background fetch may start
     * first, but the current map entry is returned right away.
     */
    public CornerMarks getCornerMark(String cmark) {
        if (TextUtils.isEmpty(cmark)) {
            return null;
        }
        refreshIfStale();
        return cornerMarks.get(cmark);
    }

    public String getFramePicUrl() {
        if (config == null) {
            return "";
        }
        return config.getFramePicUrl();
    }

    public String getThemeBgPicUrl() {
        if (config == null) {
            return "";
        }
        List<RemoteConfigData.ThemesBean> themes = config.getThemes();
        if (themes != null && themes.size() > 0) {
            return themes.get(0).getBgPicUrl();
        }
        return "";
    }

    public String getChildUrl() {
        if (config == null) {
            return AppConfig.childSearchRadioUrl;
        }
        return config.getChildUrl();
    }

    public String getLiveUrl() {
        if (config == null) {
            return AppConfig.searchTvUrl;
        }
        return config.getLiveUrl();
    }

    public String getRadioUrl() {
        if (config == null) {
            return AppConfig.searchRadioUrl;
        }
        return config.getRadioUrl();
    }

    /**
     * extParams holds a JSON array of objects, and the first object containing key wins. A parse
     * error or no match yields an empty string.
     */
    private String getExtParam(String key) {
        if (config == null || TextUtils.isEmpty(config.getExtParams())) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray(config.getExtParams());
            int length = jsonArray.length();
            JSONObject obj;
            for (int i = 0; i < length; i++) {
                obj = jsonArray.optJSONObject(i);
                if (obj.has(key)) {
                    return obj.optString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A non-empty upmYYTUrl is passed through OEMInvoke.getPageInfo before being returned. The VIP
     * URL gets the same treatment, and the login URL is returned as configured.
     */
    public String getUpmYYTUrl() {
        if (config == null || TextUtils.isEmpty(getExtParam("upmYYTUrl"))) {
            return AppConfig.upmYytUrl;
        }
        return OEMInvoke.getInstance().getPageInfo(getExtParam("upmYYTUrl"));
    }

    public String getUpmVipUrl() {
        if (config == null || TextUtils.isEmpty(getExtParam("upmVIPUrl"))) {
            return AppConfig.upmVipUrl;
        }
        return OEMInvoke.getInstance().getPageInfo(getExtParam("upmVIPUrl"));
    }

    public String getUpmLoginUrl() {
        if (config == null || TextUtils.isEmpty(getExtParam("upmLoginUrl"))) {
            return AppConfig.upmLoginUrl;
        }
        return getExtParam("upmLoginUrl");
    }

    public String getWeatherDomains() {
        if (config == null || TextUtils.isEmpty(getExtParam("weatherDomains"))) {
            return "https://udms.example/api/";
        }
        return getExtParam("weatherDomains");
    }

    /**
     * Skips while a request is in flight. If lastFetchTime is 13 hours ago, that exceeds
     * 43,200,000 ms, so retries reset to 5 and a fetch starts. If it is 2 hours ago with
     * retryCount 3 after two failures, it also refetches. With retryCount 0 it does nothing.
     */
    private void refreshIfStale() {
        if (loading) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastFetchTime > 12 * 3600 * 1000L) {
            retryCount = 5;
            fetchConfig(requestUrl, false);
            return;
        }
        if (retryCount > 0) {
            fetchConfig(requestUrl, false);
            return;
        }
    }

    private void loadCache(String configUrl) {
        DBHttpCache cache = BoxStoreManager.getBoxStore().boxFor(DBHttpCache.class).query().equal(DBHttpCache_.urlKey, configUrl).build().findFirst();
        if (cache == null) {
            return;
        }
        if (cache.urlResponse != null) {
            config = JSON.parseObject(cache.urlResponse, RemoteConfigData.class);
            applyCornerMarks();
        }
    }

    /**
     * updateTime is written only when the row is first created. Later saves replace urlResponse
     * and keep that time.
     */
    private void saveCache(String url, String data) {
        DBHttpCache cache = BoxStoreManager.getBoxStore().boxFor(DBHttpCache.class).query().equal(DBHttpCache_.urlKey, url).build().findFirst();
        if (cache == null) {
            cache = new DBHttpCache();
            cache.urlKey = url;
            cache.updateTime = System.currentTimeMillis();
        }
        cache.urlResponse = data;
        BoxStoreManager.getBoxStore().boxFor(DBHttpCache.class).put(cache);
    }

    /**
     * A config with no corner marks leaves the previous map in place. Otherwise the map is
     * rebuilt, entries with an empty cmark are skipped, and a later duplicate key overwrites an
     * earlier one.
     */
    private void applyCornerMarks() {
        if (config == null || config.getCornerMarks() == null || config.getCornerMarks().size() <= 0) {
            return;
        }
        cornerMarks.clear();
        for (CornerMarks cmark : config.getCornerMarks()) {
            if (!TextUtils.isEmpty(cmark.cmark)) {
                cornerMarks.put(cmark.cmark, cmark);
            }
        }
    }


}
