/*
 * Exposes playback and registration calls to page scripts. Each play overload takes the stream
 * link from the part of the URI before "UserID" and extracts UserID and SessionID with getUserID
 * and getSessionID. It then launches PlayerActivity with an "isFilm" extra of TV, FILM or NEWS;
 * live TV also fetches the channel list text over HTTP and passes it along. The progress dialog
 * built in the constructor is shown at the start of each play call and dismissed before it
 * returns. Registration methods delegate to the service in wi.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.com.nornezo.domain.Av;
import cn.com.nornezo.domain.Sound;
import cn.com.nornezo.domain.UserInfo;
import cn.com.nornezo.domain.Video;
import cn.com.nornezo.main.PlayerActivity;
import cn.com.nornezo.main.R;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

import com.zalnera.sdkutil.SDKUtil;
import com.dalnolio.mac.PptvSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * JavaScript接口：WR_Media
 * <p>
 */
public class WRMediaScriptInterface {

	// 日志标记
	private static final String LOG_TAG = "WR_Media_AV";

	private Activity activity;

	private WasuInterface wi;
	
	// PPTV后台工厂标识
	private static final String FACTORY_ID = "pptv";
	
	/**
	 * These static fields are shared by every instance; url keeps the last value written by
	 * getVideoUrlStr.
	 */
	private static Av AV;
	private static Sound sound;
	private static Video video;
	private static String url = "";
	
	private static final String VIDEO_TYPE_FILM = "FILM";
	private static final String VIDEO_TYPE_TV = "TV";
	public static  final String VIDEO_TYPE_NEWS = "NEWS";
	
	private String VIDEO_TYPE = "";
	
	private ProgressDialog pd;
	
	private int flag = 0; 
    
	/**
	 * 构造函数
	 * 
	 * @param activity 对应的Activity
	 */
	public WRMediaScriptInterface(Activity activity) {
		this.activity = activity;
		wi = new WasuInterfaceImpl(activity);
		/* 加载等待对话框 */
		pd = new ProgressDialog(activity);
		// setCancelable(false) means the user cannot close the dialog, so each play path must call
		// dismiss itself.
		pd.setMessage(activity.getApplicationContext().getString(R.string.onloading));
		pd.setCancelable(false);
	}

	/**
	 * 弹出消息提示
	 * 
	 * @param toast 提示信息
	 */
	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获得工厂标识
	 * @return 工厂标识 字符串
	 */
	@JavascriptInterface
	public String getFactoryId() {
		
		return FACTORY_ID;
	}
	
	/**
	 * 播放电视
	 * @param currentTvUri 当前频道统一资源标识符
	 * @param allTvUrl 频道列表地址
	 */
	@JavascriptInterface
	public void play(String currentTvUri, String allTvUrl) {
	
		Log.i("WR_Media_AV","in play TV");
		
		/* 显示等待对话框 */
		pd.show();
		
		Intent intent = new Intent();
		String result = "";
		String currentTvUrl = "";
		if(currentTvUri != null && !"".equals(currentTvUri)){
			// Rejects both a missing "UserID" (-1) and one at index 0, which would make the
			// substring end at -1.
			if (currentTvUri.indexOf("UserID") < 1) {
				Toast.makeText(activity, activity.getApplicationContext().getString(R.string.videoAddrFormat_error), Toast.LENGTH_SHORT).show();
				pd.dismiss();
				return;
			}
			// Keeps the text before the separator that precedes "UserID", so "ch1?UserID=7" gives
			// "ch1".
			currentTvUrl = currentTvUri.substring(0, currentTvUri.indexOf("UserID") - 1);
			Log.i(LOG_TAG, "currentTvUrl:" + currentTvUrl);
			
		}
		try {
			// allTvUrl is appended as a path to a fixed base address.
			String urlStr = "http://tvportal.example" + allTvUrl;
			Log.i(LOG_TAG, "urlStr:" + urlStr);
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			InputStreamReader r = new InputStreamReader(conn.getInputStream());
			BufferedReader rd = new BufferedReader(r);
			StringBuffer sb = new StringBuffer();
			String line = null;
 			// Lines are joined with no separator, so line breaks in the response are lost.
 			while((line = rd.readLine()) != null) {
				sb.append(line);
			}
			
			rd.close();

			result = sb.toString();
			
		}  catch (Exception e) {
			// On any network failure result stays empty, and the player is still launched with an
			// empty channel list.
			Log.e(LOG_TAG, "error:" + e.getMessage());
		}
		Log.i(LOG_TAG, "allTvUri:" + result);
		// With no current URI, both IDs and the url extra stay empty.
		String sessionId = (currentTvUri == null || "".equals(currentTvUri)) ? "" : getSessionID(currentTvUri);
		String userId = (currentTvUri == null || "".equals(currentTvUri)) ? "" : getUserID(currentTvUri);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setClass(activity, PlayerActivity.class);
		intent.putExtra("url", currentTvUrl);
		intent.putExtra("isFilm", this.VIDEO_TYPE_TV);
		intent.putExtra("TVID", UserInfo.tvid);
		intent.putExtra("userID", userId);
		intent.putExtra("sessionID", sessionId);
		intent.putExtra("allTvUri", result);
		activity.startActivity(intent);
		
		/* 取消等待对话框 */
		pd.dismiss();

	}
	
