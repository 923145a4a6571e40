/*
 * Sends an add-to-bag request through the AlibcMtop client and relays the outcome to a
 * SkuCallback. loadSkuData builds a RequestAddBag from the item id, quantity and selected
 * properties. The listener forwards the decoded response body on success or the error message on
 * failure. The class holds no state, so onDestroy has nothing to release.
 */
package com.zalriria.tvvenue.d;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.request.RequestAddBag;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.contract.SkuContract.SkuCallback;
import com.zalriria.tvvenue.contract.SkuContract.SkuModel;

public class AddBagModel implements SkuModel {

    @Override
    public void loadSkuData(final SkuCallback callback, String item_id, int itemQuantity, String selectedProperties) {
        AlibcMtop client = AlibcMtop.getInstance();
        RequestAddBag requestAddBag = new RequestAddBag(item_id, itemQuantity, selectedProperties, null);
        TvBuyLog.i("FullSkuModel", "businessAddBag request :  " + requestAddBag.toString());
        client.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse networkResult) {

                // Reads byteData rather than jsonData and decodes it with the platform default
                // charset before handing it on.
                String times = new String(networkResult.byteData);
                TvBuyLog.v("FullSkuModel", " string = " + times);

                if (callback != null) {
                    callback.onSuccess(times);
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse networkResult) {
                // Only errorMsg reaches the callback. errorCode is written to the log and then
                // dropped.
                TvBuyLog.e("FullSkuModel", " businessAddBag" + " ,errorCode = " + networkResult.errorCode + ",errorMsg = " + networkResult.errorMsg);

                if (callback != null) {
                    callback.onError(networkResult.errorMsg);
                }
            }
        }, requestAddBag);
    }

    @Override
    public void onDestroy() {

    }
}
