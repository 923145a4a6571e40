/*
 * Turns objects into JSON text and back through one shared Gson instance. Malformed text is logged
 * with the target class's simple name and returned as null, so callers must check for null. Only
 * JsonSyntaxException is caught; other Gson exceptions reach the caller.
 */
package com.nornezo.cs.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nornezo.module.log.WLog;

/**
 * The older app's JSON beans: to and from text with Gson. Text that does not parse gives null.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            WLog.e("JsonUtil", "cannot read " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
