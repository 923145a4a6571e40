/*
 * Keeps one shared manager that logs a user in, fetches episode schedules for a video and, as
 * playback advances, tells an overlay which schedule's page to show. init stores the context, keys
 * and video id, builds the handler, cache and overlay, then starts login. A successful login
 * chains into an ad request, and the reply is cached under the current video id. showGoods is
 * polled with the play position and answers with a Config status code. A shared requesting flag is
 * set before each request and cleared by any reply, so showGoods does not start overlapping
 * fetches.
 */
package com.ixravan.tvbuy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixravan.tvbuy.entity.EpisodeData;
import com.ixravan.tvbuy.entity.EpisodeSchedule;
import com.ixravan.tvbuy.query.AdvertiseRequest;
import com.ixravan.tvbuy.query.LoginRequest;
import com.ixravan.tvbuy.query.Request;
import com.ixravan.tvbuy.util.Config;
import com.ixravan.tvbuy.view.ZPTVBuyOverView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZPTVBuyManager {

	/**
	 * Created lazily by getInstance without locking; destory sets it back to null so the next
	 * getInstance builds a fresh manager.
	 */
	private static ZPTVBuyManager instance;
	private WeakReference<Context> contextRef;
	private ZPTVBuyOverView overView;
	private String videoId;
	private static String appKey;
	private static String userName;
	private Handler handler;
	private Map<String, EpisodeData> dataCache;
	private EpisodeSchedule currentSchedule;
	private boolean requesting;
	/**
	 * Attempt counters for the limit of five in requestLogin and requestAdvertise; a successful
	 * reply resets the matching counter.
	 */
	private int loginAttempts = 0;
	private int advertiseAttempts = 0;               
																										
	private ZPTVBuyManager() {
	};

	public static ZPTVBuyManager getInstance() {
		if (instance == null) {
			instance = new ZPTVBuyManager();
		}
		return instance;
	}
	public void destory(){
		if(contextRef != null){
			Request.getInstance(contextRef).destroy();
		}
		overView.destroy();
		handler = null;
		instance = null;
		contextRef = null; 
		currentSchedule = null;
		overView = null;
	}

	public void init(Context context, String appKey, String user_name,
			String videoId) { 
		contextRef = new WeakReference<Context>(context);
		this.appKey = appKey;
		userName = user_name;
		this.videoId = videoId;
		// The handler is bound to the looper of the calling thread, so init must run on a thread
		// that has one, such as the main thread.
		handler = new MessageHandler(instance); 
		dataCache = new HashMap<String, EpisodeData>();
		overView = new ZPTVBuyOverView(context);
		requestLogin();
	}

	public int showGoods(String videoId,long position) {
		// A new or unset video id starts a fetch and asks the caller to retry. Because
		// getNewAdvertiment stores the id at once, the next call with the same id reaches the
		// cache and gets MSG_NO_DATA until the reply arrives.
		if(TextUtils.isEmpty(this.videoId) || !this.videoId.equals(videoId)){
			if(!requesting){
				getNewAdvertiment(videoId);
			}
			return Config.MSG_RETRY_NEW_DATA;
		}
		EpisodeData data = dataCache.get(this.videoId);
		if(data!=null){
			List<EpisodeSchedule> list = data.getEpisodeSchedules();
			// The cast applies before the division, so position is truncated to int and then
			// divided by 1000; for example, 65500 gives 65.
			int current = (int) position/1000;
			if(currentSchedule == null){
				for(EpisodeSchedule episodeSchedule :list){
					// A schedule is picked only when current lies strictly inside its range, while
					// the check below keeps it through both end points.
					if(current < episodeSchedule.getOffsetEnd() && current >  episodeSchedule.getOffsetStart()){
						currentSchedule = episodeSchedule;
						break;
					} 
				}
				if(currentSchedule == null){
					return Config.MSG_NO_EPISODESCHEDULE;
				}
				overView.showWebView(currentSchedule.getEpisodeScheduleId());
				return Config.MSG_SHOW_SPXQ;
  			}else{
  				if(current < currentSchedule.getOffsetStart() || current > currentSchedule.getOffsetEnd() ){
  					// Leaving the range resets the schedule's status and shown flag so it can be
  					// picked again when playback returns to it.
  					currentSchedule.setStatus(0);
  					currentSchedule.setShowed(false);
  					currentSchedule =null;
  					return Config.MSG_NO_EPISODESCHEDULE;
  				}else{
  					overView.showWebView(currentSchedule.getEpisodeScheduleId());
  					return Config.MSG_SHOW_SPXQ;
  				} 
  			}
		}else{
			return Config.MSG_NO_DATA;
		}   
	}
	
	public void getNewAdvertiment(String videoId){
		this.videoId = videoId;
		advertiseAttempts = 0;
		requestAdvertise();
	}

	private static class MessageHandler extends Handler {
		private final WeakReference<ZPTVBuyManager> managerRef;

		public MessageHandler(ZPTVBuyManager manager) {
			managerRef = new WeakReference<ZPTVBuyManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			ZPTVBuyManager manager = managerRef.get();
			// Replies that arrive after destory has cleared contextRef are dropped; every other
			// reply clears requesting, whatever its type.
			if (manager != null && manager.contextRef != null) {
				manager.requesting = false;
				switch (msg.what) { 
				case Config.CODE_FAILED: //请求失败
					Log.d("tvbuy_sdk", "服务器请求失败");
					break;
				case Config.MSG_LOG_FAILED: //登录失败，arg1为1时重试
					if(msg.arg1 == 1){
						manager.requestLogin();
					}
					break;
				case Config.MSG_LOG_SUCCESS: //登录成功
					manager.loginAttempts = 0;
					manager.requestAdvertise();
					break;
				case Config.MAG_ADV_FAILED: //重新请求广告
					manager.requestAdvertise();
					break;
				case Config.MAG_ADV_SUCCESS: //广告数据返回
					if(msg.arg1 == 0){
						EpisodeData data = (EpisodeData) msg.obj;
						if(data!=null){
							manager.dataCache.put(manager.videoId, data); 
						} 
					}
					manager.advertiseAttempts = 0;
					break;
				default:
					break;
				}
			}
		}
	}

	private void requestLogin() {
		// Returns before counting when the context is gone, so such calls do not use up the five
		// attempts.
		if(contextRef.get() == null){
			return;
		}
		loginAttempts++;
		if (loginAttempts <= 5) {
			LoginRequest loginRequest = new LoginRequest(handler, contextRef.get());
			loginRequest.init(userName, appKey,"https://shop-service.example", null);
			requesting = true;
			Request.getInstance(contextRef).requestData(null,null,loginRequest);
		}
	}

	private void requestAdvertise() {
		advertiseAttempts++;
 		if (advertiseAttempts <= 5) {
			AdvertiseRequest ar = new AdvertiseRequest(handler);
			ar.init(videoId, userName);
			requesting = true;
			Request.getInstance(contextRef).requestAdvertiseData(ar);
		} 
	} 
}
