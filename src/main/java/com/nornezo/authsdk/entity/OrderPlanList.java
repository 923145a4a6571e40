/*
 * Parses an order-plan list reply into OrderPlan records. createFromResponse rejects a non-zero
 * code with the reply's own code and description, requires a plans array, and copies each
 * element's fields into a new OrderPlan. toString renders the list as a bracketed, comma-separated
 * string built from each plan's toString.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlanList extends ObjectBase {

	private List<OrderPlan> plans = new ArrayList<OrderPlanList.OrderPlan>();

	public List<OrderPlan> getList() {
		return plans;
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
			JSONArray jArray = json.optJSONArray("plans");
			// A missing or non-array plans field is a code 3 error, but an empty array is accepted
			// and leaves the list empty.
			if (jArray == null) {
				throw new DataFetchException(3, "订单列表数据字段缺失");
			}

			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = jArray.optJSONObject(i);
				OrderPlan plan = new OrderPlan();
				plan.categoryBizId = item.optString("categoryBizId");
				plan.description = item.optString("description");
				plan.logoPath = item.optString("logoPath");
				plan.name = item.optString("name");
				plan.planBizId = item.optString("planBizId");
				// optDouble yields NaN and optInt yields 0 for an absent field, so missing numbers
				// never fail the parse.
				plan.price = item.optDouble("price");
				plan.priority = item.optInt("priority");
				plan.siteId = item.optString("siteId");
				plan.type = item.optInt("type");
				plans.add(plan);
			}
		} catch (JSONException e) {
			// Field reads all use opt methods, so this exception can only come from parsing the
			// body itself.
			throw new DataFetchException(3, "订单列表数据解析失败");
		}

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (OrderPlan orderPlan : plans) {
			// Before the first plan the builder holds only the opening bracket, so a comma goes
			// before each later plan; with no plans the result is [].
			if (sb.length() != 1) {
				sb.append(",");
			}
			sb.append(orderPlan.toString());
		}
		sb.append("]");
		return sb.toString();
	}

	public static class OrderPlan {
		public String categoryBizId;
		public String description;
		public String logoPath;
		public String name;
		public String planBizId;
		public double price;
		public int priority;
		public String siteId;
		public int type;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("{categoryBizId:").append(categoryBizId).append(",description:").append(description).append(",logoPath:").append(logoPath);
			sb.append(",name:").append(name).append(",planBizId:").append(planBizId).append(",price:").append(price).append(",priority:").append(priority);
			sb.append(",siteId:").append(siteId).append(",type:").append(type).append("}");
			return sb.toString();
		}
	}

}
