/*
 * Answers the page's WR_Favorites calls with fixed results that touch no stored data, so the page
 * always sees no list and no removal ever succeeds.
 */
package com.nornezo.tv.user.login.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class FavoritesBridge {
    private Context context;
    public FavoritesBridge(Context context){
        this.context = context;
    }

    /**
     * 获取收藏列表，当前始终返回null
     * @return 收藏列表
     */
    @JavascriptInterface
    public String getList(){
        return null;
    }

    /**
     * 删除收藏列表内容，当前始终返回false
     * @param id 收藏列表项ID
     * @return 删除成功返回true, 否则返回false
     */
    @JavascriptInterface
    public boolean remove(String id) {
        return false;
    }
}
