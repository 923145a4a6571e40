/*
 * Shows a short-video topic detail page on a TV remote layout, with an embedded player, an episode
 * chooser, a synopsis, a subscribe toggle, a VIP entry and a per-topic price button. doCreate
 * reads the intent, binds the views, creates the player and presenter, and starts playback at
 * index 0. The presenter then reports column data through changePlayResource: the first report
 * fills in the page and later reports switch episodes. EventBus events handle closing,
 * return-to-home and voice-control commands on the main thread. playIndex, programColumn and price
 * are shared across these paths, and the price query and the presenter's VIP message coordinate
 * through vipInfoPending.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;
import basic.app.TvApp;
import basic.db.model.DBSpecial;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.Statistics.StatisitcsOberserver;
import com.nornezo.cs.Statistics.StatisticsOberserverInterface;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.tv.page.voicesearch.event.WasuPlayerControlEvent;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.IShortVideoView;
import com.nornezo.cs.mvp.presenter.ShortVideoPresenter;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.viewinterface.EpisodeInterface;
import com.nornezo.cs.widget.DetailTopBar;
import com.nornezo.cs.widget.ShortSeriesChoiceView;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;
import com.nornezo.widgets.focuswidget.ShortVRecommendView;
import com.nornezo.widgets.focuswidget.SmoothVorizontalScrollView;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityShortVideo extends ActivityBase implements View.OnClickListener, StatisticsOberserverInterface, IShortVideoView, EpisodeInterface, WasuPlayerView.OnPlayIndexChangedListener {
    private String logTag = "ActivityShortVideo";
    /**
     * Page name passed as the first argument of every click statistics call in onClick.
     */
    private String pageTitle = "短视频详情页";
    public WasuPlayerView mVideoView;
    private StatisitcsOberserver statisticsObserver;
    private DemandProgramColumn programColumn;
    /**
     * Stays true until changePlayResource receives non-null column data; it decides whether a call
     * sets up the page or switches episodes.
     */
    private boolean firstLoad = true;
    /**
     * Remaining retries for the synopsis request on result codes 3 or 5; restored to 3 after a
     * successful response.
     */
    private int retryCount = 3;
    private TextView synopsisView;
    private TextView moreView;
    private ShortSeriesChoiceView seriesChoiceView;
    private ShortVRecommendView recommendView;
    private String dataUri;
    private String summary;
    private LinearLayout orderLayout;
    private RelativeLayout playerLayout;
    private SmoothVorizontalScrollView scrollView;
    private String layoutCode;
    private DialogMoreIntroduce moreIntroduceDialog;
    private TextView titleView;
    private TextView timeView;
    private EpisodeInterface episodeListener;
    private String recommendUrl;
    /**
     * Zero-based index of the playing episode, or -1 until the player reports an index or an
     * episode is chosen; lastPlay, nextPlay and changePlayResource compare or step from it.
     */
    private int playIndex = -1;
    private String catName;
    /**
     * Topic id taken from the column's cat or its first asset; used as the subscription key and,
     * prefixed with "c", as the price and pay resource id.
     */
    private int catId;
    private LinearLayout userCenterLayout;
    private TextView vipInfoView;
    private TextView userCenterText;
    private TextView payPriceView;
    /**
     * Null until a price query succeeds; notifyDescriptionVipInfoSucess only schedules the tip
     * when it is above 0.
     */
    Double price;
    private ShortVideoPresenter presenter;
    String description;
    String catDescription;
    /**
     * Last message from the presenter, kept so queryPrice can replay it once a positive price
     * arrives.
     */
    private String vipInfoDescription;
    private DetailTopBar topBar;
    private Handler handler = new Handler();
    private Runnable vipInfoRunnable;
    /**
     * Set once a delayed tip has been scheduled, so the price callback does not schedule a second
     * one.
     */
    private boolean vipInfoPending ;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // releaseImageResources must run before initPlayer, because initPlayer reads layoutCode
        // and anchors the player into playerLayout, and both are set there.
        setContentView(R.layout.activity_episode);
        episodeListener = this;
        releaseImageResources();
        initPlayer(this);
        presenter = new ShortVideoPresenter();
        presenter.attachView(this);
        presenter.queryTopBarVipMsg();
        presenter.queryTopBarAdInfo();
        // Playback starts at index 0 before any column data has arrived; playIndex is left at -1
        // until the player reports an index change.
        PlayerParams playerParams = new PlayerParams();
        playerParams.setAssetUrl(dataUri);
        playerParams.setAssetList(mVideoView.getMediaController().getAssetList());
        playerParams.setPlayIndex(0);
        playerParams.setPlayType(1);
        mVideoView.play(playerParams);
        userCenterLayout.requestFocus();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishActivityEvent event) {
        // Lets another screen close this page by posting FinishActivityEvent.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // programColumn is null on the first resume, so the query only runs on later resumes, for
        // example after returning from the user center, when an Education_Detail page is shown to
        // a non-VIP user.
        if (programColumn != null && "Education_Detail".equals(layoutCode) && !UserUtils.checkIsVip().equals("1")) {
            queryPrice();
        } else {
            if (payPriceView != null)
                payPriceView.setVisibility(View.GONE);
            // A user who is now VIP no longer needs to pay, so the player's pay flag is cleared.
            if (UserUtils.checkIsVipBoolen())
                mVideoView.mbNeedPay = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            if (statisticsObserver != null) {
                // The observer records the end of playback before it is detached from the player.
                statisticsObserver.playEnd();
            }
            mVideoView.removeObserver(statisticsObserver);
            mVideoView.destory();
            // Clearing the field makes the voice-control handler return early for any event that
            // arrives after destruction.
            mVideoView = null;
        }
        // Drops a tip that was scheduled but has not yet been shown.
        handler.removeCallbacks(vipInfoRunnable);
    }


    private void releaseImageResources() {
        // Shows the loading view, reads the data URI and layout code from the intent, binds the
        // views and click listeners, and adds the episode chooser.
        showLoading();
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        layoutCode = getIntent().getStringExtra(IntentConstant.LAYOUT_CODE.value());
        if (null == dataUri) {
            // A missing data URI shows an error for view index 1, but the views below are still
            // bound so later calls do not find null fields.
            showDataFetchError("数据有误！", 1);
        }
        moreView = (TextView) findViewById(R.id.more);
        moreView.setOnClickListener(this);
        payPriceView = (TextView) findViewById(R.id.shortvideo_pay_price);
        payPriceView.setOnClickListener(this);
        userCenterLayout = (LinearLayout) findViewById(R.id.episode_ll_usercenter);
        userCenterText = (TextView) findViewById(R.id.episode_tv_usercenter);
        vipInfoView = (TextView) findViewById(R.id.shortvideo_tv_vip_info);
        userCenterLayout.setOnClickListener(this);
        orderLayout = (LinearLayout) findViewById(R.id.order);
        orderLayout.setOnClickListener(this);
        synopsisView = (TextView) findViewById(R.id.synopsis);
        titleView = (TextView) findViewById(cn.com.nornezo.main.R.id.title);
        timeView = (TextView) findViewById(cn.com.nornezo.main.R.id.time);
        playerLayout = (RelativeLayout) findViewById(R.id.player);
        playerLayout.setOnClickListener(this);
        scrollView = (SmoothVorizontalScrollView) findViewById(R.id.episode_srcollview);
        // The chooser loads from the same data URI and receives this activity as its
        // EpisodeInterface listener.
        seriesChoiceView = new ShortSeriesChoiceView(this, dataUri, episodeListener, layoutCode);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.episode);
        frameLayout.addView(seriesChoiceView);
        // D-pad down from the player moves focus into the episode chooser.
        playerLayout.setNextFocusDownId(seriesChoiceView.getId());
        topBar = (DetailTopBar) findViewById(R.id.shortvideo_tb_topbar);
        topBar.setDownFcousView(playerLayout);
        topBar.bindUserIcon();
    }

    @Override
    public void onBackPressed() {
        // When the page is scrolled down, the first back press scrolls to the top and focuses the
        // player; only a back press at the top leaves the page.
        if (scrollView != null && scrollView.getScrollY() != 0) {
            scrollView.fullScroll(View.FOCUS_UP);
            if (playerLayout != null)
                playerLayout.requestFocus();
        } else {
            super.onBackPressed();
        }

    }

    //调询价接口获取该专题的价格
    public void queryPrice() {
        // Needs the column and a first asset with a cat name; otherwise no query is made and the
        // price button stays as it was.
        if (programColumn != null && programColumn.getData().getAssets() != null && !programColumn.getData().getAssets().isEmpty()
                && programColumn.getData().getAssets().get(0).getCatName() != null) {

            Map map = new HashMap();
            // The resource id is "c" plus the first asset's cat id, for example cat id 123 gives
            // "c123".
            map.put("resourceId", "c" + programColumn.getData().getAssets().get(0).getCatId());
            map.put("resourceName", programColumn.getData().getAssets().get(0).getCatName());
            map.put("orderType", 0);
            AuthSDK.getInstance().queryPrice(map,
                    new AuthListener() {
                        @Override
                        public void result(int resultCode, String message, Object obj) {
                            // A non-zero result is ignored, which leaves the button state and the
                            // pay flag unchanged.
                            if (resultCode == 0 && programColumn != null) {
                                PriceInfo info = (PriceInfo) obj;
                                price = info.getPrice();
                                if (price > 0) {
                                    payPriceView.setVisibility(View.VISIBLE);
                                    payPriceView.setText(price + "元\n购买本片");
                                    // The presenter's message may have arrived while price was
                                    // still null and been stored without a tip; once the price is
                                    // positive it is replayed here, unless a tip is already
                                    // pending.
                                    if (!vipInfoPending)
                                        notifyDescriptionVipInfoSucess(vipInfoDescription);
                                } else {
                                    // A zero or negative price means the topic is free, so the
                                    // button is hidden and the player stops asking for payment.
                                    payPriceView.setVisibility(View.GONE);
                                    if (mVideoView != null)
                                        mVideoView.mbNeedPay = false;
                                }
                            }
                        }
                    });
        }
    }


    /**
     * 初始化用户中心
     */
    private void initLoadingView() {
        // Login is judged from the stored user center head URL; only a logged-in VIP gets the
        // renewal label, and every other user gets the open-VIP label.
        boolean isLogin = UserUtils.isUserLoaded(PreferenceHelper.getString(this, "usercenter", "headUrl"));
        if (isLogin) {
            if (UserUtils.checkIsVipBoolen()) {
                userCenterText.setText("续订优惠");
            } else {
                userCenterText.setText("开通VIP");
            }
        } else {
            userCenterText.setText("开通VIP");
        }
    }


    private void initPlayer(Context context) {
        // The player is built only once. Option 16 is excluded, the statistics observer is
        // attached, and this activity listens for index changes.
        if (mVideoView == null) {
            mVideoView = new WasuPlayerView(context, BuildType.payTypeUrl);
            mVideoView.setExcludeOption(16);
            statisticsObserver = new StatisitcsOberserver(this, mVideoView);
            mVideoView.addObserver(statisticsObserver);
            mVideoView.addOnPlayIndexChangedListener(this);

            if ("Education_Detail".equals(layoutCode)) {
                mVideoView.setLayout(layoutCode);
            }
        }
        // It is anchored into playerLayout only while it has no parent, so a repeated call does
        // not add it twice.
        if (mVideoView.getParent() == null)
            mVideoView.setAnchorView(playerLayout, this);
    }

    //设置详情页视频提示信息
    public void setVipInfo(String vipInfo) {
        // Nothing is shown when the view is missing or the message is empty.
        if (vipInfoView == null || TextUtils.isEmpty(vipInfo))
            return;
        vipInfoView.setText(vipInfo);
        int location[] = new int[2];
        userCenterLayout.getLocationOnScreen(location);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.shortvideo_ll_btngrouup);
        // A button more than 50 px from its parent's left edge gets a right-aligned tip centred on
        // it. Taking screen width 1920, button x 1500, button width 200, text width 300 and
        // dip2px(40) as 60 gives 420 - 150 - 100 - 60 = 110 px of right margin.
        if (userCenterLayout.getLeft() > 50) {
        //靠右对齐，并按提示文字宽度向左偏移
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int Right = getResources().getDisplayMetrics().widthPixels - location[0];
            Paint paint = new Paint();
            paint.setTextSize(vipInfoView.getTextSize());
            float len = paint.measureText(vipInfo);
            layoutParams.rightMargin = (int) (Right - len / 2 - (userCenterLayout.getWidth() / 2)) - AppUtil.dip2px(this, 40);
        } else {
        //已开通VIP/未开通VIP在左边显示
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The left-aligned tip starts at the button's left edge and uses the left-pointing
            // background with 8dp padding.
            layoutParams.leftMargin = userCenterLayout.getLeft();
        vipInfoView.setBackgroundResource(R.drawable.descrip_vipinfo_left_bg);
            int padding = (int) this.getResources().getDimension(cn.com.nornezo.main.R.dimen.d_8dp);
            vipInfoView.setPadding(padding, 0, padding, padding);
            vipInfoView.setGravity(Gravity.CENTER);
        }
        vipInfoView.setLayoutParams(layoutParams);
        vipInfoView.setVisibility(View.VISIBLE);
        // The tip hides itself 5 seconds after it is shown.
        userCenterLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                vipInfoView.setVisibility(View.GONE);
            }
        }, 5000);
    }


    @Override
    public void onClick(View v) {
        // Every branch sends a click statistic only once catName is known, which happens on the
        // first changePlayResource.
        switch (v.getId()) {
            case R.id.player:
                if (null != mVideoView) {
                    mVideoView.toggleFullScreen();
                }
                if (catName != null) {
                    WasuStatistics.getInstance().spec_Click(pageTitle, catName, "播放器_0_1", null);
                }
                break;
            case R.id.more:
                if (catName != null)
                    WasuStatistics.getInstance().spec_Click(pageTitle, catName, "更多_0_4", null);
                // The dialog is built once and cached; fetchSynopsis clears it so the next build
                // shows the newly fetched summary.
                if (moreIntroduceDialog == null) {
                    moreIntroduceDialog = new DialogMoreIntroduce(this, titleView.getText(), summary);
                }
                moreIntroduceDialog.show();
                break;
            case R.id.order:
                if (catName != null)
                    WasuStatistics.getInstance().spec_Click(pageTitle, catName, "订阅_0_3", null);
                //当前已有订阅状态
                if (orderLayout.isSelected()) {
                    orderLayout.setSelected(false);
                    PrintUtil.toastShort("已取消订阅, 点击订阅");
                    try {
                        DBManage.deleteBy(DBSpecial.class, "specialId", catId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (programColumn != null) {
                        DBSpecial special = new DBSpecial();
                        CatData.AssetElement assetElement = programColumn.getData().getAssets().get(0);
                        if (assetElement != null) {
                            special.specialId = programColumn.getData().getAssets().get(0).getCatId();
                            special.specialPic = assetElement.getPicUrl();
                            special.specialName = programColumn.getData().getAssets().get(0).getCatName();
                            // Layout code stored with the subscription, defaulting to
                            // Detail_ShortVideo when the intent gave none.
                            special.specialLayout = TextUtils.isEmpty(layoutCode) ? "Detail_ShortVideo" : layoutCode;
                            special.detailUrl = dataUri;
                            // Dashes are stripped from the asset date and the digits are parsed,
                            // so "12-34" becomes 1234; any other character left in the string
                            // makes Integer.valueOf throw NumberFormatException.
                            special.updateSeries = Integer.valueOf(assetElement.getDatetime().replaceAll("-", ""));
                            special.periodJsonUrl = assetElement.getPeriodJsonUrl();
                            special.saveSpecialtime = System.currentTimeMillis();
                            FavAndHisModule.getInstance().saveSpecial(special);
                            PrintUtil.toastShort("已订阅, 点击取消");
                            orderLayout.setSelected(true);
                        }
                    } else {
                        // Before the first column data arrives there is nothing to store, so the
                        // click is only logged.
                        WLog.e(logTag, "mDemandProgramColumn is null ! can not save special");
                    }
                }
                break;
            case R.id.episode_ll_usercenter:
                if (catName != null)
                    WasuStatistics.getInstance().spec_Click(pageTitle, catName, "vip_0_2", null);
                // An empty user key means no one is logged in, so a login dialog is shown first
                // and the user center opens only after a successful login.
                if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
                    DialogLogin dialogLogin = new WasuCompFactory().createUniLogin(this,
                            BuildType.loginurl);
                    dialogLogin.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                        @Override
                        public void onLogStatus(boolean b) {
                            if (b) {
                                // A successful login is reported as a LOGON behaviour, then the
                                // user center opens and focus goes back to the player.
                                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                IntentMap.startIntent(ActivityShortVideo.this, null, "Wasu_UserCenter", "http://vip.tvportal.example/business/2002/jsp/business/allProducts.jsp", null);
                                playerLayout.requestFocus();
                            } else
                                PrintUtil.toastShort("用户登录失败");
                        }
                    });
                    // The player's own dialog is closed before the login dialog is shown.
                    mVideoView.closeBKBMDialog();
                    dialogLogin.show();
                } else {
                    IntentMap.startIntent(ActivityShortVideo.this, null, "Wasu_UserCenter", "http://vip.tvportal.example/business/2002/jsp/business/allProducts.jsp", null);
                }
                break;
            case R.id.shortvideo_pay_price:
                if (mVideoView != null && catName != null) {
                    WasuStatistics.getInstance().spec_Click(pageTitle, catName, "单点_0_5", null);
                    // Uses the same "c"+catId resource id as queryPrice and the last price found.
                    // Result 0 hides the button and lets playback continue without payment; any
                    // other result shows a failure toast.
                    mVideoView.showPayDialog(true, catName, String.valueOf("c"+catId), price, new DialogPay.PayStatusListener() {
                        @Override
                        public void onPay(int i, int i1) {
                            if (i == 0) {
                                if (playerLayout != null)
                                    playerLayout.requestFocus();
                                payPriceView.setVisibility(View.GONE);
                                mVideoView.mbNeedPay = false;
                            } else {
                                Toast.makeText(ActivityShortVideo.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
        }
    }

    public void stopPlaying() {
        // Stops playback, if the player still exists.
        if (null != mVideoView)
            mVideoView.stopPlayback();
    }

    private void fetchSynopsis(String url) {
        // Result codes 3 and 5 reissue the same request with this listener while retries remain,
        // so at most four requests are made in a row. Any other non-zero code is logged and
        // dropped.
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int resultCode, String resultInfo, ObjectBase object) {
                // 3 和 5 为可重试的网络错误
                if ((resultCode == 3) || (resultCode == 5)) {
                    if (retryCount > 0) {
                        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, this);
                        retryCount--;
                        return;
                    }
                }
                if (resultCode != 0) {
                    WLog.e(logTag, "Synopsis数据请求出错");
                    return;
                }
                retryCount = 3;
                DemandProgram demandProgram = (DemandProgram) object;
                // The full summary is kept for the more dialog, while description holds the text
                // shown on the page.
                summary = demandProgram.getSummary();
                moreIntroduceDialog = null; // the next "more" shows this summary
                description = demandProgram.getSummary();
                // A summary whose trimmed length is above 140 characters is cut to its first 140
                // characters plus "...", for example 200 characters show as 140 and "...", and the
                // more button appears.
                if (description != null && description.trim().length() > 140) {
                    CharSequence charDdescription = description.subSequence(0, 140);
                    description = charDdescription.toString() + "...";
                    moreView.setVisibility(View.VISIBLE);
                    // Links more, order, price and user center for D-pad focus, so the visible
                    // more button can be reached from the button row and back.
                    moreView.setNextFocusDownId(orderLayout.getId());
                    moreView.setNextFocusLeftId(orderLayout.getId());
                    payPriceView.setNextFocusUpId(moreView.getId());
                    userCenterLayout.setNextFocusUpId(moreView.getId());
                    orderLayout.setNextFocusUpId(moreView.getId());
                    orderLayout.setNextFocusRightId(moreView.getId());
                } else {
                    // Short summaries need no more button, so it is hidden and taken out of focus.
                    moreView.setFocusable(false);
                    moreView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(description)){
                    synopsisView.setText(description);
                }
            }
        };

        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, listener);
        // The label is set as soon as the request is issued, not when the response arrives.
        initLoadingView();
    }

    public String getCatname() {
        try {
            // Any exception, such as a missing column or cat, gives an empty string instead.
            return "专题订阅_"+programColumn.getData().getCat().getCatName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent event) {
        try {
            // Pops activities from the top of TvApp.activityList and finishes each one until
            // ActivityMain is on top, which can include this page.
            if (TvApp.activityList == null || TvApp.activityList.isEmpty()) {
                return;
            }


            while (true) {
                if (TvApp.activityList.get(TvApp.activityList.size() - 1) instanceof ActivityMain) {
                    break;
                }
                android.app.Activity top = TvApp.activityList.remove(TvApp.activityList.size() - 1);
                top.finish();
                // If the list empties without reaching ActivityMain, a fresh one is started with
                // the task cleared.
                if (TvApp.activityList.isEmpty()) {
                    Intent intent = new Intent(this, ActivityMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                }
            }
        } catch (Exception tr) {
            tr.printStackTrace();
        }
    }

    /**
     * These player callbacks take no action on this page.
     */
    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onAdStatusChanged(int status, int positon) {

    }

    public void play() {
        // Restarts with the controller's current parameters at normal speed; callers set the play
        // index on those parameters first.
        stopPlaying();
        PlayerParams playerParams = mVideoView.getMediaController().getPlayerParams();
        playerParams.setPlaySpeed(1);
        mVideoView.play(playerParams);
    }

    public void lastPlay() {
        // Steps back one episode; at index 0 or -1 only the no-such-episode toast is shown. The
        // toast is 1-based, so index 2 shows 3.
        if ((playIndex - 1) >= 0) {
            playIndex -= 1;
            PlayerParams playerParams = new PlayerParams();
            playerParams.setAssetUrl(dataUri);
            playerParams.setAssetList(mVideoView.getMediaController().getAssetList());
            playerParams.setPlayIndex(playIndex);
            playerParams.setPlayType(1);
            mVideoView.play(playerParams);
            Toast.makeText(this, "为您播放第" + (playIndex + 1) + "期", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "没有这个期数,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }


    public void nextPlay() {
        // An unset index counts as 0, so the first next from a fresh page plays index 1.
        if (playIndex < 0) {
            playIndex = 0;
        }
        // Bounded by the column total; with total 5, index 3 moves to 4 and index 4 shows the
        // no-such-episode toast.
        if ((playIndex + 1) < programColumn.getData().getTotal()) {
            playIndex += 1;
            PlayerParams playerParams = new PlayerParams();
            playerParams.setAssetUrl(dataUri);
            playerParams.setAssetList(mVideoView.getMediaController().getAssetList());
            playerParams.setPlayIndex(playIndex);
            playerParams.setPlayType(1);
            mVideoView.play(playerParams);
            Toast.makeText(this, "为您播放第" + (playIndex + 1) + "期", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "没有这个期数,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }


    public void playEpisode(int episodeindex) {
        // Takes a 1-based episode number, so 3 plays index 2; numbers up to the column total are
        // accepted.
        int count = programColumn.getData().getTotal();
        if (episodeindex <= count) {
            playIndex = episodeindex - 1;
            PlayerParams playerParams = new PlayerParams();
            playerParams.setAssetUrl(dataUri);
            playerParams.setAssetList(mVideoView.getMediaController().getAssetList());
            playerParams.setPlayIndex(playIndex);
            playerParams.setPlayType(1);
            mVideoView.play(playerParams);
            Toast.makeText(this, "为您播放第" + (playIndex + 1) + "期", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "没有这个期数,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    public void playNewEpisode() {
        PlayerParams playerParams = new PlayerParams();
        playerParams.setAssetUrl(dataUri);
        playerParams.setAssetList(mVideoView.getMediaController().getAssetList());
        // Plays the last index of the column, total - 1.
        playIndex = programColumn.getData().getTotal() - 1;
        playerParams.setPlayIndex(programColumn.getData().getTotal() - 1);
        playerParams.setPlayType(1);
        mVideoView.play(playerParams);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WasuPlayerControlEvent event) {
        // Commands are ignored once the player has been destroyed.
        if (mVideoView == null) {
            return;
        }
        //播放器尚未开启不支持操作事件
        if ((event.getStart() == 1 || event.getPause() == 1 || event.getForward() >= 1 || event.getBack() >= 1) && mVideoView.getCurrentPosition() == 0) {
            Toast.makeText(this, "正片未开始暂不支持该操作", Toast.LENGTH_SHORT).show();
            return;
        }
        //隐藏暂停广告
        if (event.getStart() == 1 || event.getForward() >= 1 || event.getBack() >= 1 || event.getSecondForward() > 1 || event.getSecondBack() > 1 ||
                event.getMin() > 0 || event.getLastEpisode() == 1 || event.getNextEpisode() == 1 || event.getNewEpisode() == 1 || event.getEpisode() > 0) {
            // Any command other than pause, repeat or full screen hides the pause ad before it
            // runs.
            mVideoView.getMediaController().hidePauseAD();
        }
        // 播放与暂停事件
        if (event.getStart() == 1 && !mVideoView.isPlaying() && mVideoView.isHasStart()) {
            mVideoView.start();
            Toast.makeText(this, "已为您继续播放", Toast.LENGTH_SHORT).show();

        }
        if (event.getPause() == 1 && mVideoView.isPlaying()) {
            // In full screen, pause shows the pause ad instead of calling pause.
            if (mVideoView.isFullScreen()) {
                mVideoView.getMediaController().showPauseAD();
            } else {
                mVideoView.pause();
            }
            Toast.makeText(this, "已为您暂停播放", Toast.LENGTH_SHORT).show();
        }
        //快进与快退事件
        if (event.getForward() == 1) {
            // A value of 1 seeks by the default step from CurrencyUtils, where 1 means forward and
            // 0 means back; values above 1 pass the amount as well.
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1));
        }
        if (event.getBack() == 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0));
        }

        //快进与快退事件
        if (event.getForward() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1, event.getForward()));
        }
        if (event.getBack() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0, event.getBack()));
        }

        //快进与快退事件
        if (event.getSecondForward() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1, event.getSecondForward()));
        }
        if (event.getSecondBack() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0, event.getSecondBack()));
        }


        if (event.getMin() > 0) {
            // A positive min value is passed straight to seekTo as the target position.
            mVideoView.seekTo(event.getMin());
        }


        if (event.getLastEpisode() == 1) {
            lastPlay();
        }
        if (event.getNextEpisode() == 1) {
            nextPlay();
        }
        if (event.getEpisode() > 0) {
            playEpisode(event.getEpisode());
        }
        if (event.getNewEpisode() == 1) {
            playNewEpisode();
        }
        if (event.getRepeat() == 1) {
            // The pay-fail flag is held true while history is saved at position 0 with the full
            // duration and playback restarts, then cleared.
            mVideoView.setPayFail(true);
            mVideoView.saveHistory(0, mVideoView.getDuration());
            play();
            mVideoView.setPayFail(false);
            Toast.makeText(this, "开始为您重新播放", Toast.LENGTH_SHORT).show();
        }

        if (event.getFillScreen() == 1) {
            // Full screen is only toggled when not already full screen, so repeating the command
            // does not leave it.
            if (!mVideoView.isFullScreen()) {
                mVideoView.toggleFullScreen();
                Toast.makeText(this, "正在全屏播放", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent event) {
        // Refreshes the top bar's user icon after a login succeeds.
        topBar.bindUserIcon();
    }

    @Override
    public void onDataError(String msg, int viewIndex) {
        showDataFetchError(msg, viewIndex);
    }

    @Override
    public void LoadDataSuccess() {
        hideLoading();
    }

    @Override
    public void changePlayResource(DemandProgramColumn column, int currentIndex) {
        if (firstLoad) {
            // A null column or data returns early and leaves firstLoad true, so the next call
            // tries the setup again.
            if (column == null || column.getData() == null)
                return;
            // Title source in order: the cat's name, the data's own cat name, then the first
            // asset's cat name.
            if ((column.getData().getCat() != null) && (column.getData().getCat().getCatName() != null)) {
                catName = column.getData().getCat().getCatName();
                titleView.setText(column.getData().getCat().getCatName());
            } else if (column.getData().getCatName() != null) {
                catName = column.getData().getCatName();
                titleView.setText(column.getData().getCatName());
            } else if (column.getData().getAssets() != null && column.getData().getAssets().size() > 0) {
                if (column.getData().getAssets().get(0).getCatName() != null) {
                    catName = column.getData().getAssets().get(0).getCatName();
                    titleView.setText(column.getData().getAssets().get(0).getCatName());
                }
            }
            // catId comes from the cat when present, otherwise from the first asset, and stays 0
            // if neither exists.
            if (column.getData().getCat() != null) {
                catId = column.getData().getCat().getCatId();
            } else if (column.getData().getAssets() != null && column.getData().getAssets().size() > 0) {
                catId = column.getData().getAssets().get(0).getCatId();
            }
            // The first run of 8 digits in the first asset's title is shown as the latest issue.
            // For example, "abc 12345678" gives "更新至12345678期". This step and the synopsis
            // fetch below are skipped when the asset list is null or empty.
            String endTime = null;
            if (column.getData().getAssets() != null && !column.getData().getAssets().isEmpty() && !TextUtils.isEmpty(column.getData().getAssets().get(0).getTitle())) {
                Pattern pattern = Pattern.compile("(\\d{8})");
                Matcher matcher = pattern.matcher(column.getData().getAssets().get(0).getTitle());
                if (matcher.find())
                    endTime = matcher.group();
            }
            if (!TextUtils.isEmpty(endTime)) {
                timeView.setText("更新至" + endTime + "期");
            }

            if (column.getData().getCat() != null) {
                catDescription = column.getData().getCat().description;
            }
            // The cat description is shown when present; otherwise the first asset's JSON URL is
            // fetched for a summary.
            if (!TextUtils.isEmpty(catDescription)) {
                synopsisView.setText(catDescription);
            } else if (column.getData().getAssets() != null && !column.getData().getAssets().isEmpty()) {
                fetchSynopsis(column.getData().getAssets().get(0).getJsonUrl());
            }

            firstLoad = false;
            recommendUrl = column.getData().getRecAssetsUrl();
            if (!TextUtils.isEmpty(recommendUrl)) {
                // The recommendation row is added only when a recommendation URL is present, and
                // reports back to this activity.
                recommendView = new ShortVRecommendView(this, recommendUrl, episodeListener);
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.recommend);
                frameLayout.addView(recommendView);
            }
            // Stored before queryPrice, which reads the column and returns without querying while
            // it is null.
            this.programColumn = column;
            if ("Education_Detail".equals(layoutCode) && !UserUtils.checkIsVip().equals("1")) {
                queryPrice();
            }
            // The subscribe toggle starts selected when this catId is already saved.
            if (FavAndHisModule.getInstance().hasSpecial(String.valueOf(catId))) {
                orderLayout.setSelected(true);
            } else {
                orderLayout.setSelected(false);
            }
        } else {
            // A different index switches the controller to that episode and restarts; choosing the
            // playing episode again toggles full screen.
            if (playIndex != currentIndex) {
                this.playIndex = currentIndex;
                mVideoView.getMediaController().getPlayerParams().setPlayIndex(currentIndex);
                play();
            } else {
                mVideoView.toggleFullScreen();
            }
        }
    }

    @Override
    public void verticalScrolling(int vertical) {
        // Scrolls the page by the vertical amount the caller passes.
        scrollView.scrollBy(0, vertical);
    }

    @Override
    public void PlayRecommendAsset(String url, int index) {
        Intent intent = new Intent();
        // The player page gets the recommendation list URL with the chosen index and play type 1.
        intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
        intent.putExtra(IntentConstant.PLAY_INDEX.value(), index);
        intent.putExtra(ActivityPlayer.ASSET_URL, recommendUrl);
        IntentMap.startIntent(ActivityShortVideo.this, intent, null, null, ActivityPlayer.class);
    }

    @Override
    public void onPlayIndexChanged(int index, int i1, int i2) {
        // Keeps playIndex in step with the player, so next and previous step from the episode
        // actually playing.
        playIndex = index;
        if (seriesChoiceView != null && mVideoView != null) {
            // 选集每行 6 个
            seriesChoiceView.refreshPlaying(index / 6, index % 6);
        }
    }

    @Override
    public void onProgress(int i, int i1, int i2) {

    }

    @Override
    public void onWasuPlayLimit(int i, String s) {

    }

    @Override
    public void onWasuError(int i, String s) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void reTry(int retryCount) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
    }

    @Override
    public void notifyTopBarVipInfoSucess(String msg) {
        // Passes the presenter's VIP message to the top bar.
        topBar.showVipInfo(msg);
    }

    @Override
    public void notifyDescriptionVipInfoSucess(final String msg) {
        // The message is always stored; a tip is scheduled 1 second later only for a logged-out
        // user once a positive price is known, and otherwise queryPrice replays it.
        this.vipInfoDescription = msg;
        if (!UserUtils.checkLogin() && price != null && price > 0) {
            vipInfoPending = true;
            vipInfoRunnable = new Runnable() {
                @Override
                public void run() {
                    setVipInfo(msg);
                }
            };
            handler.postDelayed(vipInfoRunnable, 1000);
        }
    }

    @Override
    public void notifyTopBarAdInfoSucess(TopBarPushInfoModel.DataBean info) {
        // Push info is shown only when it carries a non-empty JSON URL.
        if (info != null && !TextUtils.isEmpty(info.getJsonUrl())) {
            topBar.showPushInfo(info);
        }
    }
}
