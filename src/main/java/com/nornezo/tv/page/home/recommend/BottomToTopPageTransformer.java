/*
 * Makes pages move vertically. The X translation cancels the sideways offset, and v times the
 * height sets the vertical shift, so v=1 puts a page one full height below.
 */
package com.nornezo.tv.page.home.recommend;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class BottomToTopPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float v) {
        page.setTranslationX(page.getWidth() * -v);
        page.setTranslationY(v * page.getHeight());
    }
}
