/*
 * Downloads an APK over HTTP on a new thread into one fixed file in the app's cache, then opens
 * the system package installer on it. The module is a lazily created singleton that holds one
 * OkHttpClient and the application Context. init must run before dowanloadApk, because the worker
 * thread reads context. Every download writes over the same "other_app.apk". A failed download is
 * logged and nothing is installed.
 */
package com.nornezo.cs.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.nornezo.module.log.WLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the APK of another app that a page opens ("OpenApp") when that app is not installed, and hands it to
 * the package installer.
 */
public class InstallOtherAppModule {

    private static final String TAG = "InstallOtherAppModule";
    /**
     * Created on first getInstance call; the synchronized method keeps two threads from each
     * building one.
     */
    private static InstallOtherAppModule instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until init runs; the download thread dereferences it straight away.
     */
    private Context context;

    private InstallOtherAppModule() {
    }

    public static synchronized InstallOtherAppModule getInstance() {
        if (instance == null) {
            instance = new InstallOtherAppModule();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /** Downloads the APK at url on a worker thread, then starts its install. */
    public void dowanloadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalCacheDir returns null when external storage is unavailable, so the
                // internal cache dir is used then.
                File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                        "other_app.apk");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx status or a missing body logs the status code and URL and returns
                    // before any file is written.
                    if (!response.isSuccessful() || response.body() == null) {
                        WLog.e(TAG, "download failed: " + response.code() + " " + url);
                        return;
                    }
                    // Copies the body to the file in 8 KB chunks; both streams close at the end of
                    // the block, before the install starts.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    WLog.e(TAG, "download failed: " + e);
                    return;
                }
                apk.setReadable(true, false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk) : Uri.fromFile(apk),
                        "application/vnd.android.package-archive");
                // NEW_TASK is needed because the activity is started from the application context;
                // the read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        }, TAG).start();
    }
}
