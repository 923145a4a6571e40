/*
 * Plays content cast from another device, full screen, with ads ignored. The intent supplies a
 * resume position, series index, asset URL and play type. A single URL with play type 0 is played
 * directly; otherwise program details and then episode data are fetched before playback starts.
 * The player's statistics observer and media controller are registered on the same view. When the
 * activity is destroyed, an end-of-playback message is sent back over the multi-screen socket
 * identified by the intent's token.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;

import com.google.gson.Gson;
import com.nornezo.cs.Statistics.StatisitcsOberserver;
import com.nornezo.cs.Statistics.StatisitcsObservserEmptyImpl;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.tv.page.voicesearch.model.MultiScreenSendModel;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.tv.page.voicesearch.WasuMultiScreenManager;
import sta.util.NetworkChecker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeboAcitivityPlayer extends StatisitcsObservserEmptyImpl {

    private WasuPlayerView playerView;
    private DemandProgram program;
    private MediaController mediaController;
    /**
     * Resume position from the intent; it is applied on prepare only when it lies strictly between
     * 0 and the duration.
     */
    long lastPlayTime;
    int lastSeries = -1;
    private StatisitcsOberserver observer;
    private String socketToken;
    private int playType;
    private String assetUrl;

    /**
     * Shared by every fetchProgram callback and reset to 3 once a request ends without a retry, so
     * each program fetch makes at most four requests.
     */
    int retryCount = 3;
    private int seriesRetryCount = 3;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // initPlayer must run first because parseIntent returns at once while playerView is still
        // null.
        initPlayer();
        parseIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intent nIntent = intent;
        // Replacing the stored intent makes parseIntent read the new extras; the controller is
        // cleared and current playback stopped so the old stream does not overlap the new one.
        setIntent(nIntent);
        if (mediaController != null) {
            mediaController.clear();
        }
        if (playerView != null) {
            playerView.stopPlayback();
        }
        parseIntent();
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {

        // The token comes from the last parsed intent; the message carries command code "32101"
        // and result code "0".
        final Gson gson = new Gson();
        MultiScreenSendModel state = new MultiScreenSendModel();
        state.setCmdCode("32101");
        state.setCmdDes("投屏播放结束");
        state.setCode("0");
        WasuMultiScreenManager.getInstance().sendMessage(socketToken, gson.toJson(state));

        super.onDestroy();
    }

    private void initPlayer() {
        // Guard so a repeated call never creates a second view or registers its observers twice.
        if(playerView != null) {
            return;
        }
        playerView = new WasuPlayerView(this, BuildType.payTypeUrl);
        playerView.ignoreAllAd();
        observer = new StatisitcsOberserver(this, playerView);
        playerView.addObserver(observer);
        playerView.setFullScreen(true);
        // Both dimensions are -1 (MATCH_PARENT), so the player fills the activity.
        addContentView(playerView, new ViewGroup.LayoutParams(-1, -1));
        mediaController = playerView.getMediaController();
        playerView.addObserver(mediaController);
        if(!playerView.isFullScreen()) {
            playerView.toggleFullScreen();
        }
    }

    public void parseIntent() {
        if(playerView == null) return;
        Intent intent = getIntent();
        lastPlayTime = intent.getLongExtra(IntentConstant.LAST_PLAY_TIME.value(),0);
        socketToken = intent.getStringExtra(IntentConstant.SOCKET_TOKEN.value());
        lastSeries = intent.getIntExtra(IntentConstant.LAST_SERIES.value(),0);
        assetUrl = intent.getStringExtra(ActivityPlayer.ASSET_URL);
        Log.d("ThirdAcitivityPlayer", "parseIntent: asseturl" + assetUrl);
        playType = intent.getIntExtra(ActivityPlayer.PLAY_TYPE, 0);
        Log.d("ThirdAcitivityPlayer", "parseIntent: playtype" + playType);
        intent.getIntExtra(ActivityPlayer.PLAY_INDEX, 0);

        // Falls back to an empty trace id when the extra is absent.
        observer.setTraceId(intent.getStringExtra("traceid")!=null?getIntent().getStringExtra("traceid"):"");


        // Play type 0 fails only when there is neither a loaded program nor a non-blank URL; play
        // type 1 always needs a non-blank URL.
        if ((playType == 0) && (program == null) && (assetUrl == null || ("").equals(assetUrl.trim()))) {
            showErrorExitDlg("播放器错误");
        } else if (((1 == playType)) && (assetUrl == null || (assetUrl != null && "".equals(assetUrl.trim())))) {
            showErrorExitDlg("播放器错误");
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        // The start position is handed to the view before either playback path begins.
        playerView.setPosition((int) lastPlayTime );
        //有播放地址 0是单个播放 直接播放
        if (!TextUtils.isEmpty(assetUrl) && playType == 0) {
            playerView.stopPlayback();
            playerView.ignoreAllAd();
            playerView.play(assetUrl);
            WLog.d("ThirdAcitivityPlayer", "is using player play single url!" + assetUrl);
        } else {
            // On this path assetUrl is used as the program detail URL rather than as a stream.
            fetchProgram(assetUrl, lastSeries);
            WLog.d("ThirdAcitivityPlayer", "is using player play series:" + assetUrl);
        }
    }

    private void fetchProgram(final String baseUrl,final int seriesIndex) {

        String tempUrl = baseUrl;
        final String realUrl = baseUrl;
        //fetch program info
        int page = (seriesIndex-1)/30 + 1;
        // The added parameters begin with '&', so baseUrl is expected to already contain a query
        // string.
        tempUrl = tempUrl + "&page=" + page + "&psize=30";
        final String pagedUrl = tempUrl;

        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int retCode, String message, ObjectBase result) {
                // Only result codes 3 and 5 are retried; any other non-zero code shows the
                // offline-asset error and exits.
                if((retCode== 3 || retCode == 5) && retryCount > 0){
                    DataFetchModule.getInstance().fetchObjectGet(pagedUrl, DemandProgram.class, this);
                    retryCount--;
                    return;
                }
                retryCount = 3;
                if (retCode == 0) {
                    program = (DemandProgram) result;
                    // The unpaged URL is stored as the detail URL, not the one with paging
                    // parameters.
                    program.setDetailUrl(realUrl);
                    loadSeriesSet(seriesIndex);
                } else {
                    showErrorExitDlg("资产已下线");
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(pagedUrl, DemandProgram.class, listener);
    }

    /**
     * 获取剧集集数信息 ，成功或最终失败后才进行播放
     * */
    public synchronized void loadSeriesSet(final int playIndex) {
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int retCode, String message, ObjectBase result) {
                if (retCode == 0) {
                    DetailSeriesSet detailSeriesSet = (DetailSeriesSet) result;
                    if (detailSeriesSet != null) {
                        program.setDetailSeriesSet(detailSeriesSet);
                    }
                    seriesRetryCount = 3;
                    WLog.e("ThirdAcitivityPlayer", "获取到分集数据开始播放");
                } else {
                    if (seriesRetryCount > 0) {
                        DataFetchModule.getInstance()
                                .fetchObjectGet(program.getOnlineEpisodesUrl(), DetailSeriesSet.class, this);
                        seriesRetryCount--;
                        return;
                    } else if (seriesRetryCount <= 0) {
                        WLog.e("ThirdAcitivityPlayer", "fetchSeriesSet failed reach 3 times");
                    }
                }
                // finish() nulls playerView, so a response that arrives after closing does
                // nothing.
                if (playerView == null) {
                    return;
                }
                PlayerParams params = new PlayerParams();
                // The index is set on the program as well as on the params, because onCompletion
                // reads it back from the player's asset info.
                program.setCurPlayIndex(playIndex);
                params.setAssetInfo(program);
                params.setPlayIndex(playIndex);
                params.setDomain(BuildType.HTTP_DOMAIN);
                playerView.play(params);
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(program.getOnlineEpisodesUrl(), DetailSeriesSet.class, listener);
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        super.onStart(mp);
        if (lastPlayTime < playerView.getDuration() && lastPlayTime > 0)
            playerView.seekTo((int) lastPlayTime);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        // This local shadows the field and reads what the player is actually playing.
        DemandProgram program = playerView.getAssetInfo();
        if (program == null) {
            finish();
            return;
        }

        // Asset types 0, 1 and -1 close the activity after one item. Any other type is handled as
        // a series and closes only when the current index equals the last series.
        if (program.getAssetType() != 1 && program.getAssetType() != -1 && program.getAssetType() != 0) {
            if (program.getCurPlayIndex() == program.getLastSeries()) {    //是否是电视剧最后一集了
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onWasuError(int i, String s) {
        // While the network is up, only error -3 closes the player and other errors are ignored;
        // without a network a warning is shown instead.
        if (NetworkChecker.isNetworkAvailable(this)) {
            if (i == -3) {
                finish();
            }
        } else {
            showNetWarning();
        }
    }


    @Override
    public void reTry(int i) {
        switch (i) {
            case 1:
                // Clearing the program means a play-type-0 intent with no URL now reaches the
                // error dialog rather than reusing stale data.
                program = null;
                parseIntent();
                break;
            case 2:
                playerView.stopPlayback();
                parseIntent();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(playerView != null) {
            // The timer is stopped while paused and restarted in onResume, and both calls are
            // skipped once finish() has released the view.
            playerView.StopTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(playerView != null) {
            playerView.StartTimer();
        }
    }

    @Override
    public void finish() {
        // Controller and view references are dropped before the activity finishes, so later
        // callbacks see null and return early.
        if (mediaController != null) {
            mediaController.clear();
            mediaController.removeAllViews();
            mediaController = null;
        }
        if (playerView != null) {
            playerView = null;
        }
        super.finish();
    }

    @Override
    public void onStateChanged(int mNetState) {

        // Network states 1 and 3 show the warning; every other state hides it.
        if(1 == mNetState || 3 == mNetState) {
            showNetWarning();
        } else {
            hideNetWarning();
        }
    }

    /**
     * Runs on the main thread so finish() touches views safely when another screen posts a finish
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishActivityEvent msg) {
        finish();
    }
}
