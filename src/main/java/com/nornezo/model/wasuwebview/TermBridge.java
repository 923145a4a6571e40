/*
 * Answers page-script queries about the device and app: the TV id from AuthManager, the app's
 * version name, and the Android SDK level. It also lets script navigate, by going back in the
 * WebView or by closing the hosting dialog or activity. A dialog given through the three-argument
 * constructor is what closePage closes. Without one, closing only works when the context is an
 * Activity.
 */
package com.nornezo.model.wasuwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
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
	 * This is null when the two-argument constructor is used, and closePage then finishes the
	 * activity instead.
	 */
	private Dialog dialog;

	public TermBridge(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}
	
	public TermBridge(Context context, WebView webView, Dialog dialog) {
		this.context = context;
		this.webView = webView;
		this.dialog = dialog;
	}

    @JavascriptInterface
    public String getTVID() {
        return AuthManager.getInstance().getValue("tvid");
    }
    
    @JavascriptInterface
    public String getSoftAppVer() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            String version = "";
            // Flags of 0 ask for basic package info only, which includes versionName; a
            // NameNotFoundException leads to a null return.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            // String.valueOf turns a null versionName into the text "null" rather than null.
            return String.valueOf(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @JavascriptInterface
    public String getSDKVersion(){
    	 return String.valueOf(Build.VERSION.SDK_INT);
    }
    
    @JavascriptInterface
    public void goBack(){
    	// Page script calls this on the bridge thread; the WebView takes calls on the UI thread only.
    	webView.post(webView::goBack);
    }
    
    @JavascriptInterface
    public void goToHome(){
        // isOpenedByAction returns true on every call, so an Activity context is the only real
        // condition for finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isOpenedByAction()) {
                activity.finish();
            }
        }
    }
    
    @JavascriptInterface
    public void closePage() {
        Log.d("WR_Term", "closePage");
        // The dialog takes precedence: when opened from DialogLogin, only the dialog closes and
        // its activity keeps running.
        if (dialog != null) {
            dialog.dismiss();
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
	}
    
    @JavascriptInterface
    public boolean isOpenedByAction(){
        return true;
    }

    @JavascriptInterface
    public void onQRResult(boolean isSuccess) {

    }

    @JavascriptInterface
    public void callback_alipay(boolean bsuccess) {
        //支付宝的支付结果回调
    }

}
