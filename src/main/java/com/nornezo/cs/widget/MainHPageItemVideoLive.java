/*
 * Shows a live channel in a 2×2 home-page tile and starts, pauses, resumes or stops it as the tile
 * gains focus, is covered, hidden or told to play. Every trigger (focus, window visibility,
 * changeStatus, detect, notifyPlay, playback completion) only writes pendingAction and posts this
 * view as a Runnable. run() then carries out that action on the UI thread and records the result
 * in playState. The player is built once in the constructor and reports back through the
 * IMediaListener callbacks, of which only onCompletion acts.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.R;

import com.media.IMediaListener;
import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.module.msgqueue.MsgHandler;
import com.nornezo.module.msgqueue.MsgQueueModule;

import java.util.ArrayList;

public class MainHPageItemVideoLive extends MainHPageItemBase implements

IMediaListener, MsgHandler, Runnable {

	private Activity activity;
	private int linkType;
	private RelativeLayout itemBox;
	private String bottomPic;
	public HomeColumnModel cm;

	private ArrayList<SpecialColumnModel.ChannelModel> channelList = null;
	private SpecialColumnModel.ChannelListModel channelListModel = null;
	private String layout;
	private String jsonUrl;

	/**
	 * Only run() writes it; IDELE means no play has been attempted yet.
	 */
	private int playState = IDELE;
	/**
	 * Holds the one action run() will perform next; a newer request overwrites one that has not
	 * run yet, so only the latest survives.
	 */
	private int pendingAction = ACTION_IDELE;

	private WasuLivePlayerView player;

	Handler handler = new Handler();
	Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			resumeAfterPause();
		}
	};

	/**
	 * Adding this view as observer routes the player's events to the IMediaListener methods below.
	 */
	private void createPlayer() {
		player = new WasuLivePlayerView(activity);
		player.setExcludeOption(16);
		player.addObserver(this);
		player.setAnchorView(this, activity);
	}

	public MainHPageItemVideoLive(Activity activity) {
		super(activity);
		this.activity = activity;
		initListeners(activity);
	}

	/**
	 * The player and the message-queue subscription are set up here, after the layout is inflated
	 * and sized, so run() has a player from construction on.
	 */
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
		player.toggleFullScreen();
	};

	/**
	 * Hiding the window queues a stop; showing it again restarts only a stopped tile, and a tile
	 * still IDELE is left alone either way. removeCallbacks drops any queued run so that a single
	 * run() sees the new action.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (IDELE != playState) {
			if (visibility == View.VISIBLE) {
				if (STOP == playState) {
					pendingAction = ACTION_PLAY;
					removeCallbacks(this);
					post(this);
				}
			} else {
				pendingAction = ACTION_STOP;
				removeCallbacks(this);
				post(this);
			}
		}
	}

	/**
	 * From IDELE the argument is ignored and a first play is queued when a player exists, the tile
	 * is uncovered and nothing is playing or preparing; otherwise true shows the player and
	 * resumes, false hides it and stops.
	 */
	public void changeStatus(boolean active) {
		if (IDELE == playState) {
			if (player != null && !isCover() && !player.isPlaying()
					&& !player.isPreparing()) {
				pendingAction = ACTION_PLAY;
				removeCallbacks(this);
				post(this);
			}
		} else {
			if (active) {
				if(player!=null&&!isCover())
				player.setVisibility(VISIBLE);
				resumeAfterPause();
			} else {
				if (player != null)
					player.setVisibility(View.INVISIBLE);
				pendingAction = ACTION_STOP;
				removeCallbacks(this);
				post(this);
			}
		}
	}

	/**
	 * Used by detect() with the uncovered flag; it mirrors the non-idle branch of changeStatus, so
	 * an idle tile is untouched.
	 */
	private void applyVisibility(boolean active) {
		if (IDELE != playState) {
			if (active) {
				if (player.getVisibility() != View.VISIBLE)
					player.setVisibility(VISIBLE);
				resumeAfterPause();
			} else {
				player.setVisibility(View.INVISIBLE);
				pendingAction = ACTION_STOP;
				post(this);
			}
		}
	}

	/**
	 * Does nothing while covered; PAUSE leads to a resume and STOP to a fresh play, and other
	 * states need nothing.
	 */
	private void resumeAfterPause() {

		if (!isCover()) {
			if (playState == PAUSE) {
				pendingAction = ACTION_RESUM;
				removeCallbacks(this);
				post(this);
			}
			if (playState == STOP) {
				pendingAction = ACTION_PLAY;
				removeCallbacks(this);
				post(this);
			}
		}

	}

	@Override
	public void detect() {
		applyVisibility(!isCover());
	}

	/**
	 * Focus loss changes pendingAction without posting, so it only alters a run() already queued:
	 * gain then loss before that run leaves ACTION_IDELE and nothing plays. A playing tile gets a
	 * pause that waits for the next post; a tile in RESUM is not paused, since only PLAY is
	 * checked.
	 */
	@Override
	public void focusChange(View v, boolean gainFocus) {

		if (gainFocus) {
			setBackgroundResource(R.drawable.shadow_yellowf);
			if (IDELE == playState) {
				pendingAction = ACTION_PLAY;
				post(this);
			}
		} else {
			setBackgroundResource(0);
			if (IDELE == playState) {
				pendingAction = ACTION_IDELE;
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
		return cm;
	}

	/**
	 * bottomPic comes from the first picture entry; an empty list leaves it as it was.
	 */
	@Override
	public void initData(HomeColumnModel cm) {
		this.cm = cm;
		this.linkType = cm.getLinkType();
		this.layout = cm.getLayout();
		this.jsonUrl = cm.getJsonUrl();
		if (cm.getPicUrlList().size() > 0)
			bottomPic = cm.getPicUrlList().get(0).getBottomPic();
		channelListModel = cm.getChannel();

	}

	// playback states
	private static final int PLAY = 0x4;
	private static final int PAUSE = 0x8;
	private static final int STOP = 0x20;
	private static final int RESUM = 0x2;

	/**
	 * States and actions are compared only with ==, so each group just needs distinct values; a
	 * state and an action may share a value, as PAUSE and ACTION_PAUSE do.
	 */
	private static final int IDELE = 0x1;

	// pending actions, carried out in run()
	private static final int ACTION_IDELE = 0x1;
	private static final int ACTION_PLAY = 0x2;
	private static final int ACTION_PAUSE = 0x8;
	private static final int ACTION_RESUM = 0x10;
	private static final int ACTION_STOP = 0x20;

	/**
	 * Every branch clears pendingAction except pause, which stays pending while the player is not
	 * playing. Play clears it before its checks, so a covered tile or an empty channel list drops
	 * the request instead of retrying.
	 */
	@Override
	public void run() {
		if (player == null)
			return;
		if (ACTION_PLAY == pendingAction) {
			pendingAction = ACTION_IDELE;
			if (isCover())
				return;
			if (cm == null || channelListModel == null
					|| channelListModel.getChannelList() == null
					|| channelListModel.getChannelList().size() == 0)
				return;
			playState = PLAY;
			// Plays the first entry of the channel list; nothing is played until initData has
			// supplied a list holding at least one channel.
			player.play(cm.getJsonUrl(), channelListModel.getChannelList()
					.get(0).getChannelId());
			Log.d("danxx", "播放成功");
			player.start();

		} else if (ACTION_PAUSE == pendingAction) {
			if (player.isPlaying()) {
				pendingAction = ACTION_IDELE;
				playState = PAUSE;
				player.pause();
			}
		} else if (ACTION_RESUM == pendingAction) {
			pendingAction = ACTION_IDELE;
			if (isCover())
				return;
			player.start();
			playState = RESUM;
		} else if (ACTION_STOP == pendingAction) {
			playState = STOP;
			pendingAction = ACTION_IDELE;
			player.stopPlayback();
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
	 * When the stream ends, a new play of the first channel is queued, so the tile restarts on its
	 * own.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		pendingAction = ACTION_PLAY;
		removeCallbacks(this);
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

	@Override
	public void onPause(MediaPlayer watchHistoryPlayerView) {

	}

	@Override
	public void onPreparing(MediaPlayer mp) {
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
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
	 * Reports every message for id 10001 as handled without acting on it.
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
	 * true queues a fresh play and false a full stop, either one replacing a run already queued.
	 */
	@Override
	public void notifyPlay(boolean isplay) {
		if (isplay) {
			pendingAction = ACTION_PLAY;
			removeCallbacks(this);
			post(this);
		} else {
			pendingAction = ACTION_STOP;
			removeCallbacks(this);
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
