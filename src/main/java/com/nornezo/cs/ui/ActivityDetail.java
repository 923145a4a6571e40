/*
 * Shows the detail page for one program: it reads the asset URI from the launching intent and asks
 * a DetailLogic presenter to load details, price, recommendations and ads, then fills its views
 * from the DetailView callbacks the presenter sends back. Once details arrive,
 * loadAssetDetailSuccess binds the text, sets up and starts the embedded WasuPlayerView, and then
 * triggers the price, recommend and ad requests. The price result decides which pay buttons and
 * user-center icon show. A static list shared by all instances finishes the oldest detail page
 * when three are already open. The payPending and userKey fields carry state across onResume, so
 * focus and play rate can be adjusted when the logged-in user changes.
 */
package com.nornezo.cs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.ad.AdView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.mvp.DetailPlayerOberserver;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.DetailLogic;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.cs.widget.videoview.ExtPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widget.FocusLinearLayout;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapter;
import com.nornezo.widgets.focuswidget.FocusRecyclerView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityDetail extends ActivityBase implements DetailView {

    /**
     * Shared by every instance: each doCreate appends itself, and onDestroy after a back press
     * removes the last entry; because doCreate evicts before adding, it never holds more than
     * three entries.
     */
    private static List<Activity> activityStack = new ArrayList<>();
    public static final String ASSET_BITRATE = "bitrate";
    private TextView directorView;
    private TextView actorView;
    private TextView descriptionView;
    private TextView payPriceView;
    private TextView couponView;
    private WasuPlayerView playerView;
    /**
     * Container the player is anchored to; it takes focus back after payment, login, episode
     * choice and leaving fullscreen.
     */
    public ViewGroup mPlayerGroup;

    /**
     * Inflated without a parent and handed to the recommend adapter as its header, which is why
     * recommend click positions are offset by one.
     */
    private View headView;// 播放推荐列表头部View
    /**
     * Stays null until a recommend result, success or failure, looks it up in headView, which is
     * why loadAdSuccess may have to retry.
     */
    private ViewGroup adContainer; // 广告容器

    private FocusLinearLayout playBtnGroup;
    private View paySingleButton;
    private View payButton;
    private View favoriteButton;
    private View userCenterButton;
    private View serialButton;
    private DetailIndicatorLinearlayout indicator;
    private DetailResTitle titleView;

    /**
     * 推荐列表
     */
    private FocusRecyclerView recommendRecycler;
    /**
     * Upper bound on how many recommend entries are shown and how many are scanned when reporting
     * a click.
     */
    private final int recommendLimit = 10;
    private DetailRecommendAdapter adapter;

    private AdView adView;

    /**
     * Created in the constructor and detached and nulled in onDestroy; reTry checks for null
     * because of that.
     */
    private DetailLogic presenter;
    /**
     * Captured from AppUtil.playEnter at creation, before a recommend click on this page rewrites
     * that global.
     */
    private String enterTag = "";
    private String assetUri;
    /**
     * Null when the intent carries no such extra; it is passed to the presenter before any load
     * starts.
     */
    public String traceid = "";
    /**
     * 焦点是否在推荐列表
     */
    private boolean recommendFocused = false;
    /**
     * 标识是否点击back键，是，则从activity stack中删除自己
     */
    private boolean backPressed;

    /**
     * Created in setupPlayer once program data exists and null before that, so
     * SendPlayEndStatistics and onResume check it first.
     */
    private DetailPlayerOberserver playerObserver;
    /**
     * Snapshot of the auth user key taken at the end of doCreate and compared in onResume to
     * detect a login, logout or account switch.
     */
    private String userKey; // 用户key

    /**
     * 是否点击了支付或营业厅按钮，返回后用户变化时重新聚焦播放器
     */
    private boolean payPending;

    /**
     * Replaced by a fresh Handler each time loadAdSuccess schedules a retry.
     */
    private Handler handler;
    /**
     * Built once and then reused, so a retry chain always redelivers the first AdView passed to
     * loadAdSuccess.
     */
    private Runnable adRetryRunnable;

    /**
     * Time in ms of the last accepted user-center open; 0 means none yet, and it drives the
     * one-second guard in openUserCenter.
     */
    private long lastUserCenterClickTime;

    /**
     * Null until loadAssetDetailSuccess. The header buttons that read it sit in playBtnGroup,
     * which stays hidden until bindDetailData, so their clicks come only after this is set.
     */
    DemandProgram program;

    /**
     * Filled lazily the first time the series dialog opens.
     */
    DisplayMetrics displayMetrics;

    /**
     * The presenter is built here, before doCreate, with this activity as its view.
     */
    public ActivityDetail() {
        presenter = new DetailLogic(this);
        handler = new Handler();
        backPressed = false;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityDetail", "doCreate()");

        // Keeps at most three detail pages alive. With A, B and C listed, opening D sends A's
        // play-end statistics, finishes A and drops it, leaving B, C and D. The evicted page's
        // backPressed stays false, so its onDestroy does not pop the list a second time.
        if (activityStack.size() >= 3) {
            ActivityDetail activitybase = (ActivityDetail) activityStack.get(0);
            activitybase.SendPlayEndStatistics();
            activitybase.finish();
            activityStack.remove(0);
        }

        activityStack.add(this);

        setContentView(R.layout.detail_layout);
        // Read before any recommend click on this page can overwrite AppUtil.playEnter.
        enterTag = AppUtil.playEnter;

        Intent intent = getIntent();
        // Without an intent there is no asset to load, so an error dialog is shown and setup stops
        // before the views are initialised.
        if (intent == null) {
            showErrorExitDlg("启动方式错误");
            return;
        } else {
            assetUri = intent.getStringExtra(IntentConstant.DATAURI.value());
            traceid = intent.getStringExtra("traceid");
        }

        // Views are bound before the presenter starts loading, because its callbacks write
        // straight into them.
        initViews();
        presenter.setTraceid(traceid);
        showLoading();
        presenter.loadAssetDetail(assetUri);
        presenter.adFreeQuery();

        // Baseline for the user-change check in onResume.
        userKey = AuthSDK.getInstance().getValue("userKey");
    }

    /**
     * Keeps the two-tab indicator in step with focus: tab 0 for the player and pay buttons, tab 1
     * for the ad slot and the recommend list.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.detail_player: // 播放美视
                    // When the recycler is shifted right of x = 0 it is scrolled back to its first
                    // position; this case has no break, so it continues into the button-group
                    // case.
                    if (recommendRecycler.getX() > 0) {
                        //小屏时将推荐列表滚动到顶部位置
                        recommendRecycler.scrollToPosition(0);
                    }
                // Reached directly and by fall-through from the player case, so gaining focus on
                // either selects tab 0.
                case R.id.detail_playBtnGroup: // 付费按钮组
                    if (hasFocus) {
                        indicator.setIndicatorFocus(0);
                    }
                    break;
                case R.id.detail_ad_parent: // 广告美视
                    if (hasFocus) {
                        recommendFocused = false;
                        indicator.setIndicatorFocus(1);
                    }
                    break;

                case R.id.detail_recommendRrid: // 推荐项列表
                    if (hasFocus) {
                        indicator.setIndicatorFocus(1);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 按下时直接触发点击
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clicking on ACTION_DOWN and returning performClick's result consumes the down event,
            // so it does not reach the view's own touch handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return v.performClick();
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch reports a detail click with a label naming the button. The pay and
            // user-center branches also set payPending, so onResume can refocus the player if the
            // user changes while away.
            int id = v.getId();
            if (id == R.id.detail_pay) { // 包月支付
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "包月_1_1");
                dealVipPay();
                payPending = true;
            } else if (id == R.id.detail_pay_single) { // 单点支付
                payPending = true;
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "单点_1_1");
                // playerView is null after a back press; in that case the single-pay dialog is
                // skipped.
                if (playerView != null) {
                    playerView.showPayDialog(true, program.getTitle(),
                            program.getId(), program.getPriceInfo().mPrice,
                            new DialogPay.PayStatusListener() {
                                @Override
                                public void onPay(int payStatus, int subCode) {
                                    if (0 == payStatus) { //支付成功，更新状态
                                        // Querying with false refreshes price and buttons without
                                        // opening the monthly dialog.
                                        presenter.queryPrice(false);
                                        mPlayerGroup.requestFocus();
                                    } else {
                                        Toast.makeText(ActivityDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }

            } else if (id == R.id.detail_favorite) { // 收藏
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "收藏_1_1");
                presenter.doFavorite();
            } else if (id == R.id.detail_usercenter) { // 个人中心
                payPending = true;
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "营业厅_1_1");
                openUserCenter(Common.UserCenterUrl);
            } else if (id == R.id.detail_serial) { // 选集
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "选集_1_1");
                // Only series-type assets (type 3) open the episode dialog, and bindDetailData
                // hides this button for every other type.
                if (program.getAssetType() == 3) {
                    showSeriesDialog();
                }
            }
        }
    };

    private void initViews() {
        titleView = (DetailResTitle) findViewById(R.id.detail_title);
        initIndicator();

        // Inflated with no parent; it is attached only later through adapter.setHeaderView.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_detail_headview, null);
        mPlayerGroup = (ViewGroup) findViewById(R.id.detail_player);
        mPlayerGroup.setOnFocusChangeListener(focusChangeListener);
        couponView = (TextView) findViewById(R.id.detail_coupon);
        payPriceView = (TextView) headView.findViewById(R.id.detail_pay_price);

        SoftReference<Context> softReference = new SoftReference<Context>(this);
        // The player view is created in code and anchored to mPlayerGroup, not found in the
        // layout.
        playerView = new WasuPlayerView(softReference.get(), presenter, BuildType.payTypeUrl, 16);
        playerView.setAnchorView(mPlayerGroup, this);
        mPlayerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A first click with nothing started begins playback and goes fullscreen in one
                // step; later clicks only toggle fullscreen.
                if (playerView != null) {
                    if (playerView.isHasStart() || playerView.isPlaying() || playerView.isAdPlaying()) {
                        playerView.toggleFullScreen();
                    } else {
                        startPlayback();
                        playerView.toggleFullScreen();
                    }
                }
            }
        });
        // Same press-to-click handling as touchListener, applied to the player container.
        mPlayerGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return v.performClick();
                }
                return false;
            }
        });
        // Focus path to the right: player or description, then pay buttons, then ad slot, then
        // recommend list once recommend data returns.
        mPlayerGroup.setNextFocusRightId(R.id.detail_playBtnGroup);

        directorView = (TextView) findViewById(R.id.detail_player_director);
        actorView = (TextView) findViewById(R.id.detail_player_actor);
        descriptionView = (TextView) findViewById(R.id.detail_player_description);
        final ScrollView description_scroll = (ScrollView) findViewById(R.id.detail_description_scroll);
        description_scroll.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    description_scroll.setBackgroundResource(R.drawable.tv_select_focus);
                } else {
                    description_scroll.setBackgroundResource(R.drawable.transparent);
                }
            }
        });
        description_scroll.setNextFocusRightId(R.id.detail_playBtnGroup);

        // 按钮组：选中状态变化时更新单点价格的文字颜色
        playBtnGroup = (FocusLinearLayout) headView
                .findViewById(R.id.detail_playBtnGroup);
        playBtnGroup.setVisibility(View.GONE); // 需要全部获取数据结果后，再决定是否可见
        playBtnGroup
                .setOnChildViewSelectedListener(new FocusLinearLayout.OnChildViewSelectedListener() {
                    @Override
                    public void OnChildViewSelected(View child, boolean isSelected) {
                        if (child != null) {
                            child.setSelected(isSelected);
                            // The price label turns yellow only while the group holds focus and
                            // the single-pay button is the newly selected child; any other
                            // selection change resets it to white.
                            if (child.getId() == paySingleButton.getId() && playBtnGroup.hasFocus() && isSelected) {
                                payPriceView.setTextColor(getResources().getColor(R.color.yellow));
                            } else {
                                payPriceView.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }

                });
        // Right from the buttons goes to the ad slot inside the header.
        playBtnGroup.setNextFocusRightId(R.id.detail_ad);
        playBtnGroup.setOnFocusChangeListener(focusChangeListener);
        playBtnGroup.setFocusScale(1.2f, 1.2f);

        // 单点（立即购买）
        paySingleButton = headView.findViewById(R.id.detail_pay_single);
        // 包月（开通）
        payButton = headView.findViewById(R.id.detail_pay);
        // 收藏
        favoriteButton = headView.findViewById(R.id.detail_favorite);
        // 个人中心 （营业厅）
        userCenterButton = headView.findViewById(R.id.detail_usercenter);
        // 选集
        serialButton = headView.findViewById(R.id.detail_serial);

        // Every header button shares clickListener, which dispatches by view id, plus the
        // press-to-click touch handling.
        paySingleButton.setOnClickListener(clickListener);
        paySingleButton.setOnTouchListener(touchListener);
        payButton.setOnClickListener(clickListener);
        payButton.setOnTouchListener(touchListener);
        favoriteButton.setOnClickListener(clickListener);
        favoriteButton.setOnTouchListener(touchListener);
        userCenterButton.setOnClickListener(clickListener);
        userCenterButton.setOnTouchListener(touchListener);
        serialButton.setOnClickListener(clickListener);
        serialButton.setOnTouchListener(touchListener);

        // 广告父容器
        ViewGroup adParent = (ViewGroup)headView
                .findViewById(R.id.detail_ad_parent);
        adParent.setOnFocusChangeListener(focusChangeListener);

        recommendRecycler = (FocusRecyclerView) findViewById(R.id.detail_recommendRrid);
        recommendRecycler.setOnFocusChangeListener(focusChangeListener);
        // Invalidates the list on each focus search and returns false so the default search still
        // runs.
        recommendRecycler.setItemViewFocusSearchListener(new FocusRecyclerView.ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(FocusRecyclerView parent, View currentFocused, int ga, int direction, KeyEvent event) {
                // 焦点搜索时重绘列表
                recommendRecycler.postInvalidate();
                return false;
            }
        });
        recommendRecycler.setExtraMove(0.9);
        adapter = new DetailRecommendAdapter(recommendRecycler, this);
        recommendRecycler.setAdapter(adapter);
        // Down from the list targets the list itself, so the down key does not move focus out of
        // it.
        recommendRecycler.setNextFocusDownId(recommendRecycler.getId());
        recommendRecycler.setClipChildren(true);
        recommendRecycler.setClipToPadding(false);

        // Two spans in a horizontal grid make two rows. Items of view type 0 take both rows and
        // all others take one, so regular items stack two per column.
        final GridLayoutManager lm = new GridLayoutManager(this, 2);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return adapter.getItemViewType(pos) == 0 ? lm.getSpanCount() : 1;
            }
        });
        lm.setOrientation(GridLayoutManager.HORIZONTAL);
        adapter.setHeaderView(headView);
        View blankFooterView = LayoutInflater.from(this).inflate(R.layout.activity_detail_blankfooterview, null);
        if (blankFooterView != null) {
            adapter.setFooterView(blankFooterView);
        }
        recommendRecycler.setLayoutManager(lm);
        // Adds 7dp on every side of each item, so neighbouring items end up 14dp apart.
        recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_7dp);
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_7dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_7dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_7dp);
            }
        });

    }

    /**
     * 初始化指示器栏位
     */
    private void initIndicator() {
        indicator = (DetailIndicatorLinearlayout) findViewById(R.id.detail_indicator);

        TextView descriptionTab = (TextView) LayoutInflater.from(this).inflate(
                R.layout.layout_detail_indicator_text, null);
        descriptionTab.setText("详情");
        indicator.addView(descriptionTab);

        TextView recommendTab = (TextView) LayoutInflater.from(this).inflate(
                R.layout.layout_detail_indicator_text, null);
        recommendTab.setText("推荐");
        indicator.addView(recommendTab);
        // Tab 0 is details and tab 1 is recommendations; focusChangeListener and the recommend
        // focus callback switch between these indexes.
        indicator.setIndicatorFocus(0);
    }

   

    /**
     * 更新收藏Ui
     *
     * @param favorite
     */
    @Override
    public void updateFavoriteUi(boolean favorite) {
        if (favorite) { // 已收藏
            favoriteButton.setBackgroundResource(R.drawable.selector_detail_favorited);
        } else {
            favoriteButton.setBackgroundResource(R.drawable.selector_detail_favorite);
        }
    }

    /**
     * 绑定节目详情数据
     */
    private void bindDetailData() {
        titleView.setData(program);

        if (String.format(getString(R.string.detail_director), program.getDirector()).trim().equals("")) {
            directorView.setText("导演：无");
        } else {
            directorView.setText(program.getDirector());
        }

        if (String.format(getString(R.string.detail_star), program.getActor()).trim().equals("")) {
            actorView.setText("主演：无");
        } else {
            actorView.setText(program.getActor());
        }

        // getDescription must return non-null here, since trim is called on it directly.
        if (program.getDescription().trim().equals("")) {
            descriptionView.setText("无节目介绍");
        } else {
            descriptionView.setText(program.getDescription());
        }

        // A zero price hides the monthly button here; queryPriceSuccess may change pay-button
        // visibility again once the live price arrives.
        if (program.getPrice() == 0) {
            payButton.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.VISIBLE);
        }
        // 按构建配置决定是否隐藏个人中心
        if (BuildType.HIDE_USERCENTER) {
            userCenterButton.setVisibility(View.GONE);
        } else {
            userCenterButton.setVisibility(View.VISIBLE);
        }
        if (program.getAssetType() == 3) { // 电视剧，显示选集按钮
            serialButton.setVisibility(View.VISIBLE);
        } else {
            serialButton.setVisibility(View.GONE);
        }
        // The button group was hidden in initViews and becomes visible only now, after each
        // button's visibility has been decided.
        playBtnGroup.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart("detail");
        if (playerView != null) {
            playerView.StartTimer();
            playerView.onResume();
            // Detects a login, logout or account switch that happened while this page was paused,
            // such as in the user center page.
            String newUserKey = AuthSDK.getInstance().getValue("userKey");
            if (!userKey.equals(newUserKey)) { // 用户状态发生变化
                // Focus returns to the player only when the change follows a pay or user-center
                // click on this page, and the flag is cleared afterwards.
                if (payPending) {
                    if (mPlayerGroup != null) {
                        mPlayerGroup.requestFocus();
                    }
                    userKey = newUserKey;
                    payPending = false;
                }
                // VIP users skip the running ad and move from default rate 1300000 to 2500000, and
                // non-VIP users are moved back down; any other default rate is left unchanged.
                if (UserUtils.checkIsVipBoolen()) {
                    playerView.skipCurrentAd();

                    if (WasuPlayerView.getDefaultPlayRate() == 1300000L) {
                        playerView.changeRate(2500000L);
                    }
                } else {
                    if (WasuPlayerView.getDefaultPlayRate() == 2500000L) {
                        playerView.changeRate(1300000L);
                    }
                }
                // Stored so the same change is not handled again on the next resume.
                userKey = newUserKey;
            }
            // 记录播放信息
            if (playerObserver != null && program != null) {
                playerObserver.MarkPlayInfo();
            }
        }
        // Runs on every resume, even without a user change, so the pay buttons are re-evaluated
        // each time the page comes back.
        presenter.queryPrice(false);
    }

    @Override
    public void onBackPressed() {
        // Marks the exit as a back press so onDestroy pops this page from activityStack.
        backPressed = true;
        if (playerView != null) {
            // The player is stopped and released before the activity finishes, and the field is
            // nulled so later callbacks and onDestroy skip it.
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

    private void startPlayback() {
        WLog.i("ActivityDetail", "play()");

        if (playerView != null) {
            // Stops current playback first so the new params, such as a changed episode index in
            // program, start fresh.
            if (playerView.isPlaying()) {
                playerView.stopPlayback();
            }
            PlayerParams playerParams = new PlayerParams();
            playerParams.setAssetInfo(program);
            playerParams.setDomain(BuildType.HTTP_DOMAIN);
            playerView.play(playerParams);
        }
    }

    /**
     * 显示连续剧集数对话框
     */
    private void showSeriesDialog() {
        // With no episode list yet, a reload is requested and no dialog is shown;
        // loadSeriesSetSuccess here has an empty body, so the user has to press the button again.
        if (program.getDetailSeriesSet() == null
                || program.getDetailSeriesSet().getSize() == 0) {
            Toast.makeText(this, "没有可以播放的剧集", Toast.LENGTH_SHORT).show();
            presenter.loadSeriesSet(program.getOnlineEpisodesUrl());
            return;
        }

        int curEpisode = program.getCurPlayIndex();
        // A negative current index returns without any message.
        if (curEpisode < 0) {
            return;
        }
        WLog.i("ActivityDetail", "curEpisode=" + curEpisode);

        final Dialog dialog = new Dialog(this, R.style.seriesdialog);
        DetailSeriesView detailSeriesView = new DetailSeriesView(this,
                program.getDetailSeriesSet().getSize(), program, curEpisode,
                new DetailSeriesView.onSeriesListener() {
                    @Override
                    public void onChoice(int selectSeries) {
                        WLog.i("ActivityDetail", "onChoice series=" + selectSeries);
                        dialog.dismiss();

                        // Picking the episode already playing only toggles fullscreen instead of
                        // restarting it.
                        if (selectSeries == program.getCurPlayIndex()) {
                            if (playerView != null) {
                                playerView.toggleFullScreen();
                            }
                            return;
                        }

                        if (playerView != null) {
                            playerView.stopPlayback();
                        }
                        // The new index is stored on program before startPlayback, which builds
                        // its params from program.
                        program.setCurPlayIndex(selectSeries);
                        startPlayback();
                        mPlayerGroup.requestFocus();
                    }
                });

        dialog.setContentView(detailSeriesView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is anchored to the bottom at full width, with its height fixed to the d_389dp
        // dimension.
        dialogWindow.setGravity(Gravity.BOTTOM);

        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) getResources().getDimension(R.dimen.d_389dp);
        dialogWindow.setAttributes(lp);
        detailSeriesView.setDialog(dialog);
        dialog.show();

    }

    @Override
    public void initVdy(String phones, String operator) {

    }

    /**
     * 推荐列表点击上报统计
     *
     * @param select
     * @param recommendData
     */
    private void reportRecommendClick(DemandRecommand.RecommendItem select, DemandRecommand recommendData) {
        // Stays 0 when the selected item is not among the scanned entries; otherwise it holds the
        // 1-based index, so the third entry gives 3 and playEnter becomes 关联推荐_3.
        int curPosFromWebview = 0;
        int traceIdFromWebView = recommendData.getRecommendItems().size();
        // Scans at most recommendLimit entries: 14 items give 10, 6 items give 6.
        if (traceIdFromWebView > recommendLimit) {
            traceIdFromWebView = recommendLimit;
        }
        String[] curIds = new String[traceIdFromWebView];
        String[] curTraceids = new String[traceIdFromWebView];
        for (int i = 0; i < traceIdFromWebView; i++) {
            String resId = recommendData.getRecommendItems().get(i).getId();
            curIds[i] = resId;
            if (curIds[i] == select.getId()) {
                curPosFromWebview = i + 1; // 上报位置从1开始
            }
            curTraceids[i] = recommendData.getRecommendItems().get(i).getTraceid();
        }

        if (TextUtils.isEmpty(select.getTraceid())) {
            WasuStatistics.getInstance().click(select.getId());
        } else {
            WasuStatistics.getInstance().click(program.getId());
        }

        // enter
        AppUtil.playEnter = "关联推荐" + "_" + curPosFromWebview;
    }

    /**
     * 处理弹框包月支付
     */
    protected void dealVipPay() {
        AuthSDK authSDK = AuthSDK.getInstance();
        String username = authSDK.getValue("userKey");
        // An empty user key means not logged in, so the login dialog comes first. On success,
        // queryPrice(true) asks for the monthly dialog to open once the price returns.
        if (TextUtils.isEmpty(username)) {
            WasuCompFactory factory = new WasuCompFactory();
            DialogLogin logindlg = factory.createUniLogin(this, BuildType.loginurl);
            logindlg.setLoginStatusListener(new DialogLogin.LoginStatusListener() {

                @Override
                public void onLogStatus(boolean logResult) {
                    if (logResult) {
                        UGSSingleton.getInstance().ugsRequest(
                                UGSSingleton.BehaviourEnum.LOGON);
                        presenter.queryPrice(true);
                        mPlayerGroup.requestFocus();
                    } else {
                        Toast.makeText(ActivityDetail.this, "用户登录失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                }

            });
            playerView.closeBKBMDialog();
            logindlg.show();
        } else {
            showMonthPayDialog();
        }

    }

    @Override
    public boolean uiIsFinishing() {
        return isFinishing();
    }

    @Override
    public void fatalError(String errorMsg) {
        showErrorExitDlg(errorMsg);
    }

    private void setupPlayer() {
        // Assets from source 91 use the alternate ExtPlayer type; every other source, and a null
        // program, use Default.
        if (program != null && program.getAssetFrom() == 91) {
            playerView.switchPlayer(ExtPlayer.Sohu);
        } else {
            playerView.switchPlayer(ExtPlayer.Default);
        }
        playerView.setExcludeOption(16);
        playerObserver = new DetailPlayerOberserver(this, program, presenter, playerView);
        playerView.addObserver(playerObserver);

        playerView.addOnScreenChangedListener(new WasuPlayerView.OnScreenChangedListener() {
            @Override
            public void onScreenChanged(boolean isFull) {
                // When fullscreen ends, focus goes back to the player unless the user is already
                // on the pay buttons.
                if (!isFull && !playBtnGroup.hasFocus()) {
                    mPlayerGroup.requestFocus();
                }
            }
        });
    }

    @Override
    public void notifyPlayerPriceChanged(int lastPrice, String paytype, Object bundleObject) {
        if (playerView != null) {
            playerView.priceChanged(lastPrice,paytype,bundleObject);
        }
    }

    @Override
    public String getEnter() {
        return enterTag;
    }

    @Override
    public void toastMsg(String msg) {
        postMessage(msg);
    }

    /**
     * 都不满足了，那就是免费适合的了。
     */
    private void applyFreeLayout() {
        // Each visible pay button is hidden and focus is reassigned right away, so focus is not
        // left on a button that disappeared. User center is then shown and the coupon hidden,
        // whatever bindDetailData chose from the build flag.
        if (paySingleButton.getVisibility() == View.VISIBLE) {
            paySingleButton.setVisibility(View.GONE);
            refocusPlayButtons();
        }
        if (payButton.getVisibility() == View.VISIBLE) {
            payButton.setVisibility(View.GONE);
            refocusPlayButtons();
        }
        userCenterButton.setVisibility(View.VISIBLE);
        couponView.setVisibility(View.GONE);
    }

    /**
     * 按钮组的焦点重新分配
     */
    private void refocusPlayButtons() {
        // 如果父容器没有焦点，则父容器里的按钮不可能有焦点
        if (playBtnGroup.hasFocus()) {
            // Re-requests focus on the child reported as focused, or on the first child when none
            // is reported.
            if(playBtnGroup.getFocusedChild() != null){
                playBtnGroup.getFocusedChild().requestFocus();
            }else{
                playBtnGroup.getChildAt(0).requestFocus();
            }
        }else{
            // Without group focus only the selection is cleared; index -1 means no child is
            // selected.
            playBtnGroup.setSelectedViewIndex(-1);
        }
    }

    /**
     * 单点适合的
     */
    private void applySinglePayLayout() {
        // Unlike the free and monthly layouts, this one does not call refocusPlayButtons. A price
        // of 5 gives the label 5元.
        paySingleButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);
        couponView.setVisibility(View.VISIBLE);
        userCenterButton.setVisibility(View.VISIBLE);
        userCenterButton.setBackgroundResource(R.drawable.selector_detail_usercenter_sxk);
        payPriceView.setText(program.getPriceInfo().mPrice + "元");
    }

    /**
     * 包月适合的。资源来源为91时隐藏个人中心。
     */
    private void applyMonthPayLayout() {
        // Source 91 also hides user center here; for other sources its visibility is left as it
        // was.
        payButton.setVisibility(View.VISIBLE);
        paySingleButton.setVisibility(View.GONE);
        if (program!=null && program.getAssetFrom() == 91) {
            userCenterButton.setVisibility(View.GONE);
        }
        refocusPlayButtons();
    }

    /**
     * 显示包月支付的弹框
     */
    protected void showMonthPayDialog() {
        // On payment success the player is refocused, the price is re-queried and playback
        // restarts; any failure only shows a toast.
        DialogPlanBuy logindlg = new DialogPlanBuy(ActivityDetail.this,
                Common.OtherOrderUrl, program.getAssetFromLabel(),
                new DialogPlanBuy.PayStatusListener() {

                    @Override
                    public void onPay(int payResult, int errcode) {
                        if (0 == payResult) { // 支付成功，更新状态
                            mPlayerGroup.requestFocus();
                            presenter.queryPrice(false);
                            startPlayback();
                        } else {
                            Toast.makeText(ActivityDetail.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        playerView.closeBKBMDialog();
        logindlg.show();
    }

    public void openUserCenter(String url) {
        try {
            long ts = System.currentTimeMillis();
            // One-second guard: with a click accepted at 5000 ms, one at 5600 ms is ignored and
            // one at 6100 ms opens the page.
            if (lastUserCenterClickTime == 0
                    || (ts - lastUserCenterClickTime > 1000)) { // 防止短时间内重复打开营业厅
                lastUserCenterClickTime = ts;
                // The parameters are appended as they stand, with no separator added, so the base
                // URL has to end with one.
                url=url+"vcType=2&deviceType=1";
                Intent userCenter = new Intent();
                IntentMap.startIntent(this, userCenter, "Wasu_UserCenter", url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 立即上报播放结束统计
    public void SendPlayEndStatistics() {
        // Needs both the player and the observer; after onBackPressed has nulled the player,
        // nothing is sent.
        if (playerView != null && playerObserver != null) {
            playerObserver.SendPlayEnd(playerView.getCurrentPosition(), playerView.getDuration());
            WLog.e("Alistatistic", "发送关闭后的统计");
        }
    }

    @Override
    public void loadAssetDetailSuccess(DemandProgram demand) {
        hideLoading();
        // program is set first because bindDetailData, setupPlayer, startPlayback and the later
        // requests all read it.
        program = demand;
        bindDetailData();
        setupPlayer();
        startPlayback();
        presenter.queryPrice(false);
        // Recommend is requested before ads; the ad slot is only looked up once recommend
        // responds, so an earlier ad result waits in loadAdSuccess.
        presenter.loadRecommend(program.getRecommendUrl());
        presenter.loadAdData();
    }

    @Override
    public void loadSeriesSetSuccess(DemandProgram program) {

    }

    @Override
    public void loadAssetDetailFailed(int code, String errorMsg) {
        hideLoading();
        // Code 1 makes reTry reload the asset detail.
        showDataFetchError("数据获取失败", 1);
    }

    @Override
    public void queryPriceSuccess(PriceInfo priceInfo, boolean show) {
        // 价格或原价有变化时更新价格并调整按钮布局
        if (priceInfo.mPrice != program.getPriceInfo().mPrice || priceInfo.mOriginalPrice != program.getPriceInfo().mOriginalPrice) {
            // The first match among free, single-pay and monthly sets the layout and ends the
            // method, so the user-center icon and the show flag below are skipped for that call;
            // when none match, execution continues.
            program.setPriceInfo(priceInfo);
            program.setPrice(priceInfo.getPrice());
            if (program.isFree()) {
                applyFreeLayout();
                return;
            } else if (program.isSinglePay()) {
                applySinglePayLayout();
                return;
            } else if (program.isMonthPay()) {
                applyMonthPayLayout();
                return;
            }
        }
        // getValue must return a non-null string here, since isEmpty is called on it.
        final String user = AuthSDK.getInstance().getValue("userKey");

        // 根据登录状态、剩余时间和价格显示个人中心图标
        if (user.isEmpty()) { // 未登录
            userCenterButton.setBackgroundResource(R.drawable.selector_detail_usercenter_sxk);
        } else {
            // A logged-in user with remaining time gets the xdyyh icon when any of these holds:
            // original price at most 0, original price exactly 99999, current price above 0, or a
            // VIP check result other than "0"; otherwise the sxk icon.
            if (priceInfo.getRestTime() > 0) {
                if (priceInfo.mOriginalPrice <= 0
                        || priceInfo.mOriginalPrice == 99999
                        || priceInfo.mPrice > 0
                        || !"0".equals(UserUtils.checkIsVip())) {
                    userCenterButton.setBackgroundResource(R.drawable.selector_detail_usercenter_xdyyh);
                } else {
                    userCenterButton.setBackgroundResource(R.drawable.selector_detail_usercenter_sxk);
                }
            } else {
                userCenterButton.setBackgroundResource(R.drawable.selector_detail_usercenter_sxk);
            }
        }

        if (show) { // 直接弹出包月支付
            showMonthPayDialog();
        }
    }

    @Override
    public void queryPriceFailed(int code, String message) {
        // 非免费资源显示包月按钮并提示错误，否则按免费处理
        if (program != null && program.getIsFree() == 0) {
            payButton.setVisibility(View.VISIBLE);
            // Code 2 makes reTry run the price query again.
            showDataFetchError("资产价格查询失败", 2);
        } else {
            applyFreeLayout();
        }
    }

    @Override
    public void loadRecommendSuccess(final DemandRecommand recommend) {
        // Holds only the entries actually shown, in adapter order, so a clicked position maps back
        // to the right item even after entries without a picture or title were skipped.
        final List<DemandRecommand.RecommendItem> shownItems = new ArrayList<>();
        adapter.setOnItemListener(new BaseFocusRecyclerViewAdapter.OnItemListener() {
            @Override
            public void onItemClick(int pos) {
                // Position 0 is the header view, so the list index is pos - 1.
                int index = pos - 1;
                payPending = false;
                // Indexes 0 to 4 are reported as row 1, positions 1 to 5; from index 5 on as row
                // 2, so index 6 gives 关联推荐_2_2.
                if(index<=4)
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(),
                            "关联推荐_1_" + (index + 1));
                else
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(),
                            "关联推荐_2_" + (index -4));
                DemandRecommand.RecommendItem select = shownItems.get(index);
                reportRecommendClick(select, recommend);
                Intent intent = new Intent();
                IntentMap.startIntent(ActivityDetail.this, intent, select.getLayout(),
                        select.getJsonUrl(), null);
            }

            @Override
            public void onItemLongClick(int pos) {
            }

            @Override
            public void onItemFocusChange(View view, int pos, boolean hasFocus) {
                // Positions 1 and 2 are the first entries after the header; focusing them while
                // the list is shifted scrolls it back to the start.
                if (hasFocus && (pos == 2 || pos == 1) && recommendRecycler.getX() > 0) {
                    // 焦点回到前两项时将推荐列表滚动到起始位置
                    recommendRecycler.scrollToPosition(0);
                }
                indicator.setIndicatorFocus(1);
                recommendFocused = true;
            }
        });
        List<DetailRecommendAdapter.listEntey> items = new ArrayList<>();
        // Takes at most the first recommendLimit entries and then drops those without a picture or
        // title, so fewer than ten may show.
        int size = recommend.getRecommendItems().size() < recommendLimit ?
                recommend.getRecommendItems().size() : recommendLimit;
        for (int i = 0; i < size; i++) {
            DemandRecommand.RecommendItem item = recommend.getRecommendItems().get(i);
            if (item.getPicUrl() != null && item.getTitle() != null) {
                items.add(new DetailRecommendAdapter.listEntey(item.getPicUrl(), item.getTitle()));
                shownItems.add(item);
            }
        }
        adapter.setData(items);
        adapter.notifyDataSetChanged();

        // The ad slot is looked up only now, which lets a pending ad retry attach; right from it
        // goes to the list.
        adContainer = (ViewGroup)headView.findViewById(R.id.detail_ad);
        adContainer.setNextFocusRightId(R.id.detail_recommendRrid);

    }

    @Override
    public void loadRecommendFailed(int code, String message) {
        adContainer = (ViewGroup)headView.findViewById(R.id.detail_ad);
        adContainer.setNextFocusRightId(R.id.detail_recommendRrid);
    }

    @Override
    public void loadBigDataSuccess(List<AssetsDataModel> assetsDataModels) {

    }

    @Override
    public void loadBigDataFailed(int code, String message) {

    }

    @Override
    public void loadAdSuccess(final AdView ad) {
        adView = ad;
        // While the slot is still null, the call re-runs itself every second with the same ad
        // until a recommend result sets adContainer; onDestroy removes the pending retry.
        if (adContainer == null) {
            // 如果有广告数据，但广告容器没有，则延时加载
            handler = new Handler();
            if (adRetryRunnable == null){
                adRetryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadAdSuccess(ad);
                    }
                };
            }
            handler.postDelayed(adRetryRunnable, 1000);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The ad view fills the slot at full width and height.
            adContainer.addView(ad, lp);
        }
    }

    @Override
    public void loadAdFailed() {
        // No retry on failure: without a slot, the placeholder image is simply not added.
        if (adContainer == null) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.default_wasu_bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(imageView, lp);
    }

    @Override
    public void adFreeQuerySuccess(int isAdFree) {

    }

    @Override
    public void adFreeQueryFailed(int code, String message) {

    }

    @Override
	protected void onPause() {
		super.onPause();
		// Program fields fall back to empty strings when details never loaded.
		WasuStatistics.getInstance().pageViewEnd("detail",
				program != null ? program.getPpv() : "", program != null ? program.getTitle() : "");
		if(playerView!=null)
	        playerView.StopTimer();

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pops only after a back press; pages evicted by the three-page cap were already removed
        // in doCreate.
        if (activityStack.size() > 0 && backPressed) {
            activityStack.remove(activityStack.size() - 1); //出栈
        }

        // Releases the player here for exits other than back, where onBackPressed has not already
        // nulled it.
        if (playerView != null) {
            playerView.stopPlayback();
            try {
                playerView.removeAllViews();
                playerView.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        playerView = null;

        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        // Removes the pending ad retry so it cannot run on the destroyed page.
        if (handler != null && adRetryRunnable != null) {
            handler.removeCallbacks(adRetryRunnable);
        }

        if (adView != null) {
            adView.destroyAd();
        }
        adView = null;

        if (playBtnGroup != null) {
            playBtnGroup.removeAllViews();
            playBtnGroup = null;
        }

        if (indicator != null) {
            indicator.removeAllViews();
            indicator.clear();
            indicator = null;
        }

        if (titleView != null) {
            titleView.removeAllViews();
            titleView = null;
        }

        directorView = null;
        actorView = null;
        descriptionView = null;
        payButton = null;
        favoriteButton = null;
        userCenterButton = null;
        serialButton = null;
        recommendRecycler = null;

        displayMetrics = null;
    }

    @Override
    public void reTry(int type) {
        // The types match the codes passed to showDataFetchError: 1 from a failed detail load, 2
        // from a failed price query.
        switch (type) {
            case 1: //loadAssetDetail重试
                showLoading();
                // Skips the reload when onDestroy has cleared the presenter, the intent gave no
                // asset URI, or the page is finishing.
                if (presenter != null && !TextUtils.isEmpty(assetUri) && !isFinishing()) {
                    presenter.loadAssetDetail(assetUri);
                }
                break;
            case 2: //queryPrice重试
                if (presenter != null && !isFinishing()) {
                    presenter.queryPrice(false);
                }
                break;
            default:
                break;
        }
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
