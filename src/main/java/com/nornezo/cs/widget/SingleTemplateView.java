/*
 * Shows one template page as a vertical, focus-driven list of recommendation rows, with an
 * optional banner header and a footer around them. initData loads the template JSON from the cache
 * under cacheKey, or asks the presenter for it. When the template is ready, initRecyclerView
 * builds the inner adapter. The adapter's constructor fetches each row's model from the cache
 * under cacheKey plus the row index, or through the presenter. Results are recorded in rowModels
 * and rowLoadStates, which the view and the adapter share, and the list is refreshed once every
 * row index has a state. The back key scrolls to the top and offers focus to the main tab bar.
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
import com.nornezo.cs.business.single.SingleTemplateContract;
import com.nornezo.cs.business.single.SingleTemplatePresenterImpl;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.SingleTemplateDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.recyclerview.adapter.BaseVerticalItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.BrandsAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.ChinaBlueItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.HomeDemandAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialEightAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialFourAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialNineAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialTenAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialVerticalSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SubjectAdapter;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.MiddleLayoutManager;

/**
 * Both the view side of the presenter contract and the focus listener of its own list, so data
 * callbacks and focus handling all run against the fields below.
 */
public class SingleTemplateView extends MainItemView implements View.OnFocusChangeListener, SingleTemplateContract.SingleTemplateView {
    private Context context;
    private SingleTemplateDataModel dataModel;
    private RecyclerView recyclerView;
    private SingleTemplateHeaderView headerView;
    private RecFooterView footerView;
    private SingleTemplateAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Number of body rows, set by the adapter constructor. It is compared with
     * rowLoadStates.size() to decide when every row has answered.
     */
    private int rowCount;
    /**
     * Index of the last row whose layout is "Special_Recommend", or -1 when there is none.
     */
    private int specialRowIndex = -1;
    private String cacheKey;
    private String dataKey;
    private int templateId;
    /**
     * Keyed by body row index. The value is true once a model is in rowModels or the row needs no
     * fetch, and false after a failed request. There is no key while a request is still pending.
     */
    private SparseArray<Boolean> rowLoadStates = new SparseArray<>();
    /**
     * Row models keyed by body row index, not by adapter position. A header, when present, shifts
     * the adapter position by one.
     */
    private SparseArray<RecommendRowDataModel> rowModels = new SparseArray<>();
    private SingleTemplateContract.SingleTemplatePresenter presenter;

