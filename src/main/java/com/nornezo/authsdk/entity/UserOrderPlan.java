/*
 * Parses a user's purchased plans and categories into Entity records, and keeps the reply's code
 * and description readable through getters.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderPlan extends ObjectBase {

	/**
	 * Null until createFromResponse gets past the plans-array check, so getList returns null on a
	 * fresh object.
	 */
	private List<Entity> entities;
	private int code;
	private String description;

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public List<Entity> getList() {
		return entities;
	}

	@Override
	public void createFromResponse(String response) throws DataFetchException {
		try {
			JSONObject json = new JSONObject(response);
			code = json.optInt("code", -1);
			description = json.optString("description");
			// code and description are stored before this check, so they stay readable on the
			// object even when the reply is rejected.
			if (code != 0) {
				throw new DataFetchException(code, description);
			}
			JSONArray item = json.optJSONArray("planAndCategoryBOs");
			if (item == null) {
				// A missing planAndCategoryBOs array is a code 3 error, while an empty one gives
				// an empty list.
				throw new DataFetchException(3, "用户订单数据字段缺失");
			}
			entities = new ArrayList<Entity>();
			int len = item.length();
			for (int i = 0; i < len; i++) {
				JSONObject pac = item.optJSONObject(i);
				Entity e = new Entity();
				e.objectBizId = pac.optString("objectBizId");
				e.objectName = pac.optString("objectName");
				e.expireTime = pac.optLong("expireTime");
				e.type = pac.optInt("type");
				e.adFree = pac.optInt("adFree");
				entities.add(e);
			}
		} catch (JSONException e) {
			throw new DataFetchException(3, "用户订单数据解析失败");
		}
	}

	public static class Entity {
		public String objectBizId;
		public String objectName;
		public long expireTime;// 有效期时间戳
		public int type;
		public int adFree;// 是否免广
	}
}
