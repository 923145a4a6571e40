/*
 * Shows the detail page for one program, with its player, pay and favorite buttons, description
 * text, a recommend grid and an ad slot. doCreate reads the asset URI from the intent and asks
 * DetailLogic to load the detail. DetailLogic then calls back through the DetailView methods.
 * loadAssetDetailSuccess stores the program, fills the page, sets up the player, starts playback,
 * and then starts the price, recommend and ad loads. Price results switch the buttons between
 * free, single-pay and month-pay states, and onResume re-queries the price and reacts when the
 * logged-in user key has changed. A static list shared by all instances keeps at most three detail
 * pages open. Back and onDestroy release the player and the view references.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import cn.com.nornezo.main.ErrorMap;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.ad.AdView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.adapter.ChildrenDetailRecommendAdapter;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.mvp.DetailPlayerOberserver;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.DetailLogic;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.cs.widget.videoview.ExtPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widget.FocusLinearLayout;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapter;
import com.nornezo.widgets.focuswidget.FocusRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ActivityChildrenDetail extends ActivityBase implements DetailView {

    public static final String ASSET_BITRATE = "bitrate";

    // Open detail pages; the oldest one is closed once three are open
    private static List<Activity> detailActivities = new ArrayList<Activity>();

    /**
     * Presenter created in the constructor with this activity as its view, so every load below is
     * started through it and answered by the DetailView callbacks; onDestroy detaches it and sets
     * it to null.
     */
    private DetailLogic logic;
    private boolean exiting;
    /**
     * Set to true when a pay or user-center action starts and false on a recommend click; onResume
     * uses it, once the user key has changed, to send focus back to the player and then clears it.
     */
    private boolean payReturn;
    /**
     * True after a recommend grid item takes focus; cleared when the ad frame takes focus.
     */
    private boolean recommendFocused;
    /**
     * User key from AuthSDK as of doCreate or the last onResume, compared in onResume to notice a
     * login or logout that happened while the page was paused.
     */
    private String lastUserKey;
    /**
     * Time in ms of the last user-center launch; 0 means none yet, and openUserCenter ignores
     * calls within 1000 ms of it.
     */
    private long lastUserCenterTime;

    /**
     * Container the player view is anchored to, and the place focus goes back to after pay, login
     * or an episode choice.
     */
    public ViewGroup mPlayerGroup;
    private WasuPlayerView playerView;

    /**
     * Filled the first time the series dialog opens and reused after that.
     */
    DisplayMetrics displayMetrics;

    private DetailResTitle titleView;
    private DetailIndicatorLinearlayout indicator;
    private DetailHorizontalScrollView scrollView;

    private TextView directorView;
    private TextView actorView;
    private TextView descriptionView;

    private FocusLinearLayout playBtnGroup;
    private View paySingleView;
    private View payView;
    private View favoriteView;
    private View userCenterView;
    private View serialView;
    private View connectPhoneView;
    private TextView couponView;
    private TextView payPriceView;

    private ViewGroup adContainer;
    private FocusRecyclerView recommendList;

    private Dialog phoneDialog;
    public String traceid;
    private String enter;
    /**
     * Stays null until loadAssetDetailSuccess; the click handlers read it, which works because the
     * button group stays hidden until fillDetail has run with it set.
     */
    DemandProgram program;
    /**
     * Built in setupPlayer; SendPlayEndStatistics and onResume call into it.
     */
    private DetailPlayerOberserver playerObserver;

    /**
     * Bitmap decoded in setDefaultBg; onDestroy recycles it only when no detail pages remain in
     * the static list.
     */
    Bitmap background = null;
    private final int maxCount = 10;

    /**
     * logic is created here, before any view exists, so it already refers to this activity when
     * doCreate starts the first load.
     */
    public ActivityChildrenDetail() {
        this.enter = "";
        this.traceid = "";
        this.recommendFocused = false;
        this.logic = new DetailLogic(this);
        this.exiting = false;
    }

    @Override
    protected void setDefaultBg(Drawable drawable) {
        // The drawable argument is ignored; the window always gets the decoded children_detail_bg
        // bitmap, which is kept so it can be recycled later.
        background = BitmapUtils.readBitMapByDecodeStream(this, R.drawable.children_detail_bg);
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), background));
    }

    @Override
    public void reTry(int flag) {
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityChildrenDetail", "doCreate()");
        // Keeps at most three detail pages. When three are already listed, the oldest (index 0)
        // sends its play-end statistics and is finished before this one is added. For example,
        // with A, B and C open, opening D finishes A and leaves B, C, D.
        if(detailActivities.size() >= 3) {
            ActivityChildrenDetail detail = (ActivityChildrenDetail) detailActivities.remove(0);
            detail.SendPlayEndStatistics();
            detail.finish();
        }
        detailActivities.add(this);

        setContentView(R.layout.activity_children_detail_layout);

        // reportRecommendClick writes AppUtil.playEnter just before it launches the next detail
        // page, so that page reads the recommend position here.
        this.enter = AppUtil.playEnter;

        Intent intent = getIntent();
        // With no intent the page shows an error-exit dialog and returns before initViews, so no
        // loads are started.
        if (intent == null) {
            showErrorExitDlg("启动方式错误");
            return;
        }

        // The asset URI comes from the DATAURI extra and goes unchanged to loadAssetDetail.
        String uri = intent.getStringExtra(IntentConstant.DATAURI.value());
        this.traceid = intent.getStringExtra("traceid");

        // Views must exist before any DetailLogic callback arrives, because every callback writes
        // to them.
        initViews();
        this.logic.setTraceid(this.traceid);

        // The loading view stays up until loadAssetDetailSuccess or loadAssetDetailFailed hides
        // it.
        showLoading();
        this.logic.loadAssetDetail(uri);
        this.logic.adFreeQuery();
        this.lastUserKey = AuthSDK.getInstance().getValue("userKey");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.playerView != null) {
            // Restarts the player timer and playback state on every resume; focus goes to the
            // player only if it is in full screen.
            this.playerView.StartTimer();
            this.playerView.onResume();
            if (this.playerView.isFullScreen()) {
                this.playerView.requestFocus();
            }
            String curUserKey = AuthSDK.getInstance().getValue("userKey");
            // A different user key means the user logged in, logged out or switched accounts while
            // away, for example in the user center or a pay dialog.
            if (!this.lastUserKey.equals(curUserKey)) {
                // Only a return from a pay or user-center action moves focus back to the player
                // group.
                if (this.payReturn) {
                    if(this.mPlayerGroup != null) {
                        this.mPlayerGroup.requestFocus();
                    }
                    this.lastUserKey = curUserKey;
                    this.payReturn = false;
                }
                // A VIP user skips the current ad and is moved from the 1300000 default rate to
                // 2500000. Anyone else on 2500000 is moved down to 1300000. Any other default rate
                // is left as it is.
                if (UserUtils.checkIsVipBoolen()) {
                    this.playerView.skipCurrentAd();
                    if (Long.valueOf(WasuPlayerView.getDefaultPlayRate()) == 1300000) {
                        this.playerView.changeRate(2500000L);
                    }
                } else {
                    if (Long.valueOf(WasuPlayerView.getDefaultPlayRate()) == 2500000) {
                        this.playerView.changeRate(1300000L);
                    }
                }
                this.lastUserKey = curUserKey;
            }
            // Play info is marked only once a program has loaded and the observer exists.
            if (this.playerObserver != null && this.program != null) {
                this.playerObserver.MarkPlayInfo();
            }
        }

        // The price is asked for on every resume with false, so queryPriceSuccess updates the
        // buttons without opening the month-pay dialog.
        logic.queryPrice(false);
    }

    @Override
    public void onBackPressed() {
        // exiting tells onDestroy to drop this page from the static list.
        exiting = true;
        // The player is released here and set to null, so the release in onDestroy is skipped for
        // this page.
        if (this.playerView != null) {
            this.playerView.stopPlayback();
            try {
                this.playerView.removeAllViews();
                this.playerView.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            playerView = null;
        }
        super.onBackPressed();
    }

    private void initViews() {
        this.titleView = (DetailResTitle) findViewById(R.id.detail_title);

        initIndicator();

        this.scrollView = (DetailHorizontalScrollView) findViewById(R.id.detail_scroll);
        this.scrollView.setSmoothScrollingEnabled(true);

        this.mPlayerGroup = (ViewGroup) findViewById(R.id.detail_player);
        this.mPlayerGroup.setOnFocusChangeListener(this.focusListener);
        this.couponView = (TextView) findViewById(R.id.detail_coupon);
        this.payPriceView = (TextView) findViewById(R.id.detail_pay_price);
        this.playerView = new WasuPlayerView(this, BuildType.payTypeUrl, 0x210);
        this.playerView.setAnchorView(this.mPlayerGroup, this);
        this.playerView.getmWeiboMask().setCloseWeibo(true);

        // If playback or an ad has started, a click only toggles full screen. Otherwise it starts
        // playback first and then goes full screen.
        this.mPlayerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView != null) {
                    if (playerView.isHasStart() || playerView.isPlaying() || playerView.isAdPlaying()) {
                        playerView.toggleFullScreen();
                    } else {
                        play();
                        playerView.toggleFullScreen();
                    }
                }
            }
        });

        this.mPlayerGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down becomes a click so a tap works like a remote's OK key; other touch
                // actions are not consumed.
                return event.getAction() == MotionEvent.ACTION_DOWN ? v.performClick() : false;
            }
        });

        // Right-key focus runs from the player (or description) to the button group, then to the
        // ad slot, then to the recommend grid.
        this.mPlayerGroup.setNextFocusRightId(R.id.detail_playBtnGroup);

        this.directorView = (TextView) findViewById(R.id.detail_player_director);
        this.actorView = (TextView) findViewById(R.id.detail_player_actor);
        this.descriptionView = (TextView) findViewById(R.id.detail_player_description);

        final ScrollView descriptionScroll = (ScrollView) findViewById(R.id.detail_description_scroll);

        descriptionScroll.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The description scroll shows a yellow shadow only while it has focus.
                    descriptionScroll.setBackgroundResource(R.drawable.shadow_yellowf);
                } else {
                    descriptionScroll.setBackgroundResource(R.drawable.transparent);
                }
            }
        });

        descriptionScroll.setNextFocusRightId(R.id.detail_playBtnGroup);

        this.playBtnGroup = (FocusLinearLayout) findViewById(R.id.detail_playBtnGroup);
        // Hidden until fillDetail shows it, which keeps the buttons from being pressed while
        // program is still null.
        this.playBtnGroup.setVisibility(View.GONE);
        this.playBtnGroup.setOnChildViewSelectedListener(new FocusLinearLayout.OnChildViewSelectedListener() {
            @Override
            public void OnChildViewSelected(View child, boolean hasFocus) {
                if (child != null) {
                    // A child's selected state follows its focus.
                    child.setSelected(hasFocus);
                }
            }
        });
        this.playBtnGroup.setNextFocusRightId(R.id.detail_ad);
        this.playBtnGroup.setOnFocusChangeListener(this.focusListener);

        this.paySingleView = findViewById(R.id.detail_pay_single);
        this.payView = findViewById(R.id.detail_pay);
        this.favoriteView = findViewById(R.id.detail_favorite);
        this.userCenterView = findViewById(R.id.detail_usercenter);
        this.serialView = findViewById(R.id.detail_serial);
        this.connectPhoneView = findViewById(R.id.detail_connect_phone);

        // All six buttons share one click listener that dispatches by id, and one touch listener
        // that turns a touch-down into a click.
        this.paySingleView.setOnClickListener(this.clickListener);
        this.paySingleView.setOnTouchListener(this.touchListener);
        this.payView.setOnClickListener(this.clickListener);
        this.payView.setOnTouchListener(this.touchListener);
        this.favoriteView.setOnClickListener(this.clickListener);
        this.favoriteView.setOnTouchListener(this.touchListener);
        this.userCenterView.setOnClickListener(this.clickListener);
        this.userCenterView.setOnTouchListener(this.touchListener);
        this.serialView.setOnClickListener(this.clickListener);
        this.serialView.setOnTouchListener(this.touchListener);
        this.connectPhoneView.setOnClickListener(this.clickListener);
        this.connectPhoneView.setOnTouchListener(this.touchListener);

        ViewGroup noMychildFrame = (ViewGroup) findViewById(R.id.detail_ad_parent);
        this.adContainer = (ViewGroup) findViewById(R.id.detail_ad);
        this.adContainer.setNextFocusRightId(R.id.detail_recommendRrid);

        // The ad frame's focus is handled by focusListener, which switches the indicator to the
        // recommend tab.
        noMychildFrame.setOnFocusChangeListener(this.focusListener);

        this.recommendList = (FocusRecyclerView) findViewById(R.id.detail_recommendRrid);
        this.recommendList.setOnFocusChangeListener(this.focusListener);
    }

    /**
     * Builds two indicator tabs from the same layout: index 0 for details and 1 for
     * recommendations. Focus starts on index 0.
     */
    private void initIndicator() {
        this.indicator = (DetailIndicatorLinearlayout) findViewById(R.id.detail_indicator);
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_detail_indicator_text, null);
        textView.setText("详情");
        indicator.addView(textView);
        textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_detail_indicator_text, null);
        textView.setText("推荐");
        indicator.addView(textView);
        indicator.setIndicatorFocus(0);
    }

    /**
     * Maps focus gain to an indicator tab: the player or the button group selects 0, and the ad
     * frame or the recommend grid selects 1. Focus loss changes nothing.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.detail_player:
                case R.id.detail_playBtnGroup:
                    if (hasFocus) {
                        ActivityChildrenDetail.this.indicator.setIndicatorFocus(0);
                        return;
                    }
                    return;
                case R.id.detail_ad_parent:
                    if (hasFocus) {
                        ActivityChildrenDetail.this.recommendFocused = false;
                        ActivityChildrenDetail.this.indicator.setIndicatorFocus(1);
                        return;
                    }
                    return;
                case R.id.detail_recommendRrid:
                    if (hasFocus) {
                        ActivityChildrenDetail.this.indicator.setIndicatorFocus(1);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same touch-down-to-click rule as the player group, shared by every button.
            return event.getAction() == MotionEvent.ACTION_DOWN ? v.performClick() : false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Each branch except connect-phone first reports a detailClick statistic with the
            // program and a button label, then runs the action.
            int id = v.getId();
            if (id == R.id.detail_pay) {
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "包月_1_1");
                // dealVipPay either asks for login or opens the month-pay dialog; payReturn lets
                // onResume refocus the player if the user key changes meanwhile.
                dealVipPay();
                payReturn = true;
            } else if (id == R.id.detail_pay_single) {
                payReturn = true;
                WasuStatistics.getInstance().BigDataconsume(program.getId(), program.getPriceInfo().getPrice() + "");
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "单点_1_1");

                if (playerView != null) {
                    // The single-pay dialog is opened through the player with the current price.
                    // Status 0 re-queries the price and refocuses the player; any other status
                    // shows a failure toast.
                    playerView.showPayDialog(true, program.getTitle(), program.getId(), program.getPriceInfo().mPrice, new DialogPay.PayStatusListener() {
                        @Override
                        public void onPay(int status, int orderId) {
                            if (status == 0) {
                                ActivityChildrenDetail.this.logic.queryPrice(false);
                                ActivityChildrenDetail.this.mPlayerGroup.requestFocus();
                            } else {
                                Toast.makeText(ActivityChildrenDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            } else if (id == R.id.detail_favorite) {
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "收藏_1_1");
                logic.doWasuChildFavorite();

            } else if (id == R.id.detail_usercenter) {
                payReturn = true;
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "营业厅_1_1");
                // The user-center URL gets its query parameters added, and repeat clicks are
                // debounced, in openUserCenter.
                ActivityChildrenDetail.this.openUserCenter(Common.UserCenterUrl);
            } else if (id == R.id.detail_serial) {
                WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "选集_1_1");
                // The episode dialog opens only for asset type 3, the same type for which
                // fillDetail shows this button.
                if (program.getAssetType() == 3) {
                    ActivityChildrenDetail.this.showSeriesDialog();
                }
            } else if (id == R.id.detail_connect_phone) {
                ActivityChildrenDetail.this.showConnectPhoneDialog();
            }
        }
    };

    @Override
    public void updateFavoriteUi(boolean selected) {
        if (selected) {
            favoriteView.setBackgroundResource(R.drawable.selector_children_detail_favorited);
        } else {
            favoriteView.setBackgroundResource(R.drawable.selector_children_detail_favorite);
        }
    }

    /**
     * Fills the page from program: the title, the director, actor and description text with
     * fallback strings, and button visibility by price, build flag and asset type. It shows the
     * button group last.
     */
    private void fillDetail() {
        this.titleView.setData(this.program);

        if(String.format(getString(R.string.detail_director), this.program.getDirector()).trim().equals("")) {
            this.directorView.setText("导演：无");
        } else this.directorView.setText(this.program.getDirector());

        if(String.format(getString(R.string.detail_star), this.program.getActor()).trim().equals("")) {
            this.actorView.setText("主演：无");
        } else this.actorView.setText(this.program.getActor());

        // A description that is blank after trim is replaced by a placeholder text.
        if(this.program.getDescription().trim().equals("")) {
            this.descriptionView.setText("无节目介绍");
        } else this.descriptionView.setText(this.program.getDescription());

        // A program priced 0 hides the month-pay button; any other price shows it.
        if(this.program.getPrice()==0){
            this.payView.setVisibility(View.GONE);
        }
        else{
            this.payView.setVisibility(View.VISIBLE);
        }

        if (BuildType.HIDE_USERCENTER) {
            this.userCenterView.setVisibility(View.GONE);
        } else {
            this.userCenterView.setVisibility(View.VISIBLE);
        }

        if(this.program.getAssetType() == 3) {
            this.serialView.setVisibility(View.VISIBLE);
        } else {
            this.serialView.setVisibility(View.GONE);
        }

        this.playBtnGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Stops current playback and starts again from PlayerParams built from program, so a change to
     * program's current episode index takes effect on the next call.
     */
    private void play() {
        WLog.i("ActivityChildrenDetail", "play()");
        if (this.playerView != null) {
            if (this.playerView.isPlaying()) {
                this.playerView.stopPlayback();
            }
            com.nornezo.cs.widget.videoview.PlayerParams playerParams =
                    new com.nornezo.cs.widget.videoview.PlayerParams();
            playerParams.setAssetInfo(this.program);
            playerParams.setDomain(BuildType.HTTP_DOMAIN);
            this.playerView.play(playerParams);
        }
    }

    private void showSeriesDialog() {
        // With no episode set, or an empty one, the page shows a toast, asks logic to load the set
        // from the online-episodes URL, and returns without a dialog.
        if (this.program.getDetailSeriesSet()==null || this.program.getDetailSeriesSet().getSize()==0) {
            Toast.makeText(this, "没有可以播放的剧集", Toast.LENGTH_SHORT).show();
            this.logic.loadSeriesSet(this.program.getOnlineEpisodesUrl());
            return;
        }
        final int curEpisode = this.program.getCurPlayIndex();
        // A negative current index opens no dialog.
        if (curEpisode < 0) return;
        WLog.i("ActivityChildrenDetail", "curEpisode=" + curEpisode);
        final Dialog dialog = new Dialog(this, R.style.seriesdialog);
        DetailSeriesView view = new DetailSeriesView(this, this.program.getDetailSeriesSet().getSize(),
                                                     this.program, curEpisode,
                                                     new DetailSeriesView.onSeriesListener() {
            @Override
            public void onChoice(int series) {
                WLog.i("ActivityChildrenDetail", "onChoice series=" + series);
                dialog.dismiss();
                // Choosing the episode that is already current only toggles full screen and does
                // not restart it.
                if (series == ActivityChildrenDetail.this.program.getCurPlayIndex()) {
                    if (ActivityChildrenDetail.this.playerView != null) {
                        ActivityChildrenDetail.this.playerView.toggleFullScreen();
                    }
                    return;
                }
                // Playback stops before the index changes, so play starts the chosen episode
                // fresh.
                if (ActivityChildrenDetail.this.playerView != null) {
                    ActivityChildrenDetail.this.playerView.stopPlayback();
                }
                ActivityChildrenDetail.this.program.setCurPlayIndex(series);
                ActivityChildrenDetail.this.play();
                ActivityChildrenDetail.this.mPlayerGroup.requestFocus();
            }
        });
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog sits at the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Get window size
        if(this.displayMetrics == null){
            this.displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        }
        // Full width, fixed height
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) getResources().getDimension(R.dimen.d_389dp);
        dialogWindow.setAttributes(lp);
        view.setDialog(dialog);
        dialog.show();
    }

    private void showConnectPhoneDialog() {
        // One dialog is created once and reused; its content view and background are set again on
        // each show.
        if(this.phoneDialog == null) {
            this.phoneDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        }
        this.phoneDialog.setContentView(R.layout.dialog_connect_phone);
        View view = this.phoneDialog.getWindow().getDecorView();
        view.setBackgroundResource(R.drawable.touping);

        this.phoneDialog.show();
    }

    /**
     * Finds the 1-based position of the clicked item among the first ten recommend items (0 if
     * none matches) and stores it in AppUtil.playEnter, which the next detail page reads in
     * doCreate. A click on the third item gives "关联推荐_3". The click statistic uses the item's id
     * when the item has no traceid, and the current program's id when it has one.
     */
    private void reportRecommendClick(DemandRecommand.RecommendItem item, DemandRecommand recommand) {
        int clickIndex = 0;

        int itemSize = recommand.getRecommendItems().size();
        if(itemSize > 10) {
            itemSize = 10;
        }

        String[] recomands = new String[itemSize];
        String[] traceids = new String[itemSize];

        for(int i = 0; i < itemSize;i++) {
            recomands[i] = recommand.getRecommendItems().get(i).getId();
            if (recomands[i] == item.getId()) {
                clickIndex = i + 1;
            }
            traceids[i] = recommand.getRecommendItems().get(i).getTraceid();
        }

        if(TextUtils.isEmpty(item.getTraceid())) {
            WasuStatistics.getInstance().click(item.getId());
        } else {
            WasuStatistics.getInstance().click(program.getId());
        }

        AppUtil.playEnter = "关联推荐_" + clickIndex;
   }

    protected void dealVipPay() {
        // With no user key a login dialog is shown. Success re-queries the price with true, so
        // queryPriceSuccess opens the month-pay dialog, refocuses the player and sends a logon
        // event. A logged-in user goes straight to the month-pay dialog.
        String userKey = AuthSDK.getInstance().getValue("userKey");
        if (TextUtils.isEmpty(userKey)) {
            final DialogLogin dialog = new WasuCompFactory().createUniLogin(this, BuildType.loginurl);
            dialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                @Override
                public void onLogStatus(boolean logResult) {
                    if (logResult) {
                        ActivityChildrenDetail.this.logic.queryPrice(true);
                        ActivityChildrenDetail.this.mPlayerGroup.requestFocus();
                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                    } else {
                        Toast.makeText(ActivityChildrenDetail.this, "用户登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } else {
            showMonthPayDialog();
        }
    }

    private void setupPlayer() {
        // An asset-from value of 91 selects the Sohu player; any other value, or a null program,
        // selects the default player.
        if(program != null && program.getAssetFrom()==91) {
            playerView.switchPlayer(ExtPlayer.Sohu);
        } else {
            playerView.switchPlayer(ExtPlayer.Default);
        }

        // The observer gets the current program, logic and player. It must exist before play() so
        // playback events and SendPlayEndStatistics have a target.
        this.playerObserver = new DetailPlayerOberserver(ActivityChildrenDetail.this, program, this.logic, this.playerView);
        this.playerView.addObserver(this.playerObserver);

        this.playerView.addOnScreenChangedListener(new WasuPlayerView.OnScreenChangedListener() {

            @Override
            public void onScreenChanged(boolean screenChanged) {
                // On leaving full screen (false), focus returns to the player group unless the
                // button group already has it.
                if(!screenChanged && !ActivityChildrenDetail.this.playBtnGroup.hasFocus()) {
                    ActivityChildrenDetail.this.mPlayerGroup.requestFocus();
                }
            }
        });
    }

    @Override
    public boolean uiIsFinishing() {
        // Lets the presenter check whether this activity is finishing.
        return this.isFinishing();
    }

    @Override
    public void fatalError(String message) {
        // Any fatal error from the presenter ends in the error-exit dialog.
        showErrorExitDlg(message);
    }

    @Override
    public void notifyPlayerPriceChanged(int assetType, String pay_type, Object pay_data) {
        if (this.playerView != null) {
            // Price changes are passed on to the player only while it exists.
            this.playerView.priceChanged(assetType, pay_type, pay_data);
        }
    }

    @Override
    public String getEnter() {
        // Entry label captured from AppUtil.playEnter in doCreate.
        return this.enter;
    }

    @Override
    public void toastMsg(String msg) {
        postMessage(msg);
    }

    @Override
    public void initVdy(String szFloatAppId, String apiKey) {

    }

    private void showFreeState() {
        // Hides whichever pay buttons are visible, calling restoreFocus after each so focus is not
        // left on a button that is now gone. It then shows the user center and hides the coupon.
        if (this.paySingleView.getVisibility() == View.VISIBLE) {
            this.paySingleView.setVisibility(View.GONE);
            restoreFocus();
        }
        if (this.payView.getVisibility() == View.VISIBLE) {
            this.payView.setVisibility(View.GONE);
            restoreFocus();
        }
        this.userCenterView.setVisibility(View.VISIBLE);
        this.couponView.setVisibility(View.GONE);
    }

    private void restoreFocus() {
        // If the group has focus, focus is requested again on its focused child or, failing that,
        // its first child. Otherwise the group's selected index is cleared to -1.
        if (this.playBtnGroup.hasFocus()) {
            if (this.playBtnGroup.getFocusedChild() != null) {
                this.playBtnGroup.getFocusedChild().requestFocus();
            } else {
                this.playBtnGroup.getChildAt(0).requestFocus();
            }
        } else {
            this.playBtnGroup.setSelectedViewIndex(-1);
        }
    }

    private void showSinglePayState() {
        // Shows the single-pay button, coupon and user center, hides month pay, and shows the
        // price as the price followed by "元", for example "5元".
        this.paySingleView.setVisibility(View.VISIBLE);
        this.payView.setVisibility(View.GONE);
        this.couponView.setVisibility(View.VISIBLE);
        this.userCenterView.setVisibility(View.VISIBLE);
        this.payPriceView.setText(this.program.getPriceInfo().mPrice + "元");
    }

    private void showMonthPayState() {
        // Shows month pay in place of single pay; an asset-from value of 91 also hides the user
        // center.
        this.payView.setVisibility(View.VISIBLE);
        this.paySingleView.setVisibility(View.GONE);
        if(this.program != null && this.program.getAssetFrom() == 91) {
            this.userCenterView.setVisibility(View.GONE);
        }
        restoreFocus();
    }

    protected void showMonthPayDialog() {
        // On status 0 the page refocuses the player, re-queries the price and restarts playback.
        // Any other status shows a failure toast.
        DialogPlanBuy payPlanDialog = new DialogPlanBuy(this, Common.OtherOrderUrl, this.program.getAssetFromLabel(),
                new DialogPlanBuy.PayStatusListener() {

                    @Override
                    public void onPay(int status, int orderId) {
                        if (status == 0) {
                            ActivityChildrenDetail.this.mPlayerGroup.requestFocus();
                            ActivityChildrenDetail.this.logic.queryPrice(false);
                            ActivityChildrenDetail.this.play();
                        } else {
                            Toast.makeText(ActivityChildrenDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        payPlanDialog.show();
    }

    public void openUserCenter(String url) {
        try {
            long curTime = System.currentTimeMillis();
            // Debounce: a call within 1000 ms of the last launch is dropped. The first call always
            // goes through because the stored time starts at 0.
            if (this.lastUserCenterTime == 0 || curTime - this.lastUserCenterTime > 1000) {
                this.lastUserCenterTime = curTime;
                // Parameters are added straight onto url, so url must already end in "?" or "&".
                // For example "…?" becomes "…?vcType=2&deviceType=1".
                String userCenter = url + "vcType=" + 2 + "&" + "deviceType=" + 1;
                IntentMap.startIntent(
                        this,
                        new Intent(),
                        "Wasu_UserCenter",
                        userCenter,
                        null);
            }

        } catch (Exception e) {
            // Any launch failure is printed and swallowed, and the page stays where it is.
            e.printStackTrace();
        }
    }

    public void SendPlayEndStatistics() {
        // Reports the player's position and duration as play-end data; doCreate calls this on the
        // oldest page just before finishing it.
        if (playerView != null) {
            playerObserver.SendPlayEnd(playerView.getCurrentPosition(),playerView.getDuration());
            WLog.e("Alistatistic", "发送关闭后的统计");
        }
    }

    @Override
    public void loadAssetDetailSuccess(DemandProgram t) {
        hideLoading();
        // program is set before fillDetail and setupPlayer, both of which read it. play runs
        // after setupPlayer so the player choice and observer are in place before playback.
        this.program = t;
        if(program != null) {
            // The favorite button starts with the state stored in ChildFavModule for this program
            // id.
            updateFavoriteUi(ChildFavModule.getInstance().hasFavorite(program.getId()));
        }
        fillDetail();
        setupPlayer();

        play();
        // The price, recommend and ad loads start only after playback, each answered by its own
        // success or failure callback.
        this.logic.queryPrice(false);
        this.logic.loadRecommend(t.getRecommendUrl());
        this.logic.loadAdData();
    }

    @Override
    public void loadAssetDetailFailed(int errorCode, String errorObj) {
        // The error code and object are turned into a message by ErrorMap and shown in an
        // error-exit dialog.
        hideLoading();
        showErrorExitDlg(ErrorMap.mapError(this, errorCode, errorObj));
    }

    @Override
    public void queryPriceSuccess(PriceInfo priceInfo, boolean isColose) {
        // The new price info is stored only when its price or original price differs from the
        // stored one. Then the first matching state (free, single pay, month pay) is shown and the
        // method returns, skipping the user-center styling and the dialog below. For example, a
        // stored price of 0 and a new price of 5 on a single-pay program ends in
        // showSinglePayState.
        if (priceInfo.mPrice != this.program.getPriceInfo().mPrice
            || priceInfo.mOriginalPrice != this.program.getPriceInfo().mOriginalPrice) {
            this.program.setPriceInfo(priceInfo);
            if (this.program.isFree()) {
                showFreeState();
                return;
            } else if (this.program.isSinglePay()) {
                showSinglePayState();
                return;
            } else if (this.program.isMonthPay()) {
                showMonthPayState();
                return;
            }
        }

        String userKey  = AuthSDK.getInstance().getValue("userKey");
        // The user-center button style depends on login and on the rest time: no user key, or a
        // rest time of 0 or less, gets the sxk selector; a positive rest time gets the xdyyh
        // selector.
        if(userKey.isEmpty()) {
            this.userCenterView.setBackgroundResource(R.drawable.selector_children_detail_usercenter_sxk);
        } else {
            if(priceInfo.getRestTime() > 0) {
                this.userCenterView.setBackgroundResource(R.drawable.selector_children_detail_usercenter_xdyyh);
            } else {
                this.userCenterView.setBackgroundResource(R.drawable.selector_children_detail_usercenter_sxk);
            }
        }

        // Set by dealVipPay after a login, so the month-pay dialog follows straight away.
        if (isColose) {
            showMonthPayDialog();
        }
    }

    @Override
    public void queryPriceFailed(int errorCode, String errorObj) {
        // If the price query fails and the program's isFree flag is 0, the month-pay button is
        // shown and the error-exit dialog is raised. For a null program or any other flag value,
        // the page falls back to the free state.
        if(this.program != null && this.program.getIsFree()== 0) {
            this.payView.setVisibility(View.VISIBLE);
            showErrorExitDlg("询价失败");
        } else {
            showFreeState();
        }
    }

    @Override
    public void loadRecommendSuccess(final DemandRecommand recommend) {
        // Builds a five-column vertical grid with 7dp on every side of each cell. Down-key focus
        // stays inside the grid.
        final ChildrenDetailRecommendAdapter adapter = new ChildrenDetailRecommendAdapter(this.recommendList, this);
        this.recommendList.setAdapter(adapter);
        this.recommendList.setNextFocusDownId(this.recommendList.getId());
        this.recommendList.setClipChildren(true);
        this.recommendList.setClipToPadding(false);
        this.recommendList.setFocusShadowDrawable(getResources().getDrawable(R.drawable.shape_focus_corner));

        FocusGridLayoutManager gridlayoutManager = new FocusGridLayoutManager(this, 5);
        gridlayoutManager.setOrientation(FocusGridLayoutManager.VERTICAL);
        this.recommendList.setLayoutManager(gridlayoutManager);
        this.recommendList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_7dp);
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_7dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_7dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_7dp);
            }
        });
        // Holds only the items actually shown, in adapter order, so a click position indexes the
        // right item even after items without a picture or title have been skipped.
        final List<DemandRecommand.RecommendItem> shownItems = new ArrayList<DemandRecommand.RecommendItem>();
        adapter.setOnItemListener(new BaseFocusRecyclerViewAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                ActivityChildrenDetail.this.payReturn = false;
                // Positions 0 to 4 are the first row and report "_1_" plus position+1; later
                // positions report "_2_" plus position-4. Position 6 gives "关联推荐_2_2".
                if (position <= 4) {
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv() , "关联推荐_1_" + (position + 1));
                } else {
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "关联推荐_2_" + (position - 4));
                }

                DemandRecommand.RecommendItem item = shownItems.get(position);

                reportRecommendClick(item, recommend);

                // Series and movie layouts open another ActivityChildrenDetail, which the
                // three-page cap in doCreate then limits. Any other layout is routed by its layout
                // name.
                if(item.getLayout().equals("Detail_Series") || item.getLayout().equals("Detail_Movie")) {
                    Intent intent = new Intent();
                    IntentMap.startIntent(ActivityChildrenDetail.this, intent,  null, item.getJsonUrl(), ActivityChildrenDetail.class);
                } else {
                    Intent intent = new Intent();
                    IntentMap.startIntent(ActivityChildrenDetail.this, intent, item.getLayout(), item.getJsonUrl(), null);
                }

            }

            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemFocusChange(View v, int hasFocus, boolean select) {
                // Any focus change on an item selects the recommend tab and marks the grid as
                // focused.
                ActivityChildrenDetail.this.indicator.setIndicatorFocus(1);
                ActivityChildrenDetail.this.recommendFocused = true;
            }
        });

        final List<ChildrenDetailRecommendAdapter.listEntey> list = new ArrayList<ChildrenDetailRecommendAdapter.listEntey>();

        // At most the first ten recommend items are considered; items missing a picture URL or
        // title are then dropped.
        int size=recommend.getRecommendItems().size();
        if(size>10) {
            size=10;
        }

        for(int i = 0;i < size;i++) {
            DemandRecommand.RecommendItem item = recommend.getRecommendItems().get(i);
            if(item.getPicUrl() != null && item.getTitle() != null) {
                shownItems.add(item);
                list.add(
                        new ChildrenDetailRecommendAdapter.listEntey(
                                item.getPicUrl(),
                                item.getTitle()
                        ));
            }
        }

        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadRecommendFailed(int errorCode, String errorObj) {

    }

    @Override
    public void loadBigDataSuccess(List<AssetsDataModel> datas) {

    }

    @Override
    public void loadBigDataFailed(int errorCode, String errorObj) {

    }

    @Override
    public void loadAdSuccess(AdView adView) {
        // The ad view fills the container (-1 is MATCH_PARENT for both width and height).
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        this.adContainer.addView(adView, params);
    }

    @Override
    public void loadAdFailed() {
        // Without an ad, a default image fills the slot.
        ImageView adView = new ImageView(this);
        adView.setImageResource(R.drawable.default_wasu_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        this.adContainer.addView(adView, params);
    }

    @Override
    public void adFreeQuerySuccess(int remainNum) {

    }

    @Override
    public void adFreeQueryFailed(int i, String s) {

    }

    @Override
    public void loadSeriesSetSuccess(DemandProgram program) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page is removed from the static list only when onBackPressed set exiting; a page
        // finished by the three-page cap was already removed in doCreate.
        if (detailActivities.size() > 0 && exiting) {
            detailActivities.remove(this);
        }

        // This page's background bitmap is recycled only when the list holds no detail pages.
        if (detailActivities.size() <= 0) {
            BitmapUtils.recycleBitmap(background);
        }


        // Releases the player unless onBackPressed has already done so and set it to null.
        if (this.playerView != null) {
            this.playerView.stopPlayback();
            try {
                this.playerView.removeAllViews();
                this.playerView.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        this.playerView = null;

        if (this.logic != null) {
            // The presenter is detached from this view before the reference is dropped.
            this.logic.detachView();
            this.logic = null;
        }

        // The remaining views are emptied and their references cleared.
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
            this.adContainer = null;
        }

        if (this.playBtnGroup != null) {
            this.playBtnGroup.removeAllViews();
            this.playBtnGroup = null;
        }

        if (this.indicator != null) {
            this.indicator.removeAllViews();
            this.indicator.clear();
            this.indicator = null;
        }

        if (this.titleView != null) {
            this.titleView.removeAllViews();
            this.titleView = null;
        }

        this.scrollView = null;
        this.directorView = null;
        this.actorView = null;
        this.descriptionView = null;
        this.playBtnGroup = null;
        this.payView = null;
        this.favoriteView = null;
        this.userCenterView = null;
        this.serialView = null;
        this.recommendList = null;
        this.displayMetrics = null;
    }

    /** 本页没有顶栏和简介栏：不显示会员信息与顶栏推送 */
    @Override
    public void notifyTopBarVipInfoSucess(String vipName) {
    }

    /**
     * Does nothing on this page.
     */
    @Override
    public void notifyDescriptionVipInfoSucess(String vipName) {
    }

    /**
     * Does nothing on this page.
     */
    @Override
    public void notifyTopBarAdInfoSucess(TopBarPushInfoModel.DataBean dataBean) {
    }
}
