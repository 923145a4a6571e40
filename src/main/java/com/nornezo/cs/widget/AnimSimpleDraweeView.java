/*
 * Scales itself to 1.05 when it gains focus and back to 1 when it loses it, over 200 ms through
 * its ViewPropertyAnimator. Each animation starts from the current scale, so losing focus mid-grow
 * shrinks back smoothly instead of jumping. Only this view's own focus changes trigger it.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** A Fresco picture that grows a little while it (or its tile) has the focus. */
public class AnimSimpleDraweeView extends SimpleDraweeView {

    private static final float FOCUS_SCALE = 1.05f;

    public AnimSimpleDraweeView(Context context) {
        super(context);
    }

    public AnimSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scale = gainFocus ? FOCUS_SCALE : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(200).start();
    }
}
