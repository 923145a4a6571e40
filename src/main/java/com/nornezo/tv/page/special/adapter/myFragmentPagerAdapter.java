/*
 * Supplies a pager with fragments from a fixed list. Pages are served by index, and the page count
 * is the list size.
 */
package com.nornezo.tv.page.special.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class myFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> listfragment;
    private FragmentManager fragmetnmanager;

    public myFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragmetnmanager = fm;
        this.listfragment = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is taken straight from the list by position. An index outside the list
        // throws IndexOutOfBoundsException.
        return listfragment.get(position);
    }

    @Override
    public int getCount() {
        return listfragment.size();
    }
}
