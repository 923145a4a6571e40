/*
 * Exposes getList, remove and clear to page script through @JavascriptInterface; getList always
 * returns null, remove and clear always return false, and the constructor ignores its Context.
 */
package app.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class HistoryBridge {

    public HistoryBridge(Context context) {
    }

    /**
     * 获取历史记录列表
     * @return String 列表数据
     */
    @JavascriptInterface
    public String getList() {
        return null;
    }

    /**
     * 删除观看历史记录
     * @param id
     * @return boolean 是否成功
     */
    @JavascriptInterface
    public boolean remove(String id) {
        return false;
    }

    /**
     * 清空历史记录
     * @return boolean 是否成功
     */
    @JavascriptInterface
    public boolean clear() {
        return false;
    }
}
