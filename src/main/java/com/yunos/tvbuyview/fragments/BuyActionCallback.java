/*
 * Declares everything the overlay's screens ask of their host, which owns navigation, the buy flow
 * and the layout settings, so a screen moves on through a show or backTo call rather than by
 * switching views itself. Here the frame and the dialog read the layout getters when they are
 * built, and the back and home keys reach the host through dispatchBackPress and disappear.
 */
package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.os.Bundle;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvdetail.bean.TBDetailResultV6;

/**
 * What the overlay's screens ({@link com.yunos.tvbuyview.fragments.base.ContentFragment}s), their adapters, the
 * operations and the order helper ask of the overlay host: its context and settings, the screens it shows, going
 * back between them, the item being bought, the order and pay steps. {@link com.yunos.tvbuyview.ZalriRiaImp}
 * implements it, as {@link FragmentAction}.
 */
public interface BuyActionCallback {

    Context getContext();

    String getAppKey();

    /**
     * Picks the bottom strip or the side panel for the frame's size, gravity and padding, and also
     * picks the dialog's slide animation.
     */
    boolean isHorizontalLayout();

    void setOrientation(boolean orientation);

    void setDisappear(boolean disappear);

    void setAutoDismissDuration(int second);

    /** The video (or page) the overlay belongs to: its query, its id or name, and the visual flag. */
    void setVideoInfo(String q, String videoId, String needVisual);

    void showGoodList(ADVBean advBean);

    void showGoodDetail(GoodItem goodItem);

    void showTvGame(String id);

    void showTvGame(String id, String preDrawToken);

    /** The SKU screen; type 55 adds to the bag, 56 buys, 57 buys from the one-key path. */
    void showSkuDialog(int type);

    void showReDirectDialog();

    /** The login (Taobao authorization) screen, and after it the step that type names (55 bag, 56 buy, 59 detail). */
    void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type);

    /** A message by code (7 an order error with its text, 8 no order, 54 no SKU), or 0 with the text. */
    void showMessage(int code, String msg);

    /** Adds the item to the bag (the detail screen passes its own values in these places). */
    void businessAddBag(String itemId, int quantity, String skuId, String exParams);

    String getDeviceModel();

    /** The item on screen and its shop, and the video the overlay belongs to, for statistics. */
    String getItemId();

    String getItemName();

    String getSellerId();

    String getShopId();

    String getVideoId();

    String getVideoName();

    String getVideoType();

    /**
     * Width in pixels of the side panel in the vertical layout; the horizontal layout ignores it.
     */
    int getDisplayPixel();

    /** How the overlay's frame ({@link com.yunos.tvbuyview.fragments.base.FragmentContainer}) is laid out. */
    int getWindowsType();

    int getHoriBottomMargin();

    /**
     * Zero means no colour, and applyBackground then leaves the first frame's background as it
     * was; the same holds for a zero vertical background.
     */
    int getHorizontalBackgroundColor();

    int getVerticalBackground();

    boolean isVerticalGravityRight();

    int getVerticalLeftPadding();

    int getVerticalTopPadding();

    int getVerticalRightPadding();

    int getVerticalBottomPadding();

    /** Back pressed in the overlay: the screen below, or the overlay goes. */
    boolean dispatchBackPress();

    int getFloatLayerBackground();

    boolean isShowCloseView();

    boolean isResume();

    /**
     * The dialog's receiver calls it with true when the home key closes system dialogs.
     */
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

    void businessOneKeyAddBag(GoodItem goodItem);
}
