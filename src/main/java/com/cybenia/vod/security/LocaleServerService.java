/*
 * Runs a local HTTP server over a storage directory and controls it through in-process broadcasts
 * that stop playback or downloads, set a key or shut the server down. onCreate registers the
 * receiver before starting the server, then, shortly after, starts a configuration service.
 * onDestroy unregisters the receiver and stops the server, which is a process-wide singleton.
 */
package com.cybenia.vod.security;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.p2p.SHP2PSystem.LocalHttpServer;
import com.p2p.SHP2PSystem.UriRequestParam;
import com.calmelia.tv.security.ConfigGetService;

public class LocaleServerService extends Service {
	public final static String TAG = "LocaleServerService";
	public static final int MSG_KEY = 1211;
	public static final String P2P_SAVED_PATH = "/mnt/sdcard/p2pplayer";
	public static final int TASK_RESTART = 0x01;
	String  secretKeyUrl = "http://api.launch.example/common/secretkey.do?type=2";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		//启动监听本地请求
		registerLocalReceiver();
		LocalHttpServer.getInstance().startLocalServer(P2P_SAVED_PATH);
		// After a 100 ms delay, a short-lived thread only posts MSG_KEY back to mHandler, so
		// ConfigGetService is started from the handler's thread after onCreate has returned.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						Message msg = mHandler.obtainMessage(MSG_KEY);
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		}, 100);


	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not recreate this service after killing it unless a new start intent
		// arrives.
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
		LocalHttpServer.getInstance().stopLocalServer();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, normally
	 * the main thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_KEY: {
				Intent i = new Intent(getApplicationContext(), ConfigGetService.class);
				getApplicationContext().startService(i);
				break;
			}
			}
		}
	};
	
	private BroadcastReceiver localReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("p2pguard", "onReceive");
			if (intent.getAction().equals("com.SHP2PSystem.LocalHttpServer"))
			{
				// Type 2 stops playback, 3 stops download, 4 sets the key; any other value,
				// including -1 for a missing extra, stops the whole server.
				int type = intent.getIntExtra("task_type", -1);
				UriRequestParam param;

				switch (type) {
				case 2:
					param = new UriRequestParam();
					// The vid arrives as a long and is narrowed to int, so values past int range
					// wrap: 2^32+5 becomes 5.
					int vid = (int) intent.getLongExtra("task_vid", -1);
					int ismytv = intent.getIntExtra("task_ismytv", -1);
					int defination = intent.getIntExtra("task_definition", -1);

					param.setVid(vid);
					param.setIsmytv(ismytv);
					param.setDefinition(defination);
					LocalHttpServer.getInstance().stopP2PPlay(param);
					break;
				case 3:
					param = new UriRequestParam();
					int vid_stop = (int) intent.getLongExtra("task_vid", -1);
					int ismytv_stop = intent.getIntExtra("task_ismytv", -1);
					int defination_stop = intent.getIntExtra("task_definition", -1);

					param.setVid(vid_stop);
					param.setIsmytv(ismytv_stop);
					param.setDefinition(defination_stop);
					LocalHttpServer.getInstance().stopP2PDownload(param);
					break;
				case 4:
					String key = intent.getStringExtra("task_key");
					LocalHttpServer.getInstance().set_key(key);
					Log.i(TAG, "set_key");
					break;
				default:
					LocalHttpServer.getInstance().stopLocalServer();
					break;
				}
			}
		}
	};

	private void registerLocalReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.SHP2PSystem.LocalHttpServer");
		LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
	}
}
