/*
 * Shows a row of tabs above a pager of pages, fed by one LVideoProtocol request to the URL in the
 * "dataUri" intent extra. The same tab list goes to both adapters so tab i and page i match, and
 * the tab bar's selection listener and the pager's onPageSelected keep the two in step. The window
 * background, held by BackgroundManager, follows the current page: each page change resets it to
 * the default drawable, then after 300 ms loads that page's picture or else the detail's global
 * background, which once loaded becomes the default. Back first refocuses the tab bar, then
 * returns to page 0, and only then leaves.
 */
package com.nornezo.tv.page.home.lvideo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.nornezo.tv.R;
import com.nornezo.tv.lib.CustomArrowScrollViewPager;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.page.home.adapter.LVideoPagerAdapter;
import com.nornezo.tv.page.home.tv.FocusKeepRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sta.util.NetworkChecker;

@Route("Subject_PearVideo")
public class LVideoActivity extends FragmentActivity {

    /**
     * Must not be private: LVideoActivity_ViewBinding assigns it directly.
     */
    @BindView(R.id.tabs)
    public FocusKeepRecyclerView mTabBar;

    @BindView(R.id.mainViewPage)
    public CustomArrowScrollViewPager mViewPage;

    /**
     * Read from the "dataUri" extra; when empty, onCreate stops before the tab bar and pager get
     * adapters.
     */
    private String jsonUrl;

    private List<LVideoModel.BlockBean> tabModelList;//TAB数据
    private LVideoModel.DetailBean mDetailBean;//DETAIL数据

    private LVideoTabAdapter mHomeTabAdapter;
    private LVideoPagerAdapter mHomePagerAdapter;

    /**
     * Runs setBackground and switchFirstPage; mHandler below runs mRunnable.
     */
    private Handler handler;
    private BackgroundManager backgroundManager;
    private Drawable mDefaultBgDrawable;


