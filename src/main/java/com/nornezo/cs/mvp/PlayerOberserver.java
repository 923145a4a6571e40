/*
 * Listens to media player events for one program on a detail screen and turns them into play
 * statistics, toasts and screen updates. onStart reads the real URL from the player view and
 * stores a begin PlayInfo in the shared AppUtil.playInfo. onStop and onCompletion send an end
 * report only while that shared record belongs to this program, then reset it. Buffering, seeking,
 * preparing, pause and resume are forwarded one to one to WasuStatistics. The constructor's
 * Context is cast to DetailView, so it must implement that interface.
 */
package com.nornezo.cs.mvp;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.AppUtil;

import com.media.IMediaListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;

public class PlayerOberserver implements IMediaListener {
	private Context context;
	private WasuPlayerView playerView;
	private PlayerAuthImpl playerAuth;
	private DemandProgram program;
	/**
	 * Set on each onStart from the player view and reused by both the begin and end reports; it
	 * stays empty if playerView is null.
	 */
	private String playUrl = "";

	public PlayerOberserver(Context context, DemandProgram program,PlayerAuthImpl playerAuth,WasuPlayerView playerView) {
		this.context = context;
		this.playerView = playerView;
		this.playerAuth = playerAuth;
		this.program = program;
	}

	/**
	 * Only role 2 triggers a price requery with false; any other role is just logged.
	 */
	@Override
	public void onWasuPlayLimit(int role, String msg) {
		/*
		 * 播放控制
		 */
		WLog.i("PlayerOberserver", "onWasuPlayLimit arg0="+role+",arg1="+msg);
		if(role==2){
			playerAuth.queryPrice(false);
		}
	}

