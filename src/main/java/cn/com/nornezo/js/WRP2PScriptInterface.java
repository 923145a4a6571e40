/*
 * Logs P2P control calls from the page. start, exit and quest each print their name and argument
 * to standard output and change no state, so calling them in any order has no effect beyond the
 * log.
 */
package cn.com.nornezo.js;

import android.app.Activity;

import cn.com.nornezo.domain.Ethernet;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

/**
 * JavaScript接口：WR_P2P
 * <p>
 */
public class WRP2PScriptInterface {

	// 日志标记
	private static final String LOG_TAG = "WR_Network";

	private Activity activity;

	private static Ethernet[] ethernets;
	
	private WasuInterface wi;

	public WRP2PScriptInterface(Activity activity) {
		this.activity = activity;
		
		wi = new WasuInterfaceImpl(activity);
	}

	/**
	 * 启动 P2P 服务（仅打印调用）
	 * @param hasHttpCDN true：启用http cdn，false：不启用http cdn
	 */
	public void start(boolean hasHttpCDN) {
		// The output shows the flag, for example "WR_P2P.start(true)".
		System.out.println("WR_P2P.start(" + hasHttpCDN + ")");
	}
	

	/**
	 * 退出 P2P 服务（仅打印调用）
	 */
	public void exit() {
		System.out.println("WR_P2P.exit()");
	}

	
	/**
	 * P2P 请求（仅打印调用）
	 * @param url 
	 */
	public void quest(String url) {
		System.out.println("WR_P2P.quest(" + url + ")");
	}
	
	
}