    /**
     * Selects the first tab once data has arrived, posted 100 ms after the adapters are filled.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mTabBar.setSelected(0);
        }
    };

    /**
     * Marks tab 0, gives it focus and shows page 0; posted from onBackPressed.
     */
    Runnable switchFirstPage = new Runnable() {
        @Override
        public void run() {

            mTabBar.changeSelected(0);
            mTabBar.getSelectedView().requestFocus();
            mViewPage.setCurrentItem(0);
        }
    };

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lvideo);
        ButterKnife.bind(this);
        // Runs before the early return because onResume's loadTabBackground iterates
        // nonViewAwareArrayList and reads the default drawable even when no URL was given.
        initDefaultBackground();
        backgroundManager = BackgroundManager.getInstance(this);
        // Attaching to the window lets setDrawable paint the activity background.
        backgroundManager.attach(getWindow());
        handler = new Handler();
        jsonUrl = getIntent().getStringExtra("dataUri");

        if (TextUtils.isEmpty(jsonUrl)) {
            return;
        }

        initTabBar();
        initViewPage();

        // The request is sent even when the network check fails; the "NetError" route is only
        // opened in addition.
        requestData();

        if (!NetworkChecker.isNetworkAvailable(this)) {
            IntentMap.startIntent(this, null, "NetError", null);
        }
    }


    private void requestData() {

        LVideoProtocol.fetchData(LVideoActivity.this, jsonUrl, new LVideoProtocol.HomeFetchCallback() {
            @Override
            public void onResult(boolean successed, int errorCode, String message, LVideoProtocol protocol) {
                if (successed) {
                    tabModelList = protocol.getTabs();
                    mDetailBean = protocol.getDetail();
                    // Both adapters receive the same list, so setNextPage and setPrevPage can wrap
                    // on its size.
                    mHomeTabAdapter.setData(tabModelList);
                    mHomePagerAdapter.setData(tabModelList);

                    mHandler.postDelayed(mRunnable, 100);

                    // Removing first keeps a single pending background load, 300 ms after the
                    // latest trigger.
                    handler.removeCallbacks(setBackground);
                    handler.postDelayed(setBackground, 300);
                } else {
                    ErrorDialogHelper.showNetworkErrorWithRetry(LVideoActivity.this, errorCode, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry simply repeats the whole request with the same URL.
                            requestData();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the last tab picture; on the first resume backgroundUrl is still "" and the
        // default path runs.
        loadTabBackground(backgroundUrl);
    }

    private void initTabBar() {
        MiddleLayoutManager layoutManager = new MiddleLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTabBar.setLayoutManager(layoutManager);
        mHomeTabAdapter = new LVideoTabAdapter(this);
        mTabBar.setAdapter(mHomeTabAdapter);
        mTabBar.setSelectedListener(view -> {
            // The index check stops a loop with onPageSelected, which calls changeSelected; the
            // pager only moves when it shows another page.
            if (mTabBar.getCurrentSelected() >= 0 && mViewPage.getCurrentItem() != mTabBar.getCurrentSelected()) {
                mViewPage.setCurrentItem(mTabBar.getCurrentSelected());
            }
        });

    }

    private void initViewPage() {
        mHomePagerAdapter = new LVideoPagerAdapter(getSupportFragmentManager());
        mViewPage.setAdapter(mHomePagerAdapter);
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mTabBar.changeSelected(position);
                // Loads still running for the previous page are cancelled so they cannot replace
                // this page's background.
                clearImageLoaderTask();

                if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                    setBackgroundManagerDrawable(mDefaultBgDrawable);
                }

                // Rapid paging is debounced: pages chosen 100 ms apart leave one setBackground,
                // run 300 ms after the last change.
                handler.removeCallbacks(setBackground);
                handler.postDelayed(setBackground, 300);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public void setNextPage() {
        if (mViewPage != null) {
            int nextPage = mViewPage.getCurrentItem() + 1;
            // Wraps around: with 4 tabs, page 3 moves to 0; call only after a successful fetch has
            // set tabModelList.
            if (nextPage >= tabModelList.size()) {
                nextPage = 0;
            }
            mViewPage.setCurrentItem(nextPage);
        }
    }

    public void setPrevPage() {
        if (mViewPage != null) {
            int nextPage = mViewPage.getCurrentItem() - 1;
            if (nextPage < 0) {
                // With 4 tabs, page 0 moves back to 3.
                nextPage = tabModelList.size() - 1;
            }
            mViewPage.setCurrentItem(nextPage);
        }
    }

    private Runnable setBackground = new Runnable() {
        @Override
        public void run() {

            // Looks up the block of whatever page is current when the delay ends, not when it was
            // posted.
            LVideoModel.BlockBean block = mHomePagerAdapter.getData(mViewPage.getCurrentItem());
            if (block != null && !TextUtils.isEmpty(block.getPicUrl())) {

                loadTabBackground(block.getPicUrl());
            } else {
                doLoadDefaultBackground();
            }
        }
    };


    private DisplayImageOptions imageOptions;
    private ImageSize imageLoadDefaultSize;
    /**
     * Targets of background loads still in progress, kept so clearImageLoaderTask can cancel them.
     */
    private ArrayList<NonViewAware> nonViewAwareArrayList;
    /**
     * Last tab picture URL requested, reused by onResume.
     */
    private String backgroundUrl = "";
    /**
     * Set once the detail background has loaded or proved absent, so it is requested no more.
     */
    private boolean globalBackgroundLoaded = false;

    private void initDefaultBackground() {
        mDefaultBgDrawable = ContextCompat.getDrawable(this, R.drawable.bg_main);
        nonViewAwareArrayList = new ArrayList<>();
        // Backgrounds are decoded at screen size, with the default drawable as the loading image,
        // disk caching only and full ARGB_8888 colour.
        imageLoadDefaultSize = new ImageSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(mDefaultBgDrawable).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    }

    private void setBackgroundManagerDrawable(Drawable drawable) {
        backgroundManager.setDrawable(drawable);
    }

    private void loadTabBackground(final String backgroundUrl) {

        // Cancelling before each new load means only the latest request may set the background.
        clearImageLoaderTask();
        this.backgroundUrl = backgroundUrl;

        if (TextUtils.isEmpty(backgroundUrl)) {
            doLoadDefaultBackground();
            return;
        }

        // NonViewAware gives the loader a target with no view, so the bitmap arrives only through
        // the listener below.
        final NonViewAware imageAware = new NonViewAware(backgroundUrl, imageLoadDefaultSize, ViewScaleType.CROP);
        nonViewAwareArrayList.add(imageAware);
        ImageLoader.getInstance().displayImage(backgroundUrl, imageAware, imageOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed tab picture falls back to the global or bundled background.
                doLoadDefaultBackground();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), loadedImage);
                    setBackgroundManagerDrawable(drawable);
                }
            }
        });

    }


    private void clearImageLoaderTask() {
        // Cancels the display task of each tracked target, then empties the list for the next
        // load.
        for (NonViewAware aware : nonViewAwareArrayList) {
            ImageLoader.getInstance().cancelDisplayTask(aware);
        }
        nonViewAwareArrayList.clear();
    }

    private void doLoadDefaultBackground() {

        clearImageLoaderTask();

        // Loads the detail's global background once; later calls just show mDefaultBgDrawable.
        if (needLoadGlobalBackground()) {
            if (mDetailBean == null || TextUtils.isEmpty(mDetailBean.getBgPicUrl())) {
                globalBackgroundLoaded = true;
                if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                    backgroundManager.setDrawable(mDefaultBgDrawable);
                }
                return;
            }

            final NonViewAware imageAware = new NonViewAware(mDetailBean.getBgPicUrl(), imageLoadDefaultSize, ViewScaleType.CROP);
            nonViewAwareArrayList.add(imageAware);
            ImageLoader.getInstance().displayImage(mDetailBean.getBgPicUrl(), imageAware, imageOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    // On failure the flag stays false, so the next fallback tries the global image
                    // again.
                    if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                        setBackgroundManagerDrawable(mDefaultBgDrawable);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        return;
                    }

                    // The loaded global image replaces the default drawable, so later page changes
                    // reset to it rather than the bundled one.
                    mDefaultBgDrawable = new BitmapDrawable(getResources(), loadedImage);
                    globalBackgroundLoaded = true;
                    setBackgroundManagerDrawable(mDefaultBgDrawable);

                }
            });
        } else {
            // The identity check skips resetting a drawable that is already shown.
            if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                setBackgroundManagerDrawable(mDefaultBgDrawable);
            }
        }
    }

    private boolean needLoadGlobalBackground() {
        // True only while the detail has a background URL and it hasn't yet been loaded.
        return mDetailBean != null && !TextUtils.isEmpty(mDetailBean.getBgPicUrl()) && !globalBackgroundLoaded;
    }

    @Override
    public void onBackPressed() {
        // Back works in three steps: unfocused tab bar, then any page but the first, then the
        // default action.
        if (mTabBar.getSelectedView() != null) {
            if (!mTabBar.getSelectedView().isFocused()) {
                // Asks listeners to scroll to the top before focus returns to the selected tab.
                EventBus.getDefault().post(new ScrollTopEvent());
                mTabBar.getSelectedView().requestFocus();

                return;
            }

            if (mViewPage.getCurrentItem() != 0) {

                // After 50 ms switchFirstPage shows page 0 with the first tab focused.
                handler.postDelayed(switchFirstPage, 50);
                return;
            }
        }

        super.onBackPressed();
    }

}
