/*
 * Shows one home-screen tab as a list of rows, each row holding its own horizontal list, with an
 * optional banner header and a footer. initData hands the category id to the presenter.
 * onGetCatDate keeps the returned category data and asks for banner ads. onGetBannerAd then builds
 * the adapter, whose constructor starts one fetch per remaining asset and refreshes each row as
 * its data arrives. The adapter reads catData, assetCount, tabIndex and tabName from the enclosing
 * view, so onGetBannerAd must run after onGetCatDate. Focus and key overrides keep D-pad focus
 * inside the list and make Back return to the top.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Preconditions;
import com.nornezo.cs.business.chinabluetv.ChinaBluePresenterImpl;
import com.nornezo.cs.business.chinabluetv.ChinaBlueTVContract;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandListNew;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.AutoScrollBannerAdView;
import com.nornezo.cs.widget.MainItemView;
import com.nornezo.cs.widget.RecFooterView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.recyclerview.adapter.BaseHorizontalItemAdapter;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.util.List;

/**
 * 文件描述：首页滑动模式,横向recyclerview
 * 类所在包：com.nornezo.cs.ui
 */

public class ChinaBlueView extends MainItemView implements ChinaBlueTVContract.ChinaBlueView {

    /**
     * Kept so hideLoadingView and scrollToTop can cast it to ActivityMain; initView sets it again,
     * so every constructor fills it.
     */
    private Context context;
    /**
     * Queried by the focus listener and the scroll listener for the first fully and partly visible
     * positions.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View containerView;
    private ChinaBlueTVContract.ChinaBluePresenter presenter;
    private String catId;
    private CatData catData;
    private ChinaBlueAdapter adapter;
    /**
     * Number of rows left after onGetBannerAd drops the first asset; the adapter's item count and
     * its initial fetch loop are both based on it.
     */
    private int assetCount;
    /**
     * Null unless onGetBannerAd received at least one banner ad; getBanner, the focus handling and
     * the adapter header all check for that.
     */
    private AutoScrollBannerAdView bannerAdView;
    private int tabIndex;
    private String tabName;
    private RecFooterView footerView;

    public ChinaBlueView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ChinaBlueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChinaBlueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public WasuBanner getBanner() {
        if (bannerAdView == null) {
            return null;
        }
      return  bannerAdView.getBanner();
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        containerView = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerview_container);
        layoutManager = new MiddleLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // No item animator, so the per-row notifyItemChanged calls from loadAssets redraw rows in
        // place without a change animation.
        recyclerView.setItemAnimator(null);

