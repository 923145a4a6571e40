/*
 * Default URL cache policy. It decides which URLs the cache may serve, downloads and stores the
 * rule set, and builds WebView responses from cached files. Rules load lazily from JSON saved in
 * ConfigStorage the first time getCacheRule runs. updateCacheRule replaces them only when a
 * downloaded configuration yields at least one rule. getCache hands lookup, background refresh and
 * network fallback to WVWrapFileInfo.wrapperResponse and wraps the result for the WebView. Whether
 * caching is on at all comes from WVServerConfig.CACHE.
 */
package android.taobao.windvane.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVConfigUtils;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.connect.ApiUrlManager;
import android.taobao.windvane.connect.ConnectManager;
import android.taobao.windvane.connect.HttpConnectListener;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.connect.api.ApiResponse;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.util.CommonUtils;
import android.taobao.windvane.util.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 默认url缓存处理类
 */
public class WVURLCacheDefault implements WVURLCacheInterface {
    private String logTag = WVURLCacheDefault.class.getSimpleName();

    private Map<String, WVURLCaCheRuleData> cacheRules;

    /**
     * Set from CommonUtils.isLowendPhone in the constructor; when true, isCacheEnabled refuses
     * every image URL.
     */
    private boolean lowEndDevice;

    /**
     * Prevents overlapping rule downloads; the download callback resets it on every path it takes.
     */
    boolean updating = false;

    private String ruleConfigUrl;

    private String prefsName;

    public WVURLCacheDefault(Context context, String dbName, int dbVersion) {
        lowEndDevice = true;
        ruleConfigUrl = ApiUrlManager.getConfigUrl("cacheRule.json", "2");
        prefsName = "WVURLCacheDefault";
        lowEndDevice = CommonUtils.isLowendPhone();

        WindVaneSDK.initURLCache(context, dbName, dbVersion);
    }

    @Override
    public boolean isCacheEnabled(String url) {
        // getCacheRule loads stored rules on first use. An empty map passes this check but matches
        // nothing, so the result is still false.
        if (getCacheRule() == null) {
            return false;
        } else {
            WVURLCaCheRuleData ruleData = WVCacheRuleHelper.isMatched(url, getCacheRule());
            // The image check runs after matching, so on a low-end device an image URL is refused
            // even when a rule fits it.
            if (lowEndDevice && WVUrlUtil.isImg(url)) {
                return false;
            }
            if (ruleData != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isOpenURLCache() {
        if (WVServerConfig.CACHE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateCacheRule() {
        if (!updating) {
            updating = true;
            ConnectManager.getInstance().connect(ruleConfigUrl, new HttpConnectListener() {
                @Override
                public void onFinish(Object data, int reqcode) {
                    String configString = null;
                    HttpResponse resp = (HttpResponse) data;
                    // A missing response or body only clears the flag; stored rules and timestamp
                    // stay as they were.
                    if (resp != null && resp.getData() != null) {
                        try {
                            configString = new String(resp.getData(), "utf-8");
                            if (TaoLog.getLogStatus()) {
                                TaoLog.d(logTag, "callback: Download config successfully.\nclass = "
                                        + this.getClass().getName() + "\ncontent=" + configString);
                            }
                            ApiResponse response = new ApiResponse();
                            // The text is parsed again inside WVCacheRuleHelper.updateCacheRule,
                            // which also pushes it to WVServerConfig.updateGlobalConfig even if no
                            // rules come out.
                            if (response.parseJsonResult(configString).success) {
                                Map<String, WVURLCaCheRuleData> rules = WVCacheRuleHelper.updateCacheRule(configString);
                                // Timestamp and raw text are saved only for a non-empty rule set.
                                // An empty result keeps the previous rules in memory and in
                                // storage, so readConfigFile still returns the last configuration
                                // that produced rules.
                                if (rules != null && !rules.isEmpty()) {
                                    ConfigStorage.putLongVal(prefsName, getKeyPrefix() + "wv-time",
                                            System.currentTimeMillis());
                                    ConfigStorage.putStringVal(prefsName, getKeyPrefix() + "wv-data", configString);
                                    cacheRules = rules;
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            TaoLog.e(logTag, "config encoding error. " + e.getMessage());
                        } finally {
                            updating = false;
                        }
                    } else {
                        updating = false;
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse getCache(WebView view, final String url, final String mainUrl) {
        // Returns null when wrapperResponse gives nothing usable. A hit is reported to the monitor
        // as status 200 only when its size is positive.
        WVWrapFileInfo info = WVWrapFileInfo.wrapperResponse(view, url, mainUrl);
        if (info != null) {
            if (info.size > 0 && WVMonitorService.getPerformanceMonitor() != null) {
                WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, HttpURLConnection.HTTP_OK, 2,
                        null, null, 0);
            }
            if (TaoLog.getLogStatus()) {
                TaoLog.d(logTag, "debuginfo WebResourceResponse url ： " + url + " mimetype: "
                        + info.mimeType + "  info.encoding:" + info.encoding);
            }

            WebResourceResponse response =
                    new WebResourceResponse(info.mimeType, info.encoding, info.inputStream);
            return response;
        }
        return null;
    }

    protected String readConfigFile() {
        return ConfigStorage.getStringVal(prefsName, getKeyPrefix() + "wv-data");
    }

    @Override
    public Map<String, WVURLCaCheRuleData> getCacheRule() {
        // Loaded once. Later calls return this map, even an empty one, until a download replaces
        // it.
        if (cacheRules == null) {
            cacheRules = WVCacheRuleHelper.updateCacheRule(readConfigFile());
        }
        return cacheRules;
    }

    @Override
    public boolean isNeedupdateCacheRule(boolean fromNetwork) {
        return WVConfigUtils.isNeedUpdate(fromNetwork, prefsName, getKeyPrefix());
    }

    /**
     * Always empty, so the stored keys are exactly "wv-time" and "wv-data".
     */
    private String getKeyPrefix() {
        return "";
    }
}
