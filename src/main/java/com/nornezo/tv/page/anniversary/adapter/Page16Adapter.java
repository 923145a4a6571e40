/*
 * Shows the first data group of a block as a row of tiles. Position 0 uses the big tile layout and
 * positions 1 to 6 the small one, and the count is capped at seven. Binding sets each tile's title
 * and poster. A click opens the asset's layout and json url through the router and logs a
 * statistics click labelled with the block title, the block's 1-based position and the tile's
 * 1-based position.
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

/**
 * Shows the first data group in one row: one big tile, then up to six tiles.
 */
public class Page16Adapter extends RecyclerView.Adapter<Page16Adapter.ViewHolder> {
    /**
     * View types: 0 selects the big tile layout and 1 the small one, decided only by position.
     */
    private static final int TYPE_BIG = 0;
    private static final int TYPE_SMALL = 1;
    private Context mContext;
    private int mPos;
    private String mTitle;
    private List<AssetsDataModel> assets;

    /**
     * The list must hold at least one group, since get(0) is read directly. Only that group's
     * assets are kept. If its list is null or empty, assets stays null and getItemCount returns 0.
     */
    public Page16Adapter(Context context, int pos, String title, List<AnniversaryModel.BlockBean.DataBean> list) {
        this.mContext = context;
        this.mPos = pos;
        this.mTitle = title;
        if (null != list.get(0).getList() && !list.get(0).getList().isEmpty()) {
            assets = list.get(0).getList();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BIG : TYPE_SMALL;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Both layouts must contain an ItemView with id itemView, which ViewHolder binds through
        // ButterKnife.
        int layout = type == TYPE_BIG ? R.layout.grid_2_4_item_big : R.layout.grid_n_4_item;
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Adapter positions map one to one onto assets, and getItemCount keeps them below seven
        // and within the list.
        AssetsDataModel assetsDataModel = assets.get(position);
        viewHolder.mItemView.setTitle(assetsDataModel.getTitle());
        viewHolder.mItemView.setPoster(assetsDataModel.getPicUrl());

        viewHolder.mItemView.setOnClickListener(v -> {
            IntentMap.startIntent(mContext, null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());
            // Label format is title#block-tile, with both counters 1-based. Example: title "A",
            // mPos 0, position 2 gives "A#1-3".
            StringBuffer mallSectionLntro = new StringBuffer(mTitle)
                    .append("#")
                    .append(mPos + 1)
                    .append("-")
                    .append(position + 1);
            WasuStatistics.getInstance().click("70周年", "70周年",
                    mallSectionLntro.toString(), assetsDataModel.getTitle(), "");
        });
    }

    @Override
    public int getItemCount() {
        // Example: ten assets show seven tiles (one big and six small), while three assets show
        // three.
        return null == assets ? 0 : Math.min(assets.size(), 7);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemView)
        ItemView mItemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills mItemView through the generated Page16Adapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
