/*
 * Shows a vertical, remote-control-focusable page made of a banner header, one content row per
 * entry in the page body, and a footer. initData reads the page model from a shared cache under
 * cacheKey, or asks the presenter to fetch it; the presenter's answer arrives in
 * onGetVipVideoData, which caches the model and builds the list. Constructing the inner adapter
 * loads every row's data, from cache under cacheKey plus the row index or through the presenter,
 * into rowDataMap. initRowData refreshes the list once all rows are present. Binding a row picks a
 * grid layout manager and item adapter from the row's layout string, while the key and focus
 * handlers keep focus inside the list.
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
import com.nornezo.cs.business.vip.VipContract;
import com.nornezo.cs.business.vip.VipPresenterImpl;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.VipDataModel;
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
import com.nornezo.cs.widget.recyclerview.adapter.SpecialSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialTenAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialVerticalSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SubjectAdapter;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

/**
 * Vip Page view
 */
public class VipPageView extends MainItemView implements View.OnFocusChangeListener, VipContract.VipView {
    private Context context;
    private View rootView;

    private RecyclerView recyclerView;
    private VipRowAdapter adapter;
    private VipHeaderView headerView;
    private RecFooterView footerView;
    private VipDataModel vipData;
    /**
     * Number of body rows, set by the adapter constructor; initRowData compares the size of
     * rowDataMap with it to decide when every row has arrived.
     */
    private int rowCount;
    private String dataUrl;
    /**
     * Row data keyed by body row index (0-based, header excluded), not by adapter position.
     */
    private SparseArray<RecommendRowDataModel> rowDataMap = new SparseArray<>();
    private VipContract.VipPresenter presenter;
    /**
     * Page position passed through to the header, the footer and every item adapter.
     */
    private int position;
    /**
     * Base cache key: the page model is stored under it, each row under it with the row index
     * appended, and item adapters get it joined to the row title with an underscore.
     */
    private String cacheKey;
    private LinearLayoutManager layoutManager;

