package android.taobao.windvane.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.taobao.windvane.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * JsApi注册广播管理类
 * 基于WINDVANE_ACTION扫取本应用中所有的广播接收器，并直接通告它们
 */
public class WVJsApiRegisterBroadcastManager {
	
    public static final String ACTION = "com.taobao.intent.action.WINDVANE_ACTION";
    public static final String TODO = "todo";
    public static final String REGISTER = "register";
    public static final String UNREGISTER = "unregister";
    
    /**
     * 内部所有的广播接收器
     */
    private final List<BroadcastReceiver> receivers=new ArrayList<BroadcastReceiver>();
	
	public WVJsApiRegisterBroadcastManager(){
		//遍历每一个响应WINDVANE_ACTION的广播接收器
    	PackageManager packageManager = GlobalConfig.context.getPackageManager();
        Intent intent = new Intent();
        // Limiting the query to this package keeps receivers from other apps out of the list.
        intent.setPackage(GlobalConfig.context.getPackageName());
        intent.setAction(ACTION);        
        List<ResolveInfo> resolveinfoList = packageManager.queryBroadcastReceivers(intent, 32);
        for(ResolveInfo info:resolveinfoList){
        	try {
				// Needs a public no-argument constructor; a class that fails here is logged and
				// skipped. Each instance is separate from any the system creates.
				BroadcastReceiver receiver=(BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
				receivers.add(receiver);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * 通告每一个由以上机制获得到的广播接收器，WindVane重新注册必须的JsApi
	 */
	public void notifyWVApiRegister(){
		Intent action=new Intent();
		action.setAction(ACTION);
		action.putExtra(TODO, REGISTER);//添加参数
		// Calls run synchronously on the caller's thread, in the order the query returned.
		for(BroadcastReceiver receiver:receivers){
			receiver.onReceive(GlobalConfig.context, action);
		}
	}
	
	/**
	 * 通告每一个由以上机制获得到的广播接收器，WindVane反注册已经注册的JsApi
	 */
	public void notifyWVApiunRegister(){
		Intent action=new Intent();
		action.setAction(ACTION);
		action.putExtra(TODO, UNREGISTER);//添加参数
		for(BroadcastReceiver receiver:receivers){
			receiver.onReceive(GlobalConfig.context, action);
		}
	}
}
