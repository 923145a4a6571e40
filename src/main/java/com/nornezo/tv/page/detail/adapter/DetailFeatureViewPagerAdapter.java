/*
 * Splits a flat list of DetailSpecialBean items into pages of six and shows each page as a
 * three-column grid inside its own ViewPager page. setData builds the page map. instantiateItem
 * inflates one grid per page the first time and records its DetailFeatureVPItemAdapter, and later
 * setData calls push changes to those existing adapters through DiffUtil. A page-change listener
 * hands the focused slot from the page being left to the page being entered. setPlayingTag maps a
 * flat index to a page and slot, marks that bean as playing, and switches pages when needed.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.diffutils.DiffSpecialBean;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;

import java.util.ArrayList;
import java.util.List;

public class DetailFeatureViewPagerAdapter extends PagerAdapter {
    private final String TAG = "DetailSeriseVPAdapter";

    Context mContext;
    ViewPager mViewpager;

    ItemClick mOnItemClick;
    /**
     * Page views keyed by page index. Once inflated, a view is kept and re-added rather than
     * inflated again, so destroyItem only detaches it.
     */
    SparseArray<View> viewLists = new SparseArray<>();
    /**
     * Maps each page index to that page's items, at most six per page; its size is the page count
     * reported to the pager.
     */
    SparseArray<List <DetailSpecialBean>> mDataList = new SparseArray<>();
    /**
     * Grid adapters keyed by page index, added as pages are instantiated. A page that has never
     * been instantiated has no entry.
     */
    SparseArray<DetailFeatureVPItemAdapter> mRecyclerAdapterList = new SparseArray<>();

    /**
     * The page selected last. The listener compares it with the new page to tell whether focus
     * moved left or right.
     */
    int mCurrectPagePosition = 0;

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public DetailFeatureViewPagerAdapter(Context mContext, ViewPager mViewpager) {
        this.mContext = mContext;
        this.mViewpager = mViewpager;
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The focus handoff runs only while the pager holds focus. Without focus, a page
                // change just updates the current index.
                if(mViewpager.hasFocus()) {
                    int focusPosition = 0;
                    // 获取上个位置获取焦点位置 指定下个位置焦点位置
                    if(mCurrectPagePosition < mRecyclerAdapterList.size() && mRecyclerAdapterList.get(mCurrectPagePosition) != null)
                        focusPosition = mRecyclerAdapterList.get(mCurrectPagePosition).getLastFocusPosition();

                    // Entering a page to the left sets its last-focus slot, and entering a page to
                    // the right sets its first-focus slot. Both take the slot that had focus on
                    // the page being left; DetailFeatureVPItemAdapter decides how to use them.
                    if(position < mRecyclerAdapterList.size() &&  mRecyclerAdapterList.get(position) != null){
                        if(position < mCurrectPagePosition){
                            mRecyclerAdapterList.get(position).setLastFocus(focusPosition);
                        }else if(position > mCurrectPagePosition)
                        {
                            mRecyclerAdapterList.get(position).setFirstFocus(focusPosition);
                        }
                    }
                }

                mCurrectPagePosition  = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated once and cached. initRecyclerView runs before the view is added,
        // so the grid already has its adapter when shown.
        if (viewLists.get(position) == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_serise_viewpager, null, false);
            viewLists.put(position, view);

            initRecyclerView(position, view);
        }

        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the view and its grid adapter stay cached and are reused.
        container.removeView(viewLists.get(position));
    }

    public void setData(List<DetailSpecialBean> datalist) {
        // Null or empty input returns early and keeps the current pages.
        if (datalist != null && datalist.size() != 0) {
            mDataList = new SparseArray<>();
        } else {
            return;
        }

        List<DetailSpecialBean> pageList = new ArrayList();
        // Example: 14 items give pages 0 and 1 with six items each from the loop. The two left
        // over become page 2 through the put after the loop, keyed by the map's size.
        for (int i = 0; i < datalist.size(); i++) {
            pageList.add(datalist.get(i));
            // 每6个数据显示为一页
            if ((i + 1) % 6 == 0) {
                mDataList.put(i / 6, pageList);
                pageList = new ArrayList();
            }
        }
        if (pageList.size() != 0) {
            mDataList.put(mDataList.size(), pageList);
        }


        try {
            // Only pages that already have grid adapters are updated here. For each one, the diff
            // between its old list and the new page is dispatched, then the new list is set. An
            // exception is printed and skips the remaining adapters. Pages not yet instantiated
            // get their list in initRecyclerView.
            for(int i = 0; i < mRecyclerAdapterList.size(); i++)
            {
                DetailFeatureVPItemAdapter adapter = mRecyclerAdapterList.valueAt(i);
                DiffSpecialBean diffSpecialBean = new DiffSpecialBean(adapter.getData(), mDataList.get(i));
                DiffUtil.DiffResult diffResult  = DiffUtil.calculateDiff(diffSpecialBean, true);
                diffResult.dispatchUpdatesTo(adapter);
                adapter.setData(mDataList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView(int position, View view) {
        // Three columns, so a full page of six shows as two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        DeatilFocusRecycler recyclerView = view.findViewById(R.id.viewpager_recycler);
        recyclerView.setLayoutManager(gridLayoutManager);

        DetailFeatureVPItemAdapter recycleradapter
                = new DetailFeatureVPItemAdapter(mContext, gridLayoutManager, R.layout.item_detail_special_single, 28, mOnItemClick);
        recycleradapter.setViewpagerPosition(position);
        // When a page is instantiated before its data exists, the grid starts empty and an error
        // is logged.
        if (mDataList.get(position) != null) {
            recycleradapter.setData(mDataList.get(position));
        } else {
            LogManager.error(TAG, "initRecyclerView 预加载 position= " + position);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recycleradapter);
        // 记录下每个recyclerview 的adapter
        mRecyclerAdapterList.put(position, recycleradapter);
    }

    /**
     * Set this before any page is instantiated, because each grid adapter receives the listener
     * only when it is created.
     */
    public void setmOnItemClick(ItemClick itemClick) {
        this.mOnItemClick = itemClick;
    }

    // 按每页6个计算页码和页内位置
    public void setPlayingTag(int oldIndex, int playIndex) {
        // The old index is cleared before the new one is marked.
        clearPlayingTag(oldIndex);

        if(playIndex == 0)
        {
            setPositionData(0,0,true);
        }else if(playIndex > 0)
        {
            // Example: playIndex 20 gives page 3, slot 2, and a multiple of 6 such as 30 gives
            // page 5, slot 0. Negative indexes do nothing.
            int pagePos = playIndex / 6;
            int mode = playIndex - pagePos * 6;
            setPositionData(pagePos,mode,true);
        }
    }

    public void clearPlayingTag(int index)
    {
        // Index 0 is cleared only when at least one grid exists; setPositionData would skip it
        // anyway when there are none.
        if(index == 0 && mRecyclerAdapterList.size() > 0)
        {
            setPositionData(0,0,false);
        }else if(index > 0)
        {
            int pagePos = index / 6;
            int mode = index - pagePos * 6;
            setPositionData(pagePos,mode,false);
        }
    }

    private void setPositionData(int index, int mode, boolean isPlay)
    {
        // Nothing happens when the page has no grid adapter yet or the slot lies past that page's
        // list, so a tag on a page that was never instantiated is not stored.
        if(index < 0 || mode <0) return;

        if(index < mRecyclerAdapterList.size())
        {
            DetailFeatureVPItemAdapter adapter = mRecyclerAdapterList.get(index);
            if(adapter != null)
            {
                List<DetailSpecialBean> beanList = adapter.getData();
                if(beanList != null && mode < beanList.size())
                {
                    DetailSpecialBean bean = beanList.get(mode);
                    if( bean != null)
                    {
                        bean.isPlaying = isPlay;
                        // Marking a bean on another page switches the pager first and posts the
                        // row refresh 200 ms later. Clearing a tag, or marking one on the current
                        // page, refreshes the row at once.
                        if(isPlay && mViewpager.getCurrentItem() != index)
                        {
                            mViewpager.setCurrentItem(index);
                            mViewpager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(mode);
                                }
                            }, 200);
                        }else {
                            adapter.notifyItemChanged(mode);
                        }
                    }
                }
            }
        }
    }
}
