/*
 * Bridges a WebView page to native playback: jsonPlay fetches one JSON response through doGet and
 * copies each entry into instance fields, then toplay packs those fields into an Intent that
 * starts PlayerActivity. Because cid, cPlayUrl, playUrls and the others are fields, toplay reads
 * whatever the latest successful parse left in them. The page-flag, global-variable and
 * focus/close calls only log and store or echo their arguments. A single progress dialog, built in
 * the constructor, is reused by every play request.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.com.nornezo.domain.UserInfo;
import cn.com.nornezo.main.PlayerActivity;
import cn.com.nornezo.main.R;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;
import cn.com.nornezo.util.NetWorkUtil;

import com.zalnera.sdkutil.SDKUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WRScriptInterface{
	private final static String LOG_TAG ="WR";
	private Activity activity;
	private WasuInterface wi;
	private boolean isHome = false;
	private boolean isPlayer = false;
	/**
	 * Twenty fixed slots that globarVarList returns as they are; no method of this class writes
	 * into them, so every slot is null unless something else fills it.
	 */
	String[] mVarList = new String[20];//设置工作区变量
	private JSONObject object;  
    private JSONArray array;
    private ProgressDialog pd;
    private boolean isFree = true;
    private String [] playUrls ;
	private String cid;
	private String ctitle;
	private String cPlayUrl;
	private int price;
	private int totalEpisodes;
	private String Key;
	private String Value;
	private String sessionId ;
	private int flag = 1 ;
	private int episodeIndex;
	public WRScriptInterface(Activity host){
		this.activity = host;
		this.wi=new WasuInterfaceImpl(host);
		this.pd = new ProgressDialog(host);
	}
	@JavascriptInterface
	public void setIsHome(boolean isHome){
		this.isHome = isHome;
	}
	@JavascriptInterface
	public void setIsPlayer(boolean isPlayer){
		this.isPlayer = isPlayer;
	}
	@JavascriptInterface
	public void isHome(){
		System.out.println("isHome()..................");
		this.isHome = true;
		this.isPlayer = false;
	}
	
	
	@JavascriptInterface
	public void isPlayer(){
		System.out.println("isPlayer()..................");
		this.isPlayer = true;
		this.isHome = false;
	}
	//XMLHttpRequest对象
	@JavascriptInterface
	public void open(String m, String u , String b){
		System.out.println(" callback:XMLHttpRequest.open("+m+" ,"+u+" "+b);
	}
	  
	//设置工作区变量
	@JavascriptInterface
	public void setGlobalVar(String key,String value){
		//具体实现略
		this.Key = key;
		// Only the latest pair is kept; a second call overwrites Key and Value, and nothing is
		// written to mVarList.
		this.Value = value;
		System.out.println("WR.setGlobalVar("+Key+","+Value+")");
	}
	//获取工作区变量
	@JavascriptInterface
	public String getGlobalVar(String key){
		//具体实现略
		String skey = key;
		System.out.println("WR.getGlobalVar():"+skey);
		// Returns the key it was given rather than a stored value, e.g. getGlobalVar("a") returns
		// "a" even after setGlobalVar("a","b").
		return skey;
	}
	//删除工作区变量
	@JavascriptInterface
	public int delGlobalVar(String key){
		//具体实现略
		String dkey = key;
		System.out.println("WR.delGlobalVar("+dkey+")");
		// Reports 1 for every key, whether or not it was ever set.
		return 1;
	}
	//获取工作区变量列表
	@JavascriptInterface
	public String[] globarVarList(){
		System.out.println("WR.globarVarList()");
		return mVarList;
	}
	//打印消息到终端
	@JavascriptInterface
	public void debug(String text){
		System.out.println("WR.debug("+text+")");
		Log.d(LOG_TAG, text);
	}
	//获取IP地址
	@JavascriptInterface
	public String getIP(){
		String IP = NetWorkUtil.getIpAddress(activity);
		System.out.println("WR.getIP():"+IP);
		return IP;
	}
	//定位Web页面焦点
	@JavascriptInterface
	public void setFocus(){
		System.out.println("WR.setForcus()");
	}
	
	//关闭Javascript工作区
	@JavascriptInterface
	public void close(){
		System.out.println("WR.close()");
	}
	
	/**
	 * Reads entries under "datas", and takes the free flag from the isfr argument instead of from
	 * the JSON.
	 */
	@JavascriptInterface
	public void jsonPlay(String url,boolean isfr) {
		try {	
			// doGet returns null when the request or the parse fails, so this call throws, the
			// empty catch absorbs it, and toplay still runs on fields from an earlier call.
			array = doGet(url).getJSONArray("datas");
			// Every entry writes the same fields, so with several entries the last one decides
			// what toplay plays.
			for (int i = 0; i < array.length(); i++) {  
                JSONObject jsonObject = array.getJSONObject(i);  
                cid = (String) jsonObject.get("cid"); // 取出值  
                cPlayUrl = (String) jsonObject.get("cPlayUrl");
                ctitle = (String) jsonObject.get("ctitle");
                isFree = isfr;
                price = jsonObject.getInt("price");
                totalEpisodes = jsonObject.getInt("totalEpisodes");
                if(!jsonObject.getJSONArray("playUrls").equals("")||jsonObject.getJSONArray("playUrls") != null){
                	playUrls = new String[jsonObject.getJSONArray("playUrls").length()];
                	for(int z = 0; z<jsonObject.getJSONArray("playUrls").length();z++){
                		playUrls[z]=jsonObject.getJSONArray("playUrls").get(z).toString();
                	}
                	// Takes the text after "&SessionID=" in the first play URL, e.g.
                	// "x?a=1&SessionID=9f" gives "9f"; without that marker str[1] throws and the
                	// remaining entries are skipped.
                	String [] str = playUrls[0].split("&SessionID=");
                	sessionId = str[1];	  		
                }    
            }
		}catch (Exception e) {
		}
		toplay();
	}
	/**
	 * Same flow as the two-argument form, but reads the "data" array and each entry's own isFree
	 * boolean.
	 */
	@JavascriptInterface
	public void jsonPlay(String url) {
		try {	
		    JSONObject json=doGet(url);
		    Log.i("HttpActivity001",json.toString());	
		    JSONArray array = json.getJSONArray("data");  
			for (int i = 0; i < array.length(); i++) {  
                JSONObject jsonObject = array.getJSONObject(i);  
                cid = (String) jsonObject.get("cid"); // 取出值  
                cPlayUrl = (String) jsonObject.get("cPlayUrl");
                ctitle = (String) jsonObject.get("ctitle");
                isFree = jsonObject.getBoolean("isFree");
                price = jsonObject.getInt("price");
                totalEpisodes = jsonObject.getInt("totalEpisodes");
                if(!jsonObject.getJSONArray("playUrls").equals("")||jsonObject.getJSONArray("playUrls") != null){
                	playUrls = new String[jsonObject.getJSONArray("playUrls").length()];
                	for(int z = 0; z<jsonObject.getJSONArray("playUrls").length();z++){
                		playUrls[z]=jsonObject.getJSONArray("playUrls").get(z).toString();
                	}
                	String [] str = playUrls[0].split("&SessionID=");
                	sessionId = str[1];	  		 
                }    
            }
			   
		}catch (Exception e) {  
        } 
		toplay();		 
		
	}
	/**
	 * Plays only when UserInfo.SDKStatic is 0, otherwise shows the p2pStart_error toast; any
	 * exception, such as a URL lacking the expected markers, shows videoAddrFormat_error instead.
	 */
	private void toplay() {
		pd.show();
		Intent intent = new Intent();		
		try {
			if (UserInfo.SDKStatic==0){									
			// Cuts cPlayUrl before the character that precedes "UserID": for "a?x=1&UserID=5"
			// indexOf gives 6 and the substring is "a?x=1"; without "UserID" the index is -1 and
			// substring throws.
			String url =SDKUtil.getVideoUrlStr(cPlayUrl.substring(0,cPlayUrl.indexOf("UserID")-1));					
			String [] str = url.split("&SessionID=");
			// This session id comes from the URL SDKUtil returns and is what the Intent carries;
			// the sessionId field set in jsonPlay is not sent.
			String sessionID = str[1];					
			if (!url.equals("")){
				Log.i(LOG_TAG,"video url:"+url);
				intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);								
				intent.setClass(activity, PlayerActivity.class);								
				intent.putExtra("cid", cid);
				intent.putExtra("cPlayUrl", cPlayUrl);
				intent.putExtra("ctitle", ctitle);
				intent.putExtra("isFree", isFree);
				intent.putExtra("price", price);
				intent.putExtra("totalEpisodes", totalEpisodes);
				intent.putExtra("playUrls",playUrls);
				intent.putExtra("flag", this.flag);				
				intent.putExtra("TVID", UserInfo.tvid);
				intent.putExtra("sessionID", sessionID);
				activity.startActivity(intent);						
			}} 
			else {
				Toast.makeText(
				activity,
				activity.getApplicationContext().getString(R.string.p2pStart_error),
				Toast.LENGTH_SHORT).show();	
			}
		pd.dismiss();	
		} catch (Exception e) { 			
			Toast.makeText(activity, activity.getApplicationContext().getString(R.string.videoAddrFormat_error), Toast.LENGTH_SHORT).show();			  			
	        Log.e(LOG_TAG,"play error:" + e.getMessage());
		} 
		// Reached on both the success and the exception path, so the dialog shown at the start is
		// closed either way.
		pd.dismiss();											
	}	
	/**
	 * Blocking GET whose whole body is parsed as one JSON object and kept in the object field; any
	 * exception is logged and null is returned.
	 */
	private  JSONObject  doGet(String url) {  
		try {			
			DefaultHttpClient httpclient = new DefaultHttpClient();  
			HttpGet request = new HttpGet(url);  
			HttpResponse response = httpclient.execute(request);
			String strResult = EntityUtils.toString(response.getEntity());			
			object = new JSONObject(strResult);			
			Log.i("HttpActivity",strResult);
        } catch (Exception e) {
        	Log.e(LOG_TAG,"doGet error:" + e.getMessage());
        	object = null;
        }  
		return object;  
    }
}
