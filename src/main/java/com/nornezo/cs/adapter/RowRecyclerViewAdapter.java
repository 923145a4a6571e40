/*
 * Binds each asset of one column-page row to a recycled item view. BaseRecyclerViewAdapter keeps
 * the list given through setData. createItem inflates an ItemHolder, and bindData fetches the
 * asset for a position, hands its picture URL to the shared Fresco fetcher and sets its title.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandListNew;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

/**
 * A row of a column page (ActivityCNLTVCSModel): the row's programs, picture and title.
 */
public class RowRecyclerViewAdapter extends BaseRecyclerViewAdapter<DemandListNew.Asset> {

    private final Context context;

    public RowRecyclerViewAdapter(Context context, List<DemandListNew.Asset> assets) {
        this.context = context;
        setData(assets);
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView adds the view itself
        // while the layout's own parameters still apply.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_row_recycler, parent, false));
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        // The cast to ItemHolder below holds because createItem only ever builds ItemHolders.
        DemandListNew.Asset asset = getItemData(position);
        FrescoImageFetcherModule.getInstance().attachImage(asset.getPicUrl(), ((ItemHolder) holder).picView);
        ((ItemHolder) holder).titleView.setText(asset.getTitle());
    }

    static class ItemHolder extends BaseRecyclerViewHolder {
        final ImageView picView;
        final TextView titleView;

        ItemHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.ivPic);
            titleView = (TextView) itemView.findViewById(R.id.tvName);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
