/*
 * Wraps the base video view with a gate that must clear before playback, overlays for picture ads,
 * and a pay wall for paid titles. setVideoPath decodes the address, then runs device login, a
 * price query, an optional ad-free check and an ad fetch. Each step ends in a callback that
 * updates the shared adMode and authState fields and posts resumeRunnable. Only when both fields
 * reach their final values does init hand an address to the base view, with any video ads spliced
 * in front. While playing, progress and completion callbacks can pause the video behind a timed
 * image ad overlay, or raise the pay dialog.
 */
package com.nornezo.comp.videoview;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.base.mediaplayer.AdXmlBuilder;
import com.nornezo.base.mediaplayer.CacheServerHelper;
import com.nornezo.base.model.AdVideoData;
import app.idcode.IdCodec;
import com.nornezo.comp.ad.ADComp;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.module.image.ImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wasu.WasuDecryptUtil;

@Deprecated
public final class WasuPlayerView extends VideoView_{

	/**
	 * Decoded or plain address of the main video. stopPlayback nulls it, so later resumes and init
	 * calls do nothing.
	 */
	private String playUrl = "";
	private UrlProperty urlProperty2;
	/**
	 * Set to 1 while the ad step is pending and to 2 once it is done or skipped. resumeRunnable
	 * starts nothing until it is 2.
	 */
	private int adMode = 2;
	/**
	 * Set to 1 during device login, 2 during the price query and 3 once pricing is settled,
	 * whether it succeeded or failed.
	 */
	private int authState = 3;
	private boolean payRequired = false;
	private double originalPrice = 0;
	/**
	 * Picture ads grouped by their StartTime string. A key of "-1" runs after the video ends; any
	 * other key is matched against whole seconds of playback.
	 */
	private HashMap<String,ArrayList<AdVideoData.Ad>> picAdMap = new HashMap<String,ArrayList<AdVideoData.Ad>>();
	
	private DialogPay payDialog;
	private ADComp adComp;
	private DialogPay.PayStatusListener payStatusListener = new DialogPay.PayStatusListener() {

		@Override
		public void onPay(int code, int orderType) {
			// A code of 0 is taken as a paid purchase. The price is zeroed and playback restarts
			// from position 0 with isMain false. Any other code ends playback with error -3.
			if(code == 0) {
				// 支付成功，开始播放
				payRequired = false;
				PostOnWasuPlayLimit(2, "-1");
				urlProperty2.setPrice(0);
				if(playUrl != null)
					resume(buildMultiSource(playUrl, false,0));
			}else {
				//  关闭支付界面，退出播放器
				PostOnWasuError(-3, null);
				stopPlayback();
			}
		}
	};
	
