/*
 * Lists playback speed options as MediaFooterItemView rows, handing each row its SpeedModel and
 * position, and highlights the row whose position equals the shared current index. The list starts
 * empty, so the footer shows nothing until setSpeedModelList supplies options. Listeners come from
 * ListenerAdapter and are fixed on each view holder when it is created.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.player.model.SpeedModel;
import com.nornezo.tv.page.player.widget.MediaFooterItemView;

import java.util.ArrayList;
import java.util.List;

public class FooterSpeedAdapter extends ListenerAdapter<FooterSpeedAdapter.SpeedViewHolder> {

    private List<SpeedModel> mSpeedModelList = new ArrayList<>(5);

    public FooterSpeedAdapter() {

    }

    public void setSpeedModelList(List<SpeedModel> models) {
        // Replaces the list without notifying the adapter. A null argument would make getItemCount
        // throw, since it has no null check.
        this.mSpeedModelList = models;
    }

    @NonNull
    @Override
    public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_footer_speed,
                parent, false);
        return new SpeedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SpeedViewHolder holder, final int position) {
        ((MediaFooterItemView) holder.itemView).setSpeedModel(mSpeedModelList.get(position));
        ((MediaFooterItemView) holder.itemView).setPosition(position);
        // With the default index of -1 no row matches, so nothing is highlighted until
        // setCurrentIndex is called.
        boolean highlight = position == mCurrentIndex;
        ((MediaFooterItemView) holder.itemView).setHighlight(highlight);
    }

    @Override
    public int getItemCount() {
        return mSpeedModelList.size();
    }

    class SpeedViewHolder extends RecyclerView.ViewHolder {

        SpeedViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
        }

    }

}
