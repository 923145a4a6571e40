package com.zalriria.tradelink.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * One order bond of the order page (a shop's orders paid together) with its goods groups, its
 * order info, promotions, points and pay, put together by SplitJoinRules.OrderInfoJoinRule.
 */
public class ItemGroupComponent extends Component {
    private final List<GoodsGroupComponent> goodsGroupList = new ArrayList<>();
    private OrderInfoComponent orderInfoComponent;
    private OrderBondComponent orderBondComponent;
    private OrderPayComponent orderPayComponent;
    private LabelComponent promotionLabelComponent;
    private SelectComponent promotionSelectComponent;
    private Component mnjPromotionComponent;
    private RichSelectComponent cardPromotionComponent;
    private ToggleComponent tmallPointComponent;
    private ToggleComponent tbGoldComponent;

    public ItemGroupComponent() {
        data.put("tag", "itemGroup");
        type = ComponentType.SYNTHETIC;
    }

    /** The key of this group's extra choice: the order bond's, or null without one. */
    public String getExtraKey() {
        return orderBondComponent == null ? null : orderBondComponent.getKey();
    }

    public String getExtraValue() {
        return orderBondComponent == null ? null : orderBondComponent.getFields().getString("extra");
    }

    public void addGoodsGroupComponent(GoodsGroupComponent goodsGroupComponent) {
        goodsGroupList.add(goodsGroupComponent);
    }

    public List<GoodsGroupComponent> getGoodsGroupList() {
        return goodsGroupList;
    }

    public OrderInfoComponent getOrderInfoComponent() {
        return orderInfoComponent;
    }

    public void setOrderInfoComponent(OrderInfoComponent orderInfoComponent) {
        this.orderInfoComponent = orderInfoComponent;
    }

    public OrderBondComponent getOrderBondComponent() {
        return orderBondComponent;
    }

    public void setOrderBondComponent(OrderBondComponent orderBondComponent) {
        this.orderBondComponent = orderBondComponent;
    }

    public OrderPayComponent getOrderPayComponent() {
        return orderPayComponent;
    }

    public void setOrderPayComponent(OrderPayComponent orderPayComponent) {
        this.orderPayComponent = orderPayComponent;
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
}
