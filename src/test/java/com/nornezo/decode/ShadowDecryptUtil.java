/*
 * Stand-in for the native side of DecryptUtil (libWasuDecrypt): no native library loads under Robolectric.
 * It decodes nothing: the stand-in servers hand out plain play addresses, which pass through unchanged, and
 * the CDN anti-leech address is the address itself. There is no app signature to report.
 */
package com.nornezo.decode;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * isInAndroidSdk = false tells Robolectric that DecryptUtil is an app class, not one of the
 * Android SDK classes it ships shadows for.
 */
@Implements(value = DecryptUtil.class, isInAndroidSdk = false)
public class ShadowDecryptUtil {

    /**
     * Replaces DecryptUtil's static initializer with an empty one, so loading the class under
     * Robolectric runs none of its static setup.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static int init(String key) {
        return 0;
    }

    @Implementation
    public static String decrypt(Context context, int flag, String enText) {
        return enText;
    }

    @Implementation
    public static String sign(Context context) {
        return "";
    }

    /**
     * Ignores userId and millis, so the address is the same for every user and every time.
     */
    @Implementation
    protected static String fetchCdnUrl(Context context, String rootUrl, String userId, long millis) {
        return rootUrl;
    }
}