	@Override
	public void onWasuError(int code, String msg) {
		WLog.i("PlayerOberserver", "onError");
		// For asset source 91, code -3 shows the pay-first message, -1 the login-failed message
		// and any other code a generic one; other sources show the player's own message.
		if (program.getAssetFrom() == 91) {
			if (code == -3) {
				Toast.makeText(context, "请先支付后再观看", Toast.LENGTH_SHORT).show();
			} else if (code == -1) {
				Toast.makeText(context, "用户登录失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "资产可能已下线或网络不佳", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onStop(MediaPlayer mp) {
		if (program == null){
			return;
		}
		endPlayIfCurrent(playerView.getCurrentPosition(), playerView.getDuration());
	}

	/**
	 * AppUtil.playInfo is shared, so the end report is sent only while its video id equals this
	 * program's id; if another program's begin record has replaced it, nothing is sent.
	 */
	private void endPlayIfCurrent(int progress, int totalprogress) {
		if (AppUtil.playInfo != null && AppUtil.playInfo.mVideoId != null && program != null && AppUtil.playInfo.mVideoId.equals(program.getId())) {
			SendPlayEnd(progress,totalprogress);
		}
	}

	@Override
	public void onStart(MediaPlayer mp) {
		if (playerView != null) {
			// The real URL must be read before MarkPlayInfo, which copies playUrl into the begin
			// record.
			playUrl = playerView.getRealUrl();
		}
		MarkPlayInfo();
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
		WasuStatistics.getInstance().seekBegin();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		WasuStatistics.getInstance().seekEnd();
	}

	@Override
	public void onResume(MediaPlayer mp) {
		WasuStatistics.getInstance().onResume();
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
		WasuStatistics.getInstance().prepareBegin();
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
		WasuStatistics.getInstance().prepareEnd();
	}

	@Override
	public void onPause(MediaPlayer mp) {
		WasuStatistics.getInstance().onPause();
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start and end bracket buffer time in the statistics; info code 0 is used as
		// the cue to redraw the detail and requery price.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			WasuStatistics.getInstance().bufferBegin();
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			WasuStatistics.getInstance().bufferEnd();
		} else if (what == 0) {
			refreshDetail();
		}
	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int status) {

	}

	@Override
	public void onProgress(int position, int currentPosition, int totalDuration) {
		
	}

	@Override
	public void onAdStatusChanged(int pos, int role) {
	}

	/**
	 * Re-sends the held program to the screen, reads its favourite flag from FavAndHisModule, then
	 * asks playerAuth for price with false, the same call a play limit makes.
	 */
	private void refreshDetail() {
		((DetailView) context).loadAssetDetailSuccess(program);
		((DetailView) context).updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(program.getId()));
		playerAuth.queryPrice(false);
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		WLog.i("PlayerOberserver","onError");

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		endPlayIfCurrent(playerView.getCurrentPosition(), playerView.getDuration());// 播放完毕

		// Asset type 1 leaves full screen when play ends; asset type 3 checks whether the finished
		// index sits at position total-1 of the series list, e.g. list [1,2,3], total 3 and
		// current index 3 give position 2, which equals 3-1.
		if(program.getAssetType() == 1){
			if (playerView.isFullScreen()){
				playerView.toggleFullScreen();
			}
		}else if(program.getAssetType() == 3){
			if ((findSeriesIndex(program.getCurPlayIndex()) == program.getTotal()-1)){
				  playerView.isLastSeriesFinish();
			}
		}

	}

	/**
	 * Returns the position of curPlayIndex in the series list, or -1 when there is no series set
	 * or no entry matches; with total 0 that -1 equals total-1.
	 */
	private int findSeriesIndex(int curPlayIndex) {
		if( program.getDetailSeriesSet() == null)
            return -1;

		ArrayList<Integer> serieslist = program.getDetailSeriesSet().getSerieslist();
		for(int i=0; i < serieslist.size(); i++){
			if (curPlayIndex == serieslist.get(i))
				return i;
		}
		return -1;
	}

	private String getVipState() {
		String value = AuthSDK.getInstance().getValue("vipState");
		// An empty vipState is reported as "0".
		return value.isEmpty() ? "0" : value;
	}


	/**
	 * Builds the begin record from the program's id, title, price and original price as text, the
	 * current play index and the ad-free flag, sends it with the screen's entry value, and keeps
	 * it in AppUtil.playInfo for the later end check.
	 */
	public void MarkPlayInfo() {
		PlayInfo info = new PlayInfo(program.getId(), program.getTitle(), playUrl, "", program.getPpv(), BuildType.SITE_ID,
				"", program.getPriceInfo().getPrice() +"",
				program.getAssetTypeText(), program.getCurPlayIndex() +"",
				playerAuth.getAdFree()+"", "0", program.getContentChannel(), "begin", program.getPriceInfo().getOriginalPrice() +"",getVipState());
		WasuStatistics.getInstance().playBegin(info,((DetailView) context).getEnter());
		AppUtil.playInfo = info;
	}

	/**
	 * Reports usage at the view's current position, re-sends a record built like the begin one but
	 * with the index saved at begin, then reports the end with the given positions.
	 */
	public void SendPlayEnd(int progress,int totalprogress) {
		WasuStatistics.getInstance().use(program.getId(), playerView.getCurrentPosition() + "");
		WasuStatistics.getInstance().setPlayinfo(new PlayInfo(program.getId(), program.getTitle(), playUrl, "", program.getPpv(),
				BuildType.SITE_ID, "", program.getPriceInfo().getPrice()+"", program.getAssetTypeText(), AppUtil.playInfo.index +"",
				playerAuth.getAdFree() +"", "0", program.getContentChannel(), "begin", program.getPriceInfo().getOriginalPrice() +"",getVipState()),((DetailView) context).getEnter());
		WasuStatistics.getInstance().playEnd(progress, totalprogress);
		// Only a positive remainder is sent, divided by 1000: total 90000 and progress 30000 leave
		// 60000, sent as 60; playing to the very end sends nothing.
		int left = totalprogress - progress;
		if(left>0){
			UGSSingleton.getInstance().ugsPlayRequest(left/1000, program.getId(),
				program.getContentChannel());
		}
		// The shared record is reset once the end has been reported.
		AppUtil.playInfo = new PlayInfo();
	}

	
	

}
