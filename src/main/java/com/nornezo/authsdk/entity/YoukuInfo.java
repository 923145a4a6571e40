/*
 * Parses a reply holding a ytid and an access token. A non-zero code is thrown with the reply's
 * description, and an unparsable body becomes code 3.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONException;
import org.json.JSONObject;

public class YoukuInfo extends ObjectBase {
	public String ytid;
	public String access_token;

	@Override
	public void createFromResponse(String response) throws DataFetchException {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code", -1);
			String msg = json.optString("description");
			if (code != 0) {
				throw new DataFetchException(code, msg);
			}
			// Both fields are read with optString, so their absence does not fail the parse.
			ytid = json.optString("ytid");
			access_token = json.optString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataFetchException(3, "优酷数据解析失败");
		}
	}
}
