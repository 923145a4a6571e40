/*
 * Turns a throwable into its full stack trace text by delegating to android.util.Log.
 */
package app.network;

import android.util.Log;

/**
 * Text of an error for logs and toasts.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
