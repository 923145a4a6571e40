/*
 * Program list adapter that inflates the live item layout. All binding and event handling is
 * inherited from ChannelContentListBaseAdapter.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;

public class ChannelLiveItemAdapter extends ChannelContentListBaseAdapter<ChannelLiveItemAdapter.ChannelLiveItemViewHolder> {

    @NonNull
    @Override
    public ChannelLiveItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelLiveItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_live_item_vh, parent, false));
    }

    class ChannelLiveItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The base listeners are read once per holder, so they must be set before the list first
         * lays out.
         */
        ChannelLiveItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
            itemView.setOnClickListener(mOnClickListener);
        }
    }
}
