/*
 * Shows a two-step guide overlay for the carousel player. Two Fresco image views first load a pair
 * of fixed drawable resources, one animated and one still. The first center or Enter key press
 * swaps them for a second pair and forwards the press to the carousel controller. The controller
 * reference comes only from onShow, so the view must be shown before it can handle keys. Any other
 * key press asks the controller to hide this view, and the other player callbacks are empty.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.com.nornezo.main.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CarouselNoviceGuide extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    private CarouselMediaController mediaController;
    private SimpleDraweeView gifView;
    private SimpleDraweeView imageView;
    /**
     * Set to true by showSecond, and nothing in this class sets it back. Once the second step is
     * shown, every later key press takes the hide path in dispatchKeyEvent.
     */
    public boolean isSecond;

    public CarouselNoviceGuide(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CarouselNoviceGuide(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarouselNoviceGuide(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The generated id is what dispatchKeyEvent passes to hideCurrentView, so each instance
        // needs it set here rather than taken from the layout.
        setId(MediaController.generateID());
        // Focusable so that requestFocus in onShow can route key presses to dispatchKeyEvent.
        setFocusable(true);
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.media_controller_carouse_first, this);
        gifView = (SimpleDraweeView) findViewById(R.id.sdv_carouse_first_gif);
        imageView = (SimpleDraweeView) findViewById(R.id.sdv_carouse_first);

        Uri uri = Uri.parse("res://" + context.getPackageName() + "/2131230875");
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build();
        gifView.setController(controller);

        // Built the same way, but without auto-play.
        Uri uri2 = Uri.parse("res://" + context.getPackageName() + "/2131230874");
        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                .setUri(uri2)
                .build();
        imageView.setController(controller2);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Only the first center or Enter press takes this branch. After showSecond sets
            // isSecond, the same keys fall to the else branch and hide the view.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !isSecond) {
                showSecond();
                // The images are swapped before the controller is told. Returning true consumes
                // the press, so it is not dispatched further.
                mediaController.handleKeyEnter();
                return true;
            } else {
                // Any other key down, including directional keys, hides this guide by its id, and
                // the event still goes on to super below. Key-up events skip both branches.
                mediaController.hideCurrentView(getId());
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onShow(IMediaController controller) {
        // The cast assumes only a CarouselMediaController shows this child; any other
        // IMediaController throws ClassCastException here.
        mediaController = (CarouselMediaController) controller;
        // Takes focus so that key presses reach dispatchKeyEvent.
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

    /**
     * Moves the guide to its second step. The flag is set first so dispatchKeyEvent stops treating
     * center or Enter as the step key. Both controllers are then replaced with ones for the second
     * pair of resources, and the animated one again auto-plays.
     */
    public void showSecond(){
        this.isSecond=true;
        Uri uri = Uri.parse("res://" + getContext().getPackageName() + "/2131230881");
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build();
        gifView.setController(controller);

        Uri uri2 = Uri.parse("res://" + getContext().getPackageName() + "/2131230880");
        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                .setUri(uri2)
                .build();
        imageView.setController(controller2);
    }
}
