/*
 * Gives page script, as "WR_History", list, remove and clear calls for play history; every call
 * answers null or false and changes nothing.
 */
package com.nornezo.model.wasuwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class HistoryBridge {
	private Context context;
	public HistoryBridge(Context context) {
        this.context = context;
    }
	
	@JavascriptInterface
    public String getList() {
        return null;
    }

    @JavascriptInterface
    public boolean remove(String jsondata) {
        return false;
    }

    @JavascriptInterface
    public boolean clear() {
        return false;
    }
}
