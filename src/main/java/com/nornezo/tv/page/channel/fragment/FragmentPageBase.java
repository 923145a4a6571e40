/*
 * Base fragment for a channel page that shows a focusable grid of assets loaded page by page
 * through a CatAssetProtocol. onCreateView inflates the layout and finds the grid, focus container
 * and empty view. onActivityCreated then reads the arguments, builds the protocol, adapter, grid
 * columns and spacing, adds scroll-driven paging and image-load pausing, and schedules the first
 * request. Results pass through fetchData, onFetchData, checkAssetData and setDataToAdapter, which
 * fill the adapter, set isInited and pass a status code (-1, 0 or 1) to dataGetResult.
 * onDestroyView resets the view state so a recreated view starts over, and subclasses supply item
 * creation, binding, focus handling and post-scroll refresh.
 */
package com.nornezo.tv.page.channel.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.channel.adapter.ChannelAssetAdapter;
import com.nornezo.tv.page.channel.holder.ChannelAssetViewHold;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.CatAsset;
import com.nornezo.tv.page.channel.model.CatAssetData;
import com.nornezo.tv.page.channel.model.Model;
import com.nornezo.tv.page.channel.potocol.BaseListProtocol;
import com.nornezo.tv.page.channel.potocol.CatAssetProtocol;
import com.nornezo.tv.page.channel.widget.BlockLinearLayout;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

/**
 * 详情基类，展示Assets 列表
 */
public abstract class FragmentPageBase extends FragmentChannelBase {

    private static final String TAG =FragmentPageBase.class.getSimpleName();
    /**
     * Read from the "position" argument, -1 when absent; passed with fatherPos to every
     * dataGetResult call.
     */
    protected int mPosition = -1;

    /**
     * Created in onActivityCreated, so it is null before then; the scroll listener and
     * requestDataRunable check for that through getProtocol.
     */
    CatAssetProtocol mProtocol;

    public CatAssetProtocol getProtocol(){
        return mProtocol;
    }

    protected ChannelAssetAdapter mAdapter;
    public String catName;

    protected Context mContext;
    /**
     * Set by setDataToAdapter, and by onSelected when len is above zero; cleared by initDataValue
     * and onDestroyView.
     */
    public  boolean dataGeted =false;//数据是否拿到过
    /**
     * Set only when a fetch fails while nothing is loaded; while true, onSelected reports -1 and
     * setUserVisibleHint stops requesting.
     */
    public boolean dataGetError = false;//数据是否错误过

    protected MainRecyclerView mRecycle;
    protected GridLayoutManager gridLayoutManager;
    protected BlockLinearLayout mBlockFrameLayout;
    /**
     * Pixel sizes read from dimension resources in onActivityCreated.
     */
    protected int mTitleFocusOffset65;
    protected int mDescEmptyOffset ;
    protected int mTitleFocusOffset33 ;

    /**
     * When set, onRequestFocusInDescendants tries to give focus back to this view; cleared on
     * unselect, destroy and initDataValue.
     */
    protected View lastItemView = null;//上次focus view

    /**
     * Default of 5 columns, changed to 4 in onActivityCreated before the layout manager is built;
     * isTheLeft and isFirstRow depend on it.
     */
    public int span_num = 5;
    /**
     * Adapter position of the focused item; the paging check measures distance from the loaded end
     * with it, and onUnSelected resets it to 0.
     */
    protected int positionI = 0 ; //焦点所有position
    /**
     * Asset count after the last setDataToAdapter; 0 means nothing shown yet, which gates
     * first-load work and the error view.
     */
    public int len =0 ; //adapter

    /**
     * True once a response was handled (data, empty or error); decides whether onSelected shows
     * loading and whether setUserVisibleHint requests again.
     */
    protected boolean isInited = false;

    protected float scaleF = 1.1F;
    CatAssetData mCatData;
    String mJsonUrl;
    String mLayoutCode;
    View rootView;
    protected RelativeLayout noData = null;
    /**
     * Page size given to the protocol; the scroll listener multiplies it by the page number to
     * estimate loaded items.
     */
    int pagSize = 50;

    int fatherPos = 0;

