/*
 * Holds the typed item and seller beans, the trade block and the property list, beside the
 * answer's data object kept as its raw JSON text. Nothing is parsed when the fields are set.
 * DetailDataCenter parses the text once when it is built, and getSkuBase hands the text to
 * SkuBaseBean.fromData again on every call. Since the class is Serializable, every type it holds
 * must be Serializable too for the whole to serialize.
 */
package com.zalriria.tvdetail.bean;

import com.zalriria.tvdetail.bean.taobao.ItemBean;
import com.zalriria.tvdetail.bean.taobao.SellerBean;
import com.zalriria.tvdetail.bean.taobao.SkuBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * An item's detail as the detail service (mtop.taobao.detail.getdetail 6.0) answers it: the item and its seller,
 * and the answer's data object as it came (prices, trade, delivery, promotion, sale kind), which
 * {@link DetailDataCenter} reads.
 */
public class TBDetailResultV6 implements Serializable {
    private ItemBean item;
    private SellerBean seller;
    /**
     * The raw JSON text; it may be null, which DetailDataCenter reads as an empty object.
     */
    private String data;
    private TradeBean trade;
    /** The item's basic properties, shown in the full detail's foot. */
    private List<Enity> domainList;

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

    /** The answer's SKU properties and SKUs. */
    public SkuBaseBean getSkuBase() {
        // Not cached: each call builds the result again from the current data text, so keep it
        // when it is needed more than once.
        return SkuBaseBean.fromData(data);
    }

    public TradeBean getTrade() {
        return trade;
    }

    public void setTrade(TradeBean trade) {
        this.trade = trade;
    }

    public void setDomainList(List<Enity> domainList) {
        this.domainList = domainList;
    }

    /**
     * Returns the list stored by setDomainList, which is null until then.
     */
    public List<Enity> getDomainUnit() {
        return domainList;
    }

    /** The answer's "trade": where buying goes when it cannot happen here (redirectUrl). */
    public static class TradeBean implements Serializable {
        private String redirectUrl;

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }
}
