/*
 * Custom home-page block that shows a video player next to four right posters and above three
 * bottom posters. It fills them from a block model and reports clicks to the statistics client.
 * The view inflates its layout into itself and binds its child views when constructed. setFragment
 * and setPrePosition supply the host fragment and the prefix used in click labels, and updateDatas
 * then sends each list of the block body to the player or to a poster row. Playback starts through
 * one shared Runnable that attaching and playVideo each schedule with a 300 ms delay, and
 * detaching cancels it.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.FocusScaleImageView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.page.home.HomePlayer;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class ShoppingBanner extends BaseTemplateView implements IHomeRecyclerContainer {

    @BindView(R.id.shopping_play_view)
    HomePlayer playView;

    @BindViews({R.id.poster_1, R.id.poster_2, R.id.poster_3, R.id.poster_4})
    List<FocusScaleImageView> rightFocusScaleImageViews;

    @BindViews({R.id.poster_5, R.id.poster_6, R.id.poster_7})
    List<FocusScaleImageView> bottomFocusScaleImageViews;

    /**
     * Prefix for every click label; it stays empty until setPrePosition is called, so labels built
     * before then start with "_".
     */
    private String prePosition = "";

    private PlayInfoViewModel playInfoViewModel;

    private Fragment mFragment;


    public ShoppingBanner(Context context) {
        super(context);
        init(context);
    }

    public ShoppingBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShoppingBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this banner,
     * and the bind must come after the inflate because it looks those views up by id.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_shopping_banner, this, true);
        ButterKnife.bind(this);
    }


    /**
     * The handler is bound to the looper of the thread that constructs the view, so the runnable
     * runs on that thread.
     */
    Handler mHandler = new Handler();
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps at most one start pending, so attaching again within 300
        // ms restarts the delay instead of queuing a second play.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops a pending start from touching the player after the banner has left
        // the window.
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Scales the view to 1.1 when it gains focus and back down when it loses focus.
        AnimationUtils2.animateScale(v, hasFocus, 1.1f, true);
    }

    private AssetsDataModel playAssetsDataModel;

    @Override
    public void setData(Object data) {

    }

    /**
     * Each index of the body list feeds one area: index 0 the player, 1 the right posters and 2
     * the bottom posters; later lists are ignored. A null data list skips only its own area, while
     * a null model or an empty body returns early and leaves the previous content in place.
     */
    public void updateDatas(HomeBlockModel homeBlockModel) {
        if(homeBlockModel == null){
            return;
        }
        List<HomeItemList> homeItemLists = homeBlockModel.getBodyData();
        if(homeItemLists == null || homeItemLists.isEmpty()){
            return;
        }

        int size = homeItemLists.size();
        for(int i = 0; i < size; i++){
            HomeItemList homeItemList = homeItemLists.get(i);
            ArrayList<AssetsDataModel> dataList = homeItemList.getDataList();
            if(dataList == null){
                continue;
            }
            int dataSize = dataList.size();
            switch (i){
                case 0:
                    if(dataSize > 0){
                        // The asset is stored so that mRunnable can restart playback with it
                        // later.
                        playAssetsDataModel = dataList.get(0);
                        playView.setWasuStatisticsCallBack(new WasuStatisticsCallBack() {
                            @Override
                            public void onClick(String action, String position, int hcmsHome) {
                                // With a prefix of "home3", for example, this sets the label to
                                // "home3_Banner#1-1".
                                TVApp.baseUrl = prePosition + "_" + "Banner#1-1";
                                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePosition, TVApp.baseUrl, playAssetsDataModel.getTitle(), "");
                            }
                        });
                        playView.setAssetsData(dataList.get(0), 0, mFragment);
                    }
                    break;
                case 1:
                    for(int j = 0; j < dataSize; j++){
                        // Only four right posters exist, so any extra assets are dropped; their
                        // labels run from "1-2" to "1-5" because "1-1" belongs to the player.
                        if(j >= rightFocusScaleImageViews.size()){
                            break;
                        }
                        AssetsDataModel assetsDataModel = dataList.get(j);
                        FocusScaleImageView imageView = rightFocusScaleImageViews.get(j);
                        imageView.setmAssetsDataModel(assetsDataModel, 0);
                        setOnClickListener(imageView, assetsDataModel, "1-" + (j + 2));

                    }
                    break;
                case 2:
                    for(int j = 0; j < dataSize; j++){
                        // Three bottom posters exist, so at most three assets are shown, labelled
                        // "2-1" to "2-3".
                        if(j >= bottomFocusScaleImageViews.size()){
                            break;
                        }
                        AssetsDataModel assetsDataModel = dataList.get(j);
                        final FocusScaleImageView imageView = bottomFocusScaleImageViews.get(j);
                        imageView.setmAssetsDataModel(assetsDataModel, 0);
                        setOnClickListener(imageView, assetsDataModel, "2-" + (j + 1));

                    }
                    break;
            }
        }
    }

    /**
     * A null asset returns before any listener is set, so the view keeps the listener from an
     * earlier update. On click, the label is written to TVApp.baseUrl and sent with the asset
     * title, and the asset's layout and JSON URL are passed to IntentMap.startIntent.
     */
    private void setOnClickListener(View view, AssetsDataModel assetsDataModel, String p) {
        if(assetsDataModel == null){
            return;
        }
        view.setOnClickListener((imageView) -> {
            TVApp.baseUrl = prePosition + "_" + "Banner#" + p;
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePosition, prePosition + "_" + "Banner#" + p, assetsDataModel.getTitle(), "");
            IntentMap.startIntent(getContext(), null, assetsDataModel.getLayout(),
                    assetsDataModel.getJsonUrl());
        });
    }

    // Switches the player to the small screen and starts playback of the banner asset.
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The screen-state switch runs only when setFragment has supplied a fragment that is
            // attached to an activity.
            if(mFragment != null && mFragment.getActivity() != null) {
                VideoViewModelProvider.getViewModel(mFragment)
                        .switchScreenState(VideoViewModel.ScreenState.SMALL);
            }
            // Nothing plays until updateDatas has stored an asset from the first list.
            if(playAssetsDataModel != null) {
                playView.setAssetsData(playAssetsDataModel, 0, mFragment);
            }
        }
    };

    public void playVideo() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 300);
    }

    /**
     * The argument is never read, so any call clears the player.
     */
    public void visibile(int visibility) {
        if(playView != null) {
            playView.clear();
        }
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
        // The same fragment is also what later updateDatas and mRunnable calls pass to the player.
        this.playInfoViewModel = ViewModelProviders.of(fragment).get(PlayInfoViewModel.class);
        if(playView != null){
            playView.setFragment(fragment);
        }
    }

    @Override
    public View getScrollVisibleView(View view) {
        // Returns null for the three bottom posters and this banner for any other view, including
        // a null one.
        if(view != null) {
            switch (view.getId()) {
                case R.id.poster_5:
                case R.id.poster_6:
                case R.id.poster_7:
                    return null;
            }
        }
        return this;
    }

    /**
     * The click handlers read the prefix when a click happens, so a new prefix also applies to
     * listeners that are already set.
     */
    public void setPrePosition(String position){
        prePosition = position;
    }
}
