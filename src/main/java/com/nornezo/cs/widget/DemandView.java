/*
 * Builds a vertically scrolling channel page for remote-control navigation: a banner header of
 * tiles followed by recommendation rows, each filled by its own network request. initData takes
 * the channel description from WasuCacheModule when present; otherwise it asks the
 * ChannelPresenter, whose onGetChannelDate callback caches the result and then builds the page
 * through initRecyclerView. initRecyclerView creates the banner PuzzleViewGroup, installs it as
 * the adapter header and starts one request per row. Each response lands in recommendRows and
 * rebinds its row. Downward entry, Back presses and unhandled D-pad moves are routed through the
 * outer RecyclerView, so focus lands on a visible row or the tab bar.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.business.channel.ChannelContract;
import com.nornezo.cs.business.channel.ChannelPresenterImpl;
import com.nornezo.cs.model.ChannelDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.retrofit.DemandDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.widget.recyclerview.adapter.BaseVerticalItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.BrandsAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.ChinaBlueItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.HomeDemandAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SubjectAdapter;
import com.nornezo.cs.widget.straight.puzzle.PuzzleUtils;
import com.nornezo.cs.widget.straight.puzzle.PuzzleViewGroup;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Serves both as the page's view and as the presenter's callback target. The presenter is built in
 * initViews, so setPresenter is left empty.
 */
public class DemandView extends MainItemView implements View.OnFocusChangeListener, ChannelContract.ChannelView {
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DemandAdapter adapter;
    private PuzzleViewGroup bannerGroup;
    private View containerView;

    /**
     * Channel description, parsed from the cache or delivered by the presenter. It stays null
     * until then, which keeps the adapter's item count at zero.
     */
    private ChannelDataModel channelData;
    private String channelKey;
    private int channelId;
    /**
     * Number of body rows, set in getRowData. The adapter adds one item for the banner header on
     * top of this.
     */
    private int rowCount;
    /**
     * Last banner tile whose focus changed; it is recorded on both gaining and losing focus.
     */
    private View focusedItem;
    /**
     * Loaded row contents keyed by row index counted without the header, so row 0 sits at adapter
     * position 1.
     */
    private SparseArray<RecommendRowDataModel> recommendRows = new SparseArray<>();
    private ChannelContract.ChannelPresenter presenter;
    private String channelUrl;
    /**
     * Row descriptors from the channel body; index i here matches key i in recommendRows.
     */
    List<ChannelDataModel.DataBean.BannerBean.ListBean> rowItems;

