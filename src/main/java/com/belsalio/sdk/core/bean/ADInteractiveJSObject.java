/*
 * Carries interactive-ad actions between a WebView page and the native callback. Both entry points
 * parse a JSON object and read its "action" field. A value of "0" becomes a local close through
 * the callback. Any other value from the page goes to the callback, and any other value from
 * elsewhere is fed back into the page's postInteractiveAdAction function.
 */
package com.belsalio.sdk.core.bean;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belsalio.sdk.core.util.TagLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ADInteractiveJSObject {
	
	private IAdInteractiveCallBack callback;
	private TagLogger logger = new TagLogger("ServiceEngineImpl");
	
	public ADInteractiveJSObject(IAdInteractiveCallBack callback){
		this.callback = callback;
	}
	
	/**
	 * Runs on a WebView background thread, not the UI thread, so the callback is invoked from that
	 * thread.
	 */
	@JavascriptInterface
	public void postInteractiveAdAction(String action){
		logger.log("postInteractiveAdAction(), actionJson = " + action);
		if(callback != null){
			try {
				JSONObject json = new JSONObject(action);
				String actionType  = json.optString("action");
				logger.log("postInteractiveAdAction(), action = " + actionType);
				// optString yields an empty string when the key is absent, so a JSON with no
				// "action" is forwarded rather than closing.
				if ("0".equals(actionType)) {
					logger.log("thread = " + Thread.currentThread().toString());
					callback.onAdAction(Action.CLOSE_LOCAL, null);
				} else{
					callback.onPushActionToRemoteWeb(action);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void handleActionFromRemote(WebView webView, String action){
		logger.log("handleActionFromRemote(), actionJson = " + action);
		if(callback != null){
			try {
				JSONObject json = new JSONObject(action);
				String actionType  = json.optString("action");
				if ("0".equals(actionType)) {
					callback.onAdAction(Action.CLOSE_LOCAL, null);
				} else{
					if(webView != null){
						// pass the JSON as an escaped string literal
						webView.loadUrl("javascript:postInteractiveAdAction(" + JSONObject.quote(action) + ")");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
