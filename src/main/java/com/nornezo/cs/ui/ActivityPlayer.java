/*
 * Full-screen video playback screen. doCreate builds the player view once from the launching
 * intent, then parseIntent reads the asset, URL, play type, index, list, trace id, bitrate and
 * speed extras into PlayerParams and starts playback; onNewIntent and reTry repeat that step.
 * Completion and error callbacks decide whether to finish or show an exit dialog, and the resume
 * and pause callbacks start and stop the player's timer. Remote-control events arriving on the
 * main thread drive start, pause, seek, replay, full screen and fetching a recommended asset,
 * which relaunches this screen through ACTION. onDestroy releases the controller and player and,
 * in loop mode, posts the last played index.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.Statistics.StatisitcsOberserver;
import com.nornezo.cs.Statistics.StatisitcsObservserEmptyImpl;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.PlayFinishEvent;
import com.nornezo.tv.page.voicesearch.event.WasuPlayerControlEvent;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.model.Recommend;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.videoview.ExtPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import sta.util.NetworkChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放器
 */
public class ActivityPlayer extends StatisitcsObservserEmptyImpl {
	/**
	 * Values of the PLAY_TYPE extra; parseIntent falls back to PLAY_TYPE_NORMAL when the extra is
	 * absent.
	 */
	public static final int PLAY_TYPE_NORMAL = 0;//正常播放
	public static final int PLAY_TYPE_LOOP = 1;//片单循环

	/** Activity Action */
	public static final String ACTION = "com.nornezo.action.play";
	
	/** 追踪ID Key */
	public static final String TRACEID = "traceid";
	
	/** 节目信息Key */
	public static final String ASSET_INFO = IntentConstant.PROGRAM_INFO.value();

	/** 资产地址Key */
	public static final String ASSET_URL = IntentConstant.DATAURI.value();

	/** 播放类型Key */
	public static final String PLAY_TYPE = IntentConstant.PLAY_TYPE.value();
	
	/** 播放索引Key */
	public static final String PLAY_INDEX = IntentConstant.PLAY_INDEX.value();
	
	/** 列表资产信息 */
	public static final String ASSET_LIST = "asset_list";
	/** 倍速Key */
	public static final String ASSET_PLAYSPEED = "play_speed";
	/** 节目码率 */
	public static final String ASSET_BITRATE = "bitrate";

	/**节目信息*/
	private DemandProgram assetInfo;

	/**加载的URL*/
	private String assetUrl;

	/**播放的类型*/
	private int playType;

	/**点播列表*/
	private IAssetList assetList;
	