	public static String getUserID(String uri){
		/*获取用户id*/
		String userID = "";
		// For "a?UserID=42&SessionID=s1" the value starts at index 9 and ends at the "&" at index
		// 11, giving "42". If no "&" follows, the rest of the string is taken.
		int beginPosOfUserID = uri.indexOf("?UserID=", 0) + "?UserID=".length();
		int endPosOfUserID = uri.indexOf("&",beginPosOfUserID);
		if( beginPosOfUserID> 0 && endPosOfUserID > 0){
			userID = uri.substring(beginPosOfUserID,endPosOfUserID);
		}else if(beginPosOfUserID > 0 && endPosOfUserID < 0){	
			userID = uri.substring(beginPosOfUserID);
		}
		return userID;
	}
	
	public static String getSessionID(String uri){
		/*获取Session	id*/
		String sessionID = "";
		// On the same example the value starts at index 22 and no "&" follows, so the rest of the
		// string, "s1", is returned.
		int beginPosOfSessionID = uri.indexOf("&SessionID=") + "&SessionID=".length();;
		int endPosOfSessionID = uri.indexOf("&",beginPosOfSessionID);
		if( beginPosOfSessionID > 0 && endPosOfSessionID > 0 ){
			sessionID = uri.substring(beginPosOfSessionID,endPosOfSessionID);
		}else if(beginPosOfSessionID > 0 && endPosOfSessionID < 0){
			sessionID = uri.substring(beginPosOfSessionID);
		}
		return sessionID;
	}

	/**
	 * 播放视频
	 * @param uri 视频统一资源标识符
	 */

