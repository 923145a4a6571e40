/*
 * Answers the page's WR_History calls with fixed results without reading or changing any stored
 * history, so page code always gets no list from getList and a failure from clear or remove.
 */
package com.nornezo.tv.user.login.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class HistoryBridge {
    private Context context;
    public HistoryBridge(Context context){
        this.context = context;
    }

    /**
     * 获取观看历史列表，当前始终返回null
     * @return 观看历史列表
     */
    @JavascriptInterface
    public String getList(){
        return null;
    }

    /**
     * 清除所有观看历史，当前始终返回false
     * @return 清除成功返回true, 否则返回false
     */
    @JavascriptInterface
    public boolean clear(){
        return false;
    }

    /**
     * 删除观看历史列表内容，当前始终返回false
     * @param id 观看历史列表项ID
     * @return 删除成功返回true, 否则返回false
     */
    @JavascriptInterface
    public boolean remove(String id){
        return false;
    }
}
