/*
 * Exposes no methods to page scripts; the constructor only keeps the activity and creates a
 * service instance in wi.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.com.nornezo.domain.Ethernet;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

/**
 * JavaScript接口：WR_Network
 * <p>
 */
public class WRNetworkScriptInterface {

	// 日志标记
	private static final String LOG_TAG = "WR_Network";

	private Activity activity;

	private static Ethernet[] ethernets;
	
	private WasuInterface wi;

	public WRNetworkScriptInterface(Activity activity) {
		this.activity = activity;
		
		wi = new WasuInterfaceImpl(activity);
	}

	
}
