/*
 * Runs a long-lived background service that keeps a websocket push connection, a local WebServer
 * and a heartbeat thread going, and forwards requests from bound clients through RouteManager.
 * Nearly all state is static and reached through instance, which onCreate sets and onDestroy
 * clears, so the static helpers assume the service has been created. Device id, server IP, port
 * and heartbeat interval live in Constant; startWebsocket saves them to the "wasusdk" preferences,
 * and onCreate restores them 30 seconds after start. Connection events arrive over EventBus and
 * start or cancel a 30-second retry timer, while ConnectionChangeReceiver reconnects on network
 * changes and flushes commands queued while offline.
 */
package com.nornezo.android.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;

import cn.com.nornezo.main.multiscreen.aidl.MultiScreenService;
import cn.com.nornezo.main.multiscreen.aidl.MultiScreenServiceStub;

import com.nornezo.android.sdk.aidl.IKernelService;
import com.nornezo.android.sdk.aidl.OnOperationListener;
import com.nornezo.android.sdk.dto.Aidl;
import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.android.sdk.impl.RouteManager;
import com.nornezo.android.sdk.server.WebServer;
import com.nornezo.android.sdk.util.LogUtil;
import sta.util.NetworkChecker;
import com.nornezo.android.sdk.util.Util;
import com.nornezo.android.sdk.websocket.AndroidPuahClient;
import com.nornezo.android.sdk.websocket.event.IMConnectEvent;
import com.nornezo.android.sdk.websocket.event.ReceiveMessageEvent;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.drafts.Draft_17;
import org.json.JSONObject;

public class KernelService extends Service {

	public final static String tag = "wasu_sdk";
	/**
	 * Sent by reStartService; BootReceiver treats this action as a cue to start the service again.
	 */
	public final static String intent_filter_action = "com.nornezo.android.sdk.KernelService.onDestroy";
		
	private static WebServer webServer;
	static AndroidPuahClient imClient;
	static MultiScreenService iMultiScreenService;

	/**
	 * doSend work runs here, off the caller's binder thread, with at most eight requests in
	 * flight.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(8);
	private static Timer timer;
	private static TimerTask timerTask;
	
	static KernelService instance;
	/**
	 * Commands received while the network was unavailable, in arrival order. Every access locks
	 * the list itself, because binder threads add to it while the network receiver drains it.
	 */
	static LinkedList<Aidl> cmdlist = new LinkedList<Aidl>();
	static Random random = new Random();
	
	private static  ConnectionChangeReceiver connectionReceiver;
	private static Thread heartbeat;
	
	/**
	 * Each getter reads the private "wasusdk" preferences and falls back to its default when
	 * nothing was saved. All of them need instance to be set, or they throw a
	 * NullPointerException.
	 */
	static String getSavedDeviceId(){
		SharedPreferences wasu_sdk = instance.getSharedPreferences("wasusdk",Context.MODE_PRIVATE);
		return wasu_sdk.getString("deviceId", "");
	}
	
	static int getDuration(){
		SharedPreferences wasu_sdk = instance.getSharedPreferences("wasusdk",Context.MODE_PRIVATE);
		return wasu_sdk.getInt("duration", 60);
	}
	
	static int getPort(){
		SharedPreferences wasu_sdk = instance.getSharedPreferences("wasusdk",Context.MODE_PRIVATE);
		return wasu_sdk.getInt("port", 6789);
	}
	
	public static String getServerIP(){
		SharedPreferences wasu_sdk = instance.getSharedPreferences("wasusdk",Context.MODE_PRIVATE);
		return wasu_sdk.getString("serverip", "");
	}
		
