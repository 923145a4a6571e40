/*
 * Requests item detail JSON with RequestFeizhu and parses it into a FeiZhuBean holding sold count,
 * old and new price, service titles and buy and cart button text. After the empty-body check in
 * onSuccess, resolveFeiZhu runs three parsers on the same string in a fixed order: price and sold
 * count, then services, then banner text. A JSONException from any of them stops the chain and
 * switches to a fallback that reads jhs, title and services paths through JsonUtil, overwriting
 * fields set earlier. The bean is returned even when both paths fail, so callers may receive it
 * partly filled.
 */
package com.yunos.tvbuyview.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.request.RequestFeizhu;
import com.zalriria.common.util.JsonUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.feizu.FeiZhuBean;
import com.yunos.tvbuyview.contract.FullDetailContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullDetailModel extends BaseModel implements FullDetailContract.IDetailModel {
	private static final String TAG = "DetailModel";
	@Override
	public void getFeiZhuData(String itemId, final FullDetailContract.OnFeiZhuRequestListener listener) {
		AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
			@Override
			public void onSuccess(int taskId, NetworkResponse response) {
				String feiZhuJsonData = response.jsonData;
				TvBuyLog.v(TAG, "飞猪的数据= " + feiZhuJsonData);
				if (!TextUtils.isEmpty(feiZhuJsonData)){
					FeiZhuBean mFeiZhuBean = resolveFeiZhu(feiZhuJsonData);
					if (listener != null){
						listener.onSuccess(mFeiZhuBean);
					}
				}else {
					if (listener != null){
						listener.onError();
					}
				}

			}

			@Override
			public void onError(int errorCode, NetworkResponse errorResponse) {
				Log.e(TAG, "onError errorCode = " + errorResponse.errorCode + "errorMsg = "+ errorResponse.errorMsg);
				if (listener != null){
					listener.onError();
				}
			}
		}, new RequestFeizhu(itemId));
	}
	private FeiZhuBean resolveFeiZhu(String feiZhuDetailData) {
		FeiZhuBean mFeiZhuBean = new FeiZhuBean();

		try {
			resolveFeiZhuSoldNum(feiZhuDetailData,mFeiZhuBean);
			resolveFeiZhuService(feiZhuDetailData,mFeiZhuBean);
			JSONObject feiZhuResult = new JSONObject(feiZhuDetailData);
			resolveFeiZhuText(feiZhuResult,mFeiZhuBean);

		} catch (JSONException e) {
			// Fallback path: if a JsonUtil call throws, the fields after it keep whatever the
			// first parsers had set.
			try {
				String newPrice = JsonUtil.getString(feiZhuDetailData, "jhs", "data", "started", "price");
				mFeiZhuBean.setNewPrice(newPrice);
				String oldPrice = JsonUtil.getString(feiZhuDetailData, "jhs","data", "started", "originalPrice");
				mFeiZhuBean.setOldPrice(oldPrice);
				String soldCount = JsonUtil.getString(feiZhuDetailData, "jhs", "data", "started", "sold");
				mFeiZhuBean.setSoldCount(soldCount);
				String buyText = JsonUtil.getString(feiZhuDetailData, "title", "data","itemTitle");
				mFeiZhuBean.setBuyText(buyText);
				List<String> serviceList = JsonUtil.getStringList(feiZhuDetailData, "services", "data" ,"cells", "title");
				mFeiZhuBean.setService(serviceList);



			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return mFeiZhuBean;
	}
	/**
	 * price.data.aidedPrice.extra must all exist; a missing key throws JSONException and sends
	 * resolveFeiZhu to its fallback. Only the first extra entry is read for the sold count.
	 */
	private void resolveFeiZhuSoldNum(String feiZhuDetailData,FeiZhuBean mFeiZhuBean) throws JSONException {
		JSONObject result = new JSONObject(feiZhuDetailData);
		JSONObject data = result.getJSONObject("price").getJSONObject("data");
		JSONObject aidedPrice = data.getJSONObject("aidedPrice");
		JSONArray extra = aidedPrice.getJSONArray("extra");
		if (extra.length() != 0){
			try {
				JSONObject  soldData = (JSONObject) extra.get(0);
				String soldCount = soldData.optString("content");
				mFeiZhuBean.setSoldCount(getSoldCount(soldCount));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A missing price key yields an empty old price, so the field is never left unset here.
		if (!aidedPrice.has("price") || aidedPrice.getString("price") == null) {
			mFeiZhuBean.setOldPrice("");
		}else{
			String oldPrice = aidedPrice.getString("price");
			if (oldPrice != null){
				mFeiZhuBean.setOldPrice(oldPrice);
			}

		}

		// Same rule for mainPrice: when it is missing the new price becomes empty, otherwise
		// mainPrice.price is used.
		if (!data.has("mainPrice") || data.getJSONObject("mainPrice") == null){
			mFeiZhuBean.setNewPrice("");
		} else {
			String newPrice = data.getJSONObject("mainPrice").getString("price");
			if (newPrice != null){
				mFeiZhuBean.setNewPrice(newPrice);
				TvBuyLog.e("GoodType.FEIZHU price3", newPrice);
			}
		}
	}
	/**
	 * Missing services, data or cells just returns and leaves the service list untouched.
	 * Otherwise each cell's title is added in order, with optString giving an empty string when
	 * title is absent.
	 */
	private void resolveFeiZhuService(String feiZhuDetailData,FeiZhuBean mFeiZhuBean) throws JSONException {
		JSONObject result = new JSONObject(feiZhuDetailData);
		JSONObject service = result.optJSONObject("services");
		if (service == null){
			return;
		}
		JSONObject data = service.optJSONObject("data");
		if (data == null){
			return;
		}
		JSONArray cells = data.optJSONArray("cells");
		if (cells == null){
			return;
		}
		List<String> serviceList = new ArrayList<>();
		for (int i = 0; i < cells.length(); i++) {
			try {
				JSONObject  service1 = (JSONObject) cells.get(i);
				String serviceName = service1.optString("title");
				serviceList.add(serviceName);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		mFeiZhuBean.setService(serviceList);
	}
	/**
	 * Texts are set only when non-empty, so an empty description keeps the bean's earlier value.
	 * Once buyBanner is present, data, buyButtonDesc and carDesc must all exist or a JSONException
	 * is thrown.
	 */
	private void resolveFeiZhuText(JSONObject result,FeiZhuBean mFeiZhuBean) throws JSONException {
		if (result.has("buyBanner")) {
			JSONObject buyBanner = result.getJSONObject("buyBanner");
			if (buyBanner != null) {
				JSONObject buyData = buyBanner.getJSONObject("data");
				String buyText = buyData.getString("buyButtonDesc");
				String cartText = buyData.getString("carDesc");
				if (!buyText.equals("")) {
					mFeiZhuBean.setBuyText(buyText);
				}
				if (!cartText.equals("")) {
					mFeiZhuBean.setCartText(cartText);
				}
			}
		}

	}

	/**
	 * Text without a count after 月售 gives an empty string. Example:
	 * "月售1,234笔" gives "1234".
	 */
	private String getSoldCount(String soldCount) {
		//取"月售"与"笔"之间的数字，去掉逗号
		String[] num = soldCount.split("月售");
		if (num.length < 2) {
			return "";
		}
		// For "月售1,234笔", num[1] is "1,234笔" and this split gives ["1,234"].
		String[] soldCountStr = num[1].split("笔");
		// Catches text with no digits before 笔: "月售笔" splits to ["", "笔"], and "笔".split("笔")
		// drops its trailing empty parts, leaving length 0.
		if (soldCountStr.length == 0) {
			return "";
		}
		String soldCountShow = "";
		// Commas are removed by joining the pieces, so "1,234" becomes "1" + "234" = "1234".
		if (soldCountStr[0].contains(",")){
			String[] numStr = soldCountStr[0].split(",");
			for (int i = 0; i < numStr.length; i++) {
				soldCountShow += numStr[i];
			}
		}else {
			soldCountShow = soldCountStr[0];
		}
		return soldCountShow;
	}

}
