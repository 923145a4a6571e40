/*
 * Top bar of the media controller showing the asset title, an episode line, a quality label and
 * the clock time. onShow reads the MediaController's DemandProgram to fill the texts. It then
 * starts a Timer whose background thread sends message 0 every 60 s to a Handler, and the Handler
 * rewrites the time on the thread that called onShow. onHide and clear cancel the timer and drop
 * the handler. The quality label comes from the rate stored under key "1" in the "player" shared
 * preferences, matched against the asset's play-info map.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PromptHeader extends LinearLayout implements IMediaControllerChildView<IMediaController> {
    private MediaController mediaController;
    protected TextView assetName;
    private TextView infoView;
    private TextView bitrateView; // 流畅,标清,高清
    private TextView timeView;
    private ImageView timeIcon;

    /**
     * Both are null while hidden and are created anew on every onShow.
     */
    private Timer timer=null;
    private Handler handler=null;

    public PromptHeader(Context context) {
        super(context);
        initView(context);
    }

    public PromptHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        setFocusable(false);
        setFocusableInTouchMode(false);
        LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_header, this);

        assetName = (TextView) findViewById(R.id.asset_name);
        infoView = (TextView) findViewById(R.id.asset_info);
        bitrateView = (TextView) findViewById(R.id.asset_bitrate);
        timeView = (TextView) findViewById(R.id.time_info);
        timeIcon = (ImageView) findViewById(R.id.time_icon);
    }

    /**
     * Only asset type 3 yields text, built from getCurPlayIndex: index 5 gives "第5集". Every other
     * type, and a missing controller or asset, gives "".
     */
    private String getAssetInfo() {
        if(mediaController==null){
            return "";
        }
        DemandProgram info = mediaController.getAssetInfo();
        if(info==null)
            return "";
        switch (info.getAssetType()) {
            case 1:
                return "";
            case 3:
                return "第" + info.getCurPlayIndex() + "集";
            case 0:
            case -1:
            default:
                return "";
        }
    }

    private String getBitrate() {
        if(mediaController==null){
            return "";
        }
        DemandProgram info = mediaController.getAssetInfo();
        if(info==null)
            return "";

        String tag = "";
        int length = 0;
        long rate;
        // Preferences mode 0 is MODE_PRIVATE; when the key is absent,
        // WasuPlayerView.DEFAULT_PLAY_RATE is used.
        rate = getContext().getSharedPreferences("player", 0).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);

        Set<Map.Entry<Long, DemandPlayinfo>> myCollection = info.getPlayinfoList().entrySet();
        for (Map.Entry<Long, DemandPlayinfo> map : myCollection) {
            // The Long key is unboxed, so values are compared; a map has at most one such key, and
            // with none the tag stays "".
            if (map.getKey() == rate) {
                tag = map.getValue().getTag();
            }
        }
        // length becomes 1 if any entry carries the "高清" tag.
        for (Map.Entry<Long, DemandPlayinfo> map : myCollection) {
            if (map.getValue().getTag().equals("高清")) {
                length = 1;
            }
        }
        // With no "高清" entry, the label moves up one step: an asset with "流畅" and "标清" entries
        // whose stored rate matches "流畅" shows "标清".
        if (length == 0) {
            if (tag.equals("流畅")) {
                tag = "标清";
            } else if (tag.equals("标清")) {
                tag = "高清";
            }
        }

        // Types 1, 3, 0 and -1 return the tag; any other type returns "".
        switch (info.getAssetType()) {
            case 1:
                return tag;
            case 3:
                return tag;
            case 0:
            case -1:
                return tag;
            default:
                return "";
        }
    }

    private String getTimeInfo() {
        // 24-hour hours and minutes in the default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        return sDateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return null;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {}

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onShow(IMediaController controller) {
        mediaController = (MediaController) controller;
        // Set at once because the timer's first tick comes only after 60 s.
        timeView.setText(getTimeInfo());
        DemandProgram assetInfo = mediaController.getAssetInfo();
        if (assetInfo != null) {
            // An empty or literal "null" title hides the episode line, not the name. The line is
            // made visible first on each show, so an earlier hide does not carry over.
            infoView.setVisibility(VISIBLE);
            // An empty or "null" title still goes into assetName below; only the episode line is
            // hidden.
            if(assetInfo.getTitle().equals("") || assetInfo.getTitle().equals("null")) {
                infoView.setVisibility(GONE);
            }
            assetName.setText(assetInfo.getTitle());

            if (getAssetInfo().equals("") || getAssetInfo().equals("null")) {
                infoView.setVisibility(GONE);
            }
            infoView.setText(getAssetInfo());

            // An empty or "null" label falls back to "标清".
            if(getBitrate().equals("") || getBitrate().equals("null"))
                bitrateView.setText("标清");
            else
                bitrateView.setText(getBitrate());
        }

        // Timer threads cannot touch views, so ticks are handed to this Handler on the calling
        // thread's looper.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0) {
                    timeView.setText(getTimeInfo());
                }
            }
        };
        // The previous timer and handler are overwritten, not cancelled, so each show is expected
        // to be paired with onHide or clear.
        timer = new Timer();
        // The first tick comes 60 s after the show and then one every 60 s, counted from the show
        // rather than from the clock minute.
        timer.schedule(new TimerTask() {
            public void run() {
                // After onHide nulls the handler, a tick already running sends nothing.
                if(handler!=null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 60000, 60000);
    }

    @Override
    public void onHide(IMediaController controller) {
        // Cancels the timer before dropping the handler; clear repeats the same teardown.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(handler!=null){
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Returns false for every key event.
        return false;
    }

    @Override
    public void onAdStatusChanged(int code, int position) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {

    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onStop(MediaPlayer player) {

    }

    @Override
    public void onError(MediaPlayer player, int what, int sepcial) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    @Override
    public void onInfo(MediaPlayer player, int what, int sepcial) {

    }

    @Override
    public void onProgress(int currPos, int bufPos, int currPosMini) {

    }

    @Override
    public void onSeeking(MediaPlayer player) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {

    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {

    }

    @Override
    public void onWasuError(int code, String message) {

    }

    @Override
    public void onWasuPlayLimit(int code, String message) {

    }

    @Override
    public void clear() {
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(handler!=null){
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