	private AuthListener deviceLoginListener = new AuthListener() {

		@Override
		public void result(int what, String msg, Object data) {
			// Drops any resume already queued so that nothing can start while pricing is still
			// unresolved.
			removeCallbacks(resumeRunnable);
			if (what != 0) {
				PostOnWasuError(-1, msg);
			} else {
				authState = 2;
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("resourceId", urlProperty2.getResourceId());
					params.put("resourceName", urlProperty2.getResourceName());
					params.put("orderType", 0);
					// Device login succeeded. Playback now waits on priceListener, which is the
					// only place that moves authState to 3.
					AuthSDK.getInstance().queryPrice(params, priceListener);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					priceListener.result(IdCodec.combineIds(101, 5), null, null);
				}
			}
		}
	};
	
	private AuthListener priceListener = new AuthListener() {

		@Override
		public void result(int what, String msg, Object data) {
			if (what == 0) {
				PriceInfo info = (PriceInfo) data;
				// A positive price marks the title as paid. PostOnProgress then stops it at the
				// five-minute mark and shows the pay dialog.
				urlProperty2.setPrice(info.mPrice);
				originalPrice = info.mOriginalPrice;
				if (info.mPrice > 0) {
					// 需要付费
					payRequired = true;
					PostOnWasuPlayLimit(1, String.valueOf(5));
				} else {
					// 播放免费
					payRequired = false;
					PostOnWasuPlayLimit(2, "-1");
				}
				authState = 3;
			} else {
				// 查询价格失败
				payRequired = false;
				authState = 3;
				urlProperty2.setPrice(0);
				originalPrice = 0;
				WLog.w("WasuPlayerView", "queryPrice failed: ret=" + what + ";msg=" + msg);
				// If the price query fails, a title not flagged free is stopped. Error 601 is
				// reported as -5 and anything else as -2. A free title carries on at price 0.
				if (!urlProperty2.IsFree()) {
					// 能鉴权到收费节目， 无网络播放非免费节目不允许
					WLog.w("WasuPlayerView", "queryPrice not free in cms, we stop playback");
					if(what == 601)
						PostOnWasuError(-5, msg);
					else
						PostOnWasuError(-2, msg);
					removeCallbacks(resumeRunnable);
					stopPlayback();
					return;
				}
			}

			// Chooses the ad path. If forward ads are not allowed, or there is no first video ad,
			// the ad step is marked done at once. Otherwise adMode stays 1 until the ad-free check
			// and the ad fetch come back.
			if (!urlProperty2.isAllowForwardAd()) {
				adMode = 2;
				removeCallbacks(resumeRunnable);
				post(resumeRunnable);
			} else if (adComp == null || adComp.getAd() == null
					|| adComp.getAd().getAd_video1() == null) {
				// 没有广告
				adMode = 2;
				post(resumeRunnable);
			} else {
				// 需要拼接广告
				adMode = 1;
				// The ad-free check is made only when a userKey is set; without one the ad fetch
				// starts directly.
				if (!TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
					AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {
						@Override
						public void result(int what, String msg, Object data) {
							boolean adFree = false;
							// A failed ad-free call does not block playback; it falls through to
							// the normal ad fetch below.
							if (what != 0) {
								WLog.e("WasuPlayerView", "调用免广告接口失败:" + msg);
							} else {
								try {
									String json = new String((byte[]) data, "utf-8");
									if (new JSONObject(json).optInt("isFree") == 1) {
										// 免广告
										adFree = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								adComp.setAdFree(adFree);
								if (adFree) {
									// 免广告直接播放
									adMode = 2;
									removeCallbacks(resumeRunnable);
									post(resumeRunnable);
									return;
								}
							}
							if (adComp.getAd() == null || adComp.getAd().getAd_video1() == null) {
								// 没有广告
								adMode = 2;
								removeCallbacks(resumeRunnable);
								post(resumeRunnable);
							} else {
								HashMap<String, String> map = new HashMap<>();
								map.put("userid", AuthSDK.getInstance().getValue("tvid"));
								map.put("programid", urlProperty2.getResourceId());
								// The featureid flag is "true" only when the original price
								// returned by the price query was above zero.
								map.put("featureid", originalPrice > 0 ? "true" : "false");
								map.put("columnid", urlProperty2.getNodeId());
								adComp.setAdFree(false);
								adComp.getAd().updateParam(map);
								adComp.fetchAdVideo(adComp.getAd().getAd_video1(), adFetchListener);
							}
						}
					});
				} else {
					HashMap<String, String> map = new HashMap<>();
					map.put("userid", AuthSDK.getInstance().getValue("tvid"));
					map.put("programid", urlProperty2.getResourceId());
					map.put("featureid", originalPrice > 0 ? "true" : "false");
					map.put("columnid", urlProperty2.getNodeId());
					adComp.setAdFree(false);
					adComp.getAd().updateParam(map);
					adComp.fetchAdVideo(adComp.getAd().getAd_video1(), adFetchListener);
				}
			}
		}
	};
	
	private ADComp.onAdFetchListener adFetchListener = new ADComp.onAdFetchListener(){

		@Override
		public void onAdFetchResult(int what, String msg) {
			// Picture ads are grouped only after a successful fetch. Success or failure alike ends
			// the ad step and queues a resume.
			if(what == 0) {
				buildPicAdMap();
			}
			adMode = 2;
			removeCallbacks(resumeRunnable);
			post(resumeRunnable);
		}
	};

	private Runnable resumeRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs after both async chains finish, whichever callback posts it last. Earlier posts
			// find a state that is not ready and do nothing.
			if (adMode == 2 && authState == 3)
				// 鉴权成功 广告OK
				init();
		}
	};
	
	public WasuPlayerView(Activity context, ADComp adComp, DialogPay payDialog) {
		super(context);
		this.payDialog = payDialog;
		this.adComp = adComp;
		init(context.getApplicationContext());
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		payDialog = null;
		adComp = null;
	}
	
	private void init(Context context) {

	}
	
	@Override
	public void setVideoPath(String url, UrlProperty property) throws IllegalArgumentException {
		try {
			if (url.startsWith("http") || url.startsWith("multisource") || url.startsWith("file")) {
				playUrl = url;
			} else if (property != null && "2".equalsIgnoreCase(property.getModule())) {
				playUrl = DecryptUtil.decrypt(getContext(),2,url);//普通地址解码
				if(TextUtils.isEmpty(playUrl)) {
					playUrl = WasuDecryptUtil.decrypt("2",url).split("\\|")[1];//鉴权地址解码
				}
			}else {
				playUrl = DecryptUtil.decrypt(getContext(),1, url);//普通地址解码
				if(TextUtils.isEmpty(playUrl)) {
					playUrl = WasuDecryptUtil.decrypt("1",url).split("\\|")[1];//鉴权地址解码
				}
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new IllegalArgumentException("url can't decode");
		}
		urlProperty2 = property == null ? new UrlProperty() : property;
		adMode = 1;
		// When the device is already logged in, the login callback is called inline with success,
		// so the price query starts at once.
		if (!AuthSDK.getInstance().isDeviceLogin()) {
			authState = 1;
			try {
				AuthSDK.getInstance().deviceLogin(deviceLoginListener);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				PostOnWasuError(-1, null);
			}
		} else {
			deviceLoginListener.result(0, null, null);
		}

	}
	
	@Override
	protected void PostOnCompletion(MediaPlayer mp) {
		// A post-roll picture ad ("-1") holds back completion. adTicker reports completion itself
		// once the ad ends, after clearing the map so this check does not fire again.
		if (picAdMap.size() > 0 && picAdMap.containsKey("-1") && startAdSchedule(picAdMap.get("-1")) >= 0)
			return;
		super.PostOnCompletion(mp);
	}

	@Override
	protected void PostOnProgress(int position, int duration, int bufferPercent) {
		// 300000 ms is five minutes of playback for a title marked paid.
		if (payRequired && position >= 300000) {
			//请购买影片
			initSeek();
			suspend();
		}
		// The key is the position in whole seconds, for example 12345 ms gives "12". The entry is
		// removed once shown, so it runs only once per build of the map.
		if (picAdMap.size() > 0 && picAdMap.containsKey((position/1000)+"") && startAdSchedule(picAdMap.get((position/1000)+"")) >= 0) {
			// 当前有图片广告需要显示
			picAdMap.remove((position/1000)+"");
			pause();
		}
		super.PostOnProgress(position, duration, bufferPercent);
	}
	
	@Override
	public void stopPlayback() {
		playUrl = null;
		// Removes any image ad overlay and its ticker before the base view stops.
		openVideo();
		picAdMap.clear();
		super.stopPlayback();
	}

	@Override
	public int getCurrentADPosition(){
		// While an image ad runs, its remaining and total seconds are reported in milliseconds, so
		// the base view's own values are ignored.
		return adSchedule != null ? adSchedule.remainingTotal * 1000 : super.getCurrentADPosition();
	}
	
	@Override
	public int getCurrentADDuration(){
		return adSchedule != null ? adSchedule.totalDuration * 1000 : super.getCurrentADDuration();
	}
	
	/**
	 * Returns mainUrl unchanged when there is no ad component, the user is ad-free, or no video ad
	 * was fetched. Otherwise it builds a multi-source address from the ad content and start
	 * position, routed through the cache server if ad caching is on.
	 */
	private String buildMultiSource(String mainUrl, boolean isMain, int startpos) {
		if (adComp == null || adComp.isAdFree() || adComp.getVideoAd() == null) 
			return mainUrl;
		AdXmlBuilder builder = new AdXmlBuilder(getContext());
		builder.setAdContent(adComp.getVideoAd().getContent());
		builder.setPlayUrl(mainUrl, startpos);
		String proxy = urlProperty2.isAdCacheEnable() ? CacheServerHelper.getInstance(getContext()).getCacheServer() : null;
		return builder.getMultiSource(AuthSDK.getInstance().getValue("tvid"), isMain, proxy);
	}

	private void init() {
		if (playUrl != null) {
			// Starts from the position the base view stored for use after prepare, so a resumed
			// title does not restart from zero.
			int position = mSeekWhenPrepared;
			super.setVideoPath(buildMultiSource(playUrl, urlProperty2.isAllowForwardAd(), position), urlProperty2);
		}
	}
	
	private void initSeek(){
		if (payDialog != null) {
			PayInfo mPayInfo = new PayInfo();
			mPayInfo.setPayType("GodBuy").setPrice(urlProperty2.getPrice())
					.setResourceId(urlProperty2.getResourceId()).setResourceName(urlProperty2.getResourceName()).setNodeId(urlProperty2.getNodeId())
					.setShowType(urlProperty2.getShowType()).setPpvPath(urlProperty2.getPpvPath());
			payDialog.setPayInfo(mPayInfo, payStatusListener);
			if (!payDialog.isShowing())
				payDialog.show();
			PostOnWasuPlayLimit(4, "-1");
		}
	}
	/**
	 * Live state of one image ad run. The two countdown fields and the total are in seconds.
	 * adIndex picks the current entry in ads, and startTime is the map key that triggered the run.
	 */
	class AdSchedule{
		int segmentRemaining;
		int remainingTotal;
		int totalDuration;
		int adIndex;
		String startTime;
		ImageView adView;
		ArrayList<AdVideoData.Ad> ads;
	}
	
	private AdSchedule adSchedule;
	
    private Runnable adTicker = new Runnable() {
        @Override 
        public void run() {
        	if(adSchedule != null) {
        		// Ticks once per second. With PlayTimes 5 and 3 the total is 8: after 5 ticks the
        		// second image shows for 3 more. On the last image, when its time is up,
        		// remainingTotal is forced to 0 so the run ends.
        		adSchedule.segmentRemaining--;
        		adSchedule.remainingTotal--;
        		
        		if(adSchedule.segmentRemaining <= 0 && adSchedule.adIndex + 1 >= adSchedule.ads.size())
        			adSchedule.remainingTotal = 0;
        		
        		if(adSchedule.remainingTotal <= 0) {
        			// 图文广告播放结束
        			String startTime = adSchedule.startTime;
        			openVideo();
        			if (startTime.equals("-1")) {
						picAdMap.clear();
						PostOnCompletion(mMediaPlayer);
					} else {
						start();
					}
        		} else {
        			
        			if(adSchedule.segmentRemaining <= 0) {
        				// 需要改图
        				adSchedule.adIndex++;
        				AdVideoData.Ad ad = adSchedule.ads.get(adSchedule.adIndex);
        				adSchedule.segmentRemaining = Integer.parseInt(ad.PlayTime);
        				ImageFetcherModule.getInstance().attachImage(ad.VerSRC, adSchedule.adView);
        			}
        			
        			// 设置下一次tick
        			postDelayed(adTicker, 1000);
        		}
        		

        	}
        }
    };
    
    private int startAdSchedule(ArrayList<AdVideoData.Ad> ads) {
    	// Returns -1 if a run is already active, the list is empty, or a PlayTime is not an
    	// integer. It returns -2 when the view has no parent to hold the overlay and 0 once the
    	// run has started; callers treat any value of 0 or above as started.
    	if(adSchedule != null || ads.size() == 0) {
    		return -1;
    	}
    	
    	adSchedule = new AdSchedule();
    	
    	// 计算每段时长 和 总时长
    	try {
    		for(AdVideoData.Ad ad : ads) {
    			int duration =  Integer.parseInt(ad.PlayTime);
    			adSchedule.totalDuration += duration;
    		}
    		adSchedule.segmentRemaining = Integer.parseInt(ads.get(0).PlayTime);
    	}catch(Exception e) {
    		e.printStackTrace();
    		return -1;
    	}
		
    	// 当前有图片广告
		ImageView imageView = new ImageView(getContext());
		ViewGroup parent = (ViewGroup)getParent();
		if(parent == null)
			return -2;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A full-size image is added to the parent, covering the paused video.
		parent.addView(imageView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		adSchedule.adView = imageView;
		adSchedule.ads = ads;
		adSchedule.adIndex = 0;
		adSchedule.remainingTotal = adSchedule.totalDuration;
		adSchedule.startTime = ads.get(0).StartTime;
		
		ImageFetcherModule.getInstance().attachImage(ads.get(0).VerSRC, imageView);
		PostOnAdStatusChanged(1, 0, null);
		
		
		postDelayed(adTicker, 1000);
    	
    	return 0;
    }
    
    private void openVideo() {
    	// Stops the ticker, removes the overlay and reports ad status 2. If no run is active, only
    	// the ticker is cancelled.
    	removeCallbacks(adTicker);
    	if(adSchedule != null) {
    		ViewGroup parent = (ViewGroup)getParent();
        	if(parent != null)
        		parent.removeView(adSchedule.adView);
        	adSchedule = null;
        	PostOnAdStatusChanged(2, 0, null);
    	}
    }
    
    private void buildPicAdMap() {
    	// Rebuilds the map from scratch, keeping only ads whose VerTYPE is "pic". Ads with the
    	// same StartTime share one list, in fetch order.
    	if(adComp == null || adComp.getVideoAd() == null || adComp.getVideoAd().getAdList().size() == 0)
    		return;
    	
    	AdVideoData adData = adComp.getVideoAd();
		picAdMap.clear();
		ArrayList<AdVideoData.Ad> picAds = null;
		for(AdVideoData.Ad ad : adData.getAdList()) {
			if(ad.VerTYPE.equalsIgnoreCase("pic")) {
				picAds = picAdMap.get(ad.StartTime);
				if(picAds == null) {
					picAds = new ArrayList<AdVideoData.Ad>();
					picAdMap.put(ad.StartTime, picAds);
				}
				picAds.add(ad);
			}
		}
    }
}
