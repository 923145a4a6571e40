/*
 * The host view creates one instance and calls drawFocusDynamic and drawFocusStatic from its
 * dispatchDraw; only one of them draws in a frame, chosen by progress. startFocusAnimation records
 * the newly focused view and runs a ValueAnimator that drives progress from 0 to 1, invalidating
 * the host each step; endFocusAnimation snaps progress to 1. Bounds are read from the views at
 * every draw.
 */
package com.nornezo.widget.drawfocus;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The focus highlight of a layout's children, drawn by the layout in its dispatchDraw: the highlight
 * drawable moves from the child that lost the focus to the one that took it (drawFocusDynamic while it
 * moves, drawFocusStatic once it stands), and the focused child is scaled up (back to 1 on reset).
 */
public class DrawFocus {

    private final View host;
    private Drawable highlight;
    /**
     * The highlight's padding, read once when the drawable is set and added around every highlight
     * rectangle.
     */
    private final Rect padding = new Rect();
    private int focusMovingDuration = 200;
    private int scaleDuration = 200;
    private boolean canScale;
    private float scaleX = 1f;
    private float scaleY = 1f;

    private View focusedView;
    private final Rect fromRect = new Rect();
    private final Rect toRect = new Rect();
    /**
     * Below 1 a move is running and the dynamic draw applies; at 1 the static one does.
     */
    private float progress = 1f;
    private ValueAnimator mover;

    public DrawFocus(View host) {
        this.host = host;
    }

    public void setFocusHightlightDrawable(int resId) {
        highlight = host.getResources().getDrawable(resId, host.getContext().getTheme());
        highlight.getPadding(padding);
    }

    public void setFocusMovingDuration(int duration) {
        focusMovingDuration = duration;
    }

    public void setScaleDuration(int duration) {
        scaleDuration = duration;
    }

    public void isCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setScaleValue(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Moves the highlight from previous (null: no move, it shows at once) to focused, and scales focused up. */
    public void startFocusAnimation(View previous, View focused) {
        // Cancels any move still running, so a quick second focus change starts cleanly instead of
        // two animators writing progress.
        endFocusAnimation();
        // Set even to null, which stops both draws.
        focusedView = focused;
        if (focused == null) {
            return;
        }
        if (canScale) {
            focused.animate().scaleX(scaleX).scaleY(scaleY).setDuration(scaleDuration).start();
        }
        // With no previous view or a zero duration, progress stays 1 and the highlight appears at
        // focused directly.
        if (previous != null && focusMovingDuration > 0) {
            // The start rectangle is captured now, while previous still has its current scale, and
            // stays fixed during the move.
            boundsOf(previous, fromRect);
            progress = 0f;
            mover = ValueAnimator.ofFloat(0f, 1f).setDuration(focusMovingDuration);
            mover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    host.invalidate();
                }
            });
            mover.start();
        }
        // Invalidates so the highlight is redrawn at once even when no animator runs.
        host.invalidate();
    }

    /** Stops a move: the highlight stands where it goes. */
    public void endFocusAnimation() {
        if (mover != null) {
            mover.cancel();
            mover = null;
        }
        progress = 1f;
    }

    /** Scales view back to its size. */
    public void startResetAnimation(View view) {
        if (view != null && canScale) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(scaleDuration).start();
        }
    }

    public void drawFocusDynamic(Canvas canvas) {
        if (highlight == null || focusedView == null || progress >= 1f) {
            return;
        }
        // Recomputed every frame, so the target follows focused while its scale animation grows
        // it.
        boundsOf(focusedView, toRect);
        // Linear interpolation per edge: with fromRect.left 100, toRect.left 300 and progress
        // 0.25, the left edge is 150.
        highlight.setBounds(
                (int) (fromRect.left + (toRect.left - fromRect.left) * progress),
                (int) (fromRect.top + (toRect.top - fromRect.top) * progress),
                (int) (fromRect.right + (toRect.right - fromRect.right) * progress),
                (int) (fromRect.bottom + (toRect.bottom - fromRect.bottom) * progress));
        highlight.draw(canvas);
    }

    public void drawFocusStatic(Canvas canvas) {
        if (highlight == null || focusedView == null || progress < 1f) {
            return;
        }
        boundsOf(focusedView, toRect);
        highlight.setBounds(toRect);
        highlight.draw(canvas);
    }

    /** The view's scaled bounds in the host's coordinates, grown by the highlight's padding. */
    private void boundsOf(View view, Rect out) {
        // Half the extra size from scaling, added on each side: width 200 at scaleX 1.1 grows 10
        // px per side, giving left -10 and right 210.
        int growX = (int) (view.getWidth() * (view.getScaleX() - 1f) / 2);
        int growY = (int) (view.getHeight() * (view.getScaleY() - 1f) / 2);
        out.set(-growX, -growY, view.getWidth() + growX, view.getHeight() + growY);
        // The host's own bounds need no offset; a view without a parent is left in its own
        // coordinates.
        if (host instanceof ViewGroup && view != host && view.getParent() != null) {
            ((ViewGroup) host).offsetDescendantRectToMyCoords(view, out);
        }
        out.left -= padding.left;
        out.top -= padding.top;
        out.right += padding.right;
        out.bottom += padding.bottom;
    }
}
