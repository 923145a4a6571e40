/*
 * Shows a vertically scrolling page made of an optional banner header, a list of recommendation
 * rows and an optional footer, and handles focus and the back key for it. initData first tries the
 * page JSON in WasuCacheModule and otherwise asks the presenter, whose callbacks cache the result
 * and call initRecyclerView. Creating Home4kBodyAdapter fills the shared rowLoaded and rowModels
 * maps from the per-row cache, or sends one row request per missing row. Row callbacks write into
 * those same maps and refresh the list once every row has answered. Each row binds a nested grid
 * whose span count and adapter are chosen by the row's layout string.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.business.home4k.Home4KModelContract;
import com.nornezo.cs.business.home4k.Home4KModelPresenterImpl;
import com.nornezo.cs.model.Home4kDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.recyclerview.adapter.BaseVerticalItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.BrandsAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.ChinaBlueItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.GroupAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.HomeDemandAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialEightAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialFourAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialNineAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialTenAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialVerticalSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SubjectAdapter;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

public class Home4kModelView extends MainItemView implements View.OnFocusChangeListener,Home4KModelContract.Home4KModelView{

    private Home4kHeaderView headerView;
    private RecFooterView footerView;
    private Home4KModelContract.Home4KModelPresenter presenter;
    private  Home4kDataModel  dataModel;
    private int rowCount;
    /**
     * Keyed by row index: true means the row is ready (cached, fetched, or the Special_Recommend
     * row), false means its last request failed, and no entry means a request is still pending.
     * Its size equals rowCount only once every row has answered.
     */
    private SparseArray<Boolean> rowLoaded;
    /**
     * Parsed row data by row index; a missing entry makes bindRow hide or re-request the row.
     */
    private SparseArray<RecommendRowDataModel> rowModels;
    private Home4kBodyAdapter rowAdapter;
    private  Context context;
    private  String dataUrl;
    /**
     * Index of the row whose layout is "Special_Recommend", or -1 if there is none; that row is
     * marked ready without any request.
     */
    private int  specialRecommendIndex = -1;
    private RecyclerView recyclerView;
    private int pageId;
    /**
     * The page JSON is cached under this key and row i under cacheKey+i, so with key "home", row 3
     * uses "home3".
     */
    private String cacheKey;
    private LinearLayoutManager layoutManager;
    /**
     * Set by scrollToTop and cleared by the first scroll callback at the top, so that one return
     * to the top swaps the header assets instead of giving the header focus.
     */
    private   boolean scrollToTopPending;


    public Home4kModelView(Context context) {
        super(context);
        this.context = context;
        rowLoaded = new SparseArray<>();
        rowModels = new SparseArray<>();
        initView();
    }

    public Home4kModelView(@NonNull Context context, @Nullable final AttributeSet attr) {
        super(context, attr);
        this.context = context;
        rowLoaded = new SparseArray<>();
        rowModels = new SparseArray<>();
        initView();
    }

    public Home4kModelView(@NonNull Context context, @Nullable AttributeSet set, @AttrRes int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.context = context;
        rowLoaded = new SparseArray<>();
        rowModels = new SparseArray<>();
        initView();
    }

    /**
     * Inflating with this view as the root attaches the container layout directly to this view, so
     * the lookup below runs on this view. The presenter is created here, so it exists before
     * initData sends any request.
     */
    public void initView(){
            recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this)
                    .findViewById(R.id.recyclerview_container);
            recyclerView.setOnFocusChangeListener(this);
        layoutManager = new HeaderLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        presenter = new Home4KModelPresenterImpl(this);

        /**
         * 离开顶部后使用默认背景,回到顶部时切换头部资源或让头部获取焦点
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is true whenever the list is not at its top edge.
                if(headerView!=null&&Home4kModelView.this.recyclerView.canScrollVertically(-1)){
                       headerView.setBgDefault();
                    }else {
                    if(headerView!=null&&headerView.isShown()&&headerView.isCover()){
                        if(scrollToTopPending){
                            headerView.changeAssets();
                            scrollToTopPending=false;
                        }else {
                            headerView.requestFocus();
                        }
                    }

                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * pageId and cacheKey must be stored before the adapter is built, because the adapter
     * constructor reads cacheKey for its per-row lookups. A cache hit builds the list at once; a
     * miss waits for onGetHome4KModelData.
     */
    public void initData(String url, int pageId, String cacheKey){
        this.pageId =  pageId;
        this.cacheKey = cacheKey;
        this.dataUrl = url;
        if(WasuCacheModule.getInstance().getAsString(cacheKey)!=null){
            dataModel = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey),Home4kDataModel.class);
            initRecyclerView();
        }else {
            presenter.requestData(url);
        }
    }


    /**
     * The header and footer are created only when a banner is present, and the adapter only when a
     * body is present, so with no body the list has no adapter and onFocusChange returns early.
     * Each call adds another scroll listener that reports the first visible position to PrintUtil.
     */
    public void initRecyclerView(){
        if(dataModel.getData()!=null&&dataModel.getData().getBanner()!=null){
            headerView = new Home4kHeaderView(context,dataModel.getData().getBanner(),pageId,cacheKey);
            footerView = new RecFooterView(context,this,null,pageId, cacheKey);
        }
        if(dataModel.getData()!=null&&dataModel.getData().getBody()!=null){
            rowAdapter = new Home4kModelView.Home4kBodyAdapter(dataModel.getData().getBody(),context);
            rowAdapter.setHasStableIds(true);
            if(headerView!=null){
                rowAdapter.setHeaderView(headerView);
            }
            if(footerView!=null){
                rowAdapter.setFooterView(footerView);
            }
            recyclerView.setAdapter(rowAdapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
                }
            });

        }
    }

    /**
     * Swaps the header's assets only when the header exists and is currently shown.
     */
    public void  headerShow(){
        if(headerView!=null&&headerView.isShown()){
            headerView.changeAssets();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Passes focus from the container to one of its rows. Example with 7 items: if item 5 is
        // the first fully visible item and item 6 the last, the list is at its end and item 5 gets
        // focus. Otherwise the first visible item gets focus unless its bottom edge is within 2 px
        // of the top, in which case the next item does.
        if(v.getId() == R.id.recyclerview_container&&hasFocus){
            if(rowAdapter == null||rowAdapter.getItemCount() == 0){
                return;
            }
            if(recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())==null)
                return;
                if(layoutManager.findFirstCompletelyVisibleItemPosition() == rowAdapter.getItemCount() - 2 && layoutManager.findLastCompletelyVisibleItemPosition() == rowAdapter.getItemCount() - 1){
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                }else {
                    if(recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom()>2){
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    }else {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()+1).itemView.requestFocus();
                    }
                }

        }

    }



    /**
     * The adapter's own headerView and footerView fields hide the outer fields of the same names;
     * inside this class, and inside RowViewHolder, those names refer to the adapter's copies.
     */
    private class Home4kBodyAdapter extends RecyclerView.Adapter {
        private Home4kDataModel.DataBean.BodyBean  body;
        private Context context;
        private View  headerView;
        private View  footerView;
        private Home4kDataModel.DataBean.BodyBean.ListBeanX currentRow;

        /**
         * Besides storing the body, the constructor sets the outer rowCount and fills the shared
         * maps. For each row it either marks the Special_Recommend row ready, loads a cached model
         * from cacheKey+i, or sends a request whose answer arrives through onGetRowHome4KModelData
         * or onGetRowOnError.
         */
        Home4kBodyAdapter(Home4kDataModel.DataBean.BodyBean body, Context context) {
            this.body = body;
            this.context = context;
            rowCount = body.getList().size();
            Home4kDataModel.DataBean.BodyBean.ListBeanX  row = null;
            for (int i = 0;i<rowCount;i++){
                row = body.getList().get(i);
                if("Special_Recommend".equals(row.getLayout())){
                    specialRecommendIndex = i;
                    rowLoaded.put(i,true);
                }else {
                    if(WasuCacheModule.getInstance().getAsString(cacheKey+i)!=null){
                        rowLoaded.put(i,true);
                        rowModels.put(i, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey+i),RecommendRowDataModel.class));
                    }else {
                        presenter.requestRowData(row.getJsonUrl(),i);
                    }

                }

            }
        }

        /**
         * View type 0 is the header, 2 is the footer, and 1 is a data row. With neither header nor
         * footer, every position is a row.
         */
        @Override
        public int getItemViewType(int position) {
            if (this.headerView == null && this.footerView == null) {
                return 1;
            }
            if (position == 0) {
                return 0;
            }
            if (position + 1 == getItemCount()) {
                return 2;
            }
            return 1;
        }

        void setHeaderView(View view) {
            this.headerView = view;
        }


        /**
         * Must be called before the adapter is attached, since getItemCount and getItemViewType
         * read this field.
         */
        private void setFooterView(View view) {
            this.footerView = view;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           bindRow((RowViewHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return  createRowViewHolder(parent,viewType);
        }


        /**
         * The second parameter holds the view type from onCreateViewHolder, not a position. Header
         * and footer holders wrap the single shared view, while each row inflates its own layout.
         */
        public RowViewHolder createRowViewHolder(ViewGroup parent, int position) {
            if(headerView!=null&&position == 0){
            return new RowViewHolder(headerView);
            }else if(footerView!=null&&position == 2){
                return  new RowViewHolder(footerView);
            }
            View v = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler,parent, false);
            return new RowViewHolder(v);
        }

        /**
         * Returns at once for header and footer holders, whose view fields were never looked up.
         * The row index comes from the holder's layout position, not from pos, so with a header,
         * pos 1 maps to row 0.
         */
        public void  bindRow(RowViewHolder viewHolder, int pos){
            if (getItemViewType(pos) == 0 || getItemViewType(pos) == 2) {
                return;
            }

            int position = getRowIndex(viewHolder);
            RecommendRowDataModel  currentAreaModel = rowModels.get(position);

            if (currentAreaModel != null || position == specialRecommendIndex) {
                currentRow = body.getList().get(position);
                assert currentAreaModel != null;
                // A row is hidden when its model is missing, has no data, or has an empty list.
                if (currentAreaModel == null || currentAreaModel.getData() == null || currentAreaModel.getData().getList() == null||currentAreaModel.getData().getList().size() == 0) {
                    viewHolder.itemView.setVisibility(View.GONE);
                    return;
                }

                // Each branch sets a FocusGridLayoutManager and a row adapter on the nested
                // recycler. The adapter gets the key cacheKey+"_"+title, the list position pos
                // and, except for Horizontal_Three, rowCount.
                RecyclerView.LayoutManager  layoutManager = null;
                switch (currentRow.getLayout()) {
                    case "Special_Grid_Six":
                        layoutManager  = createGridLayoutManager(context,currentAreaModel.getData().getList().size(),6);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        GroupAdapter bs = new GroupAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(bs);
                        break;
                    case "Grid_Six":
                        layoutManager  = createGridLayoutManager(context,currentAreaModel.getData().getList().size(),3);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        BrandsAdapter brandsAdapter = new BrandsAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(brandsAdapter);
                        break;
                    case "Horizontal_Three":
                        layoutManager  = createGridLayoutManager(context,currentAreaModel.getData().getList().size(),3);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        SubjectAdapter subjectAdapter = new SubjectAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos);
                        viewHolder.rowRecycler.setAdapter(subjectAdapter);
                        break;
                    case "Horizontal_Four":
                        layoutManager  = createGridLayoutManager(context,currentAreaModel.getData().getList().size(),4);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        ChinaBlueItemAdapter adapter = new ChinaBlueItemAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(adapter);
                        break;
                    case "Horizontal_Six":
                        layoutManager  = createGridLayoutManager(context,currentAreaModel.getData().getList().size(),6);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        HomeDemandAdapter homeDemandAdapter = new HomeDemandAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(homeDemandAdapter);
                        break;
                    case "Vertical_Six":
                        layoutManager  = createGridLayoutManager(context,currentAreaModel.getData().getList().size(),6);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        BaseVerticalItemAdapter verticalItemAdapter = new BaseVerticalItemAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(verticalItemAdapter);
                        break;
                    case "Special_Vertical_Six":
                        layoutManager  = createGridLayoutManager(context,currentAreaModel.getData().getList().size(),6);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        SpecialVerticalSixAdapter specialVerticalSixAdapter = new SpecialVerticalSixAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(specialVerticalSixAdapter);
                        break;
                    case "Rec_Mould_Four":
                    //推荐
                        layoutManager  = new FocusGridLayoutManager(context,3);
                        ((FocusGridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        SpecialFourAdapter specialFourAdapter = new SpecialFourAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(specialFourAdapter);
                        break;
                    case "Rec_Mould_Six":
                        layoutManager  = new FocusGridLayoutManager(context,4);
                        ((FocusGridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        SpecialSixAdapter specialSixAdapter = new SpecialSixAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(specialSixAdapter);
                        break;
                    case "Rec_Mould_Eight":
                        layoutManager  = new FocusGridLayoutManager(context,6);
                        ((FocusGridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        SpecialEightAdapter specialEightAdapter = new SpecialEightAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(specialEightAdapter);
                        break;
                    case "Rec_Mould_Nine":
                        // Rec_Mould_Nine is the only layout laid out horizontally, with 2 spans.
                        layoutManager  = new FocusGridLayoutManager(context,2);
                        ((FocusGridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        SpecialNineAdapter specialNineAdapter = new SpecialNineAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(specialNineAdapter);
                        break;
                    case "Rec_Mould_Ten":
                        layoutManager  = new FocusGridLayoutManager(context,6);
                        ((FocusGridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        viewHolder.rowRecycler.setLayoutManager(layoutManager);
                        SpecialTenAdapter specialAdapter = new SpecialTenAdapter(context, currentAreaModel, viewHolder.rowRecycler,pageId, cacheKey+"_"+currentRow.getTitle(),pos,rowCount);
                        viewHolder.rowRecycler.setAdapter(specialAdapter);
                        break;
                    // An unknown layout string is logged, and the row is hidden instead of being
                    // bound.
                    default:
                        WLog.d("Home4kModelView","skip layout item:"+currentRow.getLayout().toString());
                        viewHolder.itemView.setVisibility(View.GONE);
                        return;
                }
                // Title and summary are made visible only when the row supplies them.
                if (null != currentRow.getTitle()) {
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setText(currentRow.getTitle());
                }
                if (null != currentRow.getSummary()) {
                    viewHolder.summaryView.setVisibility(View.VISIBLE);
                    viewHolder.summaryView.setText(currentRow.getSummary());
                }

            } else {
                // Only a row whose request failed (false) is requested again when it comes on
                // screen; a pending row (no entry) is left alone so it does not get a second
                // request.
                if(rowLoaded.get(position)!=null&&!rowLoaded.get(position)) {
                    presenter.requestRowData(body.getList().get(position).getJsonUrl(), position);
                }

            }

        }

        /**
         * Returns a vertical FocusGridLayoutManager with spanCount columns, built from the
         * adapter's context.
         */
        private RecyclerView.LayoutManager createGridLayoutManager(Context context, int size, int spanCount){
            RecyclerView.LayoutManager  layoutManager = new FocusGridLayoutManager(this.context,spanCount);
            ((FocusGridLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                    return   layoutManager;
        }


        @Override
        public int getItemCount() {
            // Adds one slot each for the header and footer. Example: 5 rows with both gives 7
            // items, with the header at 0, rows at 1 to 5 and the footer at 6.
            if(headerView == null && footerView ==null){
                return body == null ?0: rowCount;
            }else {
                if(headerView == null){
                   return body == null ?0: rowCount+1;
                }
                if(footerView ==null) {
                    return  body == null ?0: rowCount+1;
                }
                return body == null ?0: rowCount+2;
            }
        }

        /**
         * Subtracts the header slot, so layout position 3 with a header is row 2.
         */
        int getRowIndex(RowViewHolder holder) {
            int layoutPosition = holder.getLayoutPosition();
            if (this.headerView != null) {
                return layoutPosition - 1;
            }
            return layoutPosition;
        }


        /**
         * Stable ids equal adapter positions, which matches setHasStableIds(true) in
         * initRecyclerView.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        class RowViewHolder extends RecyclerView.ViewHolder {
            private  TextView titleView;
            private SimpleDraweeView logoView;
            private  TextView summaryView;
            private  RowRecyclerView  rowRecycler;



            /**
             * Header and footer holders keep all view fields null; only row holders are made
             * focusable and have their title, summary, logo and nested recycler looked up. The
             * logo is always hidden.
             */
            public RowViewHolder(View itemView) {
                super(itemView);
                //禁用Item复用机制
                setIsRecyclable(false);
                if(itemView == headerView){
                        return;
                }
                if(itemView == footerView){
                    return;
                }
                itemView.setFocusable(true);
                titleView = (TextView) itemView.findViewById(R.id.area_name);
                summaryView = (TextView) itemView.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
                rowRecycler = (RowRecyclerView)itemView.findViewById(R.id.recyclerview_row);
                logoView.setVisibility(View.GONE);
            }
        }

    }



    @Override
    protected WasuBanner getBanner() {
        return null;
    }



    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void setPresenter(Home4KModelContract.Home4KModelPresenter presenter) {

    }

    /**
     * Caches the page JSON with the same 60*60*2 = 7200 lifetime value used for the row caches,
     * then builds the list.
     */
    @Override
    public void onGetHome4KModelData(Home4kDataModel dataModel) {
        this.dataModel = dataModel;
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(this.dataModel),60*60*2);
        initRecyclerView();
    }

    /**
     * The list is refreshed only once every row index has an entry in rowLoaded. A later retry
     * that succeeds also refreshes, because the size stays at rowCount.
     */
    @Override
    public void onGetRowHome4KModelData(RecommendRowDataModel dataModel, int position) {
        WasuCacheModule.getInstance().put(cacheKey+position, JsonUtil.toJson(dataModel),60*60*2);
        rowLoaded.put(position,true);
        rowModels.put(position,dataModel);
        if(rowLoaded.size() == rowCount) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRowOnError(int position) {
      // Only a row's first answer can trigger a refresh on failure. Refreshing on every repeated
      // failure would rebind the row, re-request it in bindRow, fail again and refresh again
      // without end.
      boolean firstAnswer = rowLoaded.get(position) == null;
      rowLoaded.put(position,false);
      if (firstAnswer && rowLoaded.size() == rowCount) {
          rowAdapter.notifyDataSetChanged();
      }
    }


    /**
     * Passes pageId as the focus direction, so the redirect in onRequestFocusInDescendants applies
     * only when that value equals View.FOCUS_DOWN.
     */
    @Override
    public void firstRequestFocus(int pageId) {
        onRequestFocusInDescendants(pageId,null);
    }


    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // A downward focus request with no previous rect goes to the container, and onFocusChange
        // then passes it to a row.
        if(previouslyFocusedRect == null&&direction == View.FOCUS_DOWN&&recyclerView!=null) {
            recyclerView.requestFocus();
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }


    /**
     * Setting the pending flag before scrolling lets the scroll callback at the top swap the
     * header assets. The context must be an ActivityMain; if its tab bar does not take focus, the
     * list takes it instead.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView!=null) {
            scrollToTopPending = true;
            recyclerView.scrollToPosition(0);
            if(!((ActivityMain)context).mainTabBarRequestFocus()){
                recyclerView.requestFocus();
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed and turned into a scroll to the top; the matching
        // key-up and all other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    scrollToTop();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface  OnSetBg{
        void setBackGround(String url);
    }

}
