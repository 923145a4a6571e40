/*
 * Shows a sequence of ads inside an AdView, in one of two modes chosen by the constructor. In
 * image mode, an XML list of pictures is found through an ADComp lookup and parsed by UeXmlParser.
 * In video mode, a given list of video and picture items plays in order. Player and parser
 * callbacks come back into this class, which sends view statistics, advances playIndex, rebuilds
 * or reuses the player and countdown views, and passes events on to the outer AdViewListener.
 * Detaching from the window, or calling destroyAd, releases the player and marks the view
 * destroyed so that late start callbacks are ignored.
 */
package com.nornezo.ad.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.ADComp;
import com.nornezo.ad.AdConfig;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.ProxyStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.util.AdLog;

import java.util.List;

public class UEView extends AdView implements AdViewListener, UEParserListener,UEPlayerListener {

	private static final String TAG="UEView";
	private Context context;

	private SurfaceView surfaceView;
	private ImageView closeButtonImageView;
	private BasePlayer player;
	/**
	 * Set only in image mode; cancelled and cleared when the view is detached.
	 */
	UeXmlParser parser;
	private ADComp ueAD;
	private String url;
	private int resid = 0;
	private UEModel ueModel;
	private AdConfig adConfig;

	/**
	 * Adtime holds, in milliseconds, the total time left from the start of the current video-list
	 * item. playIndex is the current item in whichever list the mode uses. adSize counts parsed
	 * image items.
	 */
	private int Adtime = 0, playIndex = 0, adSize = 0;
	/**The size of vedio*/
	private int vedioadSize = 0;
	private int initWidth, initHeight;
	/**影片广告的时长*/
	private int lastAdlen = -1;

	/**
	 * When true, picture items in the video list advance on elapsed time even when the list has
	 * only one parseable item.
	 */
	private boolean shouldFinish = false;

	/**
	 * Whether image-mode rotation wraps from the last item back to the first.
	 */
	private boolean isloop;

	private TextView countDownTextView;

	private IStatics statistics;
	
	private Handler handler = null;

	private List<AdVideoData.AdItem> adVedioList;

	private int position;


	private AdViewListener listener;

	private AdConfig.UEAdType type;
	/**
	 * Set on detach or destroyAd so that a PlayerStarted arriving afterwards does nothing; reset
	 * to false on attach.
	 */
	private boolean isDestroy=false;
	/**
	 * True only between attach and detach; image rotation in PlayerImageProgressChanged runs only
	 * while it is set.
	 */
	private boolean isShow=false;

	/**The left time to display*/
	private int leftTime=-1;

	public UEView(Context context) {
		super(context);
	}

	/**
	 * Image mode: an ImagePlayer with no source is created first, then the picture-list URL is
	 * resolved for the position. If the ADComp already has data, this happens at once and
	 * initImageAd parses it here. Otherwise url is still null, initImageAd returns, and the fetch
	 * callback calls it again later.
	 */
	public UEView(Context context, ADComp ueAD, AdConfig adConfig, int position, int resid, boolean isloop, AdViewListener listener) {
		super(context);
		this.context = context;
		this.ueAD = ueAD;
		this.resid = resid;
		this.listener = listener;
		this.adConfig = adConfig;
		this.position = position;
		this.isloop = isloop;
		statistics = new ProxyStatics(context);
		statistics.setTvid(WasuAdEngine.getInstance().getTvid());
        statistics.setDra(adConfig.getParams().get("ccName"),adConfig.getParams().get("cName"));
		type = AdConfig.UEAdType.IMAGE;
		createImagePlayer(null, 0, 0, false);
		getUEAdUrlbyPosition(position);
		initImageAd();
	}

	/**
	 * Video mode: the item list plays in order from index 0; initVedioAd sums the durations and
	 * starts the first item.
	 */
	public UEView(Context context, List<AdVideoData.AdItem> adVedioList, boolean shouldFinish, AdConfig adConfig, AdViewListener listener) {
		super(context);
		this.context = context;
		this.adVedioList = adVedioList;
		this.shouldFinish = shouldFinish;
		this.adConfig = adConfig;
		this.listener = listener;
		statistics = new ProxyStatics(context);
        statistics.setDra(adConfig.getParams().get("ccName"),adConfig.getParams().get("cName"));
		statistics.setTvid(WasuAdEngine.getInstance().getTvid());
		type = AdConfig.UEAdType.VEDIO;
		initVedioAd();
	}

