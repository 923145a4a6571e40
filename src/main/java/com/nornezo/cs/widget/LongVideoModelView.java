/*
 * Shows a vertically scrolling page of recommendation rows, with a banner header and a "more"
 * footer, and loads its content in two stages. initData reads the page description from
 * WasuCacheModule under the given key or asks LongVideoPresenterImpl for it, and
 * onGetLongVideoData caches the answer and builds the adapter. The RecommendAdapter constructor
 * then fetches each row's contents the same way, collecting them in rowDataCache until all have
 * arrived. Binding picks a grid layout manager and a row adapter from each row's layout string,
 * while the focus and key overrides steer remote-control focus between header, rows and the main
 * tab bar.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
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
import com.nornezo.cs.business.longvideo.LongVideoContract;
import com.nornezo.cs.business.longvideo.LongVideoPresenterImpl;
import com.nornezo.cs.model.LongVideoDataModel;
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
import sta.util.StringUtils2;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

public class LongVideoModelView extends MainItemView implements View.OnFocusChangeListener,LongVideoContract.LongVideoView{
    private RecyclerView recyclerView;
    private LongVideoDataModel data;
    private RecommendAdapter adapter;
    private String categoryId;
    private String cacheKey;
    private View containerView;
    private LongVideoContract.LongVideoPresenter presenter;
    private LinearLayoutManager layoutManager;
    private RecFooterView footerView;
    private LongVideoHeaderView headerView;
    private boolean showMore;
    private String moreText;
    /**
     * Number of rows in the page body, set by the RecommendAdapter constructor; initRowData
     * compares the number of collected rows against it.
     */
    private int rowCount;
    private int tabIndex;
    /**
     * Row contents keyed by row index, counting from 0 after the header; a missing entry means the
     * row hasn't arrived yet, and a row whose load failed holds an empty model.
     */
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>();
    /**
     * Left empty: the presenter is created in initViews instead.
     */
    @Override
    public void setPresenter(LongVideoContract.LongVideoPresenter presenter) {
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
    /**
     * Returns null, so the banner pause and start calls inherited from MainItemView have no effect
     * for this view.
     */
    @Override
    public WasuBanner getBanner() {
        return null;
    }

    public LongVideoModelView(Context context) {
        super(context);
        initViews();
    }

    public LongVideoModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LongVideoModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    /**
     * Inflates the container layout into this view and sets up the vertical list; the presenter is
     * created last and receives this view as the target for its data results.
     */
    private void initViews() {
        containerView = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_container,this);
        recyclerView = (RecyclerView)containerView.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new HeaderLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        presenter = new LongVideoPresenterImpl(this);
    }

    /**
     * Stores the tab settings that the header, footer and row adapters need, then either builds
     * the list at once from a cached page or starts a request whose result comes back through
     * onGetLongVideoData. The fields must be set before either branch because both paths end in
     * initRecycleView, which reads them.
     */
    public void initData(String id, int index, String key,String text,boolean isMore) {
        this.tabIndex = index;
        this.cacheKey = key;
        this.categoryId = id;
        moreText = text;
        this.showMore = isMore;
        if (WasuCacheModule.getInstance().getAsString(key) != null){
            data = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(key),LongVideoDataModel.class);
            initRecycleView();
        }else {
            presenter.requestData(id);
        }
    }
    /**
     * Needs data to be set first; creating the adapter also starts loading every row. Each call
     * adds another scroll listener to the same RecyclerView.
     */
    public void initRecycleView() {
        headerView = new LongVideoHeaderView(getContext(), data.getData().getBanner(),tabIndex,cacheKey);
        footerView = new RecFooterView(getContext(), this, moreText,tabIndex, cacheKey,showMore);
        adapter = new RecommendAdapter(data.getData().getBody());
        adapter.setHasStableIds(true);
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports the first visible adapter position, with the header counted as position
                // 0.
                PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
            }
        });
    }



    @Override
    public void firstRequestFocus(int direction) {
        onRequestFocusInDescendants(direction, null);
    }

    /**
     * When focus enters moving down with no previously focused rectangle, the header takes it
     * first, or the list if no header exists yet; any other entry uses the default FrameLayout
     * search.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (previouslyFocusedRect == null && direction == FOCUS_DOWN) {
            if (headerView != null){
                headerView.requestFocus();
                return true;
            }else if (recyclerView != null){
                recyclerView.requestFocus();
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void scrollToTop() {
        if(recyclerView != null){
            recyclerView.scrollToPosition(0);
            if (!((ActivityMain)getContext()).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed here, which turns Back into a return to the top;
        // the matching key-up still goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if(recyclerView != null) {
            View next = recyclerView.focusSearch(focused, direction);
            if(next != null){
                next.requestFocus();
            }
            recyclerView.postInvalidate();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void onGetLongVideoData(LongVideoDataModel  data) {
        this.data = data;
        // Caches the page as JSON under cacheKey with a lifetime argument of 7200 (2 * 60 * 60),
        // so a later initData with the same key skips the request.
        WasuCacheModule.getInstance().put(cacheKey,JsonUtil.toJson(data),2 * 60 * 60);
        initRecycleView();
    }

    @Override
    public void onGetRowLongVideoData(RecommendRowDataModel  data, int pos) {
        // Row results are cached under cacheKey followed by the row index, so key "tab" and row 3
        // give "tab3", the same key that loadRowData checks.
        WasuCacheModule.getInstance().put(cacheKey + pos,JsonUtil.toJson(data),2 * 60 * 60);
        initRowData(data,pos);
    }

    /**
     * Collects one row and refreshes the whole list only when the container is visible and every
     * row has arrived. With rowCount 4, three answers leave the list unchanged and the fourth
     * triggers notifyDataSetChanged; a repeated answer for the same index replaces its entry and
     * doesn't raise the count. Rows read from the cache in the adapter constructor are stored
     * directly, without this call.
     */
    public void initRowData(RecommendRowDataModel  data, int pos) {
        rowDataCache.put(pos,data);
        if (containerView.getVisibility() == VISIBLE && rowDataCache.size() == rowCount){

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRowOnError(int pos) {
        // A failed row is stored empty, so it is hidden and the rows that arrived still show.
        initRowData(new RecommendRowDataModel(), pos);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs when the list itself, not a child, gains focus, and passes focus on to one of its
        // items.
        if(v.getId() == R.id.recyclerview_container && hasFocus) {
            if(adapter == null || adapter.getItemCount() == 0){
                return;
            }
            // The whole if-else chain below depends on this check, so nothing happens when the
            // first visible position has no bound holder.
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())!= null)
            if(layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 2 && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()-1){
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
            }else if(recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom() > 2) {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
            }else {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView.requestFocus();
            }
        }
    }

    /**
     * Lays out the list as the header at position 0, one item per body row, then the footer at the
     * end, so row indexes are adapter positions minus one.
     */
    private class RecommendAdapter extends RecyclerView.Adapter{

        private final LongVideoDataModel.DataBean.BodyBean body;
        private View headerView;
        private View footerView;
        private LongVideoDataModel.DataBean.RecommendRowBean currentRow;
        /**
         * Reading the size of the body's row list sets the outer rowCount, and every row is loaded
         * or requested at once, before any binding.
         */
        RecommendAdapter(LongVideoDataModel.DataBean.BodyBean data){
            this.body = data;
            rowCount = body.getList().size();
            for (int i = 0; i < rowCount; i++) {
                loadRowData(i);
            }
        }


        /**
         * A cached row goes straight into rowDataCache; otherwise the presenter fetches it from
         * the row's JSON URL and answers through onGetRowLongVideoData or onGetRowOnError.
         */
        private void loadRowData(int i) {
            if (WasuCacheModule.getInstance().getAsString(cacheKey + i) != null) {
                rowDataCache.put(i, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + i), RecommendRowDataModel.class));
            } else {
                presenter.requestRowData(body.getList().get(i).getJsonUrl(), i);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView == null && footerView == null){
                return 1;
            }
            if (position == 0){
                return 0;
            }
            if (position + 1 == getItemCount()){
                return 2;
            }
            return 1;
        }

        private void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        private void setFooterView(View footerView) {
            this.footerView = footerView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((RowViewHolder) holder, position);
        }

        /**
         * The header and footer are single view instances wrapped in holders as they are; only
         * body rows inflate a fresh row layout.
         */
        public RowViewHolder createRowViewHolder(ViewGroup parent, int  viewType) {
            if (headerView != null && viewType == 0){
                return new RowViewHolder(headerView);
            }
            if (footerView != null && viewType == 2){
                return new RowViewHolder(footerView);
            }

            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_horizontal_recycler,parent,false);
            return new RowViewHolder(v);
        }

        /**
         * Header and footer need no binding. A body row whose data hasn't arrived triggers another
         * load and stays as it is until the refresh in initRowData, and a row with no items is
         * hidden.
         */
        public void bindRow(RowViewHolder holder, int pos) {
            int defaultItemViewType = getItemViewType(pos);
            if ( defaultItemViewType== 0 || defaultItemViewType == 2){
                return;
            }
            // The row index comes from the holder's layout position minus the header, not from
            // pos, and is the key used in rowDataCache.
            int position = getRowPosition(holder);
            if(rowDataCache.get(position) == null){
                loadRowData(position);
                return;
            }
            RecommendRowDataModel data = rowDataCache.get(position);
            if(data.getData() == null || data.getData().getList() == null || data.getData().getList().size() == 0) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(VISIBLE);
            currentRow = body.getList().get(position);
            // Each layout string selects the span count and the adapter for the nested row list;
            // every adapter gets a key made of cacheKey, an underscore and the row title, plus the
            // adapter position. Unknown layouts are logged and hidden.
            switch(currentRow.getLayout()) {
                case "Horizontal_Three":
                    holder.rowRecycler.setLayoutManager(createGridLayoutManager(getContext(), data.getData().getList().size(), 3));
                    SubjectAdapter subjectAdapter = new SubjectAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos);
                    holder.rowRecycler.setAdapter(subjectAdapter);
                    break;
                case "Vertical_Six":
                    holder.rowRecycler.setLayoutManager(createGridLayoutManager(getContext(),data.getData().getList().size(), 6));
                    BaseVerticalItemAdapter videoItem6Adapter = new BaseVerticalItemAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos, rowCount);
                    holder.rowRecycler.setAdapter(videoItem6Adapter);
                    break;
                case "Horizontal_Six":
                    holder.rowRecycler.setLayoutManager(createGridLayoutManager(getContext(),data.getData().getList().size(), 6));
                    HomeDemandAdapter horizontalHorizontalAdapter = new HomeDemandAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(horizontalHorizontalAdapter);
                    break;
                case "Horizontal_Four":
                    holder.rowRecycler.setLayoutManager(createGridLayoutManager(getContext(),data.getData().getList().size(), 4));
                    ChinaBlueItemAdapter chinaBlueItemAdapter = new ChinaBlueItemAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(chinaBlueItemAdapter);
                    break;
                case "Grid_Six":
                    holder.rowRecycler.setLayoutManager(createGridLayoutManager(getContext(),data.getData().getList().size(), 3));
                    BrandsAdapter brandsAdapter = new BrandsAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(brandsAdapter);
                    break;
                case "Special_Grid_Six":
                    holder.rowRecycler.setLayoutManager(createGridLayoutManager(getContext(),data.getData().getList().size(), 6));
                    GroupAdapter groupAdapter = new GroupAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(groupAdapter);
                    break;
                case "Rec_Mould_Four":
                    // The mould layouts build their grid with a fixed span count instead of going
                    // through createGridLayoutManager, and Rec_Mould_Nine lays out horizontally.
                    FocusGridLayoutManager focusGridLayoutManager = new FocusGridLayoutManager(getContext(), 3);
                    focusGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.rowRecycler.setLayoutManager(focusGridLayoutManager);

                    SpecialFourAdapter specialFourAdapter = new SpecialFourAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(specialFourAdapter);
                    break;
                case "Rec_Mould_Six":
                    FocusGridLayoutManager focusGridLayoutManager2 = new FocusGridLayoutManager(getContext(), 4);
                    focusGridLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.rowRecycler.setLayoutManager(focusGridLayoutManager2);

                    SpecialSixAdapter specialSixAdapter = new SpecialSixAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(specialSixAdapter);
                    break;
                case "Special_Recommend":
                    // This layout keeps only the title, summary and logo, with no nested list.
                    holder.rowRecycler.setAdapter(null);
                    holder.rowRecycler.setLayoutManager(null);
                    break;
                case "Rec_Mould_Eight":
                    FocusGridLayoutManager focusGridLayoutManager3 = new FocusGridLayoutManager(getContext(), 6);
                    focusGridLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.rowRecycler.setLayoutManager(focusGridLayoutManager3);
                    SpecialEightAdapter specialEightAdapter = new SpecialEightAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(specialEightAdapter);
                    break;
                case "Rec_Mould_Nine":
                    FocusGridLayoutManager focusGridLayoutManager4 = new FocusGridLayoutManager(getContext(), 2);
                    focusGridLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.rowRecycler.setLayoutManager(focusGridLayoutManager4);
                    SpecialNineAdapter specialNineAdapter = new SpecialNineAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(specialNineAdapter);
                    break;
                case "Rec_Mould_Ten":
                    FocusGridLayoutManager focusGridLayoutManager5 = new FocusGridLayoutManager(getContext(), 6);
                    focusGridLayoutManager5.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.rowRecycler.setLayoutManager(focusGridLayoutManager5);
                    SpecialTenAdapter specialTenAdapter = new SpecialTenAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(specialTenAdapter);
                    break;
                case "Special_Vertical_Six":
                    holder.rowRecycler.setLayoutManager(createGridLayoutManager(getContext(),data.getData().getList().size(), 6));
                    SpecialVerticalSixAdapter specialVerticalSixAdapter = new SpecialVerticalSixAdapter(getContext(), data, holder.rowRecycler, tabIndex, cacheKey + "_" + currentRow.getTitle(), pos,rowCount);
                    holder.rowRecycler.setAdapter(specialVerticalSixAdapter);
                    break;
                default:
                    WLog.d("LongVideoModelView","skip layout item:" + currentRow.getLayout().toString());
                    holder.itemView.setVisibility(View.GONE);
                    return;

            }
            if (currentRow.getTitle() != null) {
                holder.titleView.setVisibility(VISIBLE);
                holder.titleView.setText(currentRow.getTitle());
            }
            if (currentRow.getSummary() != null) {
                holder.summaryView.setVisibility(VISIBLE);
                holder.summaryView.setText(currentRow.getSummary());
            }
            // The logo is hidden first so that a recycled holder doesn't keep a previous row's
            // image when this row has no picture URL.
            holder.logoView.setVisibility(View.GONE);
            if(!StringUtils2.isEmpty(currentRow.getPicUrl())) {
                holder.logoView.setVisibility(VISIBLE);
                holder.logoView.setImageURI(currentRow.getPicUrl());
            }
            // 某些样式不显示标题
            if ("Special_Grid_Six".equals(currentRow.getLayout())){
                holder.titleView.setVisibility(View.GONE);
                holder.summaryView.setVisibility(View.GONE);
                holder.logoView.setVisibility(View.GONE);
            }

        }
        /**
         * Builds a vertical focus grid with num spans; the context and size arguments don't affect
         * the result.
         */
        private RecyclerView.LayoutManager createGridLayoutManager(Context context,int size,int num) {
            FocusGridLayoutManager focusGridLayoutManager = new FocusGridLayoutManager(getContext(), num);
            focusGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            return focusGridLayoutManager;
        }

        @Override
        public int getItemCount() {
            if (headerView == null && footerView == null){
                return body != null ? rowCount : 0;
            }else if (headerView == null){
                return body != null ? rowCount + 1 : 0;
            }else if (footerView == null) {
                return body != null ? rowCount + 1 : 0;
            }else {
                return body != null ? rowCount + 2 : 0;
            }
        }

        int getRowPosition(RowViewHolder holder){
            int position = holder.getLayoutPosition();
            if (headerView != null){
                position--;
            }
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }


        class RowViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView summaryView;
            private SimpleDraweeView logoView;
            private RowRecyclerView rowRecycler;
            /**
             * Header and footer holders skip the view lookups, so their title, summary, logo and
             * row-list fields stay null; bindRow returns before it reads them.
             */
            public RowViewHolder(View itemview) {
                super(itemview);
                if (itemview == headerView){
                    return;
                }else if (itemview == footerView){
                    return;
                }
                // Body rows are made focusable so that the list can hand focus to a row container
                // itself.
                itemview.setFocusable(true);
                titleView = (TextView) itemview.findViewById(R.id.area_name);
                summaryView = (TextView) itemview.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) itemview.findViewById(R.id.logo);
                rowRecycler = (RowRecyclerView) itemview.findViewById(R.id.recyclerview_row);
                logoView.setVisibility(View.GONE);
            }
        }
    }

}
