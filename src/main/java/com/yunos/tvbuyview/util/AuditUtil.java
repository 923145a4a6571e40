/*
 * Static helpers for audited goods. isNeedAudit decides whether an action has an audit record,
 * requestMaterial fetches that record over GET, and resolveMaterialUrl turns the fetched text into
 * the picture to show. requestComplete and requestClick fire the showing and click reports. No
 * state is held; every call goes through the shared OkHttpManager.
 */
package com.yunos.tvbuyview.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.OkHttpManager;
import com.zalriria.common.util.TvBuyLog;

/**
 * Goods that are placed ads carry an audit action: the addresses of their ad-audit record. Such an
 * item shows the material that the record names instead of its own picture, and its showing
 * ("complete") and its click are reported to their addresses.
 */
public class AuditUtil {

    /**
     * Only an action with a non-empty material address needs auditing; a null action does not.
     */
    public static boolean isNeedAudit(GoodItem.Action action) {
        return action != null && !TextUtils.isEmpty(action.getMaterial());
    }

    /**
     * Expects a non-null action with a material address, as isNeedAudit checks; the record text
     * arrives in callBack.
     */
    public static void requestMaterial(GoodItem.Action action, OkHttpManager.OnHttpCallBack callBack) {
        OkHttpManager manager = OkHttpManager.getManager();
        manager.getHttpData(manager.createRequest(action.getMaterial(), OkHttpManager.RequestMethod.GET), callBack);
    }

    /** The record's "materialUrl", else the item's own picture. */
    public static String resolveMaterialUrl(GoodItem item, String data) {
        // Any parse failure is logged and ends in the item's own picture, so the item always has
        // something to show.
        try {
            JSONObject record = JSON.parseObject(data);
            if (record != null && !TextUtils.isEmpty(record.getString("materialUrl"))) {
                return record.getString("materialUrl");
            }
        } catch (Exception e) {
            TvBuyLog.e("AuditUtil", "material " + e);
        }
        // Reached when the record is unreadable, is not a JSON object or lacks a non-empty
        // "materialUrl".
        return item.getPicUrl();
    }

    public static void requestClick(GoodItem.Action action) {
        // A null action or an empty click address sends nothing.
        report(action == null ? null : action.getClick(), "click");
    }

    public static void requestComplete(GoodItem.Action action) {
        report(action == null ? null : action.getComplete(), "complete");
    }

    /**
     * Fire-and-forget GET: the answer's body is ignored, and only the outcome is logged under the
     * event name. A missing address returns without making a request.
     */
    private static void report(String url, final String event) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpManager manager = OkHttpManager.getManager();
        manager.getHttpData(manager.createRequest(url, OkHttpManager.RequestMethod.GET), new OkHttpManager.OnHttpCallBack() {
            @Override
            public void onSuccess(String json) {
                TvBuyLog.i("AuditUtil", event + " reported");
            }

            @Override
            public void onFail(String json, String msg) {
                TvBuyLog.e("AuditUtil", event + " not reported: " + msg);
            }
        });
    }
}
