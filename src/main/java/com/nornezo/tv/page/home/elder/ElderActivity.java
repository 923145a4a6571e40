/*
 * Shows the elder-mode home screen. On creation it lays a splash or advert overlay over the window
 * content, fetches the elder home page and feeds the banner, body blocks and a footer into a
 * shared content adapter. Scroll and key handling slide two bars with margin animations: the top
 * bar hides when the list leaves the top and returns when it reaches it, while the mode-picker
 * layout above it opens on D-pad up and closes on down or back. EventBus events drive
 * return-to-top, click statistics and the third-party app download and install overlay;
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package com.nornezo.tv.page.home.elder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.w.router.compat.IntentMap;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.manage.UpdateManager;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.home.HomeContentRecyclerView;
import com.nornezo.tv.page.home.adapter.HomeContentAdapter;
import com.nornezo.tv.page.home.foot.FootView;
import com.nornezo.tv.page.home.fragment.AdvertFragment;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomePageDetailModel;
import com.nornezo.tv.page.home.potocol.HomeContentProtocol;
import com.nornezo.tv.page.home.thirdapp.DownloadUtils;
import com.nornezo.tv.page.home.thirdapp.ThirdAppEvent;
import com.nornezo.tv.page.home.view.MainTopLayout;
import com.nornezo.tv.page.home.view.TopBar;
import com.nornezo.tv.page.widget.MarginAnimHelper;
import com.nornezo.tv.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.AppConfig;
import app.events.FlagHolder;
import app.events.IntValueHolder;
import app.events.RankHolder;
import sta.config.FeatureFlags;
import sta.util.NetworkChecker;
import sta.util.PreferenceHelper;

@Route("HomeElder")
public class ElderActivity extends BaseActivity {

    /**
     * Page background image, filled from the page detail's background URL after a successful fetch
     * and otherwise left as the layout set it.
     */
    @BindView(R.id.background)
    ImageView       backgroud;
    /**
     * Main-thread handler created in onCreate; all delayed work (banner resume, return-to-top,
     * overlay removal) is posted here and cleared in onDestroy so none of it runs after the
     * activity is gone.
     */
    private Handler handler;

    /**
     * Mode-picker strip above the content, slid in and out by setTopLayoutVisible by animating its
     * top margin between minus its height and 0.
     */
    @BindView(R.id.topLayout)
    MainTopLayout         mTopLayout;
    /**
     * Container pushed down by the picker's height while the picker is open, and back to 0 when it
     * closes.
     */
    @BindView(R.id.contentLayout)
    View                  mContentLayout;
    @BindView(R.id.topBar)
    TopBar                mTopBar;
    @BindView(R.id.recyclerView)
    HomeContentRecyclerView mRecyclerView;
    private HomeBlockModel        bannerData;
    private ArrayList<HomeBlockModel> bodyDatas;
    private HomeContentAdapter    mElderContentAdapter;
    /**
     * Banner view, rebuilt on every successful fetch; also used to restore focus, resume playback
     * and clear video.
     */
    private ElderBanner           headView;
    private FootView              mFootView;

    /**
     * Picker slide duration in ms; the top bar uses its own 100 ms slide.
     */
    private static final int ANIM_DURATION = 200;

    /**
     * True while the picker animation runs; onKeyDown swallows every key meanwhile so a second
     * press cannot start a competing animation.
     */
    private boolean    isTopAnimating = false;

    private VASTModel vastModelData = null;
    /**
     * Splash overlay inflated once and reused; its version text comes from the launching intent.
     */
    private View bgAdvertView;

    /**
     * Window content frame into which overlays are added above the activity layout; it must be set
     * before initAdView runs.
     */
    private FrameLayout content;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elder);
        ButterKnife.bind(this);
        // Registered before any work starts so events posted by the adapter or views are received;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        handler = new Handler();
        content = findViewById(android.R.id.content);

        initAdView();

        mElderContentAdapter = new HomeContentAdapter(this);
        mElderContentAdapter.setPageType(StatisticsCommon.PAGE_TYPE_FRONT);
        mElderContentAdapter.setPageName(StatisticsCommon.PAGE_NAME_FRONT_OLD);
        mRecyclerView.setAdapter(mElderContentAdapter);
        mRecyclerView.setClearAllCache(false);
        // Pauses image loading while the list is dragged or flinging and resumes it on idle.
        // During a fling the top-bar decision is made once at the first onScrolled after settling
        // begins and again when it stops.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // settling marks an active fling; sentEvent records that its first decision was made.
            // Both reset on idle.
            boolean settling = false;
            boolean sentEvent = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING://滑动起始状态
                        GlideImageLoader.with(mRecyclerView).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE://滑动静止状态
                        // Only a fling gets a final check on idle; a drag that stops without
                        // settling leaves the bar unchanged.
                        if (settling) {
                            sentEvent();
                        }
                        settling = false;
                        sentEvent = false;
                        GlideImageLoader.with(mRecyclerView).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动状态
                        settling = true;
                        GlideImageLoader.with(mRecyclerView).pauseRequests();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (settling && !sentEvent) {
                    sentEvent();
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            // Shows the top bar at the top and hides it once the list is away from the top;
            // between those two tests nothing changes.
            private void sentEvent() {
                if (mRecyclerView.isReachTop()) {
                    setTabLayoutVisible(true);
                } else if (mRecyclerView.awayFromTop()) {
                    setTabLayoutVisible(false);
                    mRecyclerView.checkFakeScroll();
                }
                sentEvent = true;
            }
        });
        // Reaching the top by other means also brings the top bar back.
        mRecyclerView.setOnScrollExtendListener(new FocusStableRecyclerView.OnScrollExtendListener() {
            @Override
            public void onFastScrollStart() {

            }

            @Override
            public void onScrollToTop() {
                setTabLayoutVisible(true);
            }
        });
        // 2 is the same value this class stores under user_mode for elder mode.
        mTopBar.setActivityMode(2);
        getDatas();

        //检查升级
        UpdateManager.getInstance().checkUpdate(this);

        // When offline at start, the NetError route opens on top; the fetch has already begun, and
        // its failure path offers a retry.
        if(!NetworkChecker.isNetworkAvailable(this)){
            //检测网络
            IntentMap.startIntent(this, null, "NetError", null);
        }
    }

    /**
     * 显示广告
     */
    private void initAdView() {
        // The loading indicator stays until the overlay is dismissed or found unneeded: the advert
        // branch hides it only from the dismiss listener.
        showLoading();
        if (bgAdvertView == null) {
            bgAdvertView = LayoutInflater.from(this).inflate(R.layout.bg_advert, null);
        }
        TextView tvVersion = bgAdvertView.findViewById(R.id.tvVersion);
        FrameLayout bgAdvert = bgAdvertView.findViewById(R.id.bg_advert);
        tvVersion.setText(getIntent().getStringExtra("version"));
        content.addView(bgAdvert);

        //如果存在广告
        vastModelData = (VASTModel) getIntent().getSerializableExtra("vastModelData");
        LogManager.error("tag", (vastModelData == null) + "");
        // With an advert, the overlay stays until the advert fragment starts playing or is
        // dismissed.
        if (vastModelData != null) {
            AdvertFragment advertFragment = new AdvertFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("isPitAd", 0);
            bundle.putSerializable("vastModelData", getIntent().getSerializableExtra("vastModelData"));
            advertFragment.setArguments(bundle);
            if (!advertFragment.isAdded()) {
                advertFragment.show(getSupportFragmentManager(), "advertFragment");
            }
            advertFragment.setDismissListener(new AdvertFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    // The parent check avoids a second removal when onPlayAdvert has already taken
                    // the overlay out.
                    if (bgAdvertView.getParent() != null) {
                        content.removeView(bgAdvertView);
                    }
                    hideLoading();
                }
            });

            //设置播放广告
            advertFragment.setPlayAdvertListener(new AdvertFragment.PlayAdvertListener() {
                @Override
                public void onPlayAdvert() {
                    content.removeView(bgAdvertView);
                }
            });
        } else {
            //如果不存在广告
            if (bgAdvertView.getParent() != null) {
                content.removeView(bgAdvertView);
            }

            hideLoading();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(StatisticsCommon.PAGE_TYPE_FRONT);
        if (mTopBar != null) {
            mTopBar.onResume();
        }
        // With the last request at t=0, a resume at 29 min keeps the content, while at 31 min now
        // minus 1,800,000 exceeds 0 and getDatas runs.
        if (System.currentTimeMillis() - UPDATE_DATA_FREQUENCY > lastRequestDataTime) {
            getDatas();
        }
        // Banner playback resumes 500 ms later through the handler, whose pending posts onDestroy
        // clears.
        if (headView != null) {
            //延迟恢复头部播放
            handler.postDelayed(() ->
                            headView.resume()
                    , 500);
        }
    }

    @Override
    protected void onPause() {
        // Ends the page view opened in onResume with the same page type, pairing the two.
        WasuStatistics.getInstance().pageViewEnd("", StatisticsCommon.PAGE_TYPE_FRONT,
                StatisticsCommon.PAGE_NAME_FRONT_OLD, StatisticsCommon.PAGE_NAME_FRONT_OLD,
                "", getClass().getSimpleName());
        super.onPause();
    }

    /**
     * Set when a request starts, not when it succeeds, so failed fetches also delay the next
     * automatic refresh.
     */
    private long lastRequestDataTime = 0;
    private static final int UPDATE_DATA_FREQUENCY = 30 * 60 * 1000;
    /**
     * 获取数据
     */
    final void getDatas() {
        lastRequestDataTime = System.currentTimeMillis();
        HomeContentProtocol.fetchData(this, AppConfig.elderHomePage, (success, code, msg, data) -> {
            if (success) {
                bannerData = data.getBannerData();
                bodyDatas = data.getBlockList();
                loadBackgroud(data.getPageDetailModel());
                bindDatas();
                initSwitchModeTips();
            } else {
                ErrorDialogHelper.showNetworkErrorWithRetry(ElderActivity.this, code, msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDatas();
                    }
                });
            }
        });
    }
    /**
     * When the stored flag is 1 the toast shows once and the flag is reset to 0, so later fetches
     * stay silent; this class sets it to 1 when switching to normal or kids mode.
     */
    private void initSwitchModeTips() {
        int swithTips = PreferenceHelper.getInt(this, null, "Swith.Mode.Tips");
        if (swithTips == 1) {
            Toast.makeText(this, R.string.elder_switchModeTips, Toast.LENGTH_LONG).show();
            PreferenceHelper.put(this, null, "Swith.Mode.Tips", 0);
        }
    }

    /**
     * The head view is rebuilt only when a banner exists and then takes focus so D-pad navigation
     * starts there. The footer is always replaced, and the body keeps its old data when bodyDatas
     * is null.
     */
    private void bindDatas() {
        if (bannerData != null) {
            headView = new ElderBanner(this);
            headView.updateDatas(bannerData);
            mElderContentAdapter.setHeadView(headView);
            headView.requestFocus();
        }

        mFootView = new FootView(this);
        mElderContentAdapter.setFooterView(mFootView);

        if (bodyDatas != null) {
            mElderContentAdapter.setBodydata(bodyDatas);
        }
    }

    private void loadBackgroud(HomePageDetailModel model) {
        if (model != null && !TextUtils.isEmpty(model.getBgPicUrl())) {
            GlideImageLoader.with(backgroud).load(model.getBgPicUrl()).into(backgroud);
        }
    }

    /**
     * Stores the chosen mode under user_mode (0 normal, 1 kids, 2 elder) and the child flag.
     * Switching away opens the target route, arms the tip flag for that screen and finishes this
     * one; choosing elder only records it.
     */
    public void onModeItemClick(final View view) {
        mTopLayout.selectView(view);
        Intent intent = new Intent();
        // CLEAR_TOP clears the activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (view.getId()) {
            case R.id.normalMode:
                PreferenceHelper.put(this, null, "user_mode", 0);
                IntentMap.startIntent(this, intent, "Home", null);
                FeatureFlags.setFlag("UI.Mode.Child", false);
                PreferenceHelper.put(this, null, "Swith.Mode.Tips", 1);
                finish();
                break;
            case R.id.elderMode:
                PreferenceHelper.put(this, null, "user_mode", 2);
                FeatureFlags.setFlag("UI.Mode.Child", false);
                break;
            case R.id.kidsMode:
                PreferenceHelper.put(this, null, "user_mode", 1);
                IntentMap.startIntent(this, intent, "HomeKids", null);
                FeatureFlags.setFlag("UI.Mode.Child", true);
                PreferenceHelper.put(this, null, "Swith.Mode.Tips", 1);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are consumed while the picker animates.
        if (isTopAnimating) return true;
        boolean handle = false;
        switch (keyCode) {
            // The picker gets the down key first; if it does not consume it, the picker closes and
            // focus drops to the top bar.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(mTopLayout.hasFocus()) {
                    handle = mTopLayout.onKeyDown(keyCode, event);
                    if(!handle){
                        setTopLayoutVisible(false);
                        mTopBar.requestFocus();
                        handle = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the top bar moves focus into the picker and opens it.
                if (mTopBar.hasFocus()) {
                    mTopBar.setFocusable(false);
                    if (!mTopLayout.hasFocus()) mTopLayout.requestFocus();
                    setTopLayoutVisible(true);
                    handle = true;
                }
            break;
            case KeyEvent.KEYCODE_BACK:
                break;
        }
        return handle || super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the picker's measured height h: opening moves the picker margin to 0 and the content
     * margin to h, closing moves them to -h and 0. With h=120, opening slides the picker from -120
     * to 0 and the content from 0 to 120 over 200 ms. Subscribers receive the new state as a
     * FlagHolder.
     */
    private void setTopLayoutVisible(boolean visible) {
        int height = mTopLayout.getMeasuredHeight();
        int toTopLayoutMargin, toContentMargin;
        if (visible) {
            toContentMargin = height;
            toTopLayoutMargin = 0;
            mTopLayout.setVisibility(View.VISIBLE);
            // On opening, the picker highlights the stored mode.
            int mode_user = PreferenceHelper.getInt(this, null, "user_mode");
            mTopLayout.setCurrentMode(mode_user, true);
        } else {
            toContentMargin = 0;
            toTopLayoutMargin = -height;
        }
        EventBus.getDefault().post(new FlagHolder(visible));
        MarginAnimHelper mah = new MarginAnimHelper();
        isTopAnimating = true;
        mah.setAnimatorListener(() -> {
            isTopAnimating = false;
            // The picker turns INVISIBLE only after the slide ends, so it stays drawn while moving
            // out.
            if(!visible) mTopLayout.setVisibility(View.INVISIBLE);
        });
        mah.withDuration(ANIM_DURATION)
                .addMarginAnimItem(mTopLayout, MarginAnimHelper.Direction.TOP, toTopLayoutMargin)
                .addMarginAnimItem(mContentLayout, MarginAnimHelper.Direction.TOP, toContentMargin)
                .startAnim();
    }

    /**
     * Re-entering the activity stops banner video and, 200 ms later, runs toTop.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (headView != null) {
            headView.clearVideo();
        }
        handler.postDelayed(toTop, 200);
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Image requests pause while stopped; the scroll listener resumes them on its next idle
        // state.
        if (!isDestroyed()) {
            GlideImageLoader.with((Context) this).pauseRequests();
        }
    }

    @Override
    protected void onDestroy() {
        // Top bar and banner video are released and pending handler work dropped before
        // unregistering, so no delayed callback touches a dead activity.
        mTopBar.releaseResources();
        if (null != headView) headView.clearVideo();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posts a return-to-top event only when the banner holds focus; onEvent handles it.
     */
    Runnable toTop = new Runnable() {
        @Override
        public void run() {
            if (headView != null && headView.hasFocused()) {
                EventBus.getDefault().post(new IntValueHolder(0));
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RankHolder rankHolder) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValueHolder event) {
        // 0 records the click, scrolls to the top, shows the top bar and refocuses the banner; 2
        // only records the bottom search click; other values are ignored.
        switch (event.value) {
            case 0:
                // The global baseUrl is set first and then passed to the click statistics call.
                TVApp.baseUrl = "老年首页_返回顶部#0-6";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD, TVApp.baseUrl, "返回顶部", "");
                mRecyclerView.scrollToTop();
                setTabLayoutVisible(true);
                if (headView != null) {
                    headView.requestFocus();
                    headView.run();
                }
                break;
            //底部搜索按钮
            case 2:
                //底部搜索按钮
                TVApp.baseUrl="老年首页_底部搜索#0-7";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD,TVApp.baseUrl,"底部搜索","");
                break;
        }
    }

    /**
     * Download and install overlay, inflated once and reused across events.
     */
    private View progressView;
    /**
     * 更新其他应用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ThirdAppEvent event) {
        String path = event.getPath();
        String packageName = event.getPackageName();
        String d_url = event.getDownload();
        //判断 判断文件是否存在
        if (AppUtils.fileExists(path + "/" + packageName + ".apk")) {
            //删除
            AppUtils.deleteFile(path + "/" + packageName + ".apk");
        }
        if (progressView == null) {
            progressView = LayoutInflater.from(this).inflate(R.layout.thirdapp_view, null);
        }

        FrameLayout content = findViewById(android.R.id.content);
        // Removing first avoids adding a view that already has a parent, which addView rejects.
        content.removeView(progressView);
        TextView update_msg = progressView.findViewById(R.id.update_msg);

        //判断安装情况
        if (event.getInstall() == 1) {
            content.addView(progressView);
            update_msg.setText("安装完成,正在为您启动应用");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(event.getmJsonUrl())) {
                        IntentMap.startIntent(ElderActivity.this, null, "OpenApp", event.getmJsonUrl());
                    }
                    content.removeView(progressView);
                }
            }, 5 * 1000);
            return;
        } else if (event.getInstall() == 0) {
            content.addView(progressView);
            update_msg.setText("安装失败");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(progressView);
                }
            }, 2 * 1000);
            return;
        } else if (event.getInstall() == 2) {
            content.addView(progressView);
            update_msg.setText("安装中");
            return;
        }

        //下载地址为空时提示
        if (TextUtils.isEmpty(d_url)) {
            Toast.makeText(this, "下载地址为空，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        content.addView(progressView);
        try {
            DownloadUtils.getInstance().downloadAPK(ElderActivity.this, d_url, path + "/" + packageName + ".apk",
                    new DownloadUtils.DownloadStatusListener() {

                        @Override
                        public void onDownloadStatus(int status, int progess) {
                            // Status 1 updates progress. Status 2 updates the text, opens the app
                            // when a JSON URL exists and removes the overlay. Status 3 deletes the
                            // partial file, shows a toast and removes the overlay.
                            switch (status) {
                                case 1:
                                    update_msg.setText("正在下载  " + event.getTitle() + "完成" + progess + "%");
                                    break;
                                case 2:
                                    update_msg.setText("正在下载  " + event.getTitle() + "完成" + progess + "%");
                                    if (!TextUtils.isEmpty(event.getmJsonUrl())) {
                                        IntentMap.startIntent(ElderActivity.this, null, "OpenApp", event.getmJsonUrl());
                                    }
                                    content.removeView(progressView);
                                    break;
                                case 3:
                                    AppUtils.deleteFile(path + "/" + packageName + ".apk");
                                    Toast.makeText(ElderActivity.this,
                                            "下载失败，请点击重新下载，或联系客服", Toast.LENGTH_SHORT).show();
                                    content.removeView(progressView);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(ElderActivity.this,
                    "下载出现错误，请点击重新下载，或联系客服", Toast.LENGTH_SHORT).show();
            content.removeView(progressView);
            DownloadUtils.getInstance().removeDownLoadTask(d_url);
            e.printStackTrace();
        }
    }

    private long firstPressedTime;

    @Override
    public void onBackPressed() {
        if (mTopLayout.getVisibility() == View.VISIBLE) {
            setTopLayoutVisible(false);
        } else if (mRecyclerView != null && mRecyclerView.canScrollVertically(-1)) {
            EventBus.getDefault().post(new IntValueHolder(0));
        } else if (AppConfig.exitDisabled) {
            // 标志开启时不处理返回键
        } else if (!TextUtils.isEmpty(RemoteConfigManager.getInstance().getYouLikeUrl())) {
            showExitDialog(() -> ElderActivity.super.onBackPressed());
        } else if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(ElderActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        }
    }

    private void setTabLayoutVisible(boolean visible) {
        // Compares (visibility is VISIBLE) with the request, so an INVISIBLE bar counts as hidden
        // and a matching request does nothing.
        if (mTopBar.getVisibility() == View.VISIBLE == visible) return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopBar.getLayoutParams();
        // Full outer height; with height 80 and margins 20 and 10 the bar slides to -110, fully
        // out of view.
        int marginHeight = mTopBar.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        final int margin;
        if (visible) {
            // Showing restores the top margin to the header top-bar height dimension.
            margin = getResources().getDimensionPixelOffset(R.dimen.home_header_topbar_height);
            mTopBar.setVisibility(View.VISIBLE);
        } else {
            margin = -marginHeight;
        }
        MarginAnimHelper animHelper = new MarginAnimHelper();
        animHelper.setAnimatorListener(() -> {
            if (!visible) mTopBar.setVisibility(View.INVISIBLE);
        });
        animHelper.withDuration(100)
                .addMarginAnimItem(mTopBar, MarginAnimHelper.Direction.TOP, margin)
                .startAnim();
    }

}
