/*
 * Shows a small prompt for the carousel player with a channel name, the current asset's name and
 * its start time, and turns remote keys into calls on the carousel controller. setData fills the
 * texts. onShow stores the controller and takes focus. dispatchKeyEvent then maps Up and Down to
 * handleKeyUp and handleKeyDown, and maps center, Enter or Right to closing this prompt by id
 * followed by handleKeyEnter. Back only closes the prompt.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.tv.util.TimeUtils;

import java.util.Date;
import java.util.List;

public class CarouselPromptController extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    /**
     * Set only in onShow, and dispatchKeyEvent dereferences it, so key presses must not arrive
     * before the view is shown.
     */
    CarouselMediaController mediaController;
    TextView channelName1View;
    TextView channelName2View;
    TextView assetNameView;
    TextView startTimeView;

    public CarouselPromptController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        setId(MediaController.generateID());
        // Focusable so that requestFocus in onShow works and key presses reach dispatchKeyEvent.
        setFocusable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.media_controller_carousel_prompt, this);
        channelName1View = (TextView) findViewById(R.id.tv_prompt_channel_name1);
        channelName2View = (TextView) findViewById(R.id.tv_prompt_channel_name2);
        assetNameView = (TextView) findViewById(R.id.tv_prompt_asset_name);
        startTimeView = (TextView) findViewById(R.id.tv_prompt_start_time);
    }

    /**
     * channelName must not be null, since its length is read first. A null startTime is shown as
     * the current time.
     */
    public void setData(String channelName, String assetName, Date startTime) {
        // Names longer than three characters are split after the second character across two text
        // views: 'ABCDE' shows 'AB' and 'CDE'. A name of three characters or fewer, such as 'ABC',
        // stays whole in the first view, and the second view is hidden.
        if (channelName.length() > 3) {
            channelName2View.setVisibility(VISIBLE);
            channelName1View.setText(channelName.substring(0, 2));
            channelName2View.setText(channelName.substring(2));
        } else {
            channelName2View.setVisibility(GONE);
            channelName1View.setText(channelName);
        }

        assetNameView.setText(assetName);
        if (startTime == null) {
            startTime = new Date();
        }
        // Shows only hours and minutes in 24-hour form; a start at 14:05 reads '14:05'.
        startTimeView.setText(TimeUtils.formatDate(startTime, "HH:mm"));
    }

    @Override
    public void clear() {

    }

    @Override
    public void onShow(IMediaController controller) {
        // The cast assumes a CarouselMediaController shows this view; any other controller throws
        // ClassCastException.
        mediaController = (CarouselMediaController) controller;
        requestFocus();
    }

    @Override
    public void onHide(IMediaController controller) {

    }

    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    mediaController.handleKeyUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mediaController.handleKeyDown();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The prompt is closed by its id first, and the controller then gets the Enter
                    // action.
                    mediaController.currentViewBack(this.getId());
                    mediaController.handleKeyEnter();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    mediaController.currentViewBack(this.getId());
                    break;
            }
        }
        // Handled keys are not consumed here; every event also goes on to super.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... relativeViews) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return null;
    }

    @Override
    public boolean isAutoHide() {
        return true;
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
    public void onWasuPlayLimit(int code, String msg) {

    }

    @Override
    public void onWasuError(int code, String msg) {

    }

    @Override
    public void onAdStatusChanged(int status, int progress) {

    }
}
