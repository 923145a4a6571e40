/*
 * Exposes methods that login-page script calls to start other screens and apps. openDetail views a
 * URI supplied by the page with a one-second debounce, openCollection and openHistory start fixed
 * actions, and startApk builds an intent from a JSON description. Only startApk first asks the
 * dialog whether the current page is from the login host. Every method catches its failures, so a
 * bad call from the page does not throw back into script.
 */
package com.nornezo.tv.user.login.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import java.util.Iterator;

import org.json.JSONObject;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.user.login.DialogLogin;

public class AppLauncherBridge {
    private Context context;
    /**
     * Time of the last detail launch: 0 until the first one, and updated only when a launch goes
     * ahead.
     */
    private long lastOpenTime;
    private DialogLogin dialog;

    public AppLauncherBridge(Context context, DialogLogin dialog){
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * 打开详情页
     * @param cspfilm 详情页的uri
     */
    @JavascriptInterface
    public void openDetail(String cspfilm) {
        try {
            long now = System.currentTimeMillis();
            // Calls at T, T+600 and T+1200 ms open at T, skip T+600 and open again at T+1200,
            // because the gap is measured from the last launch, not the last call.
            if(lastOpenTime == 0 || (now - lastOpenTime) > 1000){ //防抖动处理
                lastOpenTime = now;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(cspfilm));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }catch(Exception e){
            //ignore
        }
    }

    /**
     * 打开收藏列表页面
     */
    @JavascriptInterface
    public void openCollection() {
        try {
            Intent intent = new Intent("com.wasutv.action.opencollection");
            context.startActivity(intent);
        }catch(Exception e){
            //ignore
        }
    }

    /**
     * 打开观看历史记录页面
     */
    @JavascriptInterface
    public void openHistory() {
        try{
            Intent intent = new Intent("com.wasutv.action.openhistory");
            context.startActivity(intent);
        }catch(Exception e){
            //ignore
        }
    }

    /**
     * 打开其他apk（只为登录页所在主机的页面）
     */
    @JavascriptInterface
    public void startApk(String param){
        // Checked before anything else, so a page from another host gets no effect.
        if(!dialog.isLoginHostPage()){
            return;
        }
        try{
            JSONObject json = new JSONObject(param);
            // getString throws when a key is missing, so the JSON must carry both keys, even if
            // empty; the error is caught and logged below.
            String actionName = json.getString("actionName");
            String packageName = json.getString("packageName");
            Intent intent;
            if(actionName != null && !"".equals(actionName)){
                intent = new Intent(actionName);
            }else if(packageName != null && !"".equals(packageName)){
                // Null for a package with no launch entry, which then fails at putExtra and is
                // logged.
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }else{
                intent = new Intent(Intent.ACTION_VIEW);
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()){
                String key = keys.next();
                if("actionName".equals(key) || "packageName".equals(key)){
                    continue;
                }
                // Every other key becomes a String extra, and getString turns numbers into text,
                // so {"actionName":"a","packageName":"","id":5} starts action a with extra id="5".
                intent.putExtra(key, json.getString(key));
            }
            context.startActivity(intent);
        }catch(Exception e){
            LogManager.error("WR", e.getMessage());
        }
    }
}
