/*
 * Exposes methods that page script in a WasuWebView calls to start Android activities. It can open
 * a detail URI, start two fixed actions, or start an intent built from JSON. openDetail
 * rate-limits itself through lastOpenTime, the only mutable state. startApk first asks the owning
 * WasuWebView whether the shown page's host is allowed, and does nothing otherwise. Each launch
 * sits inside a catch, so a failed launch returns to script without effect.
 */
package com.nornezo.model.wasuwebview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nornezo.module.log.LogManager;

import java.util.Iterator;

import org.json.JSONObject;

public class AppLaunchBridge {
	private Context context;
	/**
	 * This holds the time in ms of the last openDetail that launched; 0 means none yet.
	 */
	private long lastOpenTime;
	private WasuWebView webView;
	
	public AppLaunchBridge(Context context, WasuWebView webView) {
		this.context = context;
		this.webView = webView;
	}
	
	/**
     * 该方法是用于从web开启详细页的js接口
    */
    @JavascriptInterface
    public void openDetail(String url) {
        try {
            long currentTime = System.currentTimeMillis();
            // At most one launch passes per second. A call at t=5000 after one at t=4500 is
            // dropped (gap 500), while one at t=5600 goes through (gap 1100); a gap of exactly
            // 1000 is dropped. The stamp is set before startActivity, so a launch that fails still
            // blocks the next second.
            if (lastOpenTime == 0 || currentTime - lastOpenTime > 1000) {
                lastOpenTime = currentTime;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // SINGLE_TOP reuses a matching activity already on top instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.toString();
        }
    }
    
    /**
     * 该方法是用于从web开启收藏页的js接口
    */
    @JavascriptInterface
    public void openCollection() {
        try {
            Intent intent = new Intent("com.wasutv.action.opencollection");
            context.startActivity(intent);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 该方法是用于从web开启播放历史页的js接口
     */
    @JavascriptInterface
    public void openHistory() {
        try {
            Intent intent = new Intent("com.wasutv.action.openhistory");
            context.startActivity(intent);
        } catch (Exception e) {
            e.toString();
        }
    }
    
    /**
    *
    * @param jsondata  string类型
        {
            "key1" = "value1",
            "key2" = "value2",
            ...
        }
        key与动作类、包名不能重复
        只为应用打开的页面所在主机或白名单主机的页面打开
    */
    @JavascriptInterface
    public void startApk(String jsondata) {
        // The call returns silently when the shown page is off the opening host and off the white
        // list.
        if (!webView.isPageAllowed()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsondata);

            // getString throws when either key is absent, so both must be present. Either may be
            // an empty string to pick a branch below.
            String actionClazz = json.getString("actionName");
            String packageName = json.getString("packageName");

            Intent intent;
            // Both set gives an explicit component; only the action gives an implicit action
            // intent; only the package gives that package's launch intent; neither gives a bare
            // ACTION_VIEW.
            if (!TextUtils.isEmpty(actionClazz) && !TextUtils.isEmpty(packageName)) {
                intent = new Intent();
                intent.setComponent(new ComponentName(packageName, actionClazz));
            } else if (!TextUtils.isEmpty(actionClazz)) {
                intent = new Intent(actionClazz);
            } else if (!TextUtils.isEmpty(packageName)) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }

            // Every other key becomes a string extra. For
            // {"actionName":"a.B","packageName":"p","id":7}, the extra id is "7", because
            // getString turns the number into text.
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("actionName".equals(key) || "packageName".equals(key)) {
                    continue;
                }

                intent.putExtra(key, json.getString(key));
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.toString();
            // Only the message is logged, under tag WR, and the launch is skipped.
            LogManager.error("WR", e.getMessage());
        }
    }
}
