/*
 * Base class for picker rows. A subclass fills its view from one category in bind, and a click
 * reports the category and the picked option through SelectionCallback.
 */
package com.zalriria.tradelink.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a multi-option picker, bound to one category. */
public abstract class MultiOptionViewHolder extends RecyclerView.ViewHolder {

    /** Told when an option of a category is picked in a row. */
    public interface SelectionCallback {
        void onSelected(Object category, Object option);
    }

    public MultiOptionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object item);
}
