/*
 * Shows a sequence of VAST ads inside a RelativeLayout-based ad view. Construction, or initAd,
 * builds a request URL for a VASTParser. Its onComplete callback stores the parsed VASTModel,
 * reports a Property to the AdViewListener and starts playback. playAd picks the next creative,
 * maps its MIME type to video, image or gif, and reuses, replaces or creates a player with
 * countdown and link overlays on top. Player callbacks drive the countdown, quartile and
 * completion tracking, and advance to the next creative. destroyAd or detaching clears the shared
 * model, player, overlays and flags, so late callbacks end with AdStopped.
 */
package com.nornezo.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.comp.ad.AdView;
import com.nornezo.comp.ad.AdViewListener;
import com.nornezo.comp.ad.WasuAdEngine;
import com.nornezo.vast.db.VastDatabaseHelp;
import com.nornezo.vast.model.AdModel;
import com.nornezo.vast.model.CreativeModel;
import com.nornezo.vast.model.MediaFileModel;
import com.nornezo.vast.model.VASTModel;
import com.nornezo.vast.player.VASTGifPlayer;
import com.nornezo.vast.player.VASTImagePlayer;
import com.nornezo.vast.player.VASTPlayer;
import com.nornezo.vast.player.VASTPlayerListener;
import com.nornezo.vast.player.VASTVideoPlayer;
import com.nornezo.vast.util.FileUtil;
import com.nornezo.vast.util.RequestPamars;
import com.nornezo.vast.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own parser listener and player listener, so every VASTParser and VASTPlayer it
 * creates reports back into the callbacks below.
 */
