/*
 * Builds one Fragment per list entry through a ViewInterface and stores the result by position.
 * Each call hands back the fragment built last for that position, so the page can reuse it. The
 * page count is fixed at construction from the list size. releaseResources drops the stored
 * fragments and the ViewInterface.
 */
package com.nornezo.cs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页各栏目的页面适配器：每页的Fragment由页面通过ViewInterface生成，已生成的按位置复用
 */
public class ContPagerAdapter extends FragmentPagerAdapter {

    public interface ViewInterface {
        Fragment getView(int position, Object data, Fragment convertView, ViewGroup parent);
    }

    private final List<?> list;
    private final Fragment[] fragments;
    private ViewInterface viewInterface;

    public ContPagerAdapter(FragmentManager fm, List<?> list) {
        super(fm);
        this.list = list;
        // Sized once, so entries added to the list later add no pages.
        this.fragments = new Fragment[list == null ? 0 : list.size()];
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    @Override
    public Fragment getItem(int position) {
        // The slot is null on the first call for a position, so the callback builds a fresh page;
        // parent is always passed as null.
        Fragment fragment = viewInterface.getView(position, list.get(position), fragments[position], null);
        // 没有对应模板的栏目显示空页面
        if (fragment == null) {
            fragment = new Fragment();
        }
        // Stored, so the next call for this position hands it back as convertView.
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public void releaseResources() {
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = null;
        }
        viewInterface = null;
    }
}
