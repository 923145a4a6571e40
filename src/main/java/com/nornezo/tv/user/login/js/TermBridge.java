/*
 * Gives login-page script device and app facts and ways to navigate: the TV id from AuthManager,
 * the app's version name, the SDK level, going back in the WebView, and closing the dialog or the
 * hosting activity. Both constructors turn off password saving on the WebView they are given.
 */
package com.nornezo.tv.user.login.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nornezo.authsdk.AuthManager;

public class TermBridge {
    private Context context;
    private WebView webView;
    /**
     * Null when the two-argument constructor is used; closePage then falls back to finishing an
     * Activity context.
     */
    private Dialog dialog;

    public TermBridge(Context context, WebView webView){
        this.context = context;
        this.webView = webView;
        this.webView.getSettings().setSavePassword(false);
    }

    public TermBridge(Context context, WebView webView, Dialog dialog){
        this.context = context;
        this.webView = webView;
        this.dialog = dialog;
        this.webView.getSettings().setSavePassword(false);
    }

    @JavascriptInterface
    public String getTVID(){
        return AuthManager.getInstance().getValue("tvid");
    }

    /**
     * 获取当前安装的apk的版本号
     * @return 返回当前安装的apk的版本号
     */
    @JavascriptInterface
    public String getSoftAppVer() {
        try {
            // Reads the versionName of this app's own package; a null name comes back as the text
            // "null", and a missing package gives null.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取系统的SDK版本
     * @return 返回系统的SDK版本
     */
    @JavascriptInterface
    public String getSDKVersion() {
        // Returned as text, e.g. "30" on API level 30.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * WebView返回到上一页
     */
    @JavascriptInterface
    public void goBack(){
        // Page script calls this on the bridge thread; the WebView takes calls on the UI thread only.
        webView.post(webView::goBack);
    }

    /**
     * 若由Action打开且context为Activity，则结束当前Activity
     */
    @JavascriptInterface
    public void goToHome(){
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            // isOpenedByAction returns true, so any Activity context is finished.
            if(isOpenedByAction()){
                activity.finish();
            }
        }
    }

    /**
     * 是否由Action打开
     */
    @JavascriptInterface
    public boolean isOpenedByAction(){
        return true;
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closePage(){
        Log.d("WR_Term", "closePage");
        // The dialog comes first; dismissing a DialogLogin runs its onStop, which reports a false
        // result if none has been sent.
        if(dialog != null){
            dialog.dismiss();
        }else if(context instanceof Activity){
            ((Activity)context).finish();
        }
    }

    @JavascriptInterface
    public void callback_alipay(boolean msg){

    }

    @JavascriptInterface
    public void onQRResult(boolean msg){

    }
}
