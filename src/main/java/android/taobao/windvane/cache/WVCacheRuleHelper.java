/*
 * Turns a JSON configuration string into a map of URL cache rules, and finds the rule that fits a
 * URL. updateCacheRule passes the raw string to the global server config, then reads each entry
 * under "urlcache" of a successful API response into a rule keyed by a regex or a prefix.
 * isMatched walks such a map, and the map's iteration order decides which rule wins when several
 * fit. Regex rules compile lazily and keep the compiled pattern on the rule object, so matching
 * changes the map's values.
 */
package android.taobao.windvane.cache;

import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.connect.api.ApiResponse;
import android.taobao.windvane.util.TaoLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class WVCacheRuleHelper {

    /**
     * The returned map is never null. A failed parse, a missing "urlcache" object or a
     * JSONException leaves it empty, except that rules read before the exception are kept. Each
     * entry needs an integer "cp", while "tp", "v" and "ispagerule" default to the empty string or
     * 0.
     */
    public static Map<String, WVURLCaCheRuleData> updateCacheRule(final String data) {
        Map<String, WVURLCaCheRuleData> cacheRules = new HashMap<String, WVURLCaCheRuleData>();

        WVServerConfig.updateGlobalConfig(data);

        try {
            ApiResponse response = new ApiResponse();
            JSONObject rootObj = null;
            if (response.parseJsonResult(data).success) {
                rootObj = response.data;
            }
            if (rootObj != null) {
                if (rootObj.has("urlcache")) {
                    WVURLCaCheRuleData dataObj;
                    JSONObject obj = null;
                    obj = rootObj.getJSONObject("urlcache");
                    JSONObject jo;
                    for (Iterator iterator = obj.keys(); iterator.hasNext();) {
                        String key = (String)iterator.next();
                        jo = (JSONObject) obj.get(key);
                        dataObj = new WVURLCaCheRuleData();
                        dataObj.ruleTpye = jo.getInt("cp");
                        dataObj.resourceType = jo.optString("tp");
                        dataObj.resourceVersion = jo.optString("v");
                        dataObj.isForPage = jo.optInt("ispagerule");
                        cacheRules.put(key, dataObj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cacheRules;
    }

    /**
     * Returns null for a null URL or map, when nothing fits, and for rule types other than 0 and
     * 1. Type 0 needs the whole URL to match the key as a regex. Type 1 only needs a prefix: key
     * "/static/" fits "/static/app.js".
     */
    public static WVURLCaCheRuleData isMatched(String url, Map<String, WVURLCaCheRuleData> cacheRules) {
        if (url == null || cacheRules == null) {
            return null;
        }

        for (Iterator it = cacheRules.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, WVURLCaCheRuleData> entry = (Map.Entry<String, WVURLCaCheRuleData>) it.next();
            WVURLCaCheRuleData entryData = entry.getValue();
            if (entryData == null) {
                continue;
            }
            String key = entry.getKey();
            if (entryData.ruleTpye == 0) {
                if (entryData.pattern == null) {
                    // A key that fails to compile leaves pattern null, so it is retried and logged
                    // on every call and never matches.
                    try {
                        entryData.pattern = Pattern.compile(key);
                    } catch (PatternSyntaxException e) {
                        TaoLog.e("CacheRuleParser", "PatternSyntaxException, pattern:" + key);
                    }
                }
                if (entryData.pattern != null && entryData.pattern.matcher(url).matches()) {
                    return entryData;
                }
            } else if (entryData.ruleTpye == 1) {
                if (url.startsWith(key)) {
                    return entryData;
                }
            }
        }

        return null;
    }

}
