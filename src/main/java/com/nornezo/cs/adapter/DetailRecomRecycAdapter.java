/*
 * Fills a focus-handling TV grid with recommendation pictures and titles, inflating the same item
 * layout as the big-data row. Unlike that row it has no placeholders: setEmptyView does nothing,
 * so the grid stays empty until data is set.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

/**
 * The detail page's "related" grid (ActivityNewDetail): each recommendation's picture and title.
 */
public class DetailRecomRecycAdapter extends BaseFocusRecyclerViewAdapterTv<DemandRecommand.RecommendItem> {

    private final Context context;

    public DetailRecomRecycAdapter(Context context, TvRecyclerView recyclerView) {
        super(recyclerView);
        this.context = context;
    }

    @Override
    protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_recommend, parent, false));
    }

    @Override
    protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
        // Entries come straight from the data given to setData; this adapter adds no null
        // placeholders.
        DemandRecommand.RecommendItem item = getItemData(position);
        FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), ((ItemHolder) holder).picView);
        ((ItemHolder) holder).titleView.setText(item.getTitle());
    }

    /**
     * Kept empty: before the data comes, the grid shows nothing rather than placeholders.
     */
    @Override
    protected void setEmptyView(int position) {
    }

    class ItemHolder extends BaseFocusRecyclerViewHolderTv {
        final SimpleDraweeView picView;
        final TextView titleView;

        ItemHolder(View itemView) {
            // Wired the same way as the big-data row's holder, with the adapter's item parent and
            // item listener.
            super(itemView, getItemParent(), getItemListener());
            picView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            titleView = (TextView) itemView.findViewById(R.id.tvName);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
