/*
 * Holds a channel's tab list and the index of the tab to open on. The page count and the titles
 * come from the tabs, while subclasses build each page in getItem. setData swaps in a new list
 * without notifying; clearData empties the list and notifies, so the pager drops its pages.
 */
package com.nornezo.cs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nornezo.cs.model.CatData;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a channel page and the page of each (a channel's header, left column and container share
 * one): the tabs' names are the page titles, getTabSelected the tab the page opens on.
 */
public abstract class BlockPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Never null: setData and clearData both put an empty list in place of none.
     */
    private List<CatData.BaseElement> tabs = new ArrayList<CatData.BaseElement>();
    private int tabSelected = 0;

    public BlockPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<CatData.BaseElement> tabs) {
        this.tabs = tabs == null ? new ArrayList<CatData.BaseElement>() : tabs;
    }

    public CatData.BaseElement getTab(int position) {
        // Position must be below getCount, or the list throws IndexOutOfBoundsException.
        return tabs.get(position);
    }

    public void clearData() {
        tabs = new ArrayList<CatData.BaseElement>();
        notifyDataSetChanged();
    }

    public void setTabSelected(int tabSelected) {
        // Only stored; nothing here checks it against the tab count.
        this.tabSelected = tabSelected;
    }

    public int getTabSelected() {
        return tabSelected;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public abstract Fragment getItem(int position);
}
