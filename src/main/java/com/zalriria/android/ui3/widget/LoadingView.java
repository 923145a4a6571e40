/*
 * A clickable full-window cover with a centred spinner. showOn adds a new cover to the window's
 * decor view, above the content. dismiss removes it from whatever parent holds it. Because the
 * cover is clickable, touches land on it instead of the views beneath.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A cover over a whole window with a spinner in its middle, until dismissed. */
public class LoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
        setClickable(true);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Puts a cover on the window's content and returns it. */
    public static LoadingView showOn(Window window) {
        // The decor view must be a ViewGroup, as the cast needs; each call adds a new cover, so
        // each needs its own dismiss.
        LoadingView view = new LoadingView(window.getContext());
        ((ViewGroup) window.getDecorView()).addView(view,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void dismiss() {
        // Does nothing when the view was never added or is already removed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
