package app.network;

import android.util.Log;

/**
 * Text of errors for logs and toasts.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
