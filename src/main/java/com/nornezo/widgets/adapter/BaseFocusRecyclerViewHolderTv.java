/*
 * Connects a TvRecyclerView item to the adapter's OnItemListener. The view is always made
 * focusable. When a listener is given, clicks and focus changes are passed on with the list, the
 * view and the holder's current adapter position. A focus change also redraws the list, so the
 * drawing order that puts the focused child on top is applied again.
 */
package com.nornezo.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornezo.widgets.focuswidget.TvRecyclerView;

/**
 * An item of a TvRecyclerView: focusable, and its clicks and focus changes go to the adapter's
 * OnItemListener with the list, the view and the item's position.
 */
public abstract class BaseFocusRecyclerViewHolderTv extends RecyclerView.ViewHolder {

    public BaseFocusRecyclerViewHolderTv(View itemView, final TvRecyclerView parent,
                                         final BaseFocusRecyclerViewAdapterTv.OnItemListener listener) {
        super(itemView);
        // Unlike BaseFocusRecyclerViewHolder, the item is focusable even without a listener, so
        // the D-pad can still reach it.
        itemView.setFocusable(true);
        if (listener == null) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(parent, v, getAdapterPosition());
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChanged(parent, v, getAdapterPosition(), hasFocus);
                if (parent != null) {
                    parent.invalidate();
                }
            }
        });
    }

    /** The item's view (the subclasses of the home pages answer null: itemView is the item). */
    protected abstract View getView();
}
