package com.yunos.tvbuyview.fragments;

import android.content.Context;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;

/**
 * What the overlay's operations (business by video, custom lists, image search), the SKU presenter and the
 * zalririaSDK:// routes ask of the overlay host: its context and settings, and the screens it shows.
 * {@link com.yunos.tvbuyview.ZalriRiaImp} implements it.
 */
public interface FragmentAction {

    Context getContext();

    String getAppKey();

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

    void businessAddBag(String itemId, int quantity, String skuId, String price);
}
