/*
 * Drives the short video special page by connecting three LiveData streams to the activity's views
 * and the player. The category list is fetched first and category 0 is posted; each focused
 * category then loads its assets, inline or through GetSpecialData, and posts them for the center
 * list. A chosen center index updates the selection highlight, sends the playlist and index to
 * PlayInfoViewModel, and records statistics. The reverse stream from the player keeps the subtitle
 * and highlight in step when playback moves on by itself. lastPlayCatPosition and lastPlayIndex
 * record what is playing, separate from what is being browsed.
 */
package com.nornezo.tv.page.special.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.idcode.IdCodec;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.SpecialShortVideoPlayControl;
import com.nornezo.tv.page.player.widget.MediaController;
import com.nornezo.tv.page.special.fetch.GetSpecialData;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialCatListModel;
import com.nornezo.tv.page.special.model.SpecialLiveDataModel;
import com.nornezo.tv.page.special.view.activity.SpecialShortVideoActivity;
import com.nornezo.tv.page.special.view.widgets.CenterFocusRecyclerView;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.staistic.StatisitcsOberserver;
import com.nornezo.tv.util.ErrorMessageUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoPresenter {
    private SpecialShortVideoActivity act;
    SpecialLiveDataModel mModel;
    /**
     * This list is replaced wholesale by the server's block list once the category fetch succeeds;
     * until then it is empty.
     */
    List<SpecialCatBean> specialCatBeanList = new ArrayList<>();
    /**
     * These are the assets of the category currently shown in the center list, which can differ
     * from the category that is playing.
     */
    List<DetailSpecialBean> assets = new ArrayList<>();

    AdPlayerView mVideo;
    /**
     * A value of -1 in either position field means nothing has played yet, which is what routes
     * the first index event into the initial setup branch.
     */
    int lastPlayCatPosition = -1;//栏目列表上一个播放过的位置
    int lastPlayIndex = -1;//当前栏目下播放过的位置
    String jsonUrl;
    PlayInfoViewModel playInfoViewModel;
    private boolean isFirstInit =true;
    Handler handle = new Handler();

    public ShortVideoPresenter(SpecialShortVideoActivity act, SpecialLiveDataModel mModel, PlayInfoViewModel playInfoViewModel, String jsonUrl) {
        this.act = act;
        this.mModel = mModel;
        this.jsonUrl = jsonUrl;
        this.playInfoViewModel = playInfoViewModel;
        initVideo();
        // The category fetch starts before the observers are registered. The LiveData observers
        // still receive values posted later, because postValue delivers them asynchronously on the
        // main thread.
        initRightData();
        initObserve();
        // 延时设置第一个焦点
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                act.initFirstFocus();
            }
        }, 200);

    }

    private void initObserve() {
        //观察右侧列表越焦
        mModel.getCatPosition().observe(act, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                Log.d("echo", "activity收到最右側列表焦點更新消息" + integer);
                // The index comes from the right list's position, so it must be within
                // specialCatBeanList.
                SpecialCatBean specialCatBean = specialCatBeanList.get(integer);
                if (specialCatBean == null) {
                    return;
                } else {
                    act.showCatView(specialCatBean.picUrl,specialCatBean.summary,specialCatBean.title,specialCatBean.titleColor);
                    // The header is shown at once, while the center list fills only after
                    // getCenterData posts the bean.
                    getCenterData(specialCatBean);
                }
            }
        });

        //观察是否栏目数据更新
        mModel.getAssetList().observe(act, new Observer<SpecialCatBean>() {
            @Override
            public void onChanged(SpecialCatBean specialCatBean) {
                // The shown assets are swapped here even while another category keeps playing,
                // which is why the playing category is tracked separately in lastPlayCatPosition.
                assets = specialCatBean.assets;
                act.freshCenterUI(specialCatBean);
                //第一次需要发送播放第一个数据消息
                if(isFirstInit){
                    //触发播放第一个栏目的第一个视频
                    mModel.getPlayIndex().postValue(0);
                    act.centerAdapter.setIsNeedNotifySelected(true,playInfoViewModel);
                }else{
                    // Later deliveries reapply the playing highlight only when the user has
                    // browsed back to the category that is playing, since the center list then
                    // contains the playing item.
                    if(lastPlayCatPosition==mModel.getCatPosition().getValue()){
                        act.centerAdapter.setIsNeedNotifySelected(true,playInfoViewModel);
                    }
                }
                isFirstInit=false;
            }
        });
        //观察视频列表越焦改变播放内容
        mModel.getPlayIndex().observe(act, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // In the first-play branch, the playing category is taken from the current focus,
                // its right-list item is marked selected only when there is more than one
                // category, it is disabled if its view exists, and the playlist is handed to the
                // player.
                if (lastPlayCatPosition < 0 || lastPlayIndex < 0) {
                    //第一次
                    lastPlayCatPosition = mModel.getCatPosition().getValue();
                    if(specialCatBeanList.size()>1){
                        setViewSelected(false, act.recyRight, lastPlayCatPosition);
                    }
                    if(  act.recyRight==null||act.recyRight.getLayoutManager()==null|| act.recyRight.getLayoutManager().findViewByPosition(lastPlayCatPosition) == null){
                        //控件不存在，不操作
                    }else {
                        act.recyRight.getLayoutManager().findViewByPosition(lastPlayCatPosition).setEnabled(false);
                    }
                    playInfoViewModel.getSpecialShortVideoList().postValue(assets);
                } else {
                    //后续
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_SPECIAL_SHORT,
                            specialCatBeanList.get(lastPlayCatPosition).title,
                            specialCatBeanList.get(lastPlayCatPosition).explain+"_" +("1-" + (integer + 1)), assets.get(integer).getTitle(), "");
                    // When the same category is playing, only the old center highlight is cleared.
                    // Switching category moves the right-list highlight and replaces the player's
                    // playlist with the newly shown assets.
                    if (lastPlayCatPosition == mModel.getCatPosition().getValue()) {
                        //同栏目
                        if (lastPlayIndex == integer) {
                            //点击的同一item，不做执行
                            Toast.makeText(act, "正在播放》》》》》",Toast.LENGTH_LONG);
                            return;
                        }
                        setViewUnSelected(true, act.recyCenter, lastPlayIndex);
                    } else {
                        //不同栏目
                        setViewUnSelected(false, act.recyRight, lastPlayCatPosition);
                        lastPlayCatPosition = mModel.getCatPosition().getValue();
                        setViewSelected(false, act.recyRight, lastPlayCatPosition);
                        playInfoViewModel.getSpecialShortVideoList().postValue(assets);
                    }
                }
                act.setVideoText(assets.get(integer).getTitle());
                // lastPlayIndex is updated before the index is posted to playInfoViewModel. When
                // that value comes back through the player-side observer, it matches lastPlayIndex
                // and is ignored, which keeps the two observers from echoing each other.
                lastPlayIndex = integer;//更新当前栏目播放记录
                //改变越焦项
                setViewSelected(true, act.recyCenter, integer);
                playInfoViewModel.getPlayIndex().postValue(integer);
            }
        });

        // This observer handles index changes coming from the player side, for example when
        // playback moves on to the next video.
        playInfoViewModel.getPlayIndex().observe(act, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                Log.d("echo","观看索引变化=========="+integer);
                if(lastPlayIndex==integer){
                    return;
                }
                if (mModel.getCatPosition() != null) {
                    // If the playing category is on screen, the center highlight and subtitle move
                    // to the new index; otherwise only the subtitle is updated, using the playing
                    // category's own assets. Out-of-range indexes leave the UI unchanged.
                    if (lastPlayCatPosition == mModel.getCatPosition().getValue()) {
                        //做为栏目播放collections
                        if(assets==null||assets.size()<=integer){
                            //越界 不改变
                        }else{
                            //恢复旧的item
                            setViewUnSelected(true, act.recyCenter, lastPlayIndex);
                            //设置字幕
                            act.setVideoText(assets.get(integer).getTitle());
                            //选中新的item
                            setViewSelected(true, act.recyCenter, integer);
                            //通知新的状态文字
                            act.centerAdapter.notifyData(lastPlayIndex, integer);
                        }
                    } else {
                        if(specialCatBeanList==null||specialCatBeanList.size()<=lastPlayCatPosition){
                            //越界  不用做改变
                        }else if(specialCatBeanList.get(lastPlayCatPosition)==null){
                            //空数据 不用做改变
                        }else{
                            List<DetailSpecialBean> assets = specialCatBeanList.get(lastPlayCatPosition).assets;
                            if(assets==null||assets.size()<=integer){
                                //空  越界  不处理
                            }else{
                                //设置字幕
                                act.setVideoText(assets.get(integer).getTitle());
                            }
                        }
                    }
                }
                // The index is recorded even when no view was updated, so the next center-list
                // event compares against the index that is actually playing.
                lastPlayIndex = integer;//更新当前栏目播放记录

            }
        });
    }


    /**
     * Creates the player, tags it for loop-type statistics, and wires it into the activity's
     * VideoViewModel with the video view as anchor, scrolling closed, and two control views
     * attached.
     */
    private void initVideo() {
        mVideo = OEMInvoke.getInstance().createOemAdPlayer(act, null);
        playInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.LOOP));//自定义统计信息
        mVideo.addObserver(new StatisitcsOberserver(mVideo,playInfoViewModel));//统计打点观察者
        VideoViewModelProvider.getViewModel(act).bindActivity(act);
        VideoViewModelProvider.getViewModel(act).attachMediaControl((IMediaControl) mVideo);
        VideoViewModelProvider.getViewModel(act).attachToAnchor(act.video);
        VideoViewModelProvider.getViewModel(act).setScrollStage(VideoViewModel.ScrollStage.CLOSE);
        VideoViewModelProvider.getViewModel(act).attachControlView(new SpecialShortVideoPlayControl());
        VideoViewModelProvider.getViewModel(act).attachControlView((IMediaControlView) new MediaController(act,2));
        VideoViewModelProvider.getViewModel(act).getDuration().observe(act, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
            }
        });
        VideoViewModelProvider.getViewModel(act).getProgress().observe(act, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
            }
        });
    }

    private void initRightData() {
        if (!TextUtils.isEmpty(jsonUrl)) {
            GetSpecialData.getCatList(act, jsonUrl,new GetSpecialData.SpecialCatListCallBack() {
                @Override
                public void onCatListCallBack(boolean success, int code, String msg, SpecialCatListModel model) {
                    // Success alone is not enough: an empty or null block list is treated the same
                    // as a failed fetch and shows the error dialog.
                    if (success&&(model.data.block != null&&model.data.block.size() > 0)) {
                                specialCatBeanList =  model.data.block;
                                act.setSigngleView(specialCatBeanList);
                                //默认选择一个
                                mModel.getCatPosition().postValue(0);
                    }else{
                        ErrorDialogHelper.showNetworkError(act,IdCodec.combineIds(102,code),"获取栏目数据失败");
                    }
                }



            });
        } else {
            // With no category url, nothing is fetched and only the error dialog is shown.
            ErrorDialogHelper.showNetworkError(act, 5, "数据为空，请稍后再试");
        }



    }


    /**
     * Embedded assets are posted at once. Otherwise the assets are fetched from the bean's jsonUrl
     * and stored in the bean, so revisiting that category skips the fetch. A failed or empty fetch
     * is dropped silently.
     */
    private void getCenterData(SpecialCatBean specialCatBean) {
        if (specialCatBean==null) return;
        if (specialCatBean.assets != null && specialCatBean.assets.size() > 0) {
            mModel.getAssetList().postValue(specialCatBean);
        } else {
            String jsonUrl = specialCatBean.jsonUrl;
            Log.d("echo", "getCenterData jsonUrl" + jsonUrl);
            if (!TextUtils.isEmpty(jsonUrl)) {
                GetSpecialData.getAssetList(act,jsonUrl,new GetSpecialData.AssetListCallBack(){
                    @Override
                    public void onAssetListCallBack(boolean success, int code, String msg, List<DetailSpecialBean> assets) {
                        if(!success||assets==null||assets.size() <=0){
                            return;
                        }
                        specialCatBean.assets = assets;
                        mModel.getAssetList().postValue(specialCatBean);
                    }
                });
            } else {
                act.showDataError(ErrorMessageUtils.formatError(act,IdCodec.combineIds(102, 5),"数据为空"));
            }
        }



    }

    //如果列表刷新需要重新设置状态为选中状态
    private void setViewSelected(boolean isNeedNotify, CenterFocusRecyclerView recyCenter, int index) {
        View view = recyCenter.getLayoutManager().findViewByPosition(index);
        if (view != null) {
            view.setSelected(true);
        } else if (isNeedNotify) {
            act.centerAdapter.setIsNeedNotifySelected(true,playInfoViewModel);
        }
    }

    //如果列表刷新需要重新设置状态恢复非选中状态
    private void setViewUnSelected(boolean isNeedNotify, CenterFocusRecyclerView recyCenter, int position) {
        View view = recyCenter.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            view.setSelected(false);
        } else if (isNeedNotify) {
            act.centerAdapter.setIsNeedNotifySelected(true,playInfoViewModel);
        }
    }

    /**
     * Resets the activity's video model and returns both play positions and the first-init flag to
     * their starting values, so any later playback is handled again as a first play.
     */
    public void clear() {
        if(act!=null){
            VideoViewModelProvider.getViewModel(act).reset();
        }
        if (mVideo != null) {
            mVideo = null;
        }
        if (handle != null) {
            handle = null;
        }
        lastPlayCatPosition = -1;//栏目列表上一个播放过的位置
        lastPlayIndex = -1;//当前栏目下播放过的位置
        isFirstInit =true;
    }
}
