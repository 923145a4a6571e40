/*
 * Tracks page loads in the WebView, shows one of two loading overlays, and times how long the main
 * page takes. onPageStarted cancels any pending timer, empties WebHistoryList on the portal home
 * page and picks the cache mode. For the entry page it also shows the main overlay and schedules a
 * 20-second MainPageLoadTimeOutTask. onPageFinished hides the overlays and marks the main page
 * loaded when an index.shtml page finishes. The task runs on the Timer's own thread and only posts
 * to the handler MainActivity passed in, which may reply through getTimeOutAgainHandler() to
 * schedule the task again. isMainPageLoaded is written on the UI thread and read on the Timer
 * thread.
 */
package cn.com.nornezo.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

public class MyWebViewClient extends WebViewClient {
	/** 首页面的URL链接 **/
	private String firstPageUrl = "cms_jdh/web/operator/index_telecom.jsp";
	/** 二级页面的URL链接 **/
	private String secondPageUrl = "cms_jdh/web/operator/encrypt_check3.jsp";
	/** 主页面的URL链接 **/
	private String thirdPageUrl = "index.shtml";
	/** 所属的活动实体 **/
	private Activity activity;
	/** 正在加载的画面 **/
	private LinearLayout waitFrame ;
	/** 主界面正在加载的画面 **/
	private LinearLayout mainWaitFrame;
	private TextView waitTextView;
	/** 主界面是否已经加载完毕 **/
	private boolean isMainPageLoaded = false;
	/** 主页面加载超时，明确提示用户 **/
	private final long MAIN_PAGE_LOAD_TIMEOUT = 20000;
	/** 非主界面是否已经加载完毕 **/
	private boolean isPageLoaded = false;
	/** 页面加载超时，明确提示用户 **/
	private final long PAGE_LOAD_TIMEOUT = 10000;
	/**
	 * One Timer thread runs every timeout task; tasks are cancelled one by one, and the Timer
	 * itself is never cancelled.
	 */
	private Timer pageLoadTimer = new Timer();
	/** 主界面加载定时任务 **/
	private TimerTask mainPageLoadTimeOutTask = null;
	/** 非主界面定时器 **/
	private TimerTask pageLoadTimeOutTask = null;
	/** 超时处理器timeOutHandler(由MainActivity传入) **/
	private Handler timeOutHandler = null;
	
	/**
	 * Without a handler, timeouts are still detected but nothing is notified, because the task
	 * checks the handler for null.
	 */
	public MyWebViewClient(Activity activity) {
		this.activity = activity;
		waitFrame = (LinearLayout) activity.findViewById(R.id.waitFrame);
		mainWaitFrame=(LinearLayout) activity.findViewById(R.id.mainWaitFrame);
		waitTextView=(TextView) activity.findViewById(R.id.homeView);
	}

	public MyWebViewClient(Activity activity,Handler mainPageLoadTimeOutHandler){
		this.activity = activity;
		waitFrame = (LinearLayout) activity.findViewById(R.id.waitFrame);
		mainWaitFrame=(LinearLayout) activity.findViewById(R.id.mainWaitFrame);
		waitTextView=(TextView) activity.findViewById(R.id.homeView);
		timeOutHandler=mainPageLoadTimeOutHandler;
		
	}
	/**
	 * 获取主页面定时器timeOutAgainHandler
	 */
	public Handler getTimeOutAgainHandler(){
		// MainActivity fetches this once in init() and posts to it when the user chooses to keep
		// waiting.
		return timeOutAgainHandler;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every navigation the page starts is handed to WebHistoryList with UserInfo's tvid and
		// userKey. Returning true stops the WebView from loading the URL itself.
		WebHistoryList.loadUrl(view, url, UserInfo.tvid, UserInfo.userKey);
		return true;
	}
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	/**
	 * 释放主页面定时器、非主页面定时器
	 */
	private void releaseTimeTask(){
		//取消加载主页面定时器
		if(mainPageLoadTimeOutTask!=null){
			// A cancelled TimerTask cannot be scheduled again, so the reference is dropped and
			// callers create a new task each time.
			mainPageLoadTimeOutTask.cancel();
			mainPageLoadTimeOutTask=null;
		}
		//取消加载非主页面定时器
		if(pageLoadTimeOutTask!=null){
			pageLoadTimeOutTask.cancel();
			pageLoadTimeOutTask=null;
		}
	}
	
	/**
	 * 用于重启主页面加载定时器的Handler
	 */
	private Handler timeOutAgainHandler=new Handler(){
		// Created on the UI thread along with the client, so messages from the dialog are handled
		// here. It drops any pending task and starts a fresh 20-second countdown, leaving
		// isMainPageLoaded unchanged.
		public void handleMessage(android.os.Message msg) {
			Log.i("MyWebViewClent","timeOutAgainHandler: mainPageLoadTimeOutTask scheduled...");
			releaseTimeTask();
			mainPageLoadTimeOutTask=new MainPageLoadTimeOutTask();
			pageLoadTimer.schedule(mainPageLoadTimeOutTask, MAIN_PAGE_LOAD_TIMEOUT);
		};
	};
	
