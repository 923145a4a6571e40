/*
 * Listens to a detail-page player and turns its callbacks into play statistics and UI reactions
 * for one DemandProgram. onStart records the stream URL and opens a play record through
 * MarkPlayInfo, which also stores it in the shared AppUtil.playInfo. onStop and onCompletion close
 * that record through endPlayIfCurrent and SendPlayEnd, but only while it still belongs to this
 * program. Seek, prepare, pause, resume and buffering events go to the WasuStatistics singleton,
 * and the context must implement DetailView because several methods cast it.
 */
package com.nornezo.cs.mvp;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.AppUtil;

import com.media.IMediaListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.presenter.DetailLogic;
import com.nornezo.cs.ui.ActivityChildrenDetail;
import com.nornezo.cs.ui.ActivityDetail;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;

public class DetailPlayerOberserver implements IMediaListener {
    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        WLog.i("DetailPlayerOberserver", "onError");
    }

    @Override
    public void onWasuPlayLimit(int arg0, String arg1) {
        WLog.i("DetailPlayerOberserver", "onWasuPlayLimit arg0=" + arg0 + ",arg1=" + arg1);
        // For limit code 2 the price is queried again, and outside full screen the focus moves to
        // the player group of whichever detail activity hosts the player.
        if (arg0 == 2) {
            detailLogic.queryPrice(false);
            if(!playerView.isFullScreen()){
                if (context instanceof ActivityDetail) {
                    ((ActivityDetail) context).mPlayerGroup.requestFocus();
                } else if (context instanceof ActivityChildrenDetail) {
                    ((ActivityChildrenDetail) context).mPlayerGroup.requestFocus();
                }
            }

        }
    }

    @Override
    public void onWasuError(int code, String msg) {
        WLog.i("DetailPlayerOberserver", "onError");
        // Programs whose asset source is 91 get a fixed message chosen by code: -3 asks the user
        // to pay first, -1 reports a failed login, and any other code says the asset may be
        // offline or the network poor. Other programs show the player's own message.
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
        if (program != null) {
            endPlayIfCurrent(playerView.getCurrentPosition(), playerView.getDuration());
        }
    }

    /**
     * Ends the play only when the shared AppUtil.playInfo has a video id equal to this program's
     * id, so a record opened for a different program is not ended from here.
     */
    private void endPlayIfCurrent(int cur, int duration) {
        if (AppUtil.playInfo != null && AppUtil.playInfo.mVideoId != null) {
            if (program != null && AppUtil.playInfo.mVideoId.equals(program.getId())) {
                SendPlayEnd(cur, duration);
            }
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, final int status) {

    }

    @Override
    public void onStart(MediaPlayer mp) {
        if (playerView != null) {
            // playUrl must be captured before MarkPlayInfo runs, because that method copies it
            // into the play record.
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
    public void onProgress(int progress, int duration, int percent) {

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
        // 701 and 702 are MediaPlayer's buffering start and end info codes, so they map to
        // bufferBegin and bufferEnd; code 0 redraws the detail UI instead.
        if (what == 701) {
            WasuStatistics.getInstance().bufferBegin();
        } else if (what == 702) {
            WasuStatistics.getInstance().bufferEnd();
        } else if (what == 0) {
            refreshDetailUi();
        }

    }

    /**
     * Pushes the program into the hosting DetailView, sets the favourite mark from FavAndHisModule
     * by program id, and queries the price again.
     */
    private void refreshDetailUi() {
        ((DetailView) context).loadAssetDetailSuccess(program);
        ((DetailView) context).updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(program.getId()));
        detailLogic.queryPrice(false);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The play end is reported first, using the position and duration read from the player at
        // completion.
        endPlayIfCurrent(playerView.getCurrentPosition(), playerView.getDuration());
        if (program.getAssetType() == 1) {// 电影
            if (playerView.isFullScreen()) {
                playerView.toggleFullScreen();
            }
        } else if (program.getAssetType() == 3) {// 连续剧

            int curListId = program.getCurPlayIndex();
            int index = findSeriesIndex(curListId);
            if (index == program.getTotal() - 1 && playerView.isLastSeriesFinish()) {// 播放到最后一集
            }

        }
    }

    /**
     * Returns the position of the given play index inside the program's series list. For example,
     * 5 in the list [3, 5, 8] gives 1. Returns -1 when there is no series set or the value is not
     * in the list.
     */
    private int findSeriesIndex(int index) {
        if (program.getDetailSeriesSet() != null) {
            ArrayList<Integer> list = program.getDetailSeriesSet().getSerieslist();
            for (int i = 0; i < list.size(); i++) {
                if (index == list.get(i)) {
                    return i;
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    @Override
    public void onAdStatusChanged(int adStatus, int adPos) {

    }

    /**
     * An empty vipState from AuthSDK is reported as "0".
     */
    private String getVipState() {
        String vipState = AuthSDK.getInstance().getValue("vipState");
        if (vipState.isEmpty()) {
            vipState = "0";
        }
        return vipState;
    }

    /**
     * Builds the begin record from the program, price and ad-free data and passes it to playBegin
     * with the view's entry value. It also keeps the record in AppUtil.playInfo, which
     * endPlayIfCurrent later matches against.
     */
    public void MarkPlayInfo() {
        PlayInfo playInfo = new PlayInfo(program.getId(), program.getTitle(), playUrl, "", program.getPpv(),
                BuildType.SITE_ID, "", "" + program.getPriceInfo().getPrice(), program.getAssetTypeText(), ""
                        + program.getCurPlayIndex(), "" + detailLogic.getAdFree(), "0", program.getContentChannel(),
                "begin", String.valueOf(program.getPriceInfo().getOriginalPrice()), getVipState());
        WasuStatistics.getInstance().playBegin(playInfo, ((DetailView) context).getEnter());
        AppUtil.playInfo = playInfo;
    }

    /**
     * The end record reuses the episode index stored in AppUtil.playInfo at begin time, not the
     * program's current index. Afterwards the shared record is replaced by a new default PlayInfo.
     */
    public void SendPlayEnd(int cur, int duration) {
        // The usage call reads the player's current position directly, while playEnd below
        // receives the cur and duration passed in.
        WasuStatistics.getInstance().use(program.getId(), String.valueOf(playerView.getCurrentPosition()));
        WasuStatistics.getInstance().setPlayinfo(
                new PlayInfo(program.getId(), program.getTitle(), playUrl, "", program.getPpv(), BuildType.SITE_ID,
                        "", "" + program.getPriceInfo().getPrice(), program.getAssetTypeText(), ""
                                + AppUtil.playInfo.index, "" + detailLogic.getAdFree(), "0", program.getContentChannel(),
                        "begin", String.valueOf(program.getPriceInfo().getOriginalPrice()), getVipState()),
                ((DetailView) context).getEnter());
        WasuStatistics.getInstance().playEnd(cur, duration);
        AppUtil.playInfo = new PlayInfo();
    }

    private String playUrl = "";
    Context context;
    DetailLogic detailLogic;
    DemandProgram program;
    WasuPlayerView playerView;

    public DetailPlayerOberserver(Context c, DemandProgram program, DetailLogic detailLogic, WasuPlayerView playerView) {
        this.context = c;
        this.playerView = playerView;
        this.detailLogic = detailLogic;
        this.program = program;
    }
}
