/*
 * Exposes getList and remove to page script through @JavascriptInterface; getList always returns
 * null, remove always returns false, and the Context is not kept.
 */
package app.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 收藏
 */
public class CollectionBridge {
    public CollectionBridge(Context context) {

    }

    /**
     * 获取收藏列表
     * @return String 列表数据
     */
    @JavascriptInterface
    public String getList() {
        return null;
    }

    /**
     * 删除收藏
     * @param id
     * @return boolean 是否成功
     */
    @JavascriptInterface
    public boolean remove(String id) {
        return false;
    }


}
