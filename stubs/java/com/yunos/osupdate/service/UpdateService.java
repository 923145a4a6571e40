// Stand-in for the TV platform's system update service (com.yunos.osupdate.service.UpdateService, a device
// service that is not here): asks the update server of stubs/ whether there is an update (GET
// osupdate/check -> {"version", "size"}), "downloads" and "verifies" it in turn and reports each status to
// the listeners; installing a system image is the device's, so install answers ERROR with STATUS_INSTALL_ERROR.
package com.yunos.osupdate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yunos.baseservice.osupdate.OSUpdate;
import com.yunos.baseservice.osupdate.OsupdateListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateService extends Service {
    public static String serverUrl = System.getProperty("tvbuy.osupdate",
            "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18080) + "/osupdate/");

    private final List<OsupdateListener> listeners = new CopyOnWriteArrayList<>();
    private int status = OSUpdate.STATUS_IDLE;

    private final IUpdateService.Stub binder = new IUpdateService.Stub() {
        @Override
        public int checkUpdate() {
            if (busy()) return OSUpdate.SERVICE_BUSY;
            report(OSUpdate.STATUS_CHECKING, 0);
            int code;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "check").openConnection();
                code = connection.getResponseCode() == 200 ? OSUpdate.OK : OSUpdate.NO_UPDATE;
            } catch (Exception e) {
                report(OSUpdate.STATUS_CHECK_ERROR, 0);
                return OSUpdate.NETWORK_ERROR;
            }
            report(code == OSUpdate.OK ? OSUpdate.STATUS_CHECK_OK : OSUpdate.STATUS_IDLE, 0);
            return code;
        }

        @Override
        public int download() {
            if (busy()) return OSUpdate.SERVICE_BUSY;
            if (status != OSUpdate.STATUS_CHECK_OK) return OSUpdate.ERROR;
            report(OSUpdate.STATUS_DOWNLOADING, 0);
            report(OSUpdate.STATUS_DOWNLOAD_OK, 100);
            return OSUpdate.OK;
        }

        @Override
        public int verify() {
            if (status != OSUpdate.STATUS_DOWNLOAD_OK) return OSUpdate.ERROR;
            report(OSUpdate.STATUS_VERIFYING, 0);
            report(OSUpdate.STATUS_VERIFY_OK, 0);
            return OSUpdate.OK;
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
