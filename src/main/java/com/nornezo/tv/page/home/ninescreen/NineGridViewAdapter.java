/*
 * Supplies NineGridView with the item list of one ChannelAllData and builds a NineGridItemView for
 * a given position. Each item gets that position's data and the channel's design width and height.
 * NineGridView reads the list through getNineGridItemViewInfoList and calls generateItemView for
 * each index it shows.
 */
package com.nornezo.tv.page.home.ninescreen;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public class NineGridViewAdapter implements Serializable {
    private List<NineGridDataModel.Data.ChannelAllData.ChannelData> nineGridItemViewInfoList;
    private NineGridDataModel.Data.ChannelAllData mChannelAllData;
    protected Context context;

    public NineGridViewAdapter(Context context, NineGridDataModel.Data.ChannelAllData channelAllData) {
        this.context = context;
        this.mChannelAllData = channelAllData;
        // The item list is whatever getData returns; a null channelAllData throws here.
        nineGridItemViewInfoList = channelAllData.getData();
    }

    protected NineGridItemView generateItemView(Context context, int position) {
        NineGridDataModel.Data.ChannelAllData.ChannelData nineGridItemViewInfo = null;
        // A position past the end of the list builds an item with null data instead of throwing.
        if (position < nineGridItemViewInfoList.size()) {
            nineGridItemViewInfo = nineGridItemViewInfoList.get(position);
        }
        return new NineGridItemView(context, position, nineGridItemViewInfo, mChannelAllData.getWidth(), mChannelAllData.getHeight());
    }

    public List<NineGridDataModel.Data.ChannelAllData.ChannelData> getNineGridItemViewInfoList() {
        return nineGridItemViewInfoList;
    }

    /**
     * A replaced list reaches the view only on the next setAdapter call.
     */
    public void setNineGridItemViewInfoList(List<NineGridDataModel.Data.ChannelAllData.ChannelData> nineGridItemViewInfoList) {
        this.nineGridItemViewInfoList = nineGridItemViewInfoList;
    }

    /**
     * Empty hook; it does nothing unless a subclass overrides it.
     */
    protected void onItemClick(Context context, NineGridView nineGridView, int position, List<NineGridDataModel.Data.ChannelAllData.ChannelData> imageInfos) {
    }
}
