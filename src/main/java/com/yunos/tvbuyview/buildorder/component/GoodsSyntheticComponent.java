/*
 * A holder component whose own data starts as a fresh JSON object tagged goodsSynthetic, of type
 * synthetic. The item's parts are kept in plain fields that the row's assembling code sets and
 * reads; none of them is written into that JSON.
 */
package com.yunos.tvbuyview.buildorder.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

/**
 * One goods row of the order page made of the item's four components (item, info, quantity, pay),
 * put before the item info by TVBuyOrderBuilder's merge rule.
 */
public class GoodsSyntheticComponent extends Component {
    /**
     * Every part starts null, and each setter just stores the reference it is given. A getter
     * returns null until its setter has run.
     */
    private ItemComponent itemComponent;
    private ItemInfoComponent itemInfoComponent;
    private QuantityComponent quantityComponent;
    private ItemPayComponent itemPayComponent;
    /**
     * Tax info and the rebate are extras beyond the four main parts. Either may stay null for the
     * whole life of the row, so readers must allow for that.
     */
    private TaxInfoComponent taxInfoComponent;
    private Component rebateComponent;

    public GoodsSyntheticComponent() {
        // The base is built on a new empty JSON object. Tag and type are then the only keys this
        // class puts into data.
        super(new JSONObject());
        data.put("tag", "goodsSynthetic");
        data.put("type", "synthetic");
    }

    public ItemComponent getItemComponent() {
        return itemComponent;
    }

    public void setItemComponent(ItemComponent itemComponent) {
        this.itemComponent = itemComponent;
    }

    public ItemInfoComponent getItemInfoComponent() {
        return itemInfoComponent;
    }

    public void setItemInfoComponent(ItemInfoComponent itemInfoComponent) {
        this.itemInfoComponent = itemInfoComponent;
    }

    public QuantityComponent getQuantityComponent() {
        return quantityComponent;
    }

    public void setQuantityComponent(QuantityComponent quantityComponent) {
        this.quantityComponent = quantityComponent;
    }

    public ItemPayComponent getItemPayComponent() {
        return itemPayComponent;
    }

    public void setItemPayComponent(ItemPayComponent itemPayComponent) {
        this.itemPayComponent = itemPayComponent;
    }

    public TaxInfoComponent getTaxInfoComponent() {
        return taxInfoComponent;
    }

    public void setTaxInfoComponent(TaxInfoComponent taxInfoComponent) {
        this.taxInfoComponent = taxInfoComponent;
    }

    /** The item's rebate ("tvtaoFanliInfo"), or null. */
    public Component getRebateComponent() {
        return rebateComponent;
    }

    public void setRebateComponent(Component rebateComponent) {
        this.rebateComponent = rebateComponent;
    }
}