	@Override
	public void onPageStarted(WebView view, String url,
			android.graphics.Bitmap favicon) {
		// Any navigation first cancels the previous page's timers, so a timeout fires only for the
		// load in progress.
		releaseTimeTask();

		WebSettings webSettings = view.getSettings();
		// 进入首页判断时清空历史记录
		if (url.indexOf("http://tvportal.example/index.shtml") >= 0) {
			Log.i("LANGUANG", "url=home_url and delete all history.");
			// Reaching the portal home page resets the app-level history.
			WebHistoryList.deleteAllHistory();
		}
		// 加载新闻的详细页面时关闭缓存
		if (url.indexOf("article.shtml") > 0)
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		else
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
	
		// 第一个页面遮罩
		if (url.indexOf(firstPageUrl) > 0) {
			// The entry page gets the full-screen overlay and a fresh main-page timer.
			// isMainPageLoaded is reset only here, so only a later index.shtml finish stops the
			// timeout from reporting.
			mainWaitFrame.setVisibility(View.VISIBLE);
			waitTextView.setVisibility(View.VISIBLE);
			releaseTimeTask();
			//启用加载主页面定时器
			mainPageLoadTimeOutTask=new MainPageLoadTimeOutTask();
			pageLoadTimer.schedule(mainPageLoadTimeOutTask, MAIN_PAGE_LOAD_TIMEOUT);
			isMainPageLoaded=false;
			Log.i(LOG_TAG,"onPageStarted: mainPageLoadTimeOutTask scheduled and set is MainPageLoaded=false.");
		} else if (url.indexOf(secondPageUrl) >= 0
				|| url.indexOf(thirdPageUrl) >= 0) {
			// 第二个页面不做遮罩处理
		} else {
			// Every other page shows the small waitFrame, which onPageFinished hides.
			waitFrame.setVisibility(View.VISIBLE);
		}
		
		Log.i("onPageStarted:", url);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i("onPageFinished:", url);
		// The main overlay stays up while the entry and check pages load one after the other. It
		// is hidden by the first page that is neither of them.
		if (url.indexOf(firstPageUrl) < 0 && url.indexOf(secondPageUrl) < 0) {
			mainWaitFrame.setVisibility(View.GONE);
			waitTextView.setVisibility(View.GONE);
		}

		if (waitFrame.getVisibility() == View.VISIBLE) {
			waitFrame.setVisibility(View.GONE);
		}
		
		// Any URL containing index.shtml after its first character counts as the main page;
		// setting the flag and cancelling the task keep the timeout from reporting.
		if(url.indexOf(thirdPageUrl)>0){
			//主页面加载完成，取消加载主页面定时器
			Log.i(LOG_TAG,"onPageFinished: mainPage finished, set isMainPageLoaded=true and mainPageLoadTimeOutTask canceled.");
			isMainPageLoaded=true;
			if(mainPageLoadTimeOutTask!=null){
				mainPageLoadTimeOutTask.cancel();
				mainPageLoadTimeOutTask=null;
			}
		}

		Runtime.getRuntime().freeMemory();
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.i("PlayerActivity", "onReceivedError()...");
		// Every reported load error shows the same toast; overlays and timers are left as they
		// are.
		Toast.makeText(activity, "由于网络环境异常，请退出应用，稍后重试......",
				Toast.LENGTH_SHORT).show();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		Log.i("doUpdateVisitedHistory:", url + ",reload=" + isReload);
		super.doUpdateVisitedHistory(view, url, isReload);
	}
	/**
	 * 主界面加载定时器任务，超时则提示用户网络可能出错需要退出或重试
	 *
	 */
	class MainPageLoadTimeOutTask extends TimerTask {
		/**
		 * Runs on the Timer thread, so it touches no views and only posts an empty message. It
		 * does nothing if the main page has finished or no handler was given.
		 */
		public void run() {
			Log.i(LOG_TAG,"MainPageLoadTimeOutTask: isMainPageLoaded="+isMainPageLoaded);
			if(!isMainPageLoaded){
				//发送超时事件
				if(timeOutHandler!=null){
					Log.i(LOG_TAG,"MainPageLoadTimeOutTask: send message to timeOutHandler");
					timeOutHandler.sendEmptyMessage(0);
				}
			}
		}
	}
	/**
	 * 非主界面加载定时器任务
	 *
	 */
	class pageLoadTimeOutTask extends TimerTask {
		public void run() {		
			
		}
	}
	
	private static final String LOG_TAG="MyWebViewClient";
}
