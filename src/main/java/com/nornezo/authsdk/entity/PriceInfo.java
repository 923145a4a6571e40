/*
 * Holds a price-enquiry result, filled through its setters or by createFromResponse. That method
 * throws the reply's own code and description for a non-zero code, and otherwise copies the
 * resource, source, price, plan and remaining-time fields.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo extends ObjectBase {
	public String mResourceId;
	public long mSourceId;
	public double mPrice;
	public double mOriginalPrice;
	public String mPlanId;
	public long mRestTime = 0;

	public String getResourceId() {
		return mResourceId;
	}

	public void setResourceId(String resourceId) {
		mResourceId = resourceId;
	}

	public long getSourceId() {
		return mSourceId;
	}

	public void setSourceId(long sourceId) {
		mSourceId = sourceId;
	}

	public double getPrice() {
		return mPrice;
	}

	public void setPrice(double mPrice) {
		this.mPrice = mPrice;
	}

	public double getOriginalPrice() {
		return mOriginalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		mOriginalPrice = originalPrice;
	}

	public String getPlanId() {
		return mPlanId;
	}

	public void setPlanId(String planId) {
		mPlanId = planId;
	}

	public long getRestTime() {
		return mRestTime;
	}

	public void setRestTime(long restTime) {
		mRestTime = restTime;
	}

	@Override
	public void createFromResponse(String response) throws DataFetchException {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code", -1);
			String msg = json.optString("description");
			if (code != 0) {
				throw new DataFetchException(code, msg);
			}
			mResourceId = json.optString("resourceId");
			// sourceId is the one required field: getLong throws when it is missing or not
			// numeric, and that becomes a code 3 parse error.
			mSourceId = json.getLong("sourceId");
			// Missing prices read as NaN through optDouble rather than failing the parse.
			mPrice = json.optDouble("price");
			mOriginalPrice = json.optDouble("originalPrice");
			mPlanId = json.optString("planId");
			// The rest time comes from remainingFreeWatchTime and reads as 0 when that field is
			// absent.
			mRestTime = json.optLong("remainingFreeWatchTime");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataFetchException(3, "询价数据解析失败");
		}
	}
}
