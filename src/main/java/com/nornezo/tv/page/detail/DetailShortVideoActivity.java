/*
 * Plays a list of short videos full screen. onCreate reads the data URI, layout code, an optional
 * video list and a start index from the intent, stores them in PlayInfoViewModel, builds an
 * ad-capable player from the OEM layer, and wires it and two control views through the shared
 * video view model. fetchHttpDetail then loads the detail JSON and publishes the play info, the
 * list and the clamped index to PlayInfoViewModel. onResume checks VIP status and onPause closes
 * the page-view statistics. Leaving the page takes two back presses.
 */
package com.nornezo.tv.page.detail;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.w.router.annotation.Route;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.model.UserBean;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.SpecialShortVideoPlayControl;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.widget.MediaController;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.staistic.StatisitcsOberserver;

import app.idcode.IdCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through the router by this route name; the intent extras read in onCreate are its
 * inputs.
 */
@Route("Detail_News")
public class DetailShortVideoActivity extends BaseActivity {


    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press always shows the hint: the current time minus 0 is far above 2000.
     */
    private long firstPressedTime;

    String mJsonUrl;
    String mLayoutCode;
    AdPlayerView mVideoView;

    /**
     * Position in the video list to play. It defaults to 0 and fetchHttpDetail clamps it to the
     * last entry when it is past the end.
     */
    int mPlayIndex = 0;

    /**
     * List passed in as a Serializable extra, or null. When it is null, fetchHttpDetail builds a
     * one-item list from the fetched detail.
     */
    List<DetailSpecialBean> mDataList;
    PlayInfoViewModel mPlayInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window uses a translucent pixel
        // format from the start.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortvideo);

        mJsonUrl = getIntent().getStringExtra("dataUri");
        mLayoutCode = getIntent().getStringExtra("layoutCode");
        // Unchecked cast of the extra to a list of DetailSpecialBean; it is null when the extra is
        // absent.
        mDataList = (List<DetailSpecialBean>) getIntent().getSerializableExtra("argument");
        mPlayIndex = getIntent().getIntExtra("playIndex", 0);

        // With no URI there is nothing to fetch, so setup stops after the error dialog.
        // mPlayInfoViewModel stays null, and onResume and onPause check for that.
        if (TextUtils.isEmpty(mJsonUrl)) {
            ErrorDialogHelper.showNetworkError(this, 5, "数据为空，请稍后再试");
            return;
        }

        mPlayInfoViewModel = ViewModelProviders.of(this).get(PlayInfoViewModel.class);

        if (mDataList != null) {
            mPlayInfoViewModel.getSpecialShortVideoList().setValue(mDataList);
            // Guards the title lookup. With playIndex 3 and two items no title is set here, and
            // fetchHttpDetail later clamps the index to 1.
            if(mDataList.size() > mPlayIndex){
                mPlayInfoViewModel.getBasePlayInfo().title = mDataList.get(mPlayIndex).title;
            }
        }

        mPlayInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.PLAY));
        mVideoView =  OEMInvoke.getInstance().createOemAdPlayer(this,null);
        // The statistics observer is given both the player and the play-info view model, so its
        // reports can use the current play info.
        mVideoView.addObserver(new StatisitcsOberserver(mVideoView , mPlayInfoViewModel));
        // The shared video view model is bound to this activity and given the player as its media
        // control before any control view is attached.
        VideoViewModelProvider.getViewModel(this).bindActivity(this);
        VideoViewModelProvider.getViewModel(this).attachMediaControl((IMediaControl) mVideoView);
        // The page plays full screen from the start (VideoViewModel's init in the original build).
        VideoViewModelProvider.getViewModel(this).enterFullScreen();

        MediaController mediaController = new MediaController(this , 2);
        // The controller is told not to handle back, which leaves the back key to onBackPressed
        // below.
        mediaController.setHandleKeyCodeBack(false);
        // Every playback error shows the same dialog, id 101, whatever the error arguments are.
        mediaController.setOnMediaErrorListener((mp, what, extra, msg) -> {
            ErrorDialogHelper.showNetworkError(this, 101, "对不起，视频暂时无法播放");
        });

        VideoViewModelProvider.getViewModel(this).attachControlView((IMediaControlView) mediaController);
        // Second control view, built so that it finishes the page once playback completes.
        VideoViewModelProvider.getViewModel(this).attachControlView(new SpecialShortVideoPlayControl().setFinishWhenCompleted(true));

        // Runs last because its callback writes into mPlayInfoViewModel, which must already exist.
        fetchHttpDetail();
    }


    @Override
    protected void onResume() {
        // Opens the page-view record that onPause closes with pageViewEnd.
        WasuStatistics.getInstance().pageViewStart("short");
        super.onResume();
        if (mPlayInfoViewModel != null) {
            // Runs on every resume, but only after onCreate got past the empty-URI check.
            queryVip();
        }
    }

    @Override
    protected void onPause() {
        // Reports the current title and id when play info exists, and empty strings otherwise.
        if(mPlayInfoViewModel != null && mPlayInfoViewModel.getBasePlayInfo() != null){
            WasuStatistics.getInstance().pageViewEnd("", "short", "", mPlayInfoViewModel.getBasePlayInfo().getTitle(),mPlayInfoViewModel.getBasePlayInfo().getId(), getClass().getSimpleName());
        }else {
            WasuStatistics.getInstance().pageViewEnd("", "short", "", "", "", getClass().getSimpleName());
        }

        super.onPause();
    }

    private void queryVip() {
        OEMInvoke.getInstance().queryUserInfo(new OEMResult<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // Any vipState other than "0" marks the user as VIP. This callback only sets the
                // flag to true and never clears it.
                if (!data.vipState.equals("0")) {
                    if (mPlayInfoViewModel != null) {
                        mPlayInfoViewModel.getIsVip().setValue(true);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    private void fetchHttpDetail() {
        // Paired with hideLoading in the callback, which runs once the page is still alive.
        showLoading();
        DataFetcher.getInstance().getJson(mJsonUrl, (code, error, obj) -> {
            // The response can arrive after the page has closed; returning here keeps dialogs and
            // the view model untouched.
            if(isFinishing() || isDestroyed()){
                return;
            }

            hideLoading();
            if (code != 0) {
                // Transport failure: 102 and the error code are combined into one dialog id.
                ErrorDialogHelper.showNetworkError(this, IdCodec.combineIds(102, code), error);
                return;
            }

            try {
                // A parse error or a missing field ends in the catch below, which only prints the
                // stack trace; the loading indicator is already hidden by then.
                DetailFullModel detailFullModel = JSON.parseObject(obj.toString(), DetailFullModel.class);
                // A server status other than 200 is reported the same way as a transport failure,
                // using its own code and message.
                if (detailFullModel.code != 200) {
                    ErrorDialogHelper.showNetworkError(this, IdCodec.combineIds(102, detailFullModel.code), detailFullModel.message);
                } else {
                    BasePlayInfo basePlayInfo = new BasePlayInfo();
                    basePlayInfo.detail = detailFullModel.getData().detail;
                    basePlayInfo.assetType = detailFullModel.getData().detail.getAssetTypeEnum();
                    basePlayInfo.title = detailFullModel.getData().detail.getTitle();
                    basePlayInfo.isLive = false;
                    basePlayInfo.jsonUrl = mJsonUrl;
                    basePlayInfo.layoutCode = mLayoutCode;
                    // The play info carries the JSON URL and layout code from the intent, and it
                    // is never live.
                    mPlayInfoViewModel.setBasePlayInfo(basePlayInfo , false);

                    List<DetailSpecialBean> value = mPlayInfoViewModel.getSpecialShortVideoList().getValue();
                    // No list came with the intent, so a one-item list is built from this detail
                    // and played at index 0. mDataList points at the same list.
                    if(value == null){
                        mPlayIndex = 0;
                        value = mDataList = new ArrayList<>();
                        DetailSpecialBean detailSpecialBean = new DetailSpecialBean();
                        detailSpecialBean.layout = mLayoutCode;
                        detailSpecialBean.jsonUrl = mJsonUrl;
                        detailSpecialBean.assetId = detailFullModel.getData().detail.id;
                        detailSpecialBean.picUrl = detailFullModel.getData().detail.horizontalImgUrl;
                        detailSpecialBean.title = detailFullModel.getData().detail.title;
                        detailSpecialBean.points = detailFullModel.getData().detail.points;
                        mDataList.add(detailSpecialBean);
                    }
                    // Clamps the index to the last item; for example, index 5 with 3 items becomes
                    // 2.
                    if(mPlayIndex >= value.size()){
                        mPlayIndex = value.size() - 1;
                    }
                    // The tag from the response is attached only to the item being played.
                    value.get(mPlayIndex).setTagBean(detailFullModel.getData().getTag());
                    // The list is published before the index, so anything reacting to the index
                    // can already read the list.
                    mPlayInfoViewModel.getSpecialShortVideoList().setValue(value);
                    mPlayInfoViewModel.getPlayIndex().setValue(mPlayIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. With presses at t and t+1500 the page exits; at t and
        // t+2500 the second press only shows the hint again and resets the time.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次【返回键】退出播放", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        }
    }
}
