/*
 * Base adapter for lists of ProgramModel.Body entries, shared by the program-list and live-item
 * adapters. These subclasses inflate the views, and this class binds each body and its position
 * into an IAssertItemView. Focus changes first update the item widget's own focus look and then go
 * to an optional outside listener. Clicks pass the item view, the channel type set by
 * setChannelType and the whole ProgramModel to OnAssetItemClickListener. setAssetModelList and the
 * listener setters do not notify the adapter or reach existing holders.
 */
package com.nornezo.tv.page.player.adapter;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.player.model.ProgramModel;
import com.nornezo.tv.page.player.widget.IAssertItemView;
import com.nornezo.tv.page.player.widget.MediaChannelContentItem;
import com.nornezo.tv.page.player.widget.MediaControllerChannelLiveItem;

import java.util.List;

public abstract class ChannelContentListBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    private static final String TAG = ChannelContentListBaseAdapter.class.getSimpleName();
    protected List<ProgramModel.Body> mBodyList;
    protected View.OnKeyListener mOnKeyListener;
    /**
     * The widget's own focus handling runs before the outside listener, so the listener sees the
     * item's updated state. Views of other types skip only the first step.
     */
    protected View.OnFocusChangeListener mOnFocusChangeListener = (v, hasFocus) -> {
        if (v instanceof MediaChannelContentItem) {
            ((MediaChannelContentItem) v).onFocus(hasFocus);
        } else if (v instanceof MediaControllerChannelLiveItem) {
            ((MediaControllerChannelLiveItem) v).onFocus(hasFocus);
        }
        if (this.mOnAssetItemFocusListener != null) {
            this.mOnAssetItemFocusListener.onFocusChange(v, hasFocus);
        }
    };
    /**
     * The click carries the whole program model rather than a position. The receiver gets the
     * position from the view, which stores it in onBindViewHolder.
     */
    protected View.OnClickListener mOnClickListener = v -> {
        if (this.mOnAssetItemClickListener != null && v instanceof IAssertItemView) {
            this.mOnAssetItemClickListener.onAssetItemClick((IAssertItemView) v, this.mCurrentChannelType, this.mProgramModel);
        } else {
            Log.w(TAG, "mOnAssetItemClickListener is null or v is not IAssertItemView");
        }
    };
    private OnAssetItemClickListener mOnAssetItemClickListener;
    private View.OnFocusChangeListener mOnAssetItemFocusListener;
    private ProgramModel mProgramModel;

    /**
     * Stays 0 until setChannelType is called, and is passed unchanged to every click callback.
     */
    private int mCurrentChannelType;

    public void setAssetModelList(ProgramModel programModel) {
        // A null model keeps the previous model and body list, so a later click still reports the
        // old model.
        if (programModel == null) {
            return;
        }
        this.mProgramModel = programModel;
        mBodyList = programModel.getBody();
    }

    public void setAssetItemOnKeyListener(View.OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    public void setOnAssetItemClickListener(OnAssetItemClickListener listener) {
        mOnAssetItemClickListener = listener;
    }

    public void setOnAssetFocusListener(View.OnFocusChangeListener listener) {
        mOnAssetItemFocusListener = listener;
    }

    /**
     * Every item view must implement IAssertItemView, otherwise the cast throws. The position is
     * stored on each bind so that a recycled view reports its new row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IAssertItemView) holder.itemView).setBody(mBodyList.get(position));
        ((IAssertItemView) holder.itemView).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return mBodyList == null ? 0 : mBodyList.size();
    }

    public void setChannelType(int currentChannelType) {
        this.mCurrentChannelType = currentChannelType;
    }

    public interface OnAssetItemClickListener {
        void onAssetItemClick(IAssertItemView view, int channelType, ProgramModel programModel);
    }
}
