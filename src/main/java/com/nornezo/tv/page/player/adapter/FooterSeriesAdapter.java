/*
 * Shows a list of series entries in the player footer, one MediaFooterSeriesItem per entry, and
 * highlights the entry at the shared current index. Data arrive through setDetailSeries. Key,
 * click and focus handling come from the listeners held in ListenerAdapter, which each view holder
 * attaches to its row when it is created.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.widget.MediaFooterSeriesItem;

import java.util.List;

public class FooterSeriesAdapter extends ListenerAdapter<FooterSeriesAdapter.FooterSeriesViewHolder> {

    private List<DetailSpecialBean> mDetailSeriesList;

    public FooterSeriesAdapter() {

    }

    @NonNull
    @Override
    public FooterSeriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_series_vh, parent, false);
        return new FooterSeriesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FooterSeriesViewHolder holder, int position) {
        // The list is read directly, so a non-null list must be set before any row is bound. An
        // empty or null list keeps getItemCount at zero, so binding never starts.
        DetailSpecialBean detailSeries = mDetailSeriesList.get(position);
        MediaFooterSeriesItem item = (MediaFooterSeriesItem) holder.itemView;
        item.setDetailSeries(detailSeries);
        item.setPosition(position);
        item.setHighlight(position == mCurrentIndex);
    }

    @Override
    public int getItemCount() {
        return mDetailSeriesList == null? 0: mDetailSeriesList.size();
    }

    public void setDetailSeries(List<DetailSpecialBean> detailSeries) {
        // The list is stored as given and no change is signalled, so callers must notify the
        // adapter themselves.
        mDetailSeriesList = detailSeries;
    }

    class FooterSeriesViewHolder extends RecyclerView.ViewHolder {

        FooterSeriesViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
        }

    }
}
