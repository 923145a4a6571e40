package com.yunos.tvbuyview.fragments;

import android.os.Bundle;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvdetail.bean.TBDetailResultV6;

/**
 * What the overlay's screens ({@link com.yunos.tvbuyview.fragments.base.ContentFragment}s), their adapters and
 * the order helper ask of the overlay host beyond {@link FragmentAction}: going back between its screens, the
 * item being bought, the order and pay steps. {@link com.yunos.tvbuyview.ZalriRiaImp} implements it.
 */
public interface BuyActionCallback extends FragmentAction {

    String getDeviceModel();

    /** The item on screen and its shop, and the video the overlay belongs to, for statistics. */
    String getItemId();

    String getItemName();

    String getSellerId();

    String getShopId();

    String getVideoId();

    String getVideoName();

    String getVideoType();

    int getDisplayPixel();

    int getFloatLayerBackground();

    boolean isShowCloseView();

    boolean isResume();

    void disappear(boolean immediately);

    ADVBean getADVData();

    TBDetailResultV6 getSkuDetail();

    /** 55 add to bag, 56 buy, 57 one-key buy, as the SKU screen was opened. */
    int getTypeAddBagOrBuy();

    int getIntoDetailFromListPosition();

    void setIntoDetailFromListPosition(int position);

    boolean backToGoodListPage();

    void backToGoodDetailPage();

    void backToGoodSkuPage();

    void showDetailErrorPage();

    void showAuthTaoBaoPage(Bundle args, int type);

    void showAddressDialog(String addressJson);

    void showCoupons(String sellerId, boolean fromDetail);

    void showFinalPay(String payParams, String payPrice, String alipayId, String orderId);

    void businessAddBag(String title, int imageResource, String type, String itemId);

    void businessOneKeyAddBag(GoodItem goodItem);
}
