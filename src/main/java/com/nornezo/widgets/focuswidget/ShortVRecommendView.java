/*
 * Shows up to six related recommendations for a short-video detail screen as a three-column grid.
 * Building it with a non-empty JSON URL inflates the layout, sets up the grid and requests page 0
 * of the feed. The response becomes RecommendItem rows for ItemAdapter, or the whole view is
 * hidden on error or empty data. The optional EpisodeInterface hears about load success or
 * failure, is asked to scroll the outer page when focus leaves the top or bottom row, and plays an
 * item on click. focusPos is shared between the adapter's focus listener and its bind step, so the
 * last-focused cell is redrawn as selected.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.model.DemandProgramColumnAsset;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.viewinterface.EpisodeInterface;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 详情页相关推荐
 */
public class ShortVRecommendView extends FrameLayout {

    private final String PAGE_TYPE = "短视频详情页";
    private ItemAdapter mItemAdapter;
    private FocusRecyclerView mHeadRv;
    private FocusRecyclerView mItemRv;
    private Context mContext;
    private EpisodeInterface mEpisodeInterface;
    private final int COLUME_SIZE = 6;  //最多显示条数
    private int focusPos;
    private GridLayoutManager mGridLayoutManager;
    private TextView mTitle;
    private final int SCROLL_LENGTH = 200;
    private boolean mSetDataToPage = true;
    private String mJsonUrl = "";
    private DemandProgramColumn mDemandProgramColumn = new DemandProgramColumn();