    public VipPageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflating with this view as root attaches the layout and returns this view, so rootView
        // is this view and its visibility is this view's visibility.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.recyclerview_container, this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_container);
        // Lets onFocusChange pass focus from the list container to one of its rows.
        recyclerView.setOnFocusChangeListener(this);
        // The outer list scrolls vertically; each row holds its own grid of items.
        layoutManager = new HeaderLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);

        // The presenter reports back through onGetVipVideoData and onGetRowVipVideoData on this
        // view.
        presenter = new VipPresenterImpl(this);
    }

    /**
     * Must run before any data callback, because it sets the position and cacheKey that the
     * header, footer, adapter and cache writes read. On a cache hit the list is built at once; on
     * a miss nothing shows until the presenter answers.
     */
    public void initData(String dataUrl, int position, String cacheKey) {
        this.position = position;
        this.cacheKey = cacheKey;
        this.dataUrl = dataUrl;
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            vipData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), VipDataModel.class);
            initRecyclerView();
        } else {
            presenter.requestData(dataUrl);
        }
    }

    public void initRecyclerView() {
        // Requires vipData with a non-null data part; the banner goes to the header and the body
        // becomes the rows.
        headerView = new VipHeaderView(context, vipData.getData().getBanner(),
                position, cacheKey);
        footerView = new RecFooterView(context, this, null, position, cacheKey);

        // The adapter constructor sets rowCount and starts loading all rows, so cached rows are
        // already in rowDataMap before the first bind.
        adapter = new VipRowAdapter(vipData.getData().getBody(), context);
        adapter.setHasStableIds(true);
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);

        //监听垂直方向滑动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position counts the header, so the first body row is position 1.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                PrintUtil.scrollFifthItem(firstItem);
            }
        });
    }

    @Override
    public void firstRequestFocus(int direction) {
        // A null rect with FOCUS_DOWN takes the branch below that focuses the list directly.
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only a fresh downward entry, with no previous focus rectangle, goes straight to the
        // list; any other case uses the default descendant search.
        if (previouslyFocusedRect == null && direction == View.FOCUS_DOWN && recyclerView != null) {
            recyclerView.requestFocus();
            return true;
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }


    @Override
    public void scrollToTop() {
        // Does nothing before initView has created the list.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // The context must be the main activity, otherwise the cast throws; if that activity
            // cannot focus its tab bar, focus falls back to the list.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled and consumed on key down only; the matching key up and all other keys go
        // to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                scrollToTop();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When the default search finds no focus target, searches inside the list from the focused
     * view in the same direction and focuses the result. The list is still redrawn when nothing is
     * found, and the default result is still returned.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            View next = recyclerView.focusSearch(focused, direction);
            if (next != null) {
                next.requestFocus();
            }
            recyclerView.postInvalidate();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    public VipHeaderView getHeaderView() {
        return headerView;
    }

    @Override
    public WasuBanner getBanner() {
        return null;
    }

    @Override
    public void onGetVipVideoData(VipDataModel vipDataModel) {
        vipData = vipDataModel;
        // Stores the page model as JSON under cacheKey, with 7200 passed to the cache, so a later
        // initData with the same key skips the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(vipDataModel), 7200);
        initRecyclerView();
    }

    @Override
    public void onGetRowVipVideoData(RecommendRowDataModel model, int position) {
        // The key is cacheKey with the row index appended, for example key "vip" and row 3 give
        // "vip3", which is the key loadRowData reads.
        WasuCacheModule.getInstance().put(cacheKey + position, JsonUtil.toJson(model), 7200);
        initRowData(model, position);
    }

    /**
     * Refreshes the whole list only when the number of stored rows reaches rowCount and this view
     * is visible. With 5 rows, the fifth distinct index triggers the refresh; a repeated index
     * overwrites its entry without raising the size. If the last row arrives while the view is
     * hidden, this method does not refresh.
     */
    public void initRowData(RecommendRowDataModel data, int position) {
        rowDataMap.put(position, data);
        if (rootView.getVisibility() == VISIBLE && rowDataMap.size() == rowCount) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(VipContract.VipPresenter presenter) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * When the list container itself gains focus, hands focus to a row instead of leaving it on
     * the container.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.recyclerview_container) {
            if (hasFocus) {
                // Nothing to focus before the adapter exists or while it is empty.
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }
                // The first visible item must already be laid out, otherwise its holder is null.
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) == null) {
                    return;
                }
                // When only the last two items are fully visible, the first of them gets focus.
                // For example, with 7 items, fully visible positions 5 and 6 focus position 5.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 2
                        && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    recyclerView.findViewHolderForAdapterPosition(
                            layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                    return;
                }
                // getBottom is measured from the top of the list, so a bottom above 2 means more
                // than 2 pixels of the first visible item show and it gets focus; otherwise the
                // next item gets focus.
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
                        .itemView.getBottom() > 2)
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
                            .itemView.requestFocus();
                else
                    //不是完整的view,选择下一个
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView
                            .requestFocus();
            }
        }
    }

    /**
     * Adapter positions are: 0 for the header, 1 to rowCount for the body rows, and rowCount + 1
     * for the footer, once both are set.
     */
    private class VipRowAdapter extends RecyclerView.Adapter {
        private Context context;
        private VipDataModel.DataBean.BodyBean body;
        private VipDataModel.DataBean.RecommendRowBean currentRow;
        private View headerView;
        private View footerView;

        VipRowAdapter(VipDataModel.DataBean.BodyBean body, Context context) {
            super();
            this.body = body;
            this.context = context;
            // Writes the outer rowCount; body.getList() must not be null here.
            rowCount = body.getList().size();
            for (int i = 0; i < rowCount; i++) {
                loadRowData(i);
            }
        }

        /**
         * A cache hit stores the row without notifying the adapter; a miss asks the presenter,
         * whose answer comes back through onGetRowVipVideoData.
         */
        private void loadRowData(int i) {
            if (WasuCacheModule.getInstance().getAsString(cacheKey + i) != null) {
                RecommendRowDataModel child = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + i),
                        RecommendRowDataModel.class);
                rowDataMap.put(i, child);
            } else {
                int finalI = i;
                presenter.requestRowData(body.getList().get(i).getJsonUrl(), finalI);
            }
        }

        /**
         * Types depend on position only: 0 for the header, 1 for a row, 2 for the footer. Whenever
         * either extra view exists, position 0 gets 0 and the last position gets 2.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (headerView == null && footerView == null) {
                type = 1;
            } else {
                if (position == 0) {
                    //HeaderView的ID，这个随便定义
                    type = 0;
                } else if (position + 1 == getItemCount()) {
                    //footer的ID,这个也是随便定义
                    type = 2;
                } else {
                    type = 1;
                }
            }
            return type;
        }

        private void setHeaderView(View headerView) {
            this.headerView = headerView;
            // getItemCount grows by one as soon as the header is set.
            notifyItemInserted(0);
        }

        private void setFooterView(View footerView) {
            this.footerView = footerView;
            // The footer is already counted at this point, so this is its position; with 4 rows
            // and a header, the count is 6 and the insert is at 5.
            notifyItemInserted(getItemCount() - 1);
        }

        /**
         * 把封装好了的header和footer,
         * 返回出去,等待bindviewholder,
         * holder是RecyclerView.ViewHolder类型
         */
        public RowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {

            // The header and footer are single view instances, each wrapped as they are.
            if (headerView != null && viewType == 0) {
                //这里传入的封装好的headerview
                return new RowViewHolder(headerView);
            }
            if (footerView != null && viewType == 2) {
                //这里传入的封装好的footerview
                return new RowViewHolder(footerView);
            }
            // Each body row inflates its own row layout without attaching it; RecyclerView adds it
            // later.
            View layout = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, parent, false);

            return new RowViewHolder(layout);
        }

        /**
         * 把当前的类型和位置传入进去
         * 在给header和footer绑定数据做了简化处理
         */
        public void bindRowViewHolder(RowViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                // header: nothing to bind
            } else if (getItemViewType(position) == 2) {
                // footer: nothing to bind
            } else {
                // Converts the adapter position to a body row index by dropping the header.
                int row = getRowIndex(holder);
                // Holders are reused across rows, so the previous row's grid and texts are cleared
                // first.
                holder.rowRecyclerView.setAdapter(null);
                holder.titleView.setText(null);
                holder.summaryView.setText(null);

                if (rowDataMap.get(row) == null) {
                    // A missing row triggers a new load; it shows after initRowData refreshes the
                    // list.
                    loadRowData(row);
                } else {
                    RecommendRowDataModel rowDataModel = rowDataMap.get(row);

                    // A row with no items keeps the cleared, empty look.
                    if (rowDataModel.getData() == null || rowDataModel.getData().getList() == null
                            || rowDataModel.getData().getList().size() == 0) {
                        // empty row: nothing to show
                    } else {
                        //初始化横向接口
                        currentRow = body.getList().get(row);
                        // The layout string picks the grid and the adapter. The "Rec_Mould_" types
                        // build their grid directly with 3, 4, 6 or 6 columns, and the other types
                        // go through createGridLayoutManager with the span shown.
                        switch (currentRow.getLayout()) {
                            case "Rec_Mould_Four":
                                FocusGridLayoutManager gridLayoutFour = new FocusGridLayoutManager(context, 3);
                                gridLayoutFour.setOrientation(LinearLayoutManager.VERTICAL);
                                holder.rowRecyclerView.setLayoutManager(gridLayoutFour);
                                // Each item adapter gets the page position, a key made of
                                // cacheKey, an underscore and the row title, the adapter position
                                // of this row and, in most cases, rowCount.
                                holder.rowRecyclerView.setAdapter(new SpecialFourAdapter(context, rowDataMap.get(row), holder.rowRecyclerView,
                                        VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(), position, rowCount));
                                break;
                            case "Rec_Mould_Six":
                                FocusGridLayoutManager gridLayoutSix = new FocusGridLayoutManager(context, 4);
                                gridLayoutSix.setOrientation(LinearLayoutManager.VERTICAL);
                                holder.rowRecyclerView.setLayoutManager(gridLayoutSix);
                                holder.rowRecyclerView.setAdapter(new SpecialSixAdapter(context, rowDataMap.get(row),
                                        holder.rowRecyclerView, VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(),
                                        position, rowCount));
                                break;
                            case "Rec_Mould_Eight":
                                //Special Eight模板
                                FocusGridLayoutManager gridLayoutEight = new FocusGridLayoutManager(context, 6);
                                gridLayoutEight.setOrientation(LinearLayoutManager.VERTICAL);
                                holder.rowRecyclerView.setLayoutManager(gridLayoutEight);
                                holder.rowRecyclerView.setAdapter(new SpecialEightAdapter(context, rowDataMap.get(row),
                                        holder.rowRecyclerView, VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(),
                                        position, rowCount));
                                break;
                            case "Rec_Mould_Ten":
                                FocusGridLayoutManager gridLayoutTen = new FocusGridLayoutManager(context, 6);
                                gridLayoutTen.setOrientation(LinearLayoutManager.VERTICAL);
                                holder.rowRecyclerView.setLayoutManager(gridLayoutTen);
                                holder.rowRecyclerView.setAdapter(new SpecialTenAdapter(context, rowDataMap.get(row),
                                        holder.rowRecyclerView, VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(),
                                        position, rowCount));
                                break;
                            case "Grid_Six":
                                holder.rowRecyclerView.setLayoutManager(
                                        createGridLayoutManager(context, rowDataMap.get(row).getData().getList().size(), 3));
                                holder.rowRecyclerView.setAdapter(
                                        new BrandsAdapter(context, rowDataMap.get(row), holder.rowRecyclerView, VipPageView.this.position,
                                                cacheKey + "_" + currentRow.getTitle(), position, rowCount));
                                break;
                            case "Horizontal_Three":
                                holder.rowRecyclerView.setLayoutManager(
                                        createGridLayoutManager(context, rowDataMap.get(row).getData().getList().size(), 3));
                                holder.rowRecyclerView.setAdapter(
                                        new SubjectAdapter(context, rowDataMap.get(row), holder.rowRecyclerView, VipPageView.this.position,
                                                cacheKey + "_" + currentRow.getTitle(), position));
                                break;
                            case "Horizontal_Six":
                                holder.rowRecyclerView.setLayoutManager(
                                        createGridLayoutManager(context, rowDataMap.get(row).getData().getList().size(), 6));
                                holder.rowRecyclerView.setAdapter(new HomeDemandAdapter(context,
                                        rowDataMap.get(row), holder.rowRecyclerView, VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(),
                                        position, rowCount));
                                break;
                            case "Horizontal_Four":
                                holder.rowRecyclerView.setLayoutManager(createGridLayoutManager(context,
                                        rowDataMap.get(row).getData().getList().size(), 4));
                                holder.rowRecyclerView.setAdapter(new ChinaBlueItemAdapter(context,
                                        rowDataMap.get(row), holder.rowRecyclerView, VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(),
                                        position, rowCount));
                                break;
                            case "Vertical_Six":
                                holder.rowRecyclerView.setLayoutManager(createGridLayoutManager(context, rowDataMap.get(row).getData().getList().size(), 6));
                                holder.rowRecyclerView.setAdapter(new BaseVerticalItemAdapter(context, rowDataMap.get(row),
                                        holder.rowRecyclerView, VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(), position, rowCount));
                                break;
                            case "Special_Vertical_Six":
                                holder.rowRecyclerView.setLayoutManager(createGridLayoutManager(context, rowDataMap.get(row).getData().getList().size(), 6));
                                holder.rowRecyclerView.setAdapter(new SpecialVerticalSixAdapter(context, rowDataMap.get(row),
                                        holder.rowRecyclerView, VipPageView.this.position, cacheKey + "_" + currentRow.getTitle(), position, rowCount));
                                break;
                            default:
                                // An unknown layout is logged and the method returns before
                                // setting the title and summary, so the row stays blank.
                                WLog.d("VipPageView", "skip layout item:" + currentRow.getLayout().toString());
                                return;
                        }
                        // Title and summary are set and made visible only when present.
                        if (currentRow.getTitle() != null) {
                            holder.titleView.setVisibility(TextView.VISIBLE);
                            holder.titleView.setText(currentRow.getTitle());
                        }
                        if (currentRow.getSummary() != null) {
                            holder.summaryView.setVisibility(TextView.VISIBLE);
                            holder.summaryView.setText(currentRow.getSummary());
                        }
                    }
                }
            }
        }

        /**
         * Builds a vertical focus grid with spanCount columns.
         */
        private RecyclerView.LayoutManager createGridLayoutManager(Context context, int numOfItems, int spanCount) {
            FocusGridLayoutManager manager = new FocusGridLayoutManager(context, spanCount);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            return manager;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRowViewHolder((RowViewHolder) holder, position);
        }


        /**
         * Counts the rows plus one for each extra view that is set, and 0 when there is no body.
         * For example, 4 rows with both a header and a footer give 6.
         */
        @Override
        public int getItemCount() {
            if (headerView == null && footerView == null) {
                return body != null ? rowCount : 0;
            }

            if (headerView == null) {
                return body != null ? rowCount + 1 : 0;
            }

            if (footerView == null) {
                return body != null ? rowCount + 1 : 0;
            }
            return body != null ? rowCount + 2 : 0;
        }

        @Override
        public long getItemId(int position) {
            // Positions are used as ids, which fits setHasStableIds(true) while the header sits at
            // 0 and the rows keep their order.
            return position;
        }

        public int getRowIndex(RowViewHolder holder) {
            // Uses the layout position; with a header, layout position 3 gives row 2.
            int row = holder.getLayoutPosition();
            if (headerView != null)
                row -= 1;
            return row;
        }

        class RowViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView summaryView;
            private SimpleDraweeView logoView;
            private RowRecyclerView rowRecyclerView;

            /**
             * The header and footer are returned as they are, so their text, logo and grid fields
             * stay null; body rows are made focusable and their logo is hidden.
             */
            public RowViewHolder(View layout) {
                super(layout);
                if (layout == headerView) {
                    return;
                }
                if (layout == footerView) {
                    return;
                }
                layout.setFocusable(true);
                titleView = (TextView) layout.findViewById(R.id.area_name);
                summaryView = (TextView) layout.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) layout.findViewById(R.id.logo);
                rowRecyclerView = (RowRecyclerView) layout.findViewById(R.id.recyclerview_row);

                logoView.setVisibility(View.GONE);
            }
        }
    }

}
