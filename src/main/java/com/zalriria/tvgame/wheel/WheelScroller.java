/*
 * Turns scroll requests into a stream of pixel deltas for a ScrollListener. startScroll and
 * onFling start the Scroller. A message loop on the handler then steps the Scroller, reports each
 * change through onScroll and reposts itself until the Scroller is done. A finished MSG_SCROLL
 * pass calls onFlingFinished and switches to MSG_JUSTIFY, and a finished justify pass calls
 * notifyFinished. The scrolling flag pairs onScrollStarted with onScrollFinished, and lastScrollY
 * is the shared position each delta is measured from.
 */
package com.zalriria.tvgame.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

/**
 * Drives the wheel's scrolling and fling animations
 */
public class WheelScroller {

    private Context context;
    private ScrollListener listener;

    private GestureDetector gestureDetector;
    private Scroller scroller;

    /**
     * Scroller Y seen on the previous step; reset to 0 whenever a scroll or fling starts, since
     * both start at Y 0.
     */
    private int lastScrollY;

    private boolean scrolling;

    private Handler handler;

    /**
     * The loop reposts the code it received, so the code in flight records whether a scroll or a
     * justify pass is running.
     */
    private final int MSG_SCROLL = 0;
    private final int MSG_JUSTIFY = 1;

    /**
     * Holds the scroller weakly so queued messages do not keep it alive; once it is collected,
     * messages are dropped.
     */
    private static class ScrollHandler extends Handler {

        private WeakReference<WheelScroller> owner;

        public ScrollHandler(WheelScroller owner) {
            this.owner = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            WheelScroller wheel = owner.get();
            if (wheel == null) {
                return;
            }

            // computeScrollOffset advances the Scroller to the current time before getCurrY is
            // read.
            wheel.scroller.computeScrollOffset();
            int currY = wheel.scroller.getCurrY();
            // Previous minus current gives the opposite sign to the Scroller's motion: moving from
            // 0 to 30 reports -30.
            int delta = wheel.lastScrollY - currY;
            wheel.lastScrollY = currY;
            if (delta != 0) {
                wheel.listener.onScroll(delta);
            }

            // scrolling is not finished when it comes to final Y
            // so, finish it manually
            if (Math.abs(currY - wheel.scroller.getFinalY()) < 0) {
                currY = wheel.scroller.getFinalY();
                wheel.scroller.forceFinished(true);
            }
            // While unfinished, the same code is posted again at once, so each step runs on a
            // later turn of the looper.
            if (!wheel.scroller.isFinished()) {
                wheel.handler.sendEmptyMessage(msg.what);
            } else if (msg.what == wheel.MSG_SCROLL) {
                wheel.handleFlingFinished();
            } else {
                wheel.notifyFinished();
            }
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The fling starts at Y 0 with the negated vertical velocity and near-int limits, so a
            // downward swipe moves Y negative and, through the delta sign, reaches the listener as
            // positive deltas.
            lastScrollY = 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7fffffff,
                    0x7fffffff);
            scheduleMessage(MSG_SCROLL);
            return true;
        }
    };

    /**
     * Constructor
     *
     * @param context the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollListener listener) {

        handler = new ScrollHandler(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is disabled so a held touch is not turned into a long-press event.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // The old Scroller is stopped before it is replaced, since the loop reads whichever
        // instance the field holds.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     *  Scroll the wheel
     * @param distance the scrolling distance
     * @param time the scrolling duration
     */
    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A time of 0 falls back to 200 ms; notifyStarted runs after the first step is queued and
        // reports only once per session.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 200);
        scheduleMessage(MSG_SCROLL);
        notifyStarted();
    }

    /**
     * Stops scrolling
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }


    /**
     * Schedules handler message
     * @param msg
     */
    private void scheduleMessage(int msg) {
        // Clearing both codes first keeps a single loop running, so a new request replaces any
        // pending scroll or justify pass.
        cancelMessages();
        handler.sendEmptyMessage(msg);
    }

    /**
     * Removes messages from Handler queue
     */
    private void cancelMessages() {
        handler.removeMessages(MSG_SCROLL);
        handler.removeMessages(MSG_JUSTIFY);
    }

    /**
     * Justifies wheel
     */
    private void handleFlingFinished() {
        // The listener is told before the justify pass is queued, so a scroll it starts here is
        // run under MSG_JUSTIFY.
        listener.onFlingFinished();
        scheduleMessage(MSG_JUSTIFY);
    }

    /**
     * Notifies listener when scrolling/justifying started
     */
    private void notifyStarted() {
        // Repeated starts within one session report onScrollStarted only once.
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStarted();
        }
    }

    /**
     * Notifies listener when scrolling/justifying finished
     */
    void notifyFinished() {
        // Reports only when a session is open, and clears the flag so the next startScroll reports
        // a new start.
        if (scrolling) {
            listener.onScrollFinished();
            scrolling = false;
        }
    }

    // Listener
    public interface ScrollListener {
        void onScrollStarted(); // 滚轮滚动开始

        void onScroll(int delta); // 滚轮滚动中事件

        void onScrollFinished(); // 滚轮滚动结束事件

        void onFlingFinished(); // 滚轮快速滚动结束事件
    }
}
