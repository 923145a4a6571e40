/*
 * Opens a local APK in the system package installer through an ACTION_VIEW intent with the APK
 * MIME type. From Android N on, it first tries a FileProvider content URI under the authority
 * "<package>.fileProvider" and grants read permission on it. On older versions, or if that attempt
 * fails, it uses a file URI. It returns whether an activity was found and started.
 */
package app.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer, the way the update library's ApkInstallAction
 * does: through the app's file provider where the system needs content URIs.
 */
public final class ApkInstaller {
    private ApkInstaller() {
    }

    /**
     * @return false when the file is missing or no installer takes it
     */
    public static boolean install(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets callers pass a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached before Android N, and also when getUriForFile threw, for example because the
        // file lies outside the provider's configured paths.
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Checking that some activity handles the intent first keeps startActivity from throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
