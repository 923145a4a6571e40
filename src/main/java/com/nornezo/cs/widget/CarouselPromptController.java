/*
 * A media-controller child view that shows a fixed carousel prompt. It takes a generated id,
 * inflates its layout into itself, reports that it hides automatically and ignores every playback,
 * ad and error callback, so nothing it shows changes with player state.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.com.nornezo.main.R;

import com.nornezo.cs.widget.mediacontrol.IMediaController;
import com.nornezo.cs.widget.mediacontrol.IMediaControllerChildView;
import com.nornezo.cs.widget.mediacontrol.MediaController;

import java.util.List;

public class CarouselPromptController extends FrameLayout implements IMediaControllerChildView<IMediaController> {

    public CarouselPromptController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        setId(MediaController.generateID());
        // The two-argument inflate with a non-null root attaches the inflated content, so the
        // prompt layout becomes this FrameLayout's child.
        LayoutInflater.from(context).inflate(R.layout.media_controller_carousel_prompt, this);
    }

    @Override
    public boolean isAutoHide() {
        // Answering true tells a controller that checks isAutoHide to hide this prompt along with
        // its other auto-hiding children.
        return true;
    }

    @Override
    public void onShow(IMediaController controllerView) {

    }

    @Override
    public void onHide(IMediaController controllerView) {

    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Returning false means this view never claims a key event.
        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... relativeViews) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // No relative views are kept, because setRelativeViews discards its arguments. Callers
        // that iterate this result must check it for null first.
        return null;
    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onProgress(int position, int bufferPerent, int bufferSpeed) {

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
    public void onStatusChanged(MediaPlayer mp, int isAD) {

    }

    @Override
    public void onAdStatusChanged(int status, int sec) {

    }

    @Override
    public void onWasuError(int type, String errorInfo) {

    }

    @Override
    public void onWasuPlayLimit(int type, String errorInfo) {

    }
}
