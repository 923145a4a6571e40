/*
 * Builds the elder-mode home banner: a video player, four right-side tiles and ten bottom tiles,
 * all inflated from one layout and bound in init. updateDatas fills them from a block's body lists
 * by index: list 0 feeds the player, list 1 the right tiles and list 2 the bottom tiles. A tile
 * click stops the player, stores a position label in TVApp.baseUrl, reports the click and opens
 * the item's target. Playback goes through play, which prefers the channel picked from stored
 * history in the live callback over the banner item. FlagHolder events from EventBus switch the
 * player's screen state, then either stop playback or schedule play 2000 ms later on mHandler.
 */
package com.nornezo.tv.page.home.elder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.model.DBChannelHistoryEntity;
import com.nornezo.tv.page.home.HomePlayer;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.model.HomePlayerModel;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.FlagHolder;

/**
 * 老年大字版首页Banner界面
 */
public class ElderBanner extends BaseConstraintLayout implements View.OnFocusChangeListener ,IHomeRecyclerContainer {

    /**
     * Order matters: index j in updateDatas and setOnClickListener maps to these views in the
     * listed id order.
     */
    @BindViews({R.id.elder_right_pos01,R.id.elder_right_pos02,R.id.elder_right_pos03
            ,R.id.elder_right_pos04})
    List<ImageView> rightItemView;
    @BindViews({R.id.elder_bottom_pos01,R.id.elder_bottom_pos02,R.id.elder_bottom_pos03
            ,R.id.elder_bottom_pos04,R.id.elder_bottom_pos05,R.id.elder_bottom_pos06
            ,R.id.elder_bottom_pos07,R.id.elder_bottom_pos08,R.id.elder_bottom_pos09
            ,R.id.elder_bottom_pos10})
    List<ImageView> bottomItemView;
    @BindView(R.id.elder_play_view)
    HomePlayer playView;
    private Context mContext;
    /**
     * The player's item from body list 0; play and the click statistics read it, and onEvent
     * checks its wintype before scheduling playback.
     */
    private AssetsDataModel mAssetsDataModel;
    /**
     * Set true when a FlagHolder event arrives disabled, and false when a new banner item is set
     * or the view is detached.
     */
    boolean isGoneTop ;

    public ElderBanner(Context context) {
        super(context);
        init(context);
    }

    public ElderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ElderBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化ConstraintLayout布局容器
     */
    private void init(Context context) {
        // The context is later cast to ElderActivity, so this view must be created inside an
        // ElderActivity or the casts throw ClassCastException.
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.home_elder_banner, this, true);
        /**
         * 绑定控件
         */
        ButterKnife.bind(this);

