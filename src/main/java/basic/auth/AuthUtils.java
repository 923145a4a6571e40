/*
 * Runs the device sign-up and sign-in steps of AuthSDK and reports progress to an
 * AuthUtilsListener. doAuth calls Loading, then starts registration, starts login, or reports
 * success at once. A successful registration chains straight into login, and each step is
 * bracketed by WasuStatistics begin/end calls. The two SDK callbacks live in static fields shared
 * by all callers, so each doAuth replaces the ones built earlier. showAuthError offers exit or
 * retry, where retry runs doAuth again with the same arguments, and destroy drops the stored
 * callbacks.
 */
package basic.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import app.idcode.IdCodec;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.ErrorDialog;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

/*  AuthUtils
 *  鉴权相关工具类
 */
public class AuthUtils {
	
	/**
	 * Rebuilt on every doAuth call; the register callback passes this field to deviceLogin, so it
	 * is assigned before any registration starts.
	 */
	private static AuthListener sLoginListener = null;
	private static AuthListener sRegisterListener = null;
	
	/**
	 * Callbacks run from the SDK result handlers: Loaded always comes before onRegisterFailed or
	 * serviceStop, and onRegisterFailed is used for both register and login failures.
	 */
	public interface AuthUtilsListener {
		
		public void Loading();
		public void Loaded();
		public void onRegisterFailed(String result);
		public void onLoginSuccess();		
		
		public void serviceStop();
	}
	
	// primary为true时总是重新注册，否则按注册、登录状态决定
	public static void doAuth(final AuthUtilsListener listener, boolean primary) {
		// Login result: on failure Loaded runs before the error callback. Code 605 (service stopped;
		// the sign-in reports a server code through IdCodec.encodeId) ends with serviceStop and
		// returns early, so loadEnd is not recorded for it.
		sLoginListener = new AuthListener() {
			
			@Override
			public void result(int result, String error, Object arg2) {
				String flag = "0";
				if (result == 0) {
					WLog.i("AuthUtils", "deviceLogin()  success");
					flag = "1";
					
					listener.onLoginSuccess();
				} else {
					WLog.i("AuthUtils", "deviceLogin()  failed");
					
					listener.Loaded();
					if (result == IdCodec.encodeId(605)) {
						listener.serviceStop();
						return ;
					}
					listener.onRegisterFailed(error);
				}
				WasuStatistics.getInstance().loadEnd(flag);
			}
		};
		
		// Registration result: on success login is started before registEnd("1") is recorded; on
		// failure registEnd("0") is still recorded, including the 605 case.
		sRegisterListener = new AuthListener() {
			
			@Override
			public void result(int result, String error, Object arg2) {
				String flag = "0";
				if (result == 0) {
					WLog.i("AuthUtils", "deviceRegister()  success");
					flag = "1";
					
					WasuStatistics.getInstance().loadBegin();
					AuthSDK.getInstance().deviceLogin(sLoginListener);
				} else {
					WLog.i("AuthUtils", "deviceRegister()  failed");
						
					listener.Loaded();
					if (result == IdCodec.encodeId(605)) {
						listener.serviceStop();
					} else {
						listener.onRegisterFailed(error);
					}
				}
				WasuStatistics.getInstance().registEnd(flag);
			}
		};
		
		listener.Loading();
		if (primary) {	// 需要注册登录鉴权
			WasuStatistics.getInstance().registBegin();
			AuthSDK.getInstance().deviceRegister(sRegisterListener);
			
			WLog.i("AuthUtils", "begin to do deviceRegister()");
			
		} else {
			// 判断是否已经注册
			if (!AuthSDK.getInstance().isDeviceRegister()) {
				WasuStatistics.getInstance().registBegin();
				AuthSDK.getInstance().deviceRegister(sRegisterListener);
				
				WLog.i("AuthUtils", "begin to do deviceRegister()");
				
			} else if (!AuthSDK.getInstance().isDeviceLogin()) {	// 已经注册未登录
				WasuStatistics.getInstance().loadBegin();
				AuthSDK.getInstance().deviceLogin(sLoginListener);
				
			} else {	// 已经注册并登录
				listener.onLoginSuccess();
			}
		}
	}
	
	/*	
	 * 鉴权失败显示的Dialog	
	 */
	public static void showAuthError(final Activity activity, String msg, final AuthUtilsListener listener, final boolean primary) {
		
		// A null listener means no dialog is shown and nothing else happens.
		if (listener == null) {
			return ;
		}
		listener.Loaded();
		
		// Skips the dialog when the activity is already finishing; Loaded has still been called.
		if(!activity.isFinishing()){
			Dialog dialog = new ErrorDialog.mBuilder(activity).setMessage(msg).addBtn1("退出", new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
					}).addBtn2("重试", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 重新鉴权/注册
							AuthUtils.doAuth(listener, primary);
						}
					}).create();
				// Not cancelable, so the back key can't dismiss it and the user must choose exit
				// or retry.
				dialog.setCancelable(false);
				dialog.show();
		}
	}
	
	/**
	 * Clears both stored callbacks; doAuth must run again before any SDK call can use them.
	 */
	public static void destroy() {
		if (sLoginListener != null) {
			sLoginListener = null;
		}
		if (sRegisterListener != null) {
			sRegisterListener = null;
		}
	}
}
