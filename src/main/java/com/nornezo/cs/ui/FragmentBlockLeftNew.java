/*
 * Shows the channel's content tabs as a vertical list beside a ViewPager and keeps the two in
 * step. saveData counts header entries into offset, so list position p shows child offset + p.
 * setTabAdapter waits for the page adapter's first change, then focuses the initially selected
 * tab. Focusing a tab switches the pager to that page. Selecting a page logs the column, renames
 * the activity view and hides an indicator on the previous page's grid. focusSearch and the tab
 * focus listener share suppressSelection, pendingScrollPosition and currentPage to handle focus
 * leaving to the right and coming back.
 */
package com.nornezo.cs.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.BlockPageAdapter;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.widget.FocusGridViewEx;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.MiddleLayoutManager;

public class FragmentBlockLeftNew extends FragmentChannelBase {
    RecyclerView recyclerView;
    /**
     * Set by focusSearch when focus is about to leave the list, so that the next focus change does
     * not toggle a tab's selected state; every tab focus change clears it again.
     */
    boolean suppressSelection;
    TabAdapter tabAdapter;
    MiddleLayoutManager layoutManager;
    private CatData catData;
    private ViewPager viewPager;
    private BlockPageAdapter tabPageAdapter;
    /**
     * Count of header-type children found by saveData; list position p maps to child offset + p.
     */
    private int offset = 0;
    /**
     * Lets refreshTabs run only on the page adapter's first change notification.
     */
    private boolean dataReady = false;
    /**
     * Page whose grid indicator is hidden on the next page change; -1 until a page is selected or
     * a tab is focused.
     */
    private int currentPage = -1;
    /**
     * Adapter position of the tab that had focus when focus moved right; -1 when nothing is
     * pending.
     */
    private int pendingScrollPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_left_new, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_block_left);
        // The focus code later casts this layout manager to LinearLayoutManager to call
        // findFirstVisibleItemPosition.
        layoutManager = new MiddleLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tabAdapter = new TabAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tabAdapter);

        return view;
    }

    /**
     * Must be called after onCreateView, since refreshTabs uses the recycler view; later
     * notifications are ignored once dataReady is set.
     */
    public void setTabAdapter(BlockPageAdapter tabAdapter) {
        tabPageAdapter = tabAdapter;
        tabPageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (!dataReady) {
                    refreshTabs();
                    dataReady = true;
                }
            }
        });
    }

    private void refreshTabs() {
        // getItemCount reads catData and offset, so tabs appear only if saveData ran before this.
        tabAdapter.notifyDataSetChanged();
        int count = tabPageAdapter.getCount();
        final int selectedTab = tabPageAdapter.getTabSelected();
        // The bounds check skips renaming when the adapter's selected tab is out of range.
        if ((getActivity() instanceof ActivityChannel) && selectedTab < count) {
            ((ActivityChannel) getActivity()).setViewName(tabPageAdapter.getPageTitle(selectedTab) + "");
        }
        for (int i = 0; i < count; i++) {
            if (selectedTab == 0) {//初始tab为第一个tab
                if (i == 0) {//第一个Tab
                    recyclerView.requestFocus();
                    recyclerView.setId(R.id.firstTabId);
                }

            } else if (selectedTab < count && selectedTab == i) {//初始tab非第一个tab，定位到自定义tab
                // The selected tab may not be laid out yet, so it is scrolled into view and
                // focused 200 ms later. The child index is the adapter position minus the first
                // visible position: with selectedTab 5 and first visible item 3, child 2 is
                // focused.
                recyclerView.scrollToPosition(selectedTab);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (firstItemPosition < 0) {
                            firstItemPosition = 0;
                        }
                        if (recyclerView.getChildAt(selectedTab - firstItemPosition) != null) {
                            recyclerView.getChildAt(selectedTab - firstItemPosition).requestFocus();
                        }
                    }
                }, 200L);
            } else if (i == 0) {//第一个Tab
                recyclerView.requestFocus();
                recyclerView.setId(R.id.firstTabId);
            }
            // This runs after the first-tab branch in the same pass, so when count > 0 the
            // recycler view's final id is lastTabId.
            if (i == count - 1) {//最后一个Tab
                recyclerView.setId(R.id.lastTabId);
                recyclerView.setNextFocusRightId(R.id.firstTabId);
            }
        }
    }

    @Override
    protected boolean onBackPressed() {

        return false;
    }

    /**
     * Decides where focus goes when it would leave a tab. Right remembers the focused tab's
     * position so the list can restore it when focus returns, and yields null. Down and left
     * return v, keeping focus. Up yields null only from the first attached child, otherwise v.
     * Other directions yield null.
     */
    public View focusSearch(View v, int direction) {
        Log.i("FragmentBlockLeftNew", "focusSearch: " + direction);
        View result = null;
        suppressSelection = false;
        switch (direction) {
            case View.FOCUS_RIGHT:
                pendingScrollPosition = recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild());
                suppressSelection = true;
                result = null;
                break;
            case View.FOCUS_DOWN:
                result = v;
                break;
            case View.FOCUS_LEFT:
                result = v;
                break;
            case View.FOCUS_UP:
                // Child 0 is the first attached view, which is the first visible tab and not
                // necessarily adapter position 0.
                if (layoutManager.getFocusedChild() == recyclerView.getChildAt(0)) {
                    suppressSelection = true;
                } else {
                    result = v;
                }
                break;
            case View.FOCUS_FORWARD:
                break;
            case View.FOCUS_BACKWARD:
                break;
            default:
                break;
        }
        return result;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hides child 1 of the selected view in the previous page's grid, found by the tag
                // "tag" plus that page index.
                if (currentPage != -1) {
                    FocusGridViewEx gv = (FocusGridViewEx) FragmentBlockLeftNew.this.viewPager.findViewWithTag("tag" + currentPage);
                    if (gv != null) {
                        ViewGroup mCurrentIndicatorContainer = (ViewGroup) gv.getSelectedView();
                        if (mCurrentIndicatorContainer != null && mCurrentIndicatorContainer.getChildAt(1) != null) {
                            mCurrentIndicatorContainer.getChildAt(1).setVisibility(View.GONE);
                        }
                    }
                }
                if (position < tabAdapter.getItemCount()) {
                    // Example: with offset 2, selecting page 0 logs and shows child 2's name.
                    if (catData != null && catData.getCat() != null && offset + position < catData.getChildCats().size()) {
                        WasuStatistics.getInstance().columnClick(catData.getCat().getName(), catData.getChildCats().get(offset + position).getName(), catData.getChildCats().get(offset + position).getCatId() + "");
                        if (getActivity() instanceof ActivityChannel) {
                            ((ActivityChannel) getActivity()).setViewName(catData.getChildCats().get(offset + position).getName());
                        }
                    }
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Must run after onCreateView because it notifies tabAdapter.
     */
    public void saveData(CatData catData) {
        this.catData = catData;
        for (int i = 0; i < catData.getChildCats().size(); i++) {
            if ("Wasu_Search".equalsIgnoreCase(catData.getChildCats().get(i).getLayout())) {
                offset++;
            }
            if ("Wasu_Filter".equalsIgnoreCase(catData.getChildCats().get(i).getLayout())) {
                offset++;
            }
            if ("Recommend_Movie".equalsIgnoreCase(catData.getChildCats().get(i).getLayout()) ||
                    "Recommend_News".equalsIgnoreCase(catData.getChildCats().get(i).getLayout())) {
                offset++;
            }
        }
        tabAdapter.notifyDataSetChanged();
    }

    public void cleanResource() {

    }

    private class TabAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((TabViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public TabViewHolder createItemHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragemnt_block_left_tab, parent, false);
            return new TabViewHolder(view);
        }


        public void bindItemHolder(final TabViewHolder holder, final int position) {
            // Position p shows child offset + p. With 10 children and offset 2 the list has 8
            // tabs, and position 7 gives 7 + 2 + 1 == 10, so the last tab hides its divider.
            if (catData != null && catData.getChildCats().get(offset + position) != null) {

                holder.nameView.setText(catData.getChildCats().get(offset + position).getName());

                if (catData.getChildCats().size() == position + offset + 1) {
                    holder.lineView.setVisibility(View.GONE);
                }
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // While suppressSelection is set, the selected state is left alone, so the tab
                    // that lost focus to the right stays marked as selected.
                    if (!suppressSelection) {
                        holder.itemView.setSelected(b);
                    }
                    if (b) {
                        // When focus returns after leaving to the right, it may land on any tab;
                        // this scrolls to the remembered tab, moves focus onto it and then clears
                        // the marker.
                        if (pendingScrollPosition >= 0) {
                            recyclerView.scrollToPosition(pendingScrollPosition);
                            int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            if (firstItemPosition < 0) {
                                firstItemPosition = 0;
                            }
                            View pendingChild = recyclerView.getChildAt(pendingScrollPosition - firstItemPosition);
                            if (pendingChild != null) {
                                pendingChild.requestFocus();
                            }
                            pendingScrollPosition = -1;
                        } else if (getActivity() != null) {
                            currentPage = recyclerView.getChildViewHolder(recyclerView.getFocusedChild()).getAdapterPosition();
                            viewPager.setCurrentItem(currentPage, false);

                        }

                    }
                    suppressSelection = false;
                }
            });

        }

        @Override
        public int getItemCount() {
            // Zero until saveData stores catData.
            return (catData != null ? (catData.getChildCats().size() - offset) : 0);
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView lineView;

            public TabViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_block_left_name);
                lineView = (ImageView) itemView.findViewById(R.id.iv_block_left_line);
            }
        }

    }

}