    /**
     * Both layout-inflation constructors pass an empty URL, so init returns before inflating
     * anything. Content only comes from the three-argument constructor.
     */
    public ShortVRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, "");
    }

    public ShortVRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, "");
    }

    /**
     * The callback is stored before init runs because init starts the request whose result handler
     * reads mEpisodeInterface.
     */
    public ShortVRecommendView(@NonNull Context context,
                               String jsonUrl,
                               EpisodeInterface episodeInterface) {
        super(context);
        mEpisodeInterface = episodeInterface;
        init(context, jsonUrl);
    }

    /**
     * A null or empty URL ends here with no child views, leaving mItemRv, mTitle and mItemAdapter
     * null. Otherwise order matters: the layout must be inflated before the lookups, and the
     * adapter must exist before initPageData's response fills it.
     */
    private void init(Context context, String jsonUrl) {
        if (jsonUrl == null || "".equals(jsonUrl)) {
            return;
        }
        mJsonUrl = jsonUrl;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_episode, this);

        mItemRv = findViewById(R.id.rv_item);
        mHeadRv = findViewById(R.id.rv_head);
        mTitle = findViewById(cn.com.nornezo.main.R.id.title);
        mTitle.setText("相关推荐");
        // A 10dp bottom padding separates the heading from the grid.
        mTitle.setPadding(0,0,0,getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_10dp));
        // The header list in the shared layout is hidden; this view fills only the item grid.
        mHeadRv.setVisibility(GONE);
        initItemRecycleView();
        initPageData();
    }

    private void initPageData() {
        String url = mJsonUrl;
        // Appends page=0 and psize=COLUME_SIZE (6) to whatever query the URL already has, so only
        // the first six results are requested.
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("page", String.valueOf(0)).appendQueryParameter("psize", String.valueOf(COLUME_SIZE)).build();
        KLog.d("请求的url = " + uri.toString());
        DataFetchModule.getInstance().fetchJsonGet(uri.toString(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int retCode, String message, JSONObject json) {
                // Any non-zero return code counts as failure: the callback gets an error with code
                // 1, and the view is hidden so no empty section stays on screen.
                if (retCode != 0){
                    if (mEpisodeInterface != null){
                        mEpisodeInterface.onDataError("数据请求出错",1);
                    }
                    KLog.e("Episode数据请求出错");
                    ShortVRecommendView.this.setVisibility(View.GONE);
                    return;
                }
                try {
                    Gson gson = new Gson();
                    DemandProgramColumnAsset demandProgramColumnAsset = gson.fromJson(json.toString(), DemandProgramColumnAsset.class);
                    // Rebuilds the inner Data object from the parsed assets, page and total,
                    // replacing any earlier result. The outer instance creates it with .new
                    // because Data is an inner class.
                    mDemandProgramColumn.data = mDemandProgramColumn.new Data(demandProgramColumnAsset.getData().getAssets(), demandProgramColumnAsset.getData().getPage(), demandProgramColumnAsset.getData().getTotal());
                    mDemandProgramColumn.code = demandProgramColumnAsset.getCode();
                    mDemandProgramColumn.message = demandProgramColumnAsset.getMessage();
                    // A non-empty recommendation title from the response replaces the default
                    // heading set in init.
                    if (mDemandProgramColumn != null && mDemandProgramColumn.getData() != null && !TextUtils.isEmpty(mDemandProgramColumn.getData().getRecTitle())) {
                        mTitle.setText(mDemandProgramColumn.getData().getRecTitle());
                    }
                    // With no assets the section is hidden and LoadDataSuccess is not called.
                    if (mDemandProgramColumn == null || mDemandProgramColumn.getData() == null || mDemandProgramColumn.getData().getAssets().size() < 1 || mDemandProgramColumn.getData().getAssets().isEmpty()) {
                        ShortVRecommendView.this.setVisibility(View.GONE);
                        return;
                    }
                    if (mDemandProgramColumn.getData().getAssets() != null && mDemandProgramColumn.getData().getAssets().size() > 0) {
                        List<RecommendItem> list = new ArrayList<>();
                        List<CatData.AssetElement> assets = mDemandProgramColumn.getData().getAssets();
                        // Copies at most COLUME_SIZE entries: with 10 assets the loop runs for i =
                        // 0..5, and with 4 assets for i = 0..3.
                        for (int i = 0; i < (assets.size() > COLUME_SIZE ? COLUME_SIZE : assets.size()); i++) {

                            CatData.AssetElement assetElement = assets.get(i);
                            // Each null field becomes an empty string, so bind can read these
                            // values without further checks.
                            RecommendItem item = new RecommendItem(assetElement.getPicUrl() != null ? assetElement.getPicUrl() : "", assetElement.getTitle() != null ? assetElement.getTitle() : "", assetElement.getJsonUrl() != null ? assetElement
                                    .getJsonUrl() : "", assetElement.getId() != null ? assetElement.getId() : "", assetElement.getAssetType() != null ? assetElement
                                    .getAssetType() : "");
                            list.add(item);
                        }
                        KLog.d("shen list.size = " + list.size());

                        // setItems replaces the whole list, so a full notifyDataSetChanged follows
                        // rather than range updates.
                        mItemAdapter.setItems(list);
                        mItemAdapter.notifyDataSetChanged();
                    } else {
                        KLog.e("没有获取到选集数据!");
                        ShortVRecommendView.this.setVisibility(View.GONE);
                    }
                    if (mEpisodeInterface != null) {
                        mEpisodeInterface.LoadDataSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e("initData Json data error");
                    ShortVRecommendView.this.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs from init before the fetch starts, so mItemAdapter exists when the response arrives.
     */
    private void initItemRecycleView() {
        mItemAdapter = new ItemAdapter();
        mItemRv.setAdapter(mItemAdapter);
        mItemRv.setClipChildren(true);
        mItemRv.setClipToPadding(false);
        // Three columns, vertical: six items form two rows, positions 0-2 and 3-5. The key and
        // click handling below rely on this layout.
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mItemRv.setLayoutManager(mGridLayoutManager);
        mItemRv.closeAllAnim();
        // Adds 10dp on all four sides of every item, so neighbouring cards end up 20dp apart and
        // the outer cards sit 10dp from the list edge.
        mItemRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = mContext.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);
                outRect.top = mContext.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);
                outRect.right = mContext.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);
                outRect.bottom = mContext.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);
            }
        });
    }


    /**
     * Keeps its own copy of the rows, binds image and title, and wires per-item key, click and
     * focus listeners. These drive outer scrolling, edge shake feedback, statistics and playback.
     */
    private class ItemAdapter extends RecyclerView.Adapter {

        private List<RecommendItem> items = new ArrayList<>();

        public ItemAdapter() {

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            bindItemViewHolder((ItemViewHolder) viewHolder, position);
        }

        @NonNull
        public ItemViewHolder createItemViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shortv_recommend, null);
            return new ItemViewHolder(view);
        }

        public void bindItemViewHolder(@NonNull final ItemViewHolder holder, final int position) {
            // The playing marker is hidden on every bind, so a recycled holder never keeps it.
            holder.playingView.setVisibility(View.GONE);
            holder.titleView.setText(getItem(position).getTitle() != null ? getItem(position).getTitle() : "");
            if (getItem(position).getPicUrl() != null) {
                // The image request is sized from the d_152dp and d_130dp dimensions.
                FrescoImageFetcherModule.getInstance().attachImage(getItem(position).getPicUrl(), holder.picView, 0,
                        (int) ShortVRecommendView.this.getResources().getDimension(R.dimen.d_152dp),
                        (int) ShortVRecommendView.this.getResources().getDimension(R.dimen.d_130dp));
            }
            // Restores the selected state for the cell that last held focus. focusPos starts at 0,
            // so the first card is drawn selected before anything is focused.
            holder.itemView.setSelected(focusPos == position);

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        long currentTime = System.currentTimeMillis();
                        // lastClickTime lives on the adapter, so a key-down on any cell within 200
                        // ms of the last accepted one is consumed and focus does not move. For
                        // example, presses at t=0 and t=150 ms handle only the first.
                        if (currentTime - lastClickTime < 200) {
                            return true;
                        }
                        lastClickTime = currentTime;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // With six items, positions 3, 4 and 5 give 7, 8 and 9, all above
                                // 6, so leaving the second row downward scrolls the outer page by
                                // SCROLL_LENGTH. Position 2 gives 6 and does not. The event is not
                                // consumed, so normal focus search still runs.
                                if ((position + 4) > getItemCount()) {
                                    if (mEpisodeInterface != null) {
                                        mEpisodeInterface.verticalScrolling(SCROLL_LENGTH);
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Positions 0-2 form the first row; moving up from them scrolls
                                // the outer page back by 200.
                                if (position < 3) {
                                    if (mEpisodeInterface != null) {
                                        mEpisodeInterface.verticalScrolling(-SCROLL_LENGTH);
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Positions 0 and 3 start each row of the three-column grid. The
                                // shake signals nothing to the left, and returning true keeps
                                // focus inside the grid.
                                if (position == 0 || position == 3) {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Position 2 ends the first row, and the last item ends the grid;
                                // with six items that is position 5.
                                if (position == 2 || getItemCount() - 1 == position) {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside ActivityShortVideo the label counts row and column from 1: position 1
                    // logs "相关推荐_1_2", and position 4 logs "相关推荐_2_2" (4 - 2). Elsewhere every
                    // item is logged under row 1 with suffix position + 1.
                    if (mContext instanceof ActivityShortVideo) {
                        if (position <= 2) {
                            WasuStatistics.getInstance().spec_Click("短视频详情页", ((ActivityShortVideo) mContext).getCatname(), "相关推荐_1_" + (position + 1), null);
                        } else {
                            WasuStatistics.getInstance().spec_Click("短视频详情页", ((ActivityShortVideo) mContext).getCatname(), "相关推荐_2_" + (position - 2), null);
                        }
                    } else {
                        WasuStatistics.getInstance().spec_Click("专题订阅模板", "", "相关推荐_1_" + (position + 1), null);
                    }
                    if (mEpisodeInterface != null) {
                        // Playback gets only the position, with an empty first argument, so the
                        // receiver maps it back to its own data.
                        mEpisodeInterface.PlayRecommendAsset("", position);
                    }
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // getLayoutPosition is read when focus arrives, not the bound position, so
                        // focusPos follows where the cell currently sits.
                        focusPos = holder.getLayoutPosition();
                    } else {
                        holder.itemView.setSelected(false);
                    }
                }
            });
        }

        /**
         * Shared by all item key listeners for the 200 ms debounce.
         */
        private long lastClickTime = 0;

        private RecommendItem getItem(int i) {
            if (i <= items.size()) {
                return items.get(i);
            } else {
                return null;
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView picView;
            TextView titleView;
            TextView playingView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                picView = itemView.findViewById(R.id.shortvrecommend_iv_pic);
                titleView = itemView.findViewById(R.id.shortvrecommend_tv_title);
                playingView = itemView.findViewById(R.id.shortvrecommend_tv_playing);
            }
        }


        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not affect
         * binding; null just clears it. Callers must notify the adapter afterwards.
         */
        public void setItems(List<RecommendItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }
    }

    /**
     * Holds one recommendation; initPageData always fills every field with a non-null string.
     */
    private class RecommendItem {

        String picUrl;
        String title;
        String jsonUrl;
        String id;
        String assetType;

        public RecommendItem(String picUrl, String title, String jsonUrl, String id, String assetType) {
            this.picUrl = picUrl;
            this.title = title;
            this.jsonUrl = jsonUrl;
            this.id = id;
            this.assetType = assetType;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }

    }
}
