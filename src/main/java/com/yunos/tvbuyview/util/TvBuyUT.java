/*
 * Builds analytics events for a shopping view and sends them through UTAnalyUtils, either as
 * exposure-style hits (utCustomHit) or click-style hits (utbcContronl). Each event method picks a
 * base name and starts from getMap, which reads the current item, seller, shop and video fields
 * from the callback registered with set, plus the static mod. The method then adds or removes its
 * own fields and usually appends "_" plus UTAnalyUtils.Type to the name before sending. Because
 * the callback is held weakly and read on every event, set should run before events fire if those
 * events are to carry product and video context.
 */
package com.yunos.tvbuyview.util;

import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.BuyActionCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so every event in the process shares one registered callback and one mod
 * value.
 */
public class TvBuyUT {

	/**
	 * getMap adds this as "mod" only when it is non-empty, so the empty default leaves the key out
	 * of every event.
	 */
	public static String mod = "";
	/**
	 * Held weakly so this utility does not keep the callback alive; once it is collected,
	 * getAction returns null and getMap falls back to empty fields.
	 */
	private static WeakReference<BuyActionCallback> actionRef;

	/**
	 * Replaces any earlier callback. Passing null behaves like never calling set, because the
	 * reference then yields null.
	 */
	public static void set(BuyActionCallback action) {

		actionRef = new WeakReference<BuyActionCallback>(action);
	}

	/**
	 * Returns null either when set was never called or when the referent has already been garbage
	 * collected.
	 */
	public static BuyActionCallback getAction() {

		if (actionRef != null) {
			return actionRef.get();
		}

		return null;
	}

