/*
 * Shows a TV detail screen for one program. It reads the launch extras, asks DetailPresenter to
 * load the program, price, recommendations and ads, and fills the description, episode picker,
 * recommendation lists and an embedded player from the DetailView callbacks the presenter invokes.
 * Playback can only start after loadAssetDetailSuccess has built the player through initPlayer;
 * every later play goes through play(), which hands the current program to the player. Focus moves
 * between the top bar, the player area, the description block and two horizontal lists, and the
 * player is hidden while the lists hold focus and shown again when the top of the page regains it.
 * Event bus messages close the screen, refresh VIP state, unwind to the main screen or drive the
 * player by voice command, and a static list limits how many of these screens stay open.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;
import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.videoyi.sdk.VdySdk;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.adapter.DetailBigDataRecycAdapter;
import com.nornezo.cs.adapter.DetailRecomRecycAdapter;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.tv.page.voicesearch.event.WasuPlayerControlEvent;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.model.TopBarPushInfoModel;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.PlayerOberserver;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.DetailPresenter;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.DetailDescriptionView;
import com.nornezo.cs.widget.DetailTopBar;
import com.nornezo.cs.widget.SeriesChoiceView;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.cs.widget.videoview.ExtPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.ItemViewFocusSearchListener;
import com.nornezo.widgets.focuswidget.SmoothVorizontalScrollView;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DetailView so the presenter can push results back. Several callbacks read program
 * without a null check, so they rely on loadAssetDetailSuccess having run first.
 */
public class ActivityNewDetail extends ActivityBase implements DetailView {
    /**
     * Episode picker. loadAssetDetailSuccess hides it unless the asset type is 3, and
     * loadSeriesSetSuccess fills it.
     */
    public SeriesChoiceView newDetailSeriesView;
    /**
     * Created in initLoadingView only once the program is known, and set to null in onDestroy,
     * which is why nearly every use checks it for null.
     */
    public WasuPlayerView mVideoView;
    /**
     * Layout container that anchors the player. It takes focus when the page returns to the top
     * and toggles full screen on click.
     */
    public ViewGroup mPlayerGroup;
    /**
     * Shared by all detail screens in the process. doCreate appends to it, and onDestroy removes
     * that screen's entry.
     */
    private static List<Activity> activityStack = new LinkedList<Activity>();
    /**
     * Created and attached in doCreate. Every network load goes through it, and the results come
     * back through the DetailView methods below.
     */
    private DetailPresenter presenter;
    /**
     * Null until loadAssetDetailSuccess and again after onDestroy. The price, series and
     * statistics code all read the current asset from here.
     */
    private DemandProgram program;
    private DetailDescriptionView descriptionView;
    private DetailTopBar topBar;
    private TvRecyclerView recommendView;
    private TvRecyclerView bigDataView;
    private LinearLayout hintLayout;
    private ImageView playerBgView;
    private DetailRecomRecycAdapter recommendAdapter;
    private DetailBigDataRecycAdapter bigDataAdapter;
    private TextView recommendTitle;
    private TextView bigDataTitle;
    private AdView adView;
    private ViewGroup adContainer;
    private SmoothVorizontalScrollView scrollView;
    /**
     * Built in initPlayer from the current program and player. It marks play info on resume and
     * reports play end on pause or when the screen is evicted.
     */
    private PlayerOberserver playerObserver;
    /**
     * Optional intent extra. When present, loadAssetDetailSuccess uses it to look up the matching
     * episode.
     */
    private String itemId;
    /**
     * Its focusability is switched by setLoseFocus and setGetFocus.
     */
    private ViewGroup contentGroup;

