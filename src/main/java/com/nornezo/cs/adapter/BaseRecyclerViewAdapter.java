/*
 * Keeps a list of items and an optional header view, and maps adapter positions to item indexes by
 * subtracting one when the header is set. Subclasses create and bind the item views. The header is
 * wrapped in a bare holder and is never bound. Click listeners are attached at bind time and
 * report the item index and its data to the single OnItemClickListener.
 */
package com.nornezo.cs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items that subclasses make views for (createItem) and fill (bindData), with an optional
 * header above them; a click on an item goes to the OnItemClickListener with its position among the
 * items and its data.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Object model);
    }

    /**
     * Differs from 0, the only view type getItemViewType gives to items.
     */
    private static final int TYPE_HEADER = -1;

    /**
     * Never null: setData replaces null with an empty list.
     */
    private List<T> data = new ArrayList<T>();
    private View headerView;
    private OnItemClickListener onItemClickListener;

    protected abstract BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType);

    /** position: among the items (the header not counted). */
    protected abstract void bindData(BaseRecyclerViewHolder holder, int position);

    /**
     * Keeps the caller's list itself, not a copy, and sends no notify; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Null for an index outside the list, e.g. -1 or size, as well as for a null element.
     */
    public T getItemData(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The header takes position 0 when set, so item i sits at adapter position i + 1.
     */
    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A plain holder around the shared header view; onBindViewHolder skips it, since it is
            // not a BaseRecyclerViewHolder.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BaseRecyclerViewHolder)) {
            return;
        }
        // Example: with a header, adapter position 3 binds item 2; without one, item 3. It is
        // captured as final so the click reports the index bound here.
        final int index = position - headerCount();
        bindData((BaseRecyclerViewHolder) holder, index);
        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, getItemData(index));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The header counts as one extra row, so an empty list with a header gives 1.
        return data.size() + headerCount();
    }
}
