/*
 * Shows an error prompt for the carousel player made of two text views whose text, size and
 * visibility depend on full-screen mode. The view is not focusable and handles no keys itself.
 * onShow records the carousel controller and sets shown, and onHide clears it. handleFullScreen is
 * the only method here that fills errorView2, so it must run at least once before that line shows
 * a message. Full screen shows both lines at the larger size, while windowed mode hides the first
 * line and uses a different prompt string.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import java.util.List;

public class CarouselPromptError extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    CarouselMediaController mediaController;
    TextView errorView1;
    TextView errorView2;
    /**
     * True between onShow and onHide, and false before the first onShow.
     */
    boolean shown;

    public CarouselPromptError(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CarouselPromptError(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselPromptError(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setId(MediaController.generateID());
        // Not focusable, so this view never takes key focus; key presses go to other views.
        setFocusable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.media_controller_carousel_error, this);
        errorView1 = (TextView) findViewById(R.id.tv_carousel_error01);
        errorView2 = (TextView) findViewById(R.id.tv_carousel_error02);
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
        shown = true;
        // The cast assumes a CarouselMediaController; any other controller type throws
        // ClassCastException here.
        mediaController = (CarouselMediaController) controller;
    }

    @Override
    public void onHide(IMediaController controller) {
        shown = false;
    }

    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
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

    /**
     * Both modes read pixel sizes from dimension resources, hence COMPLEX_UNIT_PX. Both cast
     * params to LinearLayout.LayoutParams, so both text views must sit directly in a LinearLayout
     * in media_controller_carousel_error.
     */
    public void handleFullScreen(boolean fullScreen) {

        if (fullScreen) {
            // Full screen shows the first line and uses the larger dimension for both lines.
            errorView1.setVisibility(VISIBLE);
            errorView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(cn.com.nornezo.main.R.dimen.s_24sp));
            LinearLayout.LayoutParams errorParams1 = (LinearLayout.LayoutParams) errorView1.getLayoutParams();
            // The bottom margin is set to the same dimension in both branches, so only size,
            // visibility and text differ between modes.
            errorParams1.bottomMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_8dp);
            errorView1.setLayoutParams(errorParams1);

            // Strings pass through Html.fromHtml, so the resource can carry simple inline markup.
            errorView2.setText(Html.fromHtml(getContext().getString(R.string.carousel_error_prompt_FullScreen)));
            errorView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(cn.com.nornezo.main.R.dimen.s_24sp));
            LinearLayout.LayoutParams errorParams2 = (LinearLayout.LayoutParams) errorView2.getLayoutParams();
            errorView2.setLayoutParams(errorParams2);
        } else {
            // Windowed mode hides the first line with GONE, which also frees its space in the
            // LinearLayout, so errorView2 moves up.
            errorView1.setVisibility(GONE);
            errorView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(cn.com.nornezo.main.R.dimen.s_16sp));
            LinearLayout.LayoutParams errorParams1 = (LinearLayout.LayoutParams) errorView1.getLayoutParams();
            errorParams1.bottomMargin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_8dp);
            errorView1.setLayoutParams(errorParams1);

            // The windowed prompt string replaces the full-screen one, at the smaller size.
            errorView2.setText(Html.fromHtml(getContext().getString(R.string.carousel_error_prompt)));
            errorView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(cn.com.nornezo.main.R.dimen.s_16sp));
            LinearLayout.LayoutParams errorParams2 = (LinearLayout.LayoutParams) errorView2.getLayoutParams();
            errorView2.setLayoutParams(errorParams2);
        }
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
