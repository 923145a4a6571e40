/*
 * Answers the page's message queries with fixed empty results. Both methods log the call and
 * return a new empty two-dimensional array, so scripts see zero messages and no detail rows.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.com.nornezo.domain.Ethernet;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

/**
 * JavaScript接口：WR_Msg
 * <p>
 */
public class WRMsgScriptInterface {

	// 日志标记
	private static final String LOG_TAG = "WR_Msg";

	private Activity activity;

	private static Ethernet[] ethernets;
	
	private WasuInterface wi;

	public WRMsgScriptInterface(Activity activity) {
		this.activity = activity;
		
		wi = new WasuInterfaceImpl(activity);
	}

	/**
	 * 获取消息列表
	 * @return 空的二维字符串数组
	 */
	@JavascriptInterface
	public String[][] getMsgList() {
		System.out.println("WR_Msg.getMsgList()");
		// A fresh array is built on each call, so callers always get length 0.
		return new String[][]{ };
	}
	

	
	/**
	 * 获取指定消息内容
	 * @param msgNO 消息ID 字串
	 * @return 空的二维字符串数组
	 */
	@JavascriptInterface
	public String[][] getMsgDetail(String msgNO) {
		System.out.println("WR_Msg.getMsgDetail(" + msgNO + ")");
		
		return new String[][]{ };
	}
}
