/*
 * Builds a channel screen from three child fragments declared in the layout (header, left tab
 * column and paged container) inside a BlockLinearLayout. One ChannelHomeAdapter drives the left
 * column's tabs and the container's pages, while the header gets only the container's ViewPager.
 * initData sends search and filter children to the header, drops the recommend layouts, and makes
 * the rest into tabs. Focus moves are routed by the region that currently holds focus, and
 * leftPreferred remembers whether a down press from the header should go to the left column or the
 * container. Back presses go to the container only.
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

public class FragmentBlockChannelNew extends FragmentChannelBase {

    private boolean initialized = false;
    private FragmentBlockHeaderNew headerFragment;
    private FragmentBlockContainerNew containerFragment;
    private FragmentBlockLeftNew leftFragment;
    private BlockLinearLayout blockLayout;
    private ChannelHomeAdapter adapter;
    CatData catData;
    int tabIndex;
    boolean dataLoaded;

    /**
     * Read when down is pressed in the header: true sends focus to the left column and false to
     * the container. It is set to true when up leaves the left column and to false when up is
     * pressed inside the container.
     */
    private boolean leftPreferred = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_block_new, container, false);
        blockLayout = (BlockLinearLayout) rootView.findViewById(R.id.blockFrame);
        blockLayout.setOnFocusSearchListener(focusSearchListener);
        blockLayout.setOnChildFocusListener(childFocusListener);
        headerFragment = (FragmentBlockHeaderNew) getChildFragmentManager().findFragmentById(R.id.headerBlock);
        containerFragment = (FragmentBlockContainerNew) getChildFragmentManager().findFragmentById(R.id.containerBlock);
        // The left fragment is found by id like the other two, so it exists once the layout is
        // inflated.
        leftFragment = (FragmentBlockLeftNew) getChildFragmentManager().findFragmentById(R.id.leftBlock);
        adapter = new ChannelHomeAdapter(getChildFragmentManager(), true);
        // Wiring runs once per view, because initialized is reset only in onDestroyView.
        if (!initialized) {
            // The left column and the header both follow the container's ViewPager, but only the
            // left column gets the tab adapter.
            leftFragment.setViewPager(containerFragment.getViewPager());
            headerFragment.setViewPager(containerFragment.getViewPager());
            leftFragment.setTabAdapter(adapter);
            containerFragment.setAdapter(adapter);
            initialized = true;
        }
        // Replays data kept by a setData call that came before the view existed.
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
        if (containerFragment.getView().hasFocus()) {
            // Returns the container's own result, with no later header step.
            return containerFragment.onBackPressed();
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
     * Releases the layout, header, left column, container and adapter, each behind a null check so
     * a repeat call does nothing.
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

        if (null != leftFragment) {
            leftFragment.cleanResource();
            leftFragment = null;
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
     * Stores the arguments for onCreateView to replay, then loads now if the header is ready and
     * nothing is loaded yet.
     */
    public void setData(CatData catData, int tabIndex) {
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

        List<CatData.BaseElement> tabList = new ArrayList<>();
        // iCount counts the children left out of the tab list so far, which turns a child index
        // into a tab position.
        int iCount = 0, nCount = catData.getChildCats().size();

        for (int i = 0; i < nCount; ++i) {

            CatData.BaseElement cat = catData.getChildCats().get(i);
            if (cat.getLayout().equalsIgnoreCase("Wasu_Search")) {
                ++iCount;
                headerFragment.setSearchElement(cat);
            } else if (cat.getLayout().equalsIgnoreCase("Wasu_Filter")) {
                ++iCount;
                headerFragment.setFilterElement(cat);
            } else if (cat.getLayout().equalsIgnoreCase("Recommend_Movie") || "Recommend_News".equalsIgnoreCase(catData.getChildCats().get(i).getLayout())) {
                ++iCount;
            } else {
                tabList.add(cat);
            }
            // 设置默认首页
            if (cat.getSelected() != 0) {
                // With children [search, Recommend_Movie, A, B(selected)], B has i = 3 and iCount
                // = 2, so tab 1 is selected, B's place in [A, B].
                adapter.setTabSelected(i - iCount);
            }
        }

        if (tabIndex != 0) {
            // tabIndex counts child positions. Example: tabIndex 3 with iCount 2 selects tab 1,
            // and tabIndex 1 with iCount 2 gives -1, which is clamped to tab 0.
            int selectCurrentPage = tabIndex - iCount;
            if (selectCurrentPage >= 0) {
                adapter.setTabSelected(selectCurrentPage);
            } else {
                adapter.setTabSelected(0);
            }
        }
        headerFragment.saveData(catData);
        // The left column receives the same full category data as the header.
        leftFragment.saveData(catData);
        blockLayout.requestFocus();
        adapter.setData(tabList);
        adapter.notifyDataSetChanged();
        dataLoaded = true;
    }

    /**
     * Checks the header, left column and container in turn, each keyed on which of them holds
     * focus now, and returns the view found by the last matching block. When a block moves focus
     * itself by requestFocus the result stays null. Because that move happens before the later
     * checks, the region that just received focus is checked again in the same call.
     */
    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focused, int direction) {
            View view = null;
            if (headerFragment.getView() != null && headerFragment.getView().hasFocus()) {
                // Down from the header skips the header's own search and jumps straight to the
                // left column or the container, chosen by leftPreferred.
                if (direction == View.FOCUS_DOWN && leftFragment.getView() != null) {
                    if (leftPreferred) {
                        leftFragment.getView().requestFocus();
                    } else {
                        if (containerFragment.getView() != null) {
                            containerFragment.getView().requestFocus();
                        }
                    }
                } else {
                    view = headerFragment.focusSearch(focused, direction);
                }
            }

            if (leftFragment.getView() != null && leftFragment.getView().hasFocus()) {
                // The left column searches first. When it finds nothing, up returns to the header
                // and marks the left column as preferred for the next down press, and right moves
                // into the container.
                view = leftFragment.focusSearch(focused, direction);
                if (view == null) {
                    if (direction == View.FOCUS_UP) {
                        leftPreferred = true;
                        // The header's request() result is stored on the left fragment's
                        // suppressSelection field.
                        leftFragment.suppressSelection = headerFragment.request();
                    } else if (direction == View.FOCUS_RIGHT) {
                        if (containerFragment.getView() != null) {
                            containerFragment.getView().requestFocus();
                        }
                    }
                }
            }

            if (containerFragment.getView() != null && containerFragment.getView().hasFocus()) {
                // Up inside the container does not search; it only records that the next down from
                // the header should return to the container. Left is not searched either, and
                // other directions go to the current page.
                if (direction == View.FOCUS_UP) {
                    leftPreferred = false;
                } else if (direction == View.FOCUS_LEFT) {
                    // left key is not searched inside the container
                } else {
                    view = containerFragment.focusSearch(focused, direction);
                }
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
            if (null == headerFragment.getView() || null == leftFragment.getView() || null == containerFragment.getView()) {
                return true;
            }
            if (leftFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            } else if (containerFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            } else if (headerFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
            return false;
        }
    };
}
