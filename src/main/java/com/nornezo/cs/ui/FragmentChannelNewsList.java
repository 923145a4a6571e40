/*
 * Sets FragmentPageBase to a single column of 160 by 90 dp items, converted to pixels by screen
 * density.
 */
package com.nornezo.cs.ui;

/**
 * 频道的新闻列表页：每行一条，横版小图与标题
 */
public class FragmentChannelNewsList extends FragmentPageBase {

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected int[] getItemSize() {
        float density = getResources().getDisplayMetrics().density;
        return new int[]{(int) (160 * density), (int) (90 * density)};
    }
}
