/*
 * Starts the receiver in onCreate, then lets two package-prefixed broadcasts toggle it until the
 * service is destroyed. The native engine is reached through the happyplay singleton. Results go
 * to the playbackService singleton for the rest of the SDK to read.
 */
package com.hpplay.happyplay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.hpplay.common.utils.LeLog;
import com.hpplay.util.ServiceWatcher;

/**
 * The AirPlay service: runs the AirPlay receiver of the native engine under the device name, on the port
 * kept in "airplay_port" (any free port the first time), and keeps playbackService's airplay_port and
 * airplay_service_status true to it. The "com.hpplaysdk.jmdns.START" and "STOP" broadcasts (after the
 * package name) start and stop the receiver.
 */
public class mainServer extends Service {

	private static final String TAG = "mainServer";
	private String mStartAction;
	private String mStopAction;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LeLog.i(TAG, "onReceive " + action);
			if (mStartAction.equals(action)) {
				startAirPlay();
			} else if (mStopAction.equals(action)) {
				stopAirPlay();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LeLog.i(TAG, "onCreate");
		ServiceWatcher.getInstance(this).registService(this.getClass());
		// The action names are the package name with the suffix glued on directly, so each app
		// that embeds this listens only for its own broadcasts.
		mStartAction = getPackageName() + "com.hpplaysdk.jmdns.START";
		mStopAction = getPackageName() + "com.hpplaysdk.jmdns.STOP";
		IntentFilter filter = new IntentFilter();
		filter.addAction(mStartAction);
		filter.addAction(mStopAction);
		registerReceiver(mReceiver, filter);
		startAirPlay();
	}

	private void startAirPlay() {
		playbackService service = playbackService.getInstance();
		String name = service.mDeviceName;
		// Name order: playbackService.mDeviceName, then the saved happyplay_name_custom, then the
		// phone model.
		if (name == null || name.isEmpty()) {
			name = PreferenceManager.getDefaultSharedPreferences(this).getString("happyplay_name_custom", Build.MODEL);
		}
		int port = PreferenceManager.getDefaultSharedPreferences(this).getInt("airplay_port", 0);
		int started = happyplay.getInstance().startAirPlay(name, port);
		// A positive return is the port actually opened, and saving it makes later starts ask for
		// the same port. Example: the first start passes 0 and gets 7000, so later starts pass
		// 7000.
		if (started > 0) {
			service.airplay_port = started;
			service.airplay_service_status = true;
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("airplay_port", started).commit();
			LeLog.i(TAG, "airplay on " + started + " as " + name);
		} else {
			// On failure the requested port goes into the error text, for example "airplay port 0
			// not opened".
			service.airplay_service_status = false;
			service.mAirplayServiceErrorInfo = "airplay port " + port + " not opened";
		}
	}

	private void stopAirPlay() {
		// The engine stop is called every time, unlike dlnaRender, which checks its status flag
		// first.
		happyplay.getInstance().stopAirPlay();
		playbackService.getInstance().airplay_service_status = false;
	}

	@Override
	public void onDestroy() {
		LeLog.i(TAG, "onDestroy");
		// Unregistering first means no START broadcast can arrive while the receiver is being
		// stopped.
		unregisterReceiver(mReceiver);
		stopAirPlay();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
