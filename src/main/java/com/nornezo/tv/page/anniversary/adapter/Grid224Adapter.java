/*
 * Feeds a RecyclerView with up to six poster tiles taken from the first two data entries of a
 * block: at most two assets from the first entry, then at most four from the second, in that
 * order. The first two positions inflate a big tile layout and the rest a smaller one. Binding
 * sets each tile's title and poster and attaches a click listener that opens the asset's target
 * through IntentMap and then reports a click to WasuStatistics with a row-column label derived
 * from the position.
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

public class Grid224Adapter extends RecyclerView.Adapter<Grid224Adapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * big or the small layout.
     */
    private int top = 0;
    private int bottom = 1;
    private Context mContext;
    private int mPos;
    private String mTitle;
    private List<AssetsDataModel> assets = new ArrayList<>();

    public Grid224Adapter(Context context, int pos, String title, List<AnniversaryModel.BlockBean.DataBean> list) {
        this.mContext = context;
        this.mPos = pos;
        this.mTitle = title;

        // An empty list leaves assets empty, so the item count is 0; an entry whose getList() is
        // null or empty adds nothing.
        if (!list.isEmpty()) {
            List<AssetsDataModel> assetsDataModels = list.get(0).getList();
            if (null != assetsDataModels && !assetsDataModels.isEmpty()) {
                int assetsSize = assetsDataModels.size();
                // The subList end is min(size, 2), so an entry with 5 assets contributes indices 0
                // and 1 only; the second entry is clipped the same way to 4.
                assets.addAll(assetsDataModels.subList(0, assetsSize > 2 ? 2 : assetsSize));
            }
            if (list.size() > 1) {
                List<AssetsDataModel> assetsDataModels1 = list.get(1).getList();
                if (null != assetsDataModels1 && !assetsDataModels1.isEmpty()) {
                    int assetsSize = assetsDataModels1.size();
                    assets.addAll(assetsDataModels1.subList(0, assetsSize > 4 ? 4 : assetsSize));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on position alone, so when the first entry supplies only one asset, the
        // first asset of the second entry also gets a big tile.
        if (position < 2) {
            return top;
        }
        return bottom;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == top) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_2_4_item_big, null));
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_n_4_item, null));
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

            // Top tiles log "#1-1" and "#1-2". Bottom position 3 logs "#2-2", since (3-2)/4+2 = 2
            // and 3-1 = 2.
            if (position < 2) {
                mallSectionLntro.append(1);
                mallSectionLntro.append("-");
                mallSectionLntro.append(position + 1);
            } else {
                // At most four tiles follow the top two, so every bottom tile lands in row 2;
                // position 5 logs "#2-4".
                mallSectionLntro.append((position - 2) / 4 + 2);
                mallSectionLntro.append("-");
                mallSectionLntro.append(position - 1);
            }
            WasuStatistics.getInstance().click("70周年", "70周年",
                    mallSectionLntro.toString(), assetsDataModel.getTitle(), "");
        });
    }

    @Override
    public int getItemCount() {
        int size = assets.size();
        // The constructor adds at most 2 + 4 assets, so this cap of 6 matches the largest list it
        // can build.
        return size >= 6 ? 6 : size; //2 + 4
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
