/*
 * Small URL helpers over android.net.Uri: the buildUrl overloads append query parameters, keeping
 * any existing ones of the same name, and getParamValue reads one.
 */
package com.nornezo.tv.page.search;

import android.net.Uri;

import java.util.Map;

public class SearchTools {
    public static String buildUrl(String url, String key,String value) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter(key,value);
        return builder.toString();
    }

    public static String buildUrl(String url, Map<String, String> valueMap) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.toString();
    }

    public static String getParamValue(String url, String key) {
        String value = null;
        // A missing key yields null, and any exception, such as from a null or non-hierarchical
        // URI, is swallowed and also yields null.
        try {
            value = Uri.parse(url).getQueryParameter(key);
        } catch (Exception e){

        }
        return value;
    }
}
