/*
 * Fetches item detail JSON through an mtop RequestFeizhu call and builds a FeiZhuBean with sold
 * count, prices, service titles and button texts for the listener. resolveFeiZhu runs the price,
 * service and banner parsers in order on the raw string. The first JSONException abandons that
 * chain for a JsonUtil fallback over jhs, title and services paths, which replaces any fields it
 * manages to read. The bean is always returned from resolveFeiZhu, even when both paths fail.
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
import com.yunos.tvbuyview.contract.KMDetailContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMDetailModel extends BaseModel implements KMDetailContract.IDetailModel {
	private static final String TAG = "DetailModel";
	@Override
	public void getFeiZhuData(String itemId, final KMDetailContract.OnFeiZhuRequestListener listener) {
		AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
			@Override
			public void onSuccess(int taskId, NetworkResponse response) {
				String feiZhuJsonData = response.jsonData;
				TvBuyLog.v(TAG, "飞猪的数据= " + feiZhuJsonData);
				// A null or empty body is reported through onError rather than parsed.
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
				// The logged code and message come from errorResponse, not from the errorCode
				// argument.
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
			// Each fallback field is read separately; an exception from one JsonUtil call leaves
			// later fields at their earlier values.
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
	 * Throws JSONException when price, data, aidedPrice or extra is missing, which triggers the
	 * fallback in resolveFeiZhu. Only extra[0].content is used for the sold count.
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
		// When aidedPrice has no price, the old price is set to an empty string rather than left
		// as before.
		if (!aidedPrice.has("price") || aidedPrice.getString("price") == null) {
			mFeiZhuBean.setOldPrice("");
		}else{
			String oldPrice = aidedPrice.getString("price");
			if (oldPrice != null){
				mFeiZhuBean.setOldPrice(oldPrice);
			}

		}

		// A missing mainPrice gives an empty new price; otherwise its price string is stored.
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
	 * Absent services, data or cells returns early without setting the list. Otherwise titles are
	 * collected in cell order, and optString turns a missing title into an empty string.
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
				JSONObject  cell = (JSONObject) cells.get(i);
				String serviceName = cell.optString("title");
				serviceList.add(serviceName);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		mFeiZhuBean.setService(serviceList);
	}
	/**
	 * Empty button texts are skipped, so the bean keeps earlier values. When buyBanner exists,
	 * data, buyButtonDesc and carDesc are all required.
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
	 * Without 月售 followed by text, this returns an empty string. Example: "月售12,300笔" gives
	 * "12300".
	 */
	private String getSoldCount(String soldCount) {
		//取"月售"与"笔"之间的数字，去掉逗号
		String[] num = soldCount.split("月售");
		if (num.length < 2) {
			return "";
		}
		// For "月售12,300笔", num[1] is "12,300笔" and this split keeps "12,300" as element 0.
		String[] soldCountStr = num[1].split("笔");
		String soldCountShow = "";
		// Comma-separated pieces are concatenated, so "12,300" becomes "12" + "300" = "12300".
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
