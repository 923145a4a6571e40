/*
 * Exposes to page JavaScript a bridge that reads the device value stored under "tvid" in AuthSDK,
 * the app's version name and the platform SDK level, and that navigates the hosting WebView,
 * dialog or activity. The context and WebView are fixed at construction. The dialog is optional,
 * and whether it is present decides what closePage closes.
 */
package com.nornezo.comp.wasuwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nornezo.authsdk.AuthSDK;

public class WR_Term {
	private static final String TAG = "WR_Term";
	private WebView mWebView;
	private Context mContext;
	/**
	 * Null when built with the two-argument constructor, which makes closePage finish the activity
	 * instead.
	 */
	private Dialog mDialog;
	public WR_Term(Context context, WebView wv) {
		mContext = context;
		mWebView = wv;
	}
	public WR_Term(Context context, WebView wv, Dialog dialog) {
		mContext = context;
		mWebView = wv;
		this.mDialog = dialog;
	}

	@JavascriptInterface
	public String getTVID() {
		return AuthSDK.getInstance().getValue("tvid");
	}

	/**
	 * Returns null if the package lookup fails. String.valueOf turns a null versionName into the
	 * text "null".
	 */
	@JavascriptInterface
	public String getSoftAppVer() {// 获得应用的版本
		PackageManager manager;
		PackageInfo info = null;
		String versionName = null;
		manager = mContext.getPackageManager();
		try {
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionName = String.valueOf(info.versionName);// 版本名称
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@JavascriptInterface
	public String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	@JavascriptInterface
	public void onQRResult(boolean istrue) {
	}

	@JavascriptInterface
	public void callback_alipay(boolean ispaid) {

	}

	@JavascriptInterface
	public void goBack() {
		// Bridge methods are called on a background thread, not the UI thread, so the navigation
		// is posted to the WebView's thread.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.goBack();
			}
		});
	}

	@JavascriptInterface
	public void goToHome() {
		// isOpenedByAction returns true, so this finishes the activity whenever the context is an
		// Activity, and does nothing otherwise.
		if (mContext instanceof Activity) {
			Activity ct = (Activity) mContext;
			if (isOpenedByAction()) {
				ct.finish();
			}
		}
	}
	@JavascriptInterface
	public void closePage() {
		Log.d(TAG, "closePage");
		if(mDialog != null) {
			mDialog.dismiss();
		} else if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	@JavascriptInterface
	public boolean isOpenedByAction() {
		return true;
	}
}
