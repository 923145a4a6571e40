/*
 * Parses a price enquiry reply into original price, price and remaining free watch time. A
 * non-zero code is thrown with the reply's resultDesc text.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONException;
import org.json.JSONObject;

public class XHYYJEnquiryResult extends ObjectBase {

	private double originalPrice;
	private double price;
	private int remainingFreeWatchTime;

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getRemainingFreeWatchTime() {
		return remainingFreeWatchTime;
	}

	public void setRemainingFreeWatchTime(int remainingFreeWatchTime) {
		this.remainingFreeWatchTime = remainingFreeWatchTime;
	}

	@Override
	public void createFromResponse(String json) throws DataFetchException {
		try {
			JSONObject jobj = new JSONObject(json);
			int code = jobj.optInt("code", -1);
			// The message key here is resultDesc, not the description key the other entity classes
			// read.
			String msg = jobj.optString("resultDesc");
			if (code != 0) {
				throw new DataFetchException(code, msg);
			}
			// Every field uses an opt reader, so missing values become NaN or 0. Only a body that
			// is not JSON raises the code 3 error.
			this.setOriginalPrice(jobj.optDouble("originalPrice"));
			this.setPrice(jobj.optDouble("price"));
			this.setRemainingFreeWatchTime(jobj.optInt("remainingFreeWatchTime"));
		} catch (JSONException e) {
			throw new DataFetchException(3, "西湖音乐节询价失败");
		}

	}

}