	/**
	 * Created once by initPlayer and set to null in onDestroy; parseIntent returns early while it
	 * is null, so initPlayer has to run first.
	 */
	public WasuPlayerView player;
	/**在播放视频时点击home是否允许视频后台播放*/
	private boolean canOffScreen = false;
	/**
	 * Observer attached to the player in initPlayer; parseIntent gives it the trace id of each new
	 * intent.
	 */
	private StatisitcsOberserver statisticsObserver;
    /**
     * Taken from the player in initPlayer; it is cleared when a new intent arrives and cleared and
     * dropped in onDestroy.
     */
    private MediaController mediaController;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		WLog.i("ActivityPlayer", "doCreate()");
		// Order matters: parseIntent does nothing until initPlayer has created the player.
		initPlayer();
		parseIntent();
	}

	@Override
	public void reTry(int message) {
		// Code 1 drops the cached asset and list before rereading the intent, code 2 stops the
		// current playback first, and any other code is ignored.
		switch (message) {
			case 1:
				assetInfo = null;
				assetList = null;
				parseIntent();
				break;
			case 2:
				player.stopPlayback();
				parseIntent();
				break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The stored intent is replaced so that parseIntent reads the new extras, and the
		// controller is cleared before the new asset starts.
		setIntent(intent);
		if(mediaController != null) {
			mediaController.clear();
		}
		parseIntent();
		super.onNewIntent(intent);
	}
	
	@Override
	public void onStateChanged(int state) {
		// States 1 and 3 show the network warning; every other state hides it.
		if (1 == state || 3 == state) {
			showNetWarning();
		} else {
			hideNetWarning();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**初始化播放器*/
	private void initPlayer() {
		// The offscreen flag and asset are read here only to pick the player variant; parseIntent
		// reads the asset again for playback.
		canOffScreen = getIntent().getBooleanExtra("canOffScreen", false);
		assetInfo = (DemandProgram) getIntent().getSerializableExtra(ASSET_INFO);
		// Guard so that a repeated call keeps the existing view instead of adding a second one.
		if(player != null) return;
		if(assetInfo == null) {
			if (canOffScreen) {
				player = new WasuPlayerView(this, BuildType.payTypeUrl, 512);
			} else {
				player = new WasuPlayerView(this, BuildType.payTypeUrl);
			}
		} else {
			// Asset sources 91 and 94 get their own ExtPlayer variants. Any other source, and a
			// missing asset, uses the default player, and the extra 512 argument is passed only
			// when canOffScreen is set.
			switch (assetInfo.getAssetFrom()) {
			case 91:
				player = new WasuPlayerView(this, BuildType.payTypeUrl, ExtPlayer.Sohu);
				break;
			case 94:
				player = new WasuPlayerView(this, BuildType.payTypeUrl, ExtPlayer.Golive);
				break;
			default:
				if (canOffScreen) {
					player = new WasuPlayerView(this, BuildType.payTypeUrl, 512);
				} else {
					player = new WasuPlayerView(this, BuildType.payTypeUrl);
				}
				break;
			}
		}

		statisticsObserver = new StatisitcsOberserver(this, player);
		player.addObserver(statisticsObserver);
		player.setFullScreen(true);
		// addContentView places the player over any existing content and makes it fill the window.
		this.addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mediaController = player.getMediaController();
		player.addObserver(mediaController);
	}

	/**解析数据*/
	public void parseIntent() {
		if(player == null) return;
	
		final Intent intent = getIntent();
		assetInfo = (DemandProgram) intent.getSerializableExtra(ASSET_INFO);
		assetUrl = intent.getStringExtra(ASSET_URL);
		playType = intent.getIntExtra(PLAY_TYPE, 0);
		int playIndex = intent.getIntExtra(PLAY_INDEX, 0);
		assetList = (IAssetList) intent.getSerializableExtra(ASSET_LIST);
		// A missing trace id is stored as an empty string rather than null.
		statisticsObserver.setTraceId(intent.getStringExtra(TRACEID) != null ? getIntent().getStringExtra(TRACEID) : "");
		
		// A bitrate of 0 (the default) leaves the bitrate unset on the params below; speed
		// defaults to 1.
		long bitrate = getIntent().getLongExtra(ASSET_BITRATE, 0);
		float speed = getIntent().getFloatExtra(ASSET_PLAYSPEED, 1);
		
		// Normal play needs an asset or a non-blank URL, and loop play needs a list or a non-blank
		// URL. For example, a normal intent with no asset and the URL "  " trims to empty and gets
		// the error dialog. Any other play type value skips both checks and plays.
		if(playType == PLAY_TYPE_NORMAL
				&& assetInfo == null
				&& (assetUrl == null || assetUrl != null && "".equals(assetUrl.trim()))) {
			showErrorExitDlg("播放器错误");
		} else if(PLAY_TYPE_LOOP == playType
				&& assetList == null
				&& (assetUrl == null || assetUrl != null && "".equals(assetUrl.trim()))) {
			showErrorExitDlg("播放器错误");
		} else {
			PlayerParams params = new PlayerParams();
			params.setAssetInfo(assetInfo);
			params.setAssetUrl(assetUrl);
			params.setPlayType(playType);
			params.setPlayIndex(playIndex);
			params.setAssetList(assetList);
			params.setPlaySpeed(speed);
			if(bitrate != 0) {
				params.setBitrate(bitrate);
			}
			player.play(params);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		// Normal play closes after one item. Loop play closes only when the player's index is the
		// last entry, for example index 4 of a 5-item list; earlier indexes keep the screen open.
		if(playType == PLAY_TYPE_NORMAL) {
			finish();
		} else if(playType == PLAY_TYPE_LOOP) {
			if(player == null || assetList == null) return;
			if(player.getPlayIndex() == assetList.getSize() - 1) {
				finish();
			}
		}
	}
	
	@Override
	public void onWasuError(int error, String msg) {
		// An error only shows the exit dialog while the network is available; otherwise the
		// network warning is shown. Code -4 falls back to a generic message when msg is empty, and
		// unknown codes show msg as it is.
		if(NetworkChecker.isNetworkAvailable(this)) {
			switch(error) {
			case -1:
				showErrorExitDlg("设备授权注册失败");
				break;
			case -2:
				showErrorExitDlg("资产询价失败");
				break;
			case -3:
				showErrorExitDlg("资产支付失败");
				break;
			case -4:
				if (TextUtils.isEmpty(msg)) {
					showErrorExitDlg("播放器异常");
				} else {
					showErrorExitDlg(msg);
				}
				break;
			case -5:
				showErrorExitDlg("token超期");
				break;
			default:
				showErrorExitDlg(msg);
				break;
			}
		} else {
			showNetWarning();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			// The timer runs only while the screen is resumed and is stopped in onPause; assets
			// from source 94 also get their own resume and pause calls.
			this.player.StartTimer();
			if(assetInfo != null
					&& assetInfo.getAssetFrom() == 94) {
				this.player.onResumeQqb();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			this.player.StopTimer();
			if(assetInfo != null
					&& assetInfo.getAssetFrom() == 94) {
				this.player.onPauseQqb();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FinishActivityEvent event) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mediaController != null) {
			mediaController.clear();
			mediaController = null;
		}
		if(player != null) {
			// The index is read before destroy() because getPlayIndex needs the live player.
			if(playType == PLAY_TYPE_LOOP) {
				EventBus.getDefault().post(new PlayFinishEvent(player.getPlayIndex()));
			}
			player.destory();
			player = null;
		}
	}

	/**
	 * Replays using the parameters held by the player's media controller, not by rereading the
	 * intent.
	 */
	public void play() {
		if(null != player) {
			player.stopPlayback();
			player.play(player.getMediaController().getPlayerParams());
		}
	}

	public void lastAndNextPlay() {

		// The request URL is the current asset's recommend URL with its asset source appended as
		// onPlay.
		String url = mediaController.getAssetInfo().getRecommendUrl() + "&onPlay=" + mediaController.getAssetInfo().getAssetFrom();

		DataFetchModule.getInstance().fetchObjectGet(url, Recommend.class, new DataFetchListener.ObjectListener() {

			@Override
			public void onObjectGet(int errorno, String strMsg, ObjectBase ob) {

				// A fetch error is only logged; a null result or an empty list is ignored
				// silently.
				if(errorno != 0) {

					WLog.e("ActivityPlayer", "获取短视频推荐资产出错！");
					return;
				}

				Recommend recommend = (Recommend) ob;

				if(recommend == null || recommend.getData().isEmpty()) {

					return;
				}

				// Only the first item's JSON URL is passed, with no asset or play type, so
				// parseIntent takes the normal, URL-only path for it.
				Intent targetIntent = new Intent(ACTION);

				targetIntent.putExtra(ASSET_URL, recommend.getData().get(0).getJsonUrl());

				mediaController.getContext().startActivity(targetIntent);

				Toast.makeText(ActivityPlayer.this, "为您播放推荐资产第一期", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WasuPlayerControlEvent event) {
		if(player == null) return;
		// Start, pause and seek commands are refused while the position is still 0.
		if ((event.getStart() == 1 || event.getPause() == 1 || event.getForward() >= 1 || event.getBack() >= 1) && player.getCurrentPosition() == 0) {
			Toast.makeText(this, "正片未开始暂不支持该操作", Toast.LENGTH_SHORT).show();
			return;
		}
		// Any command that resumes or moves playback hides the pause ad; the pause command below
		// shows it again.
		if (event.getStart() == 1 || event.getForward() >= 1 || event.getBack() >= 1 || event.getSecondForward() > 1 || event.getSecondBack() > 1 || event.getMin() > 0
				|| event.getLastEpisode() == 1 || event.getNextEpisode() == 1 || event.getNewEpisode()==1||event.getEpisode()>0) {
			player.getMediaController().hidePauseAD();
		}
		// Start only resumes a player that has started before and is not currently playing.
		if (event.getStart() == 1 && !player.isPlaying() && player.isHasStart()) {
			player.start();
			Toast.makeText(this, "已为您继续播放", Toast.LENGTH_SHORT).show();
		}
		if (event.getPause() == 1 && player.isPlaying()) {
			player.getMediaController().showPauseAD();
			player.pause();
			Toast.makeText(this, "已为您暂停播放", Toast.LENGTH_SHORT).show();
		}

		// A value of 1 uses CurrencyUtils' default step, while larger values pass the amount; the
		// second argument is 1 for forward and 0 for back.
		if (event.getForward() == 1) {
			player.seekTo(CurrencyUtils.getProgress(player, 1));
		}

		if (event.getBack() == 1) {
			player.seekTo(CurrencyUtils.getProgress(player, 0));
		}

		if (event.getForward() > 1) {
			player.seekTo(CurrencyUtils.getProgress(player, 1, event.getForward()));
		}

		if (event.getBack() > 1) {
			player.seekTo(CurrencyUtils.getProgress(player, 0, event.getBack()));
		}
		if (event.getSecondForward() > 1) {
			player.seekTo(CurrencyUtils.getProgress(player, 1, event.getSecondForward()));
		}

		if (event.getSecondBack() > 1) {
			player.seekTo(CurrencyUtils.getProgress(player, 0, event.getSecondBack()));
		}
		// The minute value is handed to seekTo unchanged.
		if (event.getMin() > 0) {
			player.seekTo(event.getMin());
		}

		if (event.getLastEpisode() == 1) {

			lastAndNextPlay();
		}
		
		if (event.getNextEpisode() == 1) {

			lastAndNextPlay();
		}

		if (event.getRepeat() == 1) {
			// Replay saves history at position 0 with the full duration, then restarts through
			// play() while setPayFail is true, and resets the flag afterwards.
			player.setPayFail(true);
			player.saveHistory(0, player.getDuration());
			play();
			player.setPayFail(false);
			Toast.makeText(this, "开始为您重新播放", Toast.LENGTH_SHORT).show();
		}

		if (event.getFillScreen() == 1) {
			// Toggles only when not already full screen, so a repeated command never leaves full
			// screen.
			if (!player.isFullScreen()) {
				player.toggleFullScreen();
				Toast.makeText(this, "正在全屏播放", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
