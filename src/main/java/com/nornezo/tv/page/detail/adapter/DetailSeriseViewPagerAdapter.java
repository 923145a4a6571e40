/*
 * Splits a flat episode list into pages of 15 items and shows each page as a pager view holding a
 * horizontal DeatilFocusRecycler with its own DetailSeriseVPItemAdapter. Page views and item
 * adapters are cached by page index; they are built on the first instantiateItem call and reused
 * afterwards, since destroyItem only detaches them. setData rechunks the list and pushes the new
 * chunks into adapters that already exist. setPlayingTag moves the playing mark between global
 * indices, switching the pager to the target page when needed. A page listener moves focus to a
 * page's last item when the user pages left.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;

import java.util.ArrayList;
import java.util.List;

public class DetailSeriseViewPagerAdapter extends PagerAdapter{
    private final  String TAG="DetailSeriseVPAdapter";
    //存储所有viewpager页面的view
    SparseArray<View> viewLists=new SparseArray<>();
    //存储每个页面的数据
    SparseArray<List<DetailSpecialBean>> mDataList =new SparseArray<>();
    //存储每个页面的adapter，用于局部刷新
    SparseArray<DetailSeriseVPItemAdapter> mRecyclerAdapterList=new SparseArray<>();

    ItemClick mOnItemClick;
    Context mContext;
    ViewPager mViewpager;
    /**
     * Previously selected page, compared in onPageSelected to detect a leftward move.
     */
    int mCurrectPagePosition=0;
    public DetailSeriseViewPagerAdapter(Context context, ViewPager viewPager) {
        mContext = context;
        this.mViewpager=viewPager;
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Paging left while focus is inside the pager puts focus on the last item of the
                // new page, next to the item the user left from.
                if (position<mCurrectPagePosition){   //向左翻页
                    if (mRecyclerAdapterList.get(position)!=null && mViewpager.hasFocus()){
                        mRecyclerAdapterList.get(position).setLastFocus();
                    }
                }

                mCurrectPagePosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getCount() {
        // Page count equals the chunk count; 31 items give 3 pages.
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page view is inflated once and cached; later calls re-add the same view.
        if (viewLists.get(position)==null){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_detail_serise_viewpager, null,false);
            viewLists.put(position,inflate);
            initRecyclerView(position,inflate);
        }
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    public void setData( List<DetailSpecialBean> data){
        // Null or empty input is ignored, so the previous pages stay.
        if (data==null||data.size()==0) return;
        mDataList =new SparseArray<>();
        List<DetailSpecialBean> temp=new ArrayList<>();
        for (int i=0;i<data.size();i++){
            temp.add(data.get(i));
           // Example with 31 items: i=14 stores key 0, i=29 stores key 1, and the one leftover
           // item goes to key 2 through mDataList.size().
           if ((i+1)%15==0){ //15个一组
               mDataList.put((i+1)/15-1,temp);
               temp=new ArrayList<>();
           }
        }
        if (temp.size()!=0)  mDataList.put(mDataList.size(),temp);
        try {
            // Cached adapters receive the chunk for their page; a page that no longer exists gets
            // null, which its adapter counts as empty.
            for (int i=0;i<mRecyclerAdapterList.size();i++){
                DetailSeriseVPItemAdapter detailSeriseVPItemAdapter = mRecyclerAdapterList.valueAt(i);
                detailSeriseVPItemAdapter.setData(mDataList.get(mRecyclerAdapterList.keyAt(i)));
                detailSeriseVPItemAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initRecyclerView(int postion,View inflate) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DeatilFocusRecycler recyclerView = inflate.findViewById(R.id.viewpager_recycler);
        recyclerView.setLayoutManager(layoutManager);
        // mOnItemClick is captured here, so setmOnItemClick must be called before pages are
        // instantiated for the click to reach them.
        DetailSeriseVPItemAdapter itemAdapter=new DetailSeriseVPItemAdapter(mContext, layoutManager,R.layout.item_detail_serise_single,19,mOnItemClick);
        itemAdapter.setRecyclerView(recyclerView);
        itemAdapter.setViewpagerPosition(postion);
        if (mDataList.get(postion)!=null){
            itemAdapter.setData(mDataList.get(postion));
        }else{
            // A page instantiated before its data exists gets an adapter with no list, and this is
            // logged.
            LogManager.error(TAG, "initRecyclerView 预加载 position= " + postion);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(itemAdapter);
        mRecyclerAdapterList.put(postion,itemAdapter);
    }

    public void setmOnItemClick(ItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the view and its adapter stay cached for reuse.
        container.removeView(viewLists.get(position));
    }
    /**
     * page and realPosition are fields, so the delayed runnable reads whatever values they hold
     * when it runs.
     */
    int page;
    int realPosition;
    public void setPlayingTag(int oldpos,int newPos){
        setPositionData(oldpos,false);
        setPositionData(newPos,true);
    }
    public void setPositionData(int pos,boolean b){
        if (page<0||pos<0) return;
        // Both branches split a global index: 37 gives page 2, position 7, and 30 gives page 2,
        // position 0.
        if (pos%15==0){
            page=pos/15;
            realPosition=0;
        }else if (pos>0){
            page=pos/15;
            realPosition=pos-page*15;
        }
        if (page<mDataList.size()){
            // If the page is not built or not current, marking switches to it and waits 200 ms so
            // its view and adapter exist; unmarking is applied at once.
            if (mRecyclerAdapterList.get(page)==null || page!=mViewpager.getCurrentItem()){
                if (b){
                    try{
                        mViewpager.setCurrentItem(page);
                        mViewpager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestF(page,realPosition,b);
                            }
                        },200);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    requestF(page,realPosition,b);
                }
            }else{
                requestF(page,realPosition,b);
            }
        }
    }
    /**
     * Sets the recycler's view position, updates the bean's flag, and stores the adapter's
     * lastPlayPostion so the adapter's observer later clears the right item. The final
     * notifyItemChanged carries no payload, so it causes a full rebind.
     */
    private void requestF(int page, int realPosition, boolean b) {

        //拿到相应item
        if (viewLists.get(page)!=null){
            DeatilFocusRecycler recyclerViewPager = viewLists.get(page).findViewById(R.id.viewpager_recycler);
            if (recyclerViewPager!=null){
                recyclerViewPager.setViewPosition(realPosition);
            }
        }
        DetailSeriseVPItemAdapter detailSeriseVPItemAdapter = mRecyclerAdapterList.get(page);
        if (detailSeriseVPItemAdapter==null) return;
        List<DetailSpecialBean> data = detailSeriseVPItemAdapter.getData();
        if (data!=null&&realPosition<data.size()){
            DetailSpecialBean detailSpecialBean = data.get(realPosition);
            if (detailSpecialBean!=null){
                detailSpecialBean.isPlaying=b;
                if (b){
                    detailSeriseVPItemAdapter.setLastPlayPostion(realPosition);
                }else{
                    detailSeriseVPItemAdapter.setLastPlayPostion(-1);
                }

                detailSeriseVPItemAdapter.notifyItemChanged(realPosition);
            }
        }
    }
}
