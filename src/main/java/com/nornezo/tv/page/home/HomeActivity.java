/*
 * Runs the TV home screen: a tab bar bound to a view pager whose tabs come from a server fetch, a
 * top layout that slides in to switch user modes, a full-window background set through Leanback's
 * BackgroundManager, and an overlay for downloading and installing third-party apps. onCreate
 * handles the launch ad, builds the tab and pager adapters, then requests tab data. The fetch
 * callback gives both adapters the same list, so tab i and page i stay aligned. Background images
 * load through Universal Image Loader into NonViewAware targets kept in one list, so each new load
 * cancels the pending ones. EventBus events and fragment callbacks drive tab focus, page changes
 * and background changes, and one shared Handler delays background loads and overlay removals
 * until onDestroy clears it.
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.viewpager.widget.ViewPager;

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
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.CustomArrowScrollViewPager;
import com.nornezo.tv.lib.tabbar.TVTabLayout;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.manage.UpdateManager;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.home.adapter.HomePagerAdapter;
import com.nornezo.tv.page.home.fragment.AdvertFragment;
import com.nornezo.tv.page.home.fragment.FragmentListener;
import com.nornezo.tv.page.home.model.HomeTabModel;
import com.nornezo.tv.page.home.potocol.HomeProtocol;
import com.nornezo.tv.page.home.thirdapp.DownloadUtils;
import com.nornezo.tv.page.home.thirdapp.ThirdAppEvent;
import com.nornezo.tv.page.home.view.MainTopLayout;
import com.nornezo.tv.page.home.view.TopBar;
import com.nornezo.tv.page.player.model.AppointmentManager;
import com.nornezo.tv.page.screensave.ScreenSaverModule;
import com.nornezo.tv.page.widget.MarginAnimHelper;
import com.nornezo.tv.util.AppUtils;
import com.nornezo.tv.util.ToastManager;
import com.nornezo.tv.util.WeatherScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.AppConfig;
import app.events.FlagHolder;
import app.events.IntValueHolder;
import app.events.LabelHolder;
import app.events.StateHolder;
import sta.config.FeatureFlags;
import sta.util.NetworkChecker;
import sta.util.PreferenceHelper;

/**
 * Routed under the name "Home". Implements FragmentListener, so page fragments can send string
 * actions to onFragmentEvent.
 */
@Route("Home")
public class HomeActivity extends BaseActivity implements FragmentListener {
    @BindView(R.id.topLayout) MainTopLayout mTopLayout;
    @BindView(R.id.topBar) TopBar mTopBar;
    @BindView(R.id.supernatant_img_bg) View supernatantImgBg;
    @BindView(R.id.tabs) public TVTabLayout mTabBar;
    @BindView(R.id.mainViewPage) public CustomArrowScrollViewPager mViewPage;
    @BindView(R.id.contentLayout) View mContentLayout;

    /**
     * Holds the top bar's top margin, captured just before setTabLayoutVisible hides the bar.
     */
    private int mTopBarMargin = 0;
    /**
     * True while the "Home_MicVideo" page is selected. onPageSelected, switchToPage and
     * switchToDefaultPage clear it through onSelectMicVideoTab, which makes the top and tab bars
     * visible again.
     */
    private boolean isMicVideoTab = false;
    /**
     * Layout key of the selected page, kept so showCoverImageView can restore the overlay image
     * when the top layout closes. It stays empty until the first page selection.
     */
    private String nowViewPageSelectLayout = "";

    private HomeTabAdapter mHomeTabAdapter;
    private HomePagerAdapter mHomePagerAdapter;

    private static final int ANIM_DURATION = 200;
    /**
     * Leanback holder for the window background, attached in onCreate. Every background change
     * below goes through it.
     */
    private BackgroundManager backgroundManager;
    /**
     * Time of the last back press that showed the exit hint. A second press within 2000 ms of it
     * exits.
     */
    private long firstPressedTime;

    /**
     * Equals 3,600,000 ms. onResume refreshes only when more than this has passed since
     * lastRequestDataTime.
     */
    private static final int UPDATE_DATA_FREQUENCY = 60 * 60 * 1000; // 数据请求最短间隔 1小时
    /**
     * The window's android.R.id.content frame. The ad backdrop, first-run tips and download
     * progress view are added to it and removed from it directly.
     */
    private FrameLayout content = null;
    private View bgAdvertView;
    private View progressView;
    /**
     * Non-null only while the first-run tip overlay is on screen.
     */
    private View firstMode_Tips;
    private Handler handler;

    /**
     * Layout key of the recommend page. It is selected after a first load, switchToDefaultPage
     * targets it, and back on any other page returns to it.
     */
    private final String DEFAULT_PAGE_LAYOUT = "Home_Rec"; //默认首页布局
    /**
     * The same list is given to both adapters, so an index into it matches both a tab and a pager
     * page. It is null until the first successful fetch.
     */
    private List<HomeTabModel> tabModelList;  //初始化保存options配置数据
    /**
     * Set for the 200 ms top-layout animation. While it is true, onKeyDown swallows every key.
     */
    private boolean isTopAnimating = false;
    private boolean isFirst = true;
    private VASTModel vastModelData = null;

