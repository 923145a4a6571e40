/*
 * Row holder for an item group: it shows the shop icon and title, followed by a vertical detail
 * list that bind rebuilds from scratch on each call. For each goods group it appends item views,
 * followed by tax, deposit, pay, delivery and extra component views made by ComponentViewFactory,
 * dividers and a group summary. After all groups come the footer components and a summary for the
 * whole item group. Where tax appears depends on group size, and a step-pay table changes how the
 * tax and delivery views are made.
 */
package com.zalriria.tradelink.buildorder.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tradelink.buildorder.CheckoutController;
import com.zalriria.tradelink.buildorder.view.ComponentViewFactory;
import com.zalriria.tradelink.buildorder.view.GoodsItemView;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tradelink.component.ItemGroupComponent;
import com.zalriria.tvvenue.R;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

public class OrderBondViewHolder extends RecyclerView.ViewHolder implements ComponentBinder {
    /**
     * Context of the parent list, used for the shop icon image loader.
     */
    private Context context;
    private ImageView shopIcon;
    private TextView titleView;
    private LinearLayout detailContainer;

    public OrderBondViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tvtao_trade_itemlayout_orderbond, viewGroup,
                false));
        context = viewGroup.getContext();
        shopIcon = itemView.findViewById(R.id.buildorder_shopicon);
        titleView = itemView.findViewById(R.id.buildorder_title);
        detailContainer = itemView.findViewById(R.id.detail_container);
    }

    @Override
    public void
    bind(Component data, CheckoutController listener, int position) {
        // Null or any other type returns at once, leaving whatever was bound before.
        if (!(data instanceof ItemGroupComponent)) {
            return;
        }
        ItemGroupComponent itemGroup = (ItemGroupComponent) data;
        ImageLoaderManager.getImageLoaderManager(context).displayImage(itemGroup.getShopComponent().getIcon(), shopIcon);
        titleView.setText(itemGroup.getShopComponent().getTitle());

        ViewGroup.LayoutParams vl = titleView.getLayoutParams();
        // Same rule as the other rows: no top margin at position 0 and dp_20 elsewhere.
        if (vl != null && vl instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) vl).topMargin = position == 0 ? 0 : itemView.getResources().getDimensionPixelSize
                    (R.dimen.dp_20);
        }

        // Holders are recycled, so every view from the previous bind is dropped before rebuilding.
        detailContainer.removeAllViews();
        detailContainer.getResources().getString(R.string.tvtao_price_unit_text);
        // Pixel sizes are read once per bind and reused for the dividers of every group.
        int dp20 = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_20);
        int dp2 = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_2);
        ComponentViewFactory factory = new ComponentViewFactory();

        // Per-group view order: items, optional divider, deposit text, pay components, deposit
        // view, single-item tax, delivery, extras, divider, then summary with its divider.
        for (int i = 0; i < itemGroup.getGoodsGroupList().size(); i++) {
            GoodsGroupComponent group = itemGroup.getGoodsGroupList().get(i);

            TaxInfoComponent taxInfo = null;

            for (GoodsSyntheticComponent goodsSyntheticComponent : group.getGoodsItems()) {
                View v = new GoodsItemView()
                        .setTitle(goodsSyntheticComponent.getItemInfoComponent().getTitle())//商品名称
                        .setQuantity(goodsSyntheticComponent.getItemPayComponent().getQuantity())//商品数量
                        .setPrice(goodsSyntheticComponent.getItemPayComponent().getAfterPromotionPrice())//商品价格
                        .setSku(goodsSyntheticComponent.getItemInfoComponent().getSkuInfo())//商品详细规格
                        .setIcon(goodsSyntheticComponent.getItemInfoComponent().getPic())//商品图标
                        .setTagIcon(null)
                        .setTagText(null).createView(detailContainer);
                detailContainer.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // With several items, an item that carries tax gets its tax view directly below it
                // with a dp_18 top gap; a single-item group instead shows its tax once further
                // down, after the deposit view. E.g. 3 taxed items give 3 interleaved tax views,
                // while 1 item gives one later view.
                if (group.getGoodsItems().size() > 1 && goodsSyntheticComponent.getTaxInfoComponent() != null) {
                    View taxView = factory.createTaxView(goodsSyntheticComponent.getTaxInfoComponent(), detailContainer);
                    if (taxView != null) {
                        ViewGroup.LayoutParams layoutParams = taxView.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams)
                            ((LinearLayout.LayoutParams) layoutParams).topMargin = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_18);
                        detailContainer.addView(taxView);
                    }
                }
            }

            // A group with zero items leaves taxInfo null, so it gets no tax view and no
            // tax-driven divider.
            if (group.getGoodsItems().size() == 1) {
                taxInfo = group.getGoodsItems().get(0).getTaxInfoComponent();
            }
            // Runs after taxInfo is settled, because a single item's tax alone can trigger the
            // divider.
            optionFragment(dp20, detailContainer, dp2, factory, group, taxInfo);

            addDepositComponet(group);

            boolean hasStepPay = false;

            // The pay components are walked before the tax and delivery views are created, because
            // both of those need to know hasStepPay. The tag compare ignores case.
            for (Component component : group.getPayComponents()) {

                //检查是否分阶段
                if (component instanceof TableComponent) {
                    String tag = component.getTag();
                    if ("stepPay".equalsIgnoreCase(tag)) {
                        hasStepPay = true;
                    }
                }

                // Every pay component is also rendered, including the step-pay table; components
                // for which the factory returns null are skipped.
                View v = factory.createComponentView(component, detailContainer);
                if (v != null) {
                    detailContainer.addView(v);
                }
            }

            //定金
            View v = factory.createDepositView(group.getDepositInfo(), detailContainer);
            if (v != null) {
                detailContainer.addView(v);
            }


            if (taxInfo != null) {
                v = factory.createTaxView(taxInfo, detailContainer, hasStepPay);
                if (v != null) {
                    detailContainer.addView(v);
                }
            }

            //配送
            v = factory.createDeliveryView(group.getDeliveryMethodComponent(), detailContainer, hasStepPay);
            if (v != null) {
                detailContainer.addView(v);
            }

            for (Component component : group.getExtraComponents()) {
                v = factory.createComponentView(component, detailContainer);
                if (v != null) {
                    detailContainer.addView(v);
                }
            }

            // This dp_20 divider is always added; the second divider appears only when the group
            // summary exists.
            v = factory.createDivider(detailContainer, dp20, 0);
            detailContainer.addView(v);

            v = factory.createSummaryView(group, detailContainer);
            if (v != null) {
                detailContainer.addView(v);

                v = factory.createDivider(detailContainer, 0, 0);
                detailContainer.addView(v);
            }

        }

        // Each footer is followed by a dp_20 divider, even when the factory returned no view for
        // it.
        if (itemGroup.getFooterComponents() != null && itemGroup.getFooterComponents().size() > 0) {
            for (Component component : itemGroup.getFooterComponents()) {
                View v = factory.createComponentView(component, detailContainer);
                if (v != null) {
                    detailContainer.addView(v);
                }
                v = factory.createDivider(detailContainer, dp20, 0);
                detailContainer.addView(v);
            }
        }

        // Summary for the whole item group, placed after all goods groups and footers.
        View v = factory.createSummaryView(itemGroup, detailContainer);
        if (v != null) {
            detailContainer.addView(v);
        }

    }

    /**
     * Adds a grey text of at most two lines, built as value then desc from the group's deposit
     * component fields, set dp_17_3 below the previous view. It does nothing when the group has no
     * deposit component.
     */
    private void addDepositComponet(GoodsGroupComponent group) {
        Component depositComponet = group.getDepositComponent();
        if (depositComponet == null) {
            return;
        }
        int dp4 = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_4);
        TextView textView = new TextView(detailContainer.getContext());
        textView.setTextColor(0xFF838EA4);
        textView.setLineSpacing(dp4, 1.0f);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailContainer.getResources()
                .getDimensionPixelSize(R.dimen.dp_20));
        textView.setMaxLines(2);
        textView.setText(depositComponet.getFields().getString("value") + "：" + depositComponet.getFields().getString("desc"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_17_3);
        detailContainer.addView(textView, layoutParams);
    }

    /**
     * 存在税费、定金、配送或其它组件时添加分割线
     */
    private void optionFragment(int dp20, LinearLayout detailContainer, int dp2, ComponentViewFactory factory, GoodsGroupComponent group, TaxInfoComponent taxInfo) {
        // The dp20/dp2 divider is added when tax, a deposit, delivery or any extra component
        // exists; e.g. a group with only pay components gets no divider here.
        if (taxInfo != null || group.getDepositComponent() != null || group.getDeliveryMethodComponent() != null || group.getExtraComponents().size() > 0) {
            View v = factory.createDivider(detailContainer, dp20, dp2);
            detailContainer.addView(v);
        }
    }

}
