/*
 * Adapts a MultiOptionComponent into a RecyclerView list where each option component takes two
 * consecutive rows, followed by one spacer row at the end. Row views come from
 * MultiOptionViewHolderFactory, and the adapter passes itself in as the SelectionCallback.
 * Selections in a row come back through onSelected and go to a weakly held OptionSelectListener.
 * The row count, the view types and the binding all rely on the same two-rows-per-component
 * layout.
 */
package com.zalriria.tradelink.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tradelink.bean.MultiOptionComponent;
import com.zalriria.tvvenue.R;

import java.lang.ref.WeakReference;

public class MultiOptionAdapter<T> extends RecyclerView.Adapter implements MultiOptionViewHolder.SelectionCallback {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MultiOptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Source of all rows; while null, getItemCount reports 0 and the list is empty.
     */
    private MultiOptionComponent<T> component;

    public interface OptionSelectListener<C, O> {
        void onOptionSelected(MultiOptionComponent component, C category, O option);
    }

    /**
     * Held weakly, so the adapter does not keep the listener alive, and selections are dropped
     * once it has been collected.
     */
    private WeakReference<OptionSelectListener> listener;

    public void setComponent(MultiOptionComponent component) {
        this.component = component;
    }

    public void setListener(OptionSelectListener listenerCallback) {
        listener = listenerCallback == null ? null : new WeakReference<>(listenerCallback);
    }

    public MultiOptionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 99) {
            return MultiOptionViewHolderFactory.create(component, parent, viewType, this);
        }
        // View type 99 is the empty spacer row at the end of the list
        View view = new View(parent.getContext());
        // The spacer is 1 px wide and dp_30 tall and only adds empty space after the last row.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(1, parent.getResources().getDimensionPixelSize(R.dimen.dp_30));
        view.setLayoutParams(layoutParams);
        return new DividerViewHolder(view);
    }

    /**
     * Both rows of a pair bind the same component through position / 2: with 3 components,
     * positions 4 and 5 bind component 2. The last position is the spacer, which has nothing to
     * bind.
     */
    public void bindItem(MultiOptionViewHolder holder, int position) {
        if (position == getItemCount() - 1) {
            return;
        }

        holder.bind(component.getComponentAt(position / 2));
    }

    @Override
    public void onSelected(Object category, Object option) {
        if (listener != null && listener.get() != null) {
            listener.get().onOptionSelected(component, category, option);
        }
    }

    @Override
    public int getItemCount() {
        // Two rows per component plus the spacer: 3 components give 7 items (positions 0 to 5 plus
        // spacer 6), and zero components give only the spacer.
        return component == null ? 0 : component.getComponentCount() * 2 + 1;
    }

    // Alternates view types 0 and 1 per position; the last position is the spacer (99)
    @Override
    public int getItemViewType(int position) {
        return (position < getItemCount() - 1) ? position % 2 : 99;
    }

    private static class DividerViewHolder extends MultiOptionViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item) {

        }

    }
}
