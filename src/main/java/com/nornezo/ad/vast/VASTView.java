/*
 * Fetches a VAST document for one ad position, then plays its creatives one after another inside
 * this RelativeLayout, using a video, image or gif player chosen by MIME type. Construction builds
 * the request URL and starts a VastParser. The parser's onComplete stores the VASTModel, reports
 * AdLoaded and posts startAd, which runs playAd. From then on, player callbacks drive the flow:
 * progress ticks update the countdown and send quartile tracking, completion posts playAd for the
 * next creative, and image progress advances slideshows. Detach or destroyAd releases the player,
 * statistics and model, and the isDestroy flag then makes late callbacks return early.
 */
package com.nornezo.ad.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastLeShiStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.player.AbstractVastPlayer;
import com.nornezo.ad.vast.player.ImagePlayer;
import com.nornezo.ad.vast.player.VASTPlayerListener;
import com.nornezo.ad.vast.player.VastAdSurfaceView;
import com.nornezo.ad.vast.player.VastExoPlayer;
import com.nornezo.ad.vast.player.VastGifPlayer;
import com.nornezo.ad.vast.player.VastVideoPlayer;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AdRequestParams;
import com.nornezo.ad.vast.util.FileUtils;
import com.nornezo.ad.vast.util.ParamParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 
 * VastView implements the vast requests, including the VAST3.0 parse and player.
 *
 */
