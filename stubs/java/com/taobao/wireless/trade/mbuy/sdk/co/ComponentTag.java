/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

/** What a component stands for, the answer's "tag". */
public enum ComponentTag {
    ITEM("item"), ITEM_INFO("itemInfo"), QUANTITY("quantity"), ITEM_PAY("itemPay"), ORDER_INFO("orderInfo"),
    ORDER_PAY("orderPay"), REAL_PAY("realPay"), TAX_INFO("taxInfo"), ADDRESS("address"),
    DELIVERY_METHOD("deliveryMethod"), SUBMIT_ORDER("submitOrder"), PROMOTION("promotion"), TMALL_POINT("tmallPoint"),
    COUPON_CARD("couponCard"), ORDER("order"), ORDER_BOND("orderBond"), TBGOLD("tbGold"),
    INVALID_GROUP("invalidGroup"), ROOT("root"), AGENCY_PAY("agencyPay"), ANONYMOUS("anonymous"), MEMO("memo"),
    TERMS("terms"), INSTALLMENT("installment"), UNKNOWN("unknown");

    private final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** UNKNOWN for a tag that is none of these (or null). */
    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag tag : values()) {
            if (tag.desc.equals(desc)) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
