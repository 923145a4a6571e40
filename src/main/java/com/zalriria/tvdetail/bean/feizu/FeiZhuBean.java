/*
 * A plain holder of the values a Fliggy venue screen shows, each kept as given with no parsing or
 * checks, and each null until set. A price range stays one string, such as "1200-1500", so
 * splitting it or converting it from fen is up to whoever reads it.
 */
package com.zalriria.tvdetail.bean.feizu;

import java.util.List;

/**
 * A Fliggy (travel) item's detail as the venue detail screens show it: prices in fen ("1200" or "1200-1500"),
 * sold count, button texts and its service tags.
 */
public class FeiZhuBean {
    private String newPrice;
    private String oldPrice;
    private String soldCount;
    private String buyText;
    private String cartText;
    /**
     * The service tags, held as the very list that was passed in.
     */
    private List<String> service;

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }

    public String getBuyText() {
        return buyText;
    }

    public void setBuyText(String buyText) {
        this.buyText = buyText;
    }

    public String getCartText() {
        return cartText;
    }

    public void setCartText(String cartText) {
        this.cartText = cartText;
    }

    public List<String> getService() {
        return service;
    }

    public void setService(List<String> service) {
        this.service = service;
    }
}
