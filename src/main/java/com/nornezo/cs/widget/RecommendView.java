/*
 * Shows a recommendation page as a vertical list of rows between a banner header and a footer.
 * initData either parses the page JSON cached under cacheKey or asks the presenter for it, and
 * both paths end in initRecyclerView. There the RowAdapter constructor loads every row, either
 * from the per-row cache or through the presenter. Outside we30s devices, one Special_Recommend
 * row is fed by a separate big-data request instead. Row results fill rowDataMap and rowLoadedMap,
 * and the list refreshes once every row has settled. Binding then picks each row's grid and child
 * adapter from its layout string.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.business.recomend.RecommendContract;
import com.nornezo.cs.business.recomend.RecommendPresenterImpl;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.recyclerview.adapter.BaseVerticalItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.BigDataVerticalItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.BrandsAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.ChinaBlueItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.HomeDemandAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialEightAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialFourAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialTenAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialVerticalSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SubjectAdapter;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

import java.util.List;

public class RecommendView extends MainItemView implements View.OnFocusChangeListener, RecommendContract.RecommendView {
    private RecyclerView recyclerView;
    private RowAdapter adapter;
    private RecommendContract.RecommendPresenter presenter;
    private RecommendDataModel data;
    private String dataUrl;
    private String cacheKey;
    private int tabIndex;
    private RecomendHeaderView header;
    private RecFooterView footer;
    private HeaderLinearLayoutManager layoutManager;
    /**
     * Row index whose content comes from the big-data request instead of a row request; -1 means
     * there is no such row. The RowAdapter constructor sets it to the last Special_Recommend row
     * unless the device model is we30s.
     */
    private int bigDataPosition=-1;
    /**
     * Stays null until onGetBigData receives a non-empty list.
     */
    private List<AssetsDataModel> bigData;
    /**
     * Number of body rows, written by the RowAdapter constructor. It is compared with
     * rowLoadedMap's size to tell when every row has settled.
     */
    private int rowCount;
    /**
     * Row content keyed by body row index, which does not count the header position.
     */
    private SparseArray<RecommendRowDataModel> rowDataMap=new SparseArray<>();
    /**
     * Per row index: true means loaded, served from the cache, or fed by big data; false means the
     * request failed. No entry means pending.
     */
    private SparseArray<Boolean> rowLoadedMap=new SparseArray<>();
    private Context context;

    public RecommendView(Context context) {
        super(context);
        this.context=context;
        setupRecyclerView();
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setupRecyclerView();
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        setupRecyclerView();
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        // Passing this view as the root attaches the container layout directly under it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new HeaderLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list's own size does not depend on its content. With no item animator, the notify
        // calls below redraw rows without change animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // The presenter is given this view, and its results arrive through the callback methods
        // below.
        presenter = new RecommendPresenterImpl(this);
    }

    /**
     * 加载数据，先判断缓存，有缓存不请求网络，无缓存就要求网络数据回来后调用onGetRecommendData进行初始化
     * @param dataUrl data url,被用来requestData
     * @param tabIndex 导航位置
     */
    public void initData(String dataUrl, int tabIndex,String cacheKey) {
        this.tabIndex=tabIndex;
        this.cacheKey=cacheKey;
        this.dataUrl=dataUrl;

        // A cached page is used as it is, with no network request while the entry exists. The
        // content therefore refreshes only after that cache entry is gone.
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            data = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), RecommendDataModel.class);
            initRecyclerView();
        } else {
            presenter.requestData(dataUrl);
        }
    }

    @Override
    public void onGetRecommendData(RecommendDataModel data) {
        this.data = data;
        // The page JSON is cached under cacheKey with the lifetime argument 2*60*60 = 7200, so a
        // later initData with the same key skips the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(data), 2 * 60 * 60);
        initRecyclerView();
    }
    @Override
    public void onGetRowRecommendData(RecommendRowDataModel rowData, int rowIndex) {
        // Each row is cached under cacheKey followed by its index; for example, key k and row 3
        // give k3. This is the same key that loadRowData reads.
        WasuCacheModule.getInstance().put(cacheKey+rowIndex, JsonUtil.toJson(rowData), 2 * 60 * 60);
        initRowData(rowData,rowIndex);

    }

    @Override
    public void onGetBigData(List<AssetsDataModel> bigData) {
        WLog.d("RecommendView","ongetbigdata");
        // A null or empty result is ignored. bigData then stays null, so the next bind of that row
        // asks for it again.
        if(bigData!=null&&bigData.size()>0) {
            this.bigData=bigData;
            if(bigDataPosition!=-1) {
                // Adapter positions are shifted by one for the header, so row index 2 is redrawn
                // at position 3.
                adapter.notifyItemChanged(bigDataPosition+1);
            }
        }
    }
    public void initRecyclerView(){
        // The header gets the banner part and the adapter gets the body rows. Building the adapter
        // immediately starts loading every row.
        if(data!=null&&data.getData()!=null) {
            header = new RecomendHeaderView(context, data.getData().getBanner(), tabIndex,cacheKey);
            footer = new RecFooterView(context, this, null, tabIndex,cacheKey);
            adapter = new RowAdapter(data.getData().getBody(), context);
            // The stable ids are simply positions (see getItemId).
            adapter.setHasStableIds(true);
            adapter.setHeaderView(header);
            adapter.setFooterView(footer);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
                }
            });
        }
    }
    @Override
    public WasuBanner getBanner() {
        // Before the page data arrives there is no header, and so no banner to return.
        if(header==null){
            return null;
        }else {

        return header.getBanner();
        }
    }

    @Override
    public void firstRequestFocus(int direction) {
        // With FOCUS_DOWN, the null rect takes the branch below that hands focus to the list;
        // other directions use the default search.
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if(previouslyFocusedRect == null && direction == View.FOCUS_DOWN) {
            if (recyclerView != null) {
                // Focusing the container triggers onFocusChange, which moves focus on to a visible
                // row.
                recyclerView.requestFocus();
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public RecomendHeaderView getHeaderview() {
        return this.header;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // This requires the view to live in ActivityMain. If the tab bar does not take focus,
            // focus falls back to the list.
            ActivityMain activityMain = (ActivityMain) context;
            if (!activityMain.mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed here; the matching key-up still goes to the
        // default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    scrollToTop();
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if(recyclerView != null) {
            // Focus moves that found no target are resolved within the whole list, so an arrow key
            // at a row's edge can reach a neighbouring row.
            View next = recyclerView.focusSearch(focused, direction);
            if(next != null) {
                next.requestFocus();
                return true;
            }
        } else if(header != null) {
            header.requestLayout();
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only an unexpected visibility value is logged; every case then goes on to the default
        // handling.
        switch(visibility) {
            case View.VISIBLE:
            case View.INVISIBLE:
            case View.GONE:
                break;
            default:
                Log.i("RecommendView", "default: " + 0);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void initRowData(RecommendRowDataModel rowData,int index){
        // Marking the row before the size check means the row that completes the set triggers the
        // refresh. For example, with rowCount 5 and four rows settled, this entry brings the size
        // to 5. A repeated result for a row already present leaves the size unchanged, so once
        // every row has settled, each later result refreshes again.
        rowLoadedMap.put(index,true);
        rowDataMap.put(index,rowData);
        if(rowLoadedMap.size()==rowCount){
            adapter.notifyDataSetChanged();

        }
    }
    @Override
    public void setPresenter(RecommendContract.RecommendPresenter presenter) {

    }

    @Override
    public void onGetBanner() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onRowError(int index) {
        // A failed retry finds the entry already false, so pending is false and no second refresh
        // happens. Only a row's first answer can complete the set.
        boolean pending=rowLoadedMap.get(index)==null;
        rowLoadedMap.put(index,false);
        if(pending&&rowLoadedMap.size()==rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    private class RowAdapter extends RecyclerView.Adapter {
        private Context context;
        private RecommendDataModel.DataBean.BodyBean body;
        private View headerView;
        private View footerView;
        private long createTime=System.currentTimeMillis();
        private RowAdapter(RecommendDataModel.DataBean.BodyBean body, Context context) {
            this.body = body;
            this.context = context;
            // rowCount is written to the outer view here, so the outer maps are measured against
            // this body's size.
            rowCount=body.getList().size();
            for (int i=0;i<rowCount;i++){
                RecommendDataModel.DataBean.RecommendRowBean bigData = body.getList().get(i);
                if ("Special_Recommend".equals(bigData.getLayout()) &&!"we30s".equals(android.os.Build.MODEL)) {
                    // The big-data row is marked loaded at once so that it counts toward rowCount
                    // without a row request; its content arrives through onGetBigData.
                    bigDataPosition=i;
                    presenter.getBigData();
                    rowLoadedMap.put(i,true);
                    continue;
                }
                loadRowData(i);
            }
        }

        private void loadRowData(int index){
            // A cache hit fills rowDataMap directly and marks the row loaded in rowLoadedMap.
            if(WasuCacheModule.getInstance().getAsString(cacheKey+index)!=null) {
                RecommendRowDataModel rowDataModel = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + index), RecommendRowDataModel.class);
                rowDataMap.put(index,rowDataModel);
                rowLoadedMap.put(index,true);
            }else {
                // On a miss, the row stays pending with no entry until onGetRowRecommendData or
                // onRowError answers for this index.
                presenter.requestRowData(body.getList().get(index).getJsonUrl(), index);
            }
        }

        /**
         * 0 为头部，2 为尾部，1 为普通行
         */
        @Override
        public int getItemViewType(int position) {
            // Without a header and a footer, every position is a row. Otherwise position 0 is the
            // header and the last position is the footer; for example, 5 rows give positions 0 to
            // 6 with the footer at 6.
            if(headerView == null && footerView == null)
                return 1;
            if (position == 0)
                return 0;
            if(position+1 == getItemCount())
                return 2;
            return 1;
        }

        private void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        private void setFooterView(View footerView) {
            this.footerView = footerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRowHolder((RowAdapter.RowHolder)holder, position);
        }

        public RowAdapter.RowHolder createRowHolder(ViewGroup parent, int viewType) {
            // The single header and footer view objects become those holders' item views. Every
            // row gets a freshly inflated item_horizontal_recycler layout.
            if(headerView != null && viewType == 0){
                return new RowAdapter.RowHolder(headerView);
            }else if(footerView != null && viewType == 2){
                return new RowAdapter.RowHolder(footerView);
            }
            View row = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, parent, false);
            return new RowAdapter.RowHolder(row);
        }
        public void bindRowHolder(RowAdapter.RowHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            if(itemViewType==0){
                return ;
            }else if(itemViewType==2){
                return ;
            }
            // The row index is the holder's layout position minus one for the header.
            int rowIndex=getRowIndex(holder);
            RecommendRowDataModel rowData = rowDataMap.get(rowIndex);
            // A row with no content yet stays blank. If its request failed (entry false), binding
            // retries it. A pending row (no entry) is left for its callback's refresh.
            if (rowData == null&&rowIndex!=bigDataPosition) {
                if(rowLoadedMap.get(rowIndex)!=null&&!rowLoadedMap.get(rowIndex)){
                    loadRowData(rowIndex);
                }
                return;
            }
            //行数据为空时隐藏
            if(rowIndex!=bigDataPosition&&(rowData.getData()==null||rowData.getData().getList()==null||rowData
                    .getData()
                    .getList().size()==0)){
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            RecommendDataModel.DataBean.RecommendRowBean bean = body.getList().get(rowIndex);
            rowBean=bean;
            // An unknown layout string leaves this at -1, and the default branch below logs the
            // row and hides it.
            int adpterType=-1;
            switch (bean.getLayout()){
                case "Rec_Mould_Four":
                    adpterType=0;
                    break;
                case "Rec_Mould_Six":
                    adpterType=1;
                    break;
                case "Rec_Mould_Eight":
                    adpterType=2;
                    break;
                case "Rec_Mould_Ten":
                    adpterType=3;
                    break;
                case "Grid_Six":
                    adpterType=4;
                    break;
                case "Horizontal_Three":
                    adpterType=5;
                    break;
                case "Horizontal_Six":
                    adpterType=6;
                    break;
                case "Horizontal_Four":
                    adpterType=7;
                    break;
                case "Special_Recommend":
                    adpterType=8;
                    break;
                case "Vertical_Six":
                    adpterType=9;
                    break;
                case "Special_Vertical_Six":
                adpterType=10;
                break;
            }
            // The Mould layouts always get a grid with a fixed column count: Four uses 3, Six uses
            // 4, and Eight and Ten use 6. The other layouts go through createLayoutManager.
            switch(adpterType){
                case 0:
                    FocusGridLayoutManager gridLayoutManagerFour = new FocusGridLayoutManager(context,3);
                    gridLayoutManagerFour.setOrientation(LinearLayout.VERTICAL);
                    holder.rowRecycler.setLayoutManager(gridLayoutManagerFour);
                    // The child adapter gets the row data, the row's own RecyclerView, the tab
                    // index, a cache key made of cacheKey, an underscore and the row title, the
                    // row index and the row count.
                    holder.rowRecycler.setAdapter(new SpecialFourAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                case 1:
                    FocusGridLayoutManager gridLayoutManagerTen = new FocusGridLayoutManager(context,4);
                    gridLayoutManagerTen.setOrientation(LinearLayout.VERTICAL);
                    holder.rowRecycler.setLayoutManager(gridLayoutManagerTen);
                    holder.rowRecycler.setAdapter(new SpecialSixAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                case 2:
                    FocusGridLayoutManager gridLayoutManagerEight = new FocusGridLayoutManager(context,6);
                    gridLayoutManagerEight.setOrientation(LinearLayout.VERTICAL);
                    holder.rowRecycler.setLayoutManager(gridLayoutManagerEight);
                    holder.rowRecycler.setAdapter(new SpecialEightAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+ bean.getTitle(),rowIndex,rowCount));
                    break;
                case 3:
                    FocusGridLayoutManager gridLayoutManagerSix = new FocusGridLayoutManager(context,6);
                    gridLayoutManagerSix.setOrientation(LinearLayout.VERTICAL);
                    holder.rowRecycler.setLayoutManager(gridLayoutManagerSix);

                    holder.rowRecycler.setAdapter(new SpecialTenAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                case 4:
                    holder.rowRecycler.setLayoutManager(createLayoutManager(context,rowData.getData().getList().size(),3));
                    holder.rowRecycler.setAdapter(new BrandsAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                case 5:
                    holder.rowRecycler.setLayoutManager(createLayoutManager(context,rowData.getData().getList().size(),3));
                    holder.rowRecycler.setAdapter(new SubjectAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex));
                    break;
                case 6:
                    holder.rowRecycler.setLayoutManager(createLayoutManager(context,rowData.getData().getList().size(),6));
                    holder.rowRecycler.setAdapter(new HomeDemandAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                case 7:
                    holder.rowRecycler.setLayoutManager(createLayoutManager(context, rowData.getData().getList
                            ().size(), 4));
                    holder.rowRecycler.setAdapter(new ChinaBlueItemAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                case 8:
                    // On other devices, this row shows big data only when more than six items
                    // arrived, and with six or fewer it is hidden. With none yet, it requests big
                    // data again and stays blank.
                    if(!"we30s".equals(android.os.Build.MODEL)) {
                        if(bigData==null) {
                            presenter.getBigData();
                            return;
                        }
                        if(bigData.size()> 6) {
                            WLog.d("RecommendView","onlayout 大数据推荐");
                            holder.rowRecycler.setLayoutManager(createLayoutManager(context,bigData.size(),6));
                            holder.rowRecycler.setAdapter(new BigDataVerticalItemAdapter(context, bigData, holder
                                    .rowRecycler, tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                            break;
                        }else {
                            holder.itemView.setVisibility(View.GONE);
                            WLog.d("RecommendView","skip layout item:大数据推荐");
                            return;
                        }
                    }
                    // on we30s the row falls through to the vertical layout
                case 9:
                    // Reached from Vertical_Six and, on we30s, from Special_Recommend, whose data
                    // then came through a normal row request because the constructor did not make
                    // it the big-data row.
                    holder.rowRecycler.setLayoutManager(createLayoutManager(context,rowData.getData().getList().size(),6));
                    holder.rowRecycler.setAdapter(new BaseVerticalItemAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                case 10:
                    holder.rowRecycler.setLayoutManager(createLayoutManager(context,rowData.getData().getList().size(),6));
                    holder.rowRecycler.setAdapter(new SpecialVerticalSixAdapter(context, rowData, holder.rowRecycler,
                            tabIndex,cacheKey+"_"+bean.getTitle(),rowIndex,rowCount));
                    break;
                default:
                    WLog.d("RecommendView", "skip layout item:" + bean.getLayout().toString());
                    holder.itemView.setVisibility(View.GONE);
                    return;
            }

            // Title and summary are switched on only when present; a null value leaves the view as
            // the inflated layout set it.
            if(bean.getTitle() != null) {
                holder.titleView.setVisibility(VISIBLE);
                holder.titleView.setText(bean.getTitle());
            }
            if(bean.getSummary() != null) {
                holder.summaryView.setVisibility(VISIBLE);
                holder.summaryView.setText(bean.getSummary());
            }

        }
        private RecommendDataModel.DataBean.RecommendRowBean rowBean;
        private RecyclerView.LayoutManager createLayoutManager(Context context, int listSize, int itemLimit) {
            // A null result leaves the row's RecyclerView with no layout manager, so it lays out
            // no items. For example, a Horizontal_Six row with 4 items gets null since 4 < 6,
            // while 6 or more items get a 6-column grid.
            if (listSize < itemLimit) {
                return null;
            }
            FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(this.context, itemLimit);
            layoutManager.setOrientation(LinearLayout.VERTICAL);
            return layoutManager;
        }
        @Override
        public long getItemId(int position) {
            // Ids equal positions, so an id names a slot, not a row's content.
            return position;
        }

        @Override
        public int getItemCount() {
            // The count is rowCount plus one for each of header and footer present, or 0 without a
            // body; for example, 5 rows with both give 7.
            if(this.headerView == null && footerView == null) {
                return body == null ? 0 : rowCount;
            }else if(headerView == null){
                return body == null ? 0 : (rowCount+1);
            }else if(footerView ==null){
                return body == null ? 0 : (rowCount+1);
            }
            return body == null ? 0 : rowCount+2;
        }

        int  getRowIndex(RowHolder holder) {
            int position =  holder.getLayoutPosition();
            // The layout position counts the header, so position 1 is row 0.
            if(headerView != null) position -=1;
            return position;
        }
        class RowHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView summaryView;
            private SimpleDraweeView logoView;
            private RowRecyclerView rowRecycler;
            public RowHolder(View itemView) {
                super(itemView);
                // Holders are kept out of the recycled pool, so a view configured or hidden for
                // one row is not handed to another row.
                setIsRecyclable(false);
                if(itemView == headerView) return;
                if(itemView == footerView) return;
                // Each row is focusable as a whole, so onFocusChange can hand focus to it.
                itemView.setFocusable(true);
                titleView = (TextView)itemView.findViewById(R.id.area_name);
                summaryView = (TextView)itemView.findViewById(R.id.topic);
                logoView = (SimpleDraweeView)itemView.findViewById(R.id.logo);
                rowRecycler = (RowRecyclerView)itemView.findViewById(R.id.recyclerview_row);
                logoView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the list container itself gains focus, and passes that focus on so it
        // ends on a row instead of the container.
        if (v.getId() != R.id.recyclerview_container || !hasFocus)
            return;

        if (adapter == null || adapter.getItemCount() == 0)
            return;

        // Nothing happens unless a holder is bound at the first visible position; focus then stays
        // on the container.
        if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
            // When the fully visible end of the list is the last row followed by the footer, focus
            // goes to that last row. For example, with 7 positions, these are positions 5 and 6.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 2 &&
                    layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
            } else if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom() > 2) {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
            } else {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView.requestFocus();
            }
        }
    }
}
