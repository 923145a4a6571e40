package com.nornezo.tv.page.search.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nornezo.tv.page.search.holder.BaseSearchViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the search lists: rows of any MultiItemEntity, each bound by its BaseSearchViewHolder
 * with the search word to highlight.
 */
public abstract class BaseSearchAdapter extends RecyclerView.Adapter<BaseSearchViewHolder> {
    protected List<MultiItemEntity> mDataList = new ArrayList<>();
    private String mKeyWord;

    public void setData(List<? extends MultiItemEntity> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    /**
     * Null past the end of the list.
     */
    public MultiItemEntity getData(int position) {
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSearchViewHolder holder, int position) {
        holder.setKeyWord(mKeyWord);
        holder.bindData(getData(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
