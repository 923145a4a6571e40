/*
 * A service that owns a single WasuSocketServer, created in onCreate with a default WebConfig, and
 * offers it to clients through an AIDL stub. The server does not listen until a client calls
 * initService, and the started flag makes repeated calls do nothing until stopServer clears it.
 * Callbacks and outgoing messages go straight to the server, and getConnectState reports its
 * heartbeat. The server is stopped on closeService, on a matching ServicesEvent and in onDestroy,
 * and the package name is read from both start and bind intents.
 */
package com.nornezo.tv.page.voicesearch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.aidl.ConnectStateCallBack;
import com.nornezo.tv.aidl.ReceivedMessageCallBack;
import com.nornezo.tv.aidl.SocketServerAidlInterface;
import com.nornezo.tv.page.voicesearch.common.WebConfig;
import com.nornezo.tv.page.voicesearch.event.ServicesEvent;
import com.nornezo.tv.page.voicesearch.utils.WasuSocketServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;

/**
 * The phone link: runs a WasuSocketServer (frames wasuStart:{json}wasuEnd, heartbeat 21001) and
 * hands it to the app through SocketServerAidlInterface. The "packageName" extra is the app whose
 * being in the foreground lets messages through.
 */
public class SocketService extends Service {
    private static final String TAG = "VoiceSocketService";
    private WasuSocketServer socketServer;
    /**
     * True from initService until stopServer, so a stopped server can be started again by a later
     * initService.
     */
    private boolean started;

    /**
     * For callers in other processes, these methods run on binder threads rather than the main
     * thread.
     */
    private final SocketServerAidlInterface.Stub binder = new SocketServerAidlInterface.Stub() {
        @Override
        public void initService() throws RemoteException {
            if (!started) {
                started = true;
                socketServer.startServerAsync();
            }
        }

        @Override
        public void acceptMessage(ReceivedMessageCallBack callBack) throws RemoteException {
            socketServer.setReceivedMessageCallBack(callBack);
        }

        @Override
        public void connectState(ConnectStateCallBack callBack) throws RemoteException {
            socketServer.setConnectStateCallBack(callBack);
        }

        @Override
        public void sendMessage(String token, String json) throws RemoteException {
            // The token is passed on unchanged; this service does not read it.
            socketServer.sendMessage(token, json);
        }

        @Override
        public boolean getConnectState() throws RemoteException {
            return socketServer.isHeart();
        }

        @Override
        public void closeService() throws RemoteException {
            stopServer();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The server has to exist before any binder call, because the stub uses it without a null
        // check; onCreate runs before onBind and onStartCommand.
        socketServer = new WasuSocketServer(this, new WebConfig());
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves the server's package name as it was.
        setPackageName(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        setPackageName(intent);
        return binder;
    }

    private void setPackageName(Intent intent) {
        if (intent != null && intent.getStringExtra("packageName") != null) {
            socketServer.setPackageName(intent.getStringExtra("packageName"));
        }
    }

    @Subscribe
    public void onServicesEvent(ServicesEvent event) {
        if (event.getMode() == ServicesEvent.STOP_ALL || event.getMode() == ServicesEvent.STOP_SOCKETSERVICES) {
            // The server is stopped before stopSelf so the socket closes right away; onDestroy
            // calls stopServer again.
            stopServer();
            stopSelf();
        }
    }

    private void stopServer() {
        // Cleared first, so a later initService starts the server again even if stopping throws.
        started = false;
        try {
            socketServer.stopServerAsync();
        } catch (IOException e) {
            // A failure to stop is only logged, and started stays false.
            LogManager.error(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopServer();
        super.onDestroy();
    }
}
