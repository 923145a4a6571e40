/*
 * Answers page-widget calls by logging them. create and getByName each return a new, empty
 * PageWidget, so nothing is stored and a later lookup never returns the object that create
 * produced. destroy only logs the id.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.com.nornezo.domain.PageWidget;
import cn.com.nornezo.service.WasuInterfaceImpl;

/**
 * JavaScript接口：WR_PageWidget
 * <p>
 */
public class WRPageWidgetsScriptInterface {

	// 日志标记
	private static final String LOG_TAG = "WR_PageWidget";

	private Activity activity;

	private WasuInterfaceImpl wi;
	
	public WRPageWidgetsScriptInterface(Activity activity) {
		this.activity = activity;
		
		wi = new WasuInterfaceImpl(activity);
	}
	
	/**
	 * Leaves activity and wi null; none of the methods shown read them, so the bridge still works.
	 */
	public WRPageWidgetsScriptInterface() {
		
	}

	/**
	 * 创建
	 * @param id 
	 * @param options 
	 * @return 新的空 PageWidget
	 */
	@JavascriptInterface
	public PageWidget create(String id, String options) {
		System.out.println("WR_PageWidget.create(" + id + "," + options + ")");
		return new PageWidget();
	}
	
	
	/**
	 * 获取
	 * @param name 
	 * @return 新的空 PageWidget
	 */
	@JavascriptInterface
	public PageWidget getByName(String name) {
		System.out.println("WR_PageWidget.getByName(" + name + ")");
		return new PageWidget();
	}
	

	/**
	 * 销毁（仅打印调用）
	 * @param id 
	 */
	@JavascriptInterface
	public void destroy(String id) {
		System.out.println("WR_PageWidget.destroy(" + id + ")");
	}
	
}