    /**
     * Views are bound before BackgroundManager attaches. handler and content are assigned before
     * initAdView, which posts to the handler and adds views to content. The tab bar is linked to
     * mViewPage before the pager adapter is created.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Must run before any background code: it creates mDefaultBgDrawable, the image options,
        // and the NonViewAware list that clearImageLoaderTask walks.
        initDefaultBackground();
        backgroundManager = BackgroundManager.getInstance(this);
        backgroundManager.attach(getWindow());
        // Registered here and unregistered in onDestroy. The handlers below receive
        // IntValueHolder, LabelHolder and ThirdAppEvent on the main thread.
        EventBus.getDefault().register(this);

        handler = new Handler();
        content = (FrameLayout) this.findViewById(android.R.id.content);

        initAdView();
        initTabBar();
        initViewPage();

        mTopBar.setActivityMode(0);// 普通用户模式
        // Stores normal mode as 0. onModeItemClick writes 1 for kids mode and 2 for elder mode.
        PreferenceHelper.put(this, null, "user_mode", 0);// 切换模式保存
        // The first load is not a refresh, so it shows the loading view and then selects the
        // recommend tab.
        requestData(false);

        UpdateManager.getInstance().checkUpdate(this);
        AppointmentManager.getInstance().processAppointment();
        // 网络不可用时打开错误页
        if (!NetworkChecker.isNetworkAvailable(this)) IntentMap.startIntent(this, null, "NetError", null);
    }

    /*播放启动广告*/
    private void initAdView() {
        // Loading stays visible until the ad is dismissed, or until the no-ad branch below hides
        // it at once.
        showLoading();
        if (bgAdvertView == null) {
            // Inflated once and reused. It is inflated without a parent, so parts of it can be
            // added to content.
            bgAdvertView = LayoutInflater.from(this).inflate(R.layout.bg_advert, null);
        }
        TextView tvVersion = (TextView) bgAdvertView.findViewById(R.id.tvVersion);
        FrameLayout flBgAdvert = (FrameLayout) bgAdvertView.findViewById(R.id.bg_advert);
        // The version text comes from the launching intent's "version" extra.
        tvVersion.setText(getIntent().getStringExtra("version"));
        content.addView(flBgAdvert);
        //是否存在广告
        vastModelData = (VASTModel)getIntent().getSerializableExtra("vastModelData");
        // Logs "true" when no ad model came with the intent.
        LogManager.error("tag", (vastModelData == null) + "");
        // With an ad, the AdvertFragment dialog receives the ad model and isPitAd 0. Its dismiss
        // listener then runs the same teardown that the else branch runs immediately.
        if (vastModelData != null) {//存在显示广告
            AdvertFragment advertFragment = new AdvertFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("isPitAd", 0);
            bundle.putSerializable("vastModelData", getIntent().getSerializableExtra("vastModelData"));
            advertFragment.setArguments(bundle);
            if (!advertFragment.isAdded()) {
                advertFragment.show(getSupportFragmentManager(), "advertFragment");
            }
            // On dismiss: remove the backdrop if it is still attached, show the first-run tips,
            // and hide loading.
            advertFragment.setDismissListener(new AdvertFragment.DismissListener() {
                @Override public void onDismiss() {
                    if (bgAdvertView.getParent() != null) {
                        content.removeView(bgAdvertView);
                    }
                    initFirstModeTipsToast();
                    hideLoading();
                }
            });
            // When the ad starts playing, bgAdvertView is taken out of content.
            advertFragment.setPlayAdvertListener(new AdvertFragment.PlayAdvertListener() {
                @Override public void onPlayAdvert() {
                    content.removeView(bgAdvertView);
                }
            });
        } else {//不存在直接消失
            // The getParent check guards against removing a view that is not attached.
            if (bgAdvertView.getParent() != null) {
                content.removeView(bgAdvertView);
            }
            initFirstModeTipsToast();
            hideLoading();
        }
    }

