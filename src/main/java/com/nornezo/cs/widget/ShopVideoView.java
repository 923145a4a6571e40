/*
 * Shows a vertical list of recommendation rows between a header view and a footer view, taking
 * each row's data from a cache or from a presenter request. initData takes the page data from the
 * cache under cacheKey or asks the presenter for it, and both paths end in initRecyclerView, which
 * builds the header, footer and RowAdapter. The adapter constructor reads every row from the cache
 * under cacheKey plus its index or requests it. The presenter callbacks fill rowModels and
 * rowLoaded, which bindRow reads, and refresh the whole list once every row has answered.
 * Scrolling to the very top shows the header video, scrolling away hides it, and Back returns to
 * the top.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.business.carousel.CarouselVideoContract;
import com.nornezo.cs.business.carousel.CarouselVideoPresenterImpl;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.recyclerview.adapter.GroupFourAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialHorizontalFiveAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialVerticalFiveAdapter;
import com.nornezo.widgets.tools.CarouselLayoutManager;

/**
 * Serves as the view of CarouselVideoPresenterImpl, receiving page, row and player results through
 * the contract callbacks, and is passed as the callback target to the header and footer views it
 * creates.
 */
public class ShopVideoView extends MainItemView implements View.OnFocusChangeListener, CarouselVideoContract.CarouselVideo,
        OnCarouselCallBack{
    private Context context;
    ShopVideoHeaderView headerView;
    private RowAdapter adapter;
    /**
     * Set by the RowAdapter constructor to the number of body rows; the row callbacks compare the
     * answered count against it.
     */
    private int rowCount;
    private RecyclerView recyclerView;
    private RecFooterView footerView;
    /**
     * Keyed by row index: true once a row came from the cache or arrived, false after its request
     * failed, and no entry while the row has not answered yet.
     */
    private SparseArray<Boolean> rowLoaded = new SparseArray<>();
    /**
     * Row data keyed by row index; bindRow leaves a row unbound while its entry is missing.
     */
    private SparseArray<RecommendRowDataModel> rowModels = new SparseArray<>();
    private CarouselVideoContract.CarouselVideoPresenter presenter;
    private int tabIndex;
    private String cacheKey;
    private String pageId;
    private CarouselLayoutManager layoutManager;
    private RecommendDataModel recommendData;
    /**
     * Starts true and is read or changed only through isCurrent and setCurrent in this class.
     */
    private boolean current = true;
    private String channel;

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }


    public ShopVideoView(@NonNull Context context) {
        super(context);
        this.context = context;
        // The presenter is built before anything else, so it already exists for initData and the
        // adapter's row requests.
        presenter = new CarouselVideoPresenterImpl(this);
        // Passing this as the root attaches the inflated layout to this view, which is why the
        // RecyclerView can be looked up in it right away.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new CarouselLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only when the list cannot move further up, that
                // is, it sits at its very top; any other scroll event hides the header video.
                if (!recyclerView.canScrollVertically(-1)) {
                    showHeader();
                } else {
                    hideHeader();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public ShopVideoHeaderView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(ShopVideoHeaderView headerView) {
        this.headerView = headerView;
    }

    /**
     * Supplies no banner here; the page's banner data goes to ShopVideoHeaderView in
     * initRecyclerView instead.
     */
    @Override
    protected WasuBanner getBanner() {
        return null;
    }


    /**
     * The keys stored here must be set before either path runs, because the adapter and the
     * presenter callbacks read and write the cache under cacheKey.
     */
    public void initData(String pageId, int tabIndex, String cacheKey, String channel){
        this.tabIndex = tabIndex;
        this.cacheKey = cacheKey;
        this.pageId = pageId;
        this.channel = channel;
        // A cache hit builds the list immediately; a miss leads later to onGetCarouselVideoData,
        // which caches the result and then builds the list.
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            recommendData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), RecommendDataModel.class);
            initRecyclerView();
        } else {
            //直接去请求channel数据
            presenter.requestData(pageId);
        }
    }

    public void initRecyclerView(){
        // With no data or no body nothing is built and adapter stays null, which onFocusChange
        // checks for.
        if (recommendData.getData() == null || recommendData.getData().getBody() == null) {
            return;
        }
        headerView = new ShopVideoHeaderView(context, recommendData.getData().getBanner(), tabIndex, cacheKey, this, channel);
        footerView = new RecFooterView(context, this, null, tabIndex, cacheKey);
        // The RowAdapter constructor sets rowCount and loads or requests every row at once, so
        // rowLoaded and rowModels start filling before setAdapter is called.
        adapter = new RowAdapter(recommendData.getData().getBody(), context);
        adapter.setHasStableIds(true);
        adapter.setHeader(headerView);
        adapter.setFooter(footerView);
        recyclerView.setAdapter(adapter);
        // Each call adds one more listener that reports the first visible adapter position to
        // PrintUtil.scrollFifthItem on every scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
            }
        });
    }

    @Override
    public void firstRequestFocus(int direction) {
        // A null rect together with FOCUS_DOWN takes the branch below that hands focus straight to
        // the list.
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only a downward entry with no previous focus rectangle is sent to the RecyclerView,
        // whose focus listener then picks a row; every other case uses the normal ViewGroup
        // search.
        if(previouslyFocusedRect == null && direction == FOCUS_DOWN && recyclerView!=null){
            recyclerView.requestFocus();
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Adapter positions run header at 0, rows 1 to rowCount, footer last; for example with 3 rows
     * and both views set there are 5 items, and positions 1 to 3 show rows 0 to 2.
     */
    private class RowAdapter extends RecyclerView.Adapter {
        private final RecommendDataModel.DataBean.BodyBean body;
        private View headerView;
        private View footerView;
        private Context context;
        private RecommendDataModel.DataBean.RecommendRowBean currentRow;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((RowViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        RowAdapter(RecommendDataModel.DataBean.BodyBean body, Context context) {
            this.body = body;
            this.context = context;
            // Writes the outer rowCount, which getItemCount and the row callbacks rely on.
            rowCount = body.getList().size();
            for (int i = 0; i < rowCount; i++) {
                // The per-row key is cacheKey followed by the index, for example "abc" and row 2
                // give "abc2", the same key onGetRowCarouselVideoData writes.
                if (WasuCacheModule.getInstance().getAsString(cacheKey + i) != null) {
                    rowLoaded.put(i, true);
                    rowModels.put(i, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + i), RecommendRowDataModel.class));
                } else {
                    // The row index goes with the request so the answer comes back to
                    // onGetRowCarouselVideoData or onGetRowOnError for that row.
                    presenter.requestRowData(body.getList().get(i).getJsonUrl(), i);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Types are 0 for the header, 1 for a row and 2 for the footer; whenever either view
            // is set, position 0 counts as header and the last position as footer.
            if (headerView == null && footerView == null) {
                return 1;
            } else if (position == 0) {
                return 0;
            } else if (position + 1 == getItemCount()) {
                return 2;
            }
            return 1;
        }

        void setHeader(View view) {
            this.headerView = view;
        }

        private void setFooter(View footerView) {
            this.footerView = footerView;
        }

        public RowViewHolder createRowHolder(ViewGroup parent, int viewType) {
            // The header and footer are single view instances, so every holder of type 0 or 2
            // wraps that same view.
            if (headerView != null && viewType == 0)
                return new RowViewHolder(headerView);
            else if (footerView != null && viewType == 2)
                return new RowViewHolder(footerView);
            else {
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, parent, false);
                return new RowViewHolder(convertView);
            }

        }

        public void bindRow(RowViewHolder rowHolder, int position) {
            if (getItemViewType(position) == 0 || getItemViewType(position) == 2)
                return;
            // The row index comes from the layout position, shifted by one when a header is
            // present.
            int rowPosition = getRowPosition(rowHolder);
            RecommendRowDataModel rowDataModel = rowModels.get(rowPosition);
            if (rowDataModel == null) {//当row没加载出来
                // Only a row whose request failed (false) is requested again here; a row with no
                // entry still has a request outstanding, and either way the row stays empty until
                // a later notifyDataSetChanged rebinds it.
                if (rowLoaded.get(rowPosition) != null && rowLoaded.get(rowPosition) == false) {//重新请求数据
                    presenter.requestRowData(body.getList().get(rowPosition).getJsonUrl(), rowPosition);
                }
                return;
            }
            currentRow = body.getList().get(rowPosition);
            // Title and summary are made visible only when present; otherwise they keep the
            // visibility from the inflated layout.
            if (currentRow.getTitle() != null) {
                rowHolder.titleView.setVisibility(VISIBLE);
                rowHolder.titleView.setText(currentRow.getTitle());
            }
            if (currentRow.getSummary() != null) {
                rowHolder.summaryView.setVisibility(VISIBLE);
                rowHolder.summaryView.setText(currentRow.getSummary());
            }

            // The layout string picks the child layout manager and adapter; each child adapter
            // gets cacheKey, "_" and the row title (for example "abc_Hot"), the adapter position
            // and rowCount, and a value matching no case leaves the child list unchanged.
            switch (currentRow.getLayout()){
                case "Verical_Mould_Five"://矩阵样式
                    // Vertical grid with 6 columns.
                    FocusGridLayoutManager focusGridLayoutManager = new FocusGridLayoutManager(context, 6);
                    focusGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    rowHolder.rowRecycler.setLayoutManager(focusGridLayoutManager);
                    rowHolder.rowRecycler.setAdapter(new SpecialVerticalFiveAdapter(
                            context, rowDataModel, rowHolder.rowRecycler, tabIndex, cacheKey+"_"+currentRow.getTitle(), position, rowCount, channel));
                    break;
                case "Horizontal_Mould_Five"://横向样式
                    // Horizontal grid with 2 rows.
                    FocusGridLayoutManager horizontalFiveLayoutManager = new FocusGridLayoutManager(context, 2);
                    horizontalFiveLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                    rowHolder.rowRecycler.setLayoutManager(horizontalFiveLayoutManager);
                    rowHolder.rowRecycler.setAdapter(new SpecialHorizontalFiveAdapter(
                            context, rowDataModel, rowHolder.rowRecycler, tabIndex, cacheKey+"_"+currentRow.getTitle(), position, rowCount, channel));
                    break;
                case "Special_Grid_Four"://四宫格样式
                    RecyclerView.LayoutManager groupFourLayoutManager = createGridLayoutManager(context,
                            rowDataModel.getData().getList().size(),
                            4);
                    rowHolder.rowRecycler.setLayoutManager(groupFourLayoutManager);
                    rowHolder.rowRecycler.setAdapter(new GroupFourAdapter(context, rowDataModel, rowHolder.rowRecycler, tabIndex, cacheKey+"_"+currentRow.getTitle(), position, rowCount, channel));
                    break;
            }

            // Four-grid rows hide the title, summary and logo even when they were set visible
            // above.
            if ("Special_Grid_Four".equals(currentRow.getLayout())) {
                rowHolder.titleView.setVisibility(GONE);
                rowHolder.summaryView.setVisibility(GONE);
                rowHolder.logoView.setVisibility(GONE);
            }

        }

        private RecyclerView.LayoutManager createGridLayoutManager(Context context, int size, int span) {

            // Always builds a vertical FocusGridLayoutManager with span columns.
            FocusGridLayoutManager gridlayoutManager = new FocusGridLayoutManager(context, span);
            gridlayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            return gridlayoutManager;
        }

        @Override
        public int getItemCount() {
            // The count is rowCount plus one for each of header and footer that is set, and 0
            // while body is null.
            if (headerView == null && footerView == null)
                return body != null ? rowCount : 0;
            if (headerView == null)
                return body != null ? rowCount + 1 : 0;
            if (footerView == null)
                return body != null ? rowCount + 1 : 0;
            else
                return body != null ? rowCount + 2 : 0;
        }

        int getRowPosition(RowViewHolder rowHolder) {
            // Example: with a header, layout position 3 maps to row 2.
            int position = rowHolder.getLayoutPosition();
            return headerView != null ? position - 1 : position;
        }

        @Override
        public long getItemId(int position) {
            // The position itself is the stable id reported under setHasStableIds(true).
            return position;
        }

        /**
         * Holders for the header and footer keep all four fields null; bindRow never touches them
         * because it returns early for types 0 and 2.
         */
        class RowViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView summaryView;
            private SimpleDraweeView logoView;
            private RowRecyclerView rowRecycler;

            public RowViewHolder(View itemView) {
                super(itemView);
                // Holders are marked not recyclable, so RecyclerView does not put them back in its
                // pool for reuse.
                setIsRecyclable(false);

                if (itemView == headerView)
                    return;

                if (itemView == footerView)
                    return;
                // Row items are made focusable so onFocusChange can move focus onto a whole row
                // item.
                itemView.setFocusable(true);
                titleView = (TextView) itemView.findViewById(R.id.area_name);
                summaryView = (TextView) itemView.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
                rowRecycler = (RowRecyclerView) itemView.findViewById(R.id.recyclerview_row);
                // The logo stays hidden for every row; bindRow never shows it.
                logoView.setVisibility(GONE);
            }
        }
    }

    /**
     * This override and the three below have empty bodies, so loading, click and presenter-setting
     * calls change nothing here.
     */
    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onClick(RecommendRowDataModel.DataBean.ListBean data, String cacheKey) {

    }

    /**
     * The passed presenter is ignored; the one built in the constructor stays in use.
     */
    @Override
    public void setPresenter(CarouselVideoContract.CarouselVideoPresenter presenter) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Back is consumed on key down: the list returns to the top and the header video is shown,
        // and the key never reaches the default handling.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    scrollToTop();
                    showHeader();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void scrollToTop() {
        if(recyclerView!=null){
            recyclerView.scrollToPosition(0);
            // Requires this view to have been created with an ActivityMain context; focus goes to
            // the main tab bar, and only if that returns false does the list take it.
            if(!((ActivityMain)context).mainTabBarRequestFocus()){
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // A focus target found inside the list takes focus and the move is consumed; with no list,
        // a present header gets requestLayout and the move is also consumed.
        if(recyclerView!=null) {
            View nextFocus = recyclerView.focusSearch(focused, direction);
            if(nextFocus!=null) {
                nextFocus.requestFocus();
                return true;
            }
        }else {
            if(headerView!=null){
                headerView.requestLayout();
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void onGetCarouselVideoData(RecommendDataModel recommendDataModel) {
        recommendData = recommendDataModel;
        // Caching under cacheKey, with the same 7200 argument the row cache uses, lets the next
        // initData take the cache path.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(recommendDataModel), 7200);
        initRecyclerView();
    }

    @Override
    public void onGetRowCarouselVideoData(RecommendRowDataModel recommendRowDataModel, int position) {
        // Same key the adapter constructor reads, so a cached row skips its request next time.
        WasuCacheModule.getInstance().put(cacheKey+position, JsonUtil.toJson(recommendRowDataModel), 7200);
        rowLoaded.put(position, true);
        rowModels.put(position, recommendRowDataModel);
        // rowLoaded holds an entry for every row that has answered, whether it succeeded (true) or
        // failed (false). The full refresh runs from this callback or the error callback, once the
        // count reaches rowCount.
        if(rowLoaded.size() == rowCount){
            // Example: with rowCount 3 and rows 0 and 2 already answered, the answer for row 1
            // brings the size to 3 and refreshes the list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRowOnError(int position) {
        // A row that had already answered, such as a failed retry from bindRow, does not change
        // the size and so does not refresh again; for example with 2 rows, a first failure of row
        // 1 after row 0 succeeded refreshes, a second failure of row 1 does not.
        boolean answered = rowLoaded.get(position) != null;
        rowLoaded.put(position, false);
        if(!answered && rowLoaded.size() == rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == R.id.recyclerview_container) {
            if (b) {
                //请求焦点
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }
                // Focus goes to the first fully visible item, falling back to the first partly
                // visible one when no holder is found for it.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                if (holder != null) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                } else {
                    RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition());
                    if (firstHolder != null) {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll() {
        // The carousel scroll callback is handled the same way as Back: scroll to top and move
        // focus.
        scrollToTop();
    }

    @Override
    public void onGetModel(String videoId) {
        // The player result comes back through onGetPlayerDataSuccess or onGetPlayerDateFail,
        // which pass it on to the header.
        presenter.requserPlayerData(videoId);
    }

    @Override
    public void onGetPlayerDataSuccess(CarouselClassificationModel carouselClassificationModel) {
        // Player results are dropped while no header has been built.
        if (getHeaderView() == null) {
            return;
        }
        getHeaderView().requestDataSuccess(carouselClassificationModel);
    }

    @Override
    public void onGetPlayerDateFail() {
        if (getHeaderView() == null) {
            return;
        }
        getHeaderView().requestDataFail();
    }


    /**
     * 覆盖小图隐藏的视频
     */
    public void coverHeader(){
        if(getHeaderView()==null || getHeaderView().getmVideoView()==null){
            return;
        }
        // In small-window mode the header video is hidden; in full screen its playback is stopped
        // instead.
        if(!getHeaderView().getmVideoView().isFullScreen()) {
            getHeaderView().hideVideo(true);
        }else{
            getHeaderView().getmVideoView().stopPlayback();
        }
    }

    /**
     * 隐藏视频
     */
    public void hideHeader(){
        // Does nothing until the header and its video view exist.
        if(getHeaderView()==null||getHeaderView().getmVideoView()==null){
            return;
        }
        getHeaderView().hideVideo(true);
    }

    /**
     * 显示视频
     */
    public void showVideo(){
        if(getHeaderView()!=null) {
            if(getHeaderView().getmVideoView()!=null){
                getHeaderView().getmVideoView().play(getHeaderView().enter);
                // The full-screen flag is reset to false before toggleFullScreen, so the toggle
                // always starts from the non-full-screen state.
                getHeaderView().getmVideoView().setFullScreen(false);
                getHeaderView().getmVideoView().toggleFullScreen();
            }else {
                // Without a video view the header's own showVideo is used, the same call
                // showHeader makes.
                getHeaderView().showVideo();
            }
        }
    }


    /**
     * 显示头部视频
     */
    public void showHeader(){
        if(getHeaderView()!=null) {
            getHeaderView().showVideo();
        }
    }

    public void delayShowHeader() {
        if (getHeaderView() != null) {
            // Uses the header's two-argument showVideo in place of the no-argument call made by
            // showHeader.
            getHeaderView().showVideo(false, 1000);
        }
    }

    public boolean isShowVideo() {
        Log.i("ShopVideoView", "isShowVideo: " + (getHeaderView() != null && getHeaderView().isShown() && getHeaderView().isCover()));
        // True only when a header exists, it and all its ancestors are visible and attached, and
        // it reports isCover; the same value is logged just above.
        return getHeaderView() != null && getHeaderView().isShown() && getHeaderView().isCover();
    }
}
