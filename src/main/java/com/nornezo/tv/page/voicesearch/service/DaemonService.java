/*
 * A service that is registered on the default EventBus from onCreate until onDestroy. Each start
 * that brings an intent starts SocketService and passes the packageName extra on, as null if the
 * intent has none. START_STICKY asks the system to recreate the service after it is killed.
 * Binding returns a plain Binder that has no methods of its own.
 */
package com.nornezo.tv.page.voicesearch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.nornezo.tv.page.voicesearch.event.ServicesEvent;

/**
 * Keeps the phone link alive: a sticky service that starts SocketService again (with the same
 * "packageName") each time it is started, until a ServicesEvent stops it.
 */
public class DaemonService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service with no pending start,
        // and nothing is started then.
        if (intent != null) {
            Intent socketIntent = new Intent(this, SocketService.class);
            socketIntent.putExtra("packageName", intent.getStringExtra("packageName"));
            startService(socketIntent);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Subscribe
    public void onServicesEvent(ServicesEvent event) {
        // STOP_ALL also reaches SocketService, which stops itself on the same event.
        if (event.getMode() == ServicesEvent.STOP_ALL || event.getMode() == ServicesEvent.STOP_DAEMONTSERVICES) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // The service unregisters before it goes, so the bus keeps no reference to a dead service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
