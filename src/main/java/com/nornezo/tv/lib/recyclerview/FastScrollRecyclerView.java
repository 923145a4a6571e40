/*
 * Watches up and down key events before the list handles them and turns a held key into three
 * listener calls. The first repeat of a held key raises fastScrolling and sends startScroll with
 * the current scroll state, and the key's release sends stopScroll and lowers the flag. Every down
 * repeat taken while the list can't scroll further down sends scrollToEnd. The listener and the
 * forbid flag are set from outside, and no call is made while either blocks it.
 */
package com.nornezo.tv.lib.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that tells its listener when an up or down key is held (a fast scroll): startScroll at the
 * key's first repeat, scrollToEnd while it cannot move further down, stopScroll when the key is let go.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private FastScrollListener fastScrollListener;
    /**
     * True from the first repeat of a held key until its ACTION_UP, so startScroll is sent once
     * per hold and stopScroll only after a matching start.
     */
    private boolean fastScrolling;
    private boolean fastScrollForbidden;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFastScrollListener(FastScrollListener fastScrollListener) {
        this.fastScrollListener = fastScrollListener;
    }

    /** While forbidden, held keys scroll as plain key presses and the listener hears nothing. */
    public void forbidFastScroll(boolean forbid) {
        this.fastScrollForbidden = forbid;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Other keys, a missing listener or the forbid flag skip all the fast-scroll bookkeeping.
        if (fastScrollListener != null && !fastScrollForbidden && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // A single press has repeat count 0, so it never counts as a fast scroll.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0) {
                if (!fastScrolling) {
                    fastScrolling = true;
                    fastScrollListener.startScroll(getScrollState());
                }
                // Checked on every repeat, so scrollToEnd keeps firing for as long as down is held
                // at the bottom, not just once.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !canScrollVertically(1)) {
                    fastScrollListener.scrollToEnd();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && fastScrolling) {
                fastScrolling = false;
                fastScrollListener.stopScroll(getScrollState());
            }
        }
        // The event always goes on to RecyclerView, so the list still moves one step per repeat
        // while the listener is told about the hold.
        return super.dispatchKeyEvent(event);
    }

    public interface FastScrollListener {
        void startScroll(int state);

        void stopScroll(int state);

        void scrollToEnd();
    }
}