    /**
     * Returns early if the pager adapter is not built yet. Otherwise it closes the top layout,
     * broadcasts IntValueHolder(-1), goes to the recommend page, and posts StateHolder(true) 100
     * ms later.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mHomePagerAdapter == null) {
            return;
        }
        if (mTopLayout.getVisibility() == View.VISIBLE) setTopLayoutVisible(false); // hide TopBar
        // This class's own IntValueHolder handler ignores -1 and acts only on 0 or 3.
        EventBus.getDefault().post(new IntValueHolder(-1));
        switchToDefaultPage();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                EventBus.getDefault().post(new StateHolder(true));
            }
        }, 100L);
    }

    /**
     * Fallback background. Once the remote theme image loads in doLoadDefaultBackground, it
     * replaces this, and every identity check against mDefaultBgDrawable then matches the theme
     * image.
     */
    private Drawable mDefaultBgDrawable;
    /**
     * Targets of pending image loads. clearImageLoaderTask cancels each one and empties the list
     * before a new load starts.
     */
    private ArrayList<NonViewAware> nonViewAwareArrayList; // 始终保存nonView资源引用
    /**
     * Screen width by height in pixels, so background images decode at full-screen size and are
     * cropped to it.
     */
    private ImageSize imageLoadDefaultSize; // 默认图片加载分辨率
    private DisplayImageOptions imageOptions;//图片的加载配置
    private void initDefaultBackground() {
        mDefaultBgDrawable = ContextCompat.getDrawable(this, R.drawable.bg_main);
        nonViewAwareArrayList = new ArrayList<NonViewAware>();
        imageLoadDefaultSize = new ImageSize(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // Shows the default drawable while loading, caches on disk but not in memory, and decodes
        // as ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(mDefaultBgDrawable)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Shows the tip overlay only when the stored "First.Mode.Tips" is -1, then stores 1 so it
     * appears once. It is removed after 5000 ms or earlier by a back press. The back press nulls
     * the field, so the delayed removal then does nothing.
     */
    private void initFirstModeTipsToast() {
        int first = PreferenceHelper.getInt(this, null, "First.Mode.Tips");
        if (first == -1) {
            firstMode_Tips = LayoutInflater.from(this).inflate(R.layout.first_mode_tips, null);
            content.addView(firstMode_Tips);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (firstMode_Tips != null) {
                        content.removeView(firstMode_Tips);
                    }
                    firstMode_Tips = null;
                }
            }, 5000L);
            PreferenceHelper.put(this, null, "First.Mode.Tips", 1);
        }
    }

    /**
     * Toasts once after a mode switch: onModeItemClick sets "Swith.Mode.Tips" to 1 and this resets
     * it to 0. It is called only after a non-refresh data load.
     */
    private void initSwitchModeTips() {
        int switchTips = PreferenceHelper.getInt(this, null, "Swith.Mode.Tips");
        if (switchTips == 1) {
            Toast.makeText(this, R.string.normal_switchModeTips, Toast.LENGTH_LONG).show();
            PreferenceHelper.put(this, null, "Swith.Mode.Tips", 0);
        }
    }

    /**
     * The tab bar takes titles from HomeTabAdapter and follows mViewPage. requestData later gives
     * both adapters the same list.
     */
    private void initTabBar() {
        mHomeTabAdapter = new HomeTabAdapter(this);
        mTabBar.setAdapter(mHomeTabAdapter);
        mTabBar.setupWithViewPager(mViewPage);
    }

    private void initViewPage() {
        mHomePagerAdapter = new HomePagerAdapter(this.getSupportFragmentManager());
        // Keeps 3 pages on each side of the current one alive when the device model is "SHIELD",
        // otherwise 1.
        mViewPage.setOffscreenPageLimit("SHIELD".equalsIgnoreCase(Build.MODEL) ? 3 : 1);
        mViewPage.setAdapter(mHomePagerAdapter);
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // On each page change: broadcast IntValueHolder(-1), record the tab name for OEM page
            // tracking, update the overlay and micro-video state from the layout key, then show
            // the default background and load the tab's own image after 300 ms.
            @Override public void onPageSelected(int position) {
                EventBus.getDefault().post(new IntValueHolder(-1));
                HomeTabModel tabModel = mHomePagerAdapter.getData(position);
                OEMInvoke.getInstance().appendPrePageName(tabModel.getName());
                String nowViewPageLayout = tabModel.getLayout();
                nowViewPageSelectLayout = nowViewPageLayout;

                //修改UI覆盖图层的显示与隐藏
                if (!TextUtils.isEmpty(nowViewPageLayout)) {
                    switch (nowViewPageLayout) {
                        case "Home_MicVideo":
                            onSelectMicVideoTab(true);
                            supernatantImgBg.setVisibility(View.VISIBLE);
                            break;
                        case "Home_Child":
                        case "Home_4K":
                            supernatantImgBg.setVisibility(View.VISIBLE);
                            if (isMicVideoTab) {//隐藏微视频状态，设置TabBar正常ui
                                onSelectMicVideoTab(false);
                            }
                            break;
                        default:
                            supernatantImgBg.setVisibility(View.GONE);
                            if (isMicVideoTab) {//隐藏微视频状态，设置TabBar正常ui
                                onSelectMicVideoTab(false);
                            }
                            break;
                    }
                }
                // Cancels pending image loads so an earlier tab's image cannot arrive after this
                // tab is selected.
                clearImageLoaderTask();
                if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                    setBackgroundManagerDrawable(mDefaultBgDrawable);
                }
                // Removing the pending runnable first means fast paging, say three tabs within 200
                // ms, loads only the last tab's background, 300 ms after the final change.
                handler.removeCallbacks(setBackground);
                handler.postDelayed(setBackground, 300);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(StatisticsCommon.PAGE_TYPE_HISTORY);
        OEMInvoke.getInstance().appendPrePageType(StatisticsCommon.PAGE_TYPE_FRONT);
        // Guarded because tabModelList is null until the first fetch succeeds.
        if (tabModelList != null && !tabModelList.isEmpty()) {
            OEMInvoke.getInstance().appendPrePageName(tabModelList.get(mViewPage.getCurrentItem()).getName());
        }
        if (mTopBar != null) mTopBar.onResume();
        long now = System.currentTimeMillis();
        // Example: the last request was at T and now is T + 3,700,000 ms, which exceeds the
        // 3,600,000 ms interval, so a refresh runs. A refresh keeps the current tab and skips the
        // update if the response text is unchanged.
        if (now - UPDATE_DATA_FREQUENCY > lastRequestDataTime) {
            requestData(true);
        }
        // Reloads the last tab background. backgroundUrl is emptied whenever the default is shown,
        // and in that case this call falls through to doLoadDefaultBackground.
        loadTabBackground(backgroundUrl);
    }

    @Override protected void onPause() {
        String currentPageName = "";
        // The checks guard against a selection of -1 and against a selection past the end of a
        // shorter refreshed list.
        if (tabModelList != null
                && !tabModelList.isEmpty()
                && tabModelList.size() > mTabBar.getCurrentSelected()
                && mTabBar.getCurrentSelected() != -1) {
            currentPageName = tabModelList.get(mTabBar.getCurrentSelected()).getName();
        }
        WasuStatistics.getInstance()
                .pageViewEnd("", StatisticsCommon.PAGE_TYPE_FRONT, "", currentPageName, "", getClass().getSimpleName());
        super.onPause();
    }

    /**
     * Runs 300 ms after a page change, a fetch or a background reset. It loads the current page's
     * image, or the default when the page has no model or no image.
     */
    private Runnable setBackground = new Runnable() {
        @Override public void run() {
            HomeTabModel tabModel = mHomePagerAdapter.getData(mViewPage.getCurrentItem());
            if (tabModel == null || TextUtils.isEmpty(tabModel.getBackgroudImg())) {
                doLoadDefaultBackground();
            } else {
                loadTabBackground(tabModel.getBackgroudImg());
            }
        }
    };

    /**
     * The last URL requested through loadTabBackground. It is emptied whenever the default is
     * shown, so onResume reloads the right image.
     */
    private String backgroundUrl = "";
    /**
     * Set once the remote theme background has loaded, or when no theme URL exists at load time.
     * After that, no further remote theme fetches start.
     */
    private boolean globalBackgroundLoaded = false;
    /**
     * Cancels pending loads, records the URL, then decodes the image at screen size without a
     * view. Success sets it as the window background; failure falls back to the default.
     */
    private void loadTabBackground(String url) {
        clearImageLoaderTask();
        backgroundUrl = url;
        if (TextUtils.isEmpty(url)) {
            doLoadDefaultBackground();
            return;
        }
        final NonViewAware imageAware = new NonViewAware(url, imageLoadDefaultSize,
                ViewScaleType.CROP);
        // Tracked so the next page change, background load or onStop can cancel it.
        nonViewAwareArrayList.add(imageAware);
        ImageLoader.getInstance().displayImage(url, imageAware, imageOptions, new SimpleImageLoadingListener() {
            @Override public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                doLoadDefaultBackground();
            }

            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the current background in place.
                if (loadedImage != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage);
                    setBackgroundManagerDrawable(drawable);
                }
            }
        });
    }

    /**
     * Called before every new background load and in onStop, so only the most recent request can
     * still complete.
     */
    private void clearImageLoaderTask() {
        for (NonViewAware imageAware : nonViewAwareArrayList) {
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
        }
        nonViewAwareArrayList.clear();
    }

    private void doLoadDefaultBackground() {
        // Loads the remote theme image once as the new default; after that, calls only show the
        // current default. Emptying backgroundUrl makes the next tab load start fresh.
        backgroundUrl = "";//清空背景链接，为了下次加载背景时强制重新加载
        clearImageLoaderTask();
        // True only while a theme URL is configured and none has loaded yet.
        if (needLoadGlobalBackground()) {//加载远程配置的全局背景图片
            // Re-reads the theme URL; if it is empty here, the global background is marked done
            // and the packaged default is shown.
            if (TextUtils.isEmpty(RemoteConfigManager.getInstance().getThemeBgPicUrl())) {
                globalBackgroundLoaded = true;
                if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                    backgroundManager.setDrawable(mDefaultBgDrawable);
                }
            } else {
                final NonViewAware imageAware = new NonViewAware(
                        RemoteConfigManager.getInstance().getThemeBgPicUrl(), imageLoadDefaultSize, ViewScaleType.CROP);
                nonViewAwareArrayList.add(imageAware);
                ImageLoader.getInstance().displayImage(RemoteConfigManager.getInstance().getThemeBgPicUrl(), imageAware, imageOptions, new SimpleImageLoadingListener() {
                    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failure leaves globalBackgroundLoaded false, so the next default load
                        // tries the theme image again.
                        if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                            setBackgroundManagerDrawable(mDefaultBgDrawable);
                        }
                    }

                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            return;
                        }
                        // Replaces the default, so setBackgroundManagerDrawable clears
                        // backgroundUrl for this image too, and later default checks compare
                        // against it.
                        mDefaultBgDrawable = new BitmapDrawable(getResources(), loadedImage);
                        globalBackgroundLoaded = true;// 标记已加载过一次远程背景
                        setBackgroundManagerDrawable(mDefaultBgDrawable);
                    }
                });
            }
        } else {
            if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                setBackgroundManagerDrawable(mDefaultBgDrawable);
            }
        }
    }

    private boolean needLoadGlobalBackground() {
        return !TextUtils.isEmpty(RemoteConfigManager.getInstance().getThemeBgPicUrl()) && !globalBackgroundLoaded;
    }

    /**
     * A null drawable only clears backgroundUrl and keeps the current background. Setting the
     * default also clears backgroundUrl, so onResume does not reload an old tab image.
     */
    private void setBackgroundManagerDrawable(Drawable drawable) {
        if (drawable == null) {
            backgroundUrl = "";
            return;
        } else if (drawable == mDefaultBgDrawable) {
            backgroundUrl = "";
        }
        backgroundManager.setDrawable(drawable);
    }

    /**
     * Raw JSON of the last accepted response. A refresh compares against it to skip identical
     * data.
     */
    private String lastHomeUrlResponse = "";
    /**
     * Set when a request starts, not when it succeeds, so a failed request also delays the next
     * onResume refresh by an hour.
     */
    private long lastRequestDataTime = 0l;

    /**
     * 请求服务端获取 Options 数据
     */
    private void requestData(final boolean refresh) {
        // With refresh false, this shows loading and selects the recommend tab. With refresh true,
        // it runs silently, keeps the selected tab by name, and skips identical data.
        lastRequestDataTime = System.currentTimeMillis();
        if (!refresh) showLoading();
        HomeProtocol.fetchData(this, AppConfig.homeUrl, new HomeProtocol.HomeFetchCallback() {
            @Override
            public void onResult(boolean success, int errcode, String errmsg, HomeProtocol result) {
                HomeActivity.this.hideLoading();
                if (success) {
                    // result is read only on success. Identical JSON on a refresh leaves tabs,
                    // selection and background untouched.
                    if (refresh && lastHomeUrlResponse.equals(result.getJsonDataContent())) {
                        return; // 刷新时与上次数据相同，不更新
                    }
                    lastHomeUrlResponse = result.getJsonDataContent();
                    int currentItem = -1;
                    // Matches by tab name, not by index. Example: the selected tab sits at index 2
                    // and the new list has it at index 4, so currentItem becomes 4. If the name is
                    // gone, it stays -1 and the recommend tab is chosen.
                    if (refresh && tabModelList != null && mTabBar.getCurrentSelected() != -1) {// 刷新数据，保持当前Tab索引
                        HomeTabModel oldPage = tabModelList.get(mTabBar.getCurrentSelected());
                        String oldPageName = oldPage == null ? "" : oldPage.getName();
                        for (int index = 0, len = result.getTabs().size(); index < len; index++) {
                            HomeTabModel tabModel = result.getTabs().get(index);
                            if (tabModel != null && oldPageName.equals(tabModel.getName())) {
                                currentItem = index;
                                break;
                            }
                        }
                    }
                    tabModelList = result.getTabs();
                    // Stays 0, the first tab, when no tab uses the "Home_Rec" layout.
                    int selectPageLayoutId = 0;
                    for (int index = 0, len = tabModelList.size(); index < len; index++) {
                        HomeTabModel tabModel = tabModelList.get(index);
                        if (tabModel != null && DEFAULT_PAGE_LAYOUT.equals(tabModel.getLayout())) {
                            selectPageLayoutId = index;
                            break;
                        }
                    }
                    // Both adapters get the same list, so tab i maps to page i.
                    mHomeTabAdapter.setData(tabModelList);
                    mHomePagerAdapter.setData(tabModelList);
                    // Drops recycled tab views that were built for the old list.
                    mTabBar.getRecycledViewPool().clear();
                    mViewPage.setCurrentItem(refresh && currentItem != -1 ? currentItem : selectPageLayoutId);
                    if (!refresh) initSwitchModeTips();
                    // Schedules the selected page's background 300 ms later, replacing any pending
                    // one.
                    handler.removeCallbacks(setBackground);
                    handler.postDelayed(setBackground, 300);
                } else {//加载失败重试
                    // Retry runs a full non-refresh load, which shows loading and reselects the
                    // recommend tab.
                    ErrorDialogHelper.showNetworkErrorWithRetry(HomeActivity.this, errcode, errmsg,
                            new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    HomeActivity.this.requestData(false);
                                }
                            }
                    );
                }
            }
        });
    }

    private void onSelectMicVideoTab(boolean selected) {
        // Selecting only sets the flag. Leaving the micro-video tab makes the top and tab bars
        // visible again.
        isMicVideoTab = selected;
        if (!selected) setTabLayoutVisible(true);//微视频处理状态
    }

    /**
     * 切换用户模式
     */
    public void onModeItemClick(View view) {
        // Normal mode only stores 0, clears the child flag and stays here. Kids mode (1) and elder
        // mode (2) start their own home with FLAG_ACTIVITY_CLEAR_TOP, set the switch tip for the
        // next home, and finish this one. Any other view id only updates the selection.
        mTopLayout.selectView(view);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (view.getId()) {
            case R.id.normalMode:
                PreferenceHelper.put(this, null, "user_mode", 0);
                FeatureFlags.setFlag("UI.Mode.Child", false);
                break;
            case R.id.kidsMode:
                PreferenceHelper.put(this, null, "user_mode", 1);
                IntentMap.startIntent(this, intent, "HomeKids", "");
                FeatureFlags.setFlag("UI.Mode.Child", true);
                PreferenceHelper.put(this, null, "Swith.Mode.Tips", 1);//切换到第一次模式，需要提示
                this.finish();
                break;
            case R.id.elderMode:
                PreferenceHelper.put(this, null, "user_mode", 2);
                IntentMap.startIntent(this, intent, "HomeElder", null);
                FeatureFlags.setFlag("UI.Mode.Child", false);
                PreferenceHelper.put(this, null, "Swith.Mode.Tips", 1);//切换到第一次模式，需要提示
                this.finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(IntValueHolder event) {
        // Focuses the tab bar for values 0 or 3. Every other value, including the -1 this class
        // posts, is ignored here.
        if (event.value == 0 || event.value == 3) {
            mTabBar.requestFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(LabelHolder event) {
        // An empty label, or one that matches no tab name, leaves the page unchanged.
        switchToPage(event.label);// 尝试选中首页对应Tab
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key; otherwise the default handling in super runs.
        if (isTopAnimating) return true; // 动画期间拦截按键事件
        boolean intercepted = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the top layout if it is open. The key is consumed only when a
                // first-run tip was on screen and gets removed.
                if (mTopLayout.getVisibility() == View.VISIBLE) {
                    setTopLayoutVisible(false); // hide TopBar
                }
                if (firstMode_Tips != null) {
                    intercepted = true;
                    content.removeView(firstMode_Tips);
                    firstMode_Tips = null;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the top bar opens the top layout. The top bar is made unfocusable and
                // focus moves to the top layout before it slides in.
                if (mTopBar.hasFocus()) {
                    intercepted = true;
                    mTopBar.setFocusable(false); // 释放listener的焦点
                    if (!mTopLayout.hasFocus()) {
                        mTopLayout.requestFocus(); // 拦截先于listener焦点得到之前设定的焦点
                    }
                    setTopLayoutVisible(true); // show TopBar
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down inside the top layout goes to the layout first, which may move between its
                // groups. If the layout does not consume the key, it closes and focus returns to
                // the top bar.
                if (mTopLayout.hasFocus()) {
                    intercepted = mTopLayout.onKeyDown(keyCode, event); // 组间移动 先拦截并由子view处理，再执行后续逻辑
                    if (!intercepted) { // 组间导航由intercepted变量进行控制
                        intercepted = true;
                        setTopLayoutVisible(false); // hide TopBar
                        mTopBar.requestFocus();
                    }
                }
                break;
        }
        return (intercepted || super.onKeyDown(keyCode, event));
    }

    /**
     * Slides the top layout and the content together. Example with a measured height of 120:
     * showing moves the top layout's margin to 0 and the content's to 120; hiding moves the top
     * layout's margin to -120 and the content's to 0.
     */
    private void setTopLayoutVisible(boolean visible) {
        int targetMargin = 0;
        int topLayoutImgMargin = mTopLayout.getMeasuredHeight();
        showCoverImageView(visible);
        if (visible) {
            mTopLayout.setVisibility(View.VISIBLE);
            mTopLayout.setCurrentMode(0, true);
            targetMargin = topLayoutImgMargin;
            topLayoutImgMargin = 0;
        } else {
            topLayoutImgMargin = -topLayoutImgMargin;
        }
        // FlagHolder(visible) announces the top layout's new state before the animation runs.
        EventBus.getDefault().post(new FlagHolder(visible));
        MarginAnimHelper helper = new MarginAnimHelper();
        // Cleared by the animation listener; until then, onKeyDown swallows keys.
        isTopAnimating = true;
        helper.setAnimatorListener(() -> {
            isTopAnimating = false;
            // The layout becomes invisible only after the slide ends, so it stays visible while
            // moving out.
            if (!visible) mTopLayout.setVisibility(View.INVISIBLE);
        });
        helper.withDuration(ANIM_DURATION)
                .addMarginAnimItem(mTopLayout, MarginAnimHelper.Direction.TOP, topLayoutImgMargin)
                .addMarginAnimItem(mContentLayout, MarginAnimHelper.Direction.TOP, targetMargin)
                .startAnim();
    }

    private void showCoverImageView(boolean visible) {
        // Opening the top layout hides the overlay image. Closing it brings the overlay back only
        // for the micro-video, child and 4K layouts, using the layout saved on page selection.
        if (visible) {//隐藏默认背景
            supernatantImgBg.setVisibility(View.GONE);
        }else{
            switch (nowViewPageSelectLayout){//显示当前页面图片
                case "Home_MicVideo":
                case "Home_Child":
                case "Home_4K":
                    supernatantImgBg.setVisibility(View.VISIBLE);
                    break;
                default:
                    supernatantImgBg.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void setTabLayoutVisible(boolean visible) {
        // Returns at once when the top bar is already in the requested state, so repeated calls do
        // not restart the animation.
        if ((mTopBar.getVisibility() == View.VISIBLE) == visible) {
            return;
        }

        RelativeLayout.LayoutParams topBarLp = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
        RelativeLayout.LayoutParams tabBarLp = (RelativeLayout.LayoutParams) mTabBar.getLayoutParams();
        // Total height to slide away. Example: top bar margins 20 and 10, tab bar top margin 5,
        // heights 60 and 80, so hiding slides the top bar's margin to -175.
        int topMargin = topBarLp.topMargin + topBarLp.bottomMargin + tabBarLp.topMargin + mTopBar.getMeasuredHeight()
                + mTabBar.getMeasuredHeight();
        int margin = 0;
        if (visible) {
            mTopBar.setVisibility(View.VISIBLE);
            mTabBar.setVisibility(View.VISIBLE);
            supernatantImgBg.setVisibility(View.VISIBLE);
            // Showing slides the top bar's margin to home_header_topbar_height. Both bars become
            // visible before the slide starts.
            margin = getResources().getDimensionPixelOffset(R.dimen.home_header_topbar_height);
        } else {
            mTopBarMargin = topBarLp.topMargin;
            supernatantImgBg.setVisibility(View.GONE);
            margin = -topMargin;
        }

        MarginAnimHelper helper = new MarginAnimHelper();
        // On hide, both bars go GONE only after the slide ends.
        helper.setAnimatorListener(() -> {
            if (!visible) {
                mTopBar.setVisibility(View.GONE);
                mTabBar.setVisibility(View.GONE);
            }
        });
        helper.withDuration(ANIM_DURATION)
                .addMarginAnimItem(mTopBar, MarginAnimHelper.Direction.TOP, margin)
                .startAnim();
    }

    /**
     * Selects the first page with the "Home_Rec" layout, clears the micro-video state, and focuses
     * its tab 20 ms later. Does nothing if no page uses that layout.
     */
    public void switchToDefaultPage() {
        for (int i = 0; i < mHomePagerAdapter.getCount(); i++) {
            HomeTabModel model = mHomePagerAdapter.getData(i);
            if (DEFAULT_PAGE_LAYOUT.equals(model.getLayout())) {
                onSelectMicVideoTab(false);
                mViewPage.setCurrentItem(i);
                final int position = i;
                mTabBar.postDelayed(() -> mTabBar.focusTab(position), 20);
                break;
            }
        }
    }

    /**
     * Selects the first page whose tab name equals name, using the same steps as
     * switchToDefaultPage but with a 100 ms focus delay.
     */
    public void switchToPage(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        for (int i = 0; i < mHomePagerAdapter.getCount(); i++) {
            HomeTabModel model = mHomePagerAdapter.getData(i);
            if (name.equals(model.getName())) {
                onSelectMicVideoTab(false);

                // Sets the pager's mCurItem to i by reflection before notifyDataSetChanged and
                // setCurrentItem. Any exception is printed, and setCurrentItem still runs.
                try {
                    Field mCurItem = mViewPage.getClass().getField("mCurItem");
                    mCurItem.setAccessible(true);
                    mCurItem.setInt(mViewPage, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHomePagerAdapter.notifyDataSetChanged();
                mViewPage.setCurrentItem(i);
                final int position = i;
                mTabBar.postDelayed(() -> mTabBar.focusTab(position), 100);
                break;
            }
        }
    }

    /**
     * Moves one page right or left and is ignored at either end. Example: on page 0, showPrevTab
     * does nothing.
     */
    private void switchPage(boolean isRight) {
        int position = mViewPage.getCurrentItem();
        position = isRight ? position + 1 : position - 1;
        if (position >= 0 && position < mHomePagerAdapter.getCount()) {
            mViewPage.setCurrentItem(position);
        }
    }

    @Override public void onFragmentEvent(String action, String data) {
        // Dispatches string actions from page fragments; unknown actions are ignored. For
        // showTopBar and showLoading, data "1" means show and any other value means hide.
        switch (action) {
            case "toRecommend":
                switchToDefaultPage();
                break;
            case "showTopBar":
                boolean show = "1".equals(data);
                setTabLayoutVisible(show);
                // Focus moves to the selected tab 10 ms after showing, and only when the tab
                // adapter asks for it at that index.
                if (show && mHomeTabAdapter.needRequestFocusWhenShow(mTabBar.getCurrentSelected())) {
                    mTabBar.postDelayed(() -> {
                        View selectedView = mTabBar.getSelectedView();
                        if (selectedView != null) {
                            selectedView.requestFocus();
                        }
                    }, 10);
                }
                break;
            case "showPrevTab":
                switchPage(false);
                break;
            case "showNextTab":
                switchPage(true);
                break;
            case "showLoading":
                if ("1".equals(data)) {
                    showLoading();
                } else {
                    hideLoading();
                }
                break;
            case "data_bind_begin":
                // Syncs the tab bar's selection with the current page when a fragment starts
                // binding data.
                if (mViewPage != null) mTabBar.setSelected(mViewPage.getCurrentItem());
                break;
            case "change_background":
                // Cancels the pending per-tab background first. A URL from the fragment is loaded
                // only while the top layout is closed. With no URL, or with the layout open, the
                // default shows at once and the tab's own image follows 300 ms later.
                handler.removeCallbacks(setBackground);
                //TopLayout 未展开时加载指定背景
                if (!TextUtils.isEmpty(data) && (mTopLayout == null || mTopLayout.getVisibility() != View.VISIBLE)) {
                    loadTabBackground(data);
                } else {
                    if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                        backgroundManager.setDrawable(mDefaultBgDrawable);
                    }
                    handler.postDelayed(setBackground, 300);
                }
                break;
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Cancels pending background loads, stops the image loader, and pauses Glide requests
        // while the screen is hidden.
        clearImageLoaderTask();
        ImageLoader.getInstance().stop();
        if (!this.isDestroyed()) GlideImageLoader.with((Context) this).pauseRequests();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the top bar, unregisters from EventBus, drops every pending handler runnable
        // and nulls the handler, then stops the shared managers.
        mTopBar.releaseResources();
        ScreenSaverModule.getInstance().clearTask();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ToastManager.getInstance().cancel();
        AppointmentManager.getInstance().destroy();
        WeatherScheduler.getInstance().stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(final ThirdAppEvent event) {
        // Handles install and download states for a third-party app. An old APK at
        // path/packageName.apk is deleted first. install 1 shows success and opens the app after
        // 5000 ms if a launch URL exists; 0 shows failure for 2000 ms; 2 shows installing and
        // leaves the view up. Any other value starts a download.
        final String path = event.getPath();
        final String packageName = event.getPackageName();
        final String download = event.getDownload();
        if (AppUtils.fileExists(path + "/" + packageName + ".apk")) {
            AppUtils.deleteFile(path + "/" + packageName + ".apk");
        }
        if (progressView == null) {
            progressView = LayoutInflater.from(this).inflate(R.layout.thirdapp_view, null);
        }
        // Detached before each add because the same progressView is reused and a view can have
        // only one parent.
        content.removeView(progressView);
        final TextView updateMsg = (TextView) progressView.findViewById(R.id.update_msg);
        if (event.getInstall() == 1) {//安装状态处理
            content.addView(progressView);
            updateMsg.setText("安装完成,正在为您启动应用");
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (!TextUtils.isEmpty(event.getmJsonUrl())) {//自启动
                        IntentMap.startIntent(HomeActivity.this, null, "OpenApp", event.getmJsonUrl());
                    }
                    content.removeView(progressView);
                }
            }, 5000);
            return;
        } else if (event.getInstall() == 0) {//安装失败处理
            content.addView(progressView);
            updateMsg.setText("安装失败");
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    content.removeView(progressView);
                }
            }, 2000);
            return;
        } else if (event.getInstall() == 2) {
            content.addView(progressView);
            updateMsg.setText("安装中");
            return;
        }
        // An empty download URL only shows a toast; the progress view is not added.
        if (TextUtils.isEmpty(download)) {
            Toast.makeText(this, "下载地址为空，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        content.addView(progressView);
        try {
            DownloadUtils.getInstance()
                    .downloadAPK(this, download, path + "/" + packageName + ".apk", new DownloadUtils.DownloadStatusListener() {
                        @Override public void onDownloadStatus(int status, int progress) {
                            // Status 1 updates the progress text. Status 2 opens the app if a
                            // launch URL exists and removes the view. Status 3 deletes the partial
                            // file, shows a toast and removes the view.
                            switch (status) {
                                case 1:
                                    String dmsg = "正在下载 " + " " + event.getTitle() + "完成" + progress + "%";
                                    updateMsg.setText(dmsg);
                                    break;
                                case 2:
                                    String sucmsg = "正在下载 " + " " + event.getTitle() + "完成" + progress + "%";
                                    updateMsg.setText(sucmsg);
                                    if (!TextUtils.isEmpty(event.getmJsonUrl())) {//自启动
                                        IntentMap.startIntent(HomeActivity.this, null, "OpenApp", event.getmJsonUrl());
                                    }
                                    content.removeView(progressView);
                                    break;
                                case 3:
                                    AppUtils.deleteFile(path + "/" + packageName + ".apk");
                                    Toast.makeText(HomeActivity.this, "下载失败，请点击重新下载，或联系客服", Toast.LENGTH_SHORT).show();
                                    content.removeView(progressView);
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            // If starting the download throws, the view is removed and the task for this URL is
            // dropped.
            Toast.makeText(HomeActivity.this, "下载出现错误，请点击重新下载，或联系客服", Toast.LENGTH_SHORT).show();
            content.removeView(progressView);
            DownloadUtils.getInstance().removeDownLoadTask(download);
            e.printStackTrace();
        }
    }

    @Override public void onBackPressed() {
        // Back works in steps: first it moves focus to the selected tab, then it goes to the
        // recommend page, then it exits.
        if (mTabBar.getSelectedView() != null) {
            if (!mTabBar.getSelectedView().isFocused()) {// 如果焦点不在主页导航栏，将焦点让给当前导航
                EventBus.getDefault().post(new IntValueHolder(-1));
                mTabBar.getSelectedView().requestFocus();
                ToastManager.getInstance().cancel();// 取消Toast
                return;
            } else if (tabModelList != null
                    && tabModelList.size() > mViewPage.getCurrentItem()
                    && !DEFAULT_PAGE_LAYOUT.equals(tabModelList.get(mViewPage.getCurrentItem()).getLayout())) {// 非推荐首页返回切换到推荐
                ToastManager.getInstance().cancel();
                switchToDefaultPage();
                return;
            }
        }
        // When the config disables exit, back never leaves the home screen.
        if (AppConfig.exitDisabled) {
            return;
        }
        // When getYouLikeUrl is non-empty, exiting goes through showExitDialog, which receives the
        // default back action.
        if (!TextUtils.isEmpty(RemoteConfigManager.getInstance().getYouLikeUrl())) {
            showExitDialog(() -> super.onBackPressed());
        } else {
            // Otherwise a second press within 2000 ms exits. Example: a press at T shows the hint,
            // and a press at T+1500 exits. A press at T+2500 shows the hint again and resets T.
            if (System.currentTimeMillis() - firstPressedTime < 2000) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                firstPressedTime = System.currentTimeMillis();
            }
        }
    }
}
