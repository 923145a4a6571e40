/*
 * Connects a list item's view to the adapter's OnItemListener. When a listener is given, the view
 * becomes focusable, and each click, long click and focus change is passed on with the holder's
 * current adapter position. A focus change also redraws the owning FocusRecyclerView, which takes
 * its drawing order and focus shadow from the focused child. Without a listener the view is left
 * untouched, so headers and footers neither take focus here nor report events.
 */
package com.nornezo.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornezo.widgets.focuswidget.FocusRecyclerView;

/**
 * An item of a FocusRecyclerView: focusable, and its clicks, long clicks and focus changes go to the
 * adapter's OnItemListener with the item's position (a header or footer has no listener and is not focusable itself).
 */
public abstract class BaseFocusRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * The list that owns the item; it may be null, and then focus changes skip the redraw.
     */
    protected final FocusRecyclerView parent;

    public BaseFocusRecyclerViewHolder(View itemView, FocusRecyclerView parent,
                                       final BaseFocusRecyclerViewAdapter.OnItemListener listener) {
        super(itemView);
        this.parent = parent;
        if (listener == null) {
            return;
        }
        itemView.setFocusable(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the event happens, so it follows the item if it has
                // moved; it is RecyclerView.NO_POSITION (-1) while the item is being removed.
                listener.onItemClick(getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(getAdapterPosition());
                // Returning true consumes the long click, so no click follows it.
                return true;
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChange(v, getAdapterPosition(), hasFocus);
                if (BaseFocusRecyclerViewHolder.this.parent != null) {
                    BaseFocusRecyclerViewHolder.this.parent.invalidate();
                }
            }
        });
    }

    /** The item's view. */
    protected abstract View getView();
}
