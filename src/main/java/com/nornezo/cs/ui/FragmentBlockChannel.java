/*
 * Builds a channel screen from a header child fragment and a paged container child fragment, both
 * declared in the layout and hosted inside a BlockLinearLayout. One ChannelHomeAdapter is shared
 * by both: the header uses it for its tabs and gets the container's ViewPager, and the container
 * uses it as its page adapter. Category data stored by setData is loaded by initData, either right
 * away or when the view is next created. initData sends search and filter children to the header
 * and turns the rest into tabs. Listeners on the layout route focus moves between the two
 * children, and back presses are forwarded to them while the container holds focus.
 */
package com.nornezo.cs.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.ChannelHomeAdapter;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.widget.BlockLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlockChannel extends FragmentChannelBase{

    private boolean initialized = false;
    private FragmentBlockHeader headerFragment;
    private FragmentBlockContainer containerFragment;
    private BlockLinearLayout blockLayout;
    private ChannelHomeAdapter adapter;
    CatData catData;
    int tabIndex;
    boolean dataLoaded;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_block, container, false);
        blockLayout = (BlockLinearLayout) rootView.findViewById(R.id.blockFrame);
        blockLayout.setOnFocusSearchListener(focusSearchListener);
        blockLayout.setOnChildFocusListener(childFocusListener);
        // The child fragments come from the layout's fragment tags and are looked up by id, so
        // they exist as soon as the layout is inflated.
        headerFragment = (FragmentBlockHeader) getChildFragmentManager().findFragmentById(R.id.headerBlock);
        containerFragment = (FragmentBlockContainer) getChildFragmentManager().findFragmentById(R.id.containerBlock);
        // A new adapter is created for every view and dropped again in cleanResource.
        adapter = new ChannelHomeAdapter(getChildFragmentManager(), false);
        // Wiring runs once per view, because initialized is reset only in onDestroyView.
        if (!initialized) {
            headerFragment.setViewPager(containerFragment.getViewPager());
            headerFragment.setTabAdapter(adapter);
            containerFragment.setAdapter(adapter);
            initialized = true;
        }
        // Replays data stored by an earlier setData call that came before the view existed, when
        // headerFragment was still null and initData returned early.
        initData(catData, tabIndex);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        addToBackPressed();
    }

    @Override
    protected boolean onBackPressed() {
        // Back is handled only while focus is inside the container's view; otherwise false is
        // returned and the press is not consumed here.
        if (containerFragment.getView().hasFocus()) {
            containerFragment.onBackPressed();
            // The header's back handling is posted 400 ms after the container's, so the container
            // acts first.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerFragment.onBackPressed();
                }
            }, 400);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanResource();
        initialized = false;
        dataLoaded = false;
    }

    /**
     * Each step checks for null, so a second call does nothing; once it has run, headerFragment is
     * null and initData returns early until a new view is created.
     */
    public void cleanResource() {
        if (null != blockLayout) {
            blockLayout.removeAllViews();
            blockLayout = null;
        }

        if (null != headerFragment) {
            headerFragment.cleanResource();
            headerFragment = null;
        }

        if (null != containerFragment) {
            containerFragment.cleanResource();
            containerFragment = null;
        }
        if (null != adapter) {
            adapter.clearData();
            adapter = null;
        }
    }

    /**
     * Keeps the arguments so onCreateView can replay them, then loads at once if the view is ready
     * and nothing is loaded yet.
     */
    public void setData(CatData catData, int tabIndex){
        this.catData = catData;
        this.tabIndex = tabIndex;
        initData(catData, tabIndex);
    }

    /**
     * Loads at most once per view, because dataLoaded is cleared only in onDestroyView.
     */
    public void initData(CatData catData, int tabIndex) {
        if (null == headerFragment || null == catData || dataLoaded) {
            return;
        }
        headerFragment.setCatProp(catData.getCat().getCatProp());

        List<CatData.BaseElement> tabList = new ArrayList<>();
        // iCount counts how many children so far were pulled out of the tab list, which turns a
        // child index into a tab index.
        int iCount = 0, nCount = catData.getChildCats().size();

        for (int i = 0; i < nCount; ++i) {

            CatData.BaseElement cat = catData.getChildCats().get(i);
            // Layout names are compared ignoring case; search and filter children go to the header
            // and never become tabs.
            if (cat.getLayout().equalsIgnoreCase("Wasu_Search")) {
                ++iCount;
                headerFragment.setSearchElement(cat);
            } else if (cat.getLayout().equalsIgnoreCase("Wasu_Filter")) {
                ++iCount;
                headerFragment.setFilterElement(cat);
            } else {
                tabList.add(cat);
            }
            // 设置默认首页
            if (cat.getSelected() != 0) {
                // Converts a child index to a tab position: with children [search, filter, A,
                // B(selected)], B has i = 3 and iCount = 2, so tab 1 is selected, which is B's
                // place in [A, B]. A later selected child overrides an earlier one.
                adapter.setTabSelected(i - iCount);
            }
        }

        // A nonzero tabIndex counts child positions and overrides the per-child selection:
        // tabIndex 3 with iCount 2 selects tab 1. Zero keeps the default.
        if (tabIndex != 0) {
            adapter.setTabSelected(tabIndex - iCount);
        }
        headerFragment.saveData(catData);
        blockLayout.requestFocus();
        // The adapter gets the tab list only after the selection is set, and is then notified.
        adapter.setData(tabList);
        adapter.notifyDataSetChanged();
        dataLoaded = true;
    }

    /**
     * Gives the header the first chance to resolve a move; only a downward move falls through to
     * the container, and every other unresolved direction returns null.
     */
    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focused, int direction) {
            View view = headerFragment.focusSearch(focused, direction);
            if (null != view) {
                return view;
            }
            if (direction == View.FOCUS_DOWN && null != containerFragment) {
                return containerFragment.focusSearch(focused, direction);
            }
            return view;
        }
    };

    private final BlockLinearLayout.OnChildFocusListener childFocusListener = new BlockLinearLayout.OnChildFocusListener() {
        @Override
        public void onRequestChildFocus(View child, View focused) {
            if (getChildFragmentManager().isDestroyed())
                return;
        }

        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            if (getChildFragmentManager().isDestroyed())
                return true;
            // child fragment未初始化
            if (null == headerFragment.getView()) {
                return true;
            }
            if (headerFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
            if (containerFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
            if (headerFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
            return false;
        }
    };
}
