/*
 * Adapter for the page's vertical list that maps each block's widget code to a view type. It
 * builds the banner and the coverflow in code and binds them by handing them the block. Every
 * other block uses one inflated layout with an icon, a title and a nested list, whose layout
 * manager and adapter are chosen from the widget code.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel.BlockBean;
import com.nornezo.tv.page.anniversary.widget.AnniversaryBanner;
import com.nornezo.tv.page.anniversary.widget.AnniversaryCoverflow;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.ArrayList;
import java.util.List;

public class AnniversaryAdapter extends RecyclerView.Adapter<AnniversaryAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Reset to true by each setDatas and cleared after the first banner bind, so only that bind is
     * told it is the first.
     */
    private boolean isFirstInit = true;
    private ArrayList<BlockBean> datas = new ArrayList<>();
    private AnniversaryBanner mAnniversaryBanner;
    private AnniversaryCoverflow mCoverflow;

    public AnniversaryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list is replaced, not merged, and a null argument would make addAll throw.
     */
    public void setDatas(List<BlockBean> models) {
        isFirstInit = true;
        datas.clear();
        datas.addAll(models);
        notifyDataSetChanged();
    }

    public static final int Widget_Banner_70th = 0;
    public static final int Widget_Coverflow_70th = 1;

    @Override
    public int getItemViewType(int position) {
        if (datas.get(position) != null && !TextUtils.isEmpty(datas.get(position).getWidgetCode())) {
            switch (datas.get(position).getWidgetCode()) {
                case "Widget_Banner_70th":
                    return Widget_Banner_70th;
                case "Widget_Coverflow_70th":
                    return Widget_Coverflow_70th;
                default:
                    // every other widget uses the generic item layout
                    return 2;
            }
        }
        // A null block or one with an empty code gets super's value of 0, the same as
        // Widget_Banner_70th, so it is created and bound as a banner.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public AnniversaryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Banner and coverflow are built in code and kept in fields. Binding targets the view
        // held by the bound holder.
        if (viewType == Widget_Banner_70th) {
            mAnniversaryBanner = new AnniversaryBanner(mContext);
            return new AnniversaryAdapter.ViewHolder(mAnniversaryBanner);
        }
        if (viewType == Widget_Coverflow_70th) {
            mCoverflow = new AnniversaryCoverflow(mContext);
            return new AnniversaryAdapter.ViewHolder(mCoverflow);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anniversary_item_layout, null);
        return new AnniversaryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The view type is recomputed from the block, so the cast below matches the holder built
        // for that type.
        BlockBean block = datas.get(position);
        int viewType = getItemViewType(position);
        if (viewType == Widget_Banner_70th) {
            ((AnniversaryBanner) holder.itemView).setFirstInit(isFirstInit);
            ((AnniversaryBanner) holder.itemView).setDatas(block);
            isFirstInit = false;
            return;
        }

        if (getItemViewType(position) == Widget_Coverflow_70th) {
            ((AnniversaryCoverflow) holder.itemView).setDatas(block.getData(), position, block.getTitle());
            return;
        }

        GlideImageHelper.loadUrlSizedImage(block.getPicUrl(), holder.icon);
        holder.title.setText(block.getTitle());

        List<BlockBean.DataBean> data = block.getData();
        // A code matching no case leaves the nested list with whatever manager and adapter a
        // reused holder already had.
        switch (block.getWidgetCode()) {
            case "Widget_Grid_n_4":
                holder.mRecyclerView.setLayoutManager(getGridLayoutManager(4));
                holder.mRecyclerView.setAdapter(new GridN4Adapter(mContext, position, block.getTitle(), data));
                break;
            case "Widget_Grid_2_2_4":
                GridLayoutManager mLayoutManager = getGridLayoutManager(4);
                holder.mRecyclerView.setLayoutManager(mLayoutManager);
                // With 4 spans, items 0 and 1 take 2 spans each and share the first row. Items 2
                // to 5 then fill the next row, and so on four per row.
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position >= 2) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                });
                holder.mRecyclerView.setAdapter(new Grid224Adapter(mContext, position, block.getTitle(), data));
                break;
            case "Widget_Grid_n_3":
                holder.mRecyclerView.setLayoutManager(getGridLayoutManager(3));
                holder.mRecyclerView.setAdapter(new GridN3Adapter(mContext, position, block.getTitle(), data));
                break;
            case "Widget_Grid_3_1_5_5":
                GridLayoutManager gridLayoutManager = getGridLayoutManager(5);
                holder.mRecyclerView.setLayoutManager(gridLayoutManager);
                // With 5 spans, item 0 fills a whole row. For 6 items, row one holds item 0 and
                // row two holds items 1 to 5.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return 5;
                        } else {
                            return 1;
                        }
                    }
                });
                holder.mRecyclerView.setAdapter(new Grid3155Adapter(mContext, position, block.getTitle(), data));
                break;
            case "Widget_Page_1_6":
                holder.mRecyclerView.setLayoutManager(getLinearLayoutManager());
                holder.mRecyclerView.setAdapter(new Page16Adapter(mContext, position, block.getTitle(), data));
                break;
            case "Widget_RightPic":
                holder.mRecyclerView.setLayoutManager(getLinearLayoutManager());
                holder.mRecyclerView.setAdapter(new RightPicAdapter(mContext, position, block.getTitle(), data));
                break;
        }
    }

    private LinearLayoutManager getLinearLayoutManager() {
        // Returns a new horizontal list manager on every call, because a manager can serve only
        // one recycler.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    private GridLayoutManager getGridLayoutManager(int count) {
        // Returns a new vertical grid with count columns on every call, because a manager can
        // serve only one recycler.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, count);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.recyclerView)
        FocusStableRecyclerView mRecyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // This compares against the fields set in onCreateViewHolder just before construction.
            // Banner and coverflow views lack the required ids, so binding them would fail.
            if (itemView == mAnniversaryBanner || itemView == mCoverflow)
                return;
            ButterKnife.bind(this, itemView);
        }
    }
}
