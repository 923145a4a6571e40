/*
 * Lists the channels of the current classification and lets a channel row update only its program
 * name. setChannelDataHelper loads the channel list and the playing channel index, and
 * getChannelModelByIndex gives range-checked access to that list. Key and focus listeners must be
 * set before holders are created, because each holder copies them in its constructor. Clicks go
 * through a listener kept in each holder, which resolves the row's current adapter position and
 * then calls OnContentItemClickListener with the matching ChannelMode.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.widget.MediaChannelContentItem;

import java.util.List;

public class ChannelContentAdapter extends RecyclerView.Adapter<ChannelContentAdapter.ChannelContentItemViewHolder> {
    /**
     * Payload value for notifyItemChanged(position, TYPE_UPDATE_PROGRAM_NAME). It makes the
     * payload bind refresh only the program name.
     */
    public static final int TYPE_UPDATE_PROGRAM_NAME = 1; //update program name
    private List<ChannelMode> mChannelModeList;
    private OnContentItemClickListener mOnContentItemClickListener;
    protected View.OnKeyListener mOnKeyListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Playing channel index copied from the helper when setChannelDataHelper is called.
     */
    private int mCurrentIndex;

    public void setChannelDataHelper(ChannelDataHelper channelDataHelper) {
        // A null helper leaves the current list and index unchanged.
        if (channelDataHelper == null) return;
        setChannelModeList(channelDataHelper.getCurrentChannelModelList());
        mCurrentIndex = channelDataHelper.getPlayingChannelIndex();
    }

    public void setChannelModeList(List<ChannelMode> channelModeList) {
        this.mChannelModeList = channelModeList;
    }

    /**
     * Returns null rather than throwing when the list is null or empty, or when the index is out
     * of range. For example, with 5 channels, index -1 and index 5 both return null and index 4
     * returns the last channel.
     */
    public ChannelMode getChannelModeByIndex(int index) {
        if (mChannelModeList == null || mChannelModeList.isEmpty() || index < 0 || index >= mChannelModeList.size()) {
            return null;
        }
        return mChannelModeList.get(index);
    }

    @NonNull
    @Override
    public ChannelContentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelContentItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_content_item_vh, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelContentItemViewHolder holder, int position) {
        ChannelMode channelMode = mChannelModeList.get(position);
        ((MediaChannelContentItem) holder.itemView).setChannelModel(channelMode);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelContentItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full change, so the full bind runs. Otherwise only the
        // first payload is read, and it must be an Integer. A type with no case does nothing,
        // which leaves the row as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int updateType = (int) payloads.get(0);
            switch (updateType){
                case TYPE_UPDATE_PROGRAM_NAME:
                    // Updates only the program name text, so the rest of the row is not rebound
                    // when the program changes.
                    ChannelMode channelMode = mChannelModeList.get(position);
                    ((MediaChannelContentItem) holder.itemView).setProgramName(channelMode.getCurrentProgramName());
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mChannelModeList == null ? 0 : mChannelModeList.size();
    }

    public void setOnContentItemClickListener(OnContentItemClickListener listener) {
        mOnContentItemClickListener = listener;
    }

    public void setOnContentItemKeyListener(View.OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    public void setOnContentItemFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;

    }

    class ChannelContentItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Java runs the field initializer for mOnClickListener after super() and before this body,
         * so the click listener passed below is already non-null.
         */
        ChannelContentItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnContentItemClickListener == null) {
                    return;
                }
                // The position is looked up at click time instead of being captured at bind time.
                // While the row is being removed or the layout is pending it is NO_POSITION, and
                // the click is dropped.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                mOnContentItemClickListener.onContentItemClick(v, adapterPosition, mChannelModeList.get(adapterPosition));
            }
        };
    }

    /**
     * Receives the clicked view, its adapter position and the ChannelMode at that position.
     */
    public interface OnContentItemClickListener {
        void onContentItemClick(View view, int position, ChannelMode channelMode);
    }
}
