/*
 * Parses a subscription list from JSON into PlanItem records held in mPlanList; createFrom does
 * not set userId.
 */
package com.nornezo.model.upmproxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IllegalFormatException;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPlan implements Serializable
{
	private static final long serialVersionUID = 1499656283040712391L;
	public String userId;
	public ArrayList<PlanItem> mPlanList;
	
	public void createFrom(JSONObject jsonSubscribes) throws IllegalFormatException
	{
		JSONArray jaSubscribes = jsonSubscribes.optJSONArray("subscribes");
		// Without a subscribes array, mPlanList keeps its previous value, which is null if nothing
		// was parsed before.
		if (null == jaSubscribes)			
			return;
		
		try
		{
			// A fresh list replaces any earlier one, so repeated calls do not add up items.
			mPlanList = new ArrayList<PlanItem>();
			for (int j = 0; j < jaSubscribes.length(); ++j)
			{
				// A non-object entry throws here, and the catch keeps the items parsed before it
				// and drops the rest.
				JSONObject oSubscribe = jaSubscribes.getJSONObject(j);
				
				PlanItem planItem = new PlanItem();
				// Missing keys give empty strings, and a missing price gives 0.
				planItem.planBizId = oSubscribe.optString("planBizId");
				planItem.planName  = oSubscribe.optString("planName");
				planItem.payOrderKey  = oSubscribe.optString("payOrderKey");
				planItem.price     = oSubscribe.optInt("price");
				planItem.payTime   = oSubscribe.optString("payTime");
				planItem.effectTime= oSubscribe.optString("effectTime");
				planItem.expireTime= oSubscribe.optString("expireTime");
				planItem.status    = oSubscribe.optString("status");
				
				mPlanList.add(planItem);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static class PlanItem
	{
		public String planBizId;
		public String planName;
		public String payOrderKey;
		public int price;
		public String payTime;
		public String effectTime;
		public String expireTime;
		public String status;
	}
	
}