	/**
	 * Persists the four Constant values that the delayed restore in onCreate reads back. commit
	 * writes synchronously.
	 */
	private static void saveShareData(){
		SharedPreferences wasu_sdk = instance.getSharedPreferences("wasusdk",Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = wasu_sdk.edit();
		edt.putString("deviceId", Constant.deviceId);
		edt.putInt("duration", Constant.duration);
		edt.putString("serverip", Constant.serverIP);
		edt.putInt("port", Constant.port);
		edt.commit();
	}
	
	/**
	 * True only when a client exists and its connection is open.
	 */
	public static boolean isConnected() {
		return !(imClient == null || !imClient.getConnection().isOpen());
	}

	/**
	 * Uses the same null guard as isConnected, but reports a handshake that is still in progress.
	 */
	public static boolean isConnecting() {
		return !(imClient == null || !imClient.getConnection().isConnecting());
	}
	
	public static KernelService getInstance(){
		return instance;
	}
	
	/**
	 * When no binder is held, drops any earlier binding and binds again, then returns the field.
	 * Binding completes asynchronously in onServiceConnected, so this can still return null right
	 * after a rebind.
	 */
	private static MultiScreenService getIMultiScreenService(){
		if (iMultiScreenService == null) {
			if (connection != null)
				instance.getApplication().unbindService(connection);
			bindService();
		}
		return iMultiScreenService;
	}
	
	/***
	 * 注册侦听多屏aidl服务
	 */
	private static void bindService() {
		// Binds by action, limited to this app's own package. The logged boolean is the result of
		// bindService.
		Intent it = new Intent("cn.com.nornezo.MultiScreenService");
		it.setPackage(instance.getPackageName());
		LogUtil.d(KernelService.tag, "注册监听成功[" + instance.getApplication().bindService(it, connection, Context.BIND_AUTO_CREATE)+ "]：" + it);
	};

	/**
	 * Keeps iMultiScreenService in step with the binding. It is set from the binder on connect and
	 * cleared on disconnect, so getIMultiScreenService knows to rebind.
	 */
	private static ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtil.d(KernelService.tag, "--onServiceDisconnected--");
			iMultiScreenService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.d(KernelService.tag, "--onServiceConnected--");
			iMultiScreenService = MultiScreenServiceStub.asInterface(service);
		}
	};
	
	/**
	 * Loops while the service exists. Each pass sends a JSON report through RouteManager, with the
	 * router MAC when known and only if the network is up. It then sleeps and writes a random
	 * number below 100 on an open websocket. An exception is only logged and the loop goes on, so
	 * the loop ends one sleep after onDestroy clears instance.
	 */
	private static Runnable heartbeatRunnable = new Runnable() {
		@Override
		public void run() {
			while(instance != null){
				try {
					JSONObject value = new JSONObject();
					value.put("cmd", 1002);
					value.put("value", 1);
					if(Constant.routeMac != null)
					value.put("routeMac", Constant.routeMac);
					if(NetworkChecker.isNetworkAvailable(instance)){
						RouteManager.doSend(value.toString());
					}
					
					// duration is in seconds, so the default 60 gives a 60,000 ms pause. The 1000L
					// factor keeps the product a long.
					Thread.sleep(Constant.duration * 1000L);
					
					if(isConnected()){
						imClient.send(random.nextInt(100)+"");
					}

				} catch (Exception e) {
					LogUtil.e(tag,"heartbeatRunnable",e);
				}
			}
		}
	};
	
	/***
	 * 启动心跳
	 * @param deviceId
	 */
	public static void startHeartbeat(String deviceId){
		// Adopts deviceId only when none is set yet, so this call never replaces an existing id.
		if(Util.isEmpty(Constant.deviceId))
			Constant.deviceId = deviceId;
		// A finished Thread cannot be restarted, so a terminated one is discarded and a new one
		// built. A live thread is left alone.
		if(heartbeat != null && !heartbeat.isAlive() && heartbeat.getState() == Thread.State.TERMINATED)
			heartbeat = null;
		if(heartbeat == null) {
			heartbeat = new Thread(heartbeatRunnable);
			heartbeat.start();
		}
	}
	
	/**
	 * Runs RouteManager.doSend on the pool and hands its result, as a string, to the listener. A
	 * RemoteException from the caller is only printed.
	 */
	static void doSend(final String json, final OnOperationListener listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onOperationResult(RouteManager.doSend(json).toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Synchronized on the class together with startPushClient, so a close cannot interleave with a
	 * connect. Nulling imClient lets the next startPushClient build a new client.
	 */
	public synchronized static void closeConnection() {
		if (imClient != null) {
			imClient.close();
			imClient = null;
		}
	}
	
	/**
	 * Returns quietly unless the network is up, no connection is open, and both deviceId and the
	 * server IP are non-empty. Exceptions are logged, not thrown.
	 */
	public static synchronized void startPushClient(String deviceId) {
		try {
			if(!NetworkChecker.isNetworkAvailable(instance))
				return;
			
			if(isConnected())
				return;
			
			if(!Util.isNotEmpty(deviceId) || !Util.isNotEmpty(Constant.serverIP))
				return;
			
			final URI uri = URI.create("ws://"+Constant.serverIP+"/command/scmd?deviceId="+deviceId);
			LogUtil.d(tag, "URL:"+uri);
			// A client that exists but is not open is not reconnected here; closeConnection must
			// null it first.
			if(imClient==null){
				imClient = new AndroidPuahClient(new Draft_17(), uri, null, Constant.connecttimeout);
				imClient.connect();
			}
			
		} catch (Exception e) {
			LogUtil.e(tag, "Could not use draft" + e);
		}
	}
	
	/***
	 * 给服务器发推送命令
	 * @param message
	 * @return
	 */
	public static boolean sendPush(String message) {
		// Nothing is queued when the connection is not open; the call just returns false.
		LogUtil.d(KernelService.tag, message);
		boolean ok = false;
		if (isConnected()) {
			imClient.send(message);
			ok = true;
		}
		return ok;
	}
	
	public static void startWebServer(int port){
		
		// WebServer is checked like a Thread: a terminated one is closed and replaced, and a
		// running one is kept, with the new port ignored.
		if(webServer != null && !webServer.isAlive() && webServer.getState() == Thread.State.TERMINATED){
			webServer.close();
			webServer = null;
		}
		
		// Nothing starts before onCreate has set instance.
		if(webServer == null && instance != null)
		{
			webServer = new WebServer(instance, getIMultiScreenService(), port, "/");
			webServer.start();
		}
	}
	
	/***
	 * 创建socket连接
	 * @param serverip
	 * @param deviceId
	 */
	public static void startWebsocket(String serverip,String deviceId){
		// The existing push connection is closed when the device id or server IP differs from the
		// current one, so the connect below uses the new values. Both values are stored and
		// persisted before connecting.
		if(Util.isNotEmpty(Constant.deviceId) && !Util.NUllToString(Constant.deviceId).equals(deviceId))
			closeConnection();
		Constant.deviceId = deviceId;
		if(Util.isNotEmpty(Constant.serverIP) && !Util.NUllToString(Constant.serverIP).equals(serverip))
			closeConnection();
		Constant.serverIP = serverip;
		saveShareData();
		startPushClient(Constant.deviceId);
	}
	
	/**
	 * Copies the current Wi-Fi SSID and BSSID into Constant only while Wi-Fi is enabled. Otherwise
	 * the old values stay, and the heartbeat keeps sending the old routeMac.
	 */
	final void getRouteInfo(){
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(wifiManager.isWifiEnabled()) {
			WifiInfo info = wifiManager.getConnectionInfo();
			Constant.routeName = info.getSSID();
			Constant.routeMac = info.getBSSID();
			String mac = info.getMacAddress();
			LogUtil.d(tag,"---RouteInfo:"+Constant.routeName);
			LogUtil.d(tag,"---RouteInfo:"+Constant.routeMac);
			LogUtil.d(tag,"---RouteInfo:"+mac);			
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		LogUtil.i(tag,"onBind....");
		return iBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set first, because bindService, the receiver and the static helpers all
		// read it.
		instance = this;
		LogUtil.isApplicationDebug(instance, true);
		LogUtil.i(tag,"onCreate....");
		
		EventBus.getDefault().register(this);
		bindService();
		getRouteInfo();
		connectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		// heartbeat is static, so a thread left from an earlier instance in the same process is
		// restarted here if it has terminated.
		if(heartbeat != null)
			startHeartbeat(Constant.deviceId);
	
		// After 30 seconds, restores the saved settings only when an id was saved and none is in
		// memory. The heartbeat and web server start only if a server IP was saved too.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(instance == null)
					return;
				if(!getSavedDeviceId().equals("") && Constant.deviceId == null){
					Constant.deviceId = getSavedDeviceId();
					Constant.duration = getDuration();
					Constant.serverIP = getServerIP();
					Constant.port = getPort();
					if(!Constant.serverIP.equals("")){
						startHeartbeat(Constant.deviceId);
						startWebServer(Constant.port);
					}
				}
			}
		}).start();
		
	}

	@Override
	@SuppressLint("NewApi")
	public void onTrimMemory(int level) {
		LogUtil.i(tag,"onTrimMemory....");
		super.onTrimMemory(level);
	}

	@Override
	public void onRebind(Intent arg0) {
		LogUtil.i(tag,"onRebind....");
		super.onRebind(arg0);
	}
	
	@Override
	public void onLowMemory() {
		LogUtil.i(tag,"onLowMemory....");
		super.onLowMemory();
	}

	@Override
	@SuppressLint("NewApi")
	public void onTaskRemoved(Intent rootIntent) {
		LogUtil.i(tag,"onTaskRemoved....");
		super.onTaskRemoved(rootIntent);
		// Removing the app's task sends the same restart broadcast as onDestroy.
		reStartService();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.i(tag,"onUnbind....");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		flags = START_FLAG_REDELIVERY;
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * All five methods behave alike. With the network available they send at once on the pool;
	 * otherwise the JSON and listener wait in cmdlist until ConnectionChangeReceiver sees a
	 * connection.
	 */
	private IKernelService.Stub iBinder = new IKernelService.Stub() {

		public void spunBind(final String json,final OnOperationListener listener)throws RemoteException {
			if(NetworkChecker.isNetworkAvailable(instance))
				doSend(json,listener);
			else 
				synchronized (cmdlist) { cmdlist.add(new Aidl(json, listener)); }
		}

		public void getQR(final String json,final OnOperationListener listener) throws android.os.RemoteException {
			if(NetworkChecker.isNetworkAvailable(instance))
				doSend(json,listener);
			else 
				synchronized (cmdlist) { cmdlist.add(new Aidl(json, listener)); }
		}

		public void getBindUsers(final String json,final OnOperationListener listener) throws android.os.RemoteException {
			if(NetworkChecker.isNetworkAvailable(instance))
				doSend(json,listener);
			else 
				synchronized (cmdlist) { cmdlist.add(new Aidl(json, listener)); }
		}

		public void statusReport(final String json,final OnOperationListener listener) throws android.os.RemoteException {
			if(NetworkChecker.isNetworkAvailable(instance))
				doSend(json,listener);
			else 
				synchronized (cmdlist) { cmdlist.add(new Aidl(json, listener)); }
		}

		public void openCloseBoxReport(final String json,final OnOperationListener listener) throws android.os.RemoteException{
			if(NetworkChecker.isNetworkAvailable(instance))
				doSend(json,listener);
			else 
				synchronized (cmdlist) { cmdlist.add(new Aidl(json, listener)); }
		}
	};
	
	/**
	 * isStop true cancels any pending retry task. isStop false schedules one only when none exists
	 * and Constant.isNeedConnect is 1. The Timer is created once and reused.
	 */
	public synchronized void doTimer(boolean isStop){
		if(timer == null)
			timer = new Timer();
		if(isStop && timerTask != null){
			timerTask.cancel();
			timerTask = null;
			LogUtil.d(tag, "----------TimerTask---cancel------");
		}
		if(!isStop && timerTask == null && Constant.isNeedConnect == 1)
		{
			timerTask = new TimerTask() {
				@Override
				public void run() {
					LogUtil.d(tag, "----------TimerTask---run------");
					// Runs at once, then every 30,000 ms. Each run skips unless the network is up,
					// nothing is open or connecting, the id and server IP are set, and
					// Util.isPortStart passes.
					if(!NetworkChecker.isNetworkAvailable(KernelService.this.getApplicationContext()))
						return;
					if(isConnected() || !Util.isNotEmpty(Constant.deviceId) || !Util.isNotEmpty(Constant.serverIP))
						return;
					if(!Util.isPortStart(Constant.serverIP)) 
						return;
					if(isConnecting()) 
						return;
					startPushClient(Constant.deviceId);
				}
			};
			timer.schedule(timerTask, 0,1000*30);
		}
	}
	
	/**
	 * EventBus calls this on the main thread. Type 1 cancels the retry timer. Types 2 and 3 act
	 * only when the event's result is the current client, so events from replaced clients are
	 * ignored, and type 3 also skips a client that is still open.
	 */
	public void onEventMainThread(IMConnectEvent event) {
		LogUtil.d(KernelService.tag, "onEventMainThread:"+event.getType()+" "+ event.getResult());
		switch (event.getType()) {
		case 1:
			doTimer(true);
			break;
		case 2:
			if(imClient != event.getResult())
				break;	
			closeConnection();
			doTimer(false);
			break;
		case 3:
			if(imClient != event.getResult())
				break;	
			if(isConnected())
				break;
			closeConnection();
			doTimer(false);
			break;
		}
	}
	
	/**
	 * EventBus calls this on a background thread for each pushed message. RouteManager gets the
	 * multiscreen binder, which may be null while rebinding.
	 */
	public void onEventBackgroundThread(ReceiveMessageEvent event) {
		LogUtil.d(KernelService.tag, "onEventBackgroundThread:"+event.getMessage());
		RouteManager.doRecv(instance,getIMultiScreenService(), event.getMessage());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(tag,"onDestroy....");
		stopForeground(true);
		LogUtil.destroy();
		EventBus.getDefault().unregister(this);
		// Must run before instance is cleared, because reStartService dereferences it. Clearing
		// instance last also ends the heartbeat loop.
		reStartService();
		if(connectionReceiver!=null)
			unregisterReceiver(connectionReceiver);
		if(connection != null) 
	    	instance.getApplication().unbindService(connection);
		closeConnection();
		instance = null;
	}
	
	public void reStartService(){
		Intent intent = new Intent(KernelService.intent_filter_action);
        instance.sendBroadcast(intent);
	}

	public class ConnectionChangeReceiver extends BroadcastReceiver {

		/**
		 * -1 matches no network type, so the first connected broadcast always refreshes the router
		 * info.
		 */
		private int lastNetType = -1;
		
		public ConnectionChangeReceiver() {
			super();
		}
		
		/**
		 * Forces a fresh push connection, then drains the offline queue in order onto the pool
		 * while holding the list lock.
		 */
		private void onNetConnected(){
			KernelService.closeConnection();
			KernelService.startPushClient(Constant.deviceId);
			synchronized (KernelService.cmdlist) {
			while (KernelService.cmdlist.size() != 0) {
				Aidl aidl = KernelService.cmdlist.removeFirst();
				KernelService.doSend(aidl.getJson(),aidl.getOnOperationListener());
			}
			}
		}
		
		private void onNetClose(){
			KernelService.closeConnection();
		}
		
		private void onNetChange(){
			KernelService.this.getRouteInfo();
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts the service if it is not running, and the rest of the broadcast is still
			// handled in this call.
			if(KernelService.instance == null) {
				Context mcontext = context.getApplicationContext();
			   	Intent newintent = new Intent(context, KernelService.class);
				mcontext.startService(newintent);
			}
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				LogUtil.i(KernelService.tag,"网络正常...."+KernelService.cmdlist.size());
	            NetworkInfo.State s = activeNetInfo.getState();
	            int type = activeNetInfo.getType();
				// Every CONNECTED broadcast reconnects and flushes, even when the type is
				// unchanged. Router info is re-read only when the type changes, for example from
				// mobile to Wi-Fi.
				if(s==NetworkInfo.State.CONNECTED){	
					onNetConnected();
					if(type != lastNetType){
						lastNetType = type;
						onNetChange();
					}
				}
			}else{
				LogUtil.i(KernelService.tag,"网络异常....");
				// With no active network the push connection is closed, and this receiver
				// reconnects only on a later connected broadcast.
				onNetClose();
			}
		}
	}
}
