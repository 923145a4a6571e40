/*
 * Supplies data for a goods shelf. loadBanner hands banner merging to a BannerMergeTask and
 * reports through a BannerMergeListener. fetchGoods requests items with RequestGuessKm and turns
 * the "result" array of the JSON reply into GoodItem objects via CommonJsonResolver. Parsed lists
 * go to GoodsCallback.onGoodsLoaded, and both network errors and parse failures go to onError. The
 * two methods share no state.
 */
package com.zalriria.tvvenue.d;

import android.content.Context;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.contract.GoodsContract.GoodsCallback;
import com.zalriria.tvvenue.contract.GoodsContract.GoodsModel;
import com.zalriria.tvvenue.request.RequestGuessKm;
import com.yunos.tvbuyview.interfaces.BannerMergeListener;
import com.yunos.tvbuyview.task.BannerMergeTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuessLikeModel extends BaseModel implements GoodsModel {
    private final String TAG = GuessLikeModel.class.getSimpleName();

    @Override
    public void loadBanner(Context context, String bannerCode, BannerMergeListener listener){
        // Starts the task on BannerMergeTask's pool and returns at once. The outcome arrives only
        // through the listener.
        new BannerMergeTask(context,null,bannerCode,listener).executeOnExecutor(BannerMergeTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void fetchGoods(String param,String oldItemids, final GoodsCallback callback) {
        RequestGuessKm request = new RequestGuessKm(param, oldItemids);
        TvBuyLog.i(TAG, "requestGuessLikeGoodsInfo request = " + request.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse result) {
                TvBuyLog.i(TAG, "requestGuessLikeGoodsInfo onSuccess = " + result.jsonData);
                try {
                    // A malformed body, a missing "result" key or a non-array value throws here
                    // and lands in the catch, so the caller gets the generic message rather than
                    // partial data. An empty array yields an empty list passed to onGoodsLoaded.
                    JSONObject object = new JSONObject(result.jsonData);
                    JSONArray array = object.getJSONArray("result");
                    int count = array.length();
                    ArrayList<GoodItem> goodItems = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // Items are added in array order. Whatever the resolver returns is added
                        // without a null check.
                        GoodItem goodItem = CommonJsonResolver.resolveGoodItem(array.getJSONObject(i));
                        goodItems.add(goodItem);
                    }
                    if (callback != null) {
                        callback.onGoodsLoaded(goodItems);
                    }

                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("数据解析异常，请稍后再试");
                    }
                }


            }

            @Override
            public void onError(int requestType, NetworkResponse result) {
                TvBuyLog.e(TAG, "requestGuessLikeGoodsInfo" + " ,errorCode = " + result.errorCode + ",errorMsg = " + result.errorMsg);
                if (callback != null) {
                    // Unlike loadData and saveData in the benefit model, only errorMsg is
                    // forwarded here. errorCode appears only in the log.
                    callback.onError(result.errorMsg);
                }
            }
        }, request);
    }
}
