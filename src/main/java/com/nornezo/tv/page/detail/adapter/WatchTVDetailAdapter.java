/*
 * Pages a programme list through a ViewPager, each page a two-column RecyclerView grid driven by
 * its own WatchTvItemRecyclerViewAdapter. Page views and their grid adapters are built once per
 * position and cached, so data, focus and playing-mark calls reach the same adapter even after a
 * page is detached. setItemData records the current page, which setPlayIndexTAG compares against.
 * Deferred work goes through one Handler with a 200 ms delay so pages can be laid out first.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;
import com.nornezo.tv.page.detail.dertailinterface.OnViewpagerItemClickListener;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;

public class WatchTVDetailAdapter extends PagerAdapter {

    final String TAG = "ShortVideoAdapter";
    Context mContext;
    ViewPager mViewpager;

    /**
     * Entries per page; setPlayIndexTAG divides a flat index by it to find the page and the slot
     * within it.
     */
    final int columeSize = 6;

    /**
     * Never cleared, so destroyItem only detaches a page and instantiateItem reattaches the same
     * view.
     */
    SparseArray<View> viewLists = new SparseArray<>();

    SparseArray<WatchTvItemRecyclerViewAdapter> mRecyclerAdapterList = new SparseArray<>();

    int mPagePosition;

    /**
     * Stays 0, giving no pages, until setSize is called.
     */
    int Size;

    boolean mNeedDataRefresh = false;

    OnViewpagerItemClickListener itemClickListener;

    /**
     * Shared by all pages: each setItemData call replaces it, and pages built later are filled
     * from the last value stored.
     */
    TvBackDetailModel.Data mTvBackData;

    Handler mHandler;

    LayoutInflater mInflater;

    public WatchTVDetailAdapter(Context context, ViewPager viewpager, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        mViewpager = viewpager;
        mHandler = new Handler();
    }

    public void setItemClickListener(OnViewpagerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDataRefresh(boolean refresh) {
        mNeedDataRefresh = refresh;
    }

    public void setSize(int size){
        Size = size;
    }

    /**
     * Only refreshes the page's adapter if that page was already built; otherwise initRecyclerView
     * fills it later from mTvBackData.
     */
    public void setItemData(int position,TvBackDetailModel.Data data){
        mTvBackData = data;
        if (mRecyclerAdapterList.get(position) != null){

            if (mTvBackData!=null&&mTvBackData.getBody()!=null){
                mRecyclerAdapterList.get(position).setData(mTvBackData.getBody());
            }
            mRecyclerAdapterList.get(position).notifyDataSetChanged();

                // mPagePosition still holds the previous page here, because it is updated only
                // below. Moving forward focuses the first item, and moving back or staying on the
                // same page focuses the last. Both wait 200 ms so the items are laid out first.
                if (mNeedDataRefresh) {
                    if (position - mPagePosition > 0)
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerAdapterList.get(position).setFirstFocus();
                            }
                        }, 200);
                    else
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerAdapterList.get(position).setLastFocus();
                            }
                        }, 200);
                }

        }
        mPagePosition = position;
    }

    /**
     * With six entries per page, index 14 gives page 2, slot 2.
     */
    public void setPlayIndexTAG(int index,boolean visible){

        final int page = index/columeSize;
        final int vPosition = index%columeSize;
        // The page is checked against getCount, so a page beyond the last one is ignored.
        if (page>=getCount())
            return;
        // On another page the pager scrolls only when marking. The draw waits 200 ms so the page
        // can be built, and is skipped if its adapter still does not exist.
        if (page != mPagePosition) {
            if(visible)//focused index
                mViewpager.setCurrentItem(page, true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerAdapterList.get(page)!= null)
                        mRecyclerAdapterList.get(page).DrawPlayingTag(vPosition,visible);
                }
            }, 200);
        }else {
            if (mRecyclerAdapterList.get(page) != null)
                mRecyclerAdapterList.get(page).DrawPlayingTag(vPosition,visible);
        }
    }

    @Override
    public int getCount() {
        return Size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null root leaves the layout params to the container when the view is added.
        if (viewLists.get(position) == null) {
            View view = mInflater.inflate(R.layout.item_short_viewpager, null, false);
            initRecyclerView(position, view);
            viewLists.put(position, view);
        }
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    /**
     * The click listener is copied when the page is built, so setItemClickListener must be called
     * before pages are instantiated. The decoration insets each item by 6dp on every side.
     */
    private void initRecyclerView(final int position, View view) {
        MainRecyclerView recyclerView = (MainRecyclerView) view.findViewById(R.id.viewpager_recycler);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.d_6dp);
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.d_6dp);
                outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.d_6dp);
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.d_6dp);
            }
        });
        WatchTvItemRecyclerViewAdapter adapter = new WatchTvItemRecyclerViewAdapter(mContext,recyclerView,gridLayoutManager);
        adapter.setViewpagerPosition(position);
        adapter.setItemClickListener(itemClickListener);

        if (mTvBackData!=null&&mTvBackData.getBody()!=null){
            adapter.setData(mTvBackData.getBody());
        }
        recyclerView.setAdapter(adapter);
        mRecyclerAdapterList.put(position,adapter);
    }

    public void destroy(){

    }
}