	/**
	 * Parser the picture url for the ueAd.*/
	private void initImageAd() {
		if (type == AdConfig.UEAdType.IMAGE) {
			if (url == null) {
				return;
			}
			parser = new UeXmlParser(this);
			parser.parse(url);
		}
	}

	/**
	 * Sum up the time of the vedio ads and start playing them.*/
	private void initVedioAd() {
        AdLog.info(TAG,"initVedioAd()");
		// An empty list returns before anything is built, so no player is created and no callbacks
		// follow.
		if(playIndex>=adVedioList.size()){
			return;
		}

		// Items whose playTime is not an int are skipped, so vedioadSize counts only parseable
		// items. Example: playTime values 15, 10 and empty give Adtime 25, then 25000 ms after
		// scaling, and vedioadSize 2.
		int totalCount = 0;
		for (AdVideoData.AdItem item : adVedioList) {
			try{
				int adlen = Integer.parseInt(item.playTime);
				Adtime += adlen;
				totalCount++;
			}catch (Exception e){}
		}
		vedioadSize = totalCount;
		Adtime *= 1000;
		AdLog.debug(TAG,"initVedioAd() vedioadSize" + vedioadSize);
		playAd();
	}

	private void createVideoPlayer(String verSrc, int width, int height) {
		// The SurfaceView fills this view (-1 is MATCH_PARENT in both directions) and is added
		// before the countdown, so the countdown draws on top.
		surfaceView = new SurfaceView(context);
		player = new VideoPlayer(surfaceView, this, verSrc, width, height);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
		addView(surfaceView, layoutParams);
	}

	@Override
	public void AdLoaded(AdProperty property) {
		if (listener != null) {
			listener.AdLoaded(property);
		}
	}

	@Override
	public void AdStarted(AdExtension extension) {
		if (listener != null) {
			listener.AdStarted(extension);
		}
	}

	@Override
	public void AdStopped() {
		if (listener != null) {
			listener.AdStopped();
		}
	}

	@Override
	public void AdSkipped() {
		if (listener != null) {
			listener.AdSkipped();
		}
	}

	@Override
	public void AdError() {
		if (listener != null) {
			listener.AdError();
		}
	}

	@Override
	public void AdClickThru(AdExtension extension) {
		if (listener != null) {
			listener.AdClickThru(extension);
		}
	}

	@Override
	public void AdUserClose() {
		if (listener != null) {
			listener.AdUserClose();
		}
	}

    @Override
    public void AdBufferStart() {
        if(listener!=null){
            listener.AdBufferStart();
        }
    }

    @Override
    public void AdBufferEnd() {
        if(listener!=null){
            listener.AdBufferEnd();
        }
    }

    @Override
	public void AdPause() {

	}

	@Override
	public void AdResume() {

	}

	@Override
	public AdExtension adKeyPressed(int keyCode) {
		return null;
	}

	@Override
	public AdExtension getAdExtesion() {
		return null;
	}

	@Override
	public void PlayerReady(BasePlayer player) {

	}

	@Override
	public void PlayerStarted(BasePlayer player) {
		// Ignores start events after detach or destroyAd.
		if(isDestroy){
			return;
		}
		if (listener != null) {
			listener.AdStarted(null);
		}
		if (type == AdConfig.UEAdType.IMAGE) {
			if (ueModel == null ||ueModel.items==null|| ueModel.items.size() == 0) {
				return;
			}
			// Sends the start impression (pvUrlA) for the item at playIndex; statistics is null
			// after destruction, which skips the report.
			if (statistics != null) {
				statistics.setAAid(ueModel.items.get(playIndex).id);
				statistics.sendRequest(ueModel.items.get(playIndex).pvUrlA);
			}

		} else {
			if (adVedioList == null || adVedioList.size() == 0) {
				return;
			}

			if (statistics != null) {
				statistics.setAAid(adVedioList.get(playIndex).id);
				statistics.sendRequest(adVedioList.get(playIndex).pvUrlA);
			}
		}
	}