	@JavascriptInterface
	public void play(String uri) {
		
		/* 显示等待对话框  */
		pd.show();
		
		Intent intent = new Intent();
		try {
			// Playback proceeds only when UserInfo.SDKStatic is 0; any other value shows the P2P
			// start error.
			if(UserInfo.SDKStatic==0){
				String playLink = null;
				playLink = uri.substring(0, uri.indexOf("UserID") - 1);
				Log.d("LOG_TAG",playLink);
				// The stripped link is URL-encoded before PptvSDK.getVideoUrl resolves it. An
				// empty result starts nothing.
				String urlEncoder = URLEncoder.encode(playLink);
			
				String url = PptvSDK.getVideoUrl(urlEncoder);
						
					/*获取用户id*/
				String userID = getUserID(uri);
					/*获取Session	id*/
				String sessionID = getSessionID(uri);

				if(!url.equals("")){
					Log.i(WRMediaScriptInterface.LOG_TAG, "video url:" + url);
					intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				
					intent.setClass(activity, PlayerActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("isFilm", VIDEO_TYPE_FILM);
					intent.putExtra("TVID", UserInfo.tvid);
					intent.putExtra("sessionID", sessionID);
					intent.putExtra("userID", userID);
					activity.startActivity(intent);
					
				}
					
			}else{
				
				/*P2P服务启动异常*/
				Toast.makeText(activity, 
					activity.getApplicationContext().getString(R.string.p2pStart_error), Toast.LENGTH_SHORT).show();
			}
				/* 取消等待对话框 */
			pd.dismiss();
				
		} catch (Exception e) {
			// Any exception, such as a URI without "UserID" making substring throw, shows the
			// address-format error. The dialog is dismissed after the catch.
			Toast.makeText(activity, activity.getApplicationContext().getString(R.string.videoAddrFormat_error), Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, "play error:" + e.getMessage());
				
		}
				/* 取消等待对话框 */
		pd.dismiss();
	}
	
	
	@JavascriptInterface
	public String getVideoUrlStr(String uri) throws Exception {
		try {
			// On an exception url is not reset, so the value left by an earlier call is returned.
			url = SDKUtil.getVideoUrlStr(uri.substring(0,uri.indexOf("UserID")-1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return url;
	}
	
	/**
	 * 播放新闻
	 * @param play_uri 新闻统一资源标识符
	 * @param beginTime 起始点
	 * @param endTime 结束点
     * 
	 */
	@JavascriptInterface
	public void play(String play_uri, int beginTime, int endTime) {
		
		Log.i("play_uri的值", play_uri + "," + beginTime + "," + endTime);
		VIDEO_TYPE = VIDEO_TYPE_NEWS;
		/* 显示等待对话框 */
		pd.show();
		
		// Same guard as the TV overload: "UserID" must appear past index 0.
		if (play_uri.indexOf("UserID") < 1) {
			Toast.makeText(activity, activity.getApplicationContext().getString(R.string.videoAddrFormat_error), Toast.LENGTH_SHORT).show();
			pd.dismiss();
			return;
		}
		
		 String playLink = null;
		 playLink = play_uri.substring(0, play_uri.indexOf("UserID") - 1);
		 Log.d("LOG_TAG",playLink);
		 // Unlike the film path, the link is passed without URL encoding. url2 from SDKUtil is
		 // only logged; only url decides whether playback starts.
		 String url = PptvSDK.getVideoUrl(playLink);
		 String url2 = SDKUtil.getVideoUrlStr(play_uri.substring(0,play_uri.indexOf("UserID")-1));
		 Log.e("WRMediaScriptInterface", "url2: " + url2);
		
		/*获取用户id*/
		String userID = getUserID(play_uri);
		/*获取Session	id*/
		String sessionID = getSessionID(play_uri);
	       
		Intent intent = new Intent();
		 
		Log.i(LOG_TAG, "运行了news uri:" + url);
		
		// Times are passed to the player as decimal strings, so 30 becomes "30".
		String beginTime1 = beginTime + "";
		String endTime1 = endTime + "";
		
		
		try {
			if(!url.equals("")){
				Log.i(WRMediaScriptInterface.LOG_TAG, "news url:" + url);
				intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				
				intent.setClass(activity, PlayerActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("isFilm", VIDEO_TYPE_NEWS);
				intent.putExtra("TVID", UserInfo.tvid);
				intent.putExtra("sessionID", sessionID);
				intent.putExtra("beginTime1", beginTime1);
				intent.putExtra("endTime1", endTime1);
				intent.putExtra("userID", userID);
				activity.startActivity(intent);
			}
			
		} catch (Exception e) {
			Toast.makeText(activity, activity.getApplicationContext().getString(R.string.videoAddrFormat_error), Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, "play error:" + e.getMessage());
			
		}
        /* 取消等待对话框 */
	    pd.dismiss();
	}
	
	public static void  notifyPlayed(String sessionID, String userID) {
    	
    }
	
	/**
	 * 插入注册信息
	 * @param userKey 注册码
	 * @param entryptKey 密钥
	 * @param tvid TVID
	 * @return true：插入成功，false：插入失败
	 */
	@JavascriptInterface
	public boolean addRegisterInfo(String userKey , String entryptKey , String tvid) {
		// Returns whatever the service reports for saving the three values.
		return wi.saveRegisterInfo(userKey, entryptKey, tvid);
	}
	
	/**
	 * 获取TVID
	 * @return TVID
	 */
	@JavascriptInterface
	public String getTerminalTVID() {
		return wi.getTerminalTVID();
	}
	
	/**
	 * 获得密钥
	 * @param tvid TVID
	 * @return 密钥
	 */
	@JavascriptInterface
	public String getEntryptKey(String tvid) {
		return wi.getEntryptKey(tvid);
	}
	
	/**
	 * 设置TVID
	 * @param tvid TVID
	 */
	@JavascriptInterface
	public boolean setTerminalTVID(String tvid) {
		// Delegates to the service's serTVID and returns its success flag.
		return wi.serTVID(tvid);
	}

	/**
	 * 寻找视频
	 */
	@JavascriptInterface
	public void find() {

	}

	/**
     * 打印页面源码
     * @param html
     */
    @JavascriptInterface
    public void showSource(String html) {
        System.out.println(html);
    }
    
}