public class VASTView extends AdView implements IVPAID, VASTParserListener,
		VASTPlayerListener {
	/**
	 * Set in onComplete; null before parsing finishes and after destroyAd or detach, which is why
	 * most callbacks check it first.
	 */
	private VASTModel vastModel = null;
	private VASTPlayer player;
	private VASTParser parser;
	private SurfaceView surfaceView;
	private Map<String, String> mimeTypes;
	/**
	 * Ad slot sent as the pos query value when the URL does not already carry one.
	 */
	private int position = 0;
	private String baseUrl = null;
	private String tvId = null;
	private Context context;
	private AdViewListener listener;

	/**
	 * Length of the creative now playing; it is subtracted from vastModel.duration when the next
	 * creative starts, and stays -1 until the first playAd.
	 */
	private int lastDuration = -1;
	/**
	 * When false, PlayerProgressChanged stops the ad as soon as the countdown reaches zero; when
	 * true, image playback ends once the last creative has shown.
	 */
	private boolean stopOnEnd = false;
	/**
	 * -1 plays creatives in model order; any other value pins playback to that ad index, which
	 * onComplete checks against adSize.
	 */
	private int playIndex = -1;
	/**
	 * Set by destroyAd or detach and cleared on attach; callbacks that arrive while it is set end
	 * with AdStopped.
	 */
	private boolean isDestroyed = false;
	/**
	 * True only between attach and destroy or detach; it gates the multi-ad rotation in
	 * PlayerImageProgressChanged.
	 */
	private boolean isShow = false;
	/**
	 * Creative whose duration PlayerImageProgressChanged compares progress against to decide when
	 * to advance.
	 */
	private CreativeModel currentCreative;
	/**
	 * Drawable resource used as background when there is nothing to play; a value of 0 or less
	 * disables it.
	 */
	private int defaultDrawableRes = 0;
	private ImageView logoView;
	private String countDownSuffix = null;

	private TextView countDownView;
	private TextView linkButton;
	private RequestPamars params;
	private Statistics statistics;
	private boolean releaseOnDetach = true;
	private boolean autoPlay;
	
	/**
	 * Last countdown value in seconds, -1 until the first progress tick.
	 */
	private int leftTime = -1;
	
	// 广告素材宽
	private int adWidth;
	// 广告素材高
	private int adHeight;

	/**
	 * Key/value pairs parsed from initAd's creativeData.
	 */
	private Map<String, String> queryParams;
	
	/**
	 * System-wide display metrics, used only to scale the link button text.
	 */
	public static DisplayMetrics displayMetrics = Resources.getSystem()
			.getDisplayMetrics();	

	/**
	 * The shorter constructors all chain to the last one. They fill in autoPlay false, playIndex
	 * -1, no countdown suffix and releaseOnDetach true unless a parameter supplies them, so every
	 * one starts the VAST request during construction.
	 */
	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, false, null);
	}

	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params,
			AdViewListener listener) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, false, listener);
	}

	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params,
			boolean stopOnEnd, AdViewListener listener) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, false, stopOnEnd, null, listener);
	}
	
	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params, boolean stopOnEnd, AdViewListener listener,
			String countDownSuffix) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, false, stopOnEnd, countDownSuffix, listener);
	}

	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params,
			boolean stopOnEnd, String countDownSuffix, AdViewListener listener) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, false, stopOnEnd, countDownSuffix, listener);
	}

	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params,
			boolean autoPlay, boolean stopOnEnd, String countDownSuffix, AdViewListener listener) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, autoPlay, stopOnEnd, -1, countDownSuffix, true, listener);
	}
	
	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params,
			boolean autoPlay, boolean stopOnEnd, boolean releaseOnDetach, AdViewListener listener) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, autoPlay, stopOnEnd, -1, null, releaseOnDetach, listener);
		
	}
	
	/**
	 * Pins playback to one ad by index; onComplete falls back to the default drawable when the
	 * index is not below the parsed ad count.
	 */
	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params,
			boolean autoPlay, boolean stopOnEnd,  int playIndex, AdViewListener listener) {
		this(context, tvId, baseUrl, position, defaultDrawableRes, params, autoPlay, stopOnEnd, playIndex, null, true, listener);
		
	}
	
	public VASTView(Context context, String tvId, String baseUrl,
			int position, int defaultDrawableRes, RequestPamars params,
			boolean autoPlay, boolean stopOnEnd, int playIndex, String countDownSuffix, 
			boolean releaseOnDetach, AdViewListener listener) {
		super(context);
		this.countDownSuffix = countDownSuffix;
		this.releaseOnDetach = releaseOnDetach;
		initMimeTypes();
		this.tvId = tvId;
		this.baseUrl = baseUrl;
		this.position = position;
		this.defaultDrawableRes = defaultDrawableRes;
		this.context = context;
		this.params = params;
		this.listener = listener;
		// A null params is replaced by an empty RequestPamars so loadVast can always call
		// getPamars on it.
		if (params == null) {
			this.params = new RequestPamars();
		}
		this.autoPlay = autoPlay;
		this.stopOnEnd = stopOnEnd;
		this.playIndex = playIndex;
		// The view fills its parent on every side with no padding.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		this.setLayoutParams(lp);
		this.setPadding(0, 0, 0, 0);
		// Statistics must exist before loadVast, which reads its UID for the muid query value.
		statistics = new Statistics(context);
		statistics.setTvid(tvId);
		if (this.params.getCcName() != null &&  this.params.getcName() != null) {
			statistics.setDra(params.getCcName(), params.getcName());
		}
		statistics.setAppName(this.params.getProl());
		// The parse starts here, so parser callbacks go to the listener passed to the constructor.
		loadVast(baseUrl, position);
	}

	@Override
	public void PlayerReady(VASTPlayer player) {
	}

	@Override
	public void PlayerStarted(VASTPlayer player) {
		// A start that arrives after destroyAd or detach ends the ad instead of reporting it.
		if (isDestroyed) {
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}
		if (listener != null) {
			listener.AdStarted(vastModel.getPlayingAd().adotherInfo);
		}
		if (vastModel != null) {
			if (statistics != null) {
				// Records the playing ad's id, then fires the ad's impression URLs and the
				// creative's start tracking URLs.
				statistics.setAAid(vastModel.getPlayingAd().id);
				Log.d("VASTView", "PlayerStarted  ad is:" + vastModel.getPlayingAd().adTitle);
				List<String> impressions = vastModel.getPlayingAd().impressions;
				statistics.sendRequests(impressions);
				List<String> list = vastModel.getPlayingCreative().trackingEvents
						.get("start");
				statistics.sendRequests(list);
			}
			VastDatabaseHelp.getInstance().AdRecordEntry(
					vastModel.getPlayingAd());
		}
	}

	@Override
	public void PlayerProgressChanged(VASTPlayer player, int progress) {
		// Converts the remaining milliseconds to whole seconds, rounding up: a duration of 15000
		// with progress 12300 leaves 2700 ms, 2700/1000 is 2, and the 700 remainder raises it to
		// 3.
		if (vastModel != null && vastModel.duration > 0) {
			int count = (vastModel.duration - progress) / 1000;
			if ((vastModel.duration - progress) % 1000 != 0) {
				count++;
			}
			// Without stopOnEnd the ad ends when the rounded count reaches zero; with it, the
			// count is clamped to 0 and playback goes on until the player finishes.
			if (count <= 0 && !stopOnEnd) {
				stopPlayer();
				if (listener != null) {
					listener.AdStopped();
				}
			} else {
				if (count < 0) {
					count = 0;
				}
				
				leftTime = count;
				
				int lengthInt = String.valueOf(count).length();
				
				// The text is only updated when the engine's show-time flag is on and a countdown
				// view exists.
				if (WasuAdEngine.getInstance().isShowTime() && countDownView != null) {
						Spannable span = new SpannableString(
								"广告剩余 " + count + " 秒" + (countDownSuffix == null ? "" : countDownSuffix));
						ForegroundColorSpan cSpan = new ForegroundColorSpan(
								0xffffff00);
						// The prefix before the number is five characters (four characters plus a
						// space), so the number starts at index 5. A one-digit count colors 5..6
						// yellow; 12 has lengthInt 2 and colors 5..7.
						if (count < 10) {
							span.setSpan(cSpan, 5, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						} else {
							span.setSpan(cSpan, 5, 5 + lengthInt,
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						}
						
						countDownView.setText(span);
				}
				// Each quartile fires at most once per model because of its sent flag, and the
				// else-if chain fires at most one quartile per progress tick.
				if (count == vastModel.quarterTime && !vastModel.quarterSendStatic) {
					vastModel.quarterSendStatic = true;
					sendFirstQuartileEvent();
				} else if (count == vastModel.halfTime
						&& !vastModel.halfSendStatic) {
					vastModel.halfSendStatic = true;
					sendMidpointEvent();
				} else if (count == vastModel.thirdQuarterTime
						&& !vastModel.thirdQuarterSendStatic) {
					vastModel.thirdQuarterSendStatic = true;
					sendThirdQuartileEvent();
				}
			}
		}
	}

	/**
	 * The three quartile senders differ only in the trackingEvents key; each is skipped after
	 * destroy, when statistics is null.
	 */
	private void sendFirstQuartileEvent() {
		if (!isDestroyed && vastModel != null && statistics != null) {
			CreativeModel creative = vastModel.getPlayingCreative();
			if (creative != null && creative.trackingEvents.size() > 0) {
				List<String> m = creative.trackingEvents.get("firstQuartile");
				statistics.sendRequests(m);
			}
		}
	}

	private void sendMidpointEvent() {
		if (!isDestroyed && vastModel != null && statistics != null) {
			CreativeModel creative = vastModel.getPlayingCreative();
			if (creative != null && creative.trackingEvents.size() > 0) {
				List<String> m = creative.trackingEvents.get("midpoint");
				statistics.sendRequests(m);
			}
		}
	}

	private void sendThirdQuartileEvent() {
		if (!isDestroyed && vastModel != null && statistics != null) {
			CreativeModel creative = vastModel.getPlayingCreative();
			if (creative != null && creative.trackingEvents.size() > 0) {
				List<String> m = creative.trackingEvents.get("thirdQuartile");
				statistics.sendRequests(m);
			}
		}
	}

	@Override
	public void PlayerCompleted(VASTPlayer player) {
		Log.d("VASTView", "  PlayerCompleted");
		// Sends the complete tracking, then queues playAd on the view's message queue so the next
		// creative is chosen after this callback returns. Without a model nothing is queued and
		// playback just ends.
		if (vastModel != null && statistics != null) {
			CreativeModel creative = vastModel.getPlayingCreative();
			if (creative != null && creative.trackingEvents.size() > 0) {
				List<String> m = creative.trackingEvents.get("complete");
				statistics.sendRequests(m);
			}
			post(new Runnable() {
				@Override
				public void run() {
					playAd();// 播放下一条广告
				}
			});
		}
	}

	@Override
	public void PlayerPaused(VASTPlayer player) {
	}

	@Override
	public void PlayerError(VASTPlayer player) {
		// Failures are only reported; the player stays in place until stopAd or destroyAd.
		if (listener != null) {
			listener.AdError();
		}
	}

	@Override
	public void onComplete(VASTModel vastData) {
		Log.e("VASTView", "parse onComplete ");
		// A null model means the request or parse failed; the default drawable, if any, becomes
		// the background.
		if (vastData == null) {
			Log.e("VASTView", "parse vast error "
					+ "or get vast failed");
			if (listener != null) {
				listener.AdError();
			}
			if (defaultDrawableRes > 0) {
				setDefaultDrable(defaultDrawableRes);
			}
			return;
		}
		// Data arriving after destroyAd or detach is dropped.
		if (isDestroyed) {
			Log.e("VASTView", " onComplete isDestroy:" + isDestroyed);
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}
		this.vastModel = vastData;

		Log.e("VASTView", "onComplete vastData.adSize" + vastModel.adSize);
		Log.e("VASTView", "onComplete playIndex" + playIndex);
		// No ads, or a pinned playIndex past the list, ends with the fallback image: with adSize
		// 2, playIndex 2 stops here while 1 plays.
		if (vastModel.adSize == 0
				|| (playIndex != -1 && playIndex >= vastModel.adSize)) {
			if (defaultDrawableRes > 0) {
				setDefaultDrable(defaultDrawableRes);
			}
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}
		if (vastModel.duration > 0) {
			showTime = true;
		}
		setDone();
		Property property = getProperty();
		if (property == null) {
			property = new Property();
		}
		// The Property describes the ad about to play. Its duration comes from the first creative
		// and its size from that creative's first media file. The countdown and clickability come
		// from adotherInfo, where a nonzero adClickType means clickable.
		AdModel ad = null;
		if (playIndex == -1) {
			ad = vastModel.adList.get(0);
		} else {
			ad = vastModel.adList.get(playIndex);
		}
		if (ad != null) {
			if (ad.creatives != null) {
				CreativeModel cm = ad.creatives.get(0);
				if (cm != null) {
					property.duration(cm.duration);
					if (cm.mediaFiles != null && cm.mediaFiles.size() != 0 && cm.mediaFiles.get(0) != null) {
						property.width(cm.mediaFiles.get(0).width).height(cm.mediaFiles.get(0).height);
					}
				}
			}
			if (ad.adotherInfo != null) {
				property.showCountDown(ad.adotherInfo.showTime).clickable(ad.adotherInfo.adClickType != 0);
			}
		}
		// AdLoaded is sent before startAd creates the first player.
		setProperty(property);
		if (listener != null) {
			listener.AdLoaded(property);
		}
		startAd();
	}

	@Override
	public void onError() {
		Log.e("VASTView", "onError()");
		if (listener != null) {
			listener.AdError();
		}
	}

	@Override
	public void onCancelled() {
		Log.e("VASTView", "onCancelled()");
		if (listener != null) {
			// A cancelled parse is reported to the listener as a skip.
			listener.AdSkipped();
		}
	}

	@Override
	public String handshakeVersion(String version) {
		// Returns a fixed version whatever version is offered.
		return "2.0.0";
	}

	@Override
	public void initAd(int width, int height, String viewMode, int desiredBitrate) {
		// The shorter initAd overloads pass empty uuid and creativeData.
		initAd(width, height, viewMode, desiredBitrate, "", "");
	}

	@Override
	public void initAd(int width, int height, String viewMode,
			int desiredBitrate, String uuid) {
		initAd(width, height, viewMode, desiredBitrate, uuid, "");

	}

	@Override
	public void initAd(int width, int height, String viewMode,
			int desiredBitrate, String uuid, String creativeData) {
		// Stops any current playback first, which also sends AdStopped to the listener.
		stopAd();
		adWidth = width;
		adHeight = height;

		// The uuid argument starts the query string. The uid and pos pairs are appended only when
		// baseUrl lacks them, then a fresh parser requests the fixed endpoint.
		boolean isContainUUID = baseUrl != null && baseUrl.contains("uuid=");
		if (!isContainUUID) {
			uuid += "uuid=" + statistics.getUID();
		}
		boolean isContainPos = baseUrl != null && baseUrl.contains("pos=");
		if (!isContainPos) {
			uuid += "&pos=" + position;
		}
		String vastUrl = "http://delivery.adserver.example/d/vast/3.0?" + uuid;
		parser = new VASTParser(this);
		parser.parse(vastUrl);
		// creativeData is parsed after the request has been started.
		queryParams = StringUtil.getQueryMap(creativeData);
	}

	/**
	 * Builds the query with substring checks on baseUrl: pos, maxc and muid are each added only if
	 * the name appears nowhere in it. With a base ending in '?' and position 3, it appends
	 * pos=3&maxc=5&muid= plus the UID, then whatever getPamars returns.
	 */
	private void loadVast(String baseUrl, int position) {
		if (baseUrl == null) {
			// A null base falls back to the fixed default endpoint.
			baseUrl = "http://delivery.adserver.example/d/vast/3.0?";
		}
		boolean isContainPos = baseUrl.contains("pos");
		boolean isMut = baseUrl.contains("maxc");
		boolean isMuid = baseUrl.contains("muid");
		String methord = "";
		if (!isContainPos) {
			methord += "pos=" + position;
		}
		if (!isMut) {
			methord += "&maxc=5";
		}
		if (!isMuid) {
			methord += "&muid=" + statistics.getUID();
		}
		String vastUrl = baseUrl + methord + params.getPamars(context, tvId, statistics.getUID());
		Log.d("VASTView", "vastUrl" + vastUrl);
		parser = new VASTParser(this);
		parser.parse(vastUrl);
	}

	@Override
	public void resizeAd(int width, int height, String viewMode) {
	}

	@Override
	public void startAd() {
		playAd();
	}

	/**
	 * 停止广告
	 */
	@Override
	public void stopAd() {
		// Stops without destroying the player, so a later playAd can reuse it; the listener gets
		// AdStopped even when no player exists.
		stopPlayer();
		if(listener != null){
			listener.AdStopped();
		}
	}

	@Override
	public void pauseAd() {
		// Pause and resume forward to the player if present and always notify the listener.
		if (player != null) {
			player.pauseView();
		}
		if (listener != null) {
			listener.AdPause();
		}
	}

	@Override
	public void resumeAd() {
		if (player != null) {
			player.resumeView();
		}
		if (listener != null) {
			listener.AdResume();
		}
	}

	@Override
	public void expandAd() {
	}

	@Override
	public void collapseAd() {
	}

	@Override
	public void skipAd() {
	}

	private void playAd() {
		if (this.vastModel == null) {
			Log.d("VASTView", "playAd vastData=null");
			return;
		}
		CreativeModel creative;
		// With playIndex -1 the model supplies the next creative in its own order; otherwise
		// findNextCreative receives the pinned index.
		if (this.playIndex == -1) {
			creative = this.vastModel.findNextCreative();
		} else {
			creative = this.vastModel.findNextCreative(playIndex);
		}
		this.currentCreative = creative;
		// A missing creative, or a first media file without a uri, destroys the player and sends
		// AdStopped; this is also how a sequence ends after its last creative.
		if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0 || creative.mediaFiles.get(0).uri == null) {
			Log.d("VASTView",
					"no media file to play playIndex=" + playIndex);
			destroyPlayer();
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}
		Log.d("VASTView", "start palyad  playIndex=" + playIndex);
		// Seeded only on the very first call. Later branches subtract it from vastModel.duration
		// before replacing it: a 30000 total with a 15000 first creative leaves 15000 when the
		// second starts.
		if (lastDuration == -1) {
			lastDuration = creative.duration;
		}
		// Only the first media file of a creative is played.
		MediaFileModel mediaFile = creative.mediaFiles.get(0);
		String type = mediaFile.type;
		String uri = mediaFile.uri;

		Log.d("VASTView", ""+type +" => " + uri);
		String mimeType = mimeTypes.get(type);
		Log.d("VASTView", "playAd() type :" + mimeType);
		// With no player yet, or a type outside the MIME map, everything is rebuilt by
		// createPlayer, which builds nothing for an unmapped type. The first creative always comes
		// through here, so its duration is not subtracted.
		if (player == null || !("video".equalsIgnoreCase(mimeType) || "image".equalsIgnoreCase(mimeType) || "gif".equalsIgnoreCase(mimeType))) {
			Log.d("VASTView", "create new player");
			destroyPlayer();
			removeAllViews();
			createPlayer(type, uri, adWidth, adHeight);
			return;
		}
		// A video after a video reuses the player and its surface. After an image or gif, the
		// overlays are dropped and a full-size video player with a countdown replaces it.
		if ("video".equalsIgnoreCase(mimeType) && player != null) {
			Log.d("VASTView", "player != null 111");
			if (player instanceof VASTVideoPlayer) {
				vastModel.duration = vastModel.duration - lastDuration;
				player.stop();
				player.play(uri);
				lastDuration = creative.duration;
				return;
			}
			if (player instanceof VASTImagePlayer || player instanceof VASTGifPlayer) {
				destroyPlayer();
				countDownView = null;
				linkButton = null;
				removeAllViews();
				createVideoPlayer(uri, 0, 0);
				createCountDown();
				vastModel.duration = vastModel.duration - lastDuration;
				lastDuration = creative.duration;
				return;
			}
		}
		// An image after an image reuses the image player; any other player is replaced and the
		// countdown and link overlays are rebuilt.
		if ("image".equalsIgnoreCase(mimeType) && player != null) {
			Log.d("VASTView", "player != null 222 ");
			if (player instanceof VASTImagePlayer) {
				Log.d("VASTView", "player != null 222 image");
				player.stop();
				player.play(uri);
				vastModel.duration = vastModel.duration - lastDuration;
				lastDuration = creative.duration;
			} else {
				Log.d("VASTView", "player != null 222 vedio");
				destroyPlayer();
				countDownView = null;
				linkButton = null;
				removeAllViews();
				createImagePlayer(uri, 0, 0, shouldShowCountDown(), vastModel.getPlayingAd() != null ? vastModel.getPlayingAd().adotherInfo.showTime : false);
				createCountDown();
				createLinkButton();
				vastModel.duration = vastModel.duration - lastDuration;
				lastDuration = creative.duration;
			}
			return;
		}
		// A gif always gets a fresh gif player.
		if ("gif".equalsIgnoreCase(mimeType) && player != null) {
			destroyPlayer();
			countDownView = null;
			linkButton = null;
			removeAllViews();
			createGifPlayer(uri, shouldShowCountDown(), vastModel.getPlayingAd() != null ? vastModel.getPlayingAd().adotherInfo.showTime : false);
			createCountDown();
			createLinkButton();
			vastModel.duration = vastModel.duration - lastDuration;
			lastDuration = creative.duration;
			
			return;
		}
	}

	private void createPlayer(String type, String uri, int width, int height) {
		// Builds the first player, or one after an unrecognized type. Video always gets a
		// countdown. Images get a countdown when showTime is set, otherwise a link button when
		// clicks are supported. Gifs get only the link button.
		if (vastModel != null) {
			String mimeType = mimeTypes.get(type);
			Log.d("VASTView", "createPlayer type=" + mimeType);
			if ("video".equalsIgnoreCase(mimeType)) {
				Log.d("VASTView", "create video player");
				createVideoPlayer(uri, width, height);
				createCountDown();
			} else if ("image".equalsIgnoreCase(mimeType)) {
				Log.d("VASTView", "create image player");
				// The image player receives whether a countdown applies (shouldShowCountDown) and
				// the ad's showTime flag.
				createImagePlayer(uri, width, height, shouldShowCountDown(), vastModel.getPlayingAd() != null ? vastModel.getPlayingAd().adotherInfo.showTime : false);
				if (vastModel.getPlayingAd() != null 
						&& vastModel.getPlayingAd().adotherInfo.showTime) {
					createCountDown();
				} else if (this.vastModel.getPlayingAd() != null && this.vastModel.getPlayingAd().adotherInfo.isSupportClick()) {
					createLinkButton();
				}
			} else if ("gif".equalsIgnoreCase(mimeType)) {
				Log.d("VASTView", "create gif player");
				createGifPlayer(uri, shouldShowCountDown(), vastModel.getPlayingAd() != null ? vastModel.getPlayingAd().adotherInfo.showTime : false);
				if (this.vastModel.getPlayingAd() != null
						&& this.vastModel.getPlayingAd().adotherInfo.isSupportClick()) {
					createLinkButton();
				}
			}
		}
	}

	private void createCountDown() {
		Log.d("VASTView", "create count down");
		// Shown only when the model has video or the playing ad asks for a time display.
		if (vastModel != null && this.vastModel.getPlayingAd() != null 
				&& (vastModel.hasVideo() || this.vastModel.getPlayingAd().adotherInfo.showTime)) {
			// An existing view is blanked and re-added if detached rather than rebuilt.
			if (countDownView != null) {
				countDownView.setText("");
				if (countDownView.getParent() == null) {
					// Adding at getChildCount places it last, so it draws above the player.
					addView(countDownView, this.getChildCount());
				}
				Log.d("VASTView", "create count down not empty");
				return;
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.setMargins(0, 4, 0, 0);
			// When a logo view exists, the countdown sits to its left.
			if (logoView != null) {
				Log.d("VASTView", "set relative position " + logoView.getId());
				lp.addRule(RelativeLayout.LEFT_OF, logoView.getId());
			}
			countDownView = new TextView(context);
			countDownView.setLayoutParams(lp);
			countDownView.setTextColor(0xffffffff);
			countDownView.setBackgroundColor(0x88000000);
			countDownView.setTextSize(16);
			addView(countDownView, this.getChildCount());
		} else {
			Log.d("VASTView", "current ad do not need create count down");
		}
	}

	private void createLinkButton() {
		Log.d("VASTView", "create link button");
		// Requires a playing ad whose adotherInfo supports clicks; an existing button is re-added
		// if it was detached.
		if (this.vastModel == null || this.vastModel.getPlayingAd() == null || !this.vastModel.getPlayingAd().adotherInfo.isSupportClick()) {
			Log.d("VASTView", "current ad do not need createLinkButton()");
			return;
		}
		if (linkButton != null) {
			if (linkButton.getParent() == null) {
				addView(linkButton);
			}
		} else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.setMargins(0, 0, 20, 20);

			linkButton = new TextView(context);
			linkButton.setLayoutParams(lp);
			linkButton.setTextColor(0xffffff00);
			linkButton.setBackgroundColor(0x88000000);
			linkButton.setText("了解更多详情＞");
			linkButton.setTextSize(scaleFont(16));
			// Focusable and given focus, so key navigation can activate it.
			linkButton.setFocusable(true);
			linkButton.requestFocus();
			addView(linkButton);
			linkButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the ad playing at click time, reports its adotherInfo as a
					// click-through and fires the creative's ClickTracking URLs.
					AdModel adInfo = vastModel.getPlayingAd();
					if(adInfo!=null && adInfo.adotherInfo!=null){
						if (listener != null) {
							listener.AdClickThru(adInfo.adotherInfo);
						}
						CreativeModel creative = vastModel.getPlayingCreative();
						if (creative != null) {
							List<String> m = creative.videoClicks.get("ClickTracking");
							if (statistics != null) {
								statistics.sendRequests(m);
							}
						}
					}
				}

			});
		}
	}

	/**
	 * stopPlayer keeps the instance; destroyPlayer releases it and nulls the field so playAd
	 * builds a new one.
	 */
	private void stopPlayer() {
		if (player != null) {
			player.stop();
		}
	}

	private void destroyPlayer() {
		if (player != null) {
			player.destroy();
			player = null;
		}
	}

	private void initMimeTypes() {
		// Maps a media file's MIME type to a player kind; application/octet-stream counts as video
		// and any other type maps to null.
		mimeTypes = new HashMap<String, String>() {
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

	private void createVideoPlayer(String uri, int width, int height) {
		// Only the video player needs a SurfaceView added here; the image and gif players receive
		// this view as a parameter instead.
		surfaceView = new SurfaceView(context);
		player = new VASTVideoPlayer(surfaceView, this, uri, width, height);
		addView(surfaceView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void createImagePlayer(String uri, int width, int height, boolean show, boolean time) {
		player = new VASTImagePlayer(this, context, this, uri, width, height, defaultDrawableRes, show, time);
	}

	private void createGifPlayer(String uri, boolean show, boolean time) {
		player = new VASTGifPlayer(this, context, this, uri, show, time);
	}

	private void updateVideoSource(String videoURI, String mimeType) {
		// Reuses a video player; any other player is stopped, destroyed and replaced by a
		// full-size video player with a fresh countdown.
		if ("video".equalsIgnoreCase(mimeType) && player != null) {
			Log.d("VASTView", "playVidioAdplayer != null 111");
			if (player instanceof VASTVideoPlayer) {
				Log.d("VASTView", "playVidioAd go on");
				player.stop();
				player.play(videoURI);
				return;
			}
			Log.d("VASTView", "  create playVidioAd o");
			player.stop();
			destroyPlayer();
			countDownView = null;
			removeAllViews();
			createVideoPlayer(videoURI, 0, 0);
			createCountDown();
		}
	}

	// 滚动显示广告，按上下顺序依次滚动播放，
	private void playUri(String uri, String mimeType) {
		// Video goes through updateVideoSource; other types restart whatever player exists with
		// the new uri, or create an image player when none exists.
		if (vastModel != null) {
			if ("video".equalsIgnoreCase(mimeType)) {
				updateVideoSource(uri, mimeType);
			} else {
				if (player != null) {
					player.stop();
					player.play(uri);
				} else {
					createImagePlayer(uri, 0, 0, shouldShowCountDown(), vastModel.getPlayingAd() != null ? vastModel.getPlayingAd().adotherInfo.showTime : false);
				}
			}
		}
	}

	@Override
	public void PlayerImageProgressChanged(VASTPlayer player, int progress) {
		// Rotation runs only while attached, with more than one ad, once progress has reached the
		// current creative's duration; a creative with duration 0 never advances here.
		if (!isDestroyed && isShow && vastModel != null && vastModel.duration > 0
				&& vastModel.adSize > 1 //有多个广告时，滚动播放
				&& currentCreative != null && currentCreative.duration != 0
				&& progress >= currentCreative.duration) {
			Log.i("VASTView", "PlayerImageProgressChanged creative.duration:" + currentCreative.duration);
			// Slider mode loops: when findNextCreative runs out, the model is reset and the first
			// playable creative plays again, and if that also has no media nothing changes. The
			// total duration is not reduced in this mode.
			if (vastModel.Slider) {// 滚动广告，如果是视屏播放视屏，如果是图片，播放图片
				Log.i("VASTView", "PlayerImageProgressChanged is loop");
				
				CreativeModel creat = vastModel.findNextCreative();//如果创建地址不存在，重新加载广告
				this.currentCreative = creat;
				if (creat == null || creat.mediaFiles == null || creat.mediaFiles.size() == 0 || creat.mediaFiles.get(0).uri == null) {
					vastModel.resetVastMod();
					creat = vastModel.findNextCreative();
					this.currentCreative = creat;
					if (creat == null || creat.mediaFiles == null || creat.mediaFiles.size() == 0 || creat.mediaFiles.get(0).uri == null) {
						return;
					}
					MediaFileModel mediaFile = creat.mediaFiles.get(0);
					String type = mediaFile.type;
					String uri = mediaFile.uri;
					playUri(uri, this.mimeTypes.get(type));
				} else {
					MediaFileModel mediaFile = creat.mediaFiles.get(0);
					String type = mediaFile.type;
					String uri = mediaFile.uri;
					playUri(uri, this.mimeTypes.get(type));
				}
			} else {
				//多个广告 依次播放，
				Log.i("VASTView", "PlayerImageProgressChanged find next creative");
				// Sequential mode subtracts the finished creative's length from the total, as
				// playAd does. At the end, stopOnEnd stops and releases the player; otherwise the
				// last image stays.
				CreativeModel creat = vastModel.findNextCreative();
				this.currentCreative = creat;
				if (creat == null || creat.mediaFiles == null || creat.mediaFiles.size() == 0 || creat.mediaFiles.get(0).uri == null) {
					if (this.stopOnEnd) { //不滚动时，显示完就结束，
						stopPlayer();
						destroyPlayer();
						if (listener != null) {
							listener.AdStopped();
						}
					}
					return;
				}
				MediaFileModel mediaFile = creat.mediaFiles.get(0);
				String type = mediaFile.type;
				String uri = mediaFile.uri;

				String mimeType = mimeTypes.get(type);
				vastModel.duration = vastModel.duration - lastDuration;
				playUri(uri, mimeType);
				lastDuration = creat.duration;
			}
		}
		// A single ad with stopOnEnd ends once progress reaches its creative's duration.
		if (!isDestroyed && this.stopOnEnd && vastModel != null && vastModel.duration > 0
				&& vastModel.adSize == 1) {
			CreativeModel creat = vastModel.getPlayingCreative();
			if (creat != null && creat.duration != 0 && progress >= creat.duration) {
				stopPlayer();
				destroyPlayer();
				if (listener != null) {
					listener.AdStopped();
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// With releaseOnDetach, detaching clears the same state as destroyAd, so a view that is
		// re-added does not resume; without it, everything survives detach.
		if (this.releaseOnDetach) {
			if (parser != null) {
				parser.destroyParse();
				parser = null;
			}
			destroyPlayer();
			isDestroyed = true;
			if (this.countDownView != null) {
				removeView(countDownView);
				countDownView =null;
			}
			if (this.linkButton != null) {
				removeView(linkButton);
				linkButton = null;
			}
			this.statistics =null;
			vastModel =null;
			isShow = false;
			Log.i("VASTView", "onDetachedFromWindow");
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("VASTView", "onAttachedToWindow");
		// Attaching clears isDestroyed and sets isShow, enabling rotation again; it does not
		// reload the ad.
		isDestroyed = false;
		isShow = true;
	}

	@Override
	public void destroyAd() {
		// Releases the parser and player and clears the model and statistics, so later callbacks
		// hit isDestroyed or the null checks and send no tracking.
		if (parser != null) {
			parser.destroyParse();
			parser = null;
		}
		destroyPlayer();
		isDestroyed = true;
		this.statistics =null;
		vastModel =null;
		isShow = false;
		if (this.countDownView != null) {
			removeView(countDownView);
			countDownView = null;
		}
		if (this.linkButton != null) {
			removeView(linkButton);
			linkButton = null;
		}
		Log.i("VASTView", "destroyAd() isShow " + isShow);
	}

	private boolean shouldShowCountDown() {
		// A countdown applies only with a positive total duration and either stopOnEnd or slider
		// mode.
		return vastModel != null
				&& (this.stopOnEnd || this.vastModel.Slider)
				&& this.vastModel.duration > 0;
	}
	
	private int scaleFont(float size) {
		// Scales by the system scaled density: 16 at a scaled density of 2.0 gives 32.
		return Math.round(displayMetrics.scaledDensity * size);
	}
	
	@SuppressLint("NewApi")
	private void setDefaultDrable(int res) {
		// Sets the resource as background only when the bitmap loads; a failed read leaves the
		// background unchanged.
		Bitmap bitmap = FileUtil.readBitMap(context, res);
		if (bitmap != null) {
			setBackground(new BitmapDrawable(bitmap));
		}
	}

	@Override
	public int getToatalTime() {
		// Reports the model's totalTime divided by 1000, or 0 when there is no model.
		return vastModel != null ? Math.round((vastModel.totalTime / 1000)): 0;
	}

	@Override
	public int getLeftTime() {
		// Before the first progress tick leftTime is -1, so the full total is reported; afterwards
		// it is the last countdown value from PlayerProgressChanged.
		return (leftTime == -1 ? ( vastModel != null ? Math.round((vastModel.totalTime / 1000)) : 0 ): leftTime);
	}


}
