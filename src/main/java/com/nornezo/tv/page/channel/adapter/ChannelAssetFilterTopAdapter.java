/*
 * Builds the vertical list of filter rows, where each row is one FilterConditionModel.Filter shown
 * as a horizontal list of its child options. bindData creates the inner
 * ChannelAssetFilterTopHorzationAdapter the first time a holder is bound. On later binds it reuses
 * that adapter: it clears it, refills it, resets its selection and focus state and updates its
 * parent position. The listener from setFilterItemTextSelectListon reaches an inner adapter only
 * when that adapter is created, so it has to be set before rows are bound. The shared
 * ChannelAssetFilter goes to every inner adapter, which writes focus state into it.
 */
package com.nornezo.tv.page.channel.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.FilterConditionModel;
import com.nornezo.tv.page.channel.widget.ChannelAssetFilter;
import com.nornezo.tv.page.channel.widget.ChannelAssetTopHorzationRecycle;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

/**
 * 横向斜切频道类型父条目适配器
 */
public class ChannelAssetFilterTopAdapter extends MainRecyclerViewAdapter<FilterConditionModel.Filter> {
    private String TAG = "ChannelAssetFilterTopAdapter";
    protected Context mContext;
    // 表示父view
    MainRecyclerView mRecycle;
    // 筛选条件
    private ChannelAssetFilter parent;
    // 按键监听
    private OnFilterItemChange onFilterItemSelect;

    /**
     * 构造函数
     * @param mRecyclerView 父容器
     * @param context 上下文
     * @param model 筛选条件
     */
    public ChannelAssetFilterTopAdapter(MainRecyclerView mRecyclerView, Context context, ChannelAssetFilter model) {
        super(mRecyclerView);
        this.mContext = context;
        this.mRecycle = mRecyclerView;
        // Kept so each inner adapter can record its last focused view in this shared filter
        // widget.
        this.parent = model;
    }

    /**
     * 设置筛选条件按键监听
     * @param onFilterItemSelect 按键监听对象
     */
    public void setFilterItemTextSelectListon(OnFilterItemChange onFilterItemSelect) {
        // Rebinds do not reassign the listener, so a change made here reaches only the inner
        // adapters created after this call.
        this.onFilterItemSelect = onFilterItemSelect;
    }

    @Override
    protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes of the item's root are not applied at
        // inflation, and the RecyclerView supplies default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.channel_asset_filter_top_item_recycle, null);
        // The holder receives the base adapter's item listener, so focus and click events on the
        // row go through MainRecyclerViewAdapter.
        return new ChannelAssetFilterViewHolder(view, mRecycle, getItemListener());
    }

    @Override
    protected void bindData(MainRecyclerViewHolder vholder, final int position) {
        vholder.itemView.setFocusable(true);
        // The filter for this row; its child filters fill the inner list and its key is sent back
        // on clicks.
        final FilterConditionModel.Filter data = getItemData(position);
        ChannelAssetFilterViewHolder holder = (ChannelAssetFilterViewHolder) vholder;
        // 判断是否已存在adapter，存在则更新数据，不存在则初始化
        if (holder.recyclerView.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            // With no view cache, options that scroll off screen are rebound when they come back,
            // so their colours are recomputed from the current selection.
            holder.recyclerView.setItemViewCacheSize(0);
            // The inner adapter keeps this position as its parent index for focus callbacks. The
            // rebind branch below updates it.
            ChannelAssetFilterTopHorzationAdapter adapter = new ChannelAssetFilterTopHorzationAdapter(holder.recyclerView, mContext, parent, position);
            adapter.setFilterItemTextSelectListon(onFilterItemSelect);
            holder.recyclerView.setAdapter(adapter);
            // setData and setKey only store values, so the single notifyDataSetChanged below is
            // what draws the options.
            adapter.setData(data.getChildFilters());
            adapter.setKey(data.getKey());
            adapter.notifyDataSetChanged();
        } else {
            ((ChannelAssetFilterTopHorzationAdapter)(holder.recyclerView.getAdapter())).clearData();
            holder.recyclerView.getAdapter().notifyDataSetChanged();//需要先清除旧数据，否则在刷新界面时采用旧数据来刷新
            ((ChannelAssetFilterTopHorzationAdapter)(holder.recyclerView.getAdapter())).setData(data.getChildFilters());
            ((ChannelAssetFilterTopHorzationAdapter)(holder.recyclerView.getAdapter())).reinit();
            ((ChannelAssetFilterTopHorzationAdapter)(holder.recyclerView.getAdapter())).setKey(data.getKey());
            ((ChannelAssetFilterTopHorzationAdapter)(holder.recyclerView.getAdapter())).fartherPosion = position;
            // Set again on rebind so that the reused inner list keeps no cached option views from
            // the previous filter.
            holder.recyclerView.setItemViewCacheSize(0);
            // Second refresh after the new data, the reset selection (index 0), the key and the
            // parent index are all in place, so the first option is drawn as selected.
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 父布局集合
     */
    public class ChannelAssetFilterViewHolder extends MainRecyclerViewHolder {
        View view;
        ChannelAssetTopHorzationRecycle recyclerView;
        public ChannelAssetFilterViewHolder(View itemView, MainRecyclerView mainRecyclerView, OnItemListener onItemListener) {
            super(itemView, mainRecyclerView, onItemListener);
            this.view = itemView;
            // The horizontal list that the adapter fills with this row's options.
            recyclerView = (ChannelAssetTopHorzationRecycle) itemView.findViewById(R.id.asset_filter);
            // Added once in the holder constructor rather than in bindData, so rebinding does not
            // stack offsets; every option gets the d_4dp spacing on its right and d_8dp below.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.d_4dp);
                    outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.d_8dp);
                }
            });
        }

        @Override
        protected View getView() {
            // Returns the inflated row root stored in the constructor.
            return view;
        }
    }
}