        /**
         * 切换时首先获得第一个完整展示的ItemViewHolder，并寻求焦点。
         */
        recyclerView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reacts only when the RecyclerView itself gains focus, and hands it on to a
                // child: the first completely visible row, else the first partly visible one. If
                // neither has a bound holder yet, focus stays on the RecyclerView.
                if (hasFocus) {
                    if (null == adapter || 0 == adapter.getItemCount())
                        return;

                    if (null!=recyclerView.findViewHolderForAdapterPosition(
                            layoutManager.findFirstCompletelyVisibleItemPosition())) {
                        recyclerView.findViewHolderForAdapterPosition(
                                layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                    }else if (null!=recyclerView.findViewHolderForAdapterPosition(
                            layoutManager.findFirstVisibleItemPosition())){
                        recyclerView.findViewHolderForAdapterPosition(
                                layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    }
                }
            }
        });

        // 滚动时上报第一个可见位置
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                    // Runs on every scroll callback, not only when scrolling stops, so the same
                    // position can be reported many times during one fling.
                    PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
            }
        });

        // Created here, so initData can be called as soon as the view exists; setPresenter can
        // replace it with any non-null presenter.
        presenter = new ChinaBluePresenterImpl(this);

    }

    /**
     * 初始化数据
     */
    public void initData(String catId,int tabIndex,String tabName) {
        // Index and name are stored before the request because the banner, the footer and each row
        // adapter are built from them once data comes back.
        this.tabIndex=tabIndex;
        this.tabName=tabName;
        this.catId = catId;
        presenter.requestData(catId);
    }

    @Override
    public void setPresenter(ChinaBlueTVContract.ChinaBluePresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showLoadingView() {

    }

    /**
     * Assumes the view was created with an ActivityMain context; any other context makes the cast
     * fail.
     */
    @Override
    public void hideLoadingView() {
        ((ActivityMain)context).hideLoading();
    }

    @Override
    public void onGetCatDate(CatData catData) {
        // Category data must be stored before the banner request, because onGetBannerAd reads and
        // trims it.
        this.catData = catData;
        presenter.requestBanner();
    }

    @Override
    public void onGetBannerAd(List<CatData.AssetElement> bannerAd) {

        // A null list leaves the adapter unbuilt, so the tab stays empty; an empty list still
        // builds it, only without a header.
        if (bannerAd==null)
            return;

        // Removes the first asset from catData itself, so each call drops one more. assetCount and
        // the row fetches below therefore exclude it, and the banner header (only with banner ads)
        // fills position 0.
        catData.getAssets().remove(0);
        assetCount = catData.getAssets().size();
        // The SparseArray starts empty with capacity assetCount; the adapter constructor fills it
        // asynchronously, keyed by data index.
        adapter = new ChinaBlueAdapter(new SparseArray<DemandListNew>(assetCount), context);

        adapter.setHasStableIds(true);
        if (bannerAd.size() > 0)
            bannerAdView = new AutoScrollBannerAdView(context, bannerAd, tabIndex, tabName);
        // The footer is always created, so once the adapter exists the item count is assetCount
        // plus 1 or 2. Example: 3 rows with a banner give 5 items, with the header at 0, rows at 1
        // to 3 and the footer at 4.
        footerView = new RecFooterView(context, this, null, tabIndex, tabName);
        // A null bannerAdView is passed as is, which leaves the adapter without a header.
        adapter.setHeaderView(bannerAdView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);


    }


    @Override
    public void showRequestFailed() {
        Toast.makeText(getContext(),getResources().getString(R.string.fetch_data_failed_hint), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void firstRequestFocus(int pos) {
        // The position is passed on as the focus direction with no previous rect; only a value
        // equal to FOCUS_DOWN takes the banner-or-list branch below.
        onRequestFocusInDescendants(pos,null);
    }

    /**
     * 获得焦点
     * @param direction
     * @param previouslyFocusedRect
     * @return
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // With no source rect and a downward move, focus goes to the banner if there is one,
        // otherwise to the RecyclerView, whose focus listener passes it to a visible row. Other
        // cases use the default descendant search.
        if (previouslyFocusedRect==null && direction == FOCUS_DOWN){

            if (bannerAdView!=null){
                bannerAdView.requestFocus();
                return true;
            }else if (recyclerView!=null){
                recyclerView.requestFocus();
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * 回到栏目最顶部
     */
    @Override
    public void scrollToTop() {

        if (recyclerView!=null) {
            // Jumps without smooth scrolling; focus then goes to the main tab bar if the activity
            // accepts it, else back into the list.
            recyclerView.scrollToPosition(0);
            if (!((ActivityMain) context).mainTabBarRequestFocus())
                recyclerView.requestFocus();
        }


    }

    /**
     * 返回键分发
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down and scrolls the list to the top instead of passing further
        // up; the matching key up still goes through the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 上下左右键分发
     * @param focused
     * @param direction
     * @return
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Searches from the focused view in the pressed direction and focuses the result if there
        // is one; the superclass result is still returned either way.
        if (recyclerView!=null) {
            View view = recyclerView.focusSearch(focused, direction);
            if (view != null)
                view.requestFocus();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Adapter for the row list. Adapter positions map to data indexes shifted by one when there is
     * a header; view type 0 is the header, 2 the footer and 1 a row.
     */
    private class ChinaBlueAdapter extends RecyclerView.Adapter {
        /**
         * Row data keyed by data index; an index is absent until its fetch succeeds, and once set
         * it is not replaced.
         */
        private SparseArray<DemandListNew> demandLists;
        private Context context;
        private View headerView;
        private View footerView;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent,viewType);
        }

        public ChinaBlueAdapter(SparseArray<DemandListNew> datas, Context context) {
            this.demandLists = datas;

            this.context = context;

            // Starts every row fetch at construction, before any binding, so data for off-screen
            // rows is requested too.
            for (int i = 0; i < assetCount; i++) {
                loadAssets(i);
            }


        }

        public void setHeaderView(View headerView) {
            this.headerView = headerView;

            this.notifyItemInserted(0);

        }

        private void setFooterView(View footerView) {
            this.footerView = footerView;
            notifyItemInserted(getItemCount() - 1);

        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is position 0 when a header is set, type 2 is the last position, and type 1
            // is everything else; with neither view set, every position is a row.
            if (headerView == null && footerView == null) {
               return 1;
            }
            if (headerView != null && position == 0) {
               return 0;
            }
            if (position + 1 == getItemCount()) {
               return 2;
            }
            return 1;
        }

        public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType){

            // Header and footer holders wrap the single shared view instances instead of inflating
            // new ones.
            if (headerView != null && viewType == 0)
                return new ItemViewHolder(headerView);
            if (footerView != null && viewType == 2)
                return new ItemViewHolder(footerView);

            View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, parent, false);

            return new ItemViewHolder(view);
        }

        // 绑定ItemViewHolder
        public void bindItemViewHolder(ItemViewHolder holder, int position) {

            // For the header this gives -1, but the type checks below return before the value is
            // used.
            int pos = getDataPosition(holder);//数据位置

            if (getItemViewType(position) == 0)
                return;
            if (getItemViewType(position) == 2)
                return;

            // A row whose data has not arrived starts another fetch. The holder keeps its old
            // content until that fetch or an earlier one refreshes the row.
            if (demandLists.get(pos) == null) {
                loadAssets(pos);
            } else {
                //更新数据
                DemandListNew demandListNew = demandLists.get(pos);
                // A null name or image leaves that view's visibility and content untouched.
                if (demandListNew.getDatum().getCatName() != null) {
                    holder.areaNameView.setVisibility(View.VISIBLE);
                    holder.areaNameView.setText(demandListNew.getDatum().getCatName());
                }

                if (demandListNew.getDatum().getBgImage() != null) {
                    holder.logoView.setVisibility(View.VISIBLE);
                    holder.logoView.setImageURI(demandListNew.getDatum().getBgImage());
                }

                // Each bind builds a fresh horizontal layout manager and row adapter, so rebinding
                // a row rebuilds its inner list from the stored data.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // 横向滑动列表
                holder.rowRecycler.setLayoutManager(linearLayoutManager);
                // The label joins the tab name and the row's category name with an underscore: tab
                // "A" and row "B" give "A_B".
                holder.rowRecycler.setAdapter(new BaseHorizontalItemAdapter(context, demandLists.get(pos),holder.rowRecycler,holder.indexView,tabIndex,tabName+"_"+demandListNew.getDatum().getCatName(),position,assetCount));


            }
        }

        // 加载指定位置栏目的数据，加载完成后刷新该行
        private void loadAssets(final int pos) {


            // Reads the asset at this data index from catData, which has already lost its first
            // asset in onGetBannerAd.
            DataFetchModule.getInstance().fetchObjectGet(catData.getAssets().get(pos).getCsJsonUrl(), DemandListNew.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int errCode, String message, ObjectBase object) {

                    // A failed or empty response is dropped without notice; the row is fetched
                    // again only when it is next bound.
                    if (errCode != 0 || null == object) {
                        return;
                    }

                    DemandListNew demandListNew = (DemandListNew) object;
                    // If two fetches for one index both succeed, the first result stays.
                    if (demandLists.get(pos) == null) {
                        demandLists.put(pos, demandListNew);
                    }
                    // Only this row refreshes, shown or hidden, so a row that fails or comes late
                    // holds back no other. Its adapter position is one past its data index when
                    // the header is there.
                    ChinaBlueView.this.adapter.notifyItemChanged(headerView != null ? pos + 1 : pos);
                }
            });

        }

        public int getDataPosition(ItemViewHolder holder) {
            // Uses the layout position, so the data index follows what is on screen; with a
            // header, position 3 maps to data index 2.
            int position = holder.getLayoutPosition();
            return headerView != null ? position - 1 : position;
        }

        /**
         * ItemView的个数
         *
         * @return
         */
        @Override
        public int getItemCount() {
            // Every branch returns 0 when demandLists is null; otherwise the count is assetCount
            // plus one for each of the header and footer that is set.
            if (headerView == null && footerView == null)
                return demandLists == null ? 0 : assetCount;

            if (headerView != null && footerView == null)
                return demandLists == null ? 0 : assetCount + 1;

            if (headerView == null && footerView != null)
                return demandLists == null ? 0 : assetCount + 1;
            else {
                return demandLists == null ? 0 : assetCount + 2;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private RowRecyclerView rowRecycler;
            private TextView areaNameView;
            private TextView topicView;
            private SimpleDraweeView logoView;
            private TextView indexView;
            private final int paddingPx = ChinaBlueView.this.getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_3dp);

            /**
             * Header and footer holders return early and leave every child view field null;
             * bindItemViewHolder returns before touching them for those types.
             */
            private ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                //判断是否为headView
                if (itemView == bannerAdView) {
                    return;
                }
                //判断是否为footerView
                if (itemView == footerView) {
                    return;
                }
                // Row views are made focusable so the RecyclerView focus listener and D-pad search
                // can land on them.
                itemView.setFocusable(true);//可以获取焦点
                areaNameView = (TextView) itemView.findViewById(R.id.area_name);
                indexView = (TextView) itemView.findViewById(R.id.item_idx);
                topicView = (TextView) itemView.findViewById(R.id.topic);
                logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
                rowRecycler = (RowRecyclerView) itemView.findViewById(R.id.recyclerview_row);

            }
        }
    }


}
