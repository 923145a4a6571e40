/*
 * Holds the result tab names for a RecyclerView, one TextView row per ISearchTabModel. setData
 * replaces the list without notifying, so the caller refreshes; clear empties the list and
 * refreshes in one step.
 */
package com.nornezo.tv.page.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.search.holder.BaseSearchViewHolder;
import com.nornezo.tv.page.search.model.ISearchTabModel;

import java.util.ArrayList;
import java.util.List;

public class SearchTabAdapter extends RecyclerView.Adapter<BaseSearchViewHolder> {
    private List<ISearchTabModel> mDataList = new ArrayList<>();

    /**
     * Replaces the list's contents in place; data must not be null.
     */
    public void setData(List<? extends ISearchTabModel> data){
        mDataList.clear();
        mDataList.addAll(data);
    }

    public void clear(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_tab, parent,false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSearchViewHolder holder, int position) {
        holder.bindData(getData(position),position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Positions at or past the end return null, which bindData ignores.
     */
    public ISearchTabModel getData(int position){
        if (position < mDataList.size()){
            return mDataList.get(position);
        }else {
            return null;
        }
    }

    public class TabViewHolder extends BaseSearchViewHolder{

        private TextView textView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of item_search_result_tab to be a TextView; otherwise
            // creating the holder throws ClassCastException.
            textView = (TextView) itemView;
        }

        @Override
        public void bindData(Object object,int position) {
            if (object == null){
                return;
            }
            // Objects that are not ISearchTabModel leave the text unchanged.
            if (object instanceof ISearchTabModel){
                ISearchTabModel tabModel = (ISearchTabModel)object;
                textView.setText(tabModel.getTabName());
            }
        }

        @Override
        public void setKeyWord(String keyword) {}
    }
}
