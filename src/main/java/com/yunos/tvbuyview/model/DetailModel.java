/*
 * Fetches an item's detail through an mtop RequestFeizhu call and turns the reply into a
 * DetailDataCenter with FeiZhuDetailV5Resolve, forwarding the Source the caller supplied. The
 * result arrives asynchronously on the given listener, and a null listener is ignored.
 */
package com.yunos.tvbuyview.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.request.RequestFeizhu;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.contract.DetailContract;

public class DetailModel extends BaseModel implements DetailContract.IDetailModel {
	private static final String TAG = "DetailModel";
	@Override
	public void getFeiZhuData(String itemId, final Source hashCode, final DetailContract.OnFeiZhuRequestListener listener) {
		AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
			@Override
			public void onSuccess(int taskId, NetworkResponse response) {
				String feiZhuJsonData = response.jsonData;
				TvBuyLog.v(TAG, "飞猪的数据= " + feiZhuJsonData);
				// An empty or null reply body counts as a failure, so the listener gets onError
				// instead of a bean resolved from nothing.
				if (!TextUtils.isEmpty(feiZhuJsonData)){
					DetailDataCenter mDetailRequestBean = FeiZhuDetailV5Resolve.resolve(feiZhuJsonData, hashCode);
					if (listener != null){
						listener.onSuccess(mDetailRequestBean);
					}
				}else {
					if (listener != null){
						listener.onError();
					}
				}

			}

			@Override
			public void onError(int errorCode, NetworkResponse errorResponse) {
				// Logs the code and message taken from the response object, not from the errorCode
				// parameter.
				Log.e(TAG, "onError errorCode = " + errorResponse.errorCode + "errorMsg = "+ errorResponse.errorMsg);
				if (listener != null){
					listener.onError();
				}
			}
		}, new RequestFeizhu(itemId));
	}

}
