/*
 * Stand-in for Fresco's native library loader (SoLoader) under Robolectric, where no native library loads and the
 * app has no native library directory: initialising it finds nothing to load. Fresco decodes pictures with the
 * platform's BitmapFactory; what needs its native pipeline fails for that picture alone.
 */
package com.nornezo.frescoimagefetchermodule;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Shadows SoLoader, which belongs to Fresco's libraries rather than the Android SDK, hence
 * isInAndroidSdk = false.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    /**
     * Returns at once for any context and flags, so this call reads no native library directory.
     */
    @Implementation
    public static void init(Context context, int flags) {
    }
}
