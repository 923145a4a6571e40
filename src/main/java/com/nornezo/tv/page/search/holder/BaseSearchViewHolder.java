/*
 * Base class for the search list's view holders: each subclass fills its item view from an untyped
 * model and may react to the current search keyword.
 */
package com.nornezo.tv.page.search.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSearchViewHolder extends RecyclerView.ViewHolder {

    public BaseSearchViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    abstract public void bindData(Object model , int position);
    abstract public void setKeyWord(String keyWord);
}
