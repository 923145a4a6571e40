/*
 * Starts the renderer in onCreate, then listens for two broadcasts that toggle it while the
 * service lives. State is shared through the playbackService singleton. dlna_service_status guards
 * against double starts and stops, and the error text is left there for other code to read.
 */
package com.hpplay.dlna;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.util.ServiceWatcher;

import java.util.UUID;

/**
 * The DLNA media renderer service: starts the native renderer (DlnaJniProxy) under the device name with
 * a uuid kept in "dlna_uuid", and keeps dlna_service_status true to it. "DLNA_RENDER_START" and
 * "DLNA_RENDER_STOP" start and stop it. When the native library is not loaded the renderer stays off
 * and the reason goes to mDLNAServiceErrorInfo.
 */
public class dlnaRender extends Service {

	private static final String TAG = "dlnaRender";
	private static final String START = "com.hpplaysdk.happyplay.DLNA_RENDER_START";
	private static final String STOP = "com.hpplaysdk.happyplay.DLNA_RENDER_STOP";

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (START.equals(intent.getAction())) {
				startRender();
			} else if (STOP.equals(intent.getAction())) {
				stopRender();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LeLog.i(TAG, "onCreate");
		ServiceWatcher.getInstance(this).registService(this.getClass());
		IntentFilter filter = new IntentFilter();
		filter.addAction(START);
		filter.addAction(STOP);
		registerReceiver(mReceiver, filter);
		startRender();
	}

	private void startRender() {
		playbackService service = playbackService.getInstance();
		// A renderer already running is left alone, so repeated START broadcasts do nothing.
		if (service.dlna_service_status) {
			return;
		}
		if (!DlnaJniProxy.dlnaSoLoadSuccess) {
			service.mDLNAServiceErrorInfo = "lbdlna-jni not loaded";
			LeLog.i(TAG, service.mDLNAServiceErrorInfo);
			return;
		}
		String uuid = PreferenceManager.getDefaultSharedPreferences(this).getString("dlna_uuid", null);
		// The uuid is made once and kept, so the renderer has the same identity across restarts;
		// commit writes it before the call returns.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("dlna_uuid", uuid).commit();
		}
		// A null or empty device name falls back to the phone model.
		String name = service.mDeviceName == null || service.mDeviceName.isEmpty() ? Build.MODEL : service.mDeviceName;
		int ret = DlnaJniProxy.startMediaRender(name, uuid, 0);
		// Only a return of 0 counts as running; any other value goes into the error text.
		service.dlna_service_status = ret == 0;
		if (ret != 0) {
			service.mDLNAServiceErrorInfo = "startMediaRender " + ret;
		}
	}

	private void stopRender() {
		// Stopping an idle renderer does nothing, which lets onDestroy call this without a check.
		if (playbackService.getInstance().dlna_service_status) {
			DlnaJniProxy.stopMediaRender();
			playbackService.getInstance().dlna_service_status = false;
		}
	}

	@Override
	public void onDestroy() {
		// The receiver goes first, so no late START broadcast can reach startRender during
		// shutdown.
		unregisterReceiver(mReceiver);
		stopRender();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