    public DemandView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DemandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DemandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    /**
     * Inflates into this view itself, so the container layout becomes this view's child. The
     * vertical MiddleLayoutManager, stable ids and disabled item animator are set before any data
     * exists. The presenter is created here because setPresenter does nothing.
     */
    private void initViews() {
        containerView = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerview_container);
        //外界点击后的聚焦回调
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new MiddleLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DemandAdapter(context);
        // Stable ids come from getItemId, which returns the position itself.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        presenter = new ChannelPresenterImpl(this);
    }

    /**
     * Stores the channel identity first, because later callbacks read these fields: caching in
     * onGetChannelDate, click statistics and row statistics keys. A cache hit on channelKey builds
     * the page right away; a miss defers building to onGetChannelDate.
     */
    public void initData(String channelUrl, int channelId, String channelKey) {
        this.channelId = channelId;
        this.channelKey = channelKey;
        this.channelUrl = channelUrl;
        if (WasuCacheModule.getInstance().getAsString(channelKey) != null) {
            channelData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(channelKey), ChannelDataModel.class);
            initRecyclerView();
        } else {
            presenter.requestData(channelUrl);
        }
    }

    /**
     * Builds the page from channelData. The banner list size picks the puzzle layout, each tile is
     * added in order, the group becomes the adapter header, and then every body row is requested.
     * Expects channelData, its banner and its body list to be non-null.
     */
    public void initRecyclerView() {
        List<ChannelDataModel.DataBean.BannerBean.ListBean> recommends = channelData.getData().getBanner().getList();
        final int size = recommends.size();
        bannerGroup = new PuzzleViewGroup(context, PuzzleUtils.getPuzzleLayout(size, -1), new PuzzleViewGroup.PuzzleListener() {

            @Override
            public void bindView(View view, int position) {
                // The tag set in createBannerView carries the tile's data item, so binding needs
                // only the view; the image is requested at the view's measured size.
                ChannelDataModel.DataBean.BannerBean.ListBean item = (ChannelDataModel.DataBean.BannerBean.ListBean) view.getTag();
                AnimSimpleDraweeView imageView = (AnimSimpleDraweeView) view.findViewById(R.id.assets_postr);
                FrescoImageFetcherModule.getInstance().attachImageResize(item.getPicUrl(), imageView, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
            }
        });
        bannerGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < size; i++) {
            bannerGroup.addView(createBannerView(recommends.get(i), i));
            // The tiles at indexes 0 and 1 move focus up to the tab bar; other tiles keep the
            // default upward focus search.
            if (i == 0 || 1 == i) {
                bannerGroup.getChildAt(i).setNextFocusUpId(R.id.label_area_tabbar);
            }
        }
        adapter.setHeaderView(bannerGroup);
        bannerGroup.setFocusable(true);
        // The group takes focus before its children, and its listener then hands focus to tile 0,
        // so entering the banner from outside lands on the first tile.
        bannerGroup.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        bannerGroup.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && bannerGroup.getChildAt(0) != null) {
                    bannerGroup.getChildAt(0).requestFocus();
                }
            }
        });
        // Row requests start before the adapter refresh. Their results arrive later on the main
        // thread and rebind single rows.
        getRowData();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Inflates one banner tile for the given item and position, storing the item as the view tag
     * for the puzzle's bindView callback. The corner mark shows only when the title matches a
     * known category. A null title skips the lookup, because a switch on a null String throws.
     */
    private View createBannerView(final ChannelDataModel.DataBean.BannerBean.ListBean item, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_demand_header, bannerGroup, false);
        itemView.setTag(item);
        ImageView headMark = (ImageView) itemView.findViewById(R.id.head_mark);
        String title = item.getTitle();
        TextView recommendTitle = (TextView) itemView.findViewById(R.id.assets_Name);
        recommendTitle.setText(title);
        int resource = title == null ? 0 : getIconResForTitle(title);
        if (resource != 0) {
            headMark.setVisibility(View.VISIBLE);
            headMark.setImageResource(resource);
        } else {
            headMark.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMap.startIntent(context, null, item.getCsLayout(), item.getJsonUrl(), null);
                // Positions are reported from 1. The tile at index 0 records playEnter as
                // channelKey + "_banner_1" and the statistics slot "banner_1_1".
                AppUtil.playEnter = channelKey + "_banner_" + (position + 1);
                WasuStatistics.getInstance().homeItemClick(channelId, channelKey, "banner_1_" + (position + 1), "", item.getTitle());
            }
        });
        itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusedItem = v;
                // Runs the focus animation with factor 1.04 on both gain and loss, passing
                // hasFocus through.
                FocusAnimUtils.animItem(v, hasFocus, 1.04f);
            }
        });
        return itemView;
    }

    /**
     * Maps a fixed set of category titles to their corner-mark drawables. Any other title returns
     * 0, which createBannerView treats as no mark.
     */
    private int getIconResForTitle(String title) {
        switch (title) {
            case "电视剧":
                return R.drawable.ic_demand_teleplay;
            case "电影":
                return R.drawable.ic_demand_cinema;
            case "动漫":
                return R.drawable.ic_demand_anime;
            case "综艺":
                return R.drawable.ic_demand_entertament;
            case "纪录片":
                return R.drawable.ic_demand_documentary;
            case "新闻":
                return R.drawable.ic_demand_news;
            case "电竞":
                return R.drawable.ic_demand_e_sports;
            case "体育":
                return R.drawable.ic_demand_sports;
            case "少儿":
                return R.drawable.ic_demand_children;
            case "教育":
                return R.drawable.ic_demand_education;
            case "音乐":
                return R.drawable.ic_demand_music;

            case "宠物":
                return R.drawable.ic_demand_pet;

            case "品牌":
                return R.drawable.ic_demand_brand;

            case "汽车":
                return R.drawable.ic_demand_car;

            case "轮播":
                return R.drawable.ic_demand_rotation;
            case "女人":
                return R.drawable.ic_demand_woman;
            default:
                break;
        }
        return 0;
    }

    /**
     * Caches the body rows and their count, then fires one request per row. The requests are
     * independent, so rows may fill in any order.
     */
    private void getRowData() {
        rowItems = channelData.getData().getBody().getList();
        rowCount = rowItems.size();
        for (int i = 0; i < rowCount; i++) {
            requestRow(i);
        }
    }


    //自动获取焦点
    @Override
    public void firstRequestFocus(int direction) {
        // Passing a null rectangle makes a downward call take the branch that focuses the
        // RecyclerView directly.
        onRequestFocusInDescendants(direction, null);
    }

    /**
     * Entering from above with no previous rectangle focuses the outer RecyclerView. Its focus
     * listener, onFocusChange below, then passes focus to the first visible row. Any other
     * direction, or a known rectangle, uses the default search.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (previouslyFocusedRect == null && direction == View.FOCUS_DOWN && recyclerView != null) {
            recyclerView.requestFocus();
            return true;
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    /**
     * Acts only when the outer RecyclerView gains focus and has items. It prefers the first fully
     * visible item and falls back to the first partly visible one, so after a scroll focus lands
     * on the top item on screen. If neither has a bound holder, focus stays on the RecyclerView.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() != R.id.recyclerview_container || !hasFocus)
            return;
        if (adapter == null || adapter.getItemCount() == 0)
            return;
        if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
            recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
        } else if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
            recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
        }
    }

    /**
     * Jumps back to position 0 without animation, then tries to focus the main tab bar. Only when
     * ActivityMain reports failure does the list keep focus. The context must be an ActivityMain,
     * or the cast throws.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (!((ActivityMain) context).mainTabBarRequestFocus())
                recyclerView.requestFocus();
        }
    }

    /**
     * Consumes only the Back key's down event, so Back returns the page to the top instead of
     * leaving it. The matching up event and all other keys take the normal path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When a D-pad move finds no target, the search is retried from the outer RecyclerView and the
     * found view, if any, gets focus. The list is then redrawn, and the default handling still
     * runs and supplies the return value.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            View focusSearch = recyclerView.focusSearch(focused, direction);
            if (focusSearch != null) {
                focusSearch.requestFocus();
            }
        }
        if (recyclerView != null) {
            recyclerView.postInvalidate();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Fetches the programs of row i from the row's jsonUrl on the IO scheduler and delivers them
     * on the main thread. The result is stored under i, and adapter item i + 1 is refreshed; the
     * extra one accounts for the banner header at position 0. A failure is only logged, leaving
     * the row unloaded so that its next bind requests it again.
     */
    private void requestRow(final int i) {
        // A row's programs come from its own address; the row is bound again when they arrive.
        RetrofitManager.getInstance().getRetrofit().create(DemandDataInterface.class).getRowData(rowItems.get(i).getJsonUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecommendRowDataModel>() {
                    @Override
                    public void accept(RecommendRowDataModel rowData) {
                        recommendRows.put(i, rowData);
                        adapter.notifyItemChanged(i + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        WLog.e("DemandView", "row " + i + ": " + throwable);
                    }
                });
    }

    /**
     * Left empty: the presenter is created in initViews.
     */
    @Override
    public void setPresenter(ChannelContract.ChannelPresenter presenter) {

    }

    /**
     * This page offers no banner widget; callers receive null.
     */
    @Override
    public WasuBanner getBanner() {
        return null;
    }

    /**
     * Presenter callback after a network load. The model is written back to the cache under
     * channelKey as JSON with lifetime value 7200, so the next initData for the same key skips the
     * request. Then the page is built.
     */
    @Override
    public void onGetChannelDate(ChannelDataModel channelData) {
        this.channelData = channelData;
        WasuCacheModule.getInstance().put(channelKey, JsonUtil.toJson(channelData), 7200);
        initRecyclerView();
    }

    /**
     * This callback and the loading and failure callbacks below do nothing, so a failed channel
     * request leaves the page without items.
     */
    @Override
    public void onGetBannerAd() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showRequestFailed() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Adapter for the outer list. Item 0 is the banner header once it is set (view type 0), and
     * every following item is one body row (view type 1) whose inner list is built once its data
     * has arrived.
     */
    private class DemandAdapter extends RecyclerView.Adapter {
        private View headerView;
        /**
         * Row descriptor of the most recent bind; it is only meaningful inside bindRowHolder.
         */
        private ChannelDataModel.DataBean.BannerBean.ListBean currentRow;
        private Context context;

        private DemandAdapter(Context context) {
            this.context = context;
        }

        /**
         * Without a header every position is a row; with one, only position 0 is the header.
         */
        @Override
        public int getItemViewType(int position) {
            if (headerView == null) return 1;
            if (position == 0)
                return 0;
            return 1;
        }

        void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }

        /**
         * View type 0 wraps the single shared banner group instead of inflating, so there is one
         * header holder; rows inflate item_horizontal_recycler.
         */
        public RowViewHolder createRowHolder(ViewGroup parent, int rowType) {
            if (headerView != null && rowType == 0) {
                return new RowViewHolder(headerView);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, parent, false);
            return new RowViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // No items until channel data exists; after that, rowCount rows plus one for the
            // header when it is set. Example: 5 body rows with a header give 6 items.
            if (channelData == null) return 0;
            if (headerView == null) return rowCount;
            return rowCount + 1;
        }

        /**
         * Converts the holder's layout position to a row index by removing the header slot, so
         * layout position 3 becomes row 2.
         */
        int getRowPosition(RowViewHolder holder) {
            int position = holder.getLayoutPosition();
            if (headerView != null) {
                return position - 1;
            }
            return position;
        }

        /**
         * Despite its name, the second parameter is the adapter position passed from
         * onBindViewHolder; header positions return early. An unloaded row only issues a request,
         * and the holder is left as it is until the response triggers a rebind. Each bind of an
         * unloaded row starts another request.
         */
        public void bindRowHolder(RowViewHolder holder, int rowType) {
            if (getItemViewType(rowType) == 0) return;
            int position = getRowPosition(holder);
            if (recommendRows.get(position) == null) {
                requestRow(position);
            } else {
                RecommendRowDataModel dataModel = recommendRows.get(position);
                currentRow = rowItems.get(position);
                // Rows with no programs or no layout name are hidden rather than removed, so
                // adapter positions stay aligned with row indexes.
                if (dataModel.getData().getList() == null || dataModel.getData().getList().size() == 0 || TextUtils.isEmpty(currentRow.getLayout())) {
                    holder.itemView.setVisibility(View.GONE);
                    return;
                }
                holder.itemView.setVisibility(View.VISIBLE);
                // The title and summary views are only switched on here, when text exists.
                if (currentRow.getTitle() != null) {
                    holder.areaNameView.setVisibility(View.VISIBLE);
                    holder.areaNameView.setText(currentRow.getTitle());
                }
                if (currentRow.getSummary() != null) {
                    holder.topicView.setVisibility(View.VISIBLE);
                    holder.topicView.setText(currentRow.getSummary());
                }
                // The layout name picks the inner adapter and the column count used by
                // createLayoutManager: 3 for Grid_Six and Horizontal_Three, 4 for Horizontal_Four,
                // 6 otherwise. Each adapter receives a statistics key of channelKey_title and the
                // adapter position. Special_Recommend sets nothing.
                switch (currentRow.getLayout()) {
                    case "Grid_Six":
                        holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, dataModel.getData().getList().size(), 3));
                        holder.rowRecyclerView.setAdapter(new BrandsAdapter(context, dataModel, holder.rowRecyclerView, channelId, channelKey + "_" + currentRow.getTitle(), rowType, rowCount));
                        break;
                    case "Vertical_Six":
                        holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, dataModel.getData().getList().size(), 6));
                        holder.rowRecyclerView.setAdapter(new BaseVerticalItemAdapter(context, dataModel, holder.rowRecyclerView, channelId, channelKey + "_" + currentRow.getTitle(), rowType, rowCount));
                        break;
                    case "Horizontal_Six":
                        holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, dataModel.getData().getList().size(), 6));
                        holder.rowRecyclerView.setAdapter(new HomeDemandAdapter(context, dataModel, holder.rowRecyclerView, channelId, channelKey + "_" + currentRow.getTitle(), rowType, rowCount));
                        break;
                    case "Horizontal_Three":
                        holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, dataModel.getData().getList().size(), 3));
                        holder.rowRecyclerView.setAdapter(new SubjectAdapter(context, dataModel, holder.rowRecyclerView, channelId, channelKey + "_" + currentRow.getTitle(), rowType));
                        break;
                    case "Special_Recommend":
                        break;
                    case "Horizontal_Four":
                        holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, dataModel.getData().getList().size(), 4));
                        holder.rowRecyclerView.setAdapter(new ChinaBlueItemAdapter(context, dataModel, holder.rowRecyclerView, channelId, channelKey + "_" + currentRow.getTitle(), rowType, rowCount));
                        break;
                    default:
                        holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, dataModel.getData().getList().size(), 6));
                        holder.rowRecyclerView.setAdapter(new BaseVerticalItemAdapter(context, dataModel, holder.rowRecyclerView, channelId, channelKey + "_" + currentRow.getTitle(), rowType, rowCount));
                        break;
                }
            }
        }

        /**
         * Ids equal positions, which matches the stable-ids flag set in initViews as long as each
         * position keeps the same row.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRowHolder((RowViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }


        /**
         * Header holders keep all fields null, because the constructor returns at once for the
         * banner view. Row holders become focusable and hide the index and logo views.
         */
        class RowViewHolder extends RecyclerView.ViewHolder {


            private TextView indexView;
            private TextView areaNameView;
            private TextView topicView;
            private SimpleDraweeView logoView;
            private RowRecyclerView rowRecyclerView;


            public RowViewHolder(View itemView) {
                super(itemView);
                if (itemView == headerView) return;
                itemView.setFocusable(true);
                indexView = (TextView) itemView.findViewById(R.id.item_idx);
                areaNameView = (TextView) itemView.findViewById(R.id.area_name);
                topicView = (TextView) itemView.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
                rowRecyclerView = (RowRecyclerView) itemView.findViewById(R.id.recyclerview_row);
                logoView.setVisibility(GONE);
                indexView.setVisibility(GONE);
            }
        }

        /**
         * Chooses a single horizontal line when there are fewer than two full rows of items,
         * otherwise a vertical grid with the given column count. For any positive column count,
         * the first test is already covered by the second. Example with 3 columns: 5 items give a
         * horizontal list, 6 items a 3-column grid.
         */
        private RecyclerView.LayoutManager createLayoutManager(final Context context, int dateSize, int column) {
            if (dateSize <= column || dateSize < 2 * column) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                return linearLayoutManager;
            } else {
                FocusGridLayoutManager gridLayoutManager = new FocusGridLayoutManager(this.context, column);
                gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                return gridLayoutManager;
            }
        }

    }


}
