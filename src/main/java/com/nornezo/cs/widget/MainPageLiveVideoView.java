/*
 * A focusable home-page tile that shows a poster and, for the "Player_Wasu_Loop" layout, plays a
 * live stream in a WasuLivePlayerView that it creates on first need and anchors to itself.
 * initData stores the model and poster, and posts message 2 only if the tile already has focus.
 * onFocusChange posts 2 (create and start) or 16 (resume) 2000 ms later and cancels both when
 * focus leaves. Playback is only loaded or resumed while isCover reports the tile fully on screen.
 * A click toggles the player to full screen, or for other layouts opens a page through IntentMap.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.IMediaListener;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.module.msgqueue.MsgHandler;
import com.nornezo.module.msgqueue.MsgQueueModule;
import com.nornezo.statistics.WasuStatistics;

public class MainPageLiveVideoView extends RelativeLayout implements View.OnClickListener, IMediaListener, MsgHandler {
	private final static String TAG = MainPageLiveVideoView.class.getSimpleName();
	/**
	 * Filled by casting the constructor's context, so every constructor must receive an Activity
	 * or init throws ClassCastException; the player and IntentMap both take it.
	 */
	private Activity activity;
	private WasuLivePlayerView playerView;
	/**
	 * Stream address copied from the model only for the loop layout; startPlay logs an error and
	 * plays nothing while it is null or empty.
	 */
	private String jsonUrl;
	private int mode = 1;
	private int flag = 1;
	private SimpleDraweeView posterView;
	private AssetsDataModel dataModel;
	private LiveVideoViewOnStartListener startListener;
	// 2: create the player and start playing, 16: resume playing
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				resumePlay();
				break;
			case 2:
				createVideoView();
				startPlay();
				break;
			default:
				break;
			}
			// Returning false lets Handler's own handleMessage run as well; this Handler does not
			// override it, so that adds nothing.
			return false;
		}
	});

	
	public MainPageLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainPageLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public MainPageLiveVideoView(Activity context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.activity = (Activity) context;
		setOnClickListener(this);
		setFocusable(true);
	}
	
	//create VideoView
	private void createVideoView() {
		// The null check makes creation happen once per tile; later 2 messages reuse the same
		// player, and only startPlay has an effect.
		if(playerView==null){
			WLog.d(TAG, "createVideoView");
			playerView = new WasuLivePlayerView(activity);
			playerView.setExcludeOption(16);
			// Registering as observer routes the player's IMediaListener callbacks to this view,
			// of which only onResume acts.
			playerView.addObserver(this);
			playerView.setAnchorView(this, activity);

			// Handle Message
			MsgQueueModule.getInstance().addMsgHandler(10001, this);
		}
	}

	/**
	 * A null model, or one without a layout, hides the tile. Only the loop layout stores jsonUrl
	 * and may start playback; any other layout just shows its poster and is handled on click.
	 */
	public void initData(AssetsDataModel model) {
		if (model == null) {
			this.setVisibility(View.GONE);
		} else {
			dataModel = model;
			if (dataModel.getLayout() != null) {
				if ("Player_Wasu_Loop".equals(dataModel.getLayout())) {
					if(dataModel.getPicUrl()!=null){
						setLiveVideoBackground(dataModel.getPicUrl());
					}
					jsonUrl = dataModel.getJsonUrl();
					// Without focus nothing is posted here; playback waits for
					// onFocusChange(true), which schedules creation 2000 ms later.
					if (hasFocus()) {
						handler.sendEmptyMessage(2);
					}
				} else {
					if(dataModel.getPicUrl()!=null){
						setLiveVideoBackground(dataModel.getPicUrl());
					}
				}
			} else {
				this.setVisibility(View.GONE);
				try {
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setLiveVideoBackground(String url) {
		// With this as root the poster layout is attached as a child of the tile and the call
		// returns the tile itself, so findViewById searches inside it.
		View layout = LayoutInflater.from(activity).inflate(R.layout.liveposter, this);
		posterView = (SimpleDraweeView) layout.findViewById(R.id.poster);
		posterView.setVisibility(View.VISIBLE);
		int width = (int)getResources().getDimension(R.dimen.d_410dp);
		int height = (int)getResources().getDimension(R.dimen.d_260dp);
		// The picture comes from dataModel.getPicUrl(), the same value initData passes in as url,
		// and is resized to the d_410dp by d_260dp dimensions.
		FrescoImageFetcherModule.getInstance().attachImageResize(dataModel.getPicUrl(), posterView,width,height);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until a model with both a layout and a JSON URL is stored, and this
		// holds for non-player layouts too.
		if(dataModel==null||dataModel.getLayout()==null||dataModel.getJsonUrl()==null){
			return;
		}
		if ("Player_Wasu_Loop".equals(dataModel.getLayout())) {
			// Before the delayed 2 message has created the player, a click on a loop tile does
			// nothing.
			if(playerView!=null){
				if(!playerView.isPlaying()){
					startPlay();
				}
				playerView.setVisibility(View.VISIBLE);
				playerView.toggleFullScreen();
				AppUtil.playEnter = getContext().getString(R.string.recommend)+"_1_5";
				
				WasuStatistics.getInstance().homeItemClick(1, getContext().getString(R.string.recommend), "1_5", "", "推荐屏直播播放器");
			}
		} else {
			// Both branches record the same entry tag in AppUtil.playEnter and report position
			// "1_5" to statistics; only the label and the action differ.
			AppUtil.playEnter = getContext().getString(R.string.recommend)+"_1_5";
			WasuStatistics.getInstance().homeItemClick(1, getContext().getString(R.string.recommend), "1_5", "", "推荐屏轮播窗口");
			IntentMap.startIntent(activity, null, dataModel.getLayout(), dataModel.getCsJsonUrl(), null);
		}
	}

	public boolean VideoViewIsFullScreen(){
		return playerView != null ? playerView.isFullScreen() : false;
	}
	
	/**
	 * Called by the page with a plain boolean, not by the View framework. Removing before each
	 * send keeps at most one pending message of each kind, so repeated focus pushes the deadline
	 * back: focus at 0 ms and again at 1500 ms runs creation at 3500 ms. Losing focus only cancels
	 * pending messages; current playback keeps going.
	 */
	public void onFocusChange(boolean hasFocus) {
		if(dataModel==null||dataModel.getLayout()==null||dataModel.getJsonUrl()==null){
			return;
		}
		if (hasFocus) {

			if ("Player_Wasu_Loop".equals(dataModel.getLayout())) {
				if(playerView!=null){
					if (playerView.isPlaying()) {
						WLog.d(TAG, "VideoView isPlaying return!");
					} else {
						// A preparing player is only logged; it still gets a resume scheduled.
						if(playerView.isPreparing()){
							WLog.d(TAG, "VideoView isPreparing!");
						}
						handler.removeMessages(16);
						handler.sendEmptyMessageDelayed(16, 2000);
					}
				}else
				{
					handler.removeMessages(2);
					handler.sendEmptyMessageDelayed(2, 2000);
				}
			}
		}else {
			handler.removeMessages(16);
			handler.removeMessages(2);
		}
	}
	
	/**
	 * Pending messages are cancelled first so a scheduled create or resume cannot restart playback
	 * right after the pause.
	 */
	public void pauseToPlay(){
		handler.removeMessages(16);
		handler.removeMessages(2);
		pausePlay();
	}

	private void startPlay() {
		
		if (playerView != null&&!playerView.isPlaying()) {

			if(jsonUrl!=null&&!TextUtils.isEmpty(jsonUrl)){
				
				// When the tile is partly off screen, the stream is not loaded but the player is
				// still made visible.
				if(!isCover()){
					playerView.play(jsonUrl, 0);
					Log.d(TAG, "Live播放成功");
					playerView.start();
				}
				playerView.setVisibility(View.VISIBLE);
			}else{
				WLog.e(TAG, "MainPageLiveVideoView jsonUrl is null");
			}
		}else {
			WLog.e(TAG, "start to play return");
		}
	}

	private void pausePlay() {
		if (playerView != null) {
			WLog.d(TAG, "pausePlay");
			playerView.pause();
			playerView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void stopPlay(){

		if (playerView != null) {
			playerView.stopPlayback();
			playerView.setVisibility(View.INVISIBLE);
			WLog.d(TAG, "stopPlay");
		}
	}

	/**
	 * A player that has never loaded a URL goes through startPlay; one with a current URL is
	 * resumed on that URL. Nothing happens while covered or before the player exists.
	 */
	public void resumePlay() {
		if(!isCover()){
			if (playerView != null&&playerView.getCurPlayUrl()==null) {
				playerView.setVisibility(View.VISIBLE);
				startPlay();
			} else if (playerView!=null&&playerView.getCurPlayUrl()!=null){

				WLog.d(TAG, "resumePlay");
				playerView.setVisibility(View.VISIBLE);
				playerView.resume(playerView.getCurPlayUrl());
			}else{
				WLog.d(TAG, "resumePlay return");
			}
		}
	}

	/**
	 * Only INVISIBLE pauses; other visibilities are ignored here, and nothing here resumes
	 * playback when the window shows again.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.INVISIBLE) {
			pausePlay();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Back on screen with its player: registered again, as createVideoView did.
		if (playerView != null) {
			MsgQueueModule.getInstance().addMsgHandler(10001, this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A closed page drops its pending create or resume, and the module lets go of this tile
		// (and so of its activity and player).
		handler.removeMessages(16);
		handler.removeMessages(2);
		MsgQueueModule.getInstance().removeMsgHandler(10001, this);
		super.onDetachedFromWindow();
	}

	/**
	 * Any message delivered here is reported as handled without using its arguments.
	 */
	@Override
	public boolean handleMsg(int msgId, int argFlag, String text, Object data) {
		return true;
	}

	@Override
	public void onStart(MediaPlayer player) {
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onProgress(int curr, int secondProgress, int total) {
	}

	@Override
	public void onPause(MediaPlayer mp) {
	}

	/**
	 * Forwards the player's resume to the listener from setOnStartListener, if one is set.
	 */
	@Override
	public void onResume(MediaPlayer mp) {
		if(startListener!=null){
			startListener.onResume();
		}
	}

	@Override
	public void onStop(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int status) {
	}

	@Override
	public void onAdStatusChanged(int i, int i2) {
	}

	@Override
	public void onWasuError(int what, String msg) {
	}

	@Override
	public void onWasuPlayLimit(int resultCode, String msg) {
	}
	public interface LiveVideoViewOnStartListener{
		public void onResume();
	}

	/**
	 * A single listener is kept; a later call replaces it and null turns the callback off.
	 */
	public void setOnStartListener(LiveVideoViewOnStartListener listener){
		this.startListener = listener;
	}
	public boolean isPlaying(){
		if(playerView!=null){
			return playerView.isPlaying();
		}
		return false;
	}
	/**
	 * getGlobalVisibleRect returns false when nothing is visible; otherwise the visible rectangle
	 * is compared with the measured size. Example: a 410x260 tile with 60 px clipped shows
	 * 410x200, and 200 < 260 makes it covered.
	 */
	public boolean isCover(){
		Rect rect = new Rect();
		boolean ret = getGlobalVisibleRect(rect);
		return !ret || rect.width() < getMeasuredWidth() || rect.height() < getMeasuredHeight() ||!ret;
	}

	/**
	 * Detaches this view as observer, clears the player's children and drops the reference, so
	 * createVideoView would build a new player; initData also calls it directly when the model has
	 * no layout.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		if(playerView!=null){
			playerView.removeObserver(this);
			playerView.removeAllViews();
			playerView = null;

		}
	}



}
