/*
 * URL-encodes text for the app's pages, and returns an empty result instead of throwing when the
 * input is null or the charset is not supported.
 */
package com.nornezo.widgets.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small helpers of the older app's pages.
 */
public class AppUtils {

    /** The text URL-encoded (UTF-8), "" for null. */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
