/*
 * A RecyclerView adapter for one sideways row of asset posters. The assets come from the list's
 * datum. Each item is sized to fixed dimension values, loads its poster through Fresco, scales up
 * when focused and writes its place into a shared index label. A click records where playback was
 * entered, sends two statistics events and opens the asset through IntentMap by its layout and
 * JSON URL.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.DemandListNew;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;

import java.util.List;

/**
 * A category's row that scrolls sideways (the CNLTV tab): its assets' posters with their titles; the row's index
 * view shows which one has the focus ("3/20", of assetCount); a click opens the asset.
 */
public class BaseHorizontalItemAdapter extends RecyclerView.Adapter<BaseHorizontalItemAdapter.ItemHolder> {

    private final Context context;
    private final List<DemandListNew.Asset> assets;
    private final TextView indexView;
    private final int pageIndex;
    private final String sectionKey;
    private final int rowIndex;
    /**
     * Given by the caller and used only as the denominator of the index label, so it can differ
     * from the number of assets held.
     */
    private final int assetCount;
    private final int itemWidth;
    private final int itemHeight;

    public BaseHorizontalItemAdapter(Context context, DemandListNew demandList, RecyclerView recyclerView, TextView indexView,
                                     int pageIndex, String sectionKey, int rowIndex, int assetCount) {
        this.context = context;
        // Null when the list or its datum is missing; getItemCount then gives 0, so
        // onBindViewHolder is never reached.
        this.assets = demandList != null && demandList.getDatum() != null ? demandList.getDatum().getAssets() : null;
        this.indexView = indexView;
        this.pageIndex = pageIndex;
        this.sectionKey = sectionKey;
        this.rowIndex = rowIndex;
        this.assetCount = assetCount;
        // Fixed pixel sizes read from dimension values; the same sizes are passed to the image
        // loader.
        this.itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_270dp);
        this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_152dp);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; RecyclerView attaches the view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.poster_with_title_outside, parent, false);
        ItemHolder holder = new ItemHolder(convertView);
        ((View) holder.posterView.getParent()).getLayoutParams().width = itemWidth;
        ((View) holder.posterView.getParent()).getLayoutParams().height = itemHeight;
        convertView.getLayoutParams().width = itemWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final DemandListNew.Asset asset = assets.get(position);
        holder.titleView.setText(asset.getTitle());
        FrescoImageFetcherModule.getInstance().attachImage(asset.getPicUrl(), holder.posterView, 4, itemWidth, itemHeight);
        // Listeners are set again on every bind, so a recycled holder drops the old position
        // captured by the previous listeners.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scales the focused item to 1.1 times its size, and shrinks it back when focus
                // leaves.
                FocusAnimUtils.animItem(v, hasFocus, 1.1F);
                holder.titleView.setSelected(hasFocus);
                if (hasFocus && indexView != null) {
                    // Example: the item at position 2 in a row with assetCount 20 writes "3/20".
                    indexView.setText((position + 1) + "/" + assetCount);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: sectionKey "S", rowIndex 1 and position 2 give "S_13". Here the row is
                // not shifted and the item number is joined with no separator, while the
                // homeItemClick below sends "2_3".
                AppUtil.playEnter = sectionKey + "_" + rowIndex + (position + 1);
                WasuStatistics.getInstance().click(String.valueOf(asset.getId()));
                WasuStatistics.getInstance().homeItemClick(pageIndex, sectionKey, (rowIndex + 1) + "_" + (position + 1),
                        String.valueOf(asset.getId()), asset.getTitle());
                // The target screen is chosen from the asset's layout, and its JSON URL is passed
                // to it.
                IntentMap.startIntent(context, null, asset.getLayout(), asset.getJsonUrl(), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return assets == null ? 0 : assets.size();
    }

    /**
     * Makes the item root focusable, so the D-pad can land on it and trigger the focus listener
     * set in onBindViewHolder.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final SimpleDraweeView posterView;

        ItemHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            titleView = (TextView) itemView.findViewById(R.id.assets_Name);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
        }
    }
}
