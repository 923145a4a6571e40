/*
 * Binds one checkout section, a goods group, into a recycled list row: a shop icon and a title on
 * top, then a vertical container that is rebuilt from scratch on every bind. GoodsItemView
 * produces one row per goods entry. ComponentViewFactory produces the tax, divider, timer-free
 * extra rows, deposit, delivery and summary rows. Rows are appended in a fixed order: items, a
 * divider when any extra row can follow, timer, business components, deposit, tax, delivery, extra
 * components, a closing divider and the subtotal. A flag found while adding business components
 * sets the colour of the later tax and delivery rows, so those components must be handled first.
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
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tradelink.buildorder.CheckoutController;
import com.zalriria.tradelink.buildorder.view.ComponentViewFactory;
import com.zalriria.tradelink.buildorder.view.GoodsItemView;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tvvenue.R;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

public class OrderViewHolder extends RecyclerView.ViewHolder implements ComponentBinder {
    private Context context;
    private ImageView shopIcon;
    private TextView titleView;
    private LinearLayout detailContainer;

    public OrderViewHolder(ViewGroup parent) {
        // The row is inflated without attaching it to the parent, as RecyclerView expects; the
        // child views are looked up once here so that each bind only updates content.
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvtao_trade_itemlayout_order, parent, false));

        context = parent.getContext();
        shopIcon = (ImageView) itemView.findViewById(R.id.buildorder_shopicon);
        titleView = (TextView) itemView.findViewById(R.id.buildorder_title);
        detailContainer = (LinearLayout) itemView.findViewById(R.id.detail_container);
    }

    /**
     * Returns at once for any section that is not a goods group, so the row keeps whatever a
     * previous bind put in it. sectionIndex only affects the title's top margin.
     */
    @Override public void bind(Component section, CheckoutController controller, int sectionIndex) {
        if (!(section instanceof GoodsGroupComponent)) {
            return;
        }

        final GoodsGroupComponent goodsGroup = (GoodsGroupComponent) section;

        //显示商家图标
        ImageLoaderManager.getImageLoaderManager(context)
                .displayImage(goodsGroup.getShopComponent().getIcon(), shopIcon);

        //设置标题
        ViewGroup.LayoutParams lp = titleView.getLayoutParams();
        // The margin is set only when the title sits in a ConstraintLayout. The first section gets
        // no gap (index 0 gives 0 px), and every later one gets the dp_20 dimension (index 3 gives
        // dp_20 px).
        if (lp != null && lp instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp).topMargin =
                    (sectionIndex == 0) ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.dp_20);
        }
        titleView.setText(goodsGroup.getShopComponent().getTitle());

        // Rows from the previous bind must be dropped first; otherwise a recycled holder would
        // stack the new group's rows under the old ones.
        detailContainer.removeAllViews();

        //显示商品列表
        final String unitText = detailContainer.getResources().getString(R.string.tvtao_price_unit_text);
        // One factory serves the whole bind; it has no fields, so sharing it carries no state
        // between rows.
        final ComponentViewFactory factory = new ComponentViewFactory();

        TaxInfoComponent taxComponent = null;
        for (GoodsSyntheticComponent goodsView : goodsGroup.getGoodsComponents()) {
            // Each goods entry becomes one freshly inflated item row. Tag text and tag icon are
            // passed as null, so the item's tag views end up invisible.
            View view = new GoodsItemView().setTitle(goodsView.getItemInfoComponent().getTitle())
                    .setQuantity(goodsView.getItemPayComponent().getQuantity())
                    .setPrice(goodsView.getItemPayComponent().getAfterPromotionPrice())
                    .setSku(goodsView.getItemInfoComponent().getSkuInfo())
                    .setIcon(goodsView.getItemInfoComponent().getPic())
                    .setTagIcon(null)
                    .setTagText(null)
                    .createView(detailContainer);
            detailContainer.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            //多个商品时, 在每个带关税信息的商品下显示各自的关税
            if (goodsGroup.getGoodsComponents().size() > 1 && goodsView.getTaxInfoComponent() != null) {
                // With two or more goods, every item that carries tax info gets its own tax row
                // right under it, pushed down by dp_18. The factory's info rows carry LinearLayout
                // params, so the instanceof check passes for them.
                View taxView = factory.createTaxView(goodsView.getTaxInfoComponent(), detailContainer);
                if (taxView != null) {
                    ViewGroup.LayoutParams params = taxView.getLayoutParams();
                    if (params instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) params).topMargin =
                                detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_18);
                    }
                    detailContainer.addView(taxView);
                }
            }
        }

        final int hMargin = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_20);
        final int hHeight = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_2);

        //只有单个商品的才显示进出口关税
        taxComponent =
                (goodsGroup.getGoodsComponents().size() == 1) ?
                        goodsGroup.getGoodsComponents().get(0).getTaxInfoComponent() :
                        null;

        //额外行： 进出口关税、配送等组件, 有则先加分割线
        Component timerComponent = goodsGroup.getTimerComponent(); //显示在最上面
        DeliveryMethodComponent slowMethodComponent = goodsGroup.getDeliveryMethodComponent();
        // A single-item group shows its tax once among the extra rows below instead of under the
        // item. So taxComponent is that item's tax info when there is one item, and null
        // otherwise. The top divider is added only when a tax, timer, delivery, business or extra
        // component exists.
        if (taxComponent != null || timerComponent != null || slowMethodComponent != null
                || goodsGroup.getBizComponents().size() > 0 || goodsGroup.getExtraComponents().size() > 0) {
            View hDivider = factory.createDivider(detailContainer, hMargin, hHeight);
            detailContainer.addView(hDivider);
        }

        // Used as extra line spacing between the two possible lines of the timer row.
        int dp4 = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_4);
        // The timer row is built inline rather than by the factory. It uses grey text at the dp_20
        // pixel size, allows at most two lines, and reads the value field, a full-width colon and
        // the desc field.
        if (timerComponent != null) {
            TextView tiemrView = new TextView(detailContainer.getContext());
            tiemrView.setTextColor(0xFF838EA4);
            tiemrView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_20));
            tiemrView.setMaxLines(2);
            tiemrView.setIncludeFontPadding(false);
            tiemrView.setLineSpacing(dp4, 1.0f);
            tiemrView.setText(timerComponent.getFields().getString("value") + "："
                    + timerComponent.getFields().getString("desc"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = detailContainer.getResources().getDimensionPixelSize(R.dimen.dp_17_3);
            detailContainer.addView(tiemrView, params);
        }

        // Set when any business component is a TableComponent tagged stepPay, compared ignoring
        // case. It must be known before the tax and delivery rows are built, because both rows
        // turn grey when it is true.
        boolean hasStepPrice = false;
        for (Component component : goodsGroup.getBizComponents()) {
            if(component instanceof TableComponent) {
                if("stepPay".equalsIgnoreCase(component.getTag())) {
                    hasStepPrice = true;
                }
            }
            // The factory returns null for components it has no row for, and those add nothing.
            View componentView = factory.createComponentView(component, detailContainer);
            if (componentView != null) {
                detailContainer.addView(componentView);
            }
        }

        //额外行： 定金
        View depositView = factory.createDepositView(goodsGroup.getDepositComponent(), detailContainer);
        // createDepositView returns null when the group has no deposit component, so this row is
        // optional.
        if (depositView != null) {
            detailContainer.addView(depositView);
        }

        //额外行： 进出口关税, 配送.
        if (taxComponent != null) {
            // The three-argument overload lets the step-pay flag grey out the tax row.
            View itemTaxView = factory.createTaxView(taxComponent, detailContainer, hasStepPrice);
            if (itemTaxView != null) {
                detailContainer.addView(itemTaxView);
            }
        }
        // The factory gives null both for a missing delivery component and for one with no
        // selected option.
        View itemDeliveryView = factory.createDeliveryView(slowMethodComponent, detailContainer,
                hasStepPrice);
        if (itemDeliveryView != null) {
            detailContainer.addView(itemDeliveryView);
        }

        // Extra components go through the same factory call as business components but come after
        // tax and delivery, and they never change the step-pay flag.
        for (Component component : goodsGroup.getExtraComponents()) {
            View componentView = factory.createComponentView(component, detailContainer);
            if (componentView != null) {
                detailContainer.addView(componentView);
            }
        }

        //分割线
        View closingDivider = factory.createDivider(detailContainer, hMargin, 0);
        // The closing divider is added on every bind, even when no extra rows were shown: dp_20
        // above it and no bottom margin.
        detailContainer.addView(closingDivider);

        //汇总行
        View summaryView = factory.createSummaryView(goodsGroup, detailContainer);
        // Null when the group has no summary component.
        if (summaryView != null) {
            detailContainer.addView(summaryView);
        }
    }
}
