/*
 * Places a buy-now order in two chained network calls. fetchTagAndCreateOrder first asks for the
 * item's product tag and turns the reply into an extra-parameters JSON string; the tag request's
 * listener then calls createOrder, which fills a BuildOrderRequestBo and sends the build-order
 * request. The result reaches the caller only through BuyActionCallback: an address dialog on
 * success, and otherwise a redirect dialog, a message, or a return to the SKU page.
 * parseOrderError finds a refusal reason inside a response that otherwise counts as a success.
 */
package com.yunos.tvbuyview.fragments.order;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.model.BuildOrderRequestBo;
import com.yunos.tvbuyview.model.OutPreferent;
import com.yunos.tvbuyview.request.RequestBuildOrder;
import com.yunos.tvbuyview.request.RequestGetProductTag;
import com.yunos.tvbuyview.util.ContentsConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHelper {
    private static String logTag = "a";

    /**
     * Either way the order request is sent: the tag step can add extra parameters but never stops
     * the order.
     */
    public static void fetchTagAndCreateOrder(final BuyActionCallback callback, final String itemId, final String tagParam, final int quantity, final String skuId) {
        final AlibcMtop client = AlibcMtop.getInstance();
        RequestGetProductTag requestGetProductTag = new RequestGetProductTag(itemId, tagParam);
        client.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                Gson gson = new Gson();
                String outTagStr = "";
                JSONObject tvTaoExParams = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject outTag = new JSONObject();
                try {
                    // The built string has the shape {"TvTaoEx":{"subOrders":[{"itemId":...,
                    // "outPreferentialId":..., "business":...}]}}, and outPreferentialId appears
                    // only when the tag reply carries a non-empty one.
                    OutPreferent outPreferent = gson.fromJson(networkResponse.jsonData.toString(),
                            OutPreferent.class);
                    if (outPreferent != null) {
                        outTag.put("itemId", itemId);
                        if (outPreferent.getTag() != null && !TextUtils.isEmpty(outPreferent.getTag().getOutPreferentialId())) {
                            outTag.put("outPreferentialId", outPreferent.getTag().getOutPreferentialId());
                        }
                        outTag.put("business", UTAnalyUtils.Type);
                        jsonArray.put(outTag);
                        JSONObject subOrders = new JSONObject();
                        subOrders.put("subOrders", jsonArray);
                        tvTaoExParams.put("TvTaoEx", subOrders);
                        outTagStr = tvTaoExParams.toString();
                    }
                } catch (JSONException e) {
                    // On a JSON error, outTagStr keeps whatever value it held, which is empty
                    // unless the final toString already ran.
                    e.printStackTrace();
                }
                createOrder(callback, itemId, quantity, skuId, outTagStr);

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // A failed tag request still orders the item, just with no extra parameters.
                createOrder(callback, itemId, quantity, skuId, null);
            }
        }, requestGetProductTag);
    }

    private static void createOrder(BuyActionCallback callback, String itemId, int quantity, String skuId, String exParams) {
        Log.d(logTag, "createOrder itemId = " + itemId + " ,skuId = " + skuId + " ,quantity = " + quantity + " , exParams = " + exParams);
        BuildOrderRequestBo buildOrderRequestBo = new BuildOrderRequestBo();
        // Every order built here is an immediate purchase whose source is marked "item", not a
        // cart checkout.
        buildOrderRequestBo.setBuyNow(true);
        buildOrderRequestBo.setSkuId(skuId);
        buildOrderRequestBo.setItemId(itemId);
        buildOrderRequestBo.setQuantity(quantity);
        buildOrderRequestBo.setFrom("item");
        buildOrderRequestBo.setExtParams(exParams);

        requestBuildOrder(buildOrderRequestBo, callback);
    }

    private static void requestBuildOrder(BuildOrderRequestBo bo, final BuyActionCallback callback) {
        if (bo == null) {
            return;
        }
        final AlibcMtop client = AlibcMtop.getInstance();
        // callback is dereferenced here, so it must not be null even though a null bo is tolerated
        // above.
        RequestBuildOrder buildOrderRequest = new RequestBuildOrder(bo, callback.getAppKey(), callback.getDeviceModel());
        TvBuyLog.d(logTag, "buildOrderRequest  = " + buildOrderRequest.toString());
        client.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String reason = parseOrderError(networkResponse.jsonData);
                // A transport-level success can still hold a refusal reason in the item-info
                // component; that case goes to the redirect dialog instead of the address dialog.
                if (!TextUtils.isEmpty(reason)) {
                    TvBuyLog.e(logTag, "buildOrderError  reason : " + reason);
                    callback.showReDirectDialog();
                } else {
                    callback.showAddressDialog(networkResponse.jsonData);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(logTag, " buildOrderRequest.onError :  " + networkResponse.jsonData);
                // A login-failure error code produces no callback at all, so the caller gets no
                // dialog or message for it.
                if ("ANDROID_SYS_LOGIN_FAIL".equals(networkResponse.errorCode)) {
                    // login failures are not reported here
                } else if (ContentsConst.ADDRESS_EMPTY.equals(networkResponse.errorCode) || ContentsConst.NO_ADDRESS.equals(networkResponse.errorCode)) {
                    // The two address error codes show message 8 and go back to the SKU page. Any
                    // other error shows message 7 with the server's errorMsg and then the redirect
                    // dialog.
                    callback.showMessage(8, null);
                    callback.backToGoodSkuPage();
                } else {
                    callback.showMessage(7, networkResponse.errorMsg);
                    callback.showReDirectDialog();
                }
            }
        }, buildOrderRequest);
    }

    /**
     * Returns an empty string for an empty response. Otherwise it returns the "reason" field of
     * the first business component tagged ITEM_INFO, and an empty string when no component
     * matches.
     */
    private static String parseOrderError(String response) {
        String result = "";
        if (TextUtils.isEmpty(response)) {
            return result;
        }
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
        List<Component> components = new ArrayList<Component>();
        BuyEngine engine = new BuyEngine();
        // The component list created above is replaced by the engine's parse result.
        components = engine.parse(object);
        for (int i = 0; i < components.size(); i++) {
            Component component = components.get(i);
            ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
            if (component.getType() == ComponentType.BIZ && tag == ComponentTag.ITEM_INFO) {
                ItemInfoComponent infoComponent = (ItemInfoComponent) component;
                result = infoComponent.getFields().getString("reason");
                break;
            }
        }
        return result;
    }


}
