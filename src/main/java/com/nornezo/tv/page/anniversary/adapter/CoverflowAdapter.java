/*
 * Adapter for a looping coverflow of assets. It shows only the first data entry's list and repeats
 * it across a large virtual item count by taking positions modulo its size. Clicking an item opens
 * its target and records a click statistic labelled with the block title and positions.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.List;

public class CoverflowAdapter extends RecyclerView.Adapter<CoverflowAdapter.ViewHolder> {

    private Context mContext;
    private List<AssetsDataModel> assets;
    private int mPos;
    private String mTitle;

    public CoverflowAdapter(Context mContext, int mPos, String mTitle, List<AnniversaryModel.BlockBean.DataBean> dataBeans) {
        this.mContext = mContext;
        this.mPos = mPos;
        this.mTitle = mTitle;
        // dataBeans must be non-empty, or get(0) throws. A null or empty first list leaves assets
        // null and the count at 0.
        if (dataBeans.get(0).getList() != null && !dataBeans.get(0).getList().isEmpty()) {
            assets = dataBeans.get(0).getList();
        }
    }

    @NonNull
    @Override
    public CoverflowAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.anniversary_coverflow_item, parent, false);
        return new CoverflowAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Maps the virtual position into the real list. For example, with 3 assets, position 7
        // gives item 1.
        final int itemPos = position % assets.size();
        final AssetsDataModel model = assets.get(itemPos);
        GlideImageHelper.loadUrlSizedImage(model.getPicUrl(), holder.poster);
        holder.assets_Name.setText(model.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // Opens the asset by its layout and JSON URL.
            IntentMap.startIntent(mContext, null, model.getLayout(), model.getJsonUrl());

            // Builds a label from the title, the block position plus one and the item position
            // plus one. For example, title "T", block 2 and item 1 give "T#3-2".
            StringBuffer buffer = new StringBuffer(mTitle);
            buffer.append("#").append(mPos + 1).append("-").append(itemPos + 1);
            WasuStatistics.getInstance().click("70周年",
                    "70周年", buffer.toString(),
                    model.getTitle(), "");
        });
    }

    // A large fixed count lets the coverflow scroll as if it looped endlessly.
    @Override
    public int getItemCount() {
        return assets == null ? 0 : 50000;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.poster)
        ImageView poster;
        @BindView(R.id.assets_Name)
        TextView assets_Name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
