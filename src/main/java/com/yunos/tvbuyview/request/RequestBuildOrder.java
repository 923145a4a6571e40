/*
 * Builds the buildOrder request from a BuildOrderRequestBo. The constructor copies delivery, cart,
 * settlement and buy-now fields into the parameter map, and appendExtParams merges fixed order
 * flags and device and program details into the exParams JSON. The bo is stored in a field before
 * anything else because appendExtParams reads its origin during construction.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.TvTaoSDkOptions;
import com.zalriria.common.util.UTAnalyUtils;
import com.yunos.tvbuyview.model.BuildOrderRequestBo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuildOrder extends NetworkRequest {

    private BuildOrderRequestBo mBuildOrderRequestBo;

    public RequestBuildOrder(BuildOrderRequestBo bo, String subkey, String append){
        mBuildOrderRequestBo = bo;

        this.apiName = "mtop.trade.buildOrder";
        this.apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";

        paramMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getDeliveryId())) {
            paramMap.put("deliveryId", mBuildOrderRequestBo.getDeliveryId());
        }
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())) {
            this.paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
        }
        // Separate settlement sends a flag and buyParam; otherwise cart IDs go in when present.
        if (mBuildOrderRequestBo.isSettlementAlone()){
            paramMap.put("isSettlementAlone", "true");
            paramMap.put("buyParam", mBuildOrderRequestBo.getBuyParam());
        } else if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())) {
            this.paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
        }

        // Empty ext params start from a new JSON object, otherwise the given string is parsed and
        // extended. If that throws, exParams keeps the value read from the bo.
        String exparams = mBuildOrderRequestBo.getExtParams();
        if (TextUtils.isEmpty(exparams)) {
            try {
                exparams = appendExtParams(subkey, append, new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                exparams = appendExtParams(subkey, append, new JSONObject(exparams));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramMap.put("exParams", exparams);

        // buyNow is always sent as "true" or "false". Item, SKU, service, activity and tgKey go
        // only with buy-now and only when non-empty, while quantity is always included in that
        // branch.
        paramMap.put("buyNow", String.valueOf(mBuildOrderRequestBo.isBuyNow()));
        if (mBuildOrderRequestBo.isBuyNow()) {
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getItemId())) {
                paramMap.put("itemId", mBuildOrderRequestBo.getItemId());
            }

                paramMap.put("quantity", String.valueOf(mBuildOrderRequestBo.getQuantity()));
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getSkuId())) {
                paramMap.put("skuId", mBuildOrderRequestBo.getSkuId());
            }
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getServiceId())) {
                paramMap.put("serviceId", mBuildOrderRequestBo.getServiceId());
            }
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getActivityId())) {
                paramMap.put("activityId", mBuildOrderRequestBo.getActivityId());
            }
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getTgKey())) {
                paramMap.put("tgKey", mBuildOrderRequestBo.getTgKey());
            }
        }
        requestType = hashCode();
    }

    /**
     * Adds fixed top-level keys for version, coupon use, scene and payment agreement. The TvTaoEx
     * block is enriched only when the incoming JSON already has it, so a request built from empty
     * ext params gets none of the device or program fields.
     */
    private String appendExtParams(String subkey, String appkey, JSONObject json) throws JSONException {
        json.put("coVersion", "2.0");
        json.put("coupon", "true");
        json.put("biz_scene", "TV_PAY");

        json.put("notAutoAgreementPay",1);

        if (json.has("TvTaoEx")) {
            JSONObject jsonObject = json.getJSONObject("TvTaoEx");
            if (!TextUtils.isEmpty(subkey)) {
                jsonObject.put("appkey", subkey);
            }
            if (!TextUtils.isEmpty(appkey)) {
                // The append argument is stored as model.
                jsonObject.put("model", appkey);
            }
            jsonObject.put("type", UTAnalyUtils.Type);
            jsonObject.put("programName", UTAnalyUtils.ProgramName);
            jsonObject.put("deviceId", DeviceUtil.getStbID());
            jsonObject.put("source", "边看边买sdk");
            // cartFlag is "1" only when the bo's origin equals "cart", otherwise "0".
            jsonObject.put("cartFlag", mBuildOrderRequestBo.getFrom().equals("cart") ? "1" : "0");
            jsonObject.put("tvOptions", TvTaoSDkOptions.getTvOptions());
            // Page ID and name are added only in venue mode.
            if (TvTaoSDkOptions.isVenue()) {
                jsonObject.put("pageId", CommonConstans.pageId);
                jsonObject.put("pageName", CommonConstans.pageName);
            }
            jsonObject.put("appkey", subkey);
            jsonObject.put("subkey", CommonConstans.subAppkey);
            jsonObject.put("sdkVersion", DeviceUtil.getSdkVersion());
        }

        return json.toString();
    }

}
