/*
 * Collects the order details that DialogPay turns into pay URL parameters. Every field starts as
 * an empty string or zero, so a getter returns null only after a setter has stored one. The older
 * setters return this and can be chained, but setThirdIndentID, setNum, setDeviceId and
 * setReturnUrl return nothing and end a chain.
 */
package com.nornezo.comp.pay;

public class PayInfo {
    /**
     * Pay type strings that DialogPay compares with payType ignoring case; it throws for any other
     * value. GodBuy is also the optType sent for MiguyyPay orders.
     */
    public static final String PAY_TYPE_DEMAND = "GodBuy";
    public static final String PAY_TYPE_PLAN = "PlanBuy";
    public static final String PAY_TYPE_Haixin = "HaixinPay";
    public static final String PAY_TYPE_GOLDCOIN = "GoldCoinBuy";
    public static final String PAY_TYPE_Miguyy = "MiguyyPay";
    // 支付类型
    private String payType = "";
    // 包月协议
    private String resourceId = "";
    // 剧名
    private String resourceName = "";
    // 价格
    private double price = 0;
    // 第三方支付参数
    private String thirdTradeNo = "";
    /**
     * DialogPay sends this as notifyUrl, together with the trade number, only for HaixinPay.
     */
    private String thirdNotifyUrl = "";

    private String nodeId = "";
    private String ppvPath = "";
    private int showType = 0;
    // 咪咕参数
    private String thirdIndentId = "";

    // 金币
    private int num = 0;
    private String deviceId = "";
    private String returnUrl = "";

    /**
     * 支付类型
     */
    public String getPayType() {
        return payType;
    }

    public PayInfo setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    /**
     * 包月协议
     */
    public String getResourceId() {
        return resourceId;
    }

    /**
     * DialogPay sends this as resourceId for GodBuy and MiguyyPay, and as planBizId for PlanBuy.
     */
    public PayInfo setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    /**
     * 剧名
     */
    public String getResourceName() {
        return resourceName;
    }

    public PayInfo setResourceName(String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

    /**
     * DialogPay reads the price only for orders that are not gold-coin orders.
     */
    public double getPrice() {
        return price;
    }

    public PayInfo setPrice(double price) {
        this.price = price;
        return this;
    }

    public String getThirdTradeNo() {
        return thirdTradeNo;
    }

    public PayInfo setThirdTradeNo(String thirdTradeNo) {
        this.thirdTradeNo = thirdTradeNo;
        return this;
    }

    public String getThirdNotifyUrl() {
        return thirdNotifyUrl;
    }

    public PayInfo setThirdNotifyUrl(String thirdNotifyUrl) {
        this.thirdNotifyUrl = thirdNotifyUrl;
        return this;
    }

    public String getNodeId() {
        return nodeId;
    }

    public PayInfo setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }


    public String getPpvPath() {
        return ppvPath;
    }

    public PayInfo setPpvPath(String ppvPath) {
        this.ppvPath = ppvPath;
        return this;
    }

    public int getShowType() {
        return showType;
    }

    public PayInfo setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    public String getThirdIndentID() {
        return thirdIndentId;
    }

    /**
     * DialogPay sends this as thirdIndentId only for MiguyyPay orders.
     */
    public void setThirdIndentID(String thirdIndentID) {
        this.thirdIndentId = thirdIndentID;
    }

    public int getNum() {
        return num;
    }

    /**
     * DialogPay uses this only for GoldCoinBuy, sent as num, and that order carries no price.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * DialogPay sends this for gold-coin orders, but the AuthSDK deviceId replaces it in the final
     * URL.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * DialogPay sends this as return_url only for GoldCoinBuy.
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
