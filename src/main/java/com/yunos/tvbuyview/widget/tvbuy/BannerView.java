/*
 * Shows a banner whose background is scaled to a design size, with three SwitchView slots that
 * rotate product pictures over it, and measures how long the banner stays on screen. On first
 * attach it inflates the slots and loads every goods picture. The shared listener sends each load
 * outcome to addBitmap, which calls showSwitchViews after the last result to place the slots and
 * split the pictures among them. Scroll, layout and activity pause/resume callbacks all feed
 * updateExposure, which reports any exposure longer than 500 ms when it ends. These callbacks are
 * registered on attach and removed on detach.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.ut.mini.UTPageHitHelper;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.model.BannerInfoBean;
import com.yunos.tvbuyview.util.TvBuyUT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout
        implements Application.ActivityLifecycleCallbacks, ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener {

    private static final String TAG = "BannerView";
    private BannerInfoBean bannerInfo;
    /**
     * Filled on first attach; its length of three is the divisor that deals bitmaps round-robin in
     * showSwitchViews, so changing it changes how pictures are split.
     */
    private SwitchView[] switchViews = new SwitchView[3];
    private int designHeight;
    private int designWidth;
    private ImageLoadingListener imageListener;
    /**
     * Processed pictures in the order their loads finished, not the order of the goods list; stays
     * null until the first successful load.
     */
    private List<Bitmap> bitmaps;
    /**
     * Counts every load outcome, whether success, failure or cancel, and is compared with
     * imageCount to detect that all loads have finished.
     */
    private int loadedCount;
    private int imageCount;

    /**
     * Refreshed only by isVisibleOnScreen and read only for logging in updateExposure.
     */
    private Rect globalRect = new Rect();
    /**
     * True while an exposure period is open; updateExposure acts only when the new value differs
     * from this one.
     */
    private boolean exposed;
    private String activityCode;
    private long exposeStartTime;
    /**
     * Comma-separated ids built by appendId on first attach and sent with every exposure report.
     */
    private String tids;
    private String shopIds;
    private String programName;
    /**
     * The first activity paused while this view is registered; only that activity's later resume
     * or pause changes exposure.
     */
    private WeakReference<Activity> activityRef;
    private RecyclerView recyclerView;
    private ListView listView;
    /**
     * Position of the list item holding this banner, compared against the list's visible range.
     */
    private int listPosition;
    /**
     * During findScrollParent, this is the ancestor one level below the one being checked, so once
     * a list is found it is that list's direct child.
     */
    private ViewParent scrollParent;

    /**
     * Every other constructor chains here, so every instance is focusable, including in touch
     * mode.
     */
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The only constructor that sets bannerInfo, which onAttachedToWindow dereferences on first
     * attach. The view is sized to exactly designWidth by designHeight, and the background bitmap
     * is rescaled to that size before use.
     */
    public BannerView(Context context, BannerInfoBean bannerInfo, Bitmap background, int designWidth, int designHeight) {
        this(context);
        this.bannerInfo = bannerInfo;
        this.designHeight = designHeight;
        this.designWidth = designWidth;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(designWidth, designHeight);
        setLayoutParams(layoutParams);
        background = BitmapUtil.changeByDesignSize(background, designWidth, designHeight, 0);
        BitmapDrawable backgroundDrawable = new BitmapDrawable(null, background);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(backgroundDrawable);
        } else {
            setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * Creates the listener once and reuses it, so all image loads report through the same
     * addBitmap path.
     */
    private ImageLoadingListener createImageListener() {
        if (imageListener != null) {
            return imageListener;
        }
        imageListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // Failures pass null so that loadedCount still advances and the completion check in
            // addBitmap can be reached.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                addBitmap((Bitmap) null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                addBitmap(loadedImage);
            }

            // Cancellations are counted like failures for the same reason.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                addBitmap((Bitmap) null);
            }
        };
        return imageListener;
    }

    /**
     * Synchronized so that increments of loadedCount and appends to bitmaps from separate
     * callbacks do not interleave.
     */
    private synchronized void addBitmap(Bitmap bitmap) {
        loadedCount++;
        if (bitmap != null && bannerInfo.getUiInfoBean() != null) {
            if (bitmaps == null) {
                bitmaps = new ArrayList<Bitmap>();
            }
            int sampleWidth = 0;
            int sampleHeight = 0;
            // If either size fails to parse, the exception is swallowed and that dimension stays
            // zero.
            try {
                sampleWidth = Integer.parseInt(bannerInfo.getUiInfoBean().getWidth());
                sampleHeight = Integer
                        .parseInt(bannerInfo.getUiInfoBean().getHeight());
            } catch (Exception e) {
            }
            // Each picture is resized to the slot size from the UI info and then passed through
            // BitmapUtil.fillet with 6. A null result is dropped but has already been counted.
            bitmap = BitmapUtil.changeByDesignSize(bitmap, sampleWidth, sampleHeight, -1);
            if (bitmap != null) {
                bitmap = BitmapUtil.fillet(bitmap, 6);
                bitmaps.add(bitmap);
            }
        }
        // Show the switch views once every image load has finished, whether it succeeded or not
        if (loadedCount != 0 && loadedCount == imageCount) {
            // Fewer than two usable pictures leaves the slots unshown. For example, three loads
            // with two failures end with one bitmap, and nothing is displayed.
            if (bitmaps != null && bitmaps.size() >= 2) {
                showSwitchViews();
            }
        }
    }

    /**
     * Uses the smaller of the two design-to-sample ratios so the whole sample area fits, then
     * centers it. Example: a 1000x500 sample in a 1920x1080 design gives ratios 1.92 and 2.16, so
     * the scale is 1.92. The horizontal offset is 0 and the vertical offset is (1080 - 960) / 2 =
     * 60, added to each slot's scaled coordinates.
     */
    private void showSwitchViews() {
        try {
            int sampleWidth = Integer
                    .parseInt(bannerInfo.getWidth());
            int sampleHeight = Integer.parseInt(bannerInfo.getHeight());
            float widthScale = (float) designWidth / (float) sampleWidth;
            float heightScale = (float) designHeight / (float) sampleHeight;
            float scale = widthScale;
            if (heightScale < widthScale) {
                scale = heightScale;
            }
            int width = Integer.parseInt(bannerInfo.getUiInfoBean().getWidth());
            int height = Integer.parseInt(bannerInfo.getUiInfoBean().getHeight());
            // Slot i takes its position from coordinate i+1 of the UI info, and every slot gets
            // the same scaled size from the UI info width and height.
            for (int i = 0; i < bannerInfo.getCoordinateSize(); i++) {
                float tempTop = 0;
                float tempLeft = 0;
                final int viewIndex = i;
                switch (viewIndex) {
                    case 0:
                        tempTop = bannerInfo.getUiInfoBean().getCoordinateTop(bannerInfo.getUiInfoBean().getCoordinate_1()) * scale;
                        tempLeft = bannerInfo.getUiInfoBean().getCoordinateLeft(bannerInfo.getUiInfoBean().getCoordinate_1()) * scale;
                        break;
                    case 1:
                        tempTop = bannerInfo.getUiInfoBean().getCoordinateTop(bannerInfo.getUiInfoBean().getCoordinate_2()) * scale;
                        tempLeft = bannerInfo.getUiInfoBean().getCoordinateLeft(bannerInfo.getUiInfoBean().getCoordinate_2()) * scale;
                        break;
                    case 2:
                        tempTop = bannerInfo.getUiInfoBean().getCoordinateTop(bannerInfo.getUiInfoBean().getCoordinate_3()) * scale;
                        tempLeft = bannerInfo.getUiInfoBean().getCoordinateLeft(bannerInfo.getUiInfoBean().getCoordinate_3()) * scale;
                        break;
                }

                MarginLayoutParams layoutParams = (MarginLayoutParams)
                        switchViews[viewIndex].getLayoutParams();
                layoutParams.width = (int) (width * scale);
                layoutParams.height = (int) (height * scale);
                layoutParams.leftMargin = (int) (tempLeft + (designWidth - sampleWidth * scale) / 2);
                layoutParams.topMargin = (int) (tempTop + (designHeight - sampleHeight * scale) / 2);
                switchViews[viewIndex].setAdapter(new SwitchView.SwitchAdapter() {
                    @Override
                    int getCount() {
                        int count = bitmaps.size();
                        // Deals bitmaps round-robin, so slot i holds indices i, i+3, i+6 and so
                        // on. With 7 bitmaps, slot 0 gets 7/3 + (1 > 0 ? 1 : 0) = 3 items (0, 3,
                        // 6), while slots 1 and 2 get 2 each.
                        return count / switchViews.length + (count % switchViews.length > viewIndex ? 1 : 0);
                    }

                    @Override
                    View getView(Context context, View convertView, int position) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // Maps the slot's position back to the shared list index, the inverse of
                        // the split in getCount.
                        imageView.setImageBitmap(bitmaps.get(position * switchViews.length + viewIndex));
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        return imageView;
                    }

                });
                switchViews[viewIndex].setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            TvBuyLog.e(TAG, "showSwitchView error ,message : " + e.getMessage());
        }
        startSwitchAnimations();
    }

    /**
     * Starts only visible slots with more than one picture, staggered by 100 ms per slot index (0,
     * 100, 200 ms) so they do not switch together. It runs on every attach as well as after the
     * pictures arrive.
     */
    private void startSwitchAnimations() {
        for (int i = 0; i < switchViews.length; i++) {
            if (switchViews[i].getVisibility() == VISIBLE
                    && switchViews[i].getAdapter() != null && switchViews[i].getAdapter().getCount() > 1) {
                final int viewIndex = i;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchViews[viewIndex].startAnimation();
                    }
                }, i * 100);
            }
        }
    }

    private void stopSwitchAnimations() {
        for (int i = 0; i < switchViews.length; i++) {
            if (switchViews[i].getVisibility() == VISIBLE) {
                switchViews[i].stopAnimation();
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // Inflation and image loading happen only on the first attach; later reattaches reuse the
        // slots and the pictures already loaded.
        if (getWindowAttachCount() == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_banner_switch, this, true);
            switchViews[0] = (SwitchView) findViewById(R.id.switch_view_1);
            switchViews[1] = (SwitchView) findViewById(R.id.switch_view_2);
            switchViews[2] = (SwitchView) findViewById(R.id.switch_view_3);

            if (bannerInfo.getGoodItems() != null && bannerInfo.getUiInfoBean() != null) {
                ImageLoaderManager imageLoader = ImageLoaderManager.getImageLoaderManager(getContext());
                if (imageListener == null) {
                    imageListener = createImageListener();
                }
                // imageCount is set before any load starts, so a callback that arrives quickly
                // cannot meet the completion check in addBitmap too early.
                imageCount = bannerInfo.getGoodItems().size();
                for (int i = 0; i < imageCount; i++) {
                    GoodItem goodItem = bannerInfo.getGoodItems().get(i);
                    imageLoader.loadImage(goodItem.getPicUrl(), imageListener);
                    // Ids are collected only here, once per instance, so reattaching does not
                    // duplicate them.
                    tids = appendId(tids, goodItem.getTid());
                    shopIds = appendId(shopIds, goodItem.getShopId());
                }
            }
        }
        TvBuyLog.i(TAG, "onAttachedToWindow  attach count = " + getWindowAttachCount());
        startSwitchAnimations();
        // Passing this view starts the walk at the banner itself, so scrollParent becomes the
        // banner before its own parent is checked.
        findScrollParent(BannerView.this);
        // Without a list ancestor, exposure is decided at once from the on-screen rectangle;
        // inside a list it waits for the first layout or scroll callback.
        if (recyclerView == null && listView == null) {
            updateExposure(isVisibleOnScreen());
        }
        getViewTreeObserver().addOnScrollChangedListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Lifecycle callbacks are registered on each attach and removed on each detach, so
        // registrations stay balanced.
        Application application = (Application) getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        super.onAttachedToWindow();
    }

    // Walks up the view hierarchy looking for an enclosing RecyclerView or ListView
    private void findScrollParent(ViewParent parent) {
        if (parent == null) {
            return;
        } else {
            // A RecyclerView ends the walk immediately. A ListView is recorded but the walk
            // continues, so a RecyclerView further up replaces it. In both cases the position
            // comes from scrollParent, the item view directly inside the list that contains this
            // banner.
            if (parent instanceof RecyclerView) {
                this.recyclerView = (RecyclerView) parent;
                this.listView = null;
                listPosition = recyclerView.getChildLayoutPosition((View) scrollParent);
                return;
            } else if (parent instanceof ListView) {
                listView = (ListView) parent;
                recyclerView = null;
                listPosition = listView.getPositionForView((View) scrollParent);
            }
            this.scrollParent = parent;
            findScrollParent(parent.getParent());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        TvBuyLog.i(TAG, "onDetachedFromWindow  attach count = " + getWindowAttachCount());
        // Detaching closes any open exposure period through updateExposure(false), so a banner
        // removed while shown is still reported if it was visible long enough.
        stopSwitchAnimations();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        // removeOnGlobalLayoutListener exists only from API 16.
        if (Build.VERSION.SDK_INT < 16)
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        else
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Application application = (Application) getContext().getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(this);
        updateExposure(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Does nothing until a pause has set activityRef. After that, it re-checks on-screen
     * visibility only when the remembered activity resumes.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        TvBuyLog.i(TAG, "onActivityResumed activity = " + activity);
        if (activityRef != null && activityRef.get() != null && activityRef.get() == activity) {
            updateExposure(isVisibleOnScreen());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TvBuyLog.i(TAG, "onActivityPaused activity = " + activity);
        // The first pause seen fixes which activity is tracked, and any pause of that activity
        // ends the current exposure.
        if (activityRef == null) {
            activityRef = new WeakReference<Activity>(activity);
            updateExposure(false);
        } else if (activityRef.get() != null && activityRef.get() == activity) {
            updateExposure(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onGlobalLayout() {
        // Layout and scroll changes use the same check: the list-position test when inside a list,
        // the visible rectangle otherwise.
        if (recyclerView != null) {
            checkRecyclerViewExposure();
        } else if (listView != null) {
            checkListViewExposure();
        } else {
            updateExposure(isVisibleOnScreen());
        }
    }

    @Override
    public void onScrollChanged() {
        if (recyclerView != null) {
            checkRecyclerViewExposure();
        } else if (listView != null) {
            checkListViewExposure();
        } else {
            updateExposure(isVisibleOnScreen());
        }
    }

    private void checkListViewExposure() {
        int visibleFirstPosition = listView.getFirstVisiblePosition();
        int visibleLastPosition = listView.getLastVisiblePosition();
        // Counts the banner as exposed whenever its item position lies in the first-to-last
        // visible range, even if only partly shown, provided the banner itself is VISIBLE.
        if (listPosition > visibleLastPosition || listPosition < visibleFirstPosition) {
            updateExposure(false);
        } else {
            updateExposure(getVisibility() == VISIBLE);
        }
    }

    private void checkRecyclerViewExposure() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int visibleFirstPosition;
        int visibleLastPosition;
        // GridLayoutManager extends LinearLayoutManager, and both branches call the same methods,
        // so the grid case behaves like the linear one.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager testManager = ((GridLayoutManager) manager);
            visibleFirstPosition = testManager.findFirstVisibleItemPosition();
            visibleLastPosition = testManager.findLastVisibleItemPosition();
        } else if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager testManager = ((LinearLayoutManager) manager);
            visibleFirstPosition = testManager.findFirstVisibleItemPosition();
            visibleLastPosition = testManager.findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // In staggered grids each span reports its own positions, so the range is widened to
            // the minimum first and maximum last over all spans.
            StaggeredGridLayoutManager testManager = ((StaggeredGridLayoutManager) manager);
            int[] firstPositions = new int[testManager.getSpanCount()];
            int[] lastPositions = new int[testManager.getSpanCount()];
            testManager.findFirstVisibleItemPositions(firstPositions);
            testManager.findLastVisibleItemPositions(lastPositions);
            visibleFirstPosition = firstPositions[0];
            visibleLastPosition = lastPositions[0];
            for (int i = 1; i < firstPositions.length; i++) {
                if (visibleFirstPosition > firstPositions[i]) {
                    visibleFirstPosition = firstPositions[i];
                }
            }
            for (int i = 1; i < lastPositions.length; i++) {
                if (visibleLastPosition < lastPositions[i]) {
                    visibleLastPosition = lastPositions[i];
                }
            }
        } else {
            // Any other layout manager, or none, falls back to the on-screen rectangle.
            updateExposure(isVisibleOnScreen());
            return;
        }
        if (listPosition > visibleLastPosition || listPosition < visibleFirstPosition) {
            updateExposure(false);
        } else {
            updateExposure(getVisibility() == VISIBLE);
        }
    }

    private void reportExposure() {
        // Sets a tracking page first when the UT helper has no current page name, then sends the
        // banner show event and three TaoKe analysis calls with the ids collected on attach.
        if (TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            UTAnalyUtils.utUpdatePage(getContext(), "biankanbianmai", "zalriRiaBanner", programName, null);
        }
        TvBuyUT.utShowBanner(getContext(), activityCode, tids, shopIds);
        TaoKeAnalysisUtil.taoKeLoginAnalysis(getContext());
        TaoKeAnalysisUtil.taoKeJHSAnalysis(getContext());
        TaoKeAnalysisUtil.taoKeDetailAnalysis(getContext(), tids);
    }

    /**
     * Acts only on transitions: hidden to shown stamps the start time, and shown to hidden
     * measures the period and reports it if over 500 ms. Repeated calls with the same value change
     * nothing, so the start time is not reset while shown. Example: shown at 1000 ms and hidden at
     * 1700 ms reports 700; hidden at 1300 ms would drop the 300 ms period.
     */
    private void updateExposure(boolean show) {
        if (!exposed && show) {
            exposeStartTime = System.currentTimeMillis();
            TvBuyLog.i(TAG, "exposedStatistics isExposed start globalRect.top = " + globalRect.top + " , globalRect.left = " + globalRect.left);
        } else if (exposed && !show) {
            long showTimeApart = getExposedTime();
            if (showTimeApart > 500) {
                reportExposure();
                TvBuyUT.utShowBannerTime(activityCode, showTimeApart, tids, shopIds);
                TvBuyLog.i(TAG, "exposedStatistics isExposed end exposedTime = " + showTimeApart + " , globalRect.top = " + globalRect.top + " , globalRect.left = " + globalRect.left);
            }
        }
        exposed = show;
    }

    public boolean isVisibleOnScreen() {
        // True only if part of the view lies in the window's visible area and the view's own flag
        // is VISIBLE; the call also refreshes globalRect for logging.
        return getGlobalVisibleRect(globalRect) && getVisibility() == VISIBLE;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     * Measures from the last start stamp, so the value is meaningful only while an exposure period
     * is open.
     */
    public long getExposedTime() {
        return System.currentTimeMillis() - exposeStartTime;
    }

    /**
     * Skips empty ids and joins the rest with commas: null plus "11" gives "11", and adding "22"
     * then gives "11,22".
     */
    private String appendId(String tids, String newTid) {
        if (TextUtils.isEmpty(newTid)) {
            return tids;
        }
        if (TextUtils.isEmpty(tids)) {
            tids = newTid;
        } else {
            tids += "," + newTid;
        }
        return tids;
    }


}
