/*
 * Fluent holder for a payment request, which DialogPay turns into URL parameters. Setters return
 * this for chaining. Every String getter except getResourceId turns null into an empty string.
 */
package com.nornezo.tv.user;

public class PayParams {

    private String optType = ""; // 支付类型（GodBuy / PlanBuy）
    private String resourceId = ""; // 资源 ID 或套餐 ID
    private String resourceName = ""; // 资源名称
    /**
     * Sent by string concatenation, so a price of 12 is sent as "12.0".
     */
    private double price = 0; // 价格
    private String thirdIndentId = ""; // 第三方渠道 ID
    private String thirdChannel = ""; // 第三方渠道
    private int orderType = 0;
    /**
     * Defaults to 1 here. The MediaItem path in DialogPay sends 0 instead.
     */
    private int autoSub = 1;

    public String getOptType() {
        // Null becomes "", so DialogPay's type check throws its unsupported-type exception rather
        // than a NullPointerException.
        return optType == null ? "" : optType;
    }

    // 支持 GodBuy, PlanBuy
    public PayParams setOptType(String optType) {
        this.optType = optType;
        return this;
    }

    public String getResourceId() {
        // Unlike the other String getters, this one returns null if null was set.
        return resourceId;
    }

    public PayParams setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public String getResourceName() {
        return resourceName == null ? "" : resourceName;
    }

    public PayParams setResourceName(String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public PayParams setPrice(double price) {
        this.price = price;
        return this;
    }

    public String getThirdIndentId() {
        return thirdIndentId == null ? "" : thirdIndentId;
    }

    public String getThirdChannel() {
        return thirdChannel == null ? "" : thirdChannel;
    }

    public int getOrderType() {
        return orderType;
    }


    public int getAutoSub() {
        return autoSub;
    }

    public PayParams setAutoSub(int autoSub) {
        this.autoSub = autoSub;
        return this;
    }
}
