/*
 * Sets up a DRM engine at construction. On message 100 it turns serviceToken into a license,
 * stores that license, and builds a local proxy URL that it hands to callback for playback. The
 * manager registers itself as the engine's transaction listener, so processServiceToken in
 * acquireLicense leads back into onLicenseDataReceived, which calls createPlaylistUri. The handler
 * also shows watermarkView inside container for displaySeconds and then clears it. The
 * constructor, message 100 and createPlaylistUri all reset startTime, and each timing print
 * measures from whichever of these ran last.
 */
package cn.pelveno.alidemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.belrafen.cinema.https.ApplicationConstant;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.drm.TransactionListener;
import com.intertrust.wasabi.drm.TransactionType;
import com.intertrust.wasabi.licensestore.LicenseStore;
import com.intertrust.wasabi.media.PlaylistProxy;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BelraFenDrmManager implements ApplicationConstant,TransactionListener {
	private Context context;
	private Engine drmEngine;
	private PlaylistProxy playlistProxy;
	private String serviceToken="";
	private String tag="DrmDemo";
	private String contentUrl="";
	private boolean started=false;
	/**
	 * Sets how long the watermark stays up, because message 407 is sent displaySeconds*1000 ms
	 * after 406; a value of 1 gives 1000 ms.
	 */
	private int displaySeconds=1;
	private int maxSeconds=300;
	private int intervalSeconds=120;
	/**
	 * Chooses the proxy source type: false serves an HLS playlist and true serves a single MP4
	 * file.
	 */
	private boolean singleFile=false;
	private ScheduledExecutorService scheduler= Executors.newScheduledThreadPool(1);
	private Point screenSize;
	private WatermarkView watermarkView;
	private String watermarkText="asd465745";
	private FrameLayout container;
	private Date startTime;
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the manager, so
	 * every case below runs on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Removes any old views first so overlays never stack, then adds a fresh watermark and
			// queues 407 to clear it.
			case 406:
				try{
					container.removeAllViews();
					// The view is sized to the full display dimensions captured in the
					// constructor.
					watermarkView=new WatermarkView(context,screenSize.x,screenSize.y,watermarkText);					
					watermarkView.setBackgroundColor(Color.TRANSPARENT);
					container.addView(watermarkView);
					Message message=handler.obtainMessage();
					message.what=407;
					handler.sendMessageDelayed(message, displaySeconds*1000);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			case 407:
				try{
					container.removeAllViews();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			// Starts license acquisition and resets startTime, so the timing printed in
			// onLicenseDataReceived covers only the token exchange.
			case 100:
				System.out.println("-----------------通过Token获取License-----------------");
				startTime = new Date();	
				System.out.println("get token success");
				acquireLicense(serviceToken);
				break;
			}
		}
	};
	
	private ICallBack callback;
	public interface ICallBack{
		public abstract void onComplete(Uri uri);
	}
	
	public BelraFenDrmManager(Context context) {
		System.out.println("-----------------DrmDemo-----------------");
		this.context = context;
		
		System.out.println("-----------------初始化开始-----------------");
		startTime = new Date();	
		// initialize wasabi runtime in the app's private "wasabi" directory
		// create the Wasabi drm engine
		try {
			System.out.println("wasabi runtime initialize begin");
			// The runtime is initialized in the app's private directory before the Engine is
			// created. Personalize runs only while the engine reports that it is not personalized.
			// Any exception here is only printed, so construction always reaches getDisplaySize.
			com.intertrust.wasabi.Runtime.initialize( this.context.getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());
			Log.d(tag, "MarlinDrmManager"+this.context.getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());
			System.out.println("m_engine initialize begin");
			drmEngine = new Engine();
			drmEngine.addTransactionListener(this);
			
			if(!drmEngine.isPersonalized()) {
				drmEngine.personalize(null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date endTime = new Date();
		System.out.println("-----------------初始化结束：耗时" + (endTime.getTime()-startTime.getTime())+"-----------------");
		
		screenSize=getDisplaySize(this.context);
	}
	
	/**
	 * Returns the default display's width and height in pixels, for example (1080, 1920) on a
	 * portrait phone.
	 */
	private Point getDisplaySize(Context context){
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point(display.getWidth(),display.getHeight());
		return size;
	}
		
	/**
	 * Returns null without starting a proxy when contentUrl is null or empty. Otherwise it starts
	 * a new PlaylistProxy and asks it for a URL that serves contentUrl.
	 */
	private Uri createPlaylistUri() {
		System.out.println("-----------------初始化本地播放代理-----------------");
		
		startTime = new Date();
				
		// create playlist server for content playback
		if ((contentUrl == null) || (contentUrl.equals(""))) {
			return null;
		}
		// create and start a playlist proxy object to server the content to the media framework
		
		 try { playlistProxy = new PlaylistProxy();
		 playlistProxy.start(); } catch (Exception e) { e.printStackTrace(); }
		 
		String playbackUrl ="";
		PlaylistProxy.MediaSourceType contentFormat = PlaylistProxy.MediaSourceType.SINGLE_FILE;
		PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();
		// HLS sources are declared as application/vnd.apple.mpegurl and single files as video/mp4.
		if(!singleFile){
			contentFormat = PlaylistProxy.MediaSourceType.HLS;
			params.sourceContentType = "application/vnd.apple.mpegurl";
		}
		else{
			contentFormat = PlaylistProxy.MediaSourceType.SINGLE_FILE;
			params.sourceContentType = "video/mp4";
		}

		try {
			// On ErrorCodeException the error code is logged and playbackUrl keeps its initial
			// value.
			playbackUrl = playlistProxy.makeUrl(contentUrl,contentFormat, params);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
			Log.w(tag, "启动播放代理失败。错误代码：" + e.getErrorCode());
		}
		
		Date endTime = new Date();
		System.out.println("-----------------返回播放代理地址完成。耗时：" + (endTime.getTime()-startTime.getTime())+"毫秒-----------------");
		
		return Uri.parse(playbackUrl);
	}
	
	/**
	 * The license does not come back as a return value; it arrives asynchronously through
	 * onLicenseDataReceived.
	 */
	private void acquireLicense(String token) {
		try {
			// kick off DRM engine to process the service token and retrieve a license
			System.out.println("get license begin");
			drmEngine.processServiceToken(token);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The engine calls this on its registered listener once the token exchange yields a license.
	 * The bytes are stored in the LicenseStore before the playback URI is built, so the proxy is
	 * only started after the license has been added.
	 */
	@Override
	public void onLicenseDataReceived(byte[] licenseData) {
		Log.d(tag, "License data received");
		System.out.println("License data received");
		Date endTime = new Date();
		System.out.println("-----------------获取License完成。耗时："
				+ (endTime.getTime()-startTime.getTime())+"毫秒-----------------");
		
		try {
			// store the received license
			LicenseStore licenseStore = new LicenseStore();
			licenseStore.addLicense(new String(licenseData), "Marlin License");
			System.out.println("add to licenseStore");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no callback set, no proxy is started and no URI is built.
		if (callback != null) {
			callback.onComplete(createPlaylistUri());
		}
	}
	
	public void onTransactionBegin(TransactionType type) {
		Log.d(tag, "BEGIN transaction of type " + type);
		System.out.println("BEGIN transaction of type" +  type);
	}

	public void onTransactionProgress(TransactionType type, int currentStep, int totalSteps) {
		Log.d(tag, "PROGRESS transaction of type: "+ type + "\tstep " + currentStep + " of " + totalSteps);
		System.out.println("PROGRESS transaction of type: "+ type + "\tstep " + currentStep + " of " + totalSteps);
	}

	
	/**
	 * The contentUrl parameter shadows the field of the same name and is not used here, so the
	 * field stays unchanged.
	 */
	public void onTransactionEnd(TransactionType type, int resultCode, String resultString, String contentUrl) {
		Log.d(tag, "END transaction of type " + type + "\tresult code" + resultCode + "\tresult string " + resultString);
		System.out.println("END transaction of type " + type + "\tresult code" + resultCode + "\tresult string " + resultString);
		
	}	
}
