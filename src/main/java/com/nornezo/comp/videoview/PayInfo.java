/*
 * Holds the details of one payment request: pay type, resource id and name, price, node id, ppv
 * path, show type, and three third-party order fields. The constructor sets every String field to
 * "" and every number to 0, so getters return non-null values until a setter is handed null. Each
 * setter stores its argument as given, without checking it. All setters except setThirdIndentID
 * return this, so a request can be built in one chained expression.
 */
package com.nornezo.comp.videoview;

public class PayInfo {
    /**
     * These four constants are the named pay-type values, but setPayType does not check against
     * them, so any string, including "", is stored.
     */
    public static final String PAY_TYPE_DEMAND = "GodBuy";
    public static final String PAY_TYPE_PLAN = "PlanBuy";
    public static final String PAY_TYPE_Haixin="HaixinPay";
    public static final String PAY_TYPE_Miguyy="MiguyyPay";
    private String payType;
    private String resourceId;
    private String resourceName;
    private double price;
    private String nodeId;
    private String ppvPath;
    private int showType;
    private String thirdTradeNo;
    private String thirdNotifyUrl;
    private String thirdIndentId;

    /**
     * Starting from "" rather than null means callers can pass these fields on or compare them
     * without null checks, unless a setter later stores null.
     */
    public PayInfo() {
        payType = "";
        resourceId= "";
        resourceName= "";
        price = 0;
        nodeId= "";
        ppvPath= "";
        showType=0;
        thirdTradeNo="";
        thirdNotifyUrl="";
        thirdIndentId="";
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Returns this so calls chain, e.g. new
     * PayInfo().setPayType(PAY_TYPE_PLAN).setResourceId(id).setPrice(5.0) builds the whole request
     * in one expression.
     */
    public PayInfo setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public String getResourceId() {
        return resourceId;
    }

    public PayInfo setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public String getResourceName() {
        return resourceName;
    }

    public PayInfo setResourceName(String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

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

    /**
     * The getter and setter spell the suffix "ID" while the field is thirdIndentId, so searches by
     * field name will not find these accessors.
     */
    public String getThirdIndentID() {
        return thirdIndentId;
    }

    /**
     * Returns void, unlike every other setter here, so it cannot sit inside a chain and must be
     * called as its own statement.
     */
    public  void setThirdIndentID(String  thirdIndentID)
    {
        thirdIndentId=thirdIndentID;
    }
}
