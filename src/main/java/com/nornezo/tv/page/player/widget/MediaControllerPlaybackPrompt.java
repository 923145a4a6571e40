/*
 * Small prompt for the content now playing, placed in the bottom-right corner of a FrameLayout
 * parent. init inflates its layout and background, and onShow and onHide only toggle visibility.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.tv.R;

/**
 * <p>当前正在播放内容提示, 显示在右下角</p>
 */
public class MediaControllerPlaybackPrompt extends ConstraintLayout {

    public MediaControllerPlaybackPrompt(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerPlaybackPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerPlaybackPrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_media_controller_playback_prompt, this, true);
        setBackgroundResource(R.drawable.playback_prompt_bg_shape);
    }

    /**
     * Width wraps the content and height is a fixed dimension; gravity BOTTOM|END plus bottom and
     * right margins from dimension resources keep the prompt inset from the corner. WRAP_CONTENT
     * is the shared ViewGroup.LayoutParams value, so the class it is read through doesn't matter.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        final int layWidth = ConstraintLayout.LayoutParams.WRAP_CONTENT, layHeight = getResources().getDimensionPixelOffset(R.dimen.d_55dp);
        FrameLayout.LayoutParams mediaFootLayoutParams = new FrameLayout.LayoutParams(layWidth, layHeight, Gravity.BOTTOM | Gravity.END);
        mediaFootLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.d_20dp);
        mediaFootLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.d_40dp);
        return mediaFootLayoutParams;
    }

    public void onShow() {
        // isShown() also checks ancestors, so while a parent is hidden this still sets the view
        // VISIBLE, ready for when the parent appears.
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public void onHide() {
        // No guard here, unlike onShow; setting GONE a second time has no further effect.
        setVisibility(GONE);
    }
}
