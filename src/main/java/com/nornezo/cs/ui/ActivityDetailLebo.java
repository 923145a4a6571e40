/*
 * Plays one on-demand asset full screen. The launching intent carries the asset URL, the episode
 * index and the resume time. A DetailPresenter fetches the asset detail and reports back through
 * the DetailView callbacks, and those callbacks drive WasuPlayerView playback. The player is built
 * before the detail request because the success callback starts playing at once and then attaches
 * a PlayerOberserver for the loaded program. Price queries, the login dialog and the month-pay
 * dialog feed into each other: a successful login re-queries the price, and a successful payment
 * also restarts playback. Many DetailView callbacks, such as those for recommendations, ads and
 * favourites, have empty bodies.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.ad.AdView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.PlayerOberserver;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.DetailPresenter;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.cs.widget.videoview.ExtPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.lang.ref.SoftReference;
import java.util.List;

public class ActivityDetailLebo extends ActivityBase implements DetailView {

    private DetailPresenter presenter;
    private PlayerOberserver playerObserver;
    public ViewGroup mPlayerGroup;
    // 播放器
    private WasuPlayerView playerView;
    /**
     * Filled from the intent's "traceid" extra on every create and new intent; left public for
     * other classes to read.
     */
    public String traceid = "";
    /**
     * parseIntent always overwrites this before loadAssetDetail runs. When the DATAURI extra is
     * missing, the field becomes null.
     */
    private String assetUrl = "http://detail.example?s=2002&p=sntAssetDetail&k=1&v=4&catId=229102&assetId=2760513";
    /**
     * Episode index requested by the caller. -1 means none, and any value of 0 or more sends the
     * detail through loadSeriesPage.
     */
    private int lastSeries = -1;
    /**
     * Resume position handed to setPosition after a cast to int. 0 means play from the start.
     */
    private long lastPlayTime = 0;
    /**
     * When true, onResume and playEpisode put the player back into full screen if it has left it.
     */
    private boolean fullPlay = false;

    private DemandProgram program;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // If the intent is null, the method returns before the presenter and the player are
        // created. Later lifecycle methods therefore null-check both.
        setContentView(R.layout.activity_new_detail);
        Intent intent = getIntent();
        if (intent == null) {
            showErrorExitDlg("启动方式错误");
            return;
        }
        parseIntent(intent);
        presenter = new DetailPresenter();
        presenter.attachView(this);

        // Must come before loadAssetDetail, because loadAssetDetailSuccess plays on playerView
        // straight away.
        initPlayer();
        presenter.loadAssetDetail(assetUrl);
    }

    private void parseIntent(Intent intent) {

        // Each extra replaces the previous value. A missing extra resets the field to its default
        // (null, -1 or 0), so no state carries over from an earlier intent.
        assetUrl = intent.getStringExtra(IntentConstant.DATAURI.value());
        lastSeries = intent.getIntExtra(IntentConstant.LAST_SERIES.value(), -1);
        lastPlayTime = intent.getLongExtra(IntentConstant.LAST_PLAY_TIME.value(), 0);
        traceid = intent.getStringExtra("traceid");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the existing presenter and player. The next detail success replaces the observer
        // instead of stacking a second one.
        parseIntent(intent);
        presenter.loadAssetDetail(assetUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart("detail");
        if (null != playerView) {
            playerView.StartTimer();
            playerView.onResume();
            if (fullPlay && !playerView.isFullScreen()) {
                playerView.toggleFullScreen();
            }
            AuthSDK.getInstance().getValue("userKey");
        }

        // Passing false refreshes the price without opening the pay dialog. Only the login path
        // passes true.
        if (presenter != null) {
            presenter.queryPrice(false);
        }

    }

    @Override
    public void onBackPressed() {
        // Tears the player down before super so playback stops while the activity is still alive.
        // Nulling the field makes onDestroy and SendPlayEndStatistics skip the player.
        if (playerView != null) {
            playerView.stopPlayback();
            try {
                playerView.removeAllViews();
                playerView.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            playerView = null;
        }

        super.onBackPressed();
    }

    private void initPlayer() {
        mPlayerGroup = (ViewGroup) findViewById(R.id.detail_player);
        SoftReference<Context> contextSR = new SoftReference<Context>(this);
        // Passes the Context obtained from the SoftReference straight to the player, so the player
        // holds the activity itself.
        playerView = new WasuPlayerView(contextSR.get(), BuildType.payTypeUrl, 16);
        playerView.setFullPlay(fullPlay);
        playerView.setAnchorView(mPlayerGroup, this);
        // The player starts in full screen whatever fullPlay says.
        if (!playerView.isFullScreen()) {
            playerView.toggleFullScreen();
        }
    }

    private void playEpisode() {
        WLog.i("ActivityNewDetail", "play()");
        if (playerView != null) {
            // 启动起播
            if (playerView.isPlaying()) {
                // Stops any running stream first, so switching episodes or replaying after payment
                // never overlaps two streams.
                playerView.stopPlayback();
            }
            if (fullPlay && !playerView.isFullScreen()) {
                playerView.toggleFullScreen();
            }
            PlayerParams params = new PlayerParams();
            // lastSeries can still be -1 here when the intent named no episode.
            params.setPlayIndex(lastSeries);
            params.setAssetInfo(program);
            params.setDomain(BuildType.HTTP_DOMAIN);
            playerView.play(params);

        }
    }

    @Override
    public void reTry(int level) {
    }

    @Override
    public void loadAssetDetailSuccess(DemandProgram programsDetail) {
        hideLoading();
        this.program = programsDetail;
        //判断是否是串看或者从指定集数开始看
        if (lastSeries >= 0) {
            loadSeriesPage();
        } else {
            playAfterLoadDetailSuccess();
        }

        //根据program初始化播放器
        setupPlayerListeners();
    }

    private void loadSeriesPage() {
        program.setCurPlayIndex(lastSeries);
        // Episodes come in pages of 30, so only an index past the first page needs the extra
        // request. For example, lastSeries 45 gives page 45 / 30 + 1 = 2, a request for
        // "&page=2&psize=30" and then playback; lastSeries 29 plays at once.
        if (lastSeries >= 30) {
            //如果续播集数长度过长，增加一次服务器对集数的查询
            int page = lastSeries / 30 + 1;
            String url = new StringBuilder(program.getDetailUrl()).append("&page=").append(page).append("&psize=30")
                    .toString();
            DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, new DataFetchListener.ObjectListener() {

                @Override
                public void onObjectGet(int code, String url, ObjectBase object) {
                    // A failed fetch still plays. It only skips merging that page's series info
                    // into program.
                    if (code != 0) {
                        playAfterLoadDetailSuccess();
                    } else {
                        program.addPlaySeriesInfo((DemandProgram) object);
                        playAfterLoadDetailSuccess();
                    }
                }
            });
        } else {
            playAfterLoadDetailSuccess();
        }

        // Applied here and again in setupPlayerListeners, so the resume point is set on both
        // paths.
        if (lastPlayTime > 0) {
            playerView.setPosition((int) lastPlayTime);
        }
    }


    /**
     * Runs the playback start, the price refresh and the recommendation load in that order. It is
     * reached either directly or from the series-page callback.
     */
    public void playAfterLoadDetailSuccess() {
        playEpisode();
        presenter.queryPrice(false);
        presenter.loadRecommend(program.getRecommendUrl());
    }

    public void videoStop() {
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }


    /**
     * Assets whose source is 91 use ExtPlayer.Sohu and all others use Default. This runs on every
     * detail load; each load replaces the observer, and the screen listener is added only once.
     */
    private void setupPlayerListeners() {
        // 设置播放器和播放器监听
        if (program != null && program.getAssetFrom() == 91) {
            playerView.switchPlayer(ExtPlayer.Sohu);
        } else {
            playerView.switchPlayer(ExtPlayer.Default);
        }
        playerView.setExcludeOption(16);

        //设置监听
        boolean firstSetup = playerObserver == null;
        if (!firstSetup) {
            playerView.removeObserver(playerObserver);
        }
        playerObserver = new PlayerOberserver(this, program, presenter, playerView);
        playerView.addObserver(playerObserver);

        if (firstSetup) {
            playerView.addOnScreenChangedListener(new WasuPlayerView.OnScreenChangedListener() {

                @Override
                public void onScreenChanged(boolean isFullScreen) {
                    // Returning from full screen moves focus back to the player container so
                    // remote keys land there.
                    if (!isFullScreen) {
                        mPlayerGroup.requestFocus();
                    }
                }
            });
        }

        //设置续播时间
        if (lastPlayTime > 0) {
            playerView.setPosition((int) lastPlayTime);
        }
    }

    @Override
    public void loadSeriesSetSuccess(DemandProgram programsDetail) {

        // Checks the stored program rather than the argument. When that has no episodes, it shows
        // a toast and requests the series set from the online-episodes URL.
        if (program.getDetailSeriesSet() == null || program.getDetailSeriesSet().getSize() == 0) {
            Toast.makeText(ActivityDetailLebo.this, "没有可以播放的剧集", Toast.LENGTH_SHORT).show();
            presenter.loadSeriesSet(program.getOnlineEpisodesUrl());
        } else if (program.getCurPlayIndex() < 0) {
        }

    }

    @Override
    public void loadAssetDetailFailed(int status, String errorMsg) {
    }

    @Override
    public void queryPriceSuccess(PriceInfo result, boolean needDialog) {
        // Expects program and its PriceInfo to be set. The stored price is replaced only when
        // either the current or the original price differs.
        if (result.mPrice != program.getPriceInfo().mPrice || result.mOriginalPrice != program.getPriceInfo().mOriginalPrice) {
            program.setPriceInfo(result);
            program.setPrice(result.getPrice());
        }

        // True only for queries started after a successful login in dealVipPay, which then goes on
        // to the pay dialog.
        if (needDialog) {
            showMonthPayDialog();
        }
    }

    @Override
    public void queryPriceFailed(int status, String errorMsg) {
    }

    @Override
    public void loadRecommendSuccess(DemandRecommand demandRecommand) {

    }

    @Override
    public void loadRecommendFailed(int status, String errorMsg) {
    }

    @Override
    public void loadBigDataSuccess(List<AssetsDataModel> datas) {
    }

    @Override
    public void loadBigDataFailed(int status, String errorMsg) {
    }

    @Override
    public void loadAdSuccess(AdView adView) {
    }

    @Override
    public void loadAdFailed() {
    }

    @Override
    public boolean uiIsFinishing() {
        return false;
    }

    @Override
    public void fatalError(String msg) {
        showErrorExitDlg(msg);
    }

    @Override
    public void updateFavoriteUi(boolean isFavored) {

    }


    @Override
    public String getEnter() {
        return null;
    }

    public void SendPlayEndStatistics() {
        if (playerView != null) {
            // Expects a detail load to have run setupPlayerListeners, because playerObserver is
            // assigned only there.
            playerObserver.SendPlayEnd(playerView.getCurrentPosition(), playerView.getDuration());
            WLog.e("Alistatistic", "发送关闭后的统计");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the "detail" page view opened in onResume. Before the detail loads, it sends
        // empty strings for the ppv and the title.
        WasuStatistics.getInstance().pageViewEnd("detail", (program != null ? program.getPpv() : ""), (program != null ? program.getTitle() : ""));

        if (playerView != null) {
            playerView.StopTimer();
        }
    }

    @Override
    public void notifyPlayerPriceChanged(int nVideoId, String nVideoModeId, Object data) {
        if (playerView != null) {
            playerView.priceChanged(nVideoId, nVideoModeId, data);
        }
    }

    protected void dealVipPay() {

        // 针对Vip视频，如果未登录需要弹出登录框
        String userKey = AuthSDK.getInstance().getValue("userKey");
        // A non-empty userKey counts as logged in and goes straight to paying. Otherwise the user
        // logs in first, and queryPrice(true) then reaches showMonthPayDialog through
        // queryPriceSuccess.
        if (!TextUtils.isEmpty(userKey)) {
            showMonthPayDialog();
        } else {
            DialogLogin dialogLogin = new WasuCompFactory().createUniLogin(ActivityDetailLebo.this, BuildType.loginurl);
            dialogLogin.setLoginStatusListener(new DialogLogin.LoginStatusListener() {

                @Override
                public void onLogStatus(boolean isSuccess) {
                    if (isSuccess) {
                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                        presenter.queryPrice(true);
                        mPlayerGroup.requestFocus();
                    } else {
                        Toast.makeText(ActivityDetailLebo.this, "用户登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Closes the player's BKBM dialog so it does not sit on top of the login dialog.
            playerView.closeBKBMDialog();
            dialogLogin.show();
        }
    }

    protected void showMonthPayDialog() {
        // Skipped while finishing, so no dialog is attached to an activity that is going away.
        if (!isFinishing()) {
            DialogPlanBuy paydialog = new DialogPlanBuy(this, Common.OtherOrderUrl, program.getAssetFromLabel(), new DialogPlanBuy.PayStatusListener() {
                @Override
                public void onPay(int resultCode, int payIndex) {
                    // Result code 0 is success: the price is re-queried without a dialog and the
                    // current episode is replayed.
                    if (resultCode == 0) {
                        mPlayerGroup.requestFocus();
                        presenter.queryPrice(false);
                        playEpisode();
                    } else {
                        Toast.makeText(ActivityDetailLebo.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            playerView.closeBKBMDialog();
            paydialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view so that late presenter callbacks no longer reach this activity. The
        // observer is then removed before the player is destroyed.
        if (presenter != null) {
            presenter.detachView();
        }
        if (playerView != null) {
            if (playerObserver != null) {
                playerView.removeObserver(playerObserver);
            }
            playerView.destory();
            playerView = null;
        }
    }


    @Override
    public void adFreeQuerySuccess(int mResult) {
    }

    @Override
    public void adFreeQueryFailed(int status, String errorMsg) {
    }

    @Override
    public void toastMsg(String str) {
        postMessage(str);
    }

    @Override
    public void initVdy(String host, String appinfo) {
    }

    /** 本页没有顶栏和简介栏：不显示会员信息与顶栏推送 */
    @Override
    public void notifyTopBarVipInfoSucess(String vipName) {
    }

    @Override
    public void notifyDescriptionVipInfoSucess(String vipName) {
    }

    @Override
    public void notifyTopBarAdInfoSucess(TopBarPushInfoModel.DataBean dataBean) {
    }
}
