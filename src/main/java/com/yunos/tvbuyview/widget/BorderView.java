/*
 * Draws a focus frame as the foreground of the focused view inside any registered target. The
 * constructor registers a global focus listener on the host view's tree. Each focus change walks
 * up from the new focus through its parents, then either moves the frame there or clears it.
 * setFocusDrawable must be called before any frame shows. release clears the frame and removes the
 * listener.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The focus frame of the horizontal order and SKU pages: while a view inside one of the target
 * views (lists, count row) has the focus, the frame drawable is drawn over that view.
 *
 * @param <T> the kind of the target views
 */
public class BorderView<T extends View> {
    private final Context context;
    private final View hostView;
    private final List<T> targets = new ArrayList<>();
    private Drawable focusDrawable;
    private View framed;
    /**
     * Runs on every focus change in the host's tree, not only within targets; focus that leaves
     * all targets clears the frame.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    frame(inTarget(newFocus) ? newFocus : null);
                }
            };

    /** The item size and padding are the frame's for a list of equal items; the frame takes the focused view's own. */
    public BorderView(Context context, int itemWidth, int itemHeight, int padding, View hostView) {
        this.context = context;
        this.hostView = hostView;
        // Registered at once, so focus changes are tracked from construction until release.
        hostView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    public View getHostView() {
        return hostView;
    }

    public void setFocusDrawable(int resId) {
        focusDrawable = context.getResources().getDrawable(resId);
    }

    public void attachTo(T target) {
        addTargetView(target);
    }

    public void addTargetView(T target) {
        // Null and already-added targets are ignored, so attaching the same target twice leaves
        // one entry.
        if (target != null && !targets.contains(target)) {
            targets.add(target);
        }
    }

    /** Gives every item of the target lists this background. */
    public void setItemBackground(int resId) {
        // Only children present now get the background; items added to a list later keep their
        // own.
        for (T target : targets) {
            if (target instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) target;
                for (int i = 0; i < group.getChildCount(); i++) {
                    group.getChildAt(i).setBackgroundResource(resId);
                }
            }
        }
    }

    public void release() {
        frame(null);
        targets.clear();
        // The observer may be dead once the tree is gone, and removing from a dead observer
        // throws, so it is checked first.
        if (hostView.getViewTreeObserver().isAlive()) {
            hostView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
    }

    private boolean inTarget(View view) {
        // Climbs from the view through its parents until one is a target or the chain leaves the
        // view tree, so focus anywhere inside a target counts. For example, a button inside a
        // registered count row finds the row one step up.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (targets.contains(v)) {
                return true;
            }
        }
        return false;
    }

    private void frame(View view) {
        // The old view's foreground is cleared first, so at most one view carries the frame.
        if (framed != null) {
            framed.setForeground(null);
        }
        framed = view;
        // Without a drawable, the view is remembered but nothing is drawn.
        if (view != null && focusDrawable != null) {
            view.setForeground(focusDrawable);
        }
    }
}
