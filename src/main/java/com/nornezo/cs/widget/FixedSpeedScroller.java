/*
 * Forces every scroll it runs to last time milliseconds, 500 unless setTime changes it. Both
 * startScroll overloads drop the caller's duration, so a one-page and a three-page jump take
 * equally long. setTime applies from the next scroll on.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A ViewPager's scroller whose page turns take a set time (ms) whatever the distance. */
public class FixedSpeedScroller extends Scroller {

    private int time = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, time);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, time);
    }
}