    /**
     * Last state from onScrollStateChanged; refresh runs only when this is idle.
     */
    protected int scrollState = 0;
    public boolean isShortVideo = false;
    /**
     * refresh does nothing unless this is set, and clears it on each run.
     */
    protected boolean needRefresh = false;

    protected boolean needSummery = false;
    public boolean isLive =false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh protocol each time, configured with the URL and page size from the arguments;
        // getArguments must not be null here.
        mProtocol = new CatAssetProtocol();

        mJsonUrl = getArguments().getString("jsonUrl");
        mProtocol.withUrl(mJsonUrl).withPageSize(pagSize).wihtFragment(this);

        mLayoutCode = getArguments().getString("layout");
        mPosition = getArguments().getInt("position", -1);

        fatherPos = getArguments().getInt("fatherPosition", 0);

        catName = getArguments().getString("catName");

        boolean isShoping = getArguments().getBoolean("isShoping");



        // The adapter is rebuilt only when absent, e.g. after onDestroyView nulled it;
        // initDataValue first resets the counters so the new adapter starts empty.
        if (mAdapter == null) {
            initDataValue();
            mAdapter = new ChannelAssetAdapter(mContext,mRecycle,this);
            mRecycle.setAdapter(mAdapter);
        }

        // Layout code chooses columns: "News_List" gives 4 and marks short video, "Tv_Back_H"
        // gives 4, "tv_live" keeps 5 and sets isLive; the shopping flag below forces 4 for any
        // code.
        if ("News_List".equalsIgnoreCase(mLayoutCode)) {
            span_num = 4;
            isShortVideo = true;
        } else if ("Tv_Back_H".equalsIgnoreCase(mLayoutCode)) {
            span_num = 4;
        }else if("tv_live".equalsIgnoreCase(mLayoutCode)){
            isLive = true;
        }

        if(isShoping){
            span_num = 4;
        }




        // Must follow the column checks, since the span count is fixed when the manager is built.
        gridLayoutManager = new FocusGridlayoutManager(getActivity(), span_num);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ((FocusGridlayoutManager)gridLayoutManager).setViewGroup(mRecycle);
        gridLayoutManager.setRecycleChildrenOnDetach(true);

        mBlockFrameLayout.setOnChildFocusListener(mOnChildFocusListener);

        mRecycle.setLayoutManager(gridLayoutManager);

        // A cache size of 0 keeps no extra offscreen views ready, so items coming back on screen
        // are rebound.
        mRecycle.setItemViewCacheSize(0);

        mTitleFocusOffset65 = mContext.getResources().getDimensionPixelSize(R.dimen.d_65dp);
        mDescEmptyOffset = mContext.getResources().getDimensionPixelSize(R.dimen.d_2dp);
        mTitleFocusOffset33 = mContext.getResources().getDimensionPixelSize(R.dimen.d_33dp);

        // Captured as final locals because the anonymous decorations below read them.
        final int pad_9 = mContext.getResources().getDimensionPixelSize(R.dimen.d_9dp);
        final int pad_15 = mContext.getResources().getDimensionPixelSize(R.dimen.d_15dp);
        final int pad_14 = mContext.getResources().getDimensionPixelSize(R.dimen.d_14dp);
        final int pad_4 = mContext.getResources().getDimensionPixelSize(R.dimen.d_4dp);
        final int pad_11 = mContext.getResources().getDimensionPixelSize(R.dimen.d_11dp);
        final int pad_right_margin = mContext.getResources().getDimensionPixelSize(R.dimen.d_7dp);


