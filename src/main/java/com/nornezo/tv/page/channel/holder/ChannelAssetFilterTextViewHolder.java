/*
 * Holds the text label of one filter option row, looked up once from the item view so that binding
 * code can set its text directly.
 */
package com.nornezo.tv.page.channel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;

public class ChannelAssetFilterTextViewHolder extends RecyclerView.ViewHolder {

    public TextView textFilter;

    public ChannelAssetFilterTextViewHolder(View itemView) {
        super(itemView);
        textFilter = itemView.findViewById(R.id.filter_text_name);
    }

}
