/*
 * Base holder for the rows of the detail page. It keeps the item click callback and an optional
 * data binding. setData is an empty hook that subclasses override to fill their views from a model
 * of type T.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.detail.dertailinterface.ItemClick;

public class DetailViewHolder<T> extends RecyclerView.ViewHolder {

    public ViewDataBinding binding;
    ItemClick onItemClick;

    public DetailViewHolder(View itemView, ItemClick onItemClick) {
        super(itemView);
        this.onItemClick = onItemClick;
    }

    /**
     * Does nothing here, so subclasses that call super.setData get no side effects.
     */
    public void setData(T t) {

    }

    public void setBinding(ViewDataBinding b) {
        binding = b;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
