/*
 * Binds channel programme entries to MediaFooterWatchTVItem rows, giving each its entry and
 * position and highlighting the row at the shared current index. The data list is null until
 * setChannelProgramBean is called, and getItemCount reports zero in that state so no row is bound.
 * Listeners from ListenerAdapter are attached to each view holder once at creation.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.ChannelProgarmeBean;
import com.nornezo.tv.page.player.widget.MediaFooterWatchTVItem;

import java.util.List;

public class FooterWatchTVAdapter extends ListenerAdapter<FooterWatchTVAdapter.FooterWatchTVViewHolder> {

    private List<ChannelProgarmeBean> mChannelProgramBeanList;

    public FooterWatchTVAdapter() {

    }

    @NonNull
    @Override
    public FooterWatchTVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_watch_tv_item_vh, parent, false);
        return new FooterWatchTVViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FooterWatchTVViewHolder holder, int position) {
        ChannelProgarmeBean channelProgarmeBean = mChannelProgramBeanList.get(position);
        MediaFooterWatchTVItem item = (MediaFooterWatchTVItem) holder.itemView;
        item.setChannelProgramBean(channelProgarmeBean);
        item.setPosition(position);
        // For example, after setCurrentIndex(3) only the fourth row is highlighted, and rows
        // already on screen change only when they are rebound.
        item.setHighlight(position == mCurrentIndex);
    }

    @Override
    public int getItemCount() {
        return mChannelProgramBeanList == null? 0: mChannelProgramBeanList.size();
    }

    public void setChannelProgramBean(List<ChannelProgarmeBean> channelProgarmeBean) {
        // Stored as given without notifying the adapter, so a refresh must be requested
        // separately.
        mChannelProgramBeanList = channelProgarmeBean;
    }

    class FooterWatchTVViewHolder extends RecyclerView.ViewHolder {

        FooterWatchTVViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
        }

    }

}
