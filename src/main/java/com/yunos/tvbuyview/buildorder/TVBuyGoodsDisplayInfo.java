/*
 * Holds the values the order page shows for one order: title, SKU, picture, shop name and icon,
 * delivery, quantity, promotion, unit and total prices, and tax text. Every field except mPay is a
 * String, so this class neither formats nor parses anything. TVBuyOrderBuilder creates one
 * instance and fills it on each pass of fillGoodsInfoComponents. A pass overwrites a field only
 * when a matching component supplies a value, so fields that no component supplies keep what an
 * earlier pass stored.
 */
package com.yunos.tvbuyview.buildorder;

public class TVBuyGoodsDisplayInfo {

    /**
     * An instance field, not a constant: setTAG can change it, and toString prints it first.
     */
    private String TAG = "TVBuyGoodsDisplayInfo";
    private String mTitle = null;//商品标题
    private String mSku = null;//商品SKU
    private String mTotalPrice = null;//商品总价
    private String mShopName = null;//店铺名称
    /**
     * No code in this document writes mItemNames, so it stays null unless other code calls
     * setItemNames.
     */
    private String mItemId_tbs = null;//商品ID
    /**
     * 頁面顯示的商品參數名稱
     */
    private String mItemNames;
    /**
     * 頁面顯示的商品送貨方式
     */
    private String delivery;
    /**
     * 商品总数
     */
    private String quantity;
    /**
     * 参加的优惠活动
     */
    private String promotion;
    /**
     * 單價
     */
    private String price;
    /**
     * 税相关信息
     */
    private String taxInfo;
    /**
     * A public running total that the builder writes directly. Each pass resets it to 0 and adds
     * afterPromotionPrice × quantity for every ITEM_PAY component. For example, "12.5" × "2" plus
     * "3" × "1" gives 28.0.
     */
    public double mPay;
    private String shopIcon;//店铺头像

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    private String pic;//商品图片

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * The builder copies this string unchanged from the ORDER_PAY component's price.
     */
    private String orderPayPrice;

    public String getOrderPayPrice() {
        return orderPayPrice;
    }

    public void setOrderPayPrice(String orderPayPrice) {
        this.orderPayPrice = orderPayPrice;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        mTotalPrice = totalPrice;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String shopName) {
        mShopName = shopName;
    }

    public String getItemId_tbs() {
        return mItemId_tbs;
    }

    public void setItemId_tbs(String itemId_tbs) {
        mItemId_tbs = itemId_tbs;
    }

    public String getItemNames() {
        return mItemNames;
    }

    public void setItemNames(String mItemNames) {
        this.mItemNames = mItemNames;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTaxInfo() {
        return taxInfo;
    }

    public void setTaxInfo(String taxInfo) {
        this.taxInfo = taxInfo;
    }

    /**
     * Leaves out pic, shopIcon, orderPayPrice and mPay, so log lines built from it do not show
     * those values. Null fields print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "TVBuyGoodsDisplayInfo{" +
                "TAG='" + TAG + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mTotalPrice='" + mTotalPrice + '\'' +
                ", mShopName='" + mShopName + '\'' +
                ", mItemId_tbs='" + mItemId_tbs + '\'' +
                ", mItemNames='" + mItemNames + '\'' +
                ", delivery='" + delivery + '\'' +
                ", quantity='" + quantity + '\'' +
                ", promotion='" + promotion + '\'' +
                ", price='" + price + '\'' +
                ", taxInfo='" + taxInfo + '\'' +
                '}';
    }
}
