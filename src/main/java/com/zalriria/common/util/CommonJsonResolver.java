/*
 * Turns JSON response text into GoodItem lists, Address lists and ADVBean objects using org.json.
 * resolveHuDong and resolveADVData walk arrays of entries and hand each object to resolveGoodItem,
 * which picks a field mapping from the entry's "type" value and returns null for types it does not
 * accept, so callers drop those entries. resolveAddressList converts each array element with
 * Address.fromMTOP and adjusts its status. Most parse failures end in a null or partly filled
 * result, but resolveAddressList passes JSONException to its caller.
 */
package com.zalriria.common.util;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.Address;
import com.zalriria.common.bean.GoodItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonResolver {

	/**
	 * Returns null for null or empty input and for text that fails to parse as JSON; otherwise
	 * returns the accepted items in array order.
	 */
	public static List<GoodItem> resolveHuDong(String resolveString, boolean isNeedNext) {
		if (resolveString == null || resolveString.length() == 0) {
			return null;
		}
		try {
			List<GoodItem> goodItems = new ArrayList<GoodItem>();
			JSONObject json = new JSONObject(resolveString);
			JSONArray array = json.optJSONArray("result");
			// Because the null check sits in the loop condition, a response without a "result"
			// array yields an empty list rather than null.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject result = (JSONObject) array.get(i);
				GoodItem goodItem = resolveGoodItem(result);
				if (goodItem != null) {
					goodItems.add(goodItem);
				}
			}
			return goodItems;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Passes isADV as false, so all four entry types (item, ztc, gameTiger, banner) are accepted.
	 */
	public static GoodItem resolveGoodItem(JSONObject result) {
		return resolveGoodItem(result, false);
	}
	
	/**
	 * 
	 * @method resolveGoodItem(true表示不解析banner和游戏馆，只解析商品和直通车)
	 * @param result
	 * @param isADV
	 * @return 解析出的商品，类型不支持时返回null
	 */
	public static GoodItem resolveGoodItem(JSONObject result, boolean isADV) {
		GoodItem goodItem = new GoodItem();
		// optString gives an empty string for a missing key, so an entry without "type" matches no
		// branch and returns null.
		if (result.optString("type").equals("item")) {
			goodItem.setType("item");
			goodItem.setPost(result.optString("post"));
			goodItem.setPicUrl(result.optString("picUrl"));
			goodItem.setSku(result.optString("sku"));
			goodItem.setUri(result.optString("uri"));
			goodItem.setDiscount(result.optString("discount"));
			goodItem.setStdSkuSize(result.optString("stdSkuSize"));
			goodItem.setTitle(result.optString("title"));
			goodItem.setCategory(result.optString("category"));
			goodItem.setPrice(result.optString("price"));
			goodItem.setNick(result.optString("nick"));
			goodItem.setQuantity(result.optString("quantity"));
			goodItem.setTid(result.optString("tid"));
			goodItem.setSold(result.optString("sold"));
		} else if (result.optString("type").equals("ztc")) {
			// ztc entries fill the shared fields from their own keys: tbgoodslink becomes picUrl,
			// saleprice also fills discount, postfee also fills post, sell also fills sold and
			// resourceid fills tid. Code that reads an item's common fields therefore gets ztc
			// values too.
			goodItem.setType("ztc");
			goodItem.setPicUrl(result.optString("tbgoodslink"));
			goodItem.setGoodsprice(result.optString("goodsprice"));
			goodItem.setTitle(result.optString("title"));
			goodItem.setSaleprice(result.optString("saleprice"));
			goodItem.setDiscount(result.optString("saleprice"));
			goodItem.setLocation(result.optString("location"));
			goodItem.setEurl(result.optString("eurl"));
			goodItem.setPostfee(result.optString("postfee"));
			goodItem.setPost(result.optString("postfee"));
			goodItem.setSell(result.optString("sell"));
			goodItem.setSold(result.optString("sell"));
			goodItem.setIsmall(result.optString("ismall"));
			goodItem.setUri(result.optString("uri"));
			goodItem.setTid(result.optString("resourceid"));
		} else if (result.optString("type").equals("gameTiger") && !isADV) {
			// The gameTiger and banner branches are reached only when isADV is false; with true,
			// these types fall through to the else branch and return null.
			goodItem.setType("gameTiger");
			goodItem.setPicUrl(result.optString("picUrl"));
			goodItem.setgId(result.optString("id"));
			goodItem.setPicUrl(result.optString("picUrl"));
			goodItem.setPreDraw(result.optString("preDraw"));
			goodItem.setPreDrawGif(result.optString("preDrawGif"));
			goodItem.setPreDrawGifBackground(result.optString("preDrawGifBackground"));
			goodItem.setUri(result.optString("uri"));
			goodItem.setAwardName(result.optString("awardName"));
			goodItem.setAwardPic(result.optString("awardPic"));
			goodItem.setDrawType(result.optString("drawType"));
		} else if (result.optString("type").equals("banner") && !isADV) {
			goodItem.setType("banner");
			goodItem.setUri(result.optString("uri"));
			goodItem.setTitle(result.optString("title"));
			goodItem.setPicUrl(result.optString("picUrl"));
			goodItem.setgId(result.optString("id"));
			goodItem.setActivityCode(result.optString("activityCode"));
		} else {
			return null;
		}
		// Fields common to every accepted type are set after the branch, since unsupported types
		// have already returned null.
		goodItem.setShopId(result.optString("shopId"));
		goodItem.setSellerId(result.optString("sellerid"));
		goodItem.setAppName(result.optString("appName"));
		goodItem.setTagPicUrl(result.optString("tagPicUrl"));
		goodItem.setExpandDetail(result.optString("expandDetail"));
		JSONObject jsonaction = result.optJSONObject("action");
		if (jsonaction != null) {
			// Action is an inner class bound to this item. It is attached only when an "action"
			// object is present; otherwise the item has no action set.
			GoodItem.Action action = goodItem.new Action();
			action.setMaterial(jsonaction.optString("material"));
			action.setView(jsonaction.optString("view"));
			action.setComplete(jsonaction.optString("complete"));
			action.setClick(jsonaction.optString("click"));
			goodItem.setAction(action);
		}
		return goodItem;
	}

	

	/**
	 * getJSONArray throws JSONException when "addressList" is missing or is not an array. An empty
	 * array returns null, and entries for which fromMTOP returns null are skipped.
	 */
	public static List<Address> resolveAddressList(JSONObject result) throws JSONException{
		JSONArray jsonaddresslist = result.getJSONArray("addressList");
		if (jsonaddresslist != null && jsonaddresslist.length() != 0) {
			List<Address> addresslist = new ArrayList<Address>();
			for (int i = 0; i < jsonaddresslist.length(); i++) {
				Address addressitem = Address.fromMTOP(jsonaddresslist.getJSONObject(i));
				if (addressitem == null) {
					continue;
				}
				// An entry with status 1 and address type 1 is stored with status 0. For example,
				// status 1 with type 2 keeps status 1.
				if (addressitem.getStatus() == 1 && addressitem.getAddressType() == 1) {
					addressitem.setStatus(0);
				}
				addresslist.add(addressitem);
			}
			return addresslist;
		}
		return null;
	}
	
	/**
	 * @method resolveADVData
	 * @param data
	 * @return 没有任何广告内容时返回null
	 */
	public static ADVBean resolveADVData(String data){
		// Passes isADV as false, giving the same parsing as the two-argument form.
		return resolveADVData(data, false);
	}
	
	/**
	 * @method resolveADVData
	 * @param data
	 * @param isADV  
	 * 		isADV: 当前未参与解析，各条目均按非广告方式解析
	 * @return 没有任何广告内容时返回null
	 */
	public static ADVBean resolveADVData(String data, boolean isADV) {
		// Null, empty or unparsable input returns null before any bean is built.
		if (data == null || data.length() == 0) {
			return null;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			return null;
		}
		ADVBean advBean = new ADVBean();
		// Each of the three arrays is parsed in its own try block, so a failure in one leaves the
		// others resolved. Because the setter runs after the loop, an array that fails partway is
		// not stored at all.
		try {
			List<GoodItem> goodItems = new ArrayList<GoodItem>();
			JSONArray array = json.optJSONArray("defSearchPicItems");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject result = (JSONObject) array.get(i);
					GoodItem goodItem = resolveGoodItem(result);
					if (goodItem != null) {
						goodItems.add(goodItem);
					}
				}
				advBean.setDefSearchPicItems(goodItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			List<GoodItem> goodItems = new ArrayList<GoodItem>();
			JSONArray array = json.optJSONArray("moreSearchPicItems");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject morearray = (JSONObject) array.get(i);
					GoodItem goodItem = resolveGoodItem(morearray);
					if (goodItem != null) {
						goodItems.add(goodItem);
					}
				}
				advBean.setMoreSearchPicItems(goodItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			List<GoodItem> goodItems = new ArrayList<GoodItem>();
			JSONArray array = json.optJSONArray("kmItems");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject kmarray = (JSONObject) array.get(i);
					GoodItem goodItem = resolveGoodItem(kmarray);
					if (goodItem != null) {
						goodItems.add(goodItem);
					}
				}
				advBean.setKmItems(goodItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The title is applied only after this check, so a title alone never keeps the result from
		// being null.
		if (advBean.isEmpty()) {
			return null;
		}
		advBean.setTitle(json.optString("title"));
		return advBean;
	}
}
