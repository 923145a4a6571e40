/*
 * Stand-in for the native side of AndroidNetUtils (libandroidnet, which reads the wired MAC through JNI):
 * no native library loads under Robolectric, so the library's load does nothing and the JNI call finds no
 * MAC, as on a box without one; DeviceIdHelper then takes its Java paths.
 */
package com.nornezo.authsdk.help;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * isInAndroidSdk is false because AndroidNetUtils is an app class, not part of the Android SDK.
 */
@Implements(value = AndroidNetUtils.class, isInAndroidSdk = false)
public class ShadowAndroidNetUtils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Matches the shadowed method's public signature, so Robolectric calls it in place of the
     * native one.
     */
    @Implementation
    public String getMacFromJNI() {
        return null;
    }
}