public class VASTView extends AdView implements IVPAID, VASTParserListener,
		VASTPlayerListener {

	/**
	 * Returned unchanged by handshakeVersion, whatever version the caller offers.
	 */
	private static final String VPAID_VERSION = "2.0.0";
	private static final String TAG = "VASTView";
	/**
	 * Base request URL used when no URL is passed in; both initAd variants append query parameters
	 * to it directly.
	 */
	private static final String VAST_SERVER = "http://delivery.adserver.example/d/vast/3.0?";

	/**
	 * Taken from the system resources rather than this view's context, and read only by sp2px.
	 */
	public static DisplayMetrics displayMetrics = Resources.getSystem()
			.getDisplayMetrics();

	/**
	 * Parsed model set in onComplete; null before parsing finishes and again after detach or
	 * destroyAd. Most methods test it first and return early when it is null.
	 */
	private VASTModel vastData = null;
	private VastParser parser;
	/**
	 * Ad position sent as the pos query parameter when the request URL lacks one.
	 */
	private int pos = 0;
	/**
	 * Raw resource id of a fallback background image. It is only shown when the value is above
	 * zero and parsing yields nothing playable.
	 */
	private int resid = 0;
	private Context context;
	private IStatics statistics;
	private String url = null;
	private String tvid = null;
	private AbstractVastPlayer player;
	private AdViewListener listener;
	// 视频播放面板
	private VastAdSurfaceView surfaceView;
	/**
	 * Duration of the creative now playing, or -1 before the first one starts. When a creative is
	 * replaced, its value is subtracted from vastData.duration, so duration keeps tracking the
	 * time left in the whole sequence.
	 */
	private int lastAdlen = -1;
	/**
	 * Enables a fixed-length display mode: image ads count down and stop at zero, a zero duration
	 * aborts playback, and a missing duration may be defaulted to 5000 ms.
	 */
	private boolean shouldfinsh = false;
	/**
	 * -1 means play the ads in order starting from the first; any other value pins playback to
	 * that single ad index, and the value must be below adSize.
	 */
	private int playIndex = -1;
	/**
	 * Set by detach and destroyAd and cleared on attach. Player and parser callbacks check it so
	 * that work arriving after teardown is dropped.
	 */
	private boolean isDestroy = false;
	private boolean isShow = false;
	private boolean isLoop;
	/**
	 * When false, onDetachedFromWindow keeps the player, statistics and model alive, so the view
	 * can be reattached without reloading.
	 */
	private boolean needRecycle = true;
	/**
	 * Whole seconds left as computed by the last progress tick; -1 until the first tick, in which
	 * case getLeftTime falls back to the total time.
	 */
	private int leftTime = -1;
	// 广告播放完成标记
	private boolean playcomplete = false;
	// 当前是否是图片广告
	private boolean currentAdIsImageAd = false;
	private boolean isLayer = false;
	/**
	 * Set by stopAd so that parser results arriving afterwards are ignored; the public initAd
	 * clears it before starting a new fetch.
	 */
	private boolean isStop = false;
	/**
	 * Tracks whether AdBufferStart has been sent without a matching AdBufferEnd, so the listener
	 * sees the two events in pairs.
	 */
	private boolean buffaded = false;
	/**
	 * Sequence number of the creative being played; playAd increments it for each creative after
	 * the first and passes it to the statistics.
	 */
	int playOrder = 1;
	/**
	 * Creative whose duration PlayerImageProgressChanged compares against. It is replaced each
	 * time the slideshow advances.
	 */
	private CreativeModel screative;

	/**
	 * 
	 * construct one instance.
	 * 
	 * @param context
	 *            the context.
	 * @param tvid
	 *            the media id.
	 * @param pos
	 *            the ad position.
	 * @param params
	 *            the key parameters.
	 */
	public VASTView(Context context, String tvid, int pos,
			AdRequestParams params, boolean isLayer, AdViewListener listener) {
		// Delegates with no URL, no fallback image, no looping, no fixed duration, sequential
		// play, no tip text and needRecycle false, so detaching this view does not tear it down.
		this(context, tvid, null, pos, 0, params, false, false, -1, null,
				false, isLayer, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, boolean shouldfinsh,
			AdViewListener listener) {
		this(context, tvid, url, pos, resid, params, false, shouldfinsh,
				null, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, AdViewListener listener) {
		this(context, tvid, url, pos, resid, params, false, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params) {
		this(context, tvid, url, pos, resid, params, false, null);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, boolean shouldfinsh,
			AdViewListener listener, String tipString) {
		this(context, tvid, url, pos, resid, params, false, shouldfinsh,
				tipString, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, boolean shouldfinsh,
			String tipString, AdViewListener listener) {

		this(context, tvid, url, pos, resid, params, false, shouldfinsh,
				tipString, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, boolean isLoop,
			boolean shouldfinsh, String tipString, AdViewListener listener) {
		// Delegates with sequential play (-1), needRecycle true and isLayer false; the other short
		// constructors reach the full one through this one or through similar defaults.
		this(context, tvid, url, pos, resid, params, isLoop, shouldfinsh, -1,
				tipString, true, false, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, boolean isLoop,
			boolean shouldfinsh, int playIndex, AdViewListener listener) {
		this(context, tvid, url, pos, resid, params, isLoop, shouldfinsh,
				playIndex, null, true, false, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, boolean isLoop,
			boolean shouldfinsh, boolean needRecycle, AdViewListener listener) {
		this(context, tvid, url, pos, resid, params, isLoop, shouldfinsh, -1,
				null, needRecycle, false, listener);
	}

	public VASTView(Context context, String tvid, String url, int pos,
			int resid, AdRequestParams params, boolean isLoop,
			boolean shouldfinsh, int playIndex, String tipString,
			boolean needRecycle, boolean isLayer, AdViewListener listener) {
		// Full constructor: it stores its arguments, sets full-parent layout, configures
		// statistics from the request parameters and immediately starts fetching. The view is
		// therefore loading as soon as it is constructed.
		super(context);
		this.tipString = tipString;
		this.needRecycle = needRecycle;

		// Must run before any parser or player callback, because playAd and createPlayer look
		// types up in mediaTypes.
		initMediaTypes();
		this.tvid = tvid;
		this.url = url;
		this.pos = pos;
		this.resid = resid;
		this.context = context;
		this.pamar = params;
		this.listener = listener;
		// A missing parameter object is replaced by an empty one, so the later pamar getters and
		// buildQuery never dereference null.
		if (pamar == null) {
			pamar = new AdRequestParams();
		}
		this.isLoop = isLoop;
		this.shouldfinsh = shouldfinsh;
		this.playIndex = playIndex;
		this.isLayer = isLayer;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.setLayoutParams(layoutParams);
		this.setPadding(0, 0, 0, 0);

		// The statistics implementation is chosen once per view from the engine's specialTvid
		// flag. That same flag later decides whether a skip or detach sends extra reports.
		if (WasuAdEngine.getInstance().specialTvid) {
			statistics = new VastLeShiStatics(context);
		} else {
			statistics = new VastNormalStatics(context);
		}
		statistics.setTvid(tvid);
		// Both halves must be present; setDra is skipped when either is null.
		if (pamar.getDraFirst() != null && pamar.getDraSecond() != null) {
			statistics.setDra(params.getDraFirst(), params.getDraSecond());
		}
		statistics.setAppName(pamar.getAppName());
		statistics.setCCid(pamar.getCCid());
		statistics.setCid(pamar.getCid());
		statistics.setLevUid(pamar.getLevUid());
		statistics.setADspace(pamar.getAdSpace());
		statistics.setSessionId(pamar.getSessionId());

		// The fetch is asynchronous, and its result arrives in onComplete, onError or onCancelled.
		String urlData = url;
		// 获取vast 地址
		initAd(urlData, pos);
	}

	// ==============================================视频广告播放监听开始=================================================
	@Override
	public void PlayerStarted(AbstractVastPlayer avp) {
		if (vastData == null) {
			return;
		}
		if (isDestroy) {
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}
		if (listener != null) {

			listener.AdStarted(vastData.getPlayingAd().adotherInfo);
		}
		removeProgressBar();
		playcomplete = false;
		if (statistics != null && !isDestroy) {
			statistics.setAd_ADskip(41);
			statistics.setAAid(vastData.getPlayingAd().id);

			AdLog.i(TAG,
					"PlayerStarted  ad is:" + vastData.getPlayingAd().adTitle);
			List<String> impression_urls = vastData.getPlayingAd().impressions;
			statistics.sendRequests(impression_urls);

			// Display time is total seconds minus seconds left; before the first progress tick
			// getLeftTime returns the total, so this is 0.
			statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());
			CreativeModel creativeModel = vastData.getPlayingCreative();
			List<String> trackingEventUrls_strart = creativeModel.trackingEvents
					.get("start");
			statistics.sendRequests(trackingEventUrls_strart);
		}
	}

	@Override
	public void PlayerProgressChanged(AbstractVastPlayer avp, int progress) {

		if (vastData == null || vastData.duration <= 0) {
			return;
		}
		int totalDuration = this.vastData.duration;
		int secondsDuration = (totalDuration - progress) / 1000;
		if (((totalDuration - progress) % 1000) != 0) {
			secondsDuration++;
		}

		// An image ad in normal mode stops once its time runs out, while fixed-duration mode
		// leaves stopping to PlayerImageProgressChanged.
		if (secondsDuration <= 0
				&& (!shouldfinsh && currentAdIsImageAd)) {
			stopPlayer();
			if (listener != null) {
				listener.AdStopped();

			}
			return;
		}

		// More than 200 seconds remaining is treated as out of range and ends playback, matching
		// the 200000 ms limit checked in onComplete.
		if (secondsDuration > 200) {
			stopPlayer();
			if (listener != null) {
				listener.AdStopped();

			}
			return;
		}

		if (secondsDuration < 0) {
			secondsDuration = 0;
		}

		leftTime = secondsDuration;
		// 最多显示3位，防止广告有特别长的剩余时间
		int msgsize = String.valueOf(secondsDuration).length();
		if ((WasuAdEngine.getInstance().isFetchEnabled()) && (countDownTextView != null)) {
			String strTime = "广告剩余 " + secondsDuration + " 秒"
					+ (tipString == null ? "" : tipString);
			SpannableString msp = new SpannableString(strTime);
			// The prefix before the number is five characters, so the digits start at index 5. For
			// 12 seconds the span covers indices 5 to 7.
			msp.setSpan(new ForegroundColorSpan(Color.YELLOW), 5, msgsize + 5,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			countDownTextView.setText(msp);
		}
		// Each quartile flag lives on the model, so each report fires at most once per loaded VAST
		// response. The else-if chain also sends no more than one report per tick.
		if (secondsDuration == this.vastData.quarterTime
				&& !this.vastData.quarterSendStatic) {
			this.vastData.quarterSendStatic = true;
			sendQuarterStatic();
		} else if (secondsDuration == this.vastData.halfTime
				&& !this.vastData.halfSendStatic) {
			this.vastData.halfSendStatic = true;
			sendHalfStatic();
		} else if (secondsDuration == this.vastData.thirdQuarterTime
				&& !this.vastData.thirdQuarterSendStatic) {
			this.vastData.thirdQuarterSendStatic = true;
			sendThirdQuarterStatic();
		}
	}

	/**
	 * 
	 * 四分之一播放上报.
	 */
	private void sendQuarterStatic() {
		if (isDestroy) {
			return;
		}

		if (vastData != null && statistics != null) {
			CreativeModel creativeModel = vastData.getPlayingCreative();
			if (creativeModel != null
					&& creativeModel.trackingEvents.size() > 0) {

				AdLog.i(TAG, "sendQuarterStatic  ");
				List<String> trackingEventUrls_Quarter = creativeModel.trackingEvents
						.get("firstQuartile");
				statistics.setAd_ADdisplayTime(getToatalTime()
						- getLeftTime());
				statistics.sendRequests(trackingEventUrls_Quarter);
			}
		}
	}

	/**
	 * 
	 * 发送2、4广告点播放.
	 */
	private void sendHalfStatic() {
		if (isDestroy) {
			return;
		}

		if (vastData != null && statistics != null) {
			AdLog.i(TAG, "sendHalfStatic");
			CreativeModel creativeModel = vastData.getPlayingCreative();
			if (creativeModel != null
					&& creativeModel.trackingEvents.size() > 0) {
				List<String> trackingUrls_half = creativeModel.trackingEvents
						.get("midpoint");
				// The key is looked up in two spellings, because the map lookup is case-sensitive.
				if (trackingUrls_half == null) {
					trackingUrls_half = creativeModel.trackingEvents
							.get("midPoint");
				}
				statistics.setAd_ADdisplayTime(getToatalTime()
						- getLeftTime());
				statistics.sendRequests(trackingUrls_half);

			}

		}
	}

	/**
	 * 
	 * 发送四分之三.
	 */
	private void sendThirdQuarterStatic() {
		if (isDestroy) {
			return;
		}

		if (vastData != null && statistics != null) {
			AdLog.i(TAG, "sendThirdQuarterStatic");
			CreativeModel creativeModel = vastData.getPlayingCreative();
			if (creativeModel != null
					&& creativeModel.trackingEvents.size() > 0) {
				statistics.setAd_ADdisplayTime(getToatalTime()
						- getLeftTime());
				List<String> trackingEventUrls_ThirdQuarter = creativeModel.trackingEvents
						.get("thirdQuartile");
				statistics.sendRequests(trackingEventUrls_ThirdQuarter);
			}

		}
	}

	/**
	 * 
	 * 发送播放完成.
	 */
	private void sendPlayCompleteStatic() {
		if (isDestroy) {
			return;
		}

		if (vastData != null && statistics != null) {
			CreativeModel creativeModel = vastData.getPlayingCreative();
			if (creativeModel != null
					&& creativeModel.trackingEvents.size() > 0) {
				statistics.setAd_ADdisplayTime(getToatalTime()
						- getLeftTime());
				List<String> trackingEventUrls_Complete = creativeModel.trackingEvents
						.get("complete");
				statistics.sendRequests(trackingEventUrls_Complete);
			}

		}
	}

	@Override
	public void PlayerCompleted(AbstractVastPlayer avp) {

		AdLog.i(TAG, "  PlayerCompleted");
		if (vastData == null || statistics == null) {
			return;
		}
		playcomplete = true;
		sendPlayCompleteStatic();
		
		post(new Runnable() {

			@Override
			public void run() {
				playAd();

			}

		});
	}
	

	@Override
	public void PlayershowBuffer() {

		if (isDestroy) {
			return;
		}
		AdLog.d(TAG, "PlayershowBuffer ");
		post(new Runnable() {

			@Override
			public void run() {

				if (isDestroy) {
					return;
				}

				if (listener != null) {
					listener.AdBufferStart();
				}
			}

		});

	}

	@Override
	public void PlayerHideBuffer() {

		if (isDestroy) {
			return;
		}
		AdLog.d(TAG, "PlayerHideBuffer ");

		post(new Runnable() {

			@Override
			public void run() {

				if (isDestroy) {
					return;
				}
				if (listener != null) {
					listener.AdBufferEnd();
				}
			}

		});
	}

	@Override
	public void PlayerError(AbstractVastPlayer avp) {

		post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.AdError();
				}
			}

		});
	}

	@Override
	public void PlayerPaused(AbstractVastPlayer avp) {

	}

	@Override
	public void PlayerReady(AbstractVastPlayer avp) {

	}
	// ==============================================视频广告播放监听结束=================================================

	@Override
	public void onComplete(VASTModel vastData) {

		if (isStop) {
			return;
		}
		AdLog.i(TAG, "parse onComplete ");
		if (vastData == null) {
			AdLog.e(TAG, "parse vast error or get vast failed");
			if (listener != null) {
				listener.AdError();
			}
			// The fallback image is applied through post because it changes this view's
			// background.
			if (resid > 0) {
				post(new Runnable() {

					@Override
					public void run() {
						setDefaultDrable(resid);

					}

				});

			}
			return;
		}

		if (isDestroy) {

			AdLog.e(TAG, " onComplete isDestroy:" + isDestroy);
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}
		this.vastData = vastData;
		AdLog.i(TAG, "onComplete vastData.adSize" + vastData.adSize);
		AdLog.i(TAG, "onComplete playIndex" + playIndex);

		// Nothing to play: the response is empty, or the fixed index points past the last ad. For
		// example, playIndex 2 with adSize 2 is rejected.
		if ((vastData.adSize == 0)
				|| (playIndex != -1 && playIndex >= vastData.adSize)) {
			if (resid > 0) {
				post(new Runnable() {

					@Override
					public void run() {
						setDefaultDrable(resid);

					}

				});
			}
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}

		// Durations are in milliseconds here, so 200000 is 200 seconds.
		if (vastData.duration > 200000) {
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}

		if (shouldfinsh && vastData.duration == 0) {
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}

		setDone();
		AdProperty ap = getProperty();
		if (ap == null) {
			ap = new AdProperty();
		}
		AdModel ad;
		// The property describes the ad that will play first: index 0 in sequential mode,
		// otherwise the fixed index.
		if (playIndex == -1) {
			ad = vastData.adList.get(0);
		} else {
			ad = vastData.adList.get(playIndex);
		}

		if (ad != null) {
			if (ad.creatives != null) {
				CreativeModel cm = ad.creatives.get(0);

				if (cm != null) {
					ap.setPosition(cm.duration);
					if (cm.mediaFiles != null && cm.mediaFiles.size() != 0) {
						if (cm.mediaFiles.get(0) != null) {
							ap.setSkipOffset(cm.mediaFiles.get(0).width)
									.setDuration(cm.mediaFiles.get(0).height);
						}
					}
					// The case where shouldfinsh is set with a zero duration has already returned
					// above, so this 5000 ms default in practice applies when adotherInfo.showTime
					// is set.
					if ((shouldfinsh || (ad.adotherInfo != null && ad.adotherInfo.showTime))
							&& vastData.duration == 0) {
						vastData.duration = cm.duration = 5000;
						vastData.totalTime = 5000;
					}
				}
			}

			if (ad.adotherInfo != null) {
				ap.setMuted(ad.adotherInfo.showTime).setAutoPlay(ad.adotherInfo.isSupportClick());
				// showTime is inherited state; it is set here when the ad asks for a visible time
				// or when there is a timed video.
				if (ad.adotherInfo.showTime
						|| (vastData.duration > 0 && vastData.hasVideo())) {
					showTime = true;
				}
			}

		}
		setProperty(ap);
		if (listener != null) {
			listener.AdLoaded(ap);
		}

		post(new Runnable() {

			@Override
			public void run() {
				startAd();
			}
		});

	}

	@Override
	public void onError() {

		if (isStop) {
			return;
		}
		AdLog.e(TAG, "onError()");
		if (listener != null) {
			listener.AdError();
		}
	}

	@Override
	public void onCancelled() {

		if (isStop) {
			return;
		}
		AdLog.e(TAG, "onCancelled()");
		if (listener != null) {
			listener.AdSkipped();
		}
	}

	@Override
	public void initAd(int width, int height, final String vastUrl,
			int pos) {
		this.initAd(width, height, vastUrl, pos, "", "");
	}

	@Override
	public void initAd(int width, int height, final String vastUrl,
			int pos, String maxc) {
		this.initAd(width, height, vastUrl, pos, maxc, "");
	}

	@Override
	public void initAd(int width, int height, final String vastUrl,
			int pos, String maxc, String malData) {
		// stopAd sets isStop and sends AdStopped, so the listener sees a stop before each new
		// request.
		stopAd();
		isStop = false;

		this.initWidth = width;
		this.initHeight = height;

		String baseUrl = vastUrl == null ? VAST_SERVER : vastUrl;
		String urlData = maxc;
		if (!(baseUrl + urlData).contains("uuid=")) {
			urlData = urlData + "&uuid=" + statistics.getUID();
		}
		if (!(baseUrl + urlData).contains("pos=")) {
			urlData = urlData + "&pos=" + this.pos;
		}
		urlData = baseUrl + urlData;
		this.parser = new VastParser(this);
		this.parser.fetch(urlData);
		this.envMap = ParamParser.parse(malData);

	}

	/**
	 * 
	 * 初始化.
	 * 
	 * @param vastUrl
	 *            广告地址.
	 * @param pos
	 *            广告点位.
	 */
	private void initAd(String vastUrl, int pos) {
		if (vastUrl == null) {
			vastUrl = VAST_SERVER;
		}

		String pos_tem = "";

		// This is a plain substring test, so any occurrence of "pos" anywhere in the URL
		// suppresses the parameter.
		if (!vastUrl.contains("pos")) {
			pos_tem = "pos=" + pos;
		}

		String maxc_temp = pos_tem;
		if (!vastUrl.contains("maxc")) {
			// Looping asks the server for up to 5 ads; otherwise it asks for 1.
			if (isLoop) {
				maxc_temp = pos_tem + "&maxc=5";
			} else {
				maxc_temp = pos_tem + "&maxc=1";
			}
		}

		String muidstr = "";
		if (vastUrl != null && !vastUrl.contains("muid")) {
			muidstr = maxc_temp + "&muid=" + statistics.getUID();
		}

		if (muidstr.equals("")) {
			muidstr = maxc_temp;
		}
		String urlData = vastUrl + muidstr + pamar.buildQuery(context, tvid, statistics.getUID());
		AdLog.i(TAG, "vastUrl" + urlData);
		this.parser = new VastParser(this);
		this.parser.fetch(urlData);

	}

	@Override
	public void startAd() {
		playAd();
	}

	@Override
	public void stopAd() {
		AdLog.e(TAG, "stopAd() ");
		isStop = true;
		stopPlayer();
		destroyParse();
		if (listener != null) {
			listener.AdStopped();

		}
	}

	@Override
	public void skipAd() {
	}

	@Override
	public void pauseAd() {
		AdLog.i(TAG, "pauseAd");
		if (player != null) {
			player.pause();
		}
		if (listener != null) {
			listener.AdPause();
		}
	}

	@Override
	public void resumeAd() {
		if (player != null) {
			player.play();
		}
		if (listener != null) {
			listener.AdResume();
		}
	}

	// ==========================================播放管道=========================================
	/**
	 * 
	 * 播放广告.
	 */
	private void playAd() {

		if (vastData == null) {
			AdLog.i(TAG, "playAd vastData=null");
			return;
		}
		CreativeModel creative = null;
		// In sequential mode the model advances to the next creative; with a fixed index the
		// search stays within that ad.
		if (playIndex == -1) {
			creative = vastData.findNextCreative();
		} else {
			creative = vastData.findNextCreative(playIndex);
		}
		screative = creative;
		if ((creative == null)
				|| ((creative.mediaFiles == null)
						|| (creative.mediaFiles.size() == 0) || (creative.mediaFiles
						.get(0).uri == null))) {
			AdLog.i(TAG, "no media file to play playIndex=" + playIndex);
			destroyPlayer();
			if (listener != null) {
				listener.AdStopped();
			}

			return;
		}

		AdLog.i(TAG, "start palyad  playIndex=" + playIndex);
		// On the first creative its duration is only recorded. Each later creative bumps
		// playOrder, and its branch below subtracts the previous creative's duration from the
		// sequence total. Example: two 15000 ms creatives in a 30000 ms response leave duration at
		// 15000 when the second starts.
		if (lastAdlen == -1) {
			lastAdlen = creative.duration;
			if (shouldfinsh && lastAdlen == 0) {
				destroyPlayer();
				if (listener != null) {
					listener.AdStopped();
				}
				return;
			}
		} else {
			playOrder++;
		}

		statistics.setAd_seq(playOrder);

		MediaFileModel mediaModel = creative.mediaFiles.get(0);
		String type = mediaModel.type;
		String uri = mediaModel.uri;

		AdLog.i(TAG, type + " => " + uri);

		// Unmapped MIME types give null here, which matches none of the branches and falls through
		// to createPlayer, where nothing is created.
		String mediaType = mediaTypes.get(type);
		AdLog.d(TAG, "playAd() type :" + mediaType);
		if (player != null
				&& "video".equalsIgnoreCase(mediaType)) {
			AdLog.d(TAG, "player != null 111");
			 // A VastVideoPlayer is reused by loading the new URI; an image or gif player is
			 // released and the views are rebuilt for video.
			 if (player instanceof VastVideoPlayer) {
					player.stop();
					vastData.duration -= lastAdlen;
					lastAdlen = creative.duration;
					if (lastAdlen == 0) {
						if (listener != null) {
							listener.AdStopped();
						}
						return;
					}
					player.loadUrl(uri);
					addProgressbar();
					currentAdIsImageAd = false;
				} else if (player instanceof ImagePlayer || player instanceof VastGifPlayer) {
					AdLog.d(TAG,
							"playAd()上一次广告是图片 现在的广告类型是视频:");
					/** *当上一个广告是图片的时候,需要重新创建视频播放器*** */
					destroyPlayer();
					// removeAllViews detaches the countdown and link views, so their fields are
					// cleared to make the create methods build new ones.
					removeAllViews();
					countDownTextView = null;
					buttonMoreTextView = null;
					vastData.duration -= lastAdlen;
					lastAdlen = creative.duration;
					if (lastAdlen == 0) {
						if (listener != null) {
							listener.AdStopped();
						}
						return;
					}
					createVideoPlayer(uri, 0, 0);
					createCountdown();
					createLinkButton();
					addProgressbar();
					currentAdIsImageAd = false;
				}
		} else if (player != null
				&& "image".equalsIgnoreCase(mediaType)) {
			AdLog.d(TAG, "player != null 222 ");
			// An ImagePlayer is reused for another image; any other player class is released and
			// replaced with an ImagePlayer.
			if (player instanceof ImagePlayer) {
				/********** 上一次的广告是图片. ***********/
				AdLog.d(TAG, "player != null 222 image");
				player.stop();
				vastData.duration -= lastAdlen;
				lastAdlen = creative.duration;
				if (lastAdlen == 0) {
					if (listener != null) {
						listener.AdStopped();
					}
					return;
				}
				player.loadUrl(uri);
				addProgressbar();
				currentAdIsImageAd = true;
			} else {
				AdLog.d(TAG, "player != null 222 vedio");
				/** *上一次的广告是视频**** */
				destroyPlayer();
				removeAllViews();
				countDownTextView = null;
				buttonMoreTextView = null;
				vastData.duration -= lastAdlen;
				lastAdlen = creative.duration;
				if (lastAdlen == 0) {
					if (listener != null) {
						listener.AdStopped();
					}
					return;
				}

				createImagePlayer(uri, 0, 0, shouldStartTimer(),
						(vastData.getPlayingAd() != null && vastData
								.getPlayingAd().adotherInfo.showTime)
								|| shouldfinsh, shouldfinsh);
				createCountdown();
				createLinkButton();
				addProgressbar();
				currentAdIsImageAd = true;
			}
		} else if (player != null && "gif".equalsIgnoreCase(mediaType)) {
			// Gif creatives always get a new VastGifPlayer, whatever player was running.
			destroyPlayer();
			removeAllViews();
			countDownTextView = null;
			buttonMoreTextView = null;
			vastData.duration -= lastAdlen;
			lastAdlen = creative.duration;
			if (lastAdlen == 0) {
				if (listener != null) {
					listener.AdStopped();
				}
				return;
			}

			createGifPlayer(uri, shouldStartTimer(),
					(vastData.getPlayingAd() != null && vastData
							.getPlayingAd().adotherInfo.showTime)
							|| shouldfinsh);
			createCountdown();
			createLinkButton();
			addProgressbar();
			currentAdIsImageAd = true;
			
		} else {
			// Reached when no player exists yet; the size passed to initAd is used here, while the
			// rebuild paths above pass 0.
			AdLog.i(TAG, "create new player");
			destroyPlayer();
			removeAllViews();
			createPlayer(type, uri, initWidth, initHeight);
		}

	}

	/**
	 * 
	 * 创建播放器.
	 */
	private void createPlayer(String type, String uri, int width, int height) {
		if (vastData == null) {
			return;
		}

		type = mediaTypes.get(type);
		AdLog.i(TAG, "createPlayer type=" + type);
		if ("video".equalsIgnoreCase(type)) {
			AdLog.i(TAG, "create video player");
			createVideoPlayer(uri, width, height);
			createCountdown();
			if (vastData.getPlayingAd() != null
					&& vastData.getPlayingAd().adotherInfo.isSupportClick()) {
				createLinkButton();
			}
			currentAdIsImageAd = false;
		} else if ("image".equalsIgnoreCase(type)) {
			AdLog.i(TAG, "create image player shouldfinsh=" + shouldfinsh);
			createImagePlayer(uri, width, height, shouldStartTimer(),
					(vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime)
							|| shouldfinsh, shouldfinsh);
			if ((vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime)
					|| shouldfinsh) {
				createCountdown();
			}

			if (vastData.getPlayingAd() != null
					&& vastData.getPlayingAd().adotherInfo.isSupportClick()) {
				createLinkButton();
			}
			currentAdIsImageAd = true;
		} else if ("gif".equalsIgnoreCase(type)) {
			AdLog.i(TAG, "create gif player");
			createGifPlayer(uri, shouldStartTimer(),
					(vastData.getPlayingAd() != null && vastData
							.getPlayingAd().adotherInfo.showTime)
							);
			// Only this gif path uses the inherited showTime, which onComplete set, to decide on
			// the countdown.
			if(showTime)
			createCountdown();
			if (vastData.getPlayingAd() != null
					&& vastData.getPlayingAd().adotherInfo.isSupportClick()) {
				createLinkButton();
			}
			currentAdIsImageAd = true;
		}
	}

	/**
	 * 
	 * 创建倒计时.
	 */
	private void createCountdown() {
		AdLog.i(TAG, "create count down");
		if (vastData == null || vastData.getPlayingAd() == null) {
			AdLog.i(TAG, "current ad do not need create count down");
			return;
		}

		if (!vastData.hasVideo()
				&& !vastData.getPlayingAd().adotherInfo.showTime
				&& !shouldfinsh) {
			AdLog.i(TAG, "current ad do not need create count down");
			return;
		}

		if (!WasuAdEngine.getInstance().isFetchEnabled()) {
			return;
		}
		// An existing label is cleared and re-added on top, because playAd may have removed every
		// child.
		if (countDownTextView != null) {
			countDownTextView.setText("");
			if (countDownTextView.getParent() == null) {
				addView(countDownTextView, getChildCount());
			}
			AdLog.i(TAG, "create count down not empty");
			return;
		}

		RelativeLayout.LayoutParams btnCountDownLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btnCountDownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnCountDownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btnCountDownLayoutParams.setMargins(0, 4, 4, 0);

		// When a close button view exists, the label sits to its left instead of overlapping it.
		if (closeButtonImageView != null) {
			AdLog.i(TAG,
					"set relative position " + closeButtonImageView.getId());
			btnCountDownLayoutParams.addRule(RelativeLayout.LEFT_OF,
					closeButtonImageView.getId());
		}

		countDownTextView = new TextView(context);
		countDownTextView.setLayoutParams(btnCountDownLayoutParams);
		countDownTextView.setTextColor(Color.WHITE);
		countDownTextView.setBackgroundColor(0x88000000);
		countDownTextView.setTextSize(16);
		countDownTextView.setPadding(8, 4, 4, 4);

		addView(countDownTextView, getChildCount());

	}

	/**
	 * 
	 * 创建按钮.
	 */
	private void createLinkButton() {
		AdLog.i(TAG, "create link button");
		if(!WasuAdEngine.getInstance().isAutoPlayEnabled() || vastData == null
				|| vastData.getPlayingAd() == null
				|| !vastData.getPlayingAd().adotherInfo.isSupportClick()){
			AdLog.i(TAG, "current ad do not need createLinkButton()");
			return;
		}
		
		if (buttonMoreTextView != null) {
			if (buttonMoreTextView.getParent() == null) {
				addView(buttonMoreTextView);
			}
			return;
		}
		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnLayoutParams.setMargins(0, 0, 20, 20);
		buttonMoreTextView = new TextView(context);
		buttonMoreTextView.setLayoutParams(btnLayoutParams);
		buttonMoreTextView.setTextColor(Color.YELLOW);
		buttonMoreTextView.setBackgroundColor(0x88000000);
		buttonMoreTextView.setText("了解更多详情＞");
		buttonMoreTextView.setTextSize(16);
		buttonMoreTextView.setFocusable(true);
		// Focus is requested so that a remote-control center key lands on this label.
		buttonMoreTextView.requestFocus();

		addView(buttonMoreTextView);

		buttonMoreTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The playing ad is read when the click happens, not when the button is created,
				// so a reused button reports whichever ad is on screen.
				AdModel currentAd = vastData.getPlayingAd();

				if (currentAd == null || currentAd.adotherInfo == null) {
					return;
				}

				if (listener != null) {
					listener.AdClickThru(currentAd.adotherInfo);
				}
				CreativeModel currentCreative = vastData.getPlayingCreative();
				if (currentCreative != null) {
					List<String> script_url = currentCreative.videoClicks
							.get("ClickTracking");
					if (statistics != null) {
						statistics.sendRequests(script_url);
					}
				}

			}
		});

	}

	/**
	 * 
	 * 停止播放.
	 */
	private void stopPlayer() {
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * 
	 * 销毁播放器.
	 */
	private void destroyPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * 
	 * 播放器类型支持.
	 */
	private Map<String, String> mediaTypes;

	/**
	 * Maps exact MIME strings to player categories. The lookup is case-sensitive, and
	 * application/octet-stream is played as video.
	 */
	private void initMediaTypes() {
		mediaTypes = new HashMap<String, String>() {

			{
				put("application/octet-stream", "video");
				put("video/mp4", "video");
				put("image/png", "image");
				put("image/jpeg", "image");
				put("image/jpg", "image");
				put("image/gif", "gif");
			}
		};
	}

	/**
	 * ExoPlayer is used only for a single-ad response when the engine allows skipping and the
	 * ExoPlayer library is present; otherwise the system-based VastVideoPlayer is used. The
	 * surface is added at full size.
	 */
	private void createVideoPlayer(String uri, int width, int height) {
		surfaceView = new VastAdSurfaceView(context);
		if (vastData != null && vastData.adSize == 1
				&& WasuAdEngine.getInstance().isSkipAllowed()
				&& WasuAdEngine.hasExoPlayer) {
			player = new VastExoPlayer(context, surfaceView, this, uri);
			AdLog.i(TAG, "create exoplay");
		} else {
			player = new VastVideoPlayer(context, surfaceView, this, uri,
					width, height);
			AdLog.i(TAG, "create systemplay");
		}

		addView(surfaceView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Passes this view as both the container and the player listener, along with the fallback
	 * resource and the timer flags decided by the caller.
	 */
	private void createImagePlayer(String uri, int width, int height,
			boolean shouldStartTimer, boolean shouldCountTimer,
			boolean shouldfinsh) {
		player = new ImagePlayer(this, context, this, uri, width, height,
				resid, shouldStartTimer, shouldCountTimer, shouldfinsh);
	}

	private void createGifPlayer(String uri, boolean shouldStartTimer,
			boolean shouldCountTimer) {
		player = new VastGifPlayer(this, context, this, uri, shouldStartTimer,
				shouldCountTimer);
	}
	
	/**
	 * Used by the slideshow path to switch to a video URI. It reuses a VastVideoPlayer and
	 * otherwise rebuilds the surface and countdown, but leaves the link button untouched.
	 */
	private void playVidioAd(String uri, String type) {
		if (player == null || !("video".equalsIgnoreCase(type))) {
			return;
		}

		AdLog.i(TAG, "playVidioAdplayer != null 111");
			if (player instanceof VastVideoPlayer) {
				AdLog.i(TAG, "playVidioAd go on");
				player.stop();
				player.loadUrl(uri);
				addProgressbar();
			} else {
				AdLog.i(TAG, "  create playVidioAd o");
				/** *当上一个广告是图片的时候,需要重新创建视频播放器*** */
				player.stop();
				destroyPlayer();
				removeAllViews();
				countDownTextView = null;
				createVideoPlayer(uri, 0, 0);
				createCountdown();
				addProgressbar();

			}
	}

	private int initWidth, initHeight;

	/**
	 * Shows the next slideshow item. Video goes to playVidioAd, and other types reload the
	 * existing player after re-adding the link button, or create an ImagePlayer when no player
	 * exists.
	 */
	private void startImageAd(String uri, String type) {
		if (vastData == null) {
			return;
		}
		if ("video".equalsIgnoreCase(type)) {
			playVidioAd(uri, type);
		} else {
			if (player != null) {
				player.stop();
				if (buttonMoreTextView != null
						&& buttonMoreTextView.getParent() != null) {
					removeView(buttonMoreTextView);
				}
				createLinkButton();
				player.loadUrl(uri);
			} else {
				createImagePlayer(uri, 0, 0, shouldStartTimer(),
						(vastData.getPlayingAd() != null && vastData
								.getPlayingAd().adotherInfo.showTime)
								|| shouldfinsh, shouldfinsh);
			}
		}
	}

	// ============================================播放管道结束=======================================

	// ========================================Ad/ viewservice=======================================
	private void addProgressbar() {
		if (player == null) {
			return;
		}
		if (buffaded) {

			return;
		}
		AdLog.d(TAG, "addProgressbar buffaded= " + buffaded);
		buffaded = true;
		if (listener != null) {
			listener.AdBufferStart();
		}

	}

	/**
	 * Ends the buffering period. The flag is cleared only when a listener exists, so without one
	 * the next addProgressbar stays suppressed.
	 */
	private void removeProgressBar() {
		if (buffaded) {
			if (listener != null) {
				buffaded = false;
				listener.AdBufferEnd();
			}
		}
	}

	private TextView buttonMoreTextView;
	private ImageView closeButtonImageView;
	private TextView countDownTextView;
	private AdRequestParams pamar;
	private String tipString = null;

	/**
	 * Converts sp to pixels with the system scaled density. Example: 16 sp at 2.0 gives 32.
	 */
	private int sp2px(float spValue) {
		final float fontScale = displayMetrics.scaledDensity;
		return Math.round(spValue * fontScale);
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel. Example: 10 dp at density 1.5
	 * gives 15.5, which becomes 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@SuppressLint("NewApi")
	private void setDefaultDrable(int defaultImageResid) {
		Bitmap defaultImg = FileUtils.loadRawBitmap(context,
				defaultImageResid);
		if (defaultImg != null) {
			byte[] chunk = defaultImg.getNinePatchChunk();
			if (chunk != null) {
				if (NinePatch.isNinePatchChunk(chunk)) {
					setBackgroundResource(defaultImageResid);
				} else {
					if (Build.VERSION.SDK_INT >= 16) {
						setBackground(new BitmapDrawable(defaultImg));
					}
				}

			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					setBackground(new BitmapDrawable(defaultImg));
				}
			}
		}

	}

	private Map<String, String> envMap;

	@Override
	public AdExtension adKeyPressed(int keycode) {
		if (keycode == KeyEvent.KEYCODE_ENTER
				|| keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (vastData != null) {
				AdModel adm = vastData.getPlayingAd();
				if (adm != null && adm.adotherInfo != null) {
					if (adm.adotherInfo.isSupportClick()) {
						return adm.adotherInfo;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void collapseAd() {
	}

	@Override
	public void expandAd() {
	}

	@Override
	public void resizeAd(int width, int height, String viewMode) {
	}

	@Override
	public String handshakeVersion(String playerVPAIDVersion) {
		return VPAID_VERSION;
	}

	// ========================================Ad/ viewservice end===================================

	// ===================================================播放逻辑开始========================================
	/**
	 * 轮播广告间隔逻辑.
	 * 
	 * @return
	 */
	private boolean shouldStartTimer() {
		if (vastData == null) {
			return false;
		}
		if (((isLayer || shouldfinsh) || vastData.Slider)
				&& vastData.duration > 0) {
			return true;
		}
		return false;
	}

	// ===================================================播放逻辑结束 =======================================
	// ===================================================AdView对外接口开始===================================
	@Override
	public int getToatalTime() {
		// The division is integer division before rounding, so 15500 ms gives 15 seconds.
		if (vastData != null) {

			return Math.round(vastData.totalTime / 1000);
		}
		return 0;

	}

	@Override
	public int getLeftTime() {
		// Before the first progress tick the full time is reported as remaining.
		if (leftTime == -1) {
			if (vastData != null) {

				return Math.round(vastData.totalTime / 1000);
			}
			return 0;
		}
		return leftTime;
	}

	@Override
	public AdExtension getAdExtesion() {
		if (vastData == null) {
			return null;
		}
		AdModel playingAd = vastData.getPlayingAd();
		if (playingAd != null && playingAd.adotherInfo != null) {
			return playingAd.adotherInfo;
		}
		return null;
	}

	// ===================================================AdView对外接口结束===================================

	// ======================================生命周期===================================
	@Override
	protected void onAttachedToWindow() {
		// Reattaching revives a view that was detached, letting callbacks act again.
		super.onAttachedToWindow();
		AdLog.d(TAG, "onAttachedToWindow");
		isDestroy = false;
		isShow = true;
	}

	private void destroyParse() {
		if (parser != null) {
			parser.cancelParse();
			parser = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!needRecycle) {
			return;
		}
		destroyParse();
		// This must run before statistics and vastData are nulled below, because it needs both to
		// send the report.
		trySendCompleteMessage();

		isDestroy = true;
		if (countDownTextView != null) {
			removeView(countDownTextView);
			countDownTextView = null;
		}
		if (buttonMoreTextView != null) {
			removeView(buttonMoreTextView);
			buttonMoreTextView = null;
		}
		
		destroyPlayer();
		
		if (statistics != null) {
			statistics.release();
		}
		if (mediaTypes != null) {
			mediaTypes.clear();
			mediaTypes = null;
		}
		listener = null;
		statistics = null;
		vastData = null;
		isShow = false;
		

		AdLog.d(TAG, "onDetachedFromWindow end");
	}

	/**
	 * With the engine's specialTvid flag set, a fixed-duration ad detached before finishing still
	 * sends its complete tracking URLs.
	 */
	private void trySendCompleteMessage() {
		if (WasuAdEngine.getInstance().specialTvid && !playcomplete && shouldfinsh) {
			if (vastData == null || statistics == null) {
				return;
			}
			sendPlayCompleteStatic();
		}
	}

	@Override
	public void destroyAd() {
		destroyParse();
		destroyPlayer();
		isDestroy = true;
		if (statistics != null) {
			statistics.release();
		}
		statistics = null;
		vastData = null;
		isShow = false;
		if (countDownTextView != null) {
			removeView(countDownTextView);
			countDownTextView = null;
		}
		if (buttonMoreTextView != null) {
			removeView(buttonMoreTextView);
			buttonMoreTextView = null;
		}
		if (mediaTypes != null) {
			mediaTypes.clear();
			mediaTypes = null;
		}
		listener = null;

		AdLog.d(TAG, "destroyAd() isShow " + isShow);
	}

	@Override
	public void setAdSpace(String adspace) {
		if (statistics != null) {
			statistics.setADspace(adspace);
		}
	}

	@Override
	public void skipAD(String reason) {
		if (statistics != null && vastData != null) {
			if (WasuAdEngine.getInstance().specialTvid) {
				statistics.setAd_ADskip(0);
				CreativeModel currentCreative = vastData.getPlayingCreative();
				if (currentCreative != null) {
					List<String> clickUrls = currentCreative.videoClicks
							.get("ClickTracking");
					if (statistics != null) {
						statistics.sendRequests(clickUrls);
					}
				}
			}
			stopAd();
		}
	}

	@Override
	public void sendClickEvent() {
		if (vastData == null) {
			return;
		}
		CreativeModel currentCreative = vastData.getPlayingCreative();
		if (currentCreative != null) {
			List<String> clickUrls = currentCreative.videoClicks
					.get("ClickTracking");
			if (statistics != null) {
				statistics.sendRequests(clickUrls);
			}
		}
	}

	@Override
	public void PlayerImageProgressChanged(AbstractVastPlayer avp, int progress) {

		if (!isDestroy && isShow) {
			if (vastData != null && vastData.duration > 0
					&& vastData.adSize > 1) {
				if (screative != null && screative.duration != 0
						&& progress >= screative.duration) {
					AdLog.d(TAG,
							"PlayerImageProgressChanged creative.duration:"
									+ screative.duration);

					// Slider mode loops: when the next creative is missing or has no media URI,
					// the model is reset and the first creative is tried again. If that also
					// fails, the method returns and the current item stays on screen.
					if (vastData.Slider) {
						AdLog.d(TAG, "PlayerImageProgressChanged is loop");
						CreativeModel creative = vastData.findNextCreative();
						screative = creative;
						if ((creative == null)
								|| ((creative.mediaFiles == null)
										|| (creative.mediaFiles.size() == 0) || (creative.mediaFiles
											.get(0).uri == null))) {
							vastData.resetVastMod();
							creative = vastData.findNextCreative();
							screative = creative;
							if ((creative == null)
									|| ((creative.mediaFiles == null)
											|| (creative.mediaFiles.size() == 0) || (creative.mediaFiles
												.get(0).uri == null))) {
								return;
							}

							MediaFileModel mediaModel = creative.mediaFiles
									.get(0);
							String type = mediaModel.type;
							String uri = mediaModel.uri;
							type = mediaTypes.get(type);
							startImageAd(uri, type);

						} else {

							MediaFileModel mediaModel = creative.mediaFiles
									.get(0);
							String type = mediaModel.type;
							String uri = mediaModel.uri;
							type = mediaTypes.get(type);
							startImageAd(uri, type);
						}
					} else {
						AdLog.d(TAG,
								"PlayerImageProgressChanged find next creative");
						CreativeModel creative = vastData.findNextCreative();
						screative = creative;
						if ((creative == null)
								|| ((creative.mediaFiles == null)
										|| (creative.mediaFiles.size() == 0) || (creative.mediaFiles
											.get(0).uri == null))) {
							// In a non-looping slideshow, running out of creatives ends playback
							// only in fixed-duration mode; otherwise the last item stays on
							// screen.
							if (shouldfinsh) {
								stopPlayer();
								destroyPlayer();
								if (listener != null) {
									listener.AdStopped();
								}
							}
							return;
						} else {
							MediaFileModel mediaModel = creative.mediaFiles
									.get(0);
							String type = mediaModel.type;
							String uri = mediaModel.uri;
							type = mediaTypes.get(type);
							{
								// Same bookkeeping as in playAd: the finished creative's length is
								// removed from the total, and a next creative with zero duration
								// stops playback.
								vastData.duration -= lastAdlen;
								lastAdlen = creative.duration;
								if (lastAdlen == 0) {
									if (listener != null) {
										listener.AdStopped();
										return;
									}
								}
								startImageAd(uri, type);
							}

						}

					}

				} else if (screative != null && screative.duration == 0) {
					if (listener != null) {
						listener.AdStopped();
						return;
					}
				}
				return;
			}

		}
		
		if (!isDestroy && (shouldfinsh || isLayer)) {

			// The single-ad path runs only when the multi-ad path above did not handle the tick.
			if (vastData != null && vastData.duration > 0
					&& vastData.adSize == 1) {

				CreativeModel creative = vastData.getPlayingCreative();
				if (creative != null && creative.duration != 0
						&& progress >= creative.duration) {
					playcomplete = true;
					AdLog.i(TAG, "PlayerImageProgressChanged stop");
					sendPlayCompleteStatic();
					destroyPlayer();
					if (listener != null) {
						listener.AdStopped();

						return;
					}
				}
				return;
			}

		}
	}

}
