/*
 * Bridges web page calls to native actions: showing toasts, resolving a video link and launching
 * PlayerActivity, and reading or writing registration data through the service held in wi. The
 * constructor must run first, because every method uses the activity it stores and the service it
 * creates.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.com.nornezo.main.PlayerActivity;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

import com.zalnera.sdkutil.SDKUtil;

/**
 * javascript访问系统接口
 * 
 */
public class JoyVideoJavaScriptInterface {

	int activityId;
	Activity activity;
	
	private WasuInterface wi;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public JoyVideoJavaScriptInterface(Activity activity) {
		this.activity = activity;
		
		// The service is created once per bridge and shared by all the registration methods below.
		wi = new WasuInterfaceImpl(activity);
	}

	/**
	 * 弹出消息提示
	 * 
	 * @param toast
	 */
	public void showToast(String toast) {
		Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
	}

	public void play(String uri) 
	{
		Intent intent = new Intent(activity, cn.com.nornezo.main.PlayerActivity.class);
		
		String url = "";
		try {
			// Cuts the URI at the character before "UserID", so "v?UserID=1" resolves "v". If
			// "UserID" is missing, the end index is negative and substring throws.
			url = SDKUtil.getVideoUrlStr(uri.substring(0,uri.indexOf("UserID")-1));
		} catch (Exception e) {
		}
		
		// Any exception above leaves url empty, so no player is started.
		if(!url.equals(""))
		{
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 插入注册信息
	 * @param userKey 注册码
	 * @param entryptKey 密钥
	 * @param tvid TVID
	 * @return true：插入成功，false：插入失败
	 */
	public boolean addRegisterInfo(String userKey , String entryptKey , String tvid) {
		return wi.saveRegisterInfo(userKey, entryptKey, tvid);
	}
	
	/**
	 * 获取TVID
	 * @return TVID
	 */
	public String getTerminalTVID() {
		return wi.getTerminalTVID();
	}
	
	/**
	 * 获得密钥
	 * @param tvid TVID
	 * @return 密钥
	 */
	public String getEntryptKey(String tvid) {
		return wi.getEntryptKey(tvid);
	}
	
	/**
	 * 设置TVID
	 * @param tvid TVID
	 */
	public boolean setTerminalTVID(String tvid) {
		return wi.serTVID(tvid);
	}

	/**
	 * 寻找视频
	 */
	public void find() {

	}

	/**
     * 打印页面源码
     * @param html
     */
    public void showSource(String html) {
        System.out.println(html);
    }
}
