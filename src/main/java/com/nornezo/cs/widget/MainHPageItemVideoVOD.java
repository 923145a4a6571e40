/*
 * Plays an on-demand program in a 2×2 home-page tile, or opens a target page on click, depending
 * on the model's link type. Focus, window visibility, detect, changeStatus, notifyPlay and player
 * callbacks write pendingAction and post this view. run() then executes that action on the UI
 * thread and records playState. Leaving the screen suspends the player, and coming back resumes it
 * from SUSPEND rather than starting over. initData must run before a play request, since run()
 * reads the column model's URL and the program built from it.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.media.IMediaListener;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.cs.model.Swith2DemandPrograme;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.msgqueue.MsgHandler;
import com.nornezo.module.msgqueue.MsgQueueModule;

import java.util.ArrayList;

public class MainHPageItemVideoVOD extends MainHPageItemBase implements

IMediaListener, MsgHandler, Runnable {

	private Activity activity;
	private int linkType;
	private RelativeLayout itemBox;
	private String bottomPic;
	private HomeColumnModel columnModel;

	private ArrayList<SpecialColumnModel.VideoModel> videoList = null;
	private String layout;
	private String jsonUrl;

	private int playState = IDELE;
	private int pendingAction = ACTION_IDELE;
	private DemandProgram demandProgram;

	private WasuPlayerView player;

	private void createPlayer() {
		player = new WasuPlayerView(activity, "");
		player.setExcludeOption(16);
		player.addObserver(this);
		player.setAnchorView(this, activity);
	}

	public MainHPageItemVideoVOD(Activity activity) {
		super(activity);
		this.activity = activity;
		initListeners(activity);
	}

	@SuppressLint("NewApi")
	private void initListeners(Context context) {
		View.inflate(context, R.layout.main_hpage_item_video,

		this);
		int width = getResources().getDimensionPixelSize(R.dimen.d_422dp);
		int height = getResources().getDimensionPixelSize(R.dimen.d_270dp);
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		itemBox = (RelativeLayout) findViewById(R.id.item_box);
		itemBox.setBackgroundColor(0);
		createPlayer();
		MsgQueueModule.getInstance().addMsgHandler(10001, this);
	}

	@Override
	public void onClick(View v) {
		// Link type 20 toggles full screen; 21 and 22 open the target page from the tile's layout
		// and JSON URL; other link types ignore the click.
		if (linkType == 20) {
			if (player != null) {
				player.toggleFullScreen();
			}
		} else if (linkType == 21
				|| linkType == 22) {
			IntentMap.startIntent(getContext(), null, getLayout(), getJsonUrl(),
					null);
		}
	};

	/**
	 * Hiding the window suspends the player, and showing it resumes only a SUSPEND state. No
	 * queued run is cancelled before posting; a duplicate run() finds ACTION_IDELE and does
	 * nothing.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (IDELE != playState) {
			if (visibility == View.VISIBLE) {
				if (SUSPEND == playState) {
					pendingAction = ACTION_RESUME_SUSPEND;
					post(this);
				}
			} else {
				pendingAction = ACTION_SUSPEND;
				post(this);
			}
		}
	}

	/**
	 * An idle tile is left alone; otherwise true resumes from SUSPEND or PAUSE and false suspends.
	 */
	public void changeStatus(boolean active) {
		if (IDELE != playState) {
			if (active) {
				resumeAfterPause();
			} else {
				pendingAction = ACTION_SUSPEND;
				post(this);
			}
		}
	}

	private void resumeAfterPause() {

		if (SUSPEND == playState) {
			pendingAction = ACTION_RESUME_SUSPEND;
			post(this);
		} else if (playState == PAUSE) {
			pendingAction = ACTION_RESUM;
			post(this);
		}

	}

	@Override
	public void detect() {
		changeStatus(!isCover());
	}

	/**
	 * Focus gain queues the first play when a player exists and nothing has been played yet; focus
	 * loss before that run executes resets pendingAction to ACTION_IDELE, so the queued run() does
	 * nothing.
	 */
	@Override
	public void focusChange(View v, boolean gainFocus) {
		if (gainFocus) {
			setBackgroundResource(R.drawable.shadow_yellowf);
			if (player != null) {
				if (IDELE == playState) {
					pendingAction = ACTION_PLAY;
					post(this);
				}
			}
		} else {
			setBackgroundResource(0);
			if (player != null) {
				if (IDELE == playState) {
					pendingAction = ACTION_IDELE;
				}
			} else if (PLAY == playState) {
				pendingAction = ACTION_PAUSE;
			}
		}
	}

	@Override
	public String getLayout() {
		return layout;
	}

	@Override
	public String getJsonUrl() {
		return jsonUrl;
	}

	@Override
	public int getRowspan() {
		return 2;
	}

	@Override
	public int getColspan() {
		return 2;
	}

	@Override
	public boolean isFrontItem() {
		return false;
	}

	@Override
	public boolean isVideoItem() {
		return true;
	}

	@Override
	public HomeColumnModel getData() {
		return columnModel;
	}

	/**
	 * Besides copying the model fields, converts the video source list into the DemandProgram that
	 * run() hands to the player as asset info.
	 */
	@Override
	public void initData(HomeColumnModel cm) {
		this.columnModel = cm;
		this.linkType = cm.getLinkType();
		this.layout = cm.getLayout();
		this.jsonUrl = cm.getJsonUrl();
		if (cm.getPicUrlList().size() > 0)
			bottomPic = cm.getPicUrlList().get(0).getBottomPic();
		videoList = cm.getVideoSourceList();
		demandProgram = Swith2DemandPrograme.VideoModel2DemandPrograme(videoList);

	}

	// playback states
	private static final int PLAY = 0x4;
	private static final int PAUSE = 0x8;
	private static final int SUSPEND = 0x40;
	private static final int RESUM = 0x2;
	private static final int STOP = 0x20;

	private static final int IDELE = 0x1;

	// pending actions, carried out in run()
	private static final int ACTION_IDELE = 0x1;
	private static final int ACTION_PLAY = 0x2;
	private static final int ACTION_PAUSE = 0x8;
	private static final int ACTION_RESUM = 0x10;
	private static final int ACTION_STOP = 0x20;
	private static final int ACTION_SUSPEND = 0x40;
	private static final int ACTION_RESUME_SUSPEND = 0x80;

	/**
	 * Each Runnable acts only when posted: this one requests focus for the tile, the next one
	 * applies resumeAfterPause.
	 */
	Handler handler = new Handler();
	Runnable focusRunnable = new Runnable() {

		@Override
		public void run() {
			requestFocus();
		}
	};

	Handler updateHandler = new Handler();
	Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			resumeAfterPause();
		}
	};

	/**
	 * Each branch clears pendingAction, except pause, which stays pending until the player is
	 * actually playing; onPrepareComplete posts again to apply it.
	 */
	@Override
	public void run() {
		if (player == null)
			return;
		if (ACTION_PLAY == pendingAction) {
			pendingAction = ACTION_IDELE;
			// pendingAction is already cleared, so an empty JSON URL or a covered tile drops the
			// play request for good.
			if (TextUtils.isEmpty(columnModel.getJsonUrl()) || isCover())
				return;
			try {
				PlayerParams params = new PlayerParams();
				params.setAssetInfo(demandProgram);
				params.setPlayType(0);
				player.play(params);
				player.start();
				playState = PLAY;
			} catch (Exception e) {
				Log.d("echo", "无效的播放地址");
				// Any failure while building or starting playback discards the player, so from
				// then on run() and onPrepareComplete return at their null check and this tile
				// never plays again.
				player = null;
				playState = IDELE;
				pendingAction = ACTION_IDELE;
			}

		} else if (ACTION_PAUSE == pendingAction) {
			if (player.isPlaying()) {
				pendingAction = ACTION_IDELE;
				playState = PAUSE;
				player.pause();
			}
		} else if (ACTION_RESUM == pendingAction) {
			pendingAction = ACTION_IDELE;
			if (!isCover()) {
				Log.d("echo", "ACTION_RESUMEcg");
				player.start();
				playState = RESUM;
			}
		} else if (ACTION_STOP == pendingAction) {
			playState = STOP;
			pendingAction = ACTION_IDELE;
			player.stopPlayback();
		} else if (ACTION_SUSPEND == pendingAction) {
			playState = SUSPEND;
			pendingAction = ACTION_IDELE;
			player.suspend();
		} else if (ACTION_RESUME_SUSPEND == pendingAction) {
			pendingAction = ACTION_IDELE;
			if (isCover()) {
				return;
			}
			// A failed resume keeps SUSPEND, so the next visibility or status change tries the
			// resume again.
			try {
				player.resume(null);
				playState = PLAY;
			} catch (Exception e) {
				Log.d("echo", "无效的播放地址");
				playState = SUSPEND;
			}
		}
	}

	/*******************
	 * IMediaListener implement
	 ************/

	@Override
	public void onProgress(int currentTime, int duration, int bufferProgress) {
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onAdStatusChanged(int adStatus, int adType) {
	}

	/**
	 * At the end of the program a fresh play is queued, which replays the same DemandProgram.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		pendingAction = ACTION_PLAY;
		post(this);
	}

	@Override
	public void onStart(MediaPlayer mp) {
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int statusCode) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
	}

	@Override
	public void onStop(MediaPlayer mp) {
	}

	@Override
	public void onResume(MediaPlayer mp) {
	}

	/**
	 * Once prepared, a pause queued during preparation is applied by posting run() again;
	 * otherwise a tile in PLAY is started and marked RESUM.
	 */
	@Override
	public void onPrepareComplete(MediaPlayer mp) {
		if (player == null)
			return;
		if (ACTION_PAUSE == pendingAction) {
			post(this);
		} else if (PLAY == playState) {
			playState = RESUM;
			player.start();
		}
	}

	@Override
	public void onPause(MediaPlayer videoPlayerView) {
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Back on screen: registered again, as initListeners did.
		MsgQueueModule.getInstance().addMsgHandler(10001, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A closed page's item is let go by the module (and so are its activity and player).
		MsgQueueModule.getInstance().removeMsgHandler(10001, this);
		super.onDetachedFromWindow();
	}

	/**
	 * Accepts every message for id 10001 without acting on it.
	 */
	@Override
	public boolean handleMsg(int msgid, int arg1, String arg2, Object object) {
		return true;
	}

	@Override
	public boolean isAliRecItem() {
		return false;
	}

	/**
	 * true resumes the player and false suspends it, in place of the live tile's play and stop;
	 * neither one starts a first play.
	 */
	@Override
	public void notifyPlay(boolean isplay) {
		if (isplay) {
			pendingAction = ACTION_RESUME_SUSPEND;
			post(this);
		} else {
			pendingAction = ACTION_SUSPEND;
			post(this);
		}
	}

	@Override
	public void onWasuPlayLimit(int reason, String msg) {
	}

	@Override
	public void onWasuError(int errcode, String url) {
	}

}
