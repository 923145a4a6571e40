/*
 * A buffering overlay for the media controller that shows a program name, a download-rate line and
 * a notice, refreshing the rate once a second from the device-wide received-byte counter. onShow
 * fills the name from the controller's asset or live info, shows a rate of 0, takes a new byte
 * baseline and posts speedRunnable. The runnable reposts itself every second until stopped is set;
 * onHide, clear and destory remove it. handleFullScreen shows the three text views only in full
 * screen, and setAssetInfo picks one of two notice strings by asset type.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.module.log.WLog;

import java.util.List;

public class PromptBuffer extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    private String logTag = "PromptBuffer";
    private IMediaController mediaController;
    private TextView noticeView;
    private TextView nameView;
    private TextView rateView;
    private String rateFormat;
    private String defaultName;
    private boolean fullScreen;
    /**
     * Written only through setCurrDuration, zeroed by clear and read back only through
     * getCurrDuration.
     */
    private int currDuration;
    /**
     * Total received-byte count at the previous sample; set in onShow, replaced on each
     * getNetSpeed call, zeroed by clear.
     */
    private long lastRxBytes;
    /**
     * Set true only by destory and reset by onShow; while true, speedRunnable stops reposting
     * itself.
     */
    private boolean stopped = false;

    public PromptBuffer(Context context) {
        super(context);
        initView(context);
    }

    public PromptBuffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptBuffer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getCurrDuration() {
        return currDuration;
    }

    public void setCurrDuration(int currDuration) {
        this.currDuration = currDuration;
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        setFocusable(false);
        setFocusableInTouchMode(false);
        // Inflating into this view attaches the layout as children, so the findViewById calls
        // below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.media_controller_buffer, this);

        nameView = (TextView) findViewById(R.id.buffer_name);
        rateView = (TextView) findViewById(R.id.buffer_rate);
        noticeView = (TextView) findViewById(R.id.buffer_notice);
        noticeView.setText("");
        defaultName = getContext().getString(R.string.buffer_name);
        rateFormat = getContext().getString(R.string.buffer_rate);
        // All three views start hidden until handleFullScreen(true) is called.
        handleFullScreen(false);
    }

    protected void setAssetInfo(DemandProgram info) {
        if (noticeView != null && info != null) {
            WLog.i(logTag, "assetType = "+info.getAssetType());
            // Asset types 0 and 1 get the single notice and every other type gets the general one;
            // both resources go through Html.fromHtml, so they may carry markup.
            if(info.getAssetType()==0 || info.getAssetType()==1){
                noticeView.setText(Html.fromHtml( getContext().getString(R.string.buffer_notice_single)));
            }else{
                noticeView.setText(Html.fromHtml( getContext().getString(R.string.buffer_notice)));
            }
        }
    }

    /**
     * Returns the bytes received since the previous call and moves the baseline forward. Called
     * once a second by speedRunnable, so the result is bytes per second: a baseline of 10,000,000
     * and a current 10,512,000 give 512,000, which the runnable shows as 500.
     */
    private int getNetSpeed() {
        long traffic = TrafficStats.getTotalRxBytes() - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        return (int) traffic / 1;
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return null;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {}

    public void handleFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (fullScreen) {
            nameView.setVisibility(View.VISIBLE);
            rateView.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
            rateView.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
        }
    }

    public void handleReady(boolean isReady) {
        if (!fullScreen) {
            return;
        }

    }

    @Override
    public void onShow(IMediaController controller) {
        stopped = false;
        mediaController = controller;
        if (mediaController instanceof MediaController) {
            MediaController mc = (MediaController) controller;
            if (mc.getAssetInfo() == null || TextUtils.isEmpty(mc.getAssetInfo().getTitle()))
                nameView.setText(defaultName);
            else
                nameView.setText(mc.getAssetInfo().getTitle());
        } else if (mediaController instanceof LiveMediaController) {
            LiveMediaController lmc = (LiveMediaController) controller;
            if (lmc.getLiveInfo() == null)
                nameView.setText(defaultName);
        }

        // Shows 0 until the first sample arrives a second later.
        rateView.setText(String.format(rateFormat, 0));
        // Resets the baseline so the first delta covers only the time since this show; after clear
        // it is 0, and without this the first delta would be the whole counter.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        if (!stopped) {
            postDelayed(speedRunnable, 1000);
        } else {
            removeCallbacks(speedRunnable);
        }
    }

    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            // The byte delta is divided by 1024 before it is formatted with rateFormat.
            rateView.setText(String.format(rateFormat, getNetSpeed() / 1024));
            if (!stopped) {
                // Removing before reposting leaves at most one pending copy, even if onShow has
                // also posted one.
                removeCallbacks(this);
                postDelayed(this, 1000);
            } else {
                removeCallbacks(this);
            }
        }
    };

    @Override
    public void onHide(IMediaController controller) {
        // Only cancels pending updates; stopped stays false, so the next onShow starts them again.
        removeCallbacks(speedRunnable);
    }

    @Override
    public boolean isAutoHide() {
        return false;
    }

    @Override
    public void clear() {
        removeCallbacks(speedRunnable);
        lastRxBytes = 0;
        currDuration = 0;
        fullScreen = false;
    }

    public void destory(){
        WLog.i(logTag, "destory");
        clear();
        // Setting stopped means a tick that is already running will not repost itself.
        stopped = true;
        clear();
        removeCallbacks(speedRunnable);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Key-downs for D-pad, enter, menu and volume return false and any other key-down returns
        // true; every other action returns false.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_MUTE:
                        return false;
                }
                return true;
        }
        return false;
    }

    @Override
    public void onPreparing(MediaPlayer player) {}

    @Override
    public void onPrepareComplete(MediaPlayer player) {}

    @Override
    public void onStart(MediaPlayer player) {}

    @Override
    public void onPause(MediaPlayer player) {}

    @Override
    public void onResume(MediaPlayer player) {}

    @Override
    public void onStop(MediaPlayer player) {}

    @Override
    public void onError(MediaPlayer player, int what, int sepcial) {}

    @Override
    public void onCompletion(MediaPlayer player) {}

    @Override
    public void onInfo(MediaPlayer player, int what, int sepcial) {}

    @Override
    public void onProgress(int currPos, int bufPos, int currPosMini) {}

    @Override
    public void onSeeking(MediaPlayer player) {}

    @Override
    public void onSeekComplete(MediaPlayer player) {}

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {}

    @Override
    public void onWasuError(int code, String message) {}

    @Override
    public void onWasuPlayLimit(int code, String message) {}

    @Override
    public void onAdStatusChanged(int code, int position) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WLog.i(logTag, "onDetachedFromWindow");
    }
}
