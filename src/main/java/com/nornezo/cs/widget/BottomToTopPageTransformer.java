/*
 * Cancels the pager's sideways offset and moves each page vertically instead: position 1 sits one
 * page height below, 0 in place, -1 above.
 */
package com.nornezo.cs.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages of a banner that come up from below instead of from the side. */
public class BottomToTopPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
