/*
 * Parses a plan-validity reply: a non-zero code is thrown with the reply's description, and
 * otherwise the user key, expiry time and plan id are copied into the public fields.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanValidity extends ObjectBase {

	public String userKey;
	public String categoryBizId;
	public long expireTime;

	@Override
	public void createFromResponse(String response) throws DataFetchException {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code", -1);
			String msg = json.optString("description");
			if (code != 0) {
				throw new DataFetchException(code, msg);
			}
			userKey = json.optString("userKey");
			// expireTime is required: getLong throws when it is absent or not numeric, and the
			// reply fails with code 3.
			expireTime = json.getLong("expireTime");
			// categoryBizId is filled from the planId field.
			categoryBizId = json.optString("planId");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataFetchException(3, "订购有效期数据解析失败");
		}
	}
}
