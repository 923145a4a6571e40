/*
 * Stand-in for the native side of MacAddress (libmacaddress, the box's MAC through JNI): no native library
 * loads under Robolectric, so the library's load does nothing and the JNI call finds no MAC; NetWorkUtil then
 * takes its Java paths.
 */
package com.dalnolio.mac;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * isInAndroidSdk = false lets Robolectric shadow this app class; it applies only where a test
 * configuration lists the shadow.
 */
@Implements(value = MacAddress.class, isInAndroidSdk = false)
public class ShadowMacAddress {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public String getMacFromJNI() {
        return null;
    }
}
