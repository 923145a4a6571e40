/*
 * Pager adapter that supplies one Fragment per sub-tab. It looks up fragments by position in the
 * fragments SparseArray cache. On a miss, getItem packs the tab's layout, jsonUrl and name, plus
 * the page flags held by the base adapter, into a Bundle. It then asks FragmentFactory to build
 * the fragment, passing the cache along. clearData empties the cache before the base data, so
 * later getItem calls do not return fragments for the old tabs.
 */
package com.nornezo.tv.page.channel.adapter;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nornezo.tv.page.channel.fragment.FragmentFactory;
import com.nornezo.tv.page.channel.model.CatSonTabData;

public class ChannelHomeAdapter extends BlockPageAdapter {
    private FragmentManager fragmentManager;
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public ChannelHomeAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        CatSonTabData subTab = (CatSonTabData) getItemData(position);
        // A position with no tab data yields no fragment.
        if (subTab == null) {
            return null;
        }
        // A cached fragment is returned as is, without a new Bundle or any argument update.
        Fragment frag = fragments.get(position);
        if (frag != null) {
            return frag;
        }
        bundle.putString("layout",subTab.getLayout());
        bundle.putString("jsonUrl", subTab.getJsonUrl());
        bundle.putString("catName", subTab.getName());

        bundle.putInt("position", position);
        // fatherPos and the three flags are not declared here; they come from the base adapter.
        bundle.putInt("fatherPosition", fatherPos);
        bundle.putBoolean("isYouKu",isYouKu);
        bundle.putBoolean("isShoping",isShoping);
        bundle.putBoolean("isEasyWatch",isEasyWatch);

        return FragmentFactory.buildFragment(bundle, position, fragments) ;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        CatSonTabData model = (CatSonTabData) getItemData(position);
        // Missing tab data gives an empty title rather than null.
        return model != null ? model.getName() : "";
    }

    @Override
    public void clearData() {
        // Cleared first, so no fragment cached under a position can outlive the tab data it was
        // built from.
        fragments.clear();
        super.clearData();
    }
}
