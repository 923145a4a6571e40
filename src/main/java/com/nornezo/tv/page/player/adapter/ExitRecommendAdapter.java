/*
 * Shows a row of exit recommendations. The row always has three items, and binding only sets a
 * name text built from a fixed label and the position.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;

public class ExitRecommendAdapter extends RecyclerView.Adapter<ExitRecommendAdapter.ExitRecommendItemViewHolder> {
    private static final String TAG = "DBG_RecommendAdapter";

    @NonNull
    @Override
    public ExitRecommendItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExitRecommendItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_exit_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExitRecommendItemViewHolder holder, int position) {
        // The position is appended after the label, so position 2 shows the label followed by "
        // 2".
        holder.mNameTV.setText("河谷镇 " + position);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3 and does not depend on any data.
        return 3;
    }

    /**
     * Looks up the name text and image views once, so binding does not search the view tree again.
     */
    class ExitRecommendItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgV;
        private TextView mNameTV;

        public ExitRecommendItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mNameTV = itemView.findViewById(R.id.controller_exit_item_tv);
            mImgV = itemView.findViewById(R.id.controller_exit_item_imgV);
        }
    }
}