	/** 悬浮栏展示时上报 */
	public static void utShowBanner(Context context, String activityCode, String itemId, String shopId) {

		// An explicit argument overrides the value getMap took from the callback. For example,
		// callback item "123" with itemId "" removes item_id entirely, while itemId "456" replaces
		// it.
		String eventName = "show_banner";
		Map<String, String> map = getMap(eventName);
		if (!TextUtils.isEmpty(activityCode)) {
			map.put("activityCode", activityCode);
		}
		// An empty itemId also skips the three TaoKe analysis calls, so they run only when a real
		// item id is known, and they receive the given context.
		if (TextUtils.isEmpty(itemId)) {
			map.remove("item_id");
		} else {
			map.put("item_id", itemId);
			TaoKeAnalysisUtil.taoKeLoginAnalysis(context);
			TaoKeAnalysisUtil.taoKeJHSAnalysis(context);
			TaoKeAnalysisUtil.taoKeDetailAnalysis(context, itemId);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		// The map keeps the base name under "eventName" while the sent name gains the suffix,
		// giving "show_banner_" followed by the Type value.
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	/**
	 * The no-argument form relies only on the callback fields and mod gathered by getMap.
	 */
	public static void utShowBanner() {

		utCustomHit("show_banner");
	}

	/** 悬浮栏点击时上报 */
	public static void utClickBanner(String activityCode, String itemId, String shopId) {

		// This method builds the same kind of map but sends the bare name "Click_tvtaobaobanner"
		// with no Type suffix. The no-argument overload goes through utContronlClick, which does
		// add the suffix.
		String eventName = "Click_tvtaobaobanner";
		Map<String, String> map = getMap(eventName);
		if (!TextUtils.isEmpty(activityCode)) {
			map.put("activityCode", activityCode);
		}
		if (TextUtils.isEmpty(itemId)) {
			map.remove("item_id");
		} else {
			map.put("item_id", itemId);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	public static void utClickBanner() {

		utContronlClick("Click_tvtaobaobanner");
	}

	/**
	 * The time value is sent as its decimal string, so 1500 becomes "1500". The unit is whatever
	 * the caller measured.
	 */
	public static void utShowBannerTime(String activityCode, long time, String itemId, String shopId) {

		String eventName = "time_tvtaobaobanner";
		Map<String, String> map = getMap(eventName);
		// "time" is always present, even for zero or negative values, because no check guards it.
		map.put("time", String.valueOf(time));
		if (!TextUtils.isEmpty(activityCode)) {
			map.put("activityCode", activityCode);
		}
		if (TextUtils.isEmpty(itemId)) {
			map.remove("item_id");
		} else {
			map.put("item_id", itemId);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	public static void utClickCloseButton() {

		utContronlClick("button_close");
	}

	/**
	 * Starts from an empty HashMap rather than getMap, so this event carries no callback fields,
	 * mod or eventName, and its name gets no Type suffix.
	 */
	public static void utPictureSearch() {

		String eventName = "itemSearch";
		Map<String, String> map = new HashMap<String, String>();
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	/**
	 * An empty itemId is only skipped, not removed, so any item_id already taken from the callback
	 * is still sent.
	 */
	public static void utSearchIntercept(String itemId) {

		String eventName = "Expose_search_intercept";
		Map<String, String> map = getMap(eventName);
		if (!TextUtils.isEmpty(itemId)) {
			map.put("item_id", itemId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	/**
	 * Each of the three ids is either overridden by the argument or removed when the argument is
	 * empty. An empty sellerId therefore drops a seller_id that came from the callback.
	 */
	public static void utADVList(String itemId, String shopId, String sellerId) {

		String eventName = "Expose_ItemList";
		Map<String, String> map = getMap(eventName);
		if (TextUtils.isEmpty(itemId)) {
			map.remove("item_id");
		} else {
			map.put("item_id", itemId);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		if (TextUtils.isEmpty(sellerId)) {
			map.remove("seller_id");
		} else {
			map.put("seller_id", sellerId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	/**
	 * Writes the id under "itemId", a different key from getMap's "item_id", so a callback item_id
	 * is sent alongside it. Emptiness is judged by StringUtil.isEmpty here rather than by
	 * TextUtils.
	 */
	public static void utADVBannerExpose(String itemId) {

		String eventName = "Expose_banner";
		Map<String, String> map = getMap(eventName);
		if (!StringUtil.isEmpty(itemId)) {
			map.put("itemId", itemId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	public static void utADVGameExpose() {

		utCustomHit("Expose_Game");
	}

	/**
	 * Overload that adds "status" as "win" or "nowin". The no-argument form sends the same base
	 * name without status.
	 */
	public static void utADVGameExpose(boolean isWinning) {

		String eventName = "Expose_Game";
		Map<String, String> map = getMap(eventName);
		if (isWinning) {
			map.put("status", "win");
		} else {
			map.put("status", "nowin");

		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	public static void utADVGameClick() {

		utContronlClick("button_Game");
	}

	/**
	 * Click counterpart of the game exposure with the same win or nowin status, sent through
	 * utbcContronl with the suffixed name.
	 */
	public static void utADVGameClick(boolean isWinning) {

		String eventName = "button_Game";
		Map<String, String> map = getMap(eventName);
		if (isWinning) {
			map.put("status", "win");
		} else {
			map.put("status", "nowin");

		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	/** 悬浮栏点击时上报 */
	public static void utADVBannerClick(String banner_name, String activityCode, String itemId) {

		// banner_name and activityCode are added only when non-empty, while item_id follows the
		// override-or-remove rule.
		String eventName = "button_banner";
		Map<String, String> map = getMap(eventName);
		if (!TextUtils.isEmpty(banner_name)) {
			map.put("banner_name", banner_name);
		}
		if (!TextUtils.isEmpty(activityCode)) {
			map.put("activityCode", activityCode);
		}
		if (TextUtils.isEmpty(itemId)) {
			map.remove("item_id");
		} else {
			map.put("item_id", itemId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	public static void utADVLoadMoreClick() {

		utContronlClick("Button_itemlist_more");
	}

	public static void utADVGuessLikeExpose() {

		utCustomHit("Expose_guesslike");
	}

	/**
	 * P is the 1-based position, so pos 0 is sent as "1". KM is sent as "true" or "false".
	 */
	public static void utADVGuessLikeItemClick(boolean isKM, int pos, String item_id, String item_name, String shopId,
											   String sellerId) {

		String eventName = "Button_guesslike_detailgo";
		Map<String, String> map = getMap(eventName);
		map.put("P", String.valueOf(pos + 1));
		map.put("KM", String.valueOf(isKM));
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		// shop_id and seller_id are only added, never removed, so empty arguments leave the
		// callback's values in place.
		if (!TextUtils.isEmpty(shopId)) {
			map.put("shop_id", shopId);
		}
		if (!TextUtils.isEmpty(sellerId)) {
			map.put("seller_id", sellerId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	/**
	 * Unlike the detail-go click, an empty shopId here removes shop_id. With no seller argument,
	 * any seller_id from the callback is kept.
	 */
	public static void utADVGuessLikeAddBagClick(boolean isKM, int pos, String item_id, String item_name, String shopId) {

		String eventName = "Button_guesslike_addcart";
		Map<String, String> map = getMap(eventName);
		map.put("P", String.valueOf(pos + 1));
		map.put("KM", String.valueOf(isKM));
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	/**
	 * Same field rules as the guess-like detail click: P is 1-based, item fields are overridden or
	 * removed, and shop and seller are only added.
	 */
	public static void utADVViewItemClick(boolean isKM, int pos, String item_id, String item_name, String shopId,
										  String sellerId) {

		String eventName = "button_DetailGo";
		Map<String, String> map = getMap(eventName);
		map.put("P", String.valueOf(pos + 1));
		map.put("KM", String.valueOf(isKM));
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		if (!TextUtils.isEmpty(shopId)) {
			map.put("shop_id", shopId);
		}
		if (!TextUtils.isEmpty(sellerId)) {
			map.put("seller_id", sellerId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	/**
	 * Same rules as the guess-like add-to-cart click, but sent under the name "button_AddCart".
	 */
	public static void utADVAddBagClick(boolean isKM, int pos, String item_id, String item_name, String shopId) {

		String eventName = "button_AddCart";
		Map<String, String> map = getMap(eventName);
		map.put("P", String.valueOf(pos + 1));
		map.put("KM", String.valueOf(isKM));
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}

		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	public static void utADVLogoutClick() {

		utContronlClick("button_LogOff");
	}

	/**
	 * Item id, name and shop each replace the callback value, or remove it when the argument is
	 * empty.
	 */
	public static void utDetailViewExpose(String item_id, String item_name, String shopId) {

		String eventName = "Expose_Detail";
		Map<String, String> map = getMap(eventName);
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	public static void utDetailViewExpose() {

		utCustomHit("Expose_Detail");
	}

	public static void utDetailAddBagClick() {

		utContronlClick("button_Detail_AddCart");
	}

	/**
	 * Detail add-to-cart with explicit item fields. The no-argument overload sends the same base
	 * name using only callback data.
	 */
	public static void utDetailAddBagClick(String item_id, String item_name, String shopId) {

		String eventName = "button_Detail_AddCart";
		Map<String, String> map = getMap(eventName);
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	public static void utDetailToBuy() {

		utContronlClick("button_Detail_Buy");
	}

	/**
	 * Same override-or-remove handling as the detail add-to-cart, but for the buy button.
	 */
	public static void utDetailToBuy(String item_id, String item_name, String shopId) {

		String eventName = "button_Detail_Buy";
		Map<String, String> map = getMap(eventName);
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	public static void utSkuCreateExpose() {

		utCustomHit("Expose_Detail_Sku");
	}

	public static void utSkuCreate() {

		utContronlClick("button_Detail_Sku_confirm");
	}

	/**
	 * SKU confirm with explicit item fields, sent through the click path.
	 */
	public static void utSkuCreate(String item_id, String item_name, String shopId) {

		String eventName = "button_Detail_Sku_confirm";
		Map<String, String> map = getMap(eventName);
		if (TextUtils.isEmpty(item_id)) {
			map.remove("item_id");
		} else {
			map.put("item_id", item_id);
		}
		if (TextUtils.isEmpty(item_name)) {
			map.remove("item_name");
		} else {
			map.put("item_name", item_name);
		}
		if (TextUtils.isEmpty(shopId)) {
			map.remove("shop_id");
		} else {
			map.put("shop_id", shopId);
		}
		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	public static void utSkuAddBagExpose() {

		utCustomHit("Expose_Detail_AddCart_Page");
	}

	public static void utSkuAddBag() {

		utContronlClick("button_Detail_Sku_addCart");
	}

	public static void utAddressExpose() {

		utCustomHit("Expose_Detail_Address");
	}

	public static void utAddressSubmitOrderClick() {

		utContronlClick("button_Detail_Address_confirm");
	}

	/**
	 * Although the name starts with "Expose_", this event goes through the click path
	 * utbcContronl. The next method's "button_out" goes through utCustomHit.
	 */
	public static void utAddressExposeSTJumpcode() {

		utContronlClick("Expose_STJumpcode_pop_out_payment");
	}

	public static void utAddressExposeSTJumpcodeButtonOut() {

		utCustomHit("button_out");
	}

	public static void utAddressExposeSTJumpcodeButtonCancel() {

		utContronlClick("button_cancel");
	}

	public static void utAddressChangeExpose() {

		utCustomHit("Expose_Detail_change_add");
	}

	public static void utAddressChangeClick() {

		utContronlClick("button_Detail_change_add");
	}

	public static void utAddressChangeConfirmClick() {

		utContronlClick("button_Detail_change_add_confirm");
	}

	public static void utAuthLoginExpose() {

		utCustomHit("Expose_taobao");
	}

	public static void utAuthLoginSuc() {

		utCustomHit("Expose_loginsuccess");
	}

	public static void utAuthLoginDisuse() {

		utCustomHit("Expose_taobao_login_Disuse");
	}

	public static void utZhifubaoViewExpose() {

		utCustomHit("Expore_Pay");
	}

	public static void utZhifubaoViewDisuseExpose() {

		utCustomHit("Expore_Pay_Disuse");
	}

	public static void utZhifubaoViewTimeOutExpose() {

		utCustomHit("Expore_Pay_timeout");
	}

	/**
	 * "result" is added only when flag is non-empty, so a null or empty flag sends the event
	 * without a result.
	 */
	public static void utPayResultExpose(String flag) {

		String eventName = "Expose_Pay_Result";
		Map<String, String> map = getMap(eventName);
		if (!TextUtils.isEmpty(flag)) {
			map.put("result", flag);
		}

		eventName = eventName + "_" + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	public static void utPaySuccessClick() {

		utContronlClick("button_Pay_Success");
	}

	public static void utReDirectExpose() {

		utCustomHit("Expose_Mashangtao");
	}

	/**
	 * Shares the payment-result event with the success case and differs only in its result value.
	 */
	public static void utQRPayViewFail() {

		utPayResultExpose("fail");
	}

	public static void utQRPaySuccess() {

		utPayResultExpose("success");
	}

	/**
	 * Appends Type with no "_" separator, so the sent name differs from the
	 * "Expose_banner_"-prefixed name used by utADVBannerExpose.
	 */
	public static void utExposeListBanner(String itemId) {

		String eventName = "Expose_banner";
		Map<String, String> map = getMap(eventName);
		if (TextUtils.isEmpty(itemId)) {

			map.remove("item_id");
		} else {
			map.put("item_id", itemId);
		}
		eventName = eventName + UTAnalyUtils.Type;
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	/**
	 * The map's eventName entry holds the bare name while the sent name is suffixed. For example,
	 * "button_close" is stored as-is and sent as "button_close_" followed by Type.
	 */
	public static void utContronlClick(String mEventName) {

		String eventName = mEventName + "_" + UTAnalyUtils.Type;
		Map<String, String> map = getMap(mEventName);
		UTAnalyUtils.utbcContronl(eventName, map);
	}

	/**
	 * Exposure-side twin of utContronlClick, with the same naming, sent through
	 * UTAnalyUtils.utCustomHit.
	 */
	public static void utCustomHit(String mEventName) {

		String eventName = mEventName + "_" + UTAnalyUtils.Type;
		Map<String, String> map = getMap(mEventName);
		UTAnalyUtils.utCustomHit(eventName, map);
	}

	/**
	 * Returns a new HashMap on each call, so callers can put and remove keys without affecting
	 * other events.
	 */
	public static Map<String, String> getMap(String eventName) {

		Map<String, String> map = new HashMap<String, String>();

		String itemId = "";
		String sellerId = "";
		String shopId = "";
		String itemName = "";
		String mVideoId = "";
		String mVideoName = "";
		String mVideoType = "";
		// Fields are read only when a callback is registered and still reachable. Otherwise all
		// stay empty and only mod and eventName can appear.
		if (actionRef != null && actionRef.get() != null) {
			itemId = actionRef.get().getItemId();
			sellerId = actionRef.get().getSellerId();
			shopId = actionRef.get().getShopId();
			itemName = actionRef.get().getItemName();
			mVideoId = actionRef.get().getVideoId();
			mVideoName = actionRef.get().getVideoName();
			mVideoType = actionRef.get().getVideoType();

		}

		// TextUtils.isEmpty treats null and "" alike, so getters that return either leave their
		// key out rather than sending an empty value.
		if (!TextUtils.isEmpty(itemId))
			map.put("item_id", itemId);
		if (!TextUtils.isEmpty(shopId))
			map.put("shop_id", shopId);
		if (!TextUtils.isEmpty(sellerId))
			map.put("seller_id", sellerId);
		if (!TextUtils.isEmpty(itemName))
			map.put("item_name", itemName);
		if (!TextUtils.isEmpty(mVideoId))
			map.put("video_id", mVideoId);
		if (!TextUtils.isEmpty(mVideoName))
			map.put("video_name", mVideoName);
		if (!TextUtils.isEmpty(mVideoType))
			map.put("video_type", mVideoType);

		// mod and the unsuffixed event name are added last. A null or empty eventName is omitted.
		if (!TextUtils.isEmpty(mod))
			map.put("mod", mod);
		if (!TextUtils.isEmpty(eventName))
			map.put("eventName", eventName);

		return map;
	}
}
