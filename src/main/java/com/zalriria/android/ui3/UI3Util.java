/*
 * Static UI3 helpers; getString builds a per-instance key from the class name and identity hash.
 */
package com.zalriria.android.ui3;

/** Small helpers of the UI3 widgets. */
public class UI3Util {
    /** A text naming this very object (its class and identity), for keys of one instance. */
    public static String getString(Object object) {
        // identityHashCode ignores any overridden hashCode, so equal objects still get different
        // keys.
        return object == null ? "null"
                : object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
