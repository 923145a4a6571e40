/*
 * An adapter base that keeps its own copy of the rows and the search word, and leaves holder
 * creation and view types to subclasses. setData refills mDataList and redraws every row.
 * onBindViewHolder passes the word to the holder first and then the row.
 */
package com.nornezo.tv.page.search.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nornezo.tv.page.search.holder.BaseSearchViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's lists: rows of mixed models, each bound by its holder, with the search word the
 * holders mark in their text.
 */
public abstract class BaseSearchAdapter extends RecyclerView.Adapter<BaseSearchViewHolder> {
    protected List<MultiItemEntity> mDataList = new ArrayList<>();
    protected String mKeyWord;

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    /** Replaces the rows. */
    public void setData(List<? extends MultiItemEntity> data) {
        // The caller's rows are copied in, so later changes to the caller's list show only after
        // another setData; a null list leaves the adapter empty.
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public MultiItemEntity getData(int position) {
        // A position out of range gives null instead of throwing, so a holder can be bound with
        // null.
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSearchViewHolder holder, int position) {
        // The word is set before bindData so the holder already has it while binding.
        holder.setKeyWord(mKeyWord);
        holder.bindData(getData(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
