/*
 * Keeps a Context and declares callback interfaces for price queries, generic operations, order
 * status and order plan queries, each of which reports a result code and a message string.
 */
package com.nornezo.model.upmproxy;

import android.content.Context;

public class UpmProxy
{
	private Context context;
	
	public interface onQueryPriceListener
	{
		void onPriceResult(int ret, String strRet, String consume_code, double price, long discount_cap);
	}
	
	public interface onOperationListener
	{
		void onOperationResult(int ret, String strRet);
	}
	
	public interface onQueryOrderStatusListener
	{
		void onQueryOrderStatus(int ret, String strRet, int nCapState);
	}
	
	public interface onQueryOrderPlanListener
	{
		void onQueryOrderPlan(int ret, String strRet, OrderPlan orderPlan);
	}
	
	public UpmProxy(Context context)
	{
		this.context = context;
	}
}
