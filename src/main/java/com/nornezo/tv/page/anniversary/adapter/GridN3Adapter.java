/*
 * Shows the assets of the first data entry as tiles in rows of three, each with a title and a
 * poster. A click opens the asset through IntentMap and logs its row and column to WasuStatistics.
 * getItemCount trims the list to whole rows, at most two.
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

import java.util.List;

public class GridN3Adapter extends RecyclerView.Adapter<GridN3Adapter.ViewHolder> {
    private Context mContext;
    private int mPos;
    private String mTitle;
    private List<AssetsDataModel> assets;

    public GridN3Adapter(Context context, int pos, String title, List<AnniversaryModel.BlockBean.DataBean> list) {
        this.mContext = context;
        this.mPos = pos;
        this.mTitle = title;

        // The list must hold at least one entry, since get(0) throws on an empty list. The entry's
        // list is used as given and stays null when it has no assets, which makes the count 0.
        if (null != list.get(0).getList() && !list.get(0).getList().isEmpty()) {
            assets = list.get(0).getList();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_n_3_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AssetsDataModel assetsDataModel = assets.get(position);
        viewHolder.mItemView.setTitle(assetsDataModel.getTitle());
        viewHolder.mItemView.setPoster(assetsDataModel.getPicUrl());

        viewHolder.mItemView.setOnClickListener(v -> {
            IntentMap.startIntent(mContext, null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());

            // Position 4 logs row 4/3+1 = 2 and column 4%3+1 = 2, giving "#2-2".
            StringBuffer mallSectionLntro = new StringBuffer(mTitle)
                    .append("#")
                    .append(position / 3 + 1)
                    .append("-")
                    .append(position % 3 + 1);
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
        // Five assets show 3 tiles and eight show 6; fewer than 3 are all shown as a partial
        // single row.
        if (size >= 6) {
            return 6;
        } else if (size >= 3) {
            return 3;
        }

        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemView)
        ItemView mItemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
