/*
 * Exposes support calls to a WebView page as fixed replies: checkAppUpdate and runAppUpdate always
 * return 1, and getUser returns a new empty Object, each after logging. The stored activity and wi
 * fields are not read by these methods.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.com.nornezo.domain.Ethernet;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

public class WRSupportScriptInterface {
	private final static String LOG_TAG ="WR_Network";
	private Activity activity;
	private WasuInterface wi;
	private static Ethernet[] ethernets;
	public WRSupportScriptInterface(Activity host){
			this.activity = host;
			this.wi=new WasuInterfaceImpl(host);
		}
		//判断当前有没有新的App程序高版本
		@JavascriptInterface
		public int checkAppUpdate(){
			int upd =1;
			System.out.println("WR_Support.checkAppUpdate():"+upd);
			return upd;
		}
		//执行EPG客户端或者App程序更新
		@JavascriptInterface
		public int runAppUpdate(String urlstr){
			// urlstr is not used; the result is 1 for any argument.
			int funinfo = 1;
			System.out.println("WR_Support.runAppUpdate():"+funinfo);
			return funinfo;
		}
		//获取用户账号
		@JavascriptInterface
		public Object getUser(){
			Object user = new Object();
			System.out.println("WR_Support.getUser()");
			return user;
		}
		
	
}
