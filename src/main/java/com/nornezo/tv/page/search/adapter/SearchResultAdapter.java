/*
 * Shows search results as several row kinds, picked by each entity's item type, plus title rows
 * and a "more" row. It also reports a span count per type for a grid layout. insertData notifies
 * the RecyclerView; appendData does not. The more row shows or hides from the flag given to
 * setHasMoreData and calls the OnShowMoreListener when clicked.
 */
package com.nornezo.tv.page.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nornezo.tv.R;
import com.nornezo.tv.page.search.holder.BaseSearchViewHolder;
import com.nornezo.tv.page.search.holder.SearchTitleHolder;
import com.nornezo.tv.page.search.holder.StarViewHolder;
import com.nornezo.tv.page.search.holder.TvResultViewHolder;
import com.nornezo.tv.page.search.holder.VodResultViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseSearchAdapter {
    private OnShowMoreListener showMoreListener;
    /**
     * Read only when the more row is bound, so a new value takes effect the next time that row is
     * bound.
     */
    private boolean mHasMoreData;

    public void setHasMoreData(boolean hasMoreData){
        mHasMoreData = hasMoreData;
    }
    @NonNull
    @Override
    public BaseSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Type 0 is a row title, 2 a TV result, 3 a star, 4 the relative VOD layout and 5 the more
        // row. Any other type uses the plain VOD layout with the same holder class as type 4.
        switch (viewType){
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tv_result,parent,false);
                return new TvResultViewHolder(itemView);
            case 3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_vod_star_result, parent, false);
                return new StarViewHolder(itemView);
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_vod_result_relative, parent, false);
                return new VodResultViewHolder(itemView);
            case 5:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_more, parent, false);
                return new ShowMoreViewHolder(itemView);
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_row_title, parent, false);
                return new SearchTitleHolder(itemView);
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_vod_result, parent,false);
                return new VodResultViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getData(position).getItemType();
    }

    /**
     * Inserts at position and notifies that range, then marks the row at position + dataSize + 1
     * as changed. Inserting 3 items at 5 adds rows 5 to 7 and rebinds row 9. Position must lie
     * within 0..size, as List.addAll requires.
     */
    public void insertData(List<? extends MultiItemEntity> data, int position){
        int dataSize = data.size();
        mDataList.addAll(position,data);
        notifyItemRangeInserted(position,dataSize);
        notifyItemChanged(position + dataSize + 1);
    }

    /**
     * There is no notify here, so the caller refreshes the view after appending.
     */
    public void appendData(List<? extends MultiItemEntity> data){
        mDataList.addAll(data);
    }

    public void clear(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 根据类型设置不同的span size
     * @param position
     */
    public int getSpanSize(int position){
        // Titles and the more row take 12 spans, type 4 takes 3, and every other type 2. On a
        // 12-span grid that gives one title per row, four type-4 results or six others.
        int type = getItemViewType(position);
        switch (type){
            case 0:
            case 5:
                return 12;
            case 4:
                return 3;
            default:
                return 2;
        }
    }

    public void setShowMoreListener(OnShowMoreListener listener){
        showMoreListener = listener;
    }

    class ShowMoreViewHolder extends BaseSearchViewHolder{
        View moreLayout;
        public ShowMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreLayout = itemView;
            itemView.setOnClickListener(v -> {
                if (showMoreListener != null){
                    showMoreListener.showMore();
                }
            });
        }

        @Override
        public void bindData(Object object,int position) {
            // Focusability follows visibility, so the remote can only focus the row while there is
            // more data to show.
            if (mHasMoreData){
                moreLayout.setFocusable(true);
                moreLayout.setFocusableInTouchMode(true);
                moreLayout.setVisibility(View.VISIBLE);
            }else {
                moreLayout.setFocusable(false);
                moreLayout.setFocusableInTouchMode(false);
                moreLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setKeyWord(String keyword) {

        }
    }

    public interface OnShowMoreListener{
        void showMore();
    }
}
