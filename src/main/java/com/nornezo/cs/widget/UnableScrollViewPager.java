/*
 * Returning false from the touch and key hooks leaves the ViewPager's own paging unused. Swipes
 * and arrow keys never turn pages; only code calling setCurrentItem does.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** A ViewPager the user cannot turn (no swipes, no arrow keys): the screen turns its pages. */
public class UnableScrollViewPager extends ViewPager {

    public UnableScrollViewPager(Context context) {
        super(context);
    }

    public UnableScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child pages still receive their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