    /**
     * Wires up the screen and starts the four independent loads. Their callbacks can arrive in any
     * order, so each one is written to work whether or not the others have finished.
     */
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Keeps at most three detail screens alive. With three or more already recorded, the
        // oldest reports its play end and finishes before this one is added, so opening a fourth
        // detail page from the recommendations closes the first. The finished screen leaves the
        // list only in its own onDestroy.
        if (activityStack.size() >= 3) {
            // The cast holds because only doCreate of this class adds to the list.
            ActivityNewDetail act = (ActivityNewDetail) activityStack.get(0);
            act.SendPlayEndStatistics();
            act.finish();

        }
        // Added before the intent check, so a screen that exits because the intent is missing
        // still counts until its onDestroy.
        activityStack.add(this);
        setContentView(R.layout.activity_new_detail);
        enterType = AppUtil.playEnter;
        Intent intent = getIntent();
        // Without an intent no asset address is known, so an error dialog is shown and no load is
        // started.
        if (intent == null) {
            showErrorExitDlg("启动方式错误");
            return;
        }
        // getStringExtra returns null when the extra is absent, and that null replaces the field's
        // initial value.
        dataUri = intent.getStringExtra(IntentConstant.DATAURI.value());
        // -1 means no episode was requested; loadAssetDetailSuccess then plays the program's own
        // current index.
        episodeIndex = intent.getIntExtra(IntentConstant.LAST_SERIES.value(), -1);
        // Resume position, handed to the player through setPosition once the player exists.
        lastPlayTime = intent.getLongExtra(IntentConstant.LAST_PLAY_TIME.value(), 0);
        fullPlay = intent.getBooleanExtra(IntentConstant.Full_Play.value(), false);
        traceid = intent.getStringExtra("traceid");
        itemId = intent.getStringExtra(IntentConstant.ITEM_ID.value());
        presenter = new DetailPresenter();
        // The view is attached before any load starts so the callbacks have a target.
        presenter.attachView(this);
        // Looks up views and installs listeners. It must run before loadAssetDetail, because the
        // success callback uses descriptionView, newDetailSeriesView and mPlayerGroup.
        releaseImageResources();
        presenter.loadAssetDetail(dataUri);
        // Its result is stored in adFree for later plays, because the player may not exist yet
        // when the answer arrives.
        presenter.adFreeQuery();
        presenter.queryTopBarVipInfo();
        presenter.queryTopBarAdInfo();
    }

    /**
     * Set from the "traceid" extra in doCreate; null if the extra is missing.
     */
    public String traceid = "";

    /**
     * Any of these screens closes itself when a FinishActivityEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishActivityEvent event) {
        finish();
    }


    /**
     * Restarts the playback that onPause stopped. The timer restarts, play() reloads the program,
     * and full screen is restored for screens opened in full play mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart("detail");
        if (mVideoView != null) {
            mVideoView.StartTimer();
            mVideoView.onResume();
            play();
            if (fullPlay) {
                if (!mVideoView.isFullScreen())
                    mVideoView.toggleFullScreen();
            }
            // The VIP adjustments apply only when a user key is stored. A VIP skips the ads and is
            // moved from the 1300000 default rate to 2500000; a non-VIP triggers a VIP status
            // refresh and sees the other label.
            String token = AuthSDK.getInstance().getValue("userKey");
            Log.i("ActivityNewDetail", "onResume");
            if (!TextUtils.isEmpty(token)) {
                mVideoView.skipVIPAd(UserUtils.checkIsVipBoolen());
                if (UserUtils.checkIsVipBoolen()) {
                    if (descriptionView != null)
                        descriptionView.setTxtUserCenter("续订优惠");
                    if (WasuPlayerView.getDefaultPlayRate() == 1300000L)
                        mVideoView.changeRate(2500000L);
                } else {
                    UserUtils.updateWasuVip();
                    if (descriptionView != null)
                        descriptionView.setTxtUserCenter("VIP随心看");
                }
            }
        }
        // MarkPlayInfo runs only after the program has loaded, since the observer is built from
        // it.
        if (playerObserver != null && program != null) {
            playerObserver.MarkPlayInfo();
        }

        if (presenter != null) {
            // The price is queried on every resume so that a changed price updates the buttons.
            // Passing false keeps queryPriceSuccess from opening the monthly pay dialog.
            presenter.queryPrice(false);
        }
    }

    /**
     * After a login completes, a VIP gets the same label, ad skipping and rate change as in
     * onResume. The top bar's user icon is rebound for every user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent e) {
        if (UserUtils.checkIsVipBoolen()) {
            if (descriptionView != null)
                descriptionView.setTxtUserCenter("续订优惠");
            if (mVideoView != null) {
                mVideoView.skipVIPAd(true);
                if (WasuPlayerView.getDefaultPlayRate() == 1300000L) {
                    mVideoView.changeRate(2500000L);
                }
            }
        }

        topBar.bindUserIcon();
    }

    /**
     * Unwinds the app-wide activity list from its end, finishing each removed screen, until an
     * ActivityMain is on top. If the list runs empty first, a fresh ActivityMain is started with
     * the task cleared. Any exception is caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent event) {
        try {
            if (TvApp.activityList != null && !TvApp.activityList.isEmpty()) {

                while (true) {
                    // Stops as soon as the last entry is the main screen. For example, a list of
                    // main, detail, detail loses both detail screens; if the main screen is
                    // already last, nothing is finished.
                    if (TvApp.activityList.get(TvApp.activityList.size() - 1) instanceof ActivityMain) {
                        break;
                    }
                    Activity act = TvApp.activityList.remove(TvApp.activityList.size() - 1);
                    act.finish();
                    if (TvApp.activityList.isEmpty()) {
                        Intent i = new Intent(this, ActivityMain.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is handled in two stages, scrolling first and then leaving.
     */
    @Override
    public void onBackPressed() {
        if (scrollView != null) {
            // Back first scrolls a scrolled page back to the top and returns focus to the player;
            // a second back leaves.
            if (scrollView.getScrollY() != 0) {
                scrollView.fullScroll(SmoothVorizontalScrollView.FOCUS_UP);
                if (mPlayerGroup != null)
                    mPlayerGroup.requestFocus();
                return;
            }
        }
        // Leaving releases the player here instead of waiting for onDestroy. Errors during the
        // release are printed, and back still completes.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            try {
                mVideoView.removeAllViews();
                mVideoView.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        super.onBackPressed();

    }

    /**
     * Makes the content area and all of its children unable to take focus; setGetFocus restores
     * both settings. Both methods need contentGroup, which releaseImageResources assigns.
     */
    public void setLoseFocus() {
        contentGroup.setFocusable(false);
        contentGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setGetFocus() {
        contentGroup.setFocusable(true);
        contentGroup.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Looks up every view in the layout, gives the two lists their spacing and layout managers,
     * links focus between the top bar, player area and episode picker, and draws the player
     * placeholder. It then attaches all listeners through uploadLog.
     */
    private void releaseImageResources() {
        topBar = (DetailTopBar) findViewById(R.id.newdetail_tb_topbar);
        scrollView = (SmoothVorizontalScrollView) findViewById(R.id.detailScrollView);
        descriptionView = (DetailDescriptionView) findViewById(R.id.detailDescriptionView);
        recommendView = (TvRecyclerView) findViewById(R.id.recycViewRecommend);
        bigDataView = (TvRecyclerView) findViewById(R.id.recycViewBigData);
        recommendTitle = (TextView) findViewById(R.id.tv_detail_recommend);
        bigDataTitle = (TextView) findViewById(R.id.tv_detail_big_data);
        adContainer = (ViewGroup) findViewById(R.id.detail_ad);
        hintLayout = (LinearLayout) findViewById(R.id.ll_Hint);
        contentGroup = (ViewGroup) findViewById(R.id.contenGroup);

        // Each recommendation card gets the d_16dp gap on its right and top; with two rows this
        // separates both the rows and the columns.
        recommendView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_16dp);
                outRect.top = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_16dp);
            }
        });
        // The single-row list only needs a gap on the right.
        bigDataView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_16dp);
            }
        });
        recommendAdapter = new DetailRecomRecycAdapter(this,recommendView);
        bigDataAdapter = new DetailBigDataRecycAdapter(this,bigDataView);

        // Two spans in a horizontal grid give two rows filled column by column, so positions 0 and
        // 1 share the first column. uploadLog relies on this when it names rows and columns and
        // when it blocks focus at the edges.
        GridLayoutManager guessLayout = new GridLayoutManager(this, 2);
        guessLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendView.setLayoutManager(guessLayout);
        recommendView.setAdapter(recommendAdapter);

        LinearLayoutManager  hotLayout = new LinearLayoutManager(this);
        hotLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        bigDataView.setLayoutManager(hotLayout);
        bigDataView.setAdapter(bigDataAdapter);
        // Starts with six placeholder items until loadBigDataSuccess supplies data.
        bigDataAdapter.setEmptyView(6);
        mPlayerGroup = (ViewGroup) findViewById(R.id.detail_player);
        // Pressing right from the player area moves to the description block.
        mPlayerGroup.setNextFocusRightId(R.id.detailDescriptionView);
        mPlayerGroup.setOnClickListener(playerClickListener);
        newDetailSeriesView = (SeriesChoiceView) findViewById(R.id.newDetailSeriesView);
        // Pressing up from the episode picker returns to the player area.
        newDetailSeriesView.setUpfocusview(mPlayerGroup);
        playerBgView = (ImageView) findViewById(R.id.detail_player_bg);
        // The placeholder is decoded at the d_540dp by d_328dp size to limit memory use; onDestroy
        // releases it.
        playerBgView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.backview_new, getResources().getDimensionPixelSize(R.dimen.d_540dp), getResources().getDimensionPixelSize(R.dimen.d_328dp)));

        topBar.setDownFcousView(mPlayerGroup);
        topBar.bindUserIcon();
        // Initial focus goes to the description block, because the player does not exist yet.
        descriptionView.requestFocus();
        uploadLog();
    }

    /**
     * Builds the player for the current program and anchors it in mPlayerGroup, so program must
     * already be set. An asset whose getAssetFrom is 94 gets ExtPlayer.Golive at construction;
     * every other asset uses the plain constructor.
     */
    private void initLoadingView() {
        SoftReference w = new SoftReference(this);
        if (program.getAssetFrom() == 94) {
            mVideoView = new WasuPlayerView((Context) w.get(), BuildType.payTypeUrl, ExtPlayer.Golive, 16);
        } else {
            mVideoView = new WasuPlayerView((Context) w.get(), BuildType.payTypeUrl, 16);
        }
        // In full play mode the player switches to full screen immediately.
        mVideoView.setFullPlay(fullPlay);
        mVideoView.setAnchorView(mPlayerGroup, this);
        if (fullPlay && !mVideoView.isFullScreen()) {
            mVideoView.toggleFullScreen();
        }
    }

    /**
     * Installs the click, focus and key listeners for both lists, the player area, the description
     * block and the top bar. Clicks are reported to WasuStatistics before navigating.
     */
    private void uploadLog() {
        recommendAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemClick(IRecyclerView parent, View view, int position) {
                // An item without a layout code has no target screen, so a click on it is ignored
                // and not reported.
                if (TextUtils.isEmpty(recommendAdapter.getItemData(position).getLayout())) {
                    return;
                }
                // Even positions are in the first row and odd positions in the second; position /
                // 2 + 1 is the column. For example, position 5 is reported as row 2, column 3.
                if(position % 2 == 0){
                    WasuStatistics.getInstance().detailClick(recommendAdapter.getItemData(position).getTitle(), recommendAdapter.getItemData(position).getId(),program.getPpv(),"关联推荐 1" + "_" + (position/2 + 1));
                }else{
                    WasuStatistics.getInstance().detailClick(recommendAdapter.getItemData(position).getTitle(), recommendAdapter.getItemData(position).getId(),program.getPpv(),"关联推荐 2" + "_" + (position/2 + 1));
                }
                WasuStatistics.getInstance().click(recommendAdapter.getItemData(position).getId());
                IntentMap.startIntent(ActivityNewDetail.this, null, recommendAdapter.getItemData(position).getLayout(), recommendAdapter.getItemData(position).getJsonUrl(), null);
            }

            @Override
            public void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus) {
                // Focus entering a list hides the player so the page can scroll down;
                // showPlayerDelayed brings it back when the top regains focus.
                if(mVideoView!=null){
                    hidePlayer();
                }
                view.setSelected(hasFocus);
            }
        });
        bigDataAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemClick(IRecyclerView parent, View view, int position) {
                AssetsDataModel model = bigDataAdapter.getItemData(position);
                if (TextUtils.isEmpty(bigDataAdapter.getItemData(position).getLayout())) {
                    return;
                }
                // This list has a single row, so position + 1 is the column.
                WasuStatistics.getInstance().detailClick(bigDataAdapter.getItemData(position).getTitle(), bigDataAdapter.getItemData(position).getId() + "", program.getPpv(), "猜你喜欢 1" + "_" + (position + 1));
                IntentMap.startIntent(ActivityNewDetail.this, null, bigDataAdapter.getItemData(position).getLayout(), bigDataAdapter.getItemData(position).getJsonUrl(), null);
            }

            @Override
            public void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus) {
                if(mVideoView!=null){
                    hidePlayer();
                }
            }
        });
        recommendView.setItemViewFocusSearchListener(new ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(IRecyclerView parent, View view, int itemCount, int position, KeyEvent event) {

                // Pressing right on either of the last two items, or left on the first two, shakes
                // the item and consumes the key so focus stays in the list. Only key-down is
                // consumed; key-up falls through to false.
                if( (position+1 == itemCount || position+2 == itemCount ) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ){
                    if(event.getAction() == KeyEvent.ACTION_UP ){

                    }else {
                        parent.shockAnimX(view);
                        return true;
                    }

                }else if((position == 0 || position == 1) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ){
                    if(event.getAction() == KeyEvent.ACTION_UP ){

                    }else {
                        parent.shockAnimX(view);
                        return true;
                    }
                }
                return false;
            }
        });
        bigDataView.setItemViewFocusSearchListener(new ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(IRecyclerView parent, View view, int itemCount, int position, KeyEvent event) {

                // Pressing down shakes the item but is not consumed, so the normal focus search
                // still runs.
                if( KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()){
                    if(event.getAction() == KeyEvent.ACTION_UP ){

                    }else {
                        parent.shockAnimY(view);
                    }

                }

                // On the first and last items, left and right shake the item and are consumed on
                // key-down.
                if(position == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                    if(event.getAction() == KeyEvent.ACTION_UP ){

                    }else {
                        parent.shockAnimX(view);
                        return true;
                    }
                }else if(position == itemCount-1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                    if(event.getAction() == KeyEvent.ACTION_UP ){

                    }else {
                        parent.shockAnimX(view);
                        return true;
                    }
                }
                return false;
            }
        });
        // When the player area regains focus, the page scrolls back to the top and the player
        // reappears after the delay.
        mPlayerGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                    showPlayerDelayed();
                }
            }
        });
        descriptionView.addOnItemListener(new DetailDescriptionView.OnItemListener() {
            @Override
            public void onClick(int id, View view) {
                switch (id) {
                    // A logged-out user must log in first. After a successful login the user
                    // centre opens and focus returns to the player area, and the player's dialog
                    // is closed before the login dialog is shown.
                    case R.id.detail_usercenter:
                        if (program != null) {
                            WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0" + "_" + "3");
                        }
                        if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
                            DialogLogin dl = new WasuCompFactory().createUniLogin(ActivityNewDetail.this, BuildType.loginurl);
                            dl.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                                @Override
                                public void onLogStatus(boolean b) {
                                    if (b) {
                                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                        IntentMap.startIntent(ActivityNewDetail.this, null, "Wasu_UserCenter", "http://vip.example/business/2002/jsp/business/allProducts.jsp", null);
                                        mPlayerGroup.requestFocus();
                                    } else {
                                        Toast.makeText(ActivityNewDetail.this, "用户登录失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            if (mVideoView != null) {
                                mVideoView.closeBKBMDialog();
                            }
                            dl.show();
                        } else {
                            IntentMap.startIntent(ActivityNewDetail.this, null, "Wasu_UserCenter", "http://vip.example/business/2002/jsp/business/allProducts.jsp", null);
                        }
                        break;
                    // Favouriting is delegated to the presenter, which reports the new state
                    // through updateFavoriteUi.
                    case R.id.detail_favorite:
                        if (program == null) {
                            return;
                        }
                        if (presenter != null) {
                            presenter.doFavorite();
                        }
                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.COLLECT);
                        WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0" + "_" + "4");
                        break;
                    // Single purchase. On success the price is queried again so that
                    // queryPriceSuccess can switch the buttons; a failure shows a toast.
                    case R.id.detail_pay_price:
                        WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0" + "_" + "2");
                        if (mVideoView != null && program != null) {
                            mVideoView.showPayDialog(true, program.getTitle(), program.getId(), program.getPriceInfo().mPrice, new DialogPay.PayStatusListener() {
                                @Override
                                public void onPay(int code, int orderState) {
                                    if (code == 0) {
                                        if (presenter != null) {
                                            presenter.queryPrice(false);
                                        }
                                        if (mPlayerGroup != null)
                                            mPlayerGroup.requestFocus();
                                    } else {
                                        Toast.makeText(ActivityNewDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        break;
                    // Monthly purchase, with a login first if needed.
                    case R.id.detail_pay_month:
                        dealVipPay();
                        break;
                    // Opens the "Weibo_List" screen at the program's getWeiboUrl and passes the
                    // title as the "name" extra.
                    case R.id.weibofocuslayout:

                        WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0_5");
                        Intent weiboListIntent = new Intent();
                        weiboListIntent.putExtra("name", program.getTitle());
                        String url = program.getWeiboUrl();
                        IntentMap.startIntent(ActivityNewDetail.this, weiboListIntent, "Weibo_List", url, null);
                        break;
                    // The marketing entry navigates to the push detail's own layout and address.
                    case R.id.layout_marketing:
                        DemandProgram.PushBean pb = program.getPushDetail();
                        IntentMap.startIntent(ActivityNewDetail.this, null, pb.getLayout(), pb.getJsonUrl(), null);
                        break;
                }
            }

            @Override
            public void onFocusChange(int id, View view, boolean hasFocus) {
                // Focus on any description item scrolls back to the top if needed and schedules
                // the player to reappear.
                if (hasFocus && scrollView != null) {
                    if (scrollView.getScrollY() != 0) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                    showPlayerDelayed();
                }
            }
        });
        topBar.setOnItemListener(new DetailTopBar.OnItemListener() {

            @Override
            public void onClick(View view) {
                // Only the five known top bar buttons are logged; for any other id, id stays empty
                // and nothing is sent.
                String id = "";
                switch (view.getId()) {
                    case R.id.topbar_mbtn_home:
                        id = "返回主页";
                        break;
                    case R.id.topbar_mbtn_search:
                        id = "搜索";
                        break;
                    case R.id.topbar_rl_user:
                        id = "我的";
                        break;
                    case R.id.topbar_tv_user_isvip:
                        id = "开通VIP";
                        break;
                    case R.id.topbar_sdv_push_info:
                        id = "头部广告";
                        break;
                }
                if (program != null && !TextUtils.isEmpty(id))
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), id);
            }
        });

    }

    /**
     * Everything that needs the program starts here. It stores the program, builds the player,
     * chooses the episode, and then plays either directly or after fetching the page that holds
     * the episode. initPlayer must run before any play, and the episode must be chosen before
     * initExtalPlayParams.
     */
    @Override
    public void loadAssetDetailSuccess(DemandProgram demandProgram) {
        hideLoading();
        program = demandProgram;
        // Only asset type 3 keeps the episode picker visible.
        if (3 != program.getAssetType()) {

            if (newDetailSeriesView != null)
                newDetailSeriesView.setVisibility(View.GONE);
        }
        initPlayer();
        if (demandProgram.getCurPlayIndex() != 0) {
            newDetailSeriesView.setCurrentPlay(demandProgram.getCurPlayIndex());
        }
        // Scans the series of every play info for the requested item id. If several entries match,
        // the last one found wins, and it overrides the episode from the intent.
        if (itemId!=null) {
            Map<Long, DemandPlayinfo> infoMap = program.getmPlayinfoList();
            for (Long key : infoMap.keySet()) {
                DemandPlayinfo playinfo = infoMap.get(key);
                for (DemandSeries series : playinfo.getSeriesList()) {
                    if (series.getItemId().equals(itemId)) {
                        episodeIndex = series.getEpisode();
                    }
                }
            }
        }
        // A known episode (0 or more) goes through initExtalPlayParams, which may first fetch that
        // episode's page; otherwise the program's own current index is played.
        if (episodeIndex >= 0) {
            newDetailSeriesView.setCurrentPlay(episodeIndex);
            initExtalPlayParams(episodeIndex);
        } else {
            playAfterLoadDetailSuccess();
        }
        descriptionView.setData(program);
        // When the program carries a dot-check value, the item id of the current episode is sent
        // to requestVdy. The current index is one-based, so index 3 reads list entry 2, while
        // index 0 reads entry 0.
        if (demandProgram.getCheckAssetDot() != null) {
            DemandSeries curItem = demandProgram.getFirstPlayinfo().getmSeriesList().get(demandProgram.getCurPlayIndex() > 0 ? demandProgram.getCurPlayIndex() - 1 : 0);
            String key = curItem.getItemId();
            presenter.requestVdy(demandProgram.getCheckAssetDot(), key);
        }
    }


    /**
     * -1 until an episode is requested by the intent, the item id, the picker or a voice command.
     */
    private int episodeIndex = -1;
    /**
     * Resume position from the intent; 0 or less means no position is set.
     */
    private long lastPlayTime = 0;
    /**
     * Set from the intent; makes play() and onResume force full screen.
     */
    private boolean fullPlay = false;

    /**
     * Makes episode the current one and plays it. Episodes arrive in pages of 30, so for episode
     * 30 or later the matching page is requested and merged before play. The page is episode / 30
     * + 1, minus one on exact multiples: 45 gives page 2, 60 gives 3 - 1 = 2, and 30 gives page 1.
     */
    public void initExtalPlayParams(int episode) {
        episodeIndex = episode;
        program.setCurPlayIndex(episodeIndex);
        if (episodeIndex >= 30) {
            int page = episodeIndex / 30 + 1;
            int pre = episodeIndex / 30;
            if (episodeIndex % 30 == 0) page = pre;
            String requestUri = new StringBuilder(program.getDetailUrl()).
                    append("&page=").append(page).
                    append("&psize=").append(30).
                    toString();
            DataFetchModule.getInstance().fetchObjectGet(requestUri, DemandProgram.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int errno, String errmsg, ObjectBase baseObj) {
                    // A failed page fetch still plays, using whatever series info the program
                    // already holds.
                    if (errno != 0) {
                        playAfterLoadDetailSuccess();
                        return;
                    }
                    // The fetched page is merged into program before play() hands it to the
                    // player.
                    program.addPlaySeriesInfo((DemandProgram) baseObj);
                    playAfterLoadDetailSuccess();
                }
            });
        } else {
            playAfterLoadDetailSuccess();
        }
        // In the paged case the fetch callback may run after this line, so the position can be set
        // before playback starts.
        if (lastPlayTime > 0) {
            mVideoView.setPosition((int) lastPlayTime);
        }
    }

    /**
     * Plays the current episode, then starts the loads that depend on the program: price,
     * recommendations and the detail ad. AdStarted is the only ad callback that does anything.
     */
    public void playAfterLoadDetailSuccess() {
        play();
        presenter.queryPrice(false);
        presenter.loadRecommend(program.getRecommendUrl());
        presenter.loadAdData(new AdViewListener() {
            @Override
            public void AdLoaded(AdView.AdProperty property) {

            }

            @Override
            public void AdStarted(AdExtension adExtension) {
                // A clickable ad shows the hint and makes the ad container focusable and
                // clickable.
                if (adExtension != null) {
                    if (adExtension.isSupportClick()) {
                        hintLayout.setVisibility(View.VISIBLE);
                        bindAdClickListener(adExtension);
                    }

                }

            }

            @Override
            public void AdBufferStart() {

            }

            @Override
            public void AdBufferEnd() {

            }

            @Override
            public void AdStopped() {

            }

            @Override
            public void AdSkipped() {

            }

            @Override
            public void AdClickThru(AdExtension adExtension) {

            }

            @Override
            public void AdError() {

            }

            @Override
            public void AdPause() {

            }

            @Override
            public void AdResume() {

            }

            @Override
            public void AdUserClose() {

            }
        });
    }

    /**
     * A click opens the ad's layout. A layout code containing "detail", in any letter case, names
     * an asset detail, so its address is built from the configured domain, the site id and the
     * ad's category and asset ids; any other code uses the ad's link url. Nothing happens without
     * a layout code.
     */
    private void bindAdClickListener(final AdExtension mAd) {
        if (adContainer != null) {
            adContainer.setFocusable(true);
            adContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mAd != null) {
                        if (mAd.getLayoutCode() != null) {
                            if (mAd.getLayoutCode().toLowerCase().contains("detail")) {
                                String jsonUrl = BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/?s=" + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId() + "" + "&p=sntAssetDetail&k=1&v=3&catId=" + mAd.getCatid() + "&assetId=" + mAd.getAssetid();
                                IntentMap.startIntent(ActivityNewDetail.this, null, mAd.getLayoutCode(), jsonUrl, null);
                            } else {
                                IntentMap.startIntent(ActivityNewDetail.this, null, mAd.getLayoutCode(), mAd.getLinkurl(), null);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * Moves the picker's highlight to the index the program already holds for a series; it does
     * not start playback.
     */
    public void playNext() {
        if (program.getAssetType() == 3) {
            newDetailSeriesView.setCurrentPlay(program.getCurPlayIndex());
        }
    }

    public void videoStop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Set in initVdy and released in onDestroy. While it is set, choosing a different episode in
     * the picker sends that episode's item id to it.
     */
    VdySdk vdySdk;


    /**
     * Restarts playback of program from scratch. Any running play is stopped, full screen and the
     * ad-free flag are reapplied, and new PlayerParams carry the asset and the domain. Before the
     * player exists it does nothing, so a call from onResume before the load finishes has no
     * effect.
     */
    public void play() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            if (fullPlay) {
                if (!mVideoView.isFullScreen()) {
                    mVideoView.toggleFullScreen();
                }
            }
            if (adFree) {
                mVideoView.ignoreAllAdWithAllPlayLife();
            }
            PlayerParams params = new PlayerParams();
            params.setAssetInfo(program);
            params.setDomain(BuildType.HTTP_DOMAIN);
            mVideoView.play(params);
        }
    }

    /**
     * Steps back one episode of a series (asset type 3), reading the current index from the
     * player. The check index - 1 > 0 means episode 1 and index 0 show the "no such episode" toast
     * instead.
     */
    public void lastPlay() {
        if (3 == program.getAssetType()) {
            episodeIndex = mVideoView.getAssetInfo().getCurPlayIndex();
            if (episodeIndex - 1 > 0) {
                newDetailSeriesView.setCurrentPlay(episodeIndex - 1);
                initExtalPlayParams(episodeIndex - 1);
                Toast.makeText(this, "为您播放第" + episodeIndex + "集", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "没有这个集数,请重新选择", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An index below 1 counts as 1, so the next episode is at least 2. The upper bound is
     * getSeriesCount: with 20 episodes, a request from episode 20 stays put and shows the toast.
     */
    public void nextPlay() {
        if (3 == program.getAssetType()) {
            episodeIndex = mVideoView.getAssetInfo().getCurPlayIndex();
            if (episodeIndex < 1) episodeIndex = 1;
            if (episodeIndex + 1 <= program.getSeriesCount()) {
                newDetailSeriesView.setCurrentPlay(episodeIndex + 1);
                initExtalPlayParams(episodeIndex + 1);
                Toast.makeText(this, "为您播放第" + episodeIndex + "集", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "没有这个集数,请重新选择", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Plays a spoken episode number in a series. Numbers above getSeriesCount are rejected with a
     * toast; the voice handler only passes positive numbers.
     */
    public void playEpisode(int episode) {
        if (3 == program.getAssetType()) {
            if (episode <= program.getSeriesCount()) {
                newDetailSeriesView.setCurrentPlay(episode);
                initExtalPlayParams(episode);
                Toast.makeText(this, "为您播放第" + episode + "集", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "没有这个集数,请重新选择", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Jumps to the latest episode that getLastSeries reports.
     */
    public void playNewEpisode() {
        if (3 == program.getAssetType()) {
            newDetailSeriesView.setCurrentPlay(program.getLastSeries());
            initExtalPlayParams(program.getLastSeries());
        }
    }

    /**
     * A failed detail load is only logged, and the screen keeps its placeholders.
     */
    @Override
    public void loadAssetDetailFailed(int i, String s) {
        WLog.d("ActivityNewDetail", "loadAssetDetailFailed() called with: errno = [" + i + "], msg = [" + s + "]");
    }

    /**
     * Handles voice control of the player. Each field of the event is checked on its own, so one
     * event can carry several commands, and they are applied in the order below. Every movement or
     * episode command first hides the pause ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WasuPlayerControlEvent playerControlEvent) {
        if (mVideoView == null) {
            return;
        }
        // At position 0, start, pause and seek have no main content to act on, so they are refused
        // with a toast.
        if ((playerControlEvent.getStart() == 1 || playerControlEvent.getPause() == 1 || playerControlEvent.getForward() >= 1 || playerControlEvent.getBack() >= 1) && mVideoView.getCurrentPosition() == 0) {
            Toast.makeText(this, "正片未开始暂不支持该操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (playerControlEvent.getStart() == 1
                || playerControlEvent.getForward() >= 1 || playerControlEvent.getBack() >= 1
                || playerControlEvent.getSecondForward() > 1 || playerControlEvent.getSecondBack() > 1
                || playerControlEvent.getMin() > 0 || playerControlEvent.getLastEpisode() == 1
                || playerControlEvent.getNextEpisode() == 1
                || playerControlEvent.getNewEpisode() == 1
                || playerControlEvent.getEpisode() > 0) {
            mVideoView.getMediaController().hidePauseAD();
        }
        // Start only resumes a player that has started before; otherwise nothing plays.
        if (playerControlEvent.getStart() == 1 && !mVideoView.isPlaying()) {
            if (mVideoView.isHasStart()) {
                mVideoView.start();
                mVideoView.requestFocus();
                Toast.makeText(this, "已为您继续播放", Toast.LENGTH_SHORT).show();
            }
        }
        // In full screen the media controller's pause ad is shown instead of calling pause on the
        // player; in the small window the player is paused directly.
        if (playerControlEvent.getPause() == 1 && mVideoView.isPlaying()) {
            if (mVideoView.isFullScreen())
                mVideoView.getMediaController().showPauseAD();
            else
                mVideoView.pause();
            Toast.makeText(this, "已为您暂停播放", Toast.LENGTH_SHORT).show();

        }
        // A value of 1 seeks by the default step, while larger values pass the amount to the
        // three-argument getProgress. Direction 1 is forward and 0 is back.
        if (playerControlEvent.getForward() == 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1));
        }
        if (playerControlEvent.getBack() == 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0));
        }
        if (playerControlEvent.getForward() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1, playerControlEvent.getForward()));
        }
        if (playerControlEvent.getBack() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0, playerControlEvent.getBack()));
        }
        if (playerControlEvent.getSecondForward() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1, playerControlEvent.getSecondForward()));
        }
        if (playerControlEvent.getSecondBack() > 1) {
            mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0, playerControlEvent.getSecondBack()));
        }
        // The getMin value is passed to seekTo unchanged.
        if (playerControlEvent.getMin() > 0) {
            mVideoView.seekTo(playerControlEvent.getMin());
        }
        if (playerControlEvent.getLastEpisode() == 1) {
            lastPlay();
        }
        if (playerControlEvent.getNextEpisode() == 1) {
            nextPlay();
        }
        if (playerControlEvent.getEpisode() > 0) {
            playEpisode(playerControlEvent.getEpisode());
        }
        if (playerControlEvent.getNewEpisode() == 1) {
            playNewEpisode();
        }
        // Replays from the start. History is saved at 0 while the pay-fail flag is raised around
        // play(), and the flag is cleared afterwards.
        if (playerControlEvent.getRepeat() == 1) {
            mVideoView.setPayFail(true);
            mVideoView.saveHistory(0, mVideoView.getDuration());
            play();
            mVideoView.setPayFail(false);
            Toast.makeText(this, "开始为您重新播放", Toast.LENGTH_SHORT).show();
        }
        // Switches only when the player is not already in full screen.
        if (playerControlEvent.getFillScreen() == 1 && !mVideoView.isFullScreen()) {
            mVideoView.toggleFullScreen();
            Toast.makeText(this, "正在全屏播放", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the episode picker once the series set is known. If the program has no series, a toast
     * is shown and the set is requested again from the online episodes address. A negative current
     * index leaves the picker empty, and dataLoaded is set only after the picker is filled.
     */
    @Override
    public void loadSeriesSetSuccess(DemandProgram demandProgram) {
        if (program.getDetailSeriesSet() == null || program.getDetailSeriesSet().getSize() == 0) {
            Toast.makeText(this, "没有可以播放的剧集", Toast.LENGTH_SHORT).show();
            presenter.loadSeriesSet(program.getOnlineEpisodesUrl());
            return;
        }
        if (program.getCurPlayIndex() < 0) {
            return;
        }
        if (newDetailSeriesView != null) {
            newDetailSeriesView.initdata(ActivityNewDetail.this, program, new SeriesChoiceView.onSeriesClicked() {
                @Override
                public void onChoice(int index) {
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                    showPlayerDelayed();
                    // index is zero-based, episodes are one-based
                    int episode = index + 1;
                    // Choosing the current episode toggles full screen, first starting playback if
                    // neither the main content nor an ad has started.
                    if (episode == program.getCurPlayIndex()) {
                        if (mVideoView != null) {
                            if (!mVideoView.isHasStart() && !mVideoView.isPlaying() && !mVideoView.isAdPlaying()) {
                                play();
                            }
                            mVideoView.toggleFullScreen();
                        }
                    } else {
                        // A different episode stops playback. If vdySdk is set, it receives the
                        // chosen item id, and the choice is abandoned without playing when the
                        // series list has no entry at index.
                        if (mVideoView != null) mVideoView.stopPlayback();
                        if (vdySdk != null) {
                            if (program == null ||
                                    program.getFirstPlayinfo() == null
                                    || program.getFirstPlayinfo().getSeriesList() == null
                                    || program.getFirstPlayinfo().getSeriesList().size() <= index) {
                                return;
                            }
                            vdySdk.sethttp(program.getFirstPlayinfo().getmSeriesList().get(index).getItemId(), "9");
                        }
                        // requestSeriesInfo reports whether the episode's info is already held. If
                        // it is not, initExtalPlayParams fetches its page before playing.
                        boolean hasFind = program.requestSeriesInfo(episode);
                        if (!hasFind) {
                            initExtalPlayParams(episode);
                        } else {
                            program.setCurPlayIndex(episode);
                            play();
                        }
                    }
                }
            });
        }
        dataLoaded = true;
    }

    /**
     * Updates the UI only when the price or the original price differs from the stored one, so
     * repeated queries with the same price change nothing. A free program shows the free UI;
     * otherwise any pending VIP text is shown, and then the single-pay or monthly UI is chosen.
     * The b flag opens the monthly dialog, but this point is reached only when the price was
     * unchanged or the program matched none of the three pay types.
     */
    @Override
    public void queryPriceSuccess(PriceInfo priceInfo, boolean b) {
        if (priceInfo.mPrice != program.getPriceInfo().mPrice || priceInfo.mOriginalPrice != program.getPriceInfo().mOriginalPrice) {
            program.setPriceInfo(priceInfo);
            program.setPrice(priceInfo.getPrice());
            if (program.isFree()) {
                descriptionView.showFreeUI();
                return;
            }
            // Retries the VIP text with the content saved by notifyDescriptionVipInfoSucess, which
            // may have skipped it because the user was logged in, the program was free, or the
            // program had not loaded yet.
            if (!vipInfoShown) {
                notifyDescriptionVipInfoSucess(vipInfo);
            }
            if (program.isSinglePay()) {
                descriptionView.showSinglePayUI();
                playerBgView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.backview_new, getResources().getDimensionPixelSize(R.dimen.d_540dp), getResources().getDimensionPixelSize(R.dimen.d_328dp)));
                return;
            }
            if (program.isMonthPay()) {
                // The monthly UI replaces the delayed VIP text, so that post is cancelled.
                handler.removeCallbacks(vipInfoRunnable);
                descriptionView.showFeiHuVipUI();
                return;
            }
        }
        if (b) {
            showMonthPayDialog();
        }
    }

    @Override
    public void queryPriceFailed(int i, String s) {

    }

    /**
     * A logged-out user logs in first. After the login, queryPrice(true) makes queryPriceSuccess
     * open the monthly dialog. Assumes mVideoView exists.
     */
    protected void dealVipPay() {
        // 显示支付对话框
        if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
            DialogLogin dialog = new WasuCompFactory().createUniLogin(ActivityNewDetail.this, BuildType.loginurl);
            dialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                @Override
                public void onLogStatus(boolean b) {
                    if (b) {
                        presenter.queryPrice(true);
                        mPlayerGroup.requestFocus();
                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                    } else {
                        Toast.makeText(ActivityNewDetail.this, "用户登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mVideoView.closeBKBMDialog();
            dialog.show();
        } else {
            showMonthPayDialog();
        }
    }

    /**
     * Not shown once the screen is finishing. After a successful payment the price is queried
     * again and playback restarts, so the player tries again with the new purchase.
     */
    protected void showMonthPayDialog() {
        if (isFinishing())
            return;
        DialogPlanBuy dialog = new DialogPlanBuy(this, Common.OtherOrderUrl,
                program.getAssetFromLabel(), new DialogPlanBuy.PayStatusListener() {

            @Override
            public void onPay(int code, int orderState) {
                if (code == 0) {
                    mPlayerGroup.requestFocus();
                    presenter.queryPrice(false);
                    play();
                } else {
                    Toast.makeText(ActivityNewDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mVideoView.closeBKBMDialog();
        dialog.show();
    }

    @Override
    public void loadRecommendSuccess(DemandRecommand demandRecommand) {
        if (recommendAdapter != null && !isFinishing()) {
            // With more than 12 recommendations, only the first 12 are shown. With 1 to 12, all
            // are shown. With none, the title and the list are hidden.
            if(demandRecommand.getRecommendItems().size() > 12){
                recommendAdapter.setData(demandRecommand.getRecommendItems().subList(0,12));
                recommendAdapter.notifyDataSetChanged();
            }else if(demandRecommand.getRecommendItems().size() > 0){
                recommendAdapter.setData(demandRecommand.getRecommendItems());
                recommendAdapter.notifyDataSetChanged();
            }else{
                recommendTitle.setVisibility(View.GONE);
                recommendView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A failed recommendation load still marks the data as loaded, and the list keeps its current
     * content.
     */
    @Override
    public void loadRecommendFailed(int i, String s) {
        dataLoaded = true;
    }

    /**
     * Replaces the six placeholders with the loaded items.
     */
    @Override
    public void loadBigDataSuccess(List<AssetsDataModel> assetsDataModels) {
        if (bigDataAdapter != null && !isFinishing()) {
            bigDataAdapter.setData(assetsDataModels);
            bigDataAdapter.notifyDataSetChanged();
            dataLoaded = true;
        }
    }

    /**
     * The whole section is hidden when this load fails.
     */
    @Override
    public void loadBigDataFailed(int i, String s) {
        bigDataTitle.setVisibility(View.GONE);
        bigDataView.setVisibility(View.GONE);
    }

    /**
     * The ad view fills the container, and the hint is brought to the front so it stays above the
     * ad.
     */
    @Override
    public void loadAdSuccess(AdView adView) {
        this.adView = adView;
        if (this.adView != null) {
            if (adContainer != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                adContainer.addView(adView, layoutParams);
                hintLayout.bringToFront();
            }
        }
    }

    @Override
    public void loadAdFailed() {
        if (adView != null) adView.setVisibility(View.GONE);
        if (adContainer != null) adContainer.setVisibility(View.GONE);
    }

    /**
     * Set when the ad-free query returns 1; play() then tells every new playback to ignore ads.
     */
    private boolean adFree = false;

    /**
     * The answer may arrive before or after the player exists, so it is applied now and also
     * stored.
     */
    @Override
    public void adFreeQuerySuccess(int i) {
        if (i == 1) {
            if (mVideoView != null)
                mVideoView.ignoreAllAdWithAllPlayLife();
            adFree = true;
        }
    }

    @Override
    public void adFreeQueryFailed(int i, String s) {

    }

    @Override
    public void reTry(int i) {

    }

    @Override
    public void fatalError(String e) {
        WLog.d("ActivityNewDetail", "fatalError() called with: msg = [" + e + "]");
        showErrorExitDlg(e);
    }

    @Override
    public void updateFavoriteUi(boolean b) {
        if (descriptionView != null)
            descriptionView.updateFavoriteUi(b);

    }

    @Override
    public void notifyPlayerPriceChanged(int playCode, String playerpriceurl, Object obj) {
        if (mVideoView != null)
            mVideoView.priceChanged(playCode, playerpriceurl, obj);
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean uiIsFinishing() {
        return false;
    }

    @Override
    public String getEnter() {
        return enterType;
    }

    /**
     * Reports play end for the current position and duration; doCreate calls it on the oldest
     * screen before evicting it. It needs playerObserver, which initPlayer creates together with
     * the player.
     */
    public void SendPlayEndStatistics() {
        if (mVideoView != null) {
            playerObserver.SendPlayEnd(mVideoView.getCurrentPosition(), mVideoView.getDuration());
            WLog.e("Alistatistic", "发送关闭后的统计");
        }
    }

    @Override
    public void toastMsg(String msg) {
        postMessage(msg);
    }

    /**
     * Attaches the VdySdk layer at the player's measured size; before layout both sizes are 0.
     * Needs mVideoView.
     */
    @Override
    public void initVdy(String assetId, String catId) {
        vdySdk = VdySdk.getInstance();
        vdySdk.initLayout(this, mVideoView, mVideoView.getMeasuredWidth(), mVideoView.getMeasuredHeight());
        vdySdk.sethttp(assetId, catId);
        mVideoView.setVdy(vdySdk);
    }

    @Override
    public void notifyTopBarVipInfoSucess(String content) {
        topBar.showVipInfo(content);
    }

    /**
     * Last VIP text from the presenter, kept so that queryPriceSuccess can show it later.
     */
    private String vipInfo;
    /**
     * True once the delayed VIP text has been scheduled.
     */
    private boolean vipInfoShown = false;
    private Runnable vipInfoRunnable;

    /**
     * VIP text is shown only to a logged-out user on a paid program, one second after this
     * callback. The post runs on handler and is cancelled by the monthly UI or by onDestroy.
     */
    @Override
    public void notifyDescriptionVipInfoSucess(final String content) {
        vipInfo = content;
        if (!UserUtils.checkLogin() && program != null && !program.isFree()) {
            vipInfoShown = true;
            vipInfoRunnable = new Runnable() {
                @Override
                public void run() {
                    if (descriptionView != null)
                        descriptionView.setVipInfo(content);
                }
            };
            handler.postDelayed(vipInfoRunnable, 1000);
        }
    }

    @Override
    public void notifyTopBarAdInfoSucess(TopBarPushInfoModel.DataBean dataBean) {
        if (dataBean != null && !TextUtils.isEmpty(dataBean.getJsonUrl()))
            topBar.showPushInfo(dataBean);

    }

    /**
     * Created while the activity is constructed on the main thread, so its posts run there.
     */
    private Handler handler = new Handler();

    /**
     * Ends the page view with the program's ppv and title, which are empty before the load. It
     * then stops playback fully and reports play end; onResume restarts playback with play().
     */
    @Override
    protected void onPause() {
        super.onPause();

        WasuStatistics.getInstance().pageViewEnd("detail", program != null ? program.getPpv() : "", program != null ? program.getTitle() : "");
        if (mVideoView != null) {
            mVideoView.onPause();
            mVideoView.suspend();
            mVideoView.stopPlayback();
            mVideoView.StopTimer();
            if (playerObserver != null)
                playerObserver.SendPlayEnd(mVideoView.getCurrentPosition(), mVideoView.getDuration());
        }
    }

    /**
     * Removes this screen from the shared list, cancels the pending VIP text and detaches the
     * presenter. It then unhooks and destroys the player and its controller, and drops the views,
     * adapters, the ad and the VdySdk layer. The fields are nulled, so callbacks that arrive later
     * find null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.releaseImageViewResources(playerBgView);
        // The stack entry is removed when the screen is destroyed.
        if (activityStack.size() > 0)
            activityStack.remove(this);
        handler.removeCallbacks(vipInfoRunnable);
        if (presenter != null)
            presenter.detachView();
        if (mVideoView != null) {
            if (playerObserver != null) {
                mVideoView.removeObserver(playerObserver);
                playerObserver = null;
            }
            if (mVideoView.getMediaController() != null) {
                mVideoView.getMediaController().clear();
                mVideoView.getMediaController().destory();
            }

            mVideoView.destory();
            mVideoView = null;
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (program != null) {
            program = null;
        }
        if (descriptionView != null) {
            descriptionView.stopAutoUpdateWeibo();
            descriptionView = null;
        }
        if (mPlayerGroup != null) {
            mPlayerGroup.removeAllViews();
            mPlayerGroup = null;
        }
        if (newDetailSeriesView != null) {
            newDetailSeriesView.removeAllViews();
            newDetailSeriesView = null;
        }
        if (recommendView != null) {
            recommendView.removeAllViews();
            recommendView = null;
        }
        if (bigDataView != null) {
            bigDataView.removeAllViews();
            bigDataView = null;
        }
        if (recommendAdapter != null) {
            recommendAdapter.clearData();
            recommendAdapter = null;
        }
        if (bigDataAdapter != null) {
            bigDataAdapter.clearData();
            bigDataAdapter = null;
        }
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (vdySdk != null) {
            vdySdk.release();
            vdySdk = null;
        }
    }

    /**
     * Initial value only; doCreate replaces it with the intent extra.
     */
    private String dataUri = "http://detail.example?s=2002&p=sntAssetDetail&k=1&v=4&catId=229102&assetId=2760513";
    /**
     * Set when the picker is filled, when big data arrives, or when the recommendation load fails.
     */
    private boolean dataLoaded = false;
    /**
     * Copied from AppUtil.playEnter in doCreate and returned by getEnter.
     */
    private String enterType = "";

    /**
     * Clicking the player area starts playback and goes full screen when nothing has started yet,
     * neither the main content nor an ad; otherwise it only toggles full screen.
     */
    View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVideoView != null) {
                if (program != null) {
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0_1");
                }
                if (!mVideoView.isHasStart() && !mVideoView.isPlaying() && !mVideoView.isAdPlaying()) {
                    play();
                    mVideoView.toggleFullScreen();
                } else {
                    mVideoView.toggleFullScreen();
                }
            }
        }
    };

    /**
     * Scrolls the page down by the player area's height and hides the player, posted to the scroll
     * view so it runs after the current focus change. The scroll happens only while the player is
     * still visible, so moving between list items scrolls only once.
     */
    private void hidePlayer() {
        if (mVideoView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView != null) {
                        if (mVideoView.getVisibility() != View.GONE) {
                            scrollView.smoothScrollBy(0, mPlayerGroup.getMeasuredHeight());
                        }
                        mVideoView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Makes the player visible again after 300 ms, which gives the scroll back to the top time to
     * run. Each call posts its own runnable.
     */
    private void showPlayerDelayed() {
        if (mVideoView != null) {
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Makes sure the right player exists for the asset's source. Source 91 gets a player switched
     * to ExtPlayer.Sohu, rebuilt whenever the current player is a different one; every other
     * source builds the default player only once. It then attaches a new observer and a screen
     * listener, and applies the resume position.
     */
    private void initPlayer() {
        if (program != null && program.getAssetFrom() == 91) {
            if (mVideoView == null || mVideoView.getCurPlayer() != ExtPlayer.Sohu) {
                initLoadingView();
                mVideoView.switchPlayer(ExtPlayer.Sohu);
            }
        } else {
            if (mVideoView == null) {
                initLoadingView();
                mVideoView.switchPlayer(ExtPlayer.Default);
            }
        }
        mVideoView.setExcludeOption(16);
        playerObserver = new PlayerOberserver(this, program, presenter, mVideoView);
        mVideoView.addObserver(playerObserver);
        mVideoView.addOnScreenChangedListener(new WasuPlayerView.OnScreenChangedListener() {
            @Override
            public void onScreenChanged(boolean b) {
                // Leaving full screen gives focus back to the player area, whose focus listener
                // scrolls to the top and shows the player.
                if (!b) {
                    mPlayerGroup.requestFocus();
                }
            }
        });

        if (lastPlayTime > 0) {
            mVideoView.setPosition((int) lastPlayTime);
        }
    }
}
