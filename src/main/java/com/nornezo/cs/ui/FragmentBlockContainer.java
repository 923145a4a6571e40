/*
 * Wraps a ViewPager whose pages come from a BlockPageAdapter handed in by the parent through
 * setAdapter. Back presses and focus searches are forwarded to the page fragment at the current
 * item. A page-change listener tracks that fragment so the old page gets onUnSelected before the
 * new one gets onSelected. The ViewPager's private scroller is replaced by reflection with a
 * FixedSpeedScroller, which sets page-change animation time. setAdapter must run after
 * onCreateView and before any back press, focus search or page change, because all of them read
 * pageAdapter.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.BlockPageAdapter;
import com.nornezo.cs.widget.FixedSpeedScroller;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Field;

public class FragmentBlockContainer extends FragmentChannelBase {

    private final static String tag = "FragmentBlockContainer";
    private ViewPager viewPager;
    private BlockPageAdapter pageAdapter;
    private FragmentPageBase currentPage;
    private FixedSpeedScroller scroller = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_block_container, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // Sets the page-change animation time right after the pager exists, which creates and
        // installs the custom scroller.
        setScrollerTime(500);
        return rootView;
    }

    @Override
    protected boolean onBackPressed() {
        int currentIndex = viewPager.getCurrentItem();
        // pageAdapter must have been set through setAdapter before this runs. Returns the current
        // page's result, or false when there is no page fragment.
        FragmentPageBase fragment = (FragmentPageBase) pageAdapter.getItem(currentIndex);
        if (null != fragment) {
            return fragment.onBackPressed();
        } else {
            WLog.e(tag, "OOM导致被强制GC回收Fragment");
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound here, after onCreateView, so viewPager is already set.
        bindPageListener();
    }

    void bindPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The previous page is told it lost selection before the new one is told it was
                // chosen.
                if (null != currentPage) {
                    currentPage.onUnSelected();
                }
                int currentIndex = viewPager.getCurrentItem();
                FragmentPageBase fragment = (FragmentPageBase) pageAdapter.getItem(currentIndex);
                if (null != fragment) {
                    fragment.onSelected();
                    // currentPage changes only when a fragment is found, so a null lookup leaves
                    // the old page recorded.
                    currentPage = fragment;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Needs viewPager, so it can only run after onCreateView.
     */
    public void setAdapter(BlockPageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
        viewPager.setAdapter(this.pageAdapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Delegates to the current page, or returns null when there is no fragment at that index.
     */
    public View focusSearch(View focused, int direction) {
        FragmentPageBase fragment = (FragmentPageBase) pageAdapter.getItem(viewPager.getCurrentItem());
        if (null != fragment) {
            return fragment.focusSearch(focused, direction);
        }
        return null;
    }

    /**
     * The first call creates the scroller and writes it into ViewPager's private mScroller field
     * through reflection. Later calls only change its time. An exception during the reflection
     * leaves the ViewPager's own scroller in place.
     */
    public void setScrollerTime(int time) {
        try{
            if(scroller != null){
                scroller.setTime(time);
            }else {
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                scroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
                scroller.setTime(time);
                //设置scroller属性。
                mScroller.set(viewPager, scroller);
            }

        }catch(Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases on onDestroy rather than onDestroyView, and the parent may also call
        // cleanResource; the null checks make a repeat call do nothing.
        cleanResource();
    }

    public void cleanResource() {
        if (null != pageAdapter) {
            pageAdapter.clearData();
            pageAdapter = null;
        }
        if (null != viewPager) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (null != currentPage) {
            currentPage = null;
        }
        if(null!=scroller){
            scroller = null;
        }
    }
}