    public SingleTemplateView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SingleTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SingleTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates the container layout into this view itself, and gives the list the custom layout
     * manager and the focus listener. The presenter is created last, and initData depends on it.
     */
    public void initView() {
        View cView = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) cView.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new MiddleLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the full refreshes after row loads redraw in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = manager.findFirstVisibleItemPosition();
                PrintUtil.scrollFifthItem(firstItemPosition);
            }
        });

        presenter = new SingleTemplatePresenterImpl(this);
    }

    /**
     * Must run after construction, because it needs the presenter. The recommendation id is kept
     * as templateId and passed on to the header, the footer and every row adapter. Cached template
     * JSON is used directly; otherwise the reply arrives in onGetSingleTemplateData.
     */
    public void initData(String dataKey,int recommendationId, String cacheKey) {
        this.templateId = recommendationId;
        this.cacheKey = cacheKey;
        this.dataKey = dataKey;
        if(WasuCacheModule.getInstance().getAsString(cacheKey) != null){
            dataModel = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), SingleTemplateDataModel.class);
            initRecyclerView();
        }else {
            presenter.requestData(dataKey);
        }

    }

    /**
     * The header and footer are created together, only when a banner exists, so either both are
     * set or neither is, which getItemViewType relies on. If the body is null, no adapter is
     * attached, and onFocusChange then does nothing.
     */
    public void initRecyclerView() {
        if(dataModel.getData()!=null && dataModel.getData().getBanner()!= null) {
            headerView = new SingleTemplateHeaderView(context, dataModel.getData().getBanner(),templateId,cacheKey);
            footerView = new RecFooterView(context, this, null,templateId,cacheKey);
        }
        if (dataModel.getData() != null && dataModel.getData().getBody() != null) {
            // Building the adapter sets rowCount and starts every row load. Rows found in the
            // cache are filled in at once.
            adapter = new SingleTemplateAdapter(dataModel.getData().getBody(),context);
            // Stable ids are simply the positions (see getItemId).
            adapter.setHasStableIds(true);
            if(headerView!= null) {
                adapter.setHeaderView(headerView);
            }
            if(footerView!= null) {
                adapter.setFooterView(footerView);
            }

            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void firstRequestFocus(int direction) {
        // A null rect together with the caller's direction takes the shortcut in
        // onRequestFocusInDescendants when the direction is FOCUS_DOWN.
        onRequestFocusInDescendants(direction,null);
    }

    /**
     * Only a downward entry with no previous focus rectangle goes straight to the list. Every
     * other case uses the default ViewGroup search for a focusable child.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (previouslyFocusedRect==null && direction==FOCUS_DOWN) {
            if(recyclerView!=null){
                recyclerView.requestFocus();
                return true;
            }else{
                return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    /**
     * Casts the context to ActivityMain, so this view has to be hosted by that activity. If the
     * tab bar does not take focus, focus goes back to the list at position 0.
     */
    @Override
    public void scrollToTop() {
        if(recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed here, so back is always handled as scroll-to-top.
        // The matching key-up still goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns no banner, because the banner belongs to the header view built in initRecyclerView.
     */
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

    /**
     * The argument is ignored; the presenter field is set once in initView.
     */
    @Override
    public void setPresenter(SingleTemplateContract.SingleTemplatePresenter presenter) {

    }

    /**
     * The template is cached under cacheKey with a lifetime argument of 7200, so a later initData
     * for the same key skips the request.
     */
    @Override
    public void onGetSingleTemplateData(SingleTemplateDataModel dataModel) {
        this.dataModel = dataModel;
        WasuCacheModule.getInstance().put(cacheKey,JsonUtil.toJson(dataModel), 7200);
        initRecyclerView();
    }

    /**
     * Each row is cached under cacheKey joined with the row index, for example "page" and 3 give
     * "page3", which is the key loadRow reads back.
     */
    @Override
    public void onGetRowSingleTemplateData(RecommendRowDataModel dataModel,int position) {
        WasuCacheModule.getInstance().put(cacheKey+position,JsonUtil.toJson(dataModel), 7200);
        rowLoadStates.put(position,true);
        rowModels.put(position,dataModel);
        // The size counts keys, not values, so a row marked false by onGetRowOnError still counts
        // toward rowCount. A full refresh happens on the success or first failure that fills the
        // last missing index.
        if(rowLoadStates.size()==rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A refresh happens only when this failure adds the last missing index. Example: rowCount 3
     * with states {0:true, 1:true}; a failure for 2 makes size 3, so the list refreshes. A
     * repeated failure for 1, already false, leaves the size unchanged and does not refresh.
     */
    @Override
    public void onGetRowOnError(int position) {
        boolean pending=rowLoadStates.get(position)==null;
        rowLoadStates.put(position,false);
        if(pending&&rowLoadStates.size()==rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When the outer list itself gains focus, focus is handed on to a row holder. If there are no
     * items, or no holder is laid out at the first visible position, focus stays on the list.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == R.id.recyclerview_container && b) {
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())== null) {
                return;
            }
            // When the last two items are the first and last completely visible ones, the list is
            // scrolled to its end, so focus goes to the second-to-last item.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 2 && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
            } else {
                // A first visible item whose bottom edge is 2 pixels or less is almost scrolled
                // off. In that case the next position gets focus instead.
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom() > 2) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                } else {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView.requestFocus();
                }
            }
        }
    }

    /**
     * With a header and footer, position 0 is the header, positions 1 to rowCount are rows 0 to
     * rowCount-1, and rowCount+1 is the footer.
     */
    private class SingleTemplateAdapter extends RecyclerView.Adapter {
        private Context context;
        private SingleTemplateDataModel.DataBean.BodyBean bodyBean;
        private View headerView;
        private View footerView;
        private SingleTemplateDataModel.DataBean.RecommendRowBean currentRow;
        SingleTemplateAdapter(SingleTemplateDataModel.DataBean.BodyBean bodyBean, Context context) {
            this.bodyBean = bodyBean;
            this.context = context;
            rowCount = bodyBean.getList().size();
            for(int i=0;i<rowCount;i++){
                // Special rows are marked loaded without any model, so bindRow finds no model and
                // a true state, and leaves them unbound without retrying.
                if("Special_Recommend".equals(bodyBean.getList().get(i).getLayout())){
                    specialRowIndex = i;
                    rowLoadStates.put(i,true);
                }else {
                    loadRow(i);
                }
            }

        }

        /**
         * A cache hit fills both maps synchronously and triggers no refresh. A miss sends the
         * row's jsonUrl and index to the presenter, which answers through
         * onGetRowSingleTemplateData or onGetRowOnError.
         */
        private void loadRow(int i){
            if(WasuCacheModule.getInstance().getAsString(cacheKey+i) != null){
                rowLoadStates.put(i,true);
                rowModels.put(i,JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey+i), RecommendRowDataModel.class));
            }else {
                presenter.requestRowData(bodyBean.getList().get(i).getJsonUrl(),i);
            }
        }

        // 0 = header, 1 = row, 2 = footer
        @Override
        public int getItemViewType(int position) {
            // Position 0 and the last position are typed header and footer whenever either view is
            // set. This matches initRecyclerView, which sets both together.
            if (headerView == null && footerView == null) {
                return 1;
            }
            if (position == 0) {
                return 0;
            } else if ((position + 1) == getItemCount()) {
                return 2;
            } else {
                return 1;
            }
        }

        void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        private void setFooterView(View footerView) {
            this.footerView = footerView;
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder, header and footer included, is a RowViewHolder, so the cast holds.
            bindRow((RowViewHolder) holder,position);
        }

        public RowViewHolder createRowViewHolder(ViewGroup viewGroup, int i) {
            if(headerView != null && i == 0) {
                return new RowViewHolder(headerView);
            } else if(footerView != null && i == 2) {
                return new RowViewHolder(footerView);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, viewGroup, false);
                return new RowViewHolder(view);
            }
        }

        /**
         * Header and footer positions need no binding. For rows, the model is found by body index.
         * Example: with a header, position 3 maps to row 2.
         */
        public void bindRow(RowViewHolder rowViewHolder, int position) {
            if(getItemViewType(position) ==0|| getItemViewType(position)==2 ){
                return;
            }
            int rowPosition = getRowPosition(rowViewHolder);
            RecommendRowDataModel recommendRowDataModel = rowModels.get(rowPosition);
            if (recommendRowDataModel == null) {
                // A row whose request failed (state false) is requested again each time it is
                // bound. A pending row (no state) stays empty until the full refresh after all
                // rows answer.
                if(rowLoadStates.get(rowPosition)!=null && !rowLoadStates.get(rowPosition)){
                    loadRow(rowPosition);
                }
                return;
            }
            currentRow = bodyBean.getList().get(rowPosition);
            assert recommendRowDataModel != null;
            // Rows with no items are hidden. Holders are not recyclable, so the GONE state stays
            // with this holder.
            if(recommendRowDataModel.getData() == null || recommendRowDataModel.getData().getList() == null || recommendRowDataModel.getData().getList().size() == 0){
                rowViewHolder.itemView.setVisibility(View.GONE);
                return;
            }
            FocusGridLayoutManager manager;
            // The row's layout string selects the span count and the row adapter. Each adapter
            // gets templateId, the key cacheKey plus "_" plus the title, and the adapter position.
            // All of them except SubjectAdapter also get rowCount.
            switch (currentRow.getLayout()){
                case "Rec_Mould_Four":
                    manager = new FocusGridLayoutManager(context,3);
                    manager.setOrientation(RecyclerView.VERTICAL);
                    rowViewHolder.rowRecyclerView.setLayoutManager(manager);
                    rowViewHolder.rowRecyclerView.setAdapter(new SpecialFourAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Rec_Mould_Six":
                    manager = new FocusGridLayoutManager(context,4);
                    manager.setOrientation(RecyclerView.VERTICAL);
                    rowViewHolder.rowRecyclerView.setLayoutManager(manager);
                    rowViewHolder.rowRecyclerView.setAdapter(new SpecialSixAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Rec_Mould_Eight":
                    manager = new FocusGridLayoutManager(context,6);
                    manager.setOrientation(RecyclerView.VERTICAL);
                    rowViewHolder.rowRecyclerView.setLayoutManager(manager);
                    rowViewHolder.rowRecyclerView.setAdapter(new SpecialEightAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Rec_Mould_Nine":
                    // A horizontal grid with span count 2 lays its items out in two rows that
                    // scroll sideways.
                    manager = new FocusGridLayoutManager(context,2);
                    manager.setOrientation(RecyclerView.HORIZONTAL);
                    rowViewHolder.rowRecyclerView.setLayoutManager(manager);
                    rowViewHolder.rowRecyclerView.setAdapter(new SpecialNineAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Rec_Mould_Ten":
                    manager = new FocusGridLayoutManager(context,6);
                    manager.setOrientation(RecyclerView.VERTICAL);
                    rowViewHolder.rowRecyclerView.setLayoutManager(manager);
                    rowViewHolder.rowRecyclerView.setAdapter(new SpecialTenAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Horizontal_Three":
                    rowViewHolder.rowRecyclerView.setLayoutManager(createLayoutManager(context, recommendRowDataModel.getData().getList().size(), 3));
                    rowViewHolder.rowRecyclerView.setAdapter(new SubjectAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position));
                    break;
                case "Horizontal_Six":
                    rowViewHolder.rowRecyclerView.setLayoutManager(createLayoutManager(context, recommendRowDataModel.getData().getList().size(),6));
                    rowViewHolder.rowRecyclerView.setAdapter(new HomeDemandAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Horizontal_Four":
                    rowViewHolder.rowRecyclerView.setLayoutManager(createLayoutManager(context, recommendRowDataModel.getData().getList().size(), 4));
                    rowViewHolder.rowRecyclerView.setAdapter(new ChinaBlueItemAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Grid_Six":
                    rowViewHolder.rowRecyclerView.setLayoutManager(createLayoutManager(context, recommendRowDataModel.getData().getList().size(), 3));
                    rowViewHolder.rowRecyclerView.setAdapter(new BrandsAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Vertical_Six":
                    rowViewHolder.rowRecyclerView.setLayoutManager(createLayoutManager(context, recommendRowDataModel.getData().getList().size(),6));
                    rowViewHolder.rowRecyclerView.setAdapter(new BaseVerticalItemAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                case "Special_Vertical_Six":
                    rowViewHolder.rowRecyclerView.setLayoutManager(createLayoutManager(context, recommendRowDataModel.getData().getList().size(), 6));
                    rowViewHolder.rowRecyclerView.setAdapter(new SpecialVerticalSixAdapter(context, recommendRowDataModel, rowViewHolder.rowRecyclerView,templateId,cacheKey+"_"+currentRow.getTitle(),position,rowCount));
                    break;
                default:
                    // An unknown layout is logged and its row hidden, and its title and summary
                    // are never applied.
                    WLog.d(SingleTemplateView.class.getSimpleName(), "skip layout item:" + currentRow.getLayout().toString());
                    rowViewHolder.itemView.setVisibility(View.GONE);
                    return;
            }
            // Title and summary are shown only when they are non-null; otherwise they keep the
            // visibility they were inflated with.
            if (currentRow.getTitle() != null) {
                rowViewHolder.areaNameView.setVisibility(View.VISIBLE);
                rowViewHolder.areaNameView.setText(currentRow.getTitle());
            }
            if (currentRow.getSummary() != null) {
                rowViewHolder.topicView.setVisibility(View.VISIBLE);
                rowViewHolder.topicView.setText(currentRow.getSummary());
            }

        }
        /**
         * Gives a vertical grid whose span count is size. dataSize and the context parameter do
         * not affect the result; the adapter's own context is used.
         */
        private RecyclerView.LayoutManager createLayoutManager(Context context, int dataSize, int size) {
            FocusGridLayoutManager manager = new FocusGridLayoutManager(this.context,size);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            return manager;
        }

        /**
         * Counts the rows plus one for each of header and footer, and returns 0 when there is no
         * body. Example: rowCount 5 with both set gives 7.
         */
        @Override
        public int getItemCount() {
            if( headerView == null && footerView == null ) {
                return bodyBean != null ?rowCount:0;
            } else if( this.headerView == null ) {
                return bodyBean != null ?rowCount + 1:0;
            } else if( this.footerView == null ) {
                return bodyBean != null ?rowCount + 1:0;
            } else {
                return bodyBean != null ?rowCount + 2:0;
            }
        }

        int getRowPosition(RowViewHolder rowViewHolder) {
            int layoutPosition = rowViewHolder.getLayoutPosition();
            if(this.headerView != null) {
                layoutPosition--;
            }

            return layoutPosition;
        }

        /**
         * Each position is its own id, which keeps the stable-id contract as long as items never
         * move.
         */
        @Override
        public long getItemId(int position) {
            return  position;
        }

        /**
         * Holders are never recycled, so each row keeps its bound inner adapter. Header and footer
         * holders return early and leave the child fields null; bindRow returns before touching
         * them for those positions.
         */
        class RowViewHolder extends RecyclerView.ViewHolder {
            private TextView areaNameView;
            private TextView topicView;
            private SimpleDraweeView logoView;
            private RowRecyclerView rowRecyclerView;

            public RowViewHolder(View itemView) {
                super(itemView);
                setIsRecyclable(false);
                if(itemView == headerView) {
                    return;
                }

                if(itemView == footerView) {
                    return;
                }
                itemView.setFocusable(true);
                areaNameView = (TextView) itemView.findViewById(R.id.area_name);
                topicView = (TextView) itemView.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
                rowRecyclerView = (RowRecyclerView) itemView.findViewById(R.id.recyclerview_row);
                // The logo view is always hidden, and no path in this adapter ever shows it.
                logoView.setVisibility(View.GONE);
            }
        }
    }
}
