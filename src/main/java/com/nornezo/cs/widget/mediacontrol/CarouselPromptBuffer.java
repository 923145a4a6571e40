/*
 * Shows a buffering prompt for the carousel player with a title, a live download rate and a notice
 * text. onShow fills the texts, records TrafficStats' total received-byte count as a baseline and
 * schedules speedUpdater. Every second, speedUpdater writes the bytes received since the previous
 * sample, divided by 1024, into the rate format, and it reposts itself until destory sets stopped.
 * handleFullScreen swaps text sizes and margins between windowed and full-screen dimension
 * resources. onShield answers false for navigation, volume, Enter and Menu presses, and true for
 * Back and any other key down.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.module.log.WLog;

import java.util.List;

public class CarouselPromptBuffer extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    private String tag = "PromptBuffer";
    private TextView nameView;
    private TextView rateView;
    private TextView noticeView;
    /**
     * Public, and read by onShow each time the view is shown. setName changes only the text view,
     * so a name set there is replaced by this value on the next onShow.
     */
    public String nameString;
    /**
     * Format string from resources. It is given an int, so it must take one integer argument, for
     * example 200 from a sample of 204,800 bytes.
     */
    private String rateFormat;

    /**
     * Checked by speedUpdater after each sample. Once destory sets it, the runnable stops
     * reposting.
     */
    private boolean stopped = false;
    /**
     * Total received-byte count at the previous sample; getNetSpeed subtracts it from the current
     * total.
     */
    private long lastRxBytes;
    private boolean fullScreen;

    private Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            // The sample is taken before the stop check, so the text is still updated on the run
            // that sees stopped set.
            rateView.setText(String.format(rateFormat, getNetSpeed() / 1024));
            if (!stopped) {
                // Removing before posting keeps at most one copy of the runnable queued, even if
                // onShow has already posted another.
                removeCallbacks(this);
                postDelayed(this, 1000);
            } else {
                removeCallbacks(this);
            }
        }
    };

    public CarouselPromptBuffer(Context context) {
        super(context);
        initView(context);
    }

    public CarouselPromptBuffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarouselPromptBuffer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.media_controller_buffer, this);
        nameView = (TextView) findViewById(R.id.buffer_name);
        rateView = (TextView) findViewById(R.id.buffer_rate);
        noticeView = (TextView) findViewById(R.id.buffer_notice);
        // Cleared here; the notice text is set only in onShow.
        noticeView.setText("");

        nameString = getContext().getString(R.string.buffer_name);
        rateFormat = getContext().getString(R.string.buffer_rate);

        // Starts with the windowed sizes; full-screen sizes apply only after
        // handleFullScreen(true).
        handleFullScreen(false);
    }

    private int getNetSpeed() {
        // Gives the bytes received since the previous call. With a baseline of 1,000,000 and a
        // current total of 1,204,800, this returns 204,800, which speedUpdater shows as 200. The
        // baseline then moves to the current total, so each call measures only its own interval,
        // about one second when speedUpdater drives it.
        long thisRxBytes = TrafficStats.getTotalRxBytes() - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        // The long difference is narrowed to int, so an interval above Integer.MAX_VALUE bytes
        // wraps to a different value.
        return (int) thisRxBytes;
    }

    /**
     * Text sizes come from getDimension, which returns pixels, hence COMPLEX_UNIT_PX. Each layout
     * params object is cast to RelativeLayout.LayoutParams, so the three text views must sit
     * directly in a RelativeLayout in media_controller_buffer.
     */
    public void handleFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;

        if (isFullScreen) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(cn.com.nornezo.main.R.dimen.s_36sp));
            // Margins are edited on the existing params, which are then set back so the view
            // requests a new layout.
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            nameParams.bottomMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_35dp);
            nameView.setLayoutParams(nameParams);

            noticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(cn.com.nornezo.main.R.dimen.s_20sp));
            RelativeLayout.LayoutParams noticeParams = (RelativeLayout.LayoutParams) noticeView.getLayoutParams();
            noticeParams.topMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_35dp);
            noticeView.setLayoutParams(noticeParams);

            rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(cn.com.nornezo.main.R.dimen.s_20sp));
            RelativeLayout.LayoutParams rateParams = (RelativeLayout.LayoutParams) rateView.getLayoutParams();
            rateParams.topMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_14dp);
            rateParams.bottomMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_35dp);
            rateView.setLayoutParams(rateParams);
        } else {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(cn.com.nornezo.main.R.dimen.s_24sp));
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            nameParams.bottomMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_10dp);
            nameView.setLayoutParams(nameParams);

            noticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(cn.com.nornezo.main.R.dimen.s_16sp));
            RelativeLayout.LayoutParams noticeParams = (RelativeLayout.LayoutParams) noticeView.getLayoutParams();
            noticeParams.topMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_10dp);
            noticeView.setLayoutParams(noticeParams);

            rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(cn.com.nornezo.main.R.dimen.s_13sp));
            RelativeLayout.LayoutParams rateParams = (RelativeLayout.LayoutParams) rateView.getLayoutParams();
            rateParams.topMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_2dp);
            // Windowed mode sets the rate's bottom margin to zero explicitly, so a full-screen
            // margin does not remain after switching back.
            rateParams.bottomMargin = 0;
            rateView.setLayoutParams(rateParams);
        }

    }

    @Override
    public void clear() {
        // Resets only the baseline and the flag; text views, layout sizes and any queued
        // speedUpdater are left as they are.
        lastRxBytes = 0;
        fullScreen = false;
    }

    @Override
    public boolean isAutoHide() {
        return false;
    }

    @Override
    public void onShow(IMediaController controller) {
        // Clearing stopped lets a view shown again after destory resume sampling.
        stopped = false;
        nameView.setText(nameString);
        Log.i(tag, "setName: " + nameString);
        // The rate reads 0 until the first sample arrives.
        rateView.setText(String.format(rateFormat, 0));
        noticeView.setText(Html.fromHtml(getContext().getString(R.string.buffer_notice_carousel)));
        // The baseline is taken now, so the first sample one second later counts only bytes
        // received since the view appeared.
        lastRxBytes = TrafficStats.getTotalRxBytes();

        if (!stopped) {
            // The first sample runs one second later; from then on speedUpdater reposts itself.
            postDelayed(speedUpdater, 1000);
        } else {
            removeCallbacks(speedUpdater);
        }
    }

    @Override
    public void onHide(IMediaController controller) {

    }

    public void setName(String name) {
        // A null name is ignored, and the previous text stays.
        if (name == null) {
            return;
        }

        Log.i(tag, "setName: " + name);
        nameView.setText(name);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Only key-down events are judged; every key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back returns true while this prompt is up.
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    // Listed keys leave the switch and fall through to return false.
                    break;
                default:
                    // Any key not listed, such as a digit key, returns true.
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onProgress(int current, int total, int currentPosition) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int statusCode) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... relativeViews) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return null;
    }

    @Override
    public void onWasuPlayLimit(int code, String msg) {

    }

    @Override
    public void onWasuError(int code, String msg) {

    }

    @Override
    public void onAdStatusChanged(int status, int progress) {

    }

    /**
     * Stops sampling. Setting stopped makes a run already in progress skip its repost, and
     * removeCallbacks drops any queued run. Call this when the prompt is discarded, because
     * onDetachedFromWindow here only logs.
     */
    public void destory() {
        WLog.i(tag, "destory");
        clear();
        stopped = true;
        clear();
        removeCallbacks(speedUpdater);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WLog.i(tag, "onDetachedFromWindow");
    }
}
