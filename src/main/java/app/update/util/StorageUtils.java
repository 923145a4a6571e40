/*
 * Returns the absolute path of an "update" folder in the app's cache directory, calling mkdirs
 * first so it exists when creation succeeds.
 */
package app.update.util;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded updates are kept: the app's cache, folder "update".
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static String getUpdateDir(Context context) {
        File dir = new File(context.getCacheDir(), "update");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
