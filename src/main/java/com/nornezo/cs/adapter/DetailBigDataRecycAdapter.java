/*
 * Fills a focus-handling TV row with program pictures and titles, each item inflated from the
 * shared recommend layout. Before the data comes, setEmptyView fills the list with nulls. For a
 * null entry, bindData shows the default background and a blank title, so the row keeps its places
 * until setData replaces the list.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's "guess you like" row (ActivityNewDetail): the big data's programs, picture and
 * title; until they come, setEmptyView(n) shows n empty places.
 */
public class DetailBigDataRecycAdapter extends BaseFocusRecyclerViewAdapterTv<AssetsDataModel> {

    private final Context context;

    public DetailBigDataRecycAdapter(Context context, TvRecyclerView recyclerView) {
        super(recyclerView);
        this.context = context;
    }

    @Override
    protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_recommend, parent, false));
    }

    @Override
    protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
        // Null marks a placeholder added by setEmptyView.
        AssetsDataModel item = getItemData(position);
        if (item == null) {
            ((ItemHolder) holder).picView.setImageResource(R.drawable.default_wasu_bg);
            ((ItemHolder) holder).titleView.setText("");
            return;
        }
        FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), ((ItemHolder) holder).picView);
        ((ItemHolder) holder).titleView.setText(item.getTitle());
    }

    /** Shows the given number of empty places until setData. */
    @Override
    public void setEmptyView(int count) {
        // Example: setEmptyView(4) gives a list of four nulls, so four default pictures appear; a
        // count of 0 or less gives an empty row.
        List<AssetsDataModel> empty = new ArrayList<AssetsDataModel>();
        for (int i = 0; i < count; i++) {
            empty.add(null);
        }
        setData(empty);
        // Refreshes the row, so the placeholders show at once.
        notifyDataSetChanged();
    }

    class ItemHolder extends BaseFocusRecyclerViewHolderTv {
        final SimpleDraweeView picView;
        final TextView titleView;

        ItemHolder(View itemView) {
            // Hands the base holder the adapter's item parent and item listener.
            super(itemView, getItemParent(), getItemListener());
            picView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            titleView = (TextView) itemView.findViewById(R.id.tvName);
        }

        @Override
        protected View getView() {
            // The whole inflated layout is the item's view.
            return itemView;
        }
    }
}
