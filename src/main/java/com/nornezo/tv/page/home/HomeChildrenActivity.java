/*
 * Runs the kids-mode home screen of a TV app. It shows an optional VAST advert over a loading
 * cover, fetches the children's home page, and binds a banner header, content blocks and a footer
 * into a recycler view. It keeps a screen-sized background image loaded through two paths: a
 * per-tab URL, or the page's global picture. Leaving kids mode goes through a math-captcha lock
 * dialog that stores the chosen mode and opens the matching home page. EventBus events drive
 * scroll-to-top, footer search statistics and a third-party app download and install overlay, all
 * on the main thread.
 */
package com.nornezo.tv.page.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.nornezo.tv.page.home.adapter.HomeContentAdapter;
import com.nornezo.tv.page.home.child.ChildModeBanner;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenAlarm;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenLockDialog;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenLockListener;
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
import com.nornezo.tv.util.MathCaptchaGenerator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sta.config.FeatureFlags;
import app.config.AppConfig;
import app.events.FlagHolder;
import app.events.IntValueHolder;
import sta.util.NetworkChecker;
import sta.util.PreferenceHelper;

@Route("HomeKids")
public class HomeChildrenActivity extends BaseActivity {
    /**
     * Thirty minutes (1000 × 60 × 30 = 1,800,000 ms). onResume refetches the page only when the
     * last request is older than this.
     */
    private static final int UPDATE_DATA_FREQUENCY = 1000 * 60 * 30;//更新数据频率
    private BackgroundManager backgroundManager;
    private ImageSize imageLoadDefaultSize;
    private DisplayImageOptions imageOptions;
    @BindView(R.id.contentRecyclerView)
    HomeContentRecyclerView mRecyclerView;
    @BindView(R.id.contentLayout)
    View mContentLayout;
    @BindView(R.id.supernatant_img_bg)
    View supernatantImgBg;//顶部浮层背景
    /**
     * Banner, body blocks and page details are replaced together on each successful fetch in
     * requestData, then pushed to the views by bindData.
     */
    private HomeBlockModel bannerData;
    private ChildModeBanner headView;
    private FootView mFootView;
    private HomePageDetailModel pageDetailModel;
    private HomeContentAdapter homeContentAdapter;
    private ArrayList<HomeBlockModel> bodyDatas;
    /**
     * Last background URL asked for by loadTabBackground. onResume reloads it, and
     * doLoadDefaultBackground resets it to empty so the next resume falls back to the default
     * image.
     */
    private String mBgUrl = "";
    private Handler handler;
    /**
     * Time of the last back press that showed the "press again to exit" toast. A second press
     * within 2000 ms of it exits.
     */
    private long firstPressedTime;
    private FrameLayout content;
    private Drawable mDefaultBgDrawable;
    private View progressView;
    @BindView(R.id.topLayout)
    MainTopLayout mTopLayout;//顶部模式选择控件
    /**
     * Set while the mode layout margin animation runs; onKeyDown swallows every key until the
     * animation listener clears it.
     */
    private boolean isTopAnimating = false;//是否在动画播放期间
    private View bgAdvertView;
    private VASTModel vastModelData = null;
    private ChildrenAlarm childrenAlarm;
    private ChildrenLockDialog childrenLockDialog;//切换模式时的验证弹框
    /**
     * Mode button last clicked in the top layout. onUnLock selects it again once the captcha is
     * solved.
     */
    private View selectedView;
    /**
     * Set at the start of every fetch, whether it succeeds or not, so a failed request also delays
     * the next automatic refresh by thirty minutes.
     */
    private long lastRequestDataTime = 0;//上一次请求数据时间
    @BindView(R.id.topBar)
    TopBar mTopBar;
    /**
     * Image loader targets still in flight. clearImageLoaderTask cancels each one, so a slow
     * earlier background load cannot overwrite a newer one.
     */
    private ArrayList<NonViewAware> nonViewAwareArrayList;
    /**
     * Once the page's global background has loaded, mDefaultBgDrawable holds that bitmap and it is
     * not fetched again.
     */
    private boolean globalBackgroundLoaded = false;//全局背景图片是否加载


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is inflated. onDestroy clears the font
        // again.
        TVApp.getInstance().loadCustomFont();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_children);
        // The bound views (recycler view, top layout, top bar) are null until this binding runs,
        // so every init step below depends on it.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initDefaultBackground();
        handler = new Handler();
        // Must be assigned before initAdView, which adds the advert cover to this root content
        // frame.
        content = findViewById(android.R.id.content);
        initAdView();
        initDialog();
        initRecyclerView();
        mTopBar.setActivityMode(1);
        // The first fetch starts right after the adapter exists, because bindData writes into the
        // header and adapter created by initRecyclerView.
        requestData();
        UpdateManager.getInstance().checkUpdate(this);
        // With no network, the "NetError" route opens on top of this screen; the fetch above is
        // still attempted.
        if (!NetworkChecker.isNetworkAvailable(this)){
            IntentMap.startIntent(this,null,"NetError",null);
        }
    }

    private void initAdView() {
        // The loading indicator stays up while an advert is shown. It is hidden either on the
        // advert's dismissal or at once when no advert was passed in.
        showLoading();
        if (bgAdvertView == null) {
            bgAdvertView = LayoutInflater.from(this).inflate(R.layout.bg_advert, null);
        }
        TextView tvVersion = bgAdvertView.findViewById(R.id.tvVersion);
        FrameLayout bg_advert = bgAdvertView.findViewById(R.id.bg_advert);
        tvVersion.setText(getIntent().getStringExtra("version"));
        content.addView(bg_advert);
        // The advert model comes from the launching intent. Without it, the else branch drops the
        // cover and hides loading immediately.
        vastModelData = (VASTModel) getIntent().getSerializableExtra("vastModelData");
        LogManager.error("tag", (vastModelData == null) + "");
        if (vastModelData != null) {
            AdvertFragment advertFragment = new AdvertFragment();
            Bundle bundle = new Bundle();
            // The bundle carries 0 for "isPitAd" and the same serialized model, which the advert
            // fragment reads from its arguments.
            bundle.putInt("isPitAd", 0);
            bundle.putSerializable("vastModelData", getIntent().getSerializableExtra("vastModelData"));
            advertFragment.setArguments(bundle);
            if (!advertFragment.isAdded()) {
                advertFragment.show(getSupportFragmentManager(), "advertFragment");
            }
            advertFragment.setDismissListener(new AdvertFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    // The parent check avoids removing a view that was already taken down, for
                    // example by the play listener below.
                    if (bgAdvertView.getParent() != null) {
                        content.removeView(bgAdvertView);
                    }
                    hideLoading();
                }
            });
            advertFragment.setPlayAdvertListener(new AdvertFragment.PlayAdvertListener() {
                @Override
                public void onPlayAdvert() {
                    content.removeView(bgAdvertView);
                }
            });

        } else {
            if (bgAdvertView.getParent() != null) {
                content.removeView(bgAdvertView);
            }
            hideLoading();
        }
    }

    private void initDefaultBackground() {
        // Attaching the background manager to the window lets setBackgroundManagerDrawable paint
        // the full-screen background behind all content.
        backgroundManager = BackgroundManager.getInstance(this);
        backgroundManager.attach(getWindow());
        mDefaultBgDrawable = ContextCompat.getDrawable(this, R.drawable.bg_main);
        nonViewAwareArrayList = new ArrayList<>();
        // Background bitmaps are decoded at the screen's pixel size. Each load shows the default
        // drawable while loading, is cached on disk but not in memory, and uses 32-bit ARGB_8888
        // colour.
        imageLoadDefaultSize = new ImageSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(mDefaultBgDrawable).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    private void initDialog() {
        childrenAlarm = new ChildrenAlarm(this);
        childrenAlarm.init();
        // Each dialog starts with a fresh arithmetic problem; onModeItemClick swaps in a new one
        // before each later use.
        childrenLockDialog = new ChildrenLockDialog(this, MathCaptchaGenerator.generateProblem());
        childrenLockDialog.setChildrenLockListener(new ChildrenLockListener() {
            @Override
            public void onUnLock(int mode) {
                FeatureFlags.setFlag("UI.Mode.Child", false);
                Intent intent = new Intent();
                // FLAG_ACTIVITY_CLEAR_TOP lets the target home page reuse an existing instance of
                // itself and drop the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (mode == 0) {
                    mTopLayout.selectView(selectedView);
                    PreferenceHelper.put(HomeChildrenActivity.this, null, "user_mode", 0);
                    IntentMap.startIntent(HomeChildrenActivity.this, intent, "Home", "");
                    FeatureFlags.setFlag("UI.Mode.Child", false);
                    PreferenceHelper.put(HomeChildrenActivity.this, null, "Swith.Mode.Tips", 1);
                    childrenAlarm.releaseAlarm();
                    finish();
                } else if (2 == mode) {
                    mTopLayout.selectView(selectedView);
                    PreferenceHelper.put(HomeChildrenActivity.this, null, "user_mode", 2);
                    IntentMap.startIntent(HomeChildrenActivity.this, intent, "HomeElder",null);
                    FeatureFlags.setFlag("UI.Mode.Child", false);
                    PreferenceHelper.put(HomeChildrenActivity.this, null, "Swith.Mode.Tips", 1);
                    childrenAlarm.releaseAlarm();
                    finish();
                }
            }
        });
        // Entering this screen records user mode 1 and turns the child flag on.
        // setTopLayoutVisible later reads this value to highlight the current mode.
        PreferenceHelper.put(this, null, "user_mode", 1);
        FeatureFlags.setFlag("UI.Mode.Child", true);
    }

    private void initRecyclerView() {
        homeContentAdapter = new HomeContentAdapter(this);
        homeContentAdapter.setPageType(StatisticsCommon.PAGE_TYPE_FRONT);
        homeContentAdapter.setPageName(StatisticsCommon.PAGE_NAME_FRONT_CHILD);
        headView = new ChildModeBanner(this);
        homeContentAdapter.setHeadView(headView);
        mFootView = new FootView(this);
        homeContentAdapter.setFooterView(mFootView);
        mRecyclerView.setAdapter(homeContentAdapter);
        mRecyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            // settling marks a fling in progress. sentEvent makes sure the top-bar visibility is
            // checked only once per fling, either in the first onScrolled or when the scroll
            // becomes idle.
            boolean settling = false;
            boolean sentEvent = false;

            @Override
            public void onScrollStateChanged(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // SETTLING falls through into DRAGGING on purpose, so image requests are
                    // paused both while the user drags and while a fling settles. They resume only
                    // on IDLE.
                    case androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_SETTLING:
                        settling = true;
                    case androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!isFinishing()) {
                            GlideImageLoader.with(mRecyclerView).pauseRequests();
                        }
                        break;
                    case androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE:
                        // Checks visibility once more at rest, then resets both flags for the next
                        // gesture.
                        sentEvent();
                        settling = false;
                        sentEvent = false;
                        if (!isFinishing()) {
                            GlideImageLoader.with(mRecyclerView).resumeRequests();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                if (settling && !sentEvent) {
                    sentEvent();
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            private void sentEvent() {
                if (mRecyclerView != null) {
                    // The tab bar is shown only when the list is scrolled fully to the top
                    // (distance 0) and hidden at any other offset.
                    boolean top =  (mRecyclerView.getScrolledDistance() == 0);
                    setTabLayoutVisible(top);
                    sentEvent = true;
                }
            }


        });
        mRecyclerView.setOnScrollExtendListener(new FocusStableRecyclerView.OnScrollExtendListener() {
            @Override
            public void onFastScrollStart() {

            }

            @Override
            public void onScrollToTop() {
                // The tab bar is also shown when the list reports it reached the top, for example
                // after scrollToTop.
                setTabLayoutVisible(true);
            }
        });
    }

    private void requestData() {
        lastRequestDataTime = System.currentTimeMillis();
        HomeContentProtocol.fetchData(this, AppConfig.childHomeUrl, new HomeContentProtocol.HomeContentFetchCallback() {
            @Override
            public void onResult(boolean success, int code, String msg, HomeContentProtocol protocol) {
                // On success the three models are replaced together, and the switch-mode toast is
                // shown only after content is bound. On failure a retry button calls requestData
                // again, which also updates lastRequestDataTime.
                if (success) {
                    bannerData = protocol.getBannerData();
                    bodyDatas = protocol.getBlockList();
                    pageDetailModel = protocol.getPageDetailModel();

                    bindData();
                    initSwitchModeTips();

                } else {
                    ErrorDialogHelper.showNetworkErrorWithRetry(HomeChildrenActivity.this, code, msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestData();
                        }
                    });
                }
            }
        });
    }

    /*
     * 按标记显示一次模式切换提示
     */
    private void initSwitchModeTips() {
        // The flag is set to 1 when a mode is switched and cleared to 0 here, so the toast appears
        // once per switch. A value other than 1 shows nothing.
        int temp = PreferenceHelper.getInt(this, null, "Swith.Mode.Tips");
        if (temp == 1) {
            Toast.makeText(this, R.string.childer_switchModeTips, Toast.LENGTH_LONG).show();
            PreferenceHelper.put(this, null, "Swith.Mode.Tips", 0);
        }
    }

    private void bindData() {
        headView.setDatas(bannerData);
        // Focus starts on the banner so remote navigation begins at the top of the page.
        headView.requestFocus();
        homeContentAdapter.setBodydata(bodyDatas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(StatisticsCommon.PAGE_TYPE_FRONT);
        if (null != mTopBar) {
            mTopBar.onResume();
        }
        // Example: last fetch at t = 0 and resume at t = 1,000,000 ms gives 1,000,000 − 1,800,000
        // < 0, so no fetch. A resume at 2,000,000 ms gives 200,000 > 0, so the page is refetched.
        if ((System.currentTimeMillis() - UPDATE_DATA_FREQUENCY) > lastRequestDataTime) {
            requestData();
        }
        // Reapplies the last requested background. On the first resume mBgUrl is empty, so the
        // default or global background is used.
        loadTabBackground(mBgUrl);
    }

    @Override
    protected void onPause() {
        // Statistics for the page view end before super.onPause, pairing with pageViewStart in
        // onResume.
        WasuStatistics.getInstance().pageViewEnd("", StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD, StatisticsCommon.PAGE_NAME_FRONT_CHILD, "", getClass().getSimpleName());
        super.onPause();
    }

    /**
     * Stores the clicked view and renews the captcha. Normal and elder mode open the lock dialog
     * with targets 0 and 2; the kids button only restores mode 1 and the child flag, since this
     * screen already is kids mode.
     */
    public void onModeItemClick(View selectedView) {
        this.selectedView = selectedView;
        if (null == childrenLockDialog) {
            // Covers a dialog that was never created; initDialog also resets the stored mode to 1.
            initDialog();
        } else {
            childrenLockDialog.setOperations(MathCaptchaGenerator.generateProblem());
        }
        switch (selectedView.getId()) {
            case R.id.normalMode:
                childrenLockDialog.showDialog(0);
                break;
            case R.id.elderMode:
                childrenLockDialog.showDialog(2);
                break;
            case R.id.kidsMode:
                PreferenceHelper.put(HomeChildrenActivity.this, null, "user_mode", 1);
                FeatureFlags.setFlag("UI.Mode.Child", true);
                break;
        }

    }

    public void loadTabBackground(String backgroundImageUrl) {
        // Pending loads are cancelled first so only the newest URL can set the background.
        clearImageLoaderTask();
        mBgUrl = backgroundImageUrl;
        // An empty or null URL falls back to the default or global background path.
        if (TextUtils.isEmpty(backgroundImageUrl)) {
            doLoadDefaultBackground();
            return;
        } else {
            // NonViewAware lets the image loader decode at the screen size without an ImageView.
            // The result is handed to the background manager in the listener.
            NonViewAware nonViewAware = new NonViewAware(backgroundImageUrl, imageLoadDefaultSize, ViewScaleType.CROP);
            nonViewAwareArrayList.add(nonViewAware);
            ImageLoader.getInstance().displayImage(backgroundImageUrl, nonViewAware, imageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed tab image falls back to the default or global background
                            // rather than leaving the previous one.
                            doLoadDefaultBackground();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), loadedImage);
                                setBackgroundManagerDrawable(bmpDrawable);
                            }
                        }
                    });
        }

    }

    private void clearImageLoaderTask() {
        for (NonViewAware nonViewAware : nonViewAwareArrayList) {
            ImageLoader.getInstance().cancelDisplayTask(nonViewAware);
        }
        nonViewAwareArrayList.clear();
    }

    private void doLoadDefaultBackground() {
        // Clearing mBgUrl means the next onResume also takes this default path instead of retrying
        // a failed tab URL.
        mBgUrl = "";
        clearImageLoaderTask();
        // The page's global picture is fetched only once per activity; after that the else branch
        // reuses the stored bitmap.
        if (needLoadGlobalBackground()) {
            NonViewAware nonViewAware = new NonViewAware(pageDetailModel.getBgPicUrl(), imageLoadDefaultSize, ViewScaleType.CROP);
            nonViewAwareArrayList.add(nonViewAware);
            ImageLoader.getInstance().displayImage(pageDetailModel.getBgPicUrl(), nonViewAware, imageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Reference comparison skips resetting the same drawable instance on
                            // the background manager.
                            if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                                setBackgroundManagerDrawable(mDefaultBgDrawable);
                            }

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage == null) {
                                return;
                            }
                            // The loaded global picture replaces the built-in default drawable, so
                            // every later fallback shows it without another network load.
                            mDefaultBgDrawable = new BitmapDrawable(getResources(), loadedImage);
                            globalBackgroundLoaded = true;
                            setBackgroundManagerDrawable(mDefaultBgDrawable);
                        }
                    });
        } else {
            if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                setBackgroundManagerDrawable(mDefaultBgDrawable);
            }
        }
    }

    private boolean needLoadGlobalBackground() {
        // True only after a successful fetch (pageDetailModel set) that provides a non-empty
        // picture URL, and only until that picture has loaded once.
        return pageDetailModel != null && !TextUtils.isEmpty(pageDetailModel.getBgPicUrl())
                && !globalBackgroundLoaded;
    }

    private void setBackgroundManagerDrawable(Drawable drawable) {
        // Null drawables are ignored, so the current background stays in place.
        if (drawable == null) {
            return;
        }
        backgroundManager.setDrawable(drawable);
    }


    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses during the top layout animation are consumed, so focus cannot move to a
        // layout whose margins are still changing.
        if (isTopAnimating) {
            return true;
        }

        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP from the top bar reveals the mode selector and moves focus into it. The top
                // bar stops being focusable while the selector is open.
                if (mTopBar.hasFocus()) {
                    mTopBar.setFocusable(false);
                    if (!mTopLayout.hasFocus()) {
                        mTopLayout.requestFocus();
                    }
                    setTopLayoutVisible(true);
                    handled = true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN first goes to the selector itself. Only if it does not handle the key is
                // the selector hidden and focus returned to the top bar.
                if (mTopLayout.hasFocus()) {
                    handled = mTopLayout.onKeyDown(keyCode, event);
                    if (!handled) {
                        setTopLayoutVisible(false);
                        mTopBar.requestFocus();
                        handled = true;
                    }
                }
                break;
        }

        // Keys this method did not handle go to the default handling; the result is false only
        // when both declined.
        if (!handled && !super.onKeyDown(keyCode, event)) {
            return false;
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window regains focus, for example after the lock dialog closes, an open mode
        // selector is collapsed and focus goes back to the top bar.
        if (hasFocus && mTopLayout.getVisibility() == View.VISIBLE) {
            setTopLayoutVisible(false);

            mTopBar.requestFocus();
        }
    }

    private void setTopLayoutVisible(boolean visible) {
        int bottomOffset = 0;
        int topOffset = 0;
        // Uses the measured height, so the offsets are correct only after layout. Example with
        // height 120: showing animates the selector's top margin to 0 and the content's to 120;
        // hiding moves the selector to −120 and the content back to 0.
        int topLayoutHeight = mTopLayout.getMeasuredHeight();
        // Subscribers are told about the new selector state before the animation starts.
        EventBus.getDefault().post(new FlagHolder(visible));
        if (visible) {
            mTopLayout.setVisibility(View.VISIBLE);
            topOffset = 0;
            bottomOffset = topLayoutHeight;
            // The stored user mode picks which button the selector highlights when it opens.
            int position = PreferenceHelper.getInt(this, null, "user_mode");
            mTopLayout.setCurrentMode(position, true);
            supernatantImgBg.setVisibility(View.GONE);
        } else {
            topOffset = -topLayoutHeight;
            bottomOffset = 0;
            supernatantImgBg.setVisibility(View.VISIBLE);
        }

        MarginAnimHelper animHelper = new MarginAnimHelper();
        isTopAnimating = true;
        animHelper.setAnimatorListener(() -> {
            isTopAnimating = false;
            if (!visible) {
                // The selector becomes INVISIBLE only after the hide animation ends, so it stays
                // drawn while it slides out.
                mTopLayout.setVisibility(View.INVISIBLE);
            }
        });
        animHelper.withDuration(ANIM_DURATION)
                .addMarginAnimItem(mTopLayout, MarginAnimHelper.Direction.TOP, topOffset)
                .addMarginAnimItem(mContentLayout, MarginAnimHelper.Direction.TOP, bottomOffset)
                .startAnim();
    }

    /**
     * 200 ms, shared by the selector and tab bar margin animations.
     */
    private static final int ANIM_DURATION = 200;//动画时间

    /**
     * 设置Tab布局可视/隐藏
     *
     * @param visible 是否显示
     */
    private void setTabLayoutVisible(boolean visible) {
        // 如果隐藏/显示行为没有改变则直接返回
        if (mTopBar.getVisibility() == View.VISIBLE == visible) {
            // Compares whether the bar is currently visible with the requested state and returns
            // early when they match, so repeated scroll callbacks do not restart the animation.
            return;
        }

        // 移动顶部TopBar
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
        // The hide offset includes both margins, so the bar moves fully above the screen edge. The
        // show offset is the home_header_topbar_height dimension, not zero.
        final int height = mTopBar.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        int top = 0;

        if (visible) {
            mTopBar.setVisibility(View.VISIBLE);
            supernatantImgBg.setVisibility(View.VISIBLE);
            top = getResources().getDimensionPixelOffset(R.dimen.home_header_topbar_height);
        } else {
            supernatantImgBg.setVisibility(View.GONE);
            top = -height;
        }



        MarginAnimHelper animHelper = new MarginAnimHelper();
        animHelper.setAnimatorListener(() -> {
            if (!visible) {
                // As with the selector, the bar becomes INVISIBLE only after it has slid away.
                mTopBar.setVisibility(View.INVISIBLE);
            }
        });
        animHelper.withDuration(ANIM_DURATION)
                .addMarginAnimItem(mTopBar, MarginAnimHelper.Direction.TOP, top)
                .startAnim();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending background loads are cancelled and the image loader is stopped while the screen
        // is not visible. Glide requests are paused unless the activity is already destroyed.
        clearImageLoaderTask();
        ImageLoader.getInstance().stop();
        if (!isDestroyed()) {
            GlideImageLoader.with((Context) this).pauseAllRequests();
        }
    }

    @Override
    protected void onDestroy() {
        mTopBar.releaseResources();
        EventBus.getDefault().unregister(this);
        TVApp.getInstance().clearCustomFont();
        if (null != handler) {
            // Removing all callbacks drops the delayed runnables from scrollToTop and the
            // third-party install messages, so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // The lock dialog is dismissed before super.onDestroy if it is still open.
        if (childrenLockDialog != null && childrenLockDialog.isShowing()) {
            childrenLockDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValueHolder holder) {
        // Value 0 logs statistics and scrolls to the top; value 2 only logs the search click.
        // Other values, including the −1 posted by scrollToTop, fall through with no action.
        switch (holder.value) {
            case 0://返回顶部
                TVApp.baseUrl = "少儿首页_返回顶部#0-6";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD,
                        TVApp.baseUrl, "返回顶部", "");
                scrollToTop();
                break;
            case 2://搜索
                TVApp.baseUrl = "少儿首页_底部搜索#0-7";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD,
                        TVApp.baseUrl, "底部搜索", "");

                break;
        }
    }

    private void scrollToTop() {
        mRecyclerView.scrollToTop();
        // Posts −1 to other subscribers; this activity's own IntValueHolder handler has no case
        // for it.
        EventBus.getDefault().post(new IntValueHolder(-1));
        if (null != handler) {
            // After 400 ms the tab bar is shown again and focus moves to a banner item, once the
            // scroll has had time to move the list.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTabLayoutVisible(true);
                    if (null != headView) {
                        headView.itemRequestFocus();
                    }
                }
            }, 400);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ThirdAppEvent event) {
        final String path = event.getPath();
        final String packageName = event.getPackageName();
        final String download = event.getDownload();

        // A package name containing '/' or '\' is ignored, so the name cannot add directory levels
        // to the APK path built below.
        if (packageName != null && (packageName.indexOf('/') >= 0 || packageName.indexOf('\\') >= 0)) {
            return;
        }

        // Any existing APK at path/packageName.apk is deleted first, so each event starts with no
        // old file there.
        if (AppUtils.fileExists(path + "/" + packageName + ".apk")) {
            AppUtils.deleteFile(path + "/" + packageName + ".apk");

        }
        if (progressView == null) {
            progressView = LayoutInflater.from(this).inflate(R.layout.thirdapp_view, null);
        }
        final FrameLayout content = findViewById(android.R.id.content);
        // The overlay view is reused across events, so it is detached before any state below adds
        // it back. This keeps it from being attached twice.
        content.removeView(progressView);
        final TextView textView = progressView.findViewById(R.id.update_msg);
        // getInstall is read as a state: 1 means installed, 0 means failed, 2 means in progress.
        // Any other value starts a download.
        if (event.getInstall() == 1) {
            content.addView(progressView);
            textView.setText("安装完成,正在为您启动应用");
            // After 5 s the app is opened through the "OpenApp" route, only when a JSON URL is
            // present, and the overlay is removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(event.getmJsonUrl())) {
                        IntentMap.startIntent(HomeChildrenActivity.this, null, "OpenApp", event.getmJsonUrl());
                    }
                    content.removeView(progressView);
                }
            }, 1000 * 5);
            return;
        }

        if (event.getInstall() == 0) {
            content.addView(progressView);
            textView.setText("安装失败");
            // The failure message stays for 2 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(progressView);
                }
            }, 1000 * 2);
            return;
        }

        if (event.getInstall() == 2) {
            //安装中

            content.addView(progressView);
            // The in-progress state leaves the overlay up with no timeout; a later event replaces
            // it.
            textView.setText("安装中");
            return;
        }

        // With no download URL a toast is shown and the overlay is never added.
        if (TextUtils.isEmpty(download)) {
            Toast.makeText(this, "下载地址为空，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }

        content.addView(progressView);
        try {
            DownloadUtils.getInstance().downloadAPK(this, download, path + "/" + packageName + ".apk", new DownloadUtils.DownloadStatusListener() {
                @Override
                public void onDownloadStatus(int status, int progress) {
                    // Download status 1 updates the progress text. Status 2 shows the last
                    // progress, opens the app if a JSON URL exists and removes the overlay. Status
                    // 3 deletes the partial APK, shows a toast and removes the overlay.
                    switch (status) {
                        case 1:
                            String msg = "正在下载  " + event.getTitle() + "完成" + progress + "%";

                            textView.setText(msg);

                            break;
                        case 2:
                            String msg1 = "正在下载  " + event.getTitle() + "完成" + progress + "%";

                            textView.setText(msg1);
                            if (!TextUtils.isEmpty(event.getmJsonUrl())) {
                                IntentMap.startIntent(HomeChildrenActivity.this, null, "OpenApp", event.getmJsonUrl());
                            }
                            content.removeView(progressView);
                            break;
                        case 3:
                            AppUtils.deleteFile(path + "/" + packageName + ".apk");
                            Toast.makeText(HomeChildrenActivity.this, "下载失败，请点击重新下载，或联系客服", Toast.LENGTH_SHORT).show();
                            content.removeView(progressView);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // If starting the download throws, the overlay is removed and the task for this URL is
            // dropped, so the user can try again.
            Toast.makeText(this, "下载出现错误，请点击重新下载，或联系客服", Toast.LENGTH_SHORT).show();
            content.removeView(progressView);
            DownloadUtils.getInstance().removeDownLoadTask(download);
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes the lock dialog, then collapses the mode selector, then scrolls a list
        // that is not at the top back to the top. Only after that is exit considered.
        if (childrenLockDialog != null && childrenLockDialog.isShowing()) {
            childrenLockDialog.dismiss();
            return;
        }
        if (mTopLayout.getVisibility() == View.VISIBLE) {
            setTopLayoutVisible(false);
        } else {
            if (mRecyclerView != null && mRecyclerView.canScrollVertically(-1)) {
                scrollToTop();
            } else {
                // When the app config disables exit, back at the top does nothing.
                if (AppConfig.exitDisabled) {
                    return;
                }
                // A remote "you like" URL starting with "http" turns exit into a dialog whose
                // callback finishes the activity. Otherwise exit needs two presses.
                if (RemoteConfigManager.getInstance().getYouLikeUrl().startsWith("http")) {
                    showExitDialog(() -> {
                        super.onBackPressed();
                    });
                } else {
                    // Example: a first press at t = 0 shows the toast and stores 0. A press at
                    // 1500 ms exits, since 1500 < 2000. A press at 2500 ms shows the toast again
                    // and stores 2500.
                    if (System.currentTimeMillis() - firstPressedTime < 2000) {
                        super.onBackPressed();
                    } else {
                        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                        firstPressedTime = System.currentTimeMillis();
                    }
                }
            }
        }


    }
}
