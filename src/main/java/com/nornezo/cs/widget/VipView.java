/*
 * Shows a vertical list made of an optional header and one row, filled from a VipDataModel that
 * initView requests over Retrofit. The request runs on the IO scheduler, and the result is bound
 * on the main thread by building a VipRowAdapter. The adapter places the whole response body into
 * that single row's nested RowRecyclerView. Focus moves down a chain: downward entry goes to the
 * header or the list, the list hands focus to a remembered or visible row, and the row hands it to
 * its nested list. The contract callbacks for presenter and loading state have empty bodies, so
 * data arrives only through initView.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.business.vip.VipContract;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.VipDataModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.VipDataInterface;
import com.nornezo.cs.widget.recyclerview.adapter.VipVerticalItemAdapter;
import com.nornezo.widgets.focuswidget.AutoScrollRecyclerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VipView extends RelativeLayout implements View.OnFocusChangeListener, VipContract.VipView {
    private Context context;
    private VipHeaderView headerView;
    private AutoScrollRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VipDataModel vipData;
    private VipRowAdapter rowAdapter;
    private VipDataInterface dataInterface;
    private ViewPager viewPager;
    private View containerView;
    /**
     * Set only by the three-argument constructor; the AttributeSet constructors leave it null when
     * initView issues the request.
     */
    private String dataId;
    /**
     * Row index recorded by a row's focus listener through getRowPosition and read again when the
     * list itself regains focus.
     */
    private int focusedRowPosition;

    /**
     * dataId and viewPager are assigned before initView because initView starts the request with
     * dataId.
     */
    public VipView(Context context, String dataId, ViewPager viewPager) {
        super(context);
        this.context = context;
        this.viewPager = viewPager;
        this.dataId = dataId;
        initView();
    }

    public VipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public VipView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // findViewById searches the inflated children.
        containerView = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (AutoScrollRecyclerView) containerView.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置方向
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.DY_PIXLE = getResources().getDimensionPixelOffset(R.dimen.d_234dp);

        if (dataInterface == null)
            dataInterface = RetrofitManager.getInstance().getRetrofit().create(VipDataInterface.class);
        // Results are observed on the main thread because onNext sets the adapter on a view.
        dataInterface.getRemoteData(dataId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VipDataModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VipDataModel vipDataModel) {
                        bindVipData(vipDataModel);
                    }

                    // Each emission builds a new VipRowAdapter from the response body;
                    // setHeaderView runs before setAdapter, so a non-null header is counted in the
                    // first layout.
                    public void bindVipData(VipDataModel vipDataModel) {
                        //绑定数据
                        VipView.this.vipData = vipDataModel;
                        rowAdapter = new VipRowAdapter(vipData.getData().getBody(), context);
                        rowAdapter.setHeaderView(headerView);
                        recyclerView.setAdapter(rowAdapter);
                    }

                    // On failure no adapter is set and the list stays empty.
                    @Override
                    public void onError(Throwable e) {
                        hideLoadingView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null rectangle lets onRequestFocusInDescendants take its custom branch when the direction
     * is FOCUS_DOWN.
     */
    @Override
    public void firstRequestFocus(int direction) {
        //强制获取焦点
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only a downward entry with no previous rectangle is redirected, to the header first,
        // otherwise to the list; any other direction or a known rectangle uses the default search.
        if (previouslyFocusedRect == null && direction == View.FOCUS_DOWN) {
            if (headerView != null) {
                headerView.requestFocus();
                return true;
            } else if (recyclerView != null) {
                recyclerView.requestFocus();
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Moves the pager with a smooth scroll; nothing happens when the view was built without a
     * pager.
     */
    public void changeViewPager(int nextIndex) {
        if (viewPager != null) {
            viewPager.setCurrentItem(nextIndex, true);
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * When focus cannot leave focused, searches from it through recyclerView and moves focus to
     * the view found, if any; the result of the superclass call is returned either way.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            View view = recyclerView.focusSearch(focused, direction);
            if (view != null) {
                view.requestFocus();
            }
        }
        recyclerView.postInvalidate();
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void setPresenter(VipContract.VipPresenter presenter) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onGetVipVideoData(VipDataModel recommendDataModel) {
    }

    @Override
    public void onGetRowVipVideoData(RecommendRowDataModel model, int rowIndex) {
    }

    public VipHeaderView getHeaderview() {
        return headerView;
    }

    public void onGetBanner() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.recyclerview_container:
                if (hasFocus) {
                    // When the list itself takes focus, focus passes to the row at
                    // focusedRowPosition if that holder is laid out, else to the first fully
                    // visible item; if neither holder exists, the list keeps focus.
                    if (rowAdapter != null && rowAdapter.getItemCount() != 0) {
                        if (recyclerView.findViewHolderForAdapterPosition(focusedRowPosition) != null)
                            recyclerView.findViewHolderForAdapterPosition(focusedRowPosition).itemView.requestFocus();
                        else {
                            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) != null)
                                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 头部与行列表的适配器
     */
    private class VipRowAdapter extends RecyclerView.Adapter {
        /**
         * The adapter shows at most a header and one row, and the whole body feeds that single
         * row's nested list.
         */
        private VipDataModel.DataBean.BodyBean bodyBean;
        private int rowCount;
        private View headerView;
        private Context context;
        private SparseArray<RecommendRowDataModel> recommendCache = new SparseArray<>();

        public VipRowAdapter(VipDataModel.DataBean.BodyBean bodyBean, Context context) {
            this.bodyBean = bodyBean;
            this.context = context;
            this.rowCount = bodyBean.getList().size();
        }

        /**
         * Type 0 means header and occurs only at position 0 when a header is set; every other
         * position is type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0)
                return 0;
            return 1;
        }

        /**
         * Reporting an insertion at 0 keeps an attached RecyclerView in step with the count change
         * from 1 to 2.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((RowViewHolder) holder, position);
        }

        public RowViewHolder createRowHolder(ViewGroup parent, int viewType) {
            // The header holder wraps the same header View instance instead of inflating a new
            // one.
            if (headerView != null && viewType == 0) return new RowViewHolder(headerView);
            View focusView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, parent, false);
            return new RowViewHolder(focusView);
        }

        public void bindRow(final RowViewHolder holder, int rowNumber) {
            // Header holders have no nested views, so binding stops here for type 0.
            if (getItemViewType(rowNumber) == 0) return;
            RowRecyclerView rv = holder.rowRecycler;
            int spancount = 6;
            // A fresh layout manager and item adapter are created on every bind, sized by the full
            // body list with 6 columns.
            RecyclerView.LayoutManager layoutManager = createLayoutManager(context, bodyBean.getList().size(), spancount);
            rv.setLayoutManager(layoutManager);
            RecyclerView.Adapter adapter = new VipVerticalItemAdapter(context, bodyBean,
                    holder.rowRecycler);
            rv.setAdapter(adapter);
            // Setting the listener on each bind replaces any listener left on a recycled item
            // view.
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The row only passes focus through: it records its index and gives focus
                        // to its nested list.
                        focusedRowPosition = getRowPosition(holder);
                        holder.rowRecycler.requestFocus();
                    }
                }
            });
        }

        private RecyclerView.LayoutManager createLayoutManager(Context context, int size, int spanCount) {
            RecyclerView.LayoutManager layoutManager;
            // For a positive spanCount the first test implies the second, so this reduces to size
            // < 2 * spanCount; with 6 columns, 11 items stay in one horizontal line, while 12 or
            // more form a vertical grid of 6 columns.
            if (size <= spanCount || size < spanCount * 2) {
                layoutManager = new LinearLayoutManager(context);
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                layoutManager = new FocusGridLayoutManager(context, spanCount);
                ((FocusGridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            }
            return layoutManager;
        }

        @Override
        public int getItemCount() {
            // Header plus one row: 1 without a header, 2 with one; a null body shows nothing.
            if (bodyBean == null) return 0;
            return headerView == null ? 1 : 2;
        }

        /**
         * Converts a layout position into a row index by skipping the header; with a header,
         * layout position 1 gives 0.
         */
        public int getRowPosition(RowViewHolder holder) {
            int layoutPosition = holder.getLayoutPosition();
            return headerView != null ? layoutPosition - 1 : layoutPosition;
        }

        /**
         * 将list填充到horizontal recycler view
         */
        class RowViewHolder extends RecyclerView.ViewHolder {
            private RowRecyclerView rowRecycler;
            private TextView areaNameText;
            private TextView topicText;
            private TextView itemIndexText;
            private SimpleDraweeView logoView;

            public RowViewHolder(View itemView) {
                super(itemView);
                // Header views are used as they are; only inflated rows are made focusable and
                // have their child views looked up, so every field stays null for the header
                // holder.
                if (itemView != VipView.this.headerView) {
                    itemView.setFocusable(true);
                    itemIndexText = (TextView) itemView.findViewById(R.id.item_idx);
                    areaNameText = (TextView) itemView.findViewById(R.id.area_name);
                    topicText = (TextView) itemView.findViewById(R.id.topic);
                    logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
                    rowRecycler = (RowRecyclerView) itemView.findViewById(R.id.recyclerview_row);
                    // FOCUS_BEFORE_DESCENDANTS lets the nested list take focus itself before
                    // offering it to its items.
                    rowRecycler.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    // Logo and index text are hidden on every row.
                    logoView.setVisibility(GONE);
                    itemIndexText.setVisibility(GONE);
                }
            }
        }
    }
}
