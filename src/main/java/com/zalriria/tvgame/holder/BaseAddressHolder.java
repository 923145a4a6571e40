/*
 * A plain RecyclerView holder that wraps the item view and adds no fields or binding.
 */
package com.zalriria.tvgame.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseAddressHolder extends RecyclerView.ViewHolder {

    public BaseAddressHolder(View itemView) {
        super(itemView);
    }
}
