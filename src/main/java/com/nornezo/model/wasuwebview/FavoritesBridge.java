/*
 * Gives page script, as "WR_Favorites", a list call and a remove call that answer null and false.
 */
package com.nornezo.model.wasuwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class FavoritesBridge {
	private Context context;

    public FavoritesBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getList() {
        return null;
    }

    /**
     * Ignores its argument and always reports that nothing was removed.
     */
    @JavascriptInterface
    public boolean remove(String jsondata) {
        return false;
    }
}
