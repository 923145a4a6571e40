/*
 * Home banner that lays out a vertical wheel of poster images from the first item list of a block
 * and keeps the header assets in step with the wheel's selected index. changeAssets loads the
 * selected item's title image and SVGA animation and queues its background URL. showBg debounces
 * that URL by 200 ms before the owning fragment's listener receives a "change_background" event.
 * Focus on the header frame or the wheel container is forwarded to the selected item, whose id
 * equals its index. Attaching to a window re-shows the assets and detaching releases them, while
 * url, svgaUrl, focusView and showToTop carry state between these paths.
 */
package com.nornezo.tv.page.home.four;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.home.fragment.Home4KFragment;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.page.home.view.WheelHome4k;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Home4KBanner extends ConstraintLayout implements View.OnFocusChangeListener, IHomeRecyclerContainer {
    private Context mContext;
    @BindView(R.id.sdv_4k_bg)
    ImageView sdv4kbg;
    @BindView(R.id.fl_home_4k_header)
    FrameLayout frameLayout;

    @BindView(R.id.sdv_4k_header)
    ImageView sdv4k;

    @BindView(R.id.wheel_4k)
    WheelHome4k wheelHome4k;
    /**
     * Set by focusSearch only for upward moves and cleared on every search; while it is non-null,
     * an item focus change keeps the current background instead of clearing it.
     */
    View focusView;

    @BindView(R.id.svg_4k)
    SVGAImageView svgaImageView;

    /**
     * Used to build statistics position strings; it stays empty until setPrePositionName is
     * called.
     */
    protected String prePositionName = "";
    /**
     * While true, item focus changes leave the assets and background alone; the delayed background
     * runnable resets it to false.
     */
    private boolean showToTop = false;

    public Home4KBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Home4KBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Only this constructor sets mHome4KFragment, which focusSearch and the background runnable
     * both read.
     */
    public Home4KBanner(Context context, Home4KFragment mHome4KFragment) {
        super(context);
        init(context);
        this.mHome4KFragment = mHome4KFragment;
    }

    private Home4KFragment mHome4KFragment;
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_4k_banner, this, true);
        ButterKnife.bind(this);
        mContext = context;
        frameLayout.setOnFocusChangeListener(this);
        wheelHome4k.setOnFocusChangeListener(this);
    }

    /**
     * Last background URL passed to showBg, read later by the delayed runnable and by item focus
     * changes.
     */
    String url;
    /**
     * URL of the animation last requested; it is empty after stopSVGA.
     */
    private String svgaUrl;
    private List<AssetsDataModel> datas;
    private int size;

    /**
     * Only the first item list of the block is used; a null or empty body leaves the previous data
     * and wheel unchanged.
     */
    public void updateDatas(HomeBlockModel dataModel) {
        List<HomeItemList> itemLists = dataModel.getBodyData();
        if (itemLists != null && !itemLists.isEmpty()) {
            HomeItemList itemList = itemLists.get(0);
            datas = itemList.getDataList();
            initWheel();
        }
    }

    /**
     * datas must be non-null. The wheel starts on index 1 when there are several items, otherwise
     * on 0. Item i is placed d_179dp times i from the top, so item 2 sits at twice that margin.
     * Each item gets id i, which lets findViewById(getSelected()) find the selected item later.
     */
    public void initWheel() {
        size = datas.size();
        wheelHome4k.removeAllViews();
        wheelHome4k.setSelected((size > 1) ? 1 : 0);
        int width = (int) getResources().getDimension(R.dimen.d_153dp);
        int height = (int) getResources().getDimension(R.dimen.d_209dp);
        for (int i = 0; i < size; i++) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width,
                    height);
            params.topMargin = (int) getResources().getDimension(R.dimen.d_179dp) * i;
            params.leftMargin = (int) getResources().getDimension(R.dimen.d_10dp);
            Home4KBanner banner = this;
            final ImageView imageView = (ImageView)
                    LayoutInflater.from(getContext()).inflate(
                            R.layout.home_4k_item, null
                    );
            imageView.setId(i);
            // Left and right point back to the item itself, so those keys do not move focus
            // sideways out of it.
            imageView.setNextFocusRightId(imageView.getId());
            imageView.setNextFocusLeftId(imageView.getId());
            imageView.setLayoutParams(params);
            GlideImageHelper.loadUrlImage(datas.get(i).getPicUrl(),
                    imageView);
            // bringToFront keeps the scaled item drawn above its neighbours. The background falls
            // back to "" only when no item is focused and the last focus search was not upward.
            imageView.setOnFocusChangeListener((v, hasFocus) -> {
                imageView.bringToFront();
                AnimationUtils2.animateScale(imageView, hasFocus, 1.07f, true);
                if (!showToTop) {
                    if (hasFocus) {
                        changeAssets();
                    }
                    banner.showBg(!isFocus() && focusView == null ? "" : url);
                }
            });
            // Reads the wheel's selected index rather than this item's own index; with selection 0
            // the position string ends in "_Banner#1-1".
            imageView.setOnClickListener(v -> {
                AssetsDataModel itemBean = datas.get(wheelHome4k.getSelected());
                TVApp.baseUrl = prePositionName + "_Banner#1-" + (wheelHome4k.getSelected() + 1);
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName,
                        TVApp.baseUrl, itemBean.getTitle(), "");
                IntentMap.startIntent(mContext, null, itemBean.getLayout(), itemBean.getJsonUrl());
            });
            wheelHome4k.addView(imageView);
            // With a single item, the wheel is scrolled once, right after that item is added.
            if (size == 1) {
                wheelHome4k.scroll();
            }
        }
        wheelHome4k.setItemCount(size);
        changeAssets();
    }

    /**
     * Resumes the wheel only when the selection is past index 0.
     */
    public void resumeView() {
        if (wheelHome4k.getSelected() > 0) {
            wheelHome4k.resumeView();
        }
    }


    /**
     * Moving down while no wheel item holds focus stops the animation and clears the background at
     * once, bypassing the 200 ms delay; this needs mHome4KFragment to be non-null.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        focusView = null;
        if (direction == View.FOCUS_DOWN && !isFocus() &&
                mHome4KFragment.getFragmentListener() != null) {
            stopSVGA();
            mHome4KFragment.getFragmentListener()
                    .onFragmentEvent("change_background", "");
        }
        if (direction == FOCUS_UP) {
            focusView = focused;
        }
        return super.focusSearch(focused, direction);
    }

    public void setShowToTop(boolean showToTop) {
        this.showToTop = showToTop;
    }

    /**
     * A missing or out-of-range selection returns without changes, which also covers initSVGA's
     * lack of a null check on datas.
     */
    public void changeAssets() {
        if (datas == null || datas.isEmpty() || datas.size() <= wheelHome4k.getSelected()
                || wheelHome4k.getSelected() < 0) {
            return;
        }
        initSdv();
        initSVGA();
        showBg(datas.get(wheelHome4k.getSelected()).getBgImg());
    }

    /**
     * Assets refresh only while an item is focused or showToTop is set.
     */
    public void show() {
        if (isFocus() || showToTop) {
            changeAssets();
        }
    }

    /**
     * Removing the pending runnable before reposting it means calls within 200 ms of each other
     * collapse into one event carrying the last URL.
     */
    private void showBg(String url) {
        this.url = url;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 200);
    }

    Handler mHandler = new Handler();
    /**
     * The event is sent only while the fragment is visible to the user, but an empty URL always
     * stops the animation and showToTop is always reset.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHome4KFragment.getFragmentListener() != null) {
                if (mHome4KFragment.getUserVisibleHint()) {
                    mHome4KFragment.getFragmentListener().onFragmentEvent("change_background", url);
                }
            }

            if (TextUtils.isEmpty(url)) {
                stopSVGA();
            }
            if (showToTop) {
                showToTop = false;
            }
        }
    };

    /**
     * Relies on the wheel holding one child per data item, as initWheel builds it.
     */
    private boolean isFocus() {
        if (datas == null || datas.isEmpty()) {
            return false;
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            {
                View childAt = wheelHome4k.getChildAt(i);
                if (childAt.hasFocus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the selected item's title image with a transparent placeholder, and returns early when
     * the selection lies outside datas.
     */
    public void initSdv() {
        if (datas == null || datas.isEmpty() || wheelHome4k.getSelected() < 0 ||
                wheelHome4k.getSelected() >= datas.size()) {
            return;
        }
        String url = datas.get(wheelHome4k.getSelected()).getTitleImg();
        GlideImageLoader.with(sdv4k)
                .load(url)
                .placeholder(R.drawable.bg_transparent)
                .into(sdv4k);
    }

    /**
     * Skips the work when the selected item's animation URL equals the one already requested;
     * stopSVGA clears svgaUrl so the same animation can start again. The view stays invisible
     * until parsing completes.
     */
    public void initSVGA() {
        if (wheelHome4k.getSelected() < 0 || datas.isEmpty()
                || wheelHome4k.getSelected() >= datas.size()) {
            return;
        }
        if (!TextUtils.isEmpty(svgaUrl) && TextUtils.equals(svgaUrl,
                datas.get(wheelHome4k.getSelected()).getSvgImg())) {
            return;
        }
        svgaUrl = datas.get(wheelHome4k.getSelected()).getSvgImg();
        if (TextUtils.isEmpty(svgaUrl)) {
            return;
        }
        svgaImageView.setVisibility(INVISIBLE);
        MYSVGAParser complete = new MYSVGAParser() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                super.onComplete(videoItem);
                // A parse that finishes after the selection has moved on finds svgaUrl changed and
                // is dropped, so a slow earlier load cannot replace the current animation.
                if (TextUtils.equals(svgaUrl, getUrl())) {
                    svgaImageView.setVisibility(VISIBLE);
                    svgaImageView.setVideoItem(videoItem);
                    svgaImageView.startAnimation();
                }
            }
        };
        complete.setUrl(svgaUrl);

        SVGAParser svgaParser = new SVGAParser(mContext);
        try {
            svgaParser.parse(new URL(svgaUrl), complete);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the header frame and the wheel container pass focus straight to the selected item.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.fl_home_4k_header:
                if (hasFocus) {
                    // hand focus on to the currently selected wheel item
                    if (wheelHome4k == null) return;

                    View view = wheelHome4k.findViewById(wheelHome4k.getSelected());
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                break;
            case R.id.wheel_4k:
                if (hasFocus) {
                    // hand focus on to the currently selected wheel item
                    if (wheelHome4k == null) return;

                    View view = wheelHome4k.findViewById(wheelHome4k.getSelected());
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                break;
        }
    }

    /**
     * Re-applies the assets on reattach, under the conditions checked in show.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * getContext must be an Activity because of the cast, and nothing is released while it is
     * finishing. Otherwise an empty background is queued, the animation stops and both Glide image
     * loads are cleared.
     */
    private void release() {
        if (getContext() == null || ((Activity) getContext()).isFinishing())
            return;
        showBg("");
        stopSVGA();
        GlideImageLoader.with(getContext()).clear(sdv4kbg);
        GlideImageLoader.with(getContext()).clear(sdv4k);
    }

    /**
     * The whole banner is reported as the view to keep visible when scrolling.
     */
    @Override
    public View getScrollVisibleView(View focus) {
        return this;
    }

    public void stopSVGA() {
        svgaUrl = "";
        svgaImageView.stopAnimation();
    }

    public void setPrePositionName(String prePositionName) {
        this.prePositionName = prePositionName;
    }

    /**
     * Carries the URL of one parse request so its completion can be compared with svgaUrl; parse
     * errors are ignored and leave the animation view invisible.
     */
    class MYSVGAParser implements SVGAParser.ParseCompletion {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void onError() {

        }

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {

        }
    }
}
