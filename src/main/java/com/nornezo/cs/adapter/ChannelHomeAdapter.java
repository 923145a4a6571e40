package com.nornezo.cs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nornezo.cs.ui.FragmentPageBase;

/**
 * The channel page's tabs (FragmentBlockChannel, FragmentBlockChannelNew): each tab's page is the
 * page fragment of its layout code; withLeft: the page sits beside the left column.
 */
public class ChannelHomeAdapter extends BlockPageAdapter {

    private final boolean withLeft;

    public ChannelHomeAdapter(FragmentManager fm, boolean withLeft) {
        super(fm);
        this.withLeft = withLeft;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentPageBase.newInstance(getTab(position), withLeft);
    }
}
