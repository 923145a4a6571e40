/*
 * Builds each tab's page by packing the tab's layout, address, name and position into a Bundle and
 * handing it to one of two factories, chosen once by withLeft. Clearing empties both factories'
 * caches before the tab list, so later getItem calls build pages for the new tabs.
 */
package com.nornezo.cs.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.FragmentFactory;
import com.nornezo.cs.ui.FragmentFactoryNew;

/**
 * The channel page's tabs (FragmentBlockChannel, FragmentBlockChannelNew): each tab's page is the
 * fragment FragmentFactory (FragmentFactoryNew beside the left column) builds for its layout code (with the tab's address and name, and whether the
 * page is the newer one beside the left column).
 */
public class ChannelHomeAdapter extends BlockPageAdapter {

    /**
     * Fixed for the adapter's life; it is also written into each page's bundle as isNew.
     */
    private final boolean withLeft;

    public ChannelHomeAdapter(FragmentManager fm, boolean withLeft) {
        super(fm);
        this.withLeft = withLeft;
    }

    @Override
    public Fragment getItem(int position) {
        CatData.BaseElement tab = getTab(position);
        Bundle bundle = new Bundle();
        bundle.putString("layout", tab.getLayout());
        bundle.putString("jsonUrl", tab.getJsonUrl());
        bundle.putString("catName", tab.getName());
        // The position goes in too, so the built page knows its index among the tabs.
        bundle.putInt("position", position);
        bundle.putBoolean("isNew", withLeft);
        return withLeft ? FragmentFactoryNew.buildFragment(bundle) : FragmentFactory.buildFragment(bundle);
    }

    @Override
    public void clearData() {
        // the positions would map to the old tabs' pages
        FragmentFactory.clearCache();
        // Both caches are cleared whatever withLeft is, so either factory starts empty.
        FragmentFactoryNew.clearCache();
        // Runs last, so the notify inside it comes after both caches and the tab list are empty.
        super.clearData();
    }
}