	@Override
	public void PlayerProgressChanged(BasePlayer player, int progresstime) {
		if (adVedioList == null || vedioadSize == 0) {
			return;
		}
		// The countdown is Adtime, already reduced to the time left from the current item's start,
		// minus the current item's progress. Example: items of 15 s and 10 s give Adtime 25000. At
		// 3000 ms into the first item this shows 22; after playAd moves to the second item, Adtime
		// is 10000, so 3000 ms in shows 7.
		int lefttime = progresstime;
		int second = Math.round((Adtime - lefttime) / 1000);
		if(second<0){
			second=0;
		}
		leftTime=second;
		String time = String.valueOf(second);
		int timeLen = time.length();
		if (WasuAdEngine.getInstance().isFetchEnabled()&&countDownTextView != null) {
			Spannable WordtoSpan = new SpannableString("广告剩余 " + second + " 秒");
			// The text before the number is five characters long, so the span from 5 to 5 +
			// timeLen colours exactly the digits yellow.
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.YELLOW), 5, 5 + timeLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			countDownTextView.setText(WordtoSpan);
		}
	}

	/**
	 * Start play the play item's ad.
	 * Reuse the player when it fits the item's type, else clear the last play view and create new one.
	 */
	private void playAd() {
		AdLog.debug(TAG,"playAd playIndex" + playIndex);
		// Past the end of the list, the player is released and the listener gets AdStopped.
		if (playIndex >= adVedioList.size()) {
			destroyPlayer();
			if (listener != null) {
				listener.AdStopped();
			}
			return;
		}
		final AdVideoData.AdItem now = adVedioList.get(playIndex);
		// An item without a source returns without advancing playIndex, so no later item plays
		// from this call.
		if(now.verSrc==null){
			AdLog.debug(TAG,"playAd now.VerSRC==null");
			return;
		}
		// Only the first call seeds lastAdlen; later calls update it after subtracting the
		// previous item's length.
		if (lastAdlen == -1) {
			try {
				lastAdlen = Integer.parseInt(now.playTime);
			} catch (Exception e) {
			}
		}
		// When a player exists, moving to the next item first removes the finished item's seconds
		// from Adtime and then records the new item's length. This keeps Adtime equal to the time
		// left from the new item's start.
		if (player != null && "video".equalsIgnoreCase(now.verType)) {
			AdLog.debug(TAG,"playAd player != null  vedio");
			if (player instanceof VideoPlayer) {
				Adtime -= lastAdlen * 1000;
				player.reset();
				player.load(now.verSrc);
				try {
					lastAdlen = Integer.parseInt(now.playTime);
				} catch (Exception e) {
				}

			} else {
				// A player of the other kind is released and all child views are removed.
				// countDownTextView is cleared so that createCountdown builds a fresh label.
				destroyPlayer();
				removeAllViews();
				countDownTextView=null;
				Adtime -= lastAdlen * 1000;
				createVideoPlayer(now.verSrc, initWidth,initWidth);
				createCountdown();
				try {
					lastAdlen = Integer.parseInt(now.playTime);
				} catch (Exception e) {
				}
			}

		} else if (player != null && "pic".equalsIgnoreCase(now.verType)) {
			AdLog.debug(TAG,"playAd player != null  picture");
			if (player instanceof ImagePlayer) {
				player.reset();
				player.load(now.verSrc);
				Adtime -= lastAdlen * 1000;
				try {
					lastAdlen = Integer.parseInt(now.playTime);
				} catch (Exception e) {
				}
			} else {
				destroyPlayer();
				removeAllViews();
				countDownTextView=null;
				Adtime -= lastAdlen * 1000;
				createImagePlayer(now.verSrc, 0, 0, true);
				createCountdown();
				try {
					lastAdlen = Integer.parseInt(now.playTime);
				} catch (Exception e) {
				}
			}

		} else if ("video".equalsIgnoreCase(now.verType)) {
			AdLog.info(TAG,"create new player vedio now.VerSRC:" + now.verSrc);
			destroyPlayer();
			removeAllViews();
			createVideoPlayer(now.verSrc, initWidth, initWidth);
			createCountdown();
			// The Handler binds to the looper of the calling thread and is kept until detach or
			// destroyAd removes its callbacks.
			if(handler==null){
				handler=new Handler();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.AdLoaded(getProperty());
					}
				}
			});
		} else if ("pic".equalsIgnoreCase(now.verType)) {
			AdLog.info(TAG,"create new player iamge now.VerSRC:" + now.verSrc);
			destroyPlayer();
			removeAllViews();
			createImagePlayer(now.verSrc, 0, 0, false);
			createCountdown();
			if(handler==null){
				handler=new Handler();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.AdLoaded(getProperty());
					}
				}
			});
		}
	}

	@Override
	public void startAd() {
		playAd();
	}

	@Override
	public void stopAd() {
		stopPlayer();
		if (listener != null) {
			listener.AdStopped();
		}
	}

	@Override
	public void PlayerCompleted(BasePlayer player) {
		if (listener != null) {
			listener.AdStarted(null);
		}
		if (type == AdConfig.UEAdType.IMAGE) {
			if (statistics != null) {
				statistics.setAAid(ueModel.items.get(playIndex).id);
				statistics.sendRequest(ueModel.items.get(0).pvUrlB);
			}
		} else {
			if (statistics != null) {
				statistics.setAAid(adVedioList.get(playIndex).id);
				statistics.sendRequest(adVedioList.get(playIndex).pvUrlB);
			}
			playIndex++;
			playAd();
		}
	}

	@Override
	public void PlayerError(BasePlayer player) {
		if (listener != null) {
			listener.AdError();
		}
	}

	@Override
	public void PlayerPaused(BasePlayer player) {

	}

	private void createImagePlayer(String path, int width, int height, boolean isLoop) {
		player = new ImagePlayer(this, context, this, path, width, height, resid, isLoop);
	}

	private void stopPlayer() {
		if (player != null) {
			player.reset();
		}
	}

	/**
	 * Clearing the field makes playAd and startImageAd build a new player the next time they run.
	 */
	public void destroyPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	private void createCountdown() {
		AdLog.info(TAG,"create count down");
		// An existing label is blanked and re-added last if removeAllViews detached it, so it
		// stays above the player surface.
		if (countDownTextView != null) {
			countDownTextView.setText("");
			if (countDownTextView.getParent() == null) {
				addView(countDownTextView, getChildCount());
			}
			return;
		}
		// -2 is WRAP_CONTENT; the label sits in the top-right corner, 4 px below the top.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, 4, 0, 0);

		if(closeButtonImageView!=null){
			AdLog.info(TAG,"set relative position "+closeButtonImageView.getId());
			params.addRule(RelativeLayout.LEFT_OF,closeButtonImageView.getId());
		}

		countDownTextView = new TextView(context);
		countDownTextView.setLayoutParams(params);
		countDownTextView.setTextColor(Color.WHITE);
		// 0x88000000 is ARGB: black at roughly half opacity.
		countDownTextView.setBackgroundColor(0x88000000);
		countDownTextView.setTextSize(16);
		addView(countDownTextView, getChildCount());
	}

	/**
	 * Find the pic url for the position, fetching the ueAd first when it has no data.*/
	private void getUEAdUrlbyPosition(final int index) {

		// The position is used as a string key. Fallback params replace the extra params when
		// present, and a missing key falls back to the "recommend" entry. Example: position 2 with
		// extra params {"2":"k"} and no fallback looks up "k".
		if (ueAD.getAd() != null) {
			String key = null;
			if (adConfig.getFallbackParams() == null) {
				key = adConfig.getExtraParams().get(index + "");
			} else {
				key = adConfig.getFallbackParams().get(index + "");
			}
			if (key == null) {
				url = ueAD.getAd().getUrlbykey("recommend");
			} else {
				url = ueAD.getAd().getUrlbykey(key);
			}
		} else {
			// Without data, the ad is fetched first. Code 0 with data repeats the lookup and
			// starts parsing; any other code, or a fetch that leaves no data, reports AdError.
			ueAD.fetchAd(adConfig.getBaseUrl(), adConfig.getParams(), new ADComp.onAdFetchListener() {

				@Override
				public void onAdFetchResult(int code, String URL) {
					if (code == 0) {
						if (ueAD.getAd() == null) {
							if (listener != null) {
								listener.AdError();
							}
							return;
						}
						String key;
						if (adConfig.getFallbackParams() == null) {
							key = adConfig.getExtraParams().get(index + "");
						} else {
							key = adConfig.getFallbackParams().get(index + "");
						}
						if (key == null) {
							url = ueAD.getAd().getUrlbykey("recommend");
						} else {
							url = ueAD.getAd().getUrlbykey(key);
						}
						initImageAd();
					} else {
						if (listener != null) {
							listener.AdError();
						}
					}
				}
			});
		}

	}

	@Override
	public void onCancelled() {
		if (listener != null) {
			listener.AdSkipped();
		}
	}

	public void startImageAd() {
		// Needs ueModel with an item at playIndex. The existing player is reused through reset and
		// load; a new player loops only when more than one image was parsed.
		String adUrl = ueModel.items.get(playIndex).verSrc;
		if (player == null) {
			createImagePlayer(adUrl, 0, 0, adSize > 1);
		} else {
			player.reset();
			player.load(adUrl);
		}
	}


	@Override
	public void onComplete(UEModel response) {
		// A missing or empty list reports AdError and leaves ueModel unchanged.
		if(response==null|| response.items==null||response.items.size()==0){
			AdLog.error(TAG, "parse vast error or get vast failed");
			if (listener != null) {
				listener.AdError();
			}
			return;
		}
		ueModel=response;
		setDone();
		// Each parse result restarts playback at the first item.
		int index = 0;
		playIndex = index;
		adSize = response.items.size();
		startImageAd();
		// player is non-null here because startImageAd creates it when missing; autoResume is set
		// only for multi-image lists.
		if (adSize > 1) {
			player.autoResume = true;
		}
		if (listener != null) {
			listener.AdLoaded(getProperty());
		}
	}

	@Override
	public void onError() {
		if (listener != null) {
			listener.AdError();
		}
	}


	@Override
	public void PlayerImageProgressChanged(BasePlayer player, int progress) {
		// Image rotation runs only while attached and with more than one item, and an item with
		// playTime 0 never advances. Example: playTime 5 moves on once progress reaches 5000 ms;
		// without isloop, the last item stays shown.
		if (isShow&& adSize > 1) {
			UEAdItem nowItem = ueModel.items.get(playIndex);
			if (nowItem.playTime != 0 && progress >= nowItem.playTime * 1000) {
				if (isloop) {
					if (playIndex == adSize - 1) {
						playIndex = 0;
						startImageAd();
					} else {
						playIndex = playIndex + 1;
						startImageAd();
					}
				} else {
					if (playIndex == adSize - 1) {
					} else {
						playIndex = playIndex + 1;
						startImageAd();
					}
				}
			}
		}
		// Picture items from the video list advance on time only when there are several parseable
		// items or shouldFinish is set. A lastAdlen of 0 means there is no timed advance.
		if (adVedioList != null) {
			if (vedioadSize > 1 || shouldFinish) {
				AdLog.error(TAG,"PlayerImageProgressChanged playIndex" + playIndex);
				if (lastAdlen == 0) {
					return;
				} else if (progress >= lastAdlen * 1000) {
					playIndex++;
					playAd();
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isDestroy=false;
		isShow=true;
		AdLog.debug(TAG,"onAttachedToWindow");
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels a pending parse, releases the player and drops posted AdLoaded callbacks.
		// Nulling statistics makes any later player callback skip its reports.
		super.onDetachedFromWindow();
		if(parser!=null){
			parser.cancel();
			parser=null;
		}
		destroyPlayer();
		isDestroy=true;
		statistics=null;
		isShow=false;
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		handler=null;
		countDownTextView=null;

        AdLog.debug(TAG,"onDetachedFromWindow");
	}


    @Override
	public void destroyAd() {
		// Same cleanup as detaching, except that the parser is not cancelled and isShow keeps its
		// value.
		destroyPlayer();
		isDestroy=true;
		statistics=null;
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		handler=null;
		countDownTextView=null;
        AdLog.debug(TAG,"destroyAd() isShow ="+isShow);
	}




    @Override
    public void pauseAd() {
        if(player!=null){
            player.pause();
        }
        if(listener!=null){
            listener.AdPause();
        }
    }

    @Override
    public void resumeAd() {
        if(player!=null){
            player.resume();
        }
        if(listener!=null){
            listener.AdResume();
        }
    }

    @Override
    public int getToatalTime() {
        // Adtime is in milliseconds, and playAd reduces it as video-list items finish, so after
        // the first item it is the remaining time rather than the original total.
        return Adtime;
    }

    @Override
    public int getLeftTime() {
        // Stays -1 until the first video-list progress event, then holds whole seconds.
        return leftTime;
    }

	@Override
	public void setAdSpace(String s) {

	}

	@Override
	public void skipAD(String s) {
		stopAd();
	}
}
