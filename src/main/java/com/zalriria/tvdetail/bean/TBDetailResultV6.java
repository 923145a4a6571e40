package com.zalriria.tvdetail.bean;

import com.zalriria.tvdetail.bean.taobao.ItemBean;
import com.zalriria.tvdetail.bean.taobao.SellerBean;

import java.io.Serializable;

/**
 * An item's detail as the detail service (mtop.taobao.detail.getdetail 6.0) answers it: the item and its seller,
 * and the answer's data object as it came (prices, trade, delivery, promotion, sale kind), which
 * {@link DetailDataCenter} reads.
 */
public class TBDetailResultV6 implements Serializable {
    private ItemBean item;
    private SellerBean seller;
    private String data;

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public SellerBean getSeller() {
        return seller;
    }

    public void setSeller(SellerBean seller) {
        this.seller = seller;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
