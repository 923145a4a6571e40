/*
 * Row holder for an invalid-goods section: it shows the section title and then one GoodsItemView
 * per item across all of the section's goods groups, stacked in a vertical container. Bind ignores
 * null and anything that is not an InvalidGroupSection.
 */
package com.zalriria.tradelink.buildorder.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.zalriria.tradelink.buildorder.CheckoutController;
import com.zalriria.tradelink.buildorder.view.GoodsItemView;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tvvenue.R;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

import java.util.List;

public class InvalidGroupViewHolder extends RecyclerView.ViewHolder implements ComponentBinder {
    private TextView titleView;
    private LinearLayout containerView;


    public InvalidGroupViewHolder(ViewGroup vg) {
        super(LayoutInflater.from(vg.getContext()).inflate(R.layout.tvtao_trade_itemlayout_invalidgroup, vg, false));
        titleView = (TextView) itemView.findViewById(R.id.invalidgroup_title);
        containerView = (LinearLayout) itemView.findViewById(R.id.invalidgroup_container);

    }


    @Override
    public void
    bind(Component data, CheckoutController listener, int position) {
        if (data == null || !(data instanceof InvalidGroupSection)) {
            return;
        }

        // Holders are recycled, so views from the previous bind are cleared first; without this,
        // items from earlier sections would pile up.
        containerView.removeAllViews();

        InvalidGroupSection invalidGroupSection = (InvalidGroupSection) data;
        titleView.setText(invalidGroupSection.getInvalidGroup().getTitle());
        ViewGroup.LayoutParams vl = titleView.getLayoutParams();
        // The first row gets no top gap and every later row is pushed down by dp_20; e.g. position
        // 0 gives 0 and position 3 gives dp_20 pixels.
        if (vl != null && vl instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) vl).topMargin = position == 0 ? 0 : itemView.getResources().getDimensionPixelSize(R
                    .dimen.dp_20);
        }


        List<GoodsGroupComponent> insideGoodsGroups = invalidGroupSection.getGoodsGroups();

        // Items are added in group order, then in item order within each group; a section with
        // groups of 2 and 1 items yields 3 rows.
        for (GoodsGroupComponent goodsGroup : insideGoodsGroups) {
            for (GoodsSyntheticComponent item : goodsGroup.getGoodsItems()) {
                // Here the price comes from the item info, and the item's reason text is shown as
                // the highlighted spec line.
                View v = new GoodsItemView()
                        .setTitle(item.getItemInfoComponent().getTitle())//商品名称
                        .setQuantity(item.getItemPayComponent().getQuantity())//商品数量
                        .setPrice(item.getItemInfoComponent().getPrice())//商品价格
                        .setHighlightSku(item.getItemComponent().getReason())
                        .setIcon(item.getItemInfoComponent().getPic())//商品图标
                        .setTagIcon(null)
                        .setTagText(null).createView(containerView);
                containerView.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }


        }


    }
}
