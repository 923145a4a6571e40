/*
 * Content page whose items show only a poster, in the easy-pay layout. Binding records the poster
 * URL, and resetDataAfterScroll sets the URL again and starts the load. On focus changes the page
 * only remembers the last-unfocused view or the focused position and then scales the item.
 */
package com.nornezo.tv.page.channel.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.holder.ChannelAssetViewHold;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.CatAsset;
import com.nornezo.tv.util.AnimationUtils2;

public class FragmentChannelEasyPay extends FragmentPageBase {

    @Override
    public MainRecyclerViewHolder createAssetItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.channel_right_content_easy_pay, null);
        return new ChannelAssetViewHold(itemView, mRecycle, mAdapter.getItemListener());
    }

    @Override
    public void bindAssetData(MainRecyclerViewHolder holder, int position) {
        CatAsset catAsset = mAdapter.getItemData(position);
        // The tag is set before the null check, so the holder stays reachable from the view. A
        // missing asset raises needRefresh and leaves the recycled poster untouched.
        holder.itemView.setTag(holder);
        if(catAsset == null) {
            needRefresh = true;
            return;
        }

        ChannelAssetViewHold channelAssetViewHold = (ChannelAssetViewHold) holder;
        channelAssetViewHold.vImage.setPosterUrl(catAsset.getPicUrl());
    }


    @Override
    public void dealViewWithFocusUnFocus(View view, int position, boolean hasFocus) {
        ChannelAssetViewHold channelAssetViewHold = (ChannelAssetViewHold) view.getTag();
        if(!hasFocus) {
            // This layout has no text lines to move, so focus handling only tracks lastItemView or
            // positionI before scaling.
            lastItemView = view;
        } else {
            positionI = position;
        }
        AnimationUtils2.animateScale(view, hasFocus, scaleF);
    }

    @Override
    protected void resetDataAfterScroll(ChannelAssetViewHold channelAssetViewHold, CatAsset catAsset) {
        channelAssetViewHold.vImage.setPosterUrl(catAsset.getPicUrl());
        channelAssetViewHold.vImage.loadPicture();
    }
}
