/*
 * Cycles one frame through its adapter's views. setAdapter shows the first; startAnimation
 * schedules a task that every three seconds replaces the child with the next view and fades it in.
 * stopAnimation, or detaching from the window, cancels the task.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * One goods place of a banner: shows its adapter's pictures one after another, fading from one to the next
 * every {@link #SWITCH_MILLIS} while animating.
 */
public class SwitchView extends FrameLayout {
    static final long SWITCH_MILLIS = 3000;
    private static final long FADE_MILLIS = 500;

    private SwitchAdapter adapter;
    private int position;
    private boolean animating;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two views there is nothing to switch, and the task is not posted
            // again.
            if (!animating || adapter == null || adapter.getCount() < 2) {
                return;
            }
            // Wraps to the start: with three views, position 2 is followed by 0.
            position = (position + 1) % adapter.getCount();
            // The current child is offered for reuse, and all children are removed before the new
            // one is added, since a view that still has a parent cannot be added again.
            View next = adapter.getView(getContext(), getChildCount() > 0 ? getChildAt(0) : null, position);
            removeAllViews();
            addView(next);
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_MILLIS);
            next.startAnimation(fadeIn);
            postDelayed(this, SWITCH_MILLIS);
        }
    };

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchAdapter getAdapter() {
        return adapter;
    }

    /** Shows the adapter's first picture. */
    public void setAdapter(SwitchAdapter adapter) {
        this.adapter = adapter;
        this.position = 0;
        removeAllViews();
        if (adapter != null && adapter.getCount() > 0) {
            addView(adapter.getView(getContext(), null, 0));
        }
    }

    public void startAnimation() {
        // Without this check a second call would start a second chain of posts and switch twice
        // per period.
        if (animating) {
            return;
        }
        animating = true;
        postDelayed(switchTask, SWITCH_MILLIS);
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(switchTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /** The pictures of one place. */
    public abstract static class SwitchAdapter {
        /**
         * These methods are package-private, so adapters must be written in this package.
         */
        abstract int getCount();

        abstract View getView(Context context, View convertView, int position);
    }
}
