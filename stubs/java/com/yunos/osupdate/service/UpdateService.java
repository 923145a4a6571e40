// Stand-in for the TV platform's system update service (com.yunos.osupdate.service.UpdateService, a device
// service that is not here): checkUpdate asks the update server of stubs/ for its offer (GET osupdate/check ->
// {"version", "size", "md5", "url"}) and finds an update only where the offered version is newer than the
// device's (Build.VERSION.INCREMENTAL, dotted numbers); download fetches the offered file (url, relative to the
// server) into the cache, and verify checks its size and MD5 against the offer. Each status goes to the
// listeners. Installing a system image is the device's, so install answers ERROR with STATUS_INSTALL_ERROR.
package com.yunos.osupdate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.yunos.baseservice.osupdate.OSUpdate;
import com.yunos.baseservice.osupdate.OsupdateListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateService extends Service {
    public static String serverUrl = System.getProperty("tvbuy.osupdate",
            "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18080) + "/osupdate/");

    private final List<OsupdateListener> listeners = new CopyOnWriteArrayList<>();
    private int status = OSUpdate.STATUS_IDLE;
    /** The server's offer of a newer version, and the file downloaded for it. */
    private JSONObject offer;
    private File image;

    private final IUpdateService.Stub binder = new IUpdateService.Stub() {
        @Override
        public int checkUpdate() {
            if (busy()) return OSUpdate.SERVICE_BUSY;
            report(OSUpdate.STATUS_CHECKING, 0);
            offer = null;
            image = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "check").openConnection();
                if (connection.getResponseCode() == 200) {
                    JSONObject answer = new JSONObject(new String(read(connection.getInputStream(), null, 0), "UTF-8"));
                    offer = compare(answer.optString("version"), Build.VERSION.INCREMENTAL) > 0 ? answer : null;
                }
            } catch (Exception e) {
                report(OSUpdate.STATUS_CHECK_ERROR, 0);
                return OSUpdate.NETWORK_ERROR;
            }
            report(offer != null ? OSUpdate.STATUS_CHECK_OK : OSUpdate.STATUS_IDLE, 0);
            return offer != null ? OSUpdate.OK : OSUpdate.NO_UPDATE;
        }

        @Override
        public int download() {
            if (busy()) return OSUpdate.SERVICE_BUSY;
            if (offer == null) return OSUpdate.ERROR;
            report(OSUpdate.STATUS_DOWNLOADING, 0);
            File file = new File(getCacheDir(), "osupdate.img");
            try (OutputStream out = new FileOutputStream(file)) {
                read(new URL(new URL(serverUrl), offer.getString("url")).openStream(), out, offer.optLong("size"));
            } catch (Exception e) {
                report(OSUpdate.STATUS_DOWNLOAD_ERROR, 0);
                return OSUpdate.NETWORK_ERROR;
            }
            image = file;
            report(OSUpdate.STATUS_DOWNLOAD_OK, 100);
            return OSUpdate.OK;
        }

        @Override
        public int verify() {
            if (offer == null || image == null) return OSUpdate.ERROR;
            report(OSUpdate.STATUS_VERIFYING, 0);
            boolean ok;
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(read(new FileInputStream(image), null, 0));
                ok = image.length() == offer.optLong("size")
                        && String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(offer.optString("md5"));
            } catch (Exception e) {
                ok = false;
            }
            report(ok ? OSUpdate.STATUS_VERIFY_OK : OSUpdate.STATUS_VERIFY_ERROR, 0);
            return ok ? OSUpdate.OK : OSUpdate.ERROR;
        }

        @Override
        public int install() {
            if (status != OSUpdate.STATUS_VERIFY_OK) return OSUpdate.ERROR;
            report(OSUpdate.STATUS_INSTALL_ERROR, 0);
            return OSUpdate.ERROR;
        }

        @Override
        public void registerListener(String packageName, OsupdateListener listener) {
            if (listener != null) listeners.add(listener);
        }

        @Override
        public void unregisterListener(String packageName, OsupdateListener listener) {
            listeners.remove(listener);
        }
    };

    /** Reads a stream to its end, into out (reporting the percent of size done) or, without out, into the result. */
    private byte[] read(InputStream in, OutputStream out, long size) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = input.read(buffer)) > 0; ) {
                (out != null ? out : bytes).write(buffer, 0, n);
                done += n;
                if (out != null && size > 0) report(OSUpdate.STATUS_DOWNLOADING, (int) Math.min(99, done * 100 / size));
            }
        }
        return bytes.toByteArray();
    }

    /** Dotted versions compared part by part as numbers ("3.4.5" > "3.4"); a part that is no number counts 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean busy() {
        return status == OSUpdate.STATUS_CHECKING || status == OSUpdate.STATUS_DOWNLOADING
                || status == OSUpdate.STATUS_VERIFYING || status == OSUpdate.STATUS_INSTALLING;
    }

    private void report(int newStatus, int progress) {
        status = newStatus;
        for (OsupdateListener listener : listeners) {
            listener.onStatusChanged(newStatus, progress);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
