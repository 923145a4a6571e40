/*
 * Program list adapter whose rows use the channel content item layout at a fixed size. Binding,
 * the body list and the key, focus and click handling all come from ChannelContentListBaseAdapter.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;

public class ChannelContentListAdapter extends ChannelContentListBaseAdapter<ChannelContentListAdapter.ChannelContentListItemViewHolder> {

    @NonNull
    @Override
    public ChannelContentListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_content_item_vh, parent, false);
        // The inflated layout parameters are replaced with a fixed width and height taken from
        // dimension resources. Rows keep this size whatever the layout file declares.
        view.setLayoutParams(new ViewGroup.LayoutParams(parent.getResources().getDimensionPixelOffset(R.dimen.d_260dp),
                parent.getResources().getDimensionPixelOffset(R.dimen.d_90dp)));
        return new ChannelContentListItemViewHolder(view);
    }

    class ChannelContentListItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The base adapter's listeners are copied once here, so its setters must be called before
         * the first holders are created.
         */
        ChannelContentListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
            itemView.setOnClickListener(mOnClickListener);
        }
    }
}
