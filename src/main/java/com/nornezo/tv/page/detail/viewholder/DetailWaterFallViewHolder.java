/*
 * Shows or collapses a waterfall row depending only on whether it received data; the data itself
 * is not drawn here.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.detail.dertailinterface.ItemClick;

/**
 * Holder of the detail page's waterfall rows ("Widget_Grid_1_3" to "Widget_Grid_1_6", layout
 * detail_item_horizontal_recycler; written for the build: the original was missing). What the
 * original drew in the row is not known: the row keeps its place while it has data and collapses
 * to no height without it, so an empty grid block leaves no gap between the rows around it.
 */
public class DetailWaterFallViewHolder extends DetailViewHolder<Object> {

    public DetailWaterFallViewHolder(View itemView, ItemClick onItemClick) {
        super(itemView, onItemClick);
    }

    @Override
    public void setData(Object data) {
        boolean show = data != null;
        itemView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Layout params are null for a view not yet added to a parent, so fresh RecyclerView
        // params are made in that case.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Both branches set visibility and height because holders are recycled: a collapsed row
        // gets WRAP_CONTENT back when it next receives data.
        params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemView.setLayoutParams(params);
    }
}
