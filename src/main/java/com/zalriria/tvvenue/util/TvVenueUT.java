/*
 * Builds and sends the venue's user-tracking events. Every event starts from getMap, which
 * collects the shared venue fields (page name, version, id, mod and current program name) into a
 * fresh map. The event methods then add optional item, shop, title, KM or position fields. They
 * pass the map to UTAnalyUtils: utCustomHit for exposures and utbcContronl for clicks. Setting mod
 * and programName before an event changes what it reports.
 */
package com.zalriria.tvvenue.util;

import android.text.TextUtils;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class TvVenueUT {
    /**
     * Sent as mod on every event; it is public and mutable, so a change affects all later events.
     */
    public static String mod = "quanping";

    /**
     * Current video program name, added as video_name only when non-empty; the empty default means
     * no such field is sent.
     */
    public static String programName = "";


    /**
     * Exposure of the full venue page under the caller's page name; each optional field is skipped
     * when null or empty.
     */
    public static void utFullVenuePage(String pageName, String codeSource, String itemId, String shopId) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(codeSource)) {
            params.put("codeSource", codeSource);
        }
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        UTAnalyUtils.utCustomHit(pageName, "Expose_Huichang", params);
    }

    public static void utDetailInvalidPage() {
        // Uses the utCustomHit overload without a page name, sending only the shared fields.
        UTAnalyUtils.utCustomHit("Expose_detail_invalid", getMap());
    }

    public static void utDetailInvalidGoodsItemClick(String itemId, String itemTitle, String km, int position) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(itemTitle)) {
            params.put("item_name", itemTitle);
        }
        // KM is put even when null or empty, unlike the other fields, so the key is always
        // present.
        params.put("KM",km);
        // Position is zero-based here and reported one-based: position 0 is sent as P=1.
        params.put("P",String.valueOf(position+1));
        UTAnalyUtils.utbcContronl("click_Lovely_items", params);
    }

    public static void utDetailInvalidBannerClick(){
        UTAnalyUtils.utbcContronl("click_Fulibao",getMap());
    }

    public static void utGoodsItemClick(String itemId, String shopId, String itemTitle, String km, int position) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(itemTitle)) {
            params.put("item_name", itemTitle);
        }
        params.put("KM", km);
        params.put("P",String.valueOf(position+1));
        UTAnalyUtils.utbcContronl("Click_huichang_itemlist", params);
    }
    /**
     * The add-to-cart and buy clicks below carry the same item, shop and title fields and differ
     * only in the event name.
     */
    public static void utDetailAddCart(String itemId, String shopId, String itemTitle) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(itemTitle)) {
            params.put("item_name", itemTitle);
        }
        UTAnalyUtils.utbcContronl("Button_huichang_addcart", params);
    }

    public static void utDetailBuy(String itemId, String shopId, String itemTitle) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(itemTitle)) {
            params.put("item_name", itemTitle);
        }
        UTAnalyUtils.utbcContronl("Button_huichang_buy", params);
    }
    /**
     * Exposure under the caller's page name, like utFullVenuePage, but sent as Expose_sycm and
     * without codeSource.
     */
    public static void utExposeGoodsSycm(String pageName, String itemId, String shopId) {
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        UTAnalyUtils.utCustomHit(pageName, "Expose_sycm", params);
    }

    /**
     * These three clicks carry only the shared fields.
     */
    public static void utLoginButtonClick(){
        UTAnalyUtils.utbcContronl("button_Huichang_login",getMap());
    }

    public static void utLogoutButtonClick(){
        UTAnalyUtils.utbcContronl("button_Huichang_logoff",getMap());
    }
    public static void utGuessLikeFloorClick(){
        UTAnalyUtils.utbcContronl("button_Huichang_cainixihuanlouceng",getMap());
    }
    public static void utBannerPage(boolean fulibao,String itemID){
        Map<String, String> params = getMap();
        // The flag is sent as the string true or false; item_id is optional.
        params.put("fulibao", String.valueOf(fulibao));
        if(!TextUtils.isEmpty(itemID))
            params.put("item_id",itemID);
        UTAnalyUtils.utCustomHit("Expose_Huichang_Banner",params);
    }
    public static void utBannerClick(boolean fulibao,String itemID){
        Map<String, String> params = getMap();
        params.put("fulibao", String.valueOf(fulibao));
        if(!TextUtils.isEmpty(itemID))
            params.put("item_id",itemID);
        UTAnalyUtils.utbcContronl("button_Huichang_Banner",params);
    }

    public static void utGameWinPage(){
        UTAnalyUtils.utCustomHit("Expose_huichanggame_tip",getMap());
    }

    public static void utGameWinContinueClick(){
        UTAnalyUtils.utbcContronl("button_huichangGame_Tip_continue",getMap());
    }

    public static void utGuessLikeExpose(String itemTitle){
        // Only item_name can be set here, since buildParams skips null and empty strings.
        UTAnalyUtils.utCustomHit("Expose_HuichangGame_RecommendItem",buildParams(null,itemTitle,""));
    }

    public static void utGuessLikeContinue(){
        UTAnalyUtils.utbcContronl("button_HuichangGame_RecommendItem_Continue",getMap());
    }

    public static void utGuessLikeCollection(String itemTitle) {
        UTAnalyUtils.utbcContronl("button_HuichangGame_RecommendItem_Collection",buildParams(null,itemTitle,""));
    }
    public static void utRuleClick(){
        UTAnalyUtils.utbcContronl("button_Huichang_guize",getMap());
    }

    public static void utGoodsClick(String itemId, String itemTitle, String shopId){
        // utGoodsClick and utZtcGoodsClick share the same fields and differ only in the event
        // name.
        UTAnalyUtils.utbcContronl("button_Huichang_Item",buildParams(itemId,itemTitle,shopId));
    }
    public static void utZtcGoodsClick(String itemId, String itemTitle, String shopId){
        UTAnalyUtils.utbcContronl("button_Huichang_Km_Item",buildParams(itemId,itemTitle,shopId));
    }
    /**
     * The events below carry only the shared fields from getMap.
     */
    public static void utExposeCoupon(){
        UTAnalyUtils.utCustomHit("Expose_huichang_coupon",getMap());
    }

    public static void utExposeLogoutDialog(){
        UTAnalyUtils.utCustomHit("Expose_logout",getMap());
    }

    public static void utSubmitLogoutClick(){
        UTAnalyUtils.utbcContronl("Button_logout_submit",getMap());
    }

    public static void utCancelLogoutClick(){
        UTAnalyUtils.utbcContronl("Button_logout_cancel",getMap());
    }

    public static void utCouponBannerClick(){
        UTAnalyUtils.utbcContronl("Button_huichang_coupon_banner",getMap());
    }
    public static void utExposeCouponBanner(){
        UTAnalyUtils.utCustomHit("Expose_huichang_coupon_banner",getMap());
    }
    public static void utCouponBtnClick(){
        UTAnalyUtils.utbcContronl("Button_coupon",getMap());
    }
    public static void utCustomBtnClick(){
        UTAnalyUtils.utbcContronl("Button_custom_button",getMap());
    }


    /**
     * Adds each of item_id, item_name and shop_id to the shared fields only when its value is
     * non-empty, so callers pass null or an empty string to leave one out.
     */
    private static Map<String, String> buildParams(String itemId,String itemTitle,String shopId){
        Map<String, String> params = getMap();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(itemTitle)) {
            params.put("item_name", itemTitle);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shop_id", shopId);
        }
        return params;
    }


    /**
     * A new map each call, so callers can add event-specific keys without touching other events;
     * the CommonConstans values are read at call time.
     */
    public static Map<String, String> getMap() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(CommonConstans.pageName)) {
            params.put("huichangname", CommonConstans.pageName);
        }
        if (!TextUtils.isEmpty(CommonConstans.venueVersion)) {
            params.put("huichangversion", CommonConstans.venueVersion);
        }
        if (!TextUtils.isEmpty(CommonConstans.pageId)) {
            params.put("huichang_id", CommonConstans.pageId);
        }

        // mod is the only field always present, since the others are skipped when empty.
        params.put("mod", mod);

        if (!TextUtils.isEmpty(programName)) {
            params.put("video_name", programName);
        }
        return params;
    }

}
