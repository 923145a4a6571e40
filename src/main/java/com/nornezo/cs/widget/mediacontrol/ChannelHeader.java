/*
 * Shows a header strip for live playback, typed against LiveMediaController rather than the
 * generic controller interface. initView inflates the three text views once. onShow fills the
 * channel name by asking the controller's live info for the name of the controller's current
 * channel id. The other player callbacks are empty, so the header text changes only when it is
 * shown again.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import java.util.List;

public class ChannelHeader extends LinearLayout implements IMediaControllerChildView<LiveMediaController> {
    private TextView channelNameView;
    private TextView channelTimeView;
    private TextView showNameView;
    private LiveMediaController liveController;

    public ChannelHeader(Context context) {
        super(context);
        initView(context);
    }

    public ChannelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.media_controller_channel_header, this);
        channelNameView = (TextView) findViewById(R.id.channel_name);
        channelTimeView = (TextView) findViewById(R.id.channel_time);
        showNameView = (TextView) findViewById(R.id.show_name);
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onShow(LiveMediaController controller) {
        // The controller is stored before the null check, so a null controller also replaces the
        // stored reference.
        this.liveController = controller;
        // With no controller or no live info, the previous channel name stays on screen.
        if (this.liveController == null || this.liveController.getLiveInfo() == null) {
            return;
        }
        // Only the channel name is set here; the time and show-name views keep whatever text the
        // layout gives them.
        channelNameView.setText(this.liveController.getLiveInfo().getChannelName(controller.getChannelId()));
    }

    @Override
    public void onHide(LiveMediaController controller) {

    }

    @Override
    public boolean onShield(KeyEvent event) {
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
    public void setRelativeViews(IMediaControllerChildView<LiveMediaController>... relativeViews) {

    }

    @Override
    public List<IMediaControllerChildView<LiveMediaController>> getRelativeViews() {
        // Returns null rather than an empty list, so callers must check for null.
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
}
