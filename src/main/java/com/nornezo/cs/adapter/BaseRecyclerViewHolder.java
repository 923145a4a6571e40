/*
 * Base holder for the items of BaseRecyclerViewAdapter; each subclass names through getView the
 * view that stands for the item.
 */
package com.nornezo.cs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An item of a BaseRecyclerViewAdapter.
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** The item's view (null: itemView is the item). */
    protected abstract View getView();
}
