/*
 * A vertically scrolling home-page tab that stacks a video header, recommendation rows and a
 * footer in one RecyclerView. initData loads the page description from the cache under cacheKey or
 * asks the presenter for it, and both paths end in initRecyclerView, which builds the header,
 * footer and inner row adapter. The adapter's constructor fills rowLoaded and rowData from per-row
 * cache entries and requests the rest; the presenter callbacks record each answer and refresh the
 * list once every row has answered. Scrolling, the back key and BackHomeEvent move the header
 * video between shown and hidden states, and the view stays registered with EventBus from
 * construction until detach.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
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
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.recyclerview.adapter.CarouselAdapter;
import com.nornezo.widgets.tools.CarouselLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 直播旋转木马控件
 */

public class CarouselVideoView extends MainItemView implements View.OnFocusChangeListener,
        CarouselVideoContract.CarouselVideo, OnCarouselCallBack {

    /**
     * Per-row load state keyed by row index: true when the row's data came from the cache or the
     * network, false after a failed request, and absent while a request is still pending; its size
     * is the number of rows that have answered.
     */
    private SparseArray<Boolean> rowLoaded = new SparseArray<>();

    /**
     * Row content keyed by row index, present only for rows that loaded; bindRow reads rows from
     * here.
     */
    private SparseArray<RecommendRowDataModel> rowData = new SparseArray<>();

    private CarouselVideoHeaderView headerView;
    private CarouselRowAdapter adapter;
    private RecyclerView recyclerView;
    private CarouselLayoutManager layoutManager;
    private RecFooterView footerView;

    private boolean current = true;
    /**
     * Set by onClick so the scroll listener does not hide the header while a click is being
     * handled; cleared once the list is back at its top.
     */
    private boolean clicked;
    /**
     * Number of body rows, set by the CarouselRowAdapter constructor and compared with
     * rowLoaded.size() to decide when every row has answered.
     */
    private int rowCount;
    private int index;
    private RecommendDataModel recommendData;
    private Context context;
    private String requestUrl;
    private CarouselVideoContract.CarouselVideoPresenter presenter;
    /**
     * Base cache key: the whole page is stored under it and row i under cacheKey + i.
     */
    private String cacheKey;

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public CarouselVideoHeaderView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(CarouselVideoHeaderView headerView) {
        this.headerView = headerView;
    }

    public CarouselVideoView(@NonNull Context context) {
        super(context);
        this.context = context;
        presenter = new CarouselVideoPresenterImpl(this);
        // Inflating with this as the root attaches the container layout to this view, so the
        // RecyclerView is found inside it.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this).findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new CarouselLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the full refresh after the rows load rebinds rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only at the top of the list, so the header
                // shows there and is hidden everywhere else unless a click is in progress.
                if (!CarouselVideoView.this.recyclerView.canScrollVertically(-1)) {
                    showHeader();
                    clicked = false;
                } else {
                    if (!clicked) {
                        hideHeader();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Balanced by the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);

    }


    /**
     * index and cacheKey are stored before anything else because initRecyclerView and the adapter
     * constructor read them. A cache hit builds the list at once with no request; otherwise the
     * result arrives later in onGetCarouselVideoData.
     */
    public void initData(String requestUrl, int index, String cacheKey) {
        this.index = index;
        this.cacheKey = cacheKey;
        this.requestUrl = requestUrl;
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            String jsonCache = WasuCacheModule.getInstance().getAsString(cacheKey);
            recommendData = JsonUtil.fromJson(jsonCache, RecommendDataModel.class);
            initRecyclerView();
        } else {
            presenter.requestData(requestUrl);
        }
    }

    /**
     * The header is built only when the page has data, while the footer is always built. The
     * adapter is created only when a body exists, so without one the list stays empty and adapter
     * stays null. Creating the adapter starts the per-row requests.
     */
    public void initRecyclerView() {
        if (recommendData.getData() != null) {
            headerView = new CarouselVideoHeaderView(context, recommendData.getData().getBanner(), index, cacheKey, this);
        }
        footerView = new RecFooterView(context, this, null, index, cacheKey);
        if (recommendData.getData() != null && recommendData.getData().getBody() != null) {
            adapter = new CarouselRowAdapter(recommendData.getData().getBody(), context);
            adapter.setHasStableIds(true);
            adapter.setHeader(headerView);
            adapter.setFooter(footerView);
            recyclerView.setAdapter(adapter);

        }
    }


    @Override
    public void firstRequestFocus(int direction) {
        // A null rect together with FOCUS_DOWN takes the branch in onRequestFocusInDescendants
        // that hands focus to the list.
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only a downward request with no previous rect is redirected into the RecyclerView; every
        // other request uses the normal ViewGroup search. The method returns true once the request
        // has been passed to the list.
        if (previouslyFocusedRect != null || direction != FOCUS_DOWN) {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        } else {
            if (recyclerView != null) {
                recyclerView.requestFocus();
            } else {
                return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
        }
        return true;
    }

    /**
     * Jumps to row 0 and gives focus to the hosting activity's tab bar; the list takes focus only
     * if the tab bar does not. The context must be an ActivityMain, or the cast throws.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            ActivityMain activityMain = (ActivityMain) context;
            if (!activityMain.mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    /**
     * Delivered on the main thread: scrolls to the top, toggles full screen on the header video if
     * it exists, then hides the header video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent event) {
        if (headerView != null) {
            scrollToTop();
            if (headerView.videoView != null) {
                headerView.videoView.toggleFullScreen();
            }
            headerView.hideVideo(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed; the matching key-up and all other keys go to the
        // normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            showHeader();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * When focus cannot move inside a child, searches from the focused view through the
     * RecyclerView and moves focus there. If the list is missing but a header exists, the move is
     * consumed after a relayout of the header.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if(recyclerView!=null){
            View nextFocusView = recyclerView.focusSearch(focused,direction);
            if(nextFocusView!=null){
                nextFocusView.requestFocus();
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
    protected WasuBanner getBanner() {
        return null;
    }

    @Override
    public void onGetCarouselVideoData(RecommendDataModel recommendDataModel) {
        recommendData = recommendDataModel;
        // The JSON copy lets the next initData for the same cacheKey skip the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(recommendDataModel));
        initRecyclerView();
    }

    @Override
    public void onGetRowCarouselVideoData(RecommendRowDataModel recommendDataModel, int rowindex) {
        // The key matches the lookup in the adapter constructor: with cacheKey "home", row 3 is
        // stored under "home3".
        WasuCacheModule.getInstance().put(cacheKey + rowindex, JsonUtil.toJson(recommendDataModel));
        rowLoaded.put(rowindex, true);
        rowData.put(rowindex, recommendDataModel);
        // The count includes rows marked false by onGetRowOnError, so the full refresh runs on the
        // answer that brings the number of entries to rowCount.
        if (rowLoaded.size() == rowCount) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGetRowOnError(int rowindex) {
        // A row that fails again after a retry from bindRow is already counted, so firstAnswer
        // stops a second refresh. For example, with rowCount 3, rows 0 and 1 loaded and row 2
        // failing, the size reaches 3 and the list refreshes once; a later failed retry of row 2
        // refreshes nothing.
        boolean firstAnswer = rowLoaded.get(rowindex) == null;
        rowLoaded.put(rowindex, false);
        if (firstAnswer && rowLoaded.size() == rowCount) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(CarouselVideoContract.CarouselVideoPresenter presenter) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onGetPlayerDataSuccess(CarouselClassificationModel carouselClassificationModel) {
        // Player data requested through onGetModel is handed to the header, which exists only
        // after initRecyclerView ran with page data.
        if(getHeaderView()!=null){
            getHeaderView().requestDataSuccess(carouselClassificationModel);
        }

    }

    @Override
    public void onGetPlayerDateFail() {
        if(getHeaderView()!=null){
            getHeaderView().requestDataFail();
        }

    }

    /**
     * rowcontainer的焦点变化监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the list container itself gains focus, focus passes to the first completely visible
        // row, or else to the first partly visible one; if neither has a laid-out holder, focus
        // stays on the container.
        if (v.getId() == R.id.recyclerview_container && hasFocus) {
            if (adapter != null && adapter.getItemCount() != 0) {
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                } else if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                }
            }
        }
    }

    @Override
    public void onClick(RecommendRowDataModel.DataBean.ListBean itemData, String name) {
        // Needs a header, which exists only when the page had data.
        clicked = true;
        String jsonUrl = itemData.getJsonUrl();
        headerView.click(jsonUrl, name);

    }

    @Override
    public void onScroll() {
        scrollToTop();
    }

    @Override
    public void onGetModel(String jsonUrl) {
        // The answer comes back through onGetPlayerDataSuccess or onGetPlayerDateFail.
        presenter.requserPlayerData(jsonUrl);
    }

    /**
     * 行列表适配器，可带头部和底部视图
     */
    private class CarouselRowAdapter extends RecyclerView.Adapter {

        private RecommendDataModel.DataBean.BodyBean body;
        private Context context;
        private View headerView;
        private View footerView;
        private RecommendDataModel.DataBean.RecommendRowBean currentRow;

        CarouselRowAdapter(RecommendDataModel.DataBean.BodyBean body, Context context) {
            this.body = body;
            this.context = context;
            // This writes the outer rowCount, which the completion checks in the row callbacks
            // depend on.
            rowCount = body.getList().size();
            for (int i = 0; i < rowCount; i++) {
                // Cached rows count as loaded immediately; each uncached row gets one request,
                // answered through onGetRowCarouselVideoData or onGetRowOnError.
                if (WasuCacheModule.getInstance().getAsString(cacheKey + i) != null) {
                    rowLoaded.put(i, true);
                    String jsonCache = WasuCacheModule.getInstance().getAsString(cacheKey + i);
                    rowData.put(i, JsonUtil.fromJson(jsonCache, RecommendRowDataModel.class));
                } else {
                    presenter.requestRowData(body.getList().get(i).getJsonUrl(), i);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int posotion) {
            bindRow((RowViewHolder) holder, posotion);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRow(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // With both extra views present and 4 rows, getItemCount is 6 and the types are
            // 0,1,1,1,1,2. Position 0 is type 0 whenever either extra view is set, and createRow
            // uses the header for it only when the header exists.
            if (headerView == null && footerView == null) {
                return 1;
            }
            if (position == 0) {
                return 0;
            }
            return position + 1 == getItemCount() ? 2 : 1;
        }

        void setHeader(View headerView) {
            this.headerView = headerView;
        }

        private void setFooter(View view) {
            footerView = view;
        }

        public RowViewHolder createRow(ViewGroup spRow, int viewType) {

            // The header and footer views are used directly as item views; every other type
            // inflates a fresh row layout.
            if (headerView != null && viewType == 0) {
                return new CarouselRowAdapter.RowViewHolder(headerView);
            }
            if (footerView != null && viewType == 2) {
                return new CarouselRowAdapter.RowViewHolder(footerView);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler,
                    spRow, false);
            return new RowViewHolder(view);
        }

        public void bindRow(RowViewHolder holder, int posotion) {
            // The header and footer slots carry their own content and are not bound here.
            if (getItemViewType(posotion) == 0 || getItemViewType(posotion) == 2) {
                return;
            }
            // The row index is taken from the holder's layout position rather than from the passed
            // position.
            int realPosition = getRowPosition(holder);
            RecommendRowDataModel rowData1 = rowData.get(realPosition);
            if (rowData1 != null) {
                currentRow = body.getList().get(realPosition);
                if (currentRow.getTitle() != null) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(currentRow.getTitle());
                }
                if (currentRow.getSummary() != null) {
                    holder.summaryView.setVisibility(View.VISIBLE);
                    holder.summaryView.setText(currentRow.getSummary());
                }
                String layout = currentRow.getLayout();
                // Only the "Live_Grid_Six" layout gets a six-column grid and a CarouselAdapter;
                // any other layout value leaves the inner list without an adapter.
                switch (layout) {
                    case "Live_Grid_Six": {
                        holder.rowRecyclerView.setLayoutManager(createLayoutManager(context,
                                rowData1.getData().getList().size(), 6));
                        holder.rowRecyclerView.setAdapter(new CarouselAdapter(context, rowData1,
                                holder.rowRecyclerView, index, cacheKey+ "_" + currentRow.getTitle(), posotion, rowCount, CarouselVideoView.this));
                        break;
                    }
                }

            } else {
                // Only a row whose last request failed is requested again. A row that is still
                // pending is absent from rowLoaded and gets no duplicate request.
                if (rowLoaded.get(realPosition) != null && !rowLoaded.get(realPosition)) {
                    presenter.requestRowData(body.getList().get(realPosition).getJsonUrl(), realPosition);
                }
            }
        }

        private RecyclerView.LayoutManager createLayoutManager(Context context, int itemCount, int countInRow) {
            // A vertical grid with countInRow columns.
            FocusGridLayoutManager manager = new FocusGridLayoutManager(this.context, countInRow);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            return manager;
        }

        @Override
        public int getItemCount() {
            // The count is rowCount plus one for each extra view, and 0 without a body; for
            // example, 5 rows with a header and a footer give 7.
            int count = 0;
            if (headerView == null && footerView == null) {
                if (body != null) {
                    count = rowCount;
                }
            } else if (headerView == null) {
                if (body != null) {
                    count = rowCount + 1;
                }

            } else if (footerView == null) {
                if (body != null) {
                    count = rowCount + 1;
                }
            } else {
                if (body != null) {
                    count = rowCount + 2;
                }
            }

            return count;
        }

        int getRowPosition(RowViewHolder holder) {
            int position = holder.getLayoutPosition();
            // Removes the header offset: layout position 3 with a header becomes row 2.
            return headerView != null ? position - 1 : position;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, matching setHasStableIds(true) in initRecyclerView.
            return position;
        }
        class RowViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView logoView;
            private TextView titleView;
            private TextView summaryView;
            private RowRecyclerView rowRecyclerView;

            public RowViewHolder(View itemView) {
                super(itemView);
                // These holders are never reused for other positions. Header and footer holders
                // return early and leave the row fields null; row holders are made focusable and
                // their logo is hidden.
                setIsRecyclable(false);
                if (itemView == headerView) {
                    return;
                }
                if (itemView == footerView) {
                    return;
                }
                itemView.setFocusable(true);
                titleView = (TextView) itemView.findViewById(R.id.area_name);
                summaryView = (TextView) itemView.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
                rowRecyclerView = (RowRecyclerView) itemView.findViewById(R.id.recyclerview_row);
                logoView.setVisibility(GONE);
            }
        }

    }


    /**
     * A full-screen header video is stopped; otherwise the header video is only hidden.
     */
    public void coverHeader() {
        if(getHeaderView()!=null && getHeaderView().getmVideoView()!=null){
            if(getHeaderView().getmVideoView().isFullScreen()){
                getHeaderView().getmVideoView().stopPlayback();
            }else {
                getHeaderView().hideVideo(true);
            }
        }
    }

    public void hideHeader() {
        if(getHeaderView()!=null && getHeaderView().getmVideoView()!=null){
            getHeaderView().hideVideo(true);
        }
    }

    /**
     * With a video view, it plays from the header's enterTag and clears the full-screen flag
     * before toggling, so the toggle starts from the non-full-screen state. Without one, the
     * header is asked to show the video with a delay argument of 1500.
     */
    public void showVideo() {
        if(getHeaderView()!=null){
            if(getHeaderView().getmVideoView()!=null){
                getHeaderView().getmVideoView().play(getHeaderView().enterTag);
                getHeaderView().getmVideoView().setFullScreen(false);
                getHeaderView().getmVideoView().toggleFullScreen();
            }else{
                getHeaderView().showVideo(false,1500);
            }
        }
    }

    public void showHeader() {
        if(getHeaderView()!=null){
            getHeaderView().showVideo();
        }
    }
    /**
     * Same header call as the fallback in showVideo, with a shorter delay argument of 500.
     */
    public void delayShowHeader(){
        if(getHeaderView()!=null){
            getHeaderView().showVideo(false,500);
        }
    }


    public boolean isShowVideo() {
        Log.i(CarouselVideoView.class.getSimpleName(), "isShowVideo: " + (getHeaderView() != null && getHeaderView().isShown() && getHeaderView().isCover()));
        // True only when a header exists, is shown and reports isCover.
        return getHeaderView() != null && getHeaderView().isShown() && getHeaderView().isCover();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
