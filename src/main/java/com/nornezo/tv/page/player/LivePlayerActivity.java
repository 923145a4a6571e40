/*
 * Plays live channels full screen. onCreate first wires an OEM ad player and a LiveMediaController
 * into the activity's VideoViewModel, then takes one of two paths. With a "dataUri" extra, it
 * fetches JSON, parses data.body into a ChannelMode, loads that mode's channel list and then plays
 * the mode itself. Without it, it loads the list from "channelDataUrl" with "channelId"
 * preselected and lets the controller play the selected channel. ChannelDataHelper holds the
 * selected id and the resulting indices across these steps. Back must be pressed twice within two
 * seconds to leave.
 */
package com.nornezo.tv.page.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.media.AdPlayerView;
import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.widget.LiveMediaController;
import com.nornezo.tv.util.TimeUtils;

import org.jetbrains.annotations.NotNull;

@Route({"Detail_TVLive", "Player_LiveFull"})
public class LivePlayerActivity extends BaseActivity {
    private static final String TAG = "LivePlayerActivity";

    // The window, in milliseconds, within which a second Back press exits.
    private static final int TWO_SECONDS = 2000;
    private long mPressedKeyBackTime;

    private View mRootLayout;

    private com.media.AdPlayerView mADPlayerView;
    /**
     * 全屏模式下控制器
     */
    private LiveMediaController mLiveMediaController;
    private ChannelDataHelper mChannelDataHelper;
    // Set only on the channelDataUrl path. It tells the channel-list callbacks to start the
    // preselected channel by its indices. On the dataUri path it stays false, and
    // play(ChannelMode) starts playback instead.
    private boolean mPlayAfterRequestChannelData = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_player);

        mRootLayout = findViewById(R.id.activity_live_player_root_layout);

        // Runs before the extras check, so the player and controller exist even when the error
        // dialog is shown. On that early return, mChannelDataHelper stays null.
        initVideo();
        String dataUrl = getIntent().getStringExtra("dataUri");
        String channelDataUrl = getIntent().getStringExtra("channelDataUrl");
        if (TextUtils.isEmpty(dataUrl) && TextUtils.isEmpty(channelDataUrl)) {
            Log.w(TAG, "onCreate: dataUrl and channelDataUrl are empty");
            ErrorDialogHelper.showNetworkError(this, 5, "获取数据地址为空");

            return;
        }

        mChannelDataHelper = new ChannelDataHelper();
        if (!TextUtils.isEmpty(dataUrl)) {
            requestData(dataUrl);
        } else {
            // The flag is set before the request so that the callback already sees it.
            mPlayAfterRequestChannelData = true;
            requestChannelData(getIntent().getStringExtra("channelId"), channelDataUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // mPressedKeyBackTime starts at 0, so the first press always only shows the toast.
        // Example: a press at 10000 ms stores 10000. A press at 11500 gives a gap of 1500, which
        // is under 2000, so the activity exits. A press at 12500 instead gives a gap of 2500, so
        // the toast shows again and the stored time becomes 12500.
        if (System.currentTimeMillis() - mPressedKeyBackTime < TWO_SECONDS) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), R.string.press_again_for_exit, Toast.LENGTH_SHORT).show();
            mPressedKeyBackTime = System.currentTimeMillis();
        }
    }

    private void requestData(@NotNull String url) {
        MutableLiveData<DBHttpCache> httpData = HttpViewModelHelper
                .getHttpViewModel(this)
                .request(url, null, 1,null
                        , (errorCode, message) -> {
                            // An HTTP failure only shows the error dialog; nothing is played.
                            Log.w(TAG, "requestData() 获取数据失败 http error");
                            ErrorDialogHelper.showNetworkError(this,
                                    404, "获取数据网络失败");
                        });

        httpData.observe(this, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(@Nullable DBHttpCache httpCache) {
                // The observer removes itself on the first value, so the response is handled once
                // even if the LiveData emits again.
                httpData.removeObserver(this);

                // A null cache entry or an empty body shows an error and stops here.
                if (httpCache == null || TextUtils.isEmpty(httpCache.urlResponse)) {
                    Log.w(TAG, "requestData() 请求数据失败");

                    ErrorDialogHelper.showNetworkError(LivePlayerActivity.this,
                            3, "请求数据失败");

                    return;
                }

                JSONObject json = JSONObject.parseObject(httpCache.urlResponse);
                // fastjson's getJSONObject returns null for a missing key, so each level is
                // checked before the body is reached.
                if (json == null
                        || json.getJSONObject("data") == null
                        || json.getJSONObject("data").getJSONObject("body") == null) {
                    Log.w(TAG, "requestData() json数据失败");

                    ErrorDialogHelper.showNetworkError(LivePlayerActivity.this,
                            3, "获取Json数据失败");

                    return;
                }

                // The body object is turned back into a string so it can be bound to ChannelMode.
                ChannelMode channelMode = JSON.
                        parseObject(json.getJSONObject("data").getJSONObject("body").toJSONString(),

                                ChannelMode.class);

                requestChannelData(channelMode);
            }
        });

    }

    private void initVideo() {
        //create view
        mADPlayerView = OEMInvoke.getInstance().createOemAdPlayer(this, null);
        VideoViewModelProvider.getViewModel(this).bindActivity(this);

        //attach control to media
        VideoViewModelProvider.getViewModel(this).attachMediaControl(mADPlayerView);

        //full view
        VideoViewModelProvider.getViewModel(this).switchScreenState(VideoViewModel.ScreenState.FULL);

        //live controller
        mLiveMediaController = new LiveMediaController(this);
        // The controller is told not to handle the Back key and to stay visible on errors before
        // it is attached to the view model.
        mLiveMediaController.setHandleKeyCodeBack(false);
        mLiveMediaController.setShouldHideControllerWhenError(false);
        VideoViewModelProvider.getViewModel(this).attachControlView(mLiveMediaController);
    }

    private void requestChannelData(ChannelMode channelMode) {
        // Without a channel-list URL, nothing is requested and nothing plays, not even the mode's
        // own play URL.
        if (TextUtils.isEmpty(channelMode.getChannelUrl())) {
            Log.w(TAG, "requestChannelData() url is empty");

            return;
        }

        // The channel tag stands in as the selection key when the mode has no channel id.
        if (TextUtils.isEmpty(channelMode.getChannelId())) {
            mChannelDataHelper.setSelectedChannelId(channelMode.getChannelTag());
        } else {
            mChannelDataHelper.setSelectedChannelId(channelMode.getChannelId());
        }

        // The list result only updates the controller. On this path the flag is false, and
        // play(channelMode) runs whether the list loaded or not.
        mChannelDataHelper.requestChannelData(false, null, this,
                channelMode.getChannelUrl(), (isSuccess, channelDataHelper) -> {
                    if (isSuccess && channelDataHelper != null) {
                        mLiveMediaController.setChannelDataHelper(channelDataHelper);

                        if (mPlayAfterRequestChannelData) {
                            mLiveMediaController.play(mChannelDataHelper.getPlayingClassificationIndex(),
                                    mChannelDataHelper.getPlayingChannelIndex());
                        }
                    }

                    play(channelMode);
                });

    }

    // Unlike the ChannelMode overload, this one has no fallback play, so a failed list leaves
    // nothing playing.
    private void requestChannelData(String channelId, String channelUrl) {
        if (TextUtils.isEmpty(channelUrl)) {
            Log.w(TAG, "requestChannelData() url is empty");

            return;
        }

        mChannelDataHelper.setSelectedChannelId(channelId);

        mChannelDataHelper.requestChannelData(false, null, this,
                channelUrl, (isSuccess, channelDataHelper) -> {
                    if (isSuccess && channelDataHelper != null) {
                        mLiveMediaController.setChannelDataHelper(channelDataHelper);

                        if (mPlayAfterRequestChannelData) {
                            mLiveMediaController.play(mChannelDataHelper.getPlayingClassificationIndex(),
                                    mChannelDataHelper.getPlayingChannelIndex());
                        }
                    }
                });

    }

    private void play(ChannelMode channelMode) {
        // Needs a play URL; without one it only logs.
        if (channelMode == null || TextUtils.isEmpty(channelMode.getPlayUrl())) {
            Log.w(TAG, "play() channelMode or url is empty");

            return;
        }

        // Passes the time from TimeUtils.formatServerTime as a 14-digit yyyyMMddHHmmss string.
        mLiveMediaController.playByChannelModel(channelMode,
                mLiveMediaController.getCommonLiveUrlProperty(channelMode),
                true,
                TimeUtils.formatServerTime("yyyyMMddHHmmss"));
    }

}
