/*
 * Feeds a RecyclerView with one big leading tile from the first data entry, followed by up to
 * eleven smaller tiles from the second entry, with getItemCount trimming the total to whole rows
 * of five. Position 0 inflates the big layout and every other position the small one. Each bound
 * tile shows its title and poster, and a click opens the asset through IntentMap, then reports a
 * row-column label to WasuStatistics.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;
import com.nornezo.tv.page.anniversary.widget.ItemView;
import com.nornezo.tv.page.home.model.AssetsDataModel;

import java.util.ArrayList;
import java.util.List;

public class Grid3155Adapter extends RecyclerView.Adapter<Grid3155Adapter.ViewHolder> {
    private Context mContext;
    private int mPos;
    private String mTitle;
    private int top = 0;
    private int bottom = 1;

    private List<AssetsDataModel> assets = new ArrayList<>();

    public Grid3155Adapter(Context context, int pos, String title, List<AnniversaryModel.BlockBean.DataBean> list) {
        this.mContext = context;
        this.mPos = pos;
        this.mTitle = title;

        if (!list.isEmpty()) {
            List<AssetsDataModel> assetsDataModels = list.get(0).getList();
            if (null != assetsDataModels && !assetsDataModels.isEmpty()) {
                int size = assetsDataModels.size();
                // Only the first asset of the first entry is kept; the second entry adds at most
                // 11, so assets holds at most 12.
                assets.addAll(assetsDataModels.subList(0, size > 1 ? 1 : size));
            }

            if (list.size() > 1) {
                List<AssetsDataModel> assetsDataModels1 = list.get(1).getList();
                if (null != assetsDataModels1 && !assetsDataModels1.isEmpty()) {
                    int size = assetsDataModels1.size();
                    assets.addAll(assetsDataModels1.subList(0, size > 11 ? 11 : size));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is big, so when the first entry supplies no asset, the second entry's
        // first asset is shown in the big layout.
        if (position == 0) {
            return top;
        }
        return bottom;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == top) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_3_5_item_big, null));
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_n_5_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AssetsDataModel assetsDataModel = assets.get(position);
        viewHolder.itemView.setTitle(assetsDataModel.getTitle());
        viewHolder.itemView.setPoster(assetsDataModel.getPicUrl());

        viewHolder.itemView.setOnClickListener(v -> {
            IntentMap.startIntent(mContext, null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());

            StringBuffer mallSectionLntro = new StringBuffer(mTitle);
            mallSectionLntro.append("#");
            // Position 0 is always labelled "#1-1".
            if (position == 0) {
                mallSectionLntro.append(position + 1);
                mallSectionLntro.append("-");
                mallSectionLntro.append(position + 1);
            } else {
                // Rows of five start at position 1: position 7 gives 6/5+2 = 3 and 6%5+1 = 2,
                // logged as "#3-2".
                mallSectionLntro.append((position - 1) / 5 + 2);
                mallSectionLntro.append("-");
                mallSectionLntro.append((position - 1) % 5 + 1);
            }
            WasuStatistics.getInstance().click("70周年", "70周年",
                    mallSectionLntro.toString(), assetsDataModel.getTitle(), "");

        });
    }

    @Override
    public int getItemCount() {
        if (null == assets) {
            return 0;
        }
        int size = assets.size();
        // The count drops to whole rows: fewer than 6 assets show only the big tile, 6 to 10 show
        // the big tile plus one row of five (8 assets give 6), and 11 or 12 show 11, which is two
        // rows.
        if (size < 6) {
            return size > 0 ? 1 : 0;
        } else if (size < 11) {
            return 6; // 1 + 5
        } else if (size > 11) {
            return 11; // 1 + 5  +5
        }
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemView)
        ItemView itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