        // Every tile gets the same focus listener, which scales the focused view up by 1.1.
        for (ImageView imageView : bottomItemView) {
            imageView.setOnFocusChangeListener(this);
        }
        for (ImageView itemView : rightItemView) {
            itemView.setOnFocusChangeListener(this);
        }
        playView.setFragment((ElderActivity) this.mContext);
        // callbackLive takes the first stored channel history row and finds the column whose name
        // equals its classificationName. Inside that column it looks for the channel whose short
        // name equals the saved channelName, then selects and plays it and keeps it in
        // mChannelMode so later play calls resume that channel. Nothing plays when no history row
        // exists or no channel matches.
        playView.setRequestWasuCallback(new HomePlayer.RequestWasuCallback() {
            @Override
            public void callbackLive(ChannelDataHelper channelDataHelper) {
                DBChannelHistoryEntity channelHistoryEntity = BoxStoreManager.getBoxStore().boxFor(DBChannelHistoryEntity.class).query().build().findFirst();
                if (channelHistoryEntity == null) {
                    return;
                }
                List<HomeTVChannelModel> columnModelDatas  = channelDataHelper.getColumnModelData();
                String channelHistoryName =  channelHistoryEntity.classificationName;
                for (HomeTVChannelModel columnModelData : columnModelDatas) {
                    String tvColumnName = columnModelData.getName();
                    if(TextUtils.equals(channelHistoryName,tvColumnName)){
                        List<ChannelMode> channelModeList = columnModelData.getChannelList();
                        for (ChannelMode channelMode : channelModeList) {
                            String channelName = channelMode.getShortName();
                            if(TextUtils.equals(channelHistoryEntity.channelName,channelName)){
                                channelDataHelper.setSelectedChannelId(channelMode.getChannelId());
                                ElderBanner.this.mChannelMode = channelMode;
                                ElderBanner.this.playView.playVideo(channelMode);
                                return;
                            }
                        }
                        // The search stops at the first column with a matching name, even if that
                        // column holds no matching channel.
                        return;
                    }
                }
            }

            @Override
            public void callbackWasu(HomePlayerModel homePlayerModel) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered on attach and unregistered on detach, so FlagHolder events reach this view
        // only while it is in a window.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
        isGoneTop = false;
    }


    /**
     * 更新数据
     */
    public void updateDatas(HomeBlockModel homeBlockModel){
        if(homeBlockModel == null){
            return;
        }
        List<HomeItemList> listBodyData = homeBlockModel.getBodyData();
        if(listBodyData.isEmpty()){
            return;
        }
        int rightItemViewSize = rightItemView.size();
        int bottomItemViewSize = bottomItemView.size();
        // Only indexes 0, 1 and 2 have cases; any further lists are skipped by the switch.
        int blockNum = listBodyData.size();
        for (int i = 0; i < blockNum; i++) {
            HomeItemList homeItemList = listBodyData.get(i);
            ArrayList<AssetsDataModel> dataList = homeItemList.getDataList();
            int dataLen = dataList.size();
            switch (i){
                case 0:
                    // A missing first item leaves the previous mAssetsDataModel in place, so play
                    // keeps using it.
                    if(dataLen > 0 && dataList.get(0) != null){
                        mAssetsDataModel = dataList.get(0);
                        isGoneTop = false ;
                        playView.setTitle(mAssetsDataModel.getTitle());
                        playView.setAssetsData(mAssetsDataModel,0,(ElderActivity)this.mContext);
                        playView.setWasuStatisticsCallBack(new WasuStatisticsCallBack() {
                            @Override
                            public void onClick(String tag, String name, int pos) {
                                // The player item is always reported as row 1, slot 1.
                                TVApp.baseUrl = "老年屏_Banner#"+(1)+"-"+(1);
                                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_NAME_FRONT_OLD
                                        ,StatisticsCommon.PAGE_NAME_FRONT_OLD
                                        ,TVApp.baseUrl
                                        ,mAssetsDataModel.getTitle(), "");
                            }
                        });
                    }
                    break;
                case 1://右边
                    // The right tiles load only when the list holds at least two items. At most
                    // four are filled: six items fill tiles 0 to 3 and drop the last two.
                    if(dataLen > 1){
                        for (int j = 0; j < dataLen && j < rightItemViewSize; j++) {
                            AssetsDataModel assetsDataModel = dataList.get(j);
                            ImageView itemView = rightItemView.get(j);
                            GlideImageHelper.loadUrlImage(assetsDataModel.getPicUrl(),itemView);
                            setOnClickListener(itemView,assetsDataModel,0,j);
                        }
                    }
                    break;
                case 2://下边图标
                    // The bottom tiles need at least six items, and up to ten are filled. With
                    // seven items, tiles 7 to 9 keep whatever they showed before.
                    if(dataLen > 5){
                        for (int j = 0; j < dataLen && j < bottomItemViewSize; j++) {
                            AssetsDataModel assetsDataModel = dataList.get(j);
                            ImageView itemView = bottomItemView.get(j);
                            GlideImageHelper.loadUrlImage(assetsDataModel.getPicUrl(),itemView);
                            setOnClickListener(itemView,assetsDataModel,1,j);
                        }

                    }
                    break;
            }
        }


    }

