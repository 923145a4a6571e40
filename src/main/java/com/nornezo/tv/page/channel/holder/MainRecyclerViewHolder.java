package com.nornezo.tv.page.channel.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

/**
 * Holder of a MainRecyclerViewAdapter item: hands the focus changes, clicks and long clicks of
 * its item view to the adapter's OnItemListener with the item's data position.
 */
public abstract class MainRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected MainRecyclerView parent;
    protected MainRecyclerViewAdapter.OnItemListener listener;

    public MainRecyclerViewHolder(View itemView, MainRecyclerView parent, MainRecyclerViewAdapter.OnItemListener listener) {
        super(itemView);
        this.parent = parent;
        this.listener = listener;
        // Subclasses keep their view only after this constructor has run, so the listeners go on
        // itemView, the view that every getView() returns.
        if (listener == null) {
            return;
        }
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MainRecyclerViewHolder.this.listener.onItemFocusChange(v, getDataPosition(), hasFocus);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRecyclerViewHolder.this.listener.onItemClick(getDataPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MainRecyclerViewHolder.this.listener.onItemLongClick(getDataPosition());
                return true;
            }
        });
    }

    /**
     * The position in the adapter's data: the layout position less the adapter's header.
     */
    public int getDataPosition() {
        if (parent != null && parent.getAdapter() instanceof MainRecyclerViewAdapter) {
            return ((MainRecyclerViewAdapter<?>) parent.getAdapter()).getRealPosition(this);
        }
        return getLayoutPosition();
    }

    /**
     * The holder's item view; null for a header or footer.
     */
    protected abstract View getView();
}
