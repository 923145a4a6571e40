/*
 * Marks itself running in playbackService and registers with ServiceWatcher. Each start command
 * then launches the enabled casting services. Shutdown stops the ServiceWatcher work first, then
 * the three services, and clears the flag last.
 */
package com.hpplay.happyplay;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.hpplay.common.utils.LeLog;
import com.hpplay.dlna.dlnaRender;
import com.hpplay.lelink.LeLinkService;
import com.hpplay.util.ServiceWatcher;

/**
 * The SDK's daemon: while it runs, the casting services that their switches allow run (AirPlay
 * mainServer, LeLinkService, DLNA dlnaRender; each switch is on unless AllCast turned it off). Stopping
 * it stops them.
 */
public class daemonService extends Service {

	private static final String TAG = "daemonService";

	@Override
	public void onCreate() {
		super.onCreate();
		LeLog.i(TAG, "onCreate");
		playbackService.getInstance().mDaemonRuning = true;
		ServiceWatcher.getInstance(this).registService(this.getClass());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startServices();
		// START_NOT_STICKY means the system does not recreate this service after killing it; it
		// needs an explicit start again.
		return START_NOT_STICKY;
	}

	/** Starts each allowed service; a service already running is left as it is. */
	private void startServices() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference counts as enabled.
		if (prefs.getBoolean("happyplay_is_enable_airplay", true)) {
			startService(new Intent(this, mainServer.class));
		}
		if (prefs.getBoolean("happyplay_is_enable_lelink", true)) {
			startService(new Intent(this, LeLinkService.class));
		}
		if (prefs.getBoolean("happyplay_is_enable_dlna", true)) {
			startService(new Intent(this, dlnaRender.class));
		}
	}

	@Override
	public void onDestroy() {
		LeLog.i(TAG, "onDestroy");
		ServiceWatcher.getInstance(this).stopWork();
		// All three services are stopped whatever their switches say now.
		stopService(new Intent(this, mainServer.class));
		stopService(new Intent(this, LeLinkService.class));
		stopService(new Intent(this, dlnaRender.class));
		playbackService.getInstance().mDaemonRuning = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