        // Four columns: 7dp right, 11dp left, and 9dp (shopping) or 14dp above and below;
        // otherwise 9dp each side, 15dp top and 4dp bottom.
        if(span_num == 4){
            mRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = pad_right_margin;
                    outRect.left = pad_11;
                    if(isShoping){
                        outRect.top = outRect.bottom = pad_9;
                    }else {
                        outRect.top = outRect.bottom = pad_14;
                    }
                }
            });
        }else {
            mRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = outRect.right = pad_9;
                    outRect.bottom = pad_4;
                    outRect.top = pad_15;
                }
            });

        }


        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                if (mRecycle == null || mAdapter == null || getProtocol() == null) {
                    return;
                }
                // Items covered by pages requested so far; e.g. page 2 of 50 gives 100, so with
                // 230 total and positionI 85 (100-85=15<20) the next page is asked for, but not at
                // positionI 70.
                int nums = pagSize * getProtocol().getPageNo();
                //距离已加载末尾不足20项时，加载下一页
                if (getProtocol().getTotalSize() > nums) {
                    if ((nums - positionI) < 20) {
                        getProtocol().nextPage();
                    }
                }

                // Idle resumes image loading 400ms later, rescheduled on each idle so a quick
                // restart of scrolling cancels it; any other state cancels a pending resume and
                // pauses loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    mRecycle.removeCallbacks(resumeReq);
                    mRecycle.postDelayed(resumeReq, 400);
                }else {
                    mRecycle.removeCallbacks(resumeReq);
                    GlideImageLoader.with(mRecycle.getContext()).pauseRequests();
                }
            }
        });


        // Posts only when visible; otherwise setUserVisibleHint posts it once the page becomes
        // visible.
        postRequestData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.channel_right_content_lay,null);
        mBlockFrameLayout = (BlockLinearLayout) rootView.findViewById(R.id.blockFrame);
        mRecycle = (MainRecyclerView) rootView.findViewById(R.id.chanelRecycle);
        mContext = getActivity();
        noData = (RelativeLayout) rootView.findViewById(R.id.no_result);
        // Hidden until an empty or failed response shows it in place of the grid.
        noData.setVisibility(View.GONE);
        lastItemView = null;

        return rootView;
    }


    /**
     * request 发起数据请求
     */
    public void fetchData(){
        LogManager.debug(TAG, " mProtocol.getRequestUrl()=" + mProtocol.getRequestUrl());


        // Loading is hidden on both outcomes; success casts the model to CatAssetData and hands it
        // to onFetchData, failure shows the error state and reports -1.
        mProtocol.fetchData(getHandler(),mProtocol.getRequestUrl(), new BaseListProtocol.DataFetchCallback() {
            @Override
            public void onResult(boolean successed, Model model, int error) {
                LogManager.debug(TAG, "onResult mPosition=: " + mPosition + " ，successed=" + successed);
                hideLoading();
                if (successed) {
                    mCatData = (CatAssetData) model;
                    onFetchData(mCatData);

                } else {
                    onFetchDataError(error);
                    dataGetResult(fatherPos, mPosition, -1);
                }
            }
        });
    }


    /**
     * 获取数据失败
     */
    public void onFetchDataError(int error) {
        // Only when nothing is loaded yet; a failed later page leaves the shown items in place.
        if(len == 0 && mRecycle != null){
            dataGetError = true;
            mRecycle.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            isInited = true;
        }

    }

    /**
     * show loading view
     */
    public void showLoading(){
        // The cast assumes the host is a BaseActivity; no activity means nothing to show.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if(baseActivity != null){
            baseActivity.showLoading();
        }
    }

    /**
     * hide loading view
     */
    public void hideLoading(){
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if(baseActivity != null){
            baseActivity.hideLoading();
        }
    }

    /**
     * select self
     */
    public void onSelected(){
        LogManager.debug(TAG, "onSelected mPosition: " + mPosition);
        // An error takes precedence: report -1 and hide loading. Otherwise a handled response
        // reports 1 even when it was empty, and an unanswered one keeps loading shown until the
        // fetch callback hides it.
        if (dataGetError) {
            dataGetResult(fatherPos, mPosition, -1);
            hideLoading();
            return;
        }

        if (isInited) {
            hideLoading();
            if(len>0){
                dataGeted = true;
            }
            dataGetResult(fatherPos, mPosition, 1);
        } else {
            showLoading();
        }


    }

    /**
     * on unselected
     */
    public void onUnSelected(){
        // Clears focus tracking, returns to the top and cancels a pending request; becoming
        // visible again re-posts it if still not initialised.
        hideLoading();
        positionI = 0 ;
        lastItemView = null;

        if(mRecycle!=null){
            mRecycle.scrollToPosition(0);
        }
        handler.removeCallbacks(requestDataRunable);
    }

    /**
     * on data ready
     * @param catAssetData
     */
    public void onFetchData(CatAssetData catAssetData){
        if (checkAssetData(catAssetData)) {
            setDataToAdapter();
        }
    }

    /**
     * With 5 columns, positions 0, 5, 10 are leftmost.
     */
    public boolean isTheLeft(){
        return positionI % span_num == 0;
    }

    /**
     * Positions 0 to span_num-1, e.g. 0 to 4 with 5 columns.
     */
    public boolean isFirstRow(){
        return positionI < span_num;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending work first, then drops view state and resets the flags, so the next
        // onActivityCreated builds a fresh adapter and the next visible hint requests again.
        handler.removeCallbacks(requestDataRunable);
        if(mRecycle!=null){
            mRecycle.removeCallbacks(resumeReq);
            mRecycle.clearOnScrollListeners();
            mRecycle =null;
        }

        if(mAdapter!=null){

            mAdapter.clearData();
            mAdapter = null;
        }

        gridLayoutManager = null;
        len =0 ;
        isInited = false;
        if(mCatData!=null){
            mCatData.clearData();
        }
        mCatData = null;
        lastItemView = null;
        dataGeted = false;
        dataGetError = false;
    }

    protected void initDataValue() {
        len = 0;
        dataGeted = false;
        dataGetError = false;
        lastItemView = null;
    }

    protected final BlockLinearLayout.OnChildFocusListener mOnChildFocusListener = new BlockLinearLayout.OnChildFocusListener() {
        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            // Flushes pending child fragment transactions before views are queried; its return
            // value is kept if no item takes focus below.
            boolean result = getChildFragmentManager().executePendingTransactions();

            int pos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (lastItemView != null) {
                // At the top of the list with focus remembered in the first row, focus the holder
                // at positionI; otherwise try the remembered view and fall through if it refuses.
                if (pos == 0 && positionI < span_num) {
                    mRecycle.findViewHolderForAdapterPosition(positionI).itemView.requestFocus();
                    return true;
                } else {
                    if(lastItemView.requestFocus()){
                        return true;
                    }
                }
            }

            // Fallback: the first fully visible item, or when none exists (-1) the grid's own
            // focus search.
            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition()>=0) {
                mRecycle.findViewHolderForAdapterPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                result = true;
            } else {
                if(mRecycle.requestFocus(direction, previouslyFocusedRect)){
                    result =true;
                }
            }
            return result;
        }
    };

    private Runnable resumeReq = new Runnable() {
        @Override
        public void run() {
            // Any exception from resuming is caught and printed so the posted runnable cannot
            // crash the app.
            try {
                GlideImageLoader.with(mContext).resumeRequests();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment.
     */
    public Handler handler = new Handler();

    protected void refresh() {
        //空闲，清理布局
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (!needRefresh) {
            return;
        }
        needRefresh = false;
        // Child index pos maps to adapter position baseIndex+pos; e.g. first visible 10 and last
        // 19 walk children 0 to 9 for items 10 to 19.
        int baseIndex = gridLayoutManager.findFirstVisibleItemPosition();
        int index = gridLayoutManager.findLastVisibleItemPosition() - baseIndex;
        for (int pos = 0; pos <= index; pos++) {
            View tempView =  mRecycle.getChildAt(pos);
            if (tempView != null) {
                // The item view's tag is expected to hold its ChannelAssetViewHold.
                ChannelAssetViewHold hold = (ChannelAssetViewHold) tempView.getTag();
                CatAsset itemData = mAdapter.getItemData(baseIndex + pos);
                if (itemData != null && hold != null) {
                    resetDataAfterScroll(hold, itemData);
                } else {
                    Log.d(TAG, "itemData==null&&hold==null");
                }
            } else {
                Log.d(TAG, "refresh  temp =null");
            }
        }
    }

    private Runnable requestDataRunable = new Runnable() {
        @Override
        public void run() {
            // Skips when hidden, while a fetch is running, or without a protocol, so duplicate
            // requests are not issued.
            if (!getUserVisibleHint()) {
                LogManager.debug(TAG, "not visvible");
                return;
            }
            if (getProtocol()!= null && getProtocol().isInFetch()) {
                LogManager.debug(TAG, "requestDataRunable  is in fetch=true ");
                return;
            }
            if (getProtocol() == null) {
                LogManager.debug(TAG, "requestDataRunable  potocl is null");
                return;
            }
            LogManager.debug(TAG, "requestDataRunable  get data");
            fetchData();

        }
    };


    /**
     * Subclass hooks for item views; the adapter is given this fragment when it is built.
     */
    public abstract void bindAssetData(MainRecyclerViewHolder holder, final int pos);

    public abstract MainRecyclerViewHolder createAssetItem(ViewGroup parent, int viewType);

    /**
     * Called by refresh for each visible item that has both a holder and data.
     */
    protected abstract void resetDataAfterScroll(ChannelAssetViewHold hold, CatAsset itemData);

    protected boolean checkAssetData(CatAssetData totalData) {
        // Null or empty data reports 0 only when visible, shows the empty view and still marks the
        // page initialised.
        if (totalData == null || totalData.getAssets() == null || totalData.getAssets().size() == 0) {
            if (getUserVisibleHint()) {
                dataGetResult(fatherPos, mPosition, 0);
            }

            if (mRecycle != null && noData != null) {
                mRecycle.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                isInited = true;
            }
            return false;
        }
        if (mAdapter == null) {
            LogManager.debug(TAG, " onFetchData mPosition=" + mPosition);
            return false;
        }
        mCatData = totalData;

        // Always true here, since empty lists returned above.
        isInited = mCatData.getAssets().size() >0 ;

        return true;
    }

    /**
     * If the last visible position is beyond the loaded count, asks for the next page until the
     * total page count is reached; e.g. len 100 with last visible 104 on page 2 of 3 calls
     * nextPage, otherwise visible items are refreshed.
     */
    private void checkMissNextPage() {
        int lastPos = gridLayoutManager.findLastVisibleItemPosition();
        if ((len) < lastPos + 1) {
            if (mProtocol.getPageNo() >= mCatData.getTotalPage()) {
                refresh();
            } else {
                getProtocol().nextPage();
            }
        } else {
            refresh();
        }
    }


    protected void setDataToAdapter() {
        if (mAdapter == null || mCatData == null || mCatData.getAssets() == null) {
            LogManager.debug(TAG, " getSeriesNowItem mAdapter==null ");
            dataGetResult(fatherPos, mPosition, 0);
            return;
        }
        mAdapter.setData(mCatData.getAssets());
        // First load only: total count is passed on only above 50, summary mode turns on for
        // series or movie lists whose first asset has a detail layout, then the full list is
        // redrawn and 1 reported.
        if (len == 0) {
            if (mCatData.getTotal() > 50) {
                mAdapter.setTotalCount(mCatData.getTotal());
            }

            if ("Series_List".equalsIgnoreCase(mLayoutCode)||
                    "Movie_List".equalsIgnoreCase(mLayoutCode)) {
                CatAsset firstAsset = mCatData.getAssets().get(0);
                if ((firstAsset != null) && (firstAsset.getLayout() != null) && (
                        (firstAsset.getLayout().equalsIgnoreCase("Detail_Series")) || (firstAsset.getLayout().equalsIgnoreCase("Detail_Movie")))) {
                    needSummery = true;
                }
            }

            mAdapter.notifyDataSetChanged();
            dataGetResult(fatherPos, mPosition, 1);
        }
        len = mCatData.getAssets().size();
        // Above one page of items, check whether the visible range outruns what is loaded.
        if (len > pagSize) {
            checkMissNextPage();
        }
        dataGeted = true;


    }

    private void postRequestData() {
        // Loading is shown even when the request is not posted; removing before posting makes
        // calls within 300ms collapse into a single request.
        showLoading();

        if (!getUserVisibleHint()) {
            return;
        }
        handler.removeCallbacks(requestDataRunable);
        handler.postDelayed(requestDataRunable, 300);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A request is made on becoming visible only if no response was handled yet and none
        // failed.
        if (isVisibleToUser) {
            if (!isInited && !dataGetError) {
                postRequestData();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        handler.removeCallbacks(requestDataRunable);
    }


    public String getLivePlayChannelUrl(){
        if(mProtocol != null){
            return mProtocol.getLivePlayChannelUrl();
        }
        // Empty string when the protocol has not been created.
        return "";
    }

    /**
     * Subclass hook for an item's focus change handling.
     */
    public abstract void dealViewWithFocusUnFocus(View itemView, int position, boolean b);
}
