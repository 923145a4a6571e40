/*
 * Plain serializable holder of one SKU's price, side price, stock and per-order limit, filled
 * through its setters and read back through its getters. The nested PriceUnit keeps a price only
 * as the answer's text and never as a number.
 */
package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * The price and stock of one SKU (or of the item, before a SKU is chosen): its price, the price shown beside it
 * (the presale or crossed price), the stock and the per-order limit (0 or less: no limit).
 */
public class SkuPriceNum implements Serializable {
    /**
     * Main price; it stays null until it is set.
     */
    private PriceUnit price;
    /**
     * Presale or crossed price shown beside the main one; it may stay null when the answer has
     * none.
     */
    private PriceUnit subPrice;
    private long quantity;
    private long limit;

    public PriceUnit getPrice() {
        return price;
    }

    public void setPrice(PriceUnit price) {
        this.price = price;
    }

    public PriceUnit getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(PriceUnit subPrice) {
        this.subPrice = subPrice;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    /** A price as the detail answer writes it ("19.90", or a range "12.00-15.00"). */
    public static class PriceUnit implements Serializable {
        /**
         * Kept as text so a range such as "12.00-15.00" passes through unchanged; nothing here
         * parses it.
         */
        private String priceText;

        public PriceUnit(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceText() {
            return priceText;
        }
    }
}
