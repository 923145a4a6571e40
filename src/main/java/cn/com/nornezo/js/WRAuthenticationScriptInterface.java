/*
 * Gives page scripts native access to authentication data and helpers. The user key, encryption
 * key and TVID are kept in the private SharedPreferences file "AUTH_USER". Values written by
 * setUserkey and setKey therefore survive across instances and restarts, and the matching getters
 * read them back. Two helpers return a 3DES ciphertext and a lowercase MD5 hex digest. The delete,
 * index-URL and current-URL methods only log or return an empty string.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;
import cn.com.nornezo.util.ThreeDESCode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * JavaScript接口：WR_Authentication
 */
public class WRAuthenticationScriptInterface {

	// 日志标记
	private static final String LOG_TAG = "WASU_JS";

	private Activity activity;
	
	private WasuInterface wi;

	/**
	 * 构造函数
	 * @param activity
	 */
	public WRAuthenticationScriptInterface(Activity activity) {
		this.activity = activity;
		
		wi = new WasuInterfaceImpl(activity);
	}

	/**
	 * 获取保存的 tvid
	 * @return tvid 字符串
	 */
	@JavascriptInterface
	public String getTVID() {
		SharedPreferences preferences = activity.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		// Returns an empty string when no TVID has been stored.
		String tvid = preferences.getString("TVID", "");
		
		System.out.println("WR_Authentication.getTVID():" + tvid);
		return tvid;
	}

	/**
	 * 修改用户信息 保存到本地文件
	 * @param value 用户的 userkey
	 */
	@JavascriptInterface
	public void setUserkey(String value) {
		
		System.out.println("WR_Authentication.setUserkey()");
		
		SharedPreferences preferences = activity.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		
		editor.putString("USER_KEY", value);
		// commit writes synchronously, so a getUserkey call made right after returns the new
		// value.
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * @return userkey 字符串
	 */
	@JavascriptInterface
	public String getUserkey() {
		
		SharedPreferences preferences = activity.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		// Returns an empty string until setUserkey has been called once.
		String userKey = preferences.getString("USER_KEY", "");
		
		System.out.println("WR_Authentication.getUserkey()");
		return userKey;
	}

	/**
	 * 修改密钥 保存到本地文件
	 * @param EncryptionKey 用户的密钥
	 */
	@JavascriptInterface
	public void setKey(String EncryptionKey) {
		System.out.println("WR_Authentication.setKey()");
		
		SharedPreferences preferences = activity.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("KEY", EncryptionKey);
		editor.commit();
	}

	/**
	 * 获取密钥
	 * @return key 字符串
	 */
	@JavascriptInterface
	public String getKey() {
		SharedPreferences preferences = activity.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		// Returns an empty string until setKey has been called once.
		String key = preferences.getString("KEY", "");
		
		System.out.println("WR_Authentication.getKey()");
		return key;
	}

	/**
	 * 使用3DES 进行 密钥加密
	 * @param str 待加密的字符
	 * @param key 密钥
	 * @return 加密后的字符串
	 */
	@JavascriptInterface
	public String getDesEncryptionString(String str, String key) {
		
		String result = "";
		
		System.out.println("WR_Authentication.getDesEncryptionString()");
		
		int len = 24;
		int l = len - key.length();
		if (l <= 0) {
			System.out.println(key.length());
		}
		try {
			// Any exception from the cipher, such as a key it rejects, leaves result empty instead
			// of reaching the page.
			result = ThreeDESCode.encryptThreeDESECB(str, key);
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("result:" + result);
		return result;
	}

	/**
	 * MD5加密
	 * @param str 待加密字符串
	 * @return 加密后的字符串
	 */
	@JavascriptInterface
	public String getMd5EncryptionString(String str) {
		String result = null;
		
		System.out.println("WR_Authentication.getMd5EncryptionString(" + str + ")");
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			
			digest.reset();
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on devices with different default charsets.
			digest.update(str.getBytes());
		
			byte[] hash = digest.digest();
			// An empty separator gives the usual 32-character digest. result stays null only when
			// MD5 is unavailable.
			result = toHexString(hash, "");
		} catch (NoSuchAlgorithmException e) {
			Log.v(WRAuthenticationScriptInterface.LOG_TAG, "getMd5EncryptionString(): " + e.getMessage());
		}

		return result;
	}

	/**
	 * 字节数组转化成字符串
	 * @param b 字节数组
	 * @param separator 分隔符 
	 * @return 字符串
	 */
	private static String toHexString(byte b[], String separator) {

		StringBuilder sb = new StringBuilder();

		for (byte element : b) {
			// OR-ing with 0x100 forces three hex digits and substring(1) drops the leading one.
			// For example, byte 0x0a becomes "10a" and then "0a", so every byte yields exactly two
			// digits. The separator is appended after each byte, including the last.
			sb.append(Integer.toHexString((element & 0xff) | 0x100).substring(1)).append(separator);
		}

		return sb.toString();
	}

	/**
	 * 删除用户信息（仅打印调用）
	 */
	@JavascriptInterface
	public void deleteUserkey() {
		// The stored USER_KEY stays in place; only the call is logged.
		System.out.println("WR_Authentication.deleteUserkey()");
	}
	

	/**
	 * 删除密钥（仅打印调用）
	 */
	@JavascriptInterface
	public void deletekey() {
		System.out.println("WR_Authentication.deletekey()");
	}
	
	/**
	 * 设置内嵌 H5 首页地址（仅打印调用）
	 * @param value 首页地址
	 */
	@JavascriptInterface
	public void setIndexUrl(String value) {
		
		System.out.println("WR_Authentication.setIndexUrl: " + value);
	}
	
	/**
	 * 获取内嵌 H5 首页地址
	 * @return 空字符串
	 */
	@JavascriptInterface
	public String getIndexUrl() {
		String url = "";
		
		System.out.println("WR_Authentication.getIndexUrl():" + url);
		// Always empty, because no index address is stored.
		return url;
	}
	
	/**
	 * 获取当前地址
	 * @return 空字符串
	 */
	@JavascriptInterface
	public String getUrl() {
		String url = "";
		
		System.out.println("WR_Authentication.getUrl():" + url);
		// Always empty.
		return url;
	}
	
}
