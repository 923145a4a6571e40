/*
 * Lays a full-size cover image over a video player and takes it away once playback shows signs of
 * output. It listens to the player through IMediaListener. The image is added in the constructor
 * and removed on progress or on info code 3. It is added again on stop, so it covers the player
 * between plays. Most other callbacks only log.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.FrameLayout;

import cn.com.nornezo.main.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.media.IMediaListener;
import com.nornezo.cs.utils.BitmapUtils;

public class CarouselPlayerMask extends FrameLayout implements IMediaListener {

    /**
     * One image view is reused, and it is added or removed as a child rather than hidden.
     */
    public SimpleDraweeView loadingView;

    /**
     * The image is scaled to fill the whole frame, ignoring its aspect ratio, and is not
     * focusable, so it does not take D-pad focus from the player.
     */
    public void init(Context context) {
        loadingView = new SimpleDraweeView(context);
        loadingView.setImageBitmap(BitmapUtils.readBitMapByDecodeStream(getContext(), R.drawable.carousel_player_mask));
        loadingView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(lp);
        loadingView.setFocusable(false);
        addView(loadingView);
    }

    public CarouselPlayerMask(@NonNull Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(Color.TRANSPARENT);
        init(context);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.i("CarouselPlayerMask", "onStart: ");
    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {
        Log.i("CarouselPlayerMask", "onStop: ");
        // The parent check keeps the same view from being added twice, which addView does not
        // allow.
        if(loadingView.getParent() == null)
            addView(loadingView);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.i("CarouselPlayerMask", "onCompletion: ");
    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {
        Log.i("CarouselPlayerMask", "onPreparing: ");
    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {
        Log.i("CarouselPlayerMask", "onPrepareComplete: ");
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {
        Log.i("CarouselPlayerMask", "onSeeking: ");
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.i("CarouselPlayerMask", "onSeekComplete: ");
    }

    @Override
    public void onProgress(int i, int i1, int i2) {
        Log.i("CarouselPlayerMask", "onProgress: " + i + " " + i1 + " " + i2);
        // The first progress callback removes the cover. Later callbacks find no parent and skip
        // the removal.
        if(loadingView.getParent() != null)
            removeView(loadingView);
    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        // Info code 3 removes the cover the same way progress does, whichever arrives first.
        if(i == 3){
            if(loadingView.getParent() != null)
                removeView(loadingView);
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int i) {
        Log.i("CarouselPlayerMask", "onStatusChanged: " + i);
    }

    @Override
    public void onAdStatusChanged(int i, int i1) {

    }

    @Override
    public void onWasuError(int i, String s) {

    }

    @Override
    public void onWasuPlayLimit(int i, String s) {
        Log.i("CarouselPlayerMask", "onWasuPlayLimit: " + i + " " + s);
    }

    /**
     * Releases the bitmap resources and drops the reference, so the mask cannot show the image
     * again after this call.
     */
    public void clear() {
        BitmapUtils.releaseImageViewResources(loadingView);
        loadingView = null;
    }
}
