/*
 * Shows a nine-channel guide page: it fetches a channel grid from the "dataUri" extra, fills the
 * NineGridView with it and plays a preview stream in playerView. onCreate starts the request and
 * then wires the media controller. The response arrives through a LiveData observer, which is only
 * delivered once the activity is started, so mVideo is already set when playVideo runs. canMove
 * blocks every key but BACK until the player reports prepared or failed, and the first prepare
 * moves focus to the middle tile. Fetch, data and playback errors show a toast, and most of them
 * close the page.
 */
package com.nornezo.tv.page.home.ninescreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.MediaItem;
import com.media.MediaPlayerController;
import com.media.MediaUtil;
import com.w.router.annotation.Route;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.player.PlayInfoViewModel;

import java.util.ArrayList;
import java.util.List;

@Route("Player_LiveGuide")
public class NineGridActivity extends BaseActivity implements IMediaListener {
    private static final String TAG = NineGridActivity.class.getSimpleName();
    @BindView(R.id.ninegridview)
    NineGridView ninegridview;
    private MediaPlayerController mVideo;
    private String videoUrl = "";
    private String url = "";
    @BindView(R.id.playerView)
    View playerView;
    private Context mContext;
    private boolean canMove = false; //默认不可点

    private List<NineGridDataModel.Data.ChannelAllData.ChannelData> nineGridItemViewInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_grid);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("dataUri");
        mContext = this;
        requestData();
        initVideo();
    }

    /**
     * An empty or missing "dataUri" closes the page before any request is made.
     */
    private void requestData() {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getBaseContext(), "URL为空", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        HttpViewModel model = HttpViewModelHelper.getHttpViewModel(this);
        model.request(url, null, 1, url, new HttpViewModel.HttpError() {
            @Override
            public void onError(int stateCode, String msg) {
                Log.e(TAG, "fetch error code:" + stateCode + "\n" + msg);
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                finish();
            }
        }).observe(this, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                NineGridDataModel nineGridDataModel = null;

                try {
                    nineGridDataModel = JSON.parseObject(dbHttpCache.urlResponse, NineGridDataModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A body that fastjson cannot map leaves the model null; that update is dropped
                // with no toast and the page stays open.
                if (nineGridDataModel == null) {
                    return;
                }

                if (nineGridDataModel.getCode() != 200) {
                    Toast.makeText(getBaseContext(), nineGridDataModel.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // A missing data section only shows a toast and keeps the page open, unlike
                    // the empty-list case below.
                    if (nineGridDataModel.getData() == null || nineGridDataModel.getData().getData() == null) {
                        Toast.makeText(getBaseContext(), "获取数据为空", Toast.LENGTH_LONG).show();
                    } else {
                        // Playback starts before the channel list is checked, so the preview may
                        // begin even when the page then closes for an empty list.
                        videoUrl = nineGridDataModel.getData().getPlayUrl();
                        playVideo();
                        nineGridItemViewInfoList = nineGridDataModel.getData().getData().getData();
                        if (nineGridItemViewInfoList != null && nineGridItemViewInfoList.size() > 0) {
                            ninegridview.setChannelAllData(nineGridDataModel.getData().getData());
                            ninegridview.setAdapter(new NineGridViewAdapter(getBaseContext(), nineGridDataModel.getData().getData()));
                        } else {
                            Toast.makeText(getBaseContext(), "获取数据为空", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * The same media item goes to resolveUrl and setVideoPath; auto-play is turned off in the
     * item, and start() is called explicitly.
     */
    private void playVideo() {
        MediaItem mediaItem = setUrlProperty("");
        String url = MediaUtil.resolveUrl(this, videoUrl, mediaItem);
        mVideo.setVideoPath(url, mediaItem);
        mVideo.start();
    }

    /**
     * tag becomes the film name, and the only caller passes "". The referer is the "tvid" value
     * from AuthManager, and the system player is preferred.
     */
    private MediaItem setUrlProperty(String tag) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
        mediaItem.setUserAgent("tv5.0");
        mediaItem.setFilmName(tag);
        mediaItem.setExtraTag("n/a");
        mediaItem.setCoverUrl("");
        mediaItem.setAutoPlay(false);
        mediaItem.setReferer(AuthManager.getInstance().getValue("tvid"));
        mediaItem.setSourceType(1);
        return mediaItem;
    }

    /**
     * Must run before the response arrives, since playVideo uses mVideo. Binds the shared video
     * view model to this activity, attaches the new controller and anchors its output to
     * playerView, then registers this activity for player callbacks.
     */
    private void initVideo() {
        VideoViewModelProvider.getViewModel(this).bindActivity(NineGridActivity.this);
        mVideo = new MediaPlayerController(getApplicationContext());
        VideoViewModelProvider.getViewModel(this).attachMediaControl(mVideo);
        VideoViewModelProvider.getViewModel(this).attachToAnchor(playerView);
        VideoViewModelProvider.getViewModel(this).setScrollStage(VideoViewModel.ScrollStage.CLOSE);
        ViewModelProviders.of(this).get(PlayInfoViewModel.class).getBasePlayInfo().title = "九屏导视";
        mVideo.addObserver(this);
    }

    /**
     * Only the prepare-complete and error callbacks act; the others here are left empty.
     */
    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Focus moves to the middle tile on the first prepare only; later prepares keep the user's
     * focus because canMove is already true.
     */
    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        if (!canMove) {
            ninegridview.middleItemRequestFocus();
        }
        canMove = true;
    }

    @Override
    public void onError(MediaPlayer mp, int tpyee, int error) {
        canMove = true; //遇到播放失败，直接返回
        Toast.makeText(mContext, "播放出错", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int arg1, int arg2) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onAdStatusChanged(int type, int arg2) {

    }

    @Override
    public void onProgress(int currentTime, int totalTime, int buffer) {

    }

    @Override
    public void onWasuPlayLimit(int code, String reason) {

    }

    /**
     * Handled like onError: toast and close, without touching canMove.
     */
    @Override
    public void onWasuError(int code, String reason) {
        Toast.makeText(mContext, "播放出错", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Returning true consumes the key, so before the player is ready every key except BACK is
     * ignored and the user can still leave.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!canMove && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
