/*
 * Opens a detail screen for a URI passed from page JavaScript, where DialogLogin registers it as
 * tv. Calls that arrive within one second of the last accepted call are dropped. Failures such as
 * an unparseable URI or no matching activity are printed and swallowed.
 */
package com.nornezo.tv.user.login.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class TvDetailBridge {
    private Context context;
    /**
     * Zero until the first accepted call, which is why the first call always opens.
     */
    private long lastOpenTime;

    public TvDetailBridge(Context context){
        this.context = context;
    }

    /**
     * 打开详情页
     * @param cspfilm 详情页的uri
     */
    @JavascriptInterface
    public void openDetail(String cspfilm) {
        try {
            long now = System.currentTimeMillis();
            if(lastOpenTime == 0 || (now - lastOpenTime) > 1000){ //防抖动处理
                lastOpenTime = now;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(cspfilm));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
