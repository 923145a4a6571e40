/*
 * An abstract banner whose automatic scrolling follows an isCurrent flag. start and stop set the
 * flag and resume or pause scrolling. Window visibility changes pause or resume scrolling only
 * while the banner is current.
 */
package com.nornezo.tv.page.home.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.flyco.banner.widget.Banner.base.BaseBanner;

public abstract class WasuBanner<E, T extends WasuBanner<E, T>> extends BaseBanner<E, T> {

    private boolean isCurrent = false;

    public WasuBanner(Context context) {
        super(context);
    }

    public WasuBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WasuBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor makes the inner view pager non-focusable.
        getViewPager().setFocusable(false);
    }

    public void start() {
        isCurrent = true;
        goOnScroll();
    }

    public void stop() {
        isCurrent = false;
        pauseScroll();
    }

    public void setCurrent(boolean current) {
        // Changes the flag without starting or pausing scrolling.
        isCurrent = current;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (!isCurrent)
            return;
        if (visibility != View.VISIBLE) {
            pauseScroll();
        } else {
            goOnScroll();
        }
    }
}
