/*
 * Shows the channel classifications from a ChannelDataHelper as a RecyclerView list and marks the
 * classification that is playing as activated. setChannelDataHelper replaces the list and the
 * playing index but does not notify the adapter, so the caller has to refresh the list afterwards.
 * The three listener setters must be called before the first view holders are created, because
 * each holder copies the listener fields once in its constructor. Later setter calls do not reach
 * holders that already exist.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.widget.MediaClassificationItem;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelItemViewHolder> {

    private List<HomeTVChannelModel> mDataList;

    private View.OnFocusChangeListener mOnFocusChangeListener;

    /**
     * Position of the playing classification. A value that matches no position, such as -1 or the
     * list size, activates no item.
     */
    private int mCurrentIndex;

    private View.OnKeyListener mOnKeyListener;

    public View.OnClickListener mOnClickListener;

    public void setChannelDataHelper(ChannelDataHelper channelDataHelper) {
        // A null helper keeps the previous list and index rather than clearing them.
        if (channelDataHelper == null) return;
        mDataList = channelDataHelper.getColumnModelData();
        setCurrentIndex(channelDataHelper.getPlayingClassificationIndex());
    }

    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
    }

    public void setOnClassificationItemFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public void setOnClassificationItemKeyListener(View.OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ChannelItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_controller_channel_classification_vh, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelItemViewHolder holder, int position) {
        ((MediaClassificationItem) holder.itemView).setHomeTVChannelModel(mDataList.get(position));
        // The activated state is set on every bind, so a recycled view that was activated for an
        // earlier position is cleared.
        holder.itemView.setActivated(mCurrentIndex == position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ChannelItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The listeners are read here only once; a null field leaves the view with no listener of
         * that kind.
         */
        ChannelItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnClickListener(mOnClickListener);
        }
    }
}
