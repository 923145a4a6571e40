package com.zalriria.tradelink.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

import java.util.List;

/**
 * One order of the order page (one shop's goods) with its goods rows, promotions, points, presell
 * parts, delivery and pay, put together by SplitJoinRules.GoodsGroupJoinRule.
 */
public class GoodsGroupComponent extends Component {
    private List<GoodsSyntheticComponent> goodsSyntheticComponents;
    private OrderComponent orderComponent;
    private OrderInfoComponent orderInfoComponent;
    private OrderPayComponent orderPayComponent;
    private DeliveryMethodComponent deliveryMethodComponent;
    private LabelComponent promotionLabelComponent;
    private SelectComponent promotionSelectComponent;
    private Component mnjPromotionComponent;
    private RichSelectComponent cardPromotionComponent;
    private ToggleComponent tmallPointComponent;
    private ToggleComponent tbGoldComponent;
    private Component presellDescComponent;
    private Component presellAddressComponent;
    private Component finalPayComponent;

    public GoodsGroupComponent() {
        data.put("tag", "goodsGroup");
        type = ComponentType.SYNTHETIC;
    }

    /** The key of this group's extra choice: the order's, or null without one. */
    public String getExtraKey() {
        return orderComponent == null ? null : orderComponent.getKey();
    }

    public String getExtraValue() {
        return orderComponent == null ? null : orderComponent.getFields().getString("extra");
    }

    public List<GoodsSyntheticComponent> getGoodsSyntheticComponents() {
        return goodsSyntheticComponents;
    }

    public void setGoodsSyntheticComponents(List<GoodsSyntheticComponent> goodsSyntheticComponents) {
        this.goodsSyntheticComponents = goodsSyntheticComponents;
    }

    public OrderComponent getOrderComponent() {
        return orderComponent;
    }

    public void setOrderComponent(OrderComponent orderComponent) {
        this.orderComponent = orderComponent;
    }

    public OrderInfoComponent getOrderInfoComponent() {
        return orderInfoComponent;
    }

    public void setOrderInfoComponent(OrderInfoComponent orderInfoComponent) {
        this.orderInfoComponent = orderInfoComponent;
    }

    public OrderPayComponent getOrderPayComponent() {
        return orderPayComponent;
    }

    public void setOrderPayComponent(OrderPayComponent orderPayComponent) {
        this.orderPayComponent = orderPayComponent;
    }

    public DeliveryMethodComponent getDeliveryMethodComponent() {
        return deliveryMethodComponent;
    }

    public void setDeliveryMethodComponent(DeliveryMethodComponent deliveryMethodComponent) {
        this.deliveryMethodComponent = deliveryMethodComponent;
    }

    public void setPromotionLabelComponent(LabelComponent promotionLabelComponent) {
        this.promotionLabelComponent = promotionLabelComponent;
    }

    public void setPromotionSelectComponent(SelectComponent promotionSelectComponent) {
        this.promotionSelectComponent = promotionSelectComponent;
    }

    public void setMnjPromotionComponent(Component mnjPromotionComponent) {
        this.mnjPromotionComponent = mnjPromotionComponent;
    }

    public void setCardPromotionComponent(RichSelectComponent cardPromotionComponent) {
        this.cardPromotionComponent = cardPromotionComponent;
    }

    public void setTmallPointComponent(ToggleComponent tmallPointComponent) {
        this.tmallPointComponent = tmallPointComponent;
    }

    public void setTbGoldComponent(ToggleComponent tbGoldComponent) {
        this.tbGoldComponent = tbGoldComponent;
    }

    public void setPresellDescComponent(Component presellDescComponent) {
        this.presellDescComponent = presellDescComponent;
    }

    public void setPresellAddressComponent(Component presellAddressComponent) {
        this.presellAddressComponent = presellAddressComponent;
    }

    public void setFinalPayComponent(Component finalPayComponent) {
        this.finalPayComponent = finalPayComponent;
    }
}
