/*
 * A base view holder that routes the row view's focus changes, clicks and long clicks to the
 * adapter's OnItemListener. Each event reports the data position worked out at the moment the
 * event happens. When the parent's adapter is a MainRecyclerViewAdapter, its getRealPosition maps
 * the holder; otherwise the plain adapter position is used. Subclasses supply the row's root
 * through getView.
 */
package com.nornezo.tv.page.channel.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

/**
 * A row of a MainRecyclerView: tells the adapter's item listener when the row gains or loses focus, is
 * clicked or long-clicked, with the row's data position.
 */
public abstract class MainRecyclerViewHolder extends RecyclerView.ViewHolder {
    protected final MainRecyclerView parent;
    protected final MainRecyclerViewAdapter.OnItemListener listener;

    public MainRecyclerViewHolder(View itemView, MainRecyclerView parent, MainRecyclerViewAdapter.OnItemListener listener) {
        super(itemView);
        this.parent = parent;
        this.listener = listener;
        // With no listener, no handlers are set and the row's focus, click and long click behave
        // as the view's defaults.
        if (listener != null) {
            itemView.setOnFocusChangeListener((v, hasFocus) -> listener.onItemFocusChange(v, dataPosition(), hasFocus));
            itemView.setOnClickListener(v -> listener.onItemClick(dataPosition()));
            itemView.setOnLongClickListener(v -> {
                listener.onItemLongClick(dataPosition());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
    }

    /** The row's root view. */
    protected abstract View getView();

    /**
     * The position is taken when the event fires, not when the row is bound, so a recycled holder
     * reports the row it shows now. Without a MainRecyclerViewAdapter the result can be -1
     * (NO_POSITION) if the holder has no adapter position.
     */
    private int dataPosition() {
        if (parent != null && parent.getAdapter() instanceof MainRecyclerViewAdapter) {
            return ((MainRecyclerViewAdapter<?>) parent.getAdapter()).getRealPosition(this);
        }
        return getAdapterPosition();
    }
}
