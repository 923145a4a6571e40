/*
 * Shows a vertical list of content blocks fetched from the "dataUri" intent extra and keeps the
 * leanback window background in step with the page and with EventBus events. onCreate prepares the
 * default drawable, image options and task list, attaches the BackgroundManager, sets up the list
 * and then requests data. A successful fetch fills the adapter and schedules the page background.
 * TextHolder events received while resumed switch the background to a given image URL, or back to
 * the page image when the text is empty. Every background load first cancels the tracked image
 * tasks, so at most one tracked load is running.
 */
package com.nornezo.tv.page.anniversary;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.recyclerview.widget.OrientationHelper;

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
import com.nornezo.tv.R;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.anniversary.adapter.AnniversaryAdapter;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;
import com.nornezo.tv.page.anniversary.protocol.AnniversaryProtocol;
import com.nornezo.tv.page.anniversary.widget.AnniversaryLayoutManager;

import app.events.TextHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("Subject_70thAnniversary")
public class AnniversaryActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    FocusStableRecyclerView recyclerView;
    private AnniversaryAdapter mAdapter;
    private String jsonUrl;
    private List<AnniversaryModel.BlockBean> blocks;

    /**
     * Created on the main thread in onCreate and used only to post the setBackground runnable.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anniversary);
        ButterKnife.bind(this);

        // Must run before anything calls loadTabBackground or clearImageLoaderTask, because it
        // creates the task list they iterate. onResume, which always follows onCreate, relies on
        // this.
        initDefaultBackground();
        backgroundManager = BackgroundManager.getInstance(this);
        backgroundManager.attach(getWindow());
        handler = new Handler();

        initView();

        jsonUrl = this.getIntent().getStringExtra("dataUri");
        // Without a data URL no request is made and the list stays empty. onResume still calls
        // loadTabBackground(""), which ends in the default drawable because mDetailBean is null.
        if (TextUtils.isEmpty(jsonUrl))
            return;
        requestDatas();
    }

    private void initView() {
        mAdapter = new AnniversaryAdapter(this);
        AnniversaryLayoutManager anniversaryLayoutManager = new AnniversaryLayoutManager(this);
        anniversaryLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        anniversaryLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(anniversaryLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    public void requestDatas() {
        showLoading();
        AnniversaryProtocol.fetchData(this, jsonUrl, new AnniversaryProtocol.HomeFetchCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String errorMsg, AnniversaryProtocol homeProtocol) {
                hideLoading();
                if (success) {
                    mDetailBean = homeProtocol.getDetail();
                    blocks = homeProtocol.getBlocks();
                    if (blocks != null && !blocks.isEmpty()) {
                        mAdapter.setDatas(blocks);
                    }
                    // Removing any pending run first keeps only one setBackground queued, even if
                    // results arrive close together.
                    handler.removeCallbacks(setBackground);
                    handler.postDelayed(setBackground, 100);
                } else {
                    // The retry button re-runs the whole request, including showLoading.
                    ErrorDialogHelper.showNetworkErrorWithRetry(AnniversaryActivity.this, errorCode, errorMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestDatas();
                        }
                    });
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder eventItem) {
        // Non-empty text is used as an image URL for the background. Empty text returns to the
        // page background after 50 ms and replaces any run that is already queued.
        if (!TextUtils.isEmpty(eventItem.text)) {
            loadTabBackground(eventItem.text);
        } else {
            handler.removeCallbacks(setBackground);
            handler.postDelayed(setBackground, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are received only between onResume and onPause; any that arrive while paused are
        // not delivered to this screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Reapplies the last requested URL. Before any event this is "", which leads to the
        // default background.
        loadTabBackground(backgroundUrl);
    }

    /**
     * Stays null until the first successful fetch. Its background URL is the page-wide background.
     */
    private AnniversaryModel.DetailBean mDetailBean;
    private BackgroundManager backgroundManager;
    /**
     * Starts as the bundled bg_main. After the page background downloads, it is replaced by that
     * bitmap, and later fallbacks reuse it.
     */
    private Drawable mDefaultBgDrawable;
    private DisplayImageOptions imageOptions;
    private ArrayList<NonViewAware> nonViewAwareArrayList;
    private ImageSize imageLoadDefaultSize;

    private void initDefaultBackground() {
        mDefaultBgDrawable = ContextCompat.getDrawable(this, R.drawable.bg_main);
        nonViewAwareArrayList = new ArrayList<>();
        // Requests are sized to the full screen in pixels and cropped to it.
        imageLoadDefaultSize = new ImageSize(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // Images use the disk cache but not the memory cache. bg_main is the placeholder while
        // loading.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultBgDrawable)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    private void setBackgroundManagerDrawable(Drawable drawable) {
        backgroundManager.setDrawable(drawable);
    }

    private String backgroundUrl = "";

    private void loadTabBackground(String url) {
        clearImageLoaderTask();
        // The URL is recorded even when empty, so onResume replays exactly the last request.
        backgroundUrl = url;
        if (TextUtils.isEmpty(url)) {
            doLoadDefaultBackground();
            return;
        }
        NonViewAware imageViewAware = new NonViewAware(url, imageLoadDefaultSize, ViewScaleType.CROP);
        nonViewAwareArrayList.add(imageViewAware);
        ImageLoader.getInstance().displayImage(url, imageViewAware, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed download falls back to the page or default background.
                doLoadDefaultBackground();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the current background unchanged.
                if (loadedImage != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage);
                    setBackgroundManagerDrawable(drawable);
                }
            }
        });
    }

    /**
     * Cancels every load that was started through this screen and empties the list, so only a load
     * added after this call can stay pending.
     */
    private void clearImageLoaderTask() {
        for (NonViewAware imageAware : nonViewAwareArrayList) {
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
        }
        nonViewAwareArrayList.clear();
    }

    /**
     * Downloads the page background once, if mDetailBean names one and no download has succeeded
     * yet. Otherwise it shows mDefaultBgDrawable, which is either bg_main or the page image
     * downloaded earlier.
     */
    private void doLoadDefaultBackground() {
        clearImageLoaderTask();
        if (needLoadGlobalBackground()) {
            if (mDetailBean == null || TextUtils.isEmpty(mDetailBean.getBgPicUrl())) {
                globalBackgroundLoaded = true;
                if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                    backgroundManager.setDrawable(mDefaultBgDrawable);
                }
            } else {
                NonViewAware imageViewAware = new NonViewAware(mDetailBean.getBgPicUrl(), imageLoadDefaultSize, ViewScaleType.CROP);
                nonViewAwareArrayList.add(imageViewAware);
                ImageLoader.getInstance().displayImage(mDetailBean.getBgPicUrl(), imageViewAware, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The flag stays false here, so the next fallback tries the download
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
                        // Storing the bitmap and setting the flag sends later calls to the else
                        // branch, where the stored bitmap is reused without another download.
                        mDefaultBgDrawable = new BitmapDrawable(getResources(), loadedImage);
                        globalBackgroundLoaded = true;
                        setBackgroundManagerDrawable(mDefaultBgDrawable);
                    }
                });
            }
        } else {
            // The identity check skips setting the drawable that is already shown.
            if (backgroundManager.getDrawable() != mDefaultBgDrawable) {
                setBackgroundManagerDrawable(mDefaultBgDrawable);
            }
        }
    }

    private boolean globalBackgroundLoaded = false;

    private boolean needLoadGlobalBackground() {
        // True only when mDetailBean carries a background URL and no download of it has yet
        // completed with a bitmap.
        return mDetailBean != null && !TextUtils.isEmpty(mDetailBean.getBgPicUrl()) && !globalBackgroundLoaded;
    }

    /**
     * Uses the tab path for the page URL. As a result, backgroundUrl becomes that URL and onResume
     * reapplies it, but this route neither sets globalBackgroundLoaded nor replaces
     * mDefaultBgDrawable.
     */
    private Runnable setBackground = new Runnable() {
        @Override
        public void run() {
            if (mDetailBean != null && !TextUtils.isEmpty(mDetailBean.getBgPicUrl())) {
                loadTabBackground(mDetailBean.getBgPicUrl());
            } else {
                doLoadDefaultBackground();
            }
        }
    };
}
