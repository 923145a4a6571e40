/*
 * Serializable holder for the seller strings. The v6 resolver copies all four from the answer's
 * seller object. The other resolver sets only the type, to "F", and leaves ids and name null.
 */
package com.zalriria.tvdetail.bean.taobao;

import java.io.Serializable;

/** The seller of a detail answer: its user and shop, and its type (B a Tmall shop, C a Taobao one). */
public class SellerBean implements Serializable {
    private String userId;
    private String shopId;
    private String shopName;
    /**
     * Besides B and C, the shown resolvers also store "F"; any other value is copied unchanged
     * from the answer.
     */
    private String sellerType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSellerType() {
        return sellerType;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
    }
}