    /**
     * Type 0 is a right tile and type 1 a bottom tile. Right tile j becomes row 1, slot j+2, since
     * slot 1 is the player; j=0 gives "#1-2". Bottom positions 0 to 4 become row 2, slots 1 to 5,
     * and positions 5 to 9 become row 3, slots 1 to 5; position 7 gives "#3-3".
     */
    private void setOnClickListener(View view,AssetsDataModel assetsDataModel,int type,int position) {
        view.setOnClickListener((v)->{
            // Playback is stopped before the statistics call and the navigation to the item's
            // target.
            playView.stop();
            if(type == 0){
                TVApp.baseUrl = "老年屏_Banner#"+(1)+"-"+(position+2);
            }else {
                if(position < 5){
                    TVApp.baseUrl = "老年屏_Banner#"+(2)+"-"+(position+1);
                }else{
                    TVApp.baseUrl = "老年屏_Banner#"+(3)+"-"+(position-4);
                }
            }
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_NAME_FRONT_OLD
                    ,StatisticsCommon.PAGE_NAME_FRONT_OLD
                    ,TVApp.baseUrl
                    , assetsDataModel.getTitle(), "");
            // The target is chosen by the item's layout name and json url.
            IntentMap.startIntent(mContext,null,assetsDataModel.getLayout(),assetsDataModel.getJsonUrl());
        });
    }

    public void clearVideo(){
        if(null != playView){
            playView.clear();
        }
    }

    /**
     * The channel picked from history wins over the banner item; with neither set, nothing
     * happens.
     */
    public void play(){
        if(this.mChannelMode != null){
            playView.setTitle(this.mChannelMode.getChannelName());
            playView.playVideo(this.mChannelMode);
        }else{
            if(null == mAssetsDataModel){
                return;
            }
            playView.setTitle(mAssetsDataModel.getTitle());
            playView.setAssetsData(mAssetsDataModel, 0,(ElderActivity)mContext);
        }
    }

    public void resume(){
        play();
    }

    @Override
    protected void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
        // Drops any queued delayed play when a child is detached, so a pending 2000 ms play does
        // not fire afterwards.
        mHandler.removeCallbacks(mRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        // An enabled flag means IDLE state, cancelling the pending play and stopping the player. A
        // disabled flag means SMALL state and, if the banner item's wintype is nonzero, a delayed
        // play.
        VideoViewModel.ScreenState screenState = flagHolder.enabled ? VideoViewModel.ScreenState.IDLE : VideoViewModel.ScreenState.SMALL;
        VideoViewModelProvider.getViewModel((FragmentActivity) playView.getContext()).switchScreenState(screenState);
        isGoneTop = !flagHolder.enabled;
        if (!flagHolder.enabled) {
            if(mAssetsDataModel != null && mAssetsDataModel.getWintype()!=0){
                run();
            }
        }else{
            mHandler.removeCallbacks(mRunnable);
            playView.stop();
        }
    }

    /**
     * Created during construction, so it posts to the looper of the thread that builds the view.
     */
    Handler mHandler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks can cancel exactly the play that run
     * queued.
     */
    Runnable mRunnable = this::play;

    /**
     * Set only by the live history callback; once set, play uses this channel instead of the
     * banner item.
     */
    ChannelMode mChannelMode;
    /**
     * Repeated calls restart the delay, so play runs once, 2000 ms after the last call.
     */
    public void run(){
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable,2000);
    }

    /**
     * 是否获取焦点
     */
    public boolean hasFocused() {
        for (ImageView itemView : rightItemView) {
            if(itemView.isFocused()){
                return true;
            }
        }
        for (ImageView imageView : bottomItemView) {
            if(imageView.isFocused()){
                return true;
            }
        }
        return playView.isFocused();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        AnimationUtils2.animateScale(view, b, 1.1f, true);
    }

    @Override
    public View getScrollVisibleView(View view) {
        return null;
    }
}
