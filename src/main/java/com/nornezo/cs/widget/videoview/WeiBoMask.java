/*
 * A frame layout, hidden from the start, that WasuPlayerView lays over the picture; closing it or
 * switching programs empties and hides it.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over the player where a program's microblog posts show. A screen may close it for its programs
 * (setCloseWeibo); when another program plays, what it showed goes.
 */
public class WeiBoMask extends FrameLayout {

    private boolean closeWeibo;

    public WeiBoMask(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setCloseWeibo(boolean closeWeibo) {
        this.closeWeibo = closeWeibo;
        // Closing also empties and hides what was shown; reopening shows nothing by itself.
        if (closeWeibo) {
            playAnother();
        }
    }

    public boolean isCloseWeibo() {
        return closeWeibo;
    }

    /** Another program plays: the posts of the last one go. */
    public void playAnother() {
        // Removes every child before hiding, so nothing from the last program shows when the layer
        // is made visible again.
        removeAllViews();
        setVisibility(View.GONE);
    }
}
