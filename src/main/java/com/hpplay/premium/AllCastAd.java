/*
 * Runs a landscape ad screen shown before cast playback begins: it decides whether to show an ad
 * and which one, shows it, then hands the stream to the real player. onCreate builds the views and
 * onStart reads the launch extras. onResume either plays an http URL with a dotted IPv4 host and
 * port at once, through checkUrl, or picks an ad path from a stored preference and, for LELINK
 * casts, from a remote switch queried on a worker thread. Network work runs on background threads
 * that post message codes to mhandler; its handleMessage runs on the main thread, updates views,
 * moves to the next ad source and finally handles START_PLAY, which starts playback and finishes
 * the activity. ADcaller is also published on the playback service's adobject, so ad endings and
 * failures come back into this same chain.
 */
package com.hpplay.premium;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.iControl;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.MyDataReported;
import com.hpplay.media.lebosample.VideoPlayerIJK;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;
import com.hpplay.util.Util;
import com.hpplay.view.LeboToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCastAd extends Activity {
	private static final String TAG = "AllCastAd";
	/**
	 * Message codes routed by the switch in mhandler; each value is distinct, so hasMessages and
	 * removeMessages can target one kind of pending message at a time.
	 */
	private static final  int START_PLAY = 100;
	private static  final  int BUNNAL_SHOW = 101;
	private static  final  int LOAD_AD = 102;
	private static  final  int LOAD_CEAD= 103;
	
	private static  final  int SHOW_IMPRESSIONS = 104;
	private static  final  int LOAD_YPAD =105;
	private static  final  int DELY_LOAD_YPAD =106;
	private static  final  int LOAD_CEAD_LELINK =107;//乐播联播的措施广告
	private static  final  int LOAD_ETLAD = 108;
	private static  final  int UPDATE_BUNNALTIMER = 109;
	private static  final  int BUNNAL_SHOW_END = 110;
	private static  final int SHOW_BEACONS = 111;
	private static  final int VIDEO_SHOW = 112;
	 
	
	/**
	 * Cache of the last getLelinkAdSwitch result, which can also be 3; it is returned unchanged
	 * while the switch request address equals tmpaddress.
	 */
	public int nLelinkAdSwitchRet = 0;//0为默认到措施广告。1：优朋外链 2：优朋自己渲染
	
	LayoutManager mLayoutMgr=null;
	RelativeLayout Adview = null;
	
	private iControl callback;
	private playbackService mPlaybackService;
	private TextView Logo;
	private TextView ShowAD;
	/**
	 * URL the final player receives and the one checkUrl tests in onResume; initdata takes it from
	 * the service's mplayUrl for LELINK and from the intent's playurl otherwise.
	 */
	private String mePlayurl ="";
	private String meLanguage ="";
	private  String meMac="";
	private String sid = "";
	private String playurl = "";
	private String clickurl = "";
	/**
	 * Start offset from the float extra "starttime"; it goes to VideoPlayerIJK as a string and to
	 * AdActivity and the callback as a float.
	 */
	private float playtime = 0;
	/**
	 * Intent extra "TYPE", which selects the hand-off branch in START_PLAY; initdata calls equals
	 * on it, so a launch without this extra throws a NullPointerException there.
	 */
	private String type = "";
	private String cname = "";
	/**
	 * Channel sent to the switch service and to AdYpActivity; initdata overwrites it with a fixed
	 * value for every type except LELINK.
	 */
	private String sumchannl ="";
	private String aumchannlversion ="";
	private boolean isupdata = false;
	
	/**
	 * Ad video length in whole seconds, set in onPrepared; the completion report passes this
	 * value, and it stays 0 until the video is prepared.
	 */
	private int adVideoDuration = 0;
	private int play_duration = 0;
	private boolean isfirst = false;
	private boolean starttime = false;
	private boolean isJump = false;
	/**
	 * Set by onVideoEnd so that an onResume after the ad skips ad selection; onDestroy resets it.
	 */
	private boolean isAdEnd = false;
	
	private ImageView mImageView;
	/**
	 * Banner image bytes written by the download thread; BUNNAL_SHOW decodes them and then sets
	 * the field to null, so a repeated BUNNAL_SHOW does nothing.
	 */
	private byte[] picByte;
	private SharedPreferences prefMgr;
	/**
	 * Switch request address of the previous getLelinkAdSwitch call, the key for its result cache.
	 */
	private String tmpaddress = "";
	
	/**
	 * Impression URLs from the latest ad response; SHOW_IMPRESSIONS reads this field later instead
	 * of a copy.
	 */
	JSONArray impressions = null;
	/**
	 * Beacon URLs of the ad tag entry most recently passed to loadAd; loadAd replaces them on each
	 * attempt.
	 */
	JSONArray beacons = null;
	/**
	 * Ad tag entries tried in order; adlist is the index of the current attempt.
	 */
	JSONArray adTags = null;
	/**
	 * Index into adTags of the entry being tried; onLoadError advances it by one on each failure.
	 */
	int adlist =0;
	
	/**
	 * Countdown seconds shown on the ShowAD label. Example for a banner: BUNNAL_SHOW sends
	 * UPDATE_BUNNALTIMER at once, so the label shows 4, then 3, 2, 1 and 0 at one-second steps,
	 * and BUNNAL_SHOW_END arrives at 5 × 1000 = 5000 ms.
	 */
	private int bunnalTime =5;
	
	
	
	/**
	 * Worker thread that queries the remote switch; any running one is interrupted and replaced
	 * before a new query, and onDestroy interrupts it too.
	 */
	Thread mthread = null;
	/**
	 * HD flag for AdYpActivity, set from switch result 1 (false) or 2 (true) and read when
	 * DELY_LOAD_YPAD builds its intent.
	 */
	private boolean yphdswitch = false;
	
	private SurfaceView mSurfaceView = null;
	private MediaPlayer mMediaPlayer = null;
	private SurfaceHolder  surfaceholder = null;
	
	/**
	 * Guards finishSelf, so finish() runs only once even though several paths call it.
	 */
	private boolean isFinish =false;
	
	/**
	 * Built by the no-argument Handler constructor while the activity is created, so it binds to
	 * the main looper; background threads post here to touch views.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Three hand-off paths: LELINK opens VideoPlayerIJK with mePlayurl, LETVAD broadcasts
			// the package name joined to an end action, and every other type goes to the service
			// callback.
			case START_PLAY:
				LeLog.i(TAG,"hander START_PLAY and type ="+type);
			    if(type.equals("LELINK")) {
			    	Intent ad = new Intent(getApplicationContext(), VideoPlayerIJK.class);
					ad.putExtra("playurl", mePlayurl);
					ad.putExtra("starttime", String.valueOf(playtime));
					ad.putExtra("TYPE", "LELINK");
					startActivity(ad);
				}else if (type.equals("LETVAD")) {
			    	sendBroadcast(new Intent(getPackageName() + "com.hpplay.happyplay.LETV_AD_END"));
				}else {
					LeLog.i(TAG,"callback playtime ="+playtime);
					callback.setVideoUrl(sid, playurl, playtime, type,
							cname, mPlaybackService.postevent, null);
					callback.play(sid);
				}
				// Unregisters this activity from the service and drops ADcaller, so later ad
				// callbacks do not restart the chain after the hand-off.
				playbackService.getInstance().adobject = null;
				ADcaller=null;
				finishSelf();
				break;

			case BUNNAL_SHOW:
				// Only acts when bytes are pending; picByte is cleared after use.
				if(picByte!=null){
					Logo.setVisibility(View.GONE);
					ShowAD.setVisibility(View.VISIBLE);
					Bitmap db = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
					mImageView.setImageBitmap(db);
					// Ends the banner after bunnalTime seconds, for example 5 × 1000 = 5000 ms.
					mhandler.sendEmptyMessageDelayed(BUNNAL_SHOW_END, bunnalTime*1000);
					mhandler.sendEmptyMessage(UPDATE_BUNNALTIMER);
					picByte = null;
				}
				break;
				
			case LOAD_AD:
				 // Starts with the first ad tag entry; a missing JSON key goes straight to
				 // playback.
				 try {
					loadAd(0);
				  } catch (JSONException e) {
					LeLog.w(TAG,e);
					mhandler.sendEmptyMessage(START_PLAY);
				  }
				
			    break;
			    
			case LOAD_CEAD:
				loadCEad();
				
			    break;
			    
			case SHOW_IMPRESSIONS:
				// The impression requests run on a new thread because Android does not allow
				// network calls on the main thread.
				new Thread(new Runnable(){
					public void run(){
						showimpressions(impressions);
					}
				}).start();
			    break;
			    
			case LOAD_YPAD:
				loadYPad();
			    break;
			    
			case DELY_LOAD_YPAD:
				// Opens AdYpActivity for the in-video ad position; loadYPad posts this message,
				// sometimes with a delay so a previous AdYpActivity can finish first.
				Intent tmpIntent = new Intent();
				tmpIntent.setClass(AllCastAd.this,AdYpActivity.class);
				tmpIntent.putExtra("sumchannl", sumchannl);
				tmpIntent.putExtra("playurl", mePlayurl);
				tmpIntent.putExtra("type", type);
				tmpIntent.putExtra("adposition", "VIDEOPLAY");//iTV 视频播放插播广告
				tmpIntent.putExtra("yphdswitch", yphdswitch);
				startActivity(tmpIntent);
				break;
				
			case UPDATE_BUNNALTIMER:
				// Counts down by one each second and stops rescheduling once bunnalTime reaches 0.
				if(bunnalTime > 0 ){
					bunnalTime --;
					ShowAD.setText("广告 | "+bunnalTime);
					sendEmptyMessageDelayed(UPDATE_BUNNALTIMER,1000);
				}
				break;
				
			case BUNNAL_SHOW_END:
				// Removes every pending countdown tick before ending the ad, so the label stops
				// updating.
				while(hasMessages(UPDATE_BUNNALTIMER)){
					removeMessages(UPDATE_BUNNALTIMER);
				}
				// ADcaller is null after START_PLAY, checkUrl or onDestroy has cleared it, and
				// then the end is not reported.
				if(ADcaller!=null){
					ADcaller.onVideoEnd();
				}
				break;
				
			case SHOW_BEACONS:
				new Thread(new Runnable(){
					public void run(){
						showimpressions(beacons);
					}
				}).start();
				break;
				
			case VIDEO_SHOW:
				 // msg.obj is the "video" object posted by showETLad; a missing "url" key or a
				 // failing setDataSource goes to onLoadError, which tries the next tag.
				 JSONObject videojsonObject = (JSONObject) msg.obj;
			     try {
					String src = videojsonObject.getString("url");
					showVideoAD(src);
				 } catch (IOException e) {
					 LeLog.w(TAG,e);
					 LeLog.i(TAG,"showVideoAD --on error--");
					if(ADcaller!=null){
						ADcaller.onLoadError();
					}
				 } catch (JSONException e) {
					 LeLog.w(TAG,e);
					 LeLog.i(TAG,"showVideoAD --on error--");
					if(ADcaller!=null){
						ADcaller.onLoadError();
					 }
				 }
			     break;
			default:
				break;
			}
		}
	};
	/**
	 * Ad event sink used directly here and, through the service's adobject, by code outside this
	 * file; only onLoadError, onVideoEnd and onBackpress act, and the other callbacks are empty.
	 */
	private ADcallback ADcaller = new ADcallback() {
		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onLoadError() {
			LeLog.i(TAG,"--------------------AD-on-error-----------------------");
			// Moves to the next tag. Example with three tags: the first fails, adlist becomes 1
			// and loadAd(1) runs; after the third fails, adlist is 3, which is not below 3, so
			// START_PLAY is sent. A null adTags also leads to START_PLAY.
			adlist++;
			if(adTags!=null && adlist < adTags.length()){
				try {
					loadAd(adlist);
				} catch (JSONException e) {
					LeLog.w(TAG,e);
					mhandler.sendEmptyMessage(START_PLAY);
				}
			}else{
				LeLog.i(TAG,"onerror to the end ! goto play and adlist = "+adlist);
				mhandler.sendEmptyMessage(START_PLAY);
			}
		}

		@Override
		public void onAdClicked() {
		}

		@Override
		public void onAdImpression() {
		}

		@Override
		public void onAdMute() {
		}

		@Override
		public void onAdUnmute() {
		}

		@Override
		public void onVideoStart() {
		}

		@Override
		public void onVideoEnd() {
			LeLog.i(TAG,"--------------------AD-on-end-----------------------and adlist= "+adlist);
			// Set before the messages are queued, so an onResume during the hand-off returns
			// early; START_PLAY is queued ahead of SHOW_BEACONS.
			isAdEnd = true;
			mhandler.sendEmptyMessage(START_PLAY);
			mhandler.sendEmptyMessage(SHOW_BEACONS);
		}

		@Override
		public void onBackpress() {
			LeLog.i(TAG,"--------------------AD-on-Backpress-----------------------");
			// Finishes without starting playback.
			finishSelf();
		}

		@Override
		public void onVideoProgress(int position, int duration) {
			LeLog.i(TAG,"--------------------AD-on-Progress-----------------------");
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which initView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		prefMgr = PreferenceManager.getDefaultSharedPreferences(this);
		LeLog.i(TAG,"oncreat");
		initView();
	}
	@Override
	protected void onStart() {
		// The intent extras are read on every start, not in onCreate, so ADcaller is registered
		// again on the service whenever the activity comes back into view.
		super.onStart();
		LeLog.i(TAG,"onStart");
		initdata();
	}

	/**
	 * Children are added back to front: video surface, full-screen image, the ad label at top
	 * right, then the centered status text, so later views draw above earlier ones.
	 */
	private void initView(){
		mLayoutMgr=LayoutManager.getInstance(this);
		Adview =  new RelativeLayout(this);
		ViewGroup.LayoutParams cLayPar = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Adview.setLayoutParams(cLayPar);
		setContentView(Adview);
		
		mSurfaceView = new SurfaceView(this);
		FrameLayout.LayoutParams tmpparm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		tmpparm.gravity = Gravity.CENTER;
		Adview.addView(mSurfaceView,tmpparm);
		
		mImageView = new ImageView(this);
		mImageView.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams tmpIamg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		Adview.addView(mImageView, tmpIamg);
		
		ShowAD = new TextView(this);
		ShowAD.setTextColor(Color.WHITE);
		ShowAD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Chinese labels for locales whose language ends in "zh"; every other language gets
		// English text.
		if (language.endsWith("zh")){
			ShowAD.setText("广告");
		}else{
			ShowAD.setText("AD");
		}
		ShowAD.setPadding(40, 10, 40, 10);
		ShowAD.setGravity(Gravity.CENTER);
		ShowAD.setBackgroundDrawable(getBgDrawable());
		RelativeLayout.LayoutParams tmpADTXT = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both margins are scaled by UIUtils.getRelativeWidth, the top margin included.
		tmpADTXT.rightMargin=UIUtils.getRelativeWidth(20);
		tmpADTXT.topMargin = UIUtils.getRelativeWidth(20);
		tmpADTXT.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tmpADTXT.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    Adview.addView(ShowAD, tmpADTXT);
		// Hidden until an ad is shown, either by BUNNAL_SHOW or by the video's onPrepared.
		ShowAD.setVisibility(View.INVISIBLE);
		
		Logo = new TextView(this);
		Logo.setTextColor(Color.WHITE);
		Logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		if (language.endsWith("zh")){
			Logo.setText("正在投屏...");
		}else{
			Logo.setText("Throwing screen...");
		}
		RelativeLayout.LayoutParams tmpParm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tmpParm.addRule(RelativeLayout.CENTER_IN_PARENT);
		Adview.addView(Logo, tmpParm);
		
		
	}
	private void initdata(){
		mPlaybackService = playbackService.getInstance();
		callback = mPlaybackService.callback;
		// Once ADcaller has been set to null, it is not registered again.
		if(ADcaller!=null){
			playbackService.getInstance().adobject = ADcaller;
		}
	    sid = getIntent().getStringExtra("SESSIONID");
		playurl= getIntent().getStringExtra("playurl");
		playtime = getIntent().getFloatExtra("starttime", 0);
		type = getIntent().getStringExtra("TYPE");
		cname = getIntent().getStringExtra("ClientName");
		sumchannl = getIntent().getStringExtra("sumchannl");
		aumchannlversion = getIntent().getStringExtra("aumchannlversion");
		LeLog.i(TAG,"initdata playtime = "+playtime);
		if(type.equals("LELINK")){
			mePlayurl = mPlaybackService.mplayUrl;
		}else{
			mePlayurl = playurl;
			// Non-LELINK sources play the intent's own URL and report the fixed channel value.
			sumchannl = "disanfang";
		}
		Locale locale = getResources().getConfiguration().locale;
		meLanguage = locale.getLanguage();
	    meMac = Util.getMac();
	    
	    
		
		
	}
	private void loadAd(int adtags) throws JSONException{
		LeLog.i(TAG,"LoadAd ");
		// A missing entry or a missing "beacons" or "sdk" key throws JSONException, which the
		// callers turn into START_PLAY.
		JSONObject adtagsJO = adTags.getJSONObject(adtags);
		beacons = adtagsJO.getJSONArray("beacons");
		String adnos = adtagsJO.getString("sdk");
		if(adnos == null){
			mhandler.sendEmptyMessage(START_PLAY);
		}else if(adnos.equals("etoron")){
			JSONObject adParam = adtagsJO.getJSONObject("adn_params");
			String eidStr = adParam.getString("p");
			loadETLad(eidStr,"");
		}else if(adnos.equals("aidianji")){
			// The two string literals differ, so this test is false and LOAD_CEAD is sent.
			if("huashu".equals("hisense")){
				mhandler.sendEmptyMessage(START_PLAY);
			}else{
				mhandler.sendEmptyMessage(LOAD_CEAD);
			}
		}else if(adnos.equals("youpeng")){
			mhandler.sendEmptyMessage(LOAD_YPAD);
		}else{
			mhandler.sendEmptyMessage(START_PLAY);
		}
	}
	
	private void loadETLad(String eid,String apiver){
		// Request URL built from the UI language, the given id, the device MAC and the package
		// name; apiver is not used.
		final String etlAddress =  SDKUrl.at("https://portum-api.etoron.com/adreq?ad_format=any&lng=")+meLanguage+"&response_type=json&dnt=0&p="+eid+"&api_ver=20&dev_mac="+Util.getMac()+"&bundle="+getPackageName();
		LeLog.i(TAG,"ETL ADaddress="+etlAddress);
		 new Thread(new Runnable() {//请求广告信息的线程
	    		public void run(){
	    			// Runs off the main thread. The "status" field decides the next step: "ok"
	    			// shows the ad, "noad" plays, "bad_request" goes to LOAD_CEAD, and any other
	    			// status or a non-200 reply goes to LOAD_YPAD.
	    			try{
	        			 URL  url  = new URL(etlAddress);//转化成为URL
	        			 HttpURLConnection  conn  =  (HttpURLConnection)  url.openConnection();
	        			 conn.setRequestMethod("GET");
	        			 conn.setRequestProperty("User-Agent","Mozilla/5.0 (iPad; U; CPU OS 3_2_1 like Mac OS X;en-us)AppleWebKit/531.21.10 (KHTML, like Gecko)Mobile/7B405"); 
	        			 int responseCode = conn.getResponseCode();
	        			 LeLog.i(TAG,"getResponseCode="+responseCode+"  and msg="+conn.getResponseMessage());
	        			 if(responseCode == 200){
	        				 InputStream in  =  conn.getInputStream();
	        				 LeLog.i(TAG,"IN="+in.toString());
	        				 
	        				BufferedReader br = new BufferedReader(new InputStreamReader(in));
	        	            StringBuilder sb = new StringBuilder();
	        	            String line = null;
	        	            // readLine removes line endings, so a newline is added back; JSON
	        	            // parsing is not affected either way.
	        	            while ((line = br.readLine()) != null) {
	        	                sb.append(line + "\n");
	        	            }
	        	           JSONObject jsonObject = new JSONObject(sb.toString());
	        	           LeLog.i(TAG,"ADjsonObject="+jsonObject.toString()); 
	        	           String jsonstatus = jsonObject.getString("status");
	        	           if(jsonstatus.equals("ok")){
	        				   // Stored in the field because SHOW_IMPRESSIONS reads it later from
	        				   // the main thread.
	        				   impressions = jsonObject.getJSONArray("impressions");//展示回调地址
	        				   showETLad(jsonObject,impressions);
	        			  }else if(jsonstatus.equals("noad")){
	        				  mhandler.sendEmptyMessage(START_PLAY);
	        			  }else if(jsonstatus.equals("bad_request")){
							  if("huashu".equals("hisense")){
								  mhandler.sendEmptyMessage(START_PLAY);
							  }else{
								  mhandler.sendEmptyMessage(LOAD_CEAD); 

							  }
	        			  }else{
	        				  mhandler.sendEmptyMessage(LOAD_YPAD); 

	        			  }
	        			 }else{
	        				 LeLog.i(TAG,"net error!");
	        				 mhandler.sendEmptyMessage(LOAD_YPAD);
	        			 }
	        		}  catch  (Exception  e)  {
	        			 LeLog.w(TAG,e);
	        			 LeLog.i(TAG,"adETL mthread CATCH EXCEPT");
	        			 mhandler.sendEmptyMessage(START_PLAY);
	        		}
	    			  
	    		}  
	    	}).start();
	}
	/**
	 * Called on loadETLad's worker thread. click_url is kept for the Enter key handler. A banner
	 * is downloaded on another thread and shown through BUNNAL_SHOW, while a video is handed to
	 * the main thread through VIDEO_SHOW because MediaPlayer and the views are driven there.
	 */
	private void showETLad(JSONObject rljsonObject,JSONArray showimpressions) throws JSONException{
		LeLog.i(TAG,"showETLad ");
		String adtype = rljsonObject.getString("ad_type");
		clickurl = rljsonObject.getString("click_url");
		if(adtype.equals("banner")){
		JSONObject rbannerjsonObject = rljsonObject.getJSONObject("banner");
		String bannerurl = rbannerjsonObject.getString("url");
		 new Thread(new Runnable() {//下载Bitmap类型图片的线程 
	    		public void run(){
	    			try{
	        			 URL  url  = new URL(bannerurl);//转化成为URL
	        			 HttpURLConnection  conn  =  (HttpURLConnection)  url.openConnection();
	        			 conn.setRequestMethod("GET");
	        			 conn.setReadTimeout(10000);
	        			 if(conn.getResponseCode() == 200){
	        				 InputStream in  =  conn.getInputStream();
	        				 ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        				 byte[] buffer = new byte[1024];
	        				 int len = -1;
	        				 while((len = in.read(buffer)) != -1) {
	        					 bos.write(buffer, 0, len);
	        				 }
	        				 // Handed over through the field; BUNNAL_SHOW, sent right after, reads
	        				 // it on the main thread.
	        				 picByte = bos.toByteArray();

	        				bos.close();
	        				in.close();
	        				 
	        				 
	        				 mhandler.sendEmptyMessage(BUNNAL_SHOW);
	        			 }
	        		}  catch  (IOException  e)  {
	        			LeLog.w(TAG,e);
	        		}
	    			  
	    		}  
	    	}).start();
			 // Impressions are sent 2 s after the download thread starts, whether or not the image
			 // has arrived by then.
			 mhandler.sendEmptyMessageDelayed(SHOW_IMPRESSIONS, 2000);//广告显示2秒回调

		}else if(adtype.equals("video")){
		   JSONObject videojsonObject = rljsonObject.getJSONObject("video");
		   Message msgv = new Message();
		   msgv.obj = videojsonObject;
		   msgv.what = VIDEO_SHOW;
		   mhandler.sendMessage(msgv);
		   
		}else{
			LeLog.i(TAG,"NO SUPPORT AD");
		}
		
	}
	/**
	 * Reuses mMediaPlayer if it exists, sets the source and prepares it asynchronously. onPrepared
	 * starts playback and the label; completion ends the ad through BUNNAL_SHOW_END, which leads
	 * to onVideoEnd and START_PLAY; an error calls onLoadError to try the next tag.
	 */
	private void showVideoAD(String videourl) throws IOException{
		final String videoUrl = videourl;
		if(mMediaPlayer == null){
			LeLog.i(TAG,"creat mediaplayer !");
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDisplay(mSurfaceView.getHolder()); 
		}
		Uri ul = Uri.parse(videourl);
		mMediaPlayer.setDataSource(this,ul);
		LeLog.i(TAG,"videoUrl ="+videoUrl);
		mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mp) {
				LeLog.i(TAG,"mediaPlayer OnPrepared !!");
			    mMediaPlayer.start();
			    Logo.setVisibility(View.INVISIBLE);
				ShowAD.setVisibility(View.VISIBLE);
				// getDuration is in milliseconds; integer division gives whole seconds, for
				// example 15500 / 1000 = 15.
				int length = mMediaPlayer.getDuration()/1000;
				adVideoDuration = length;
				LeLog.i(TAG,"length = "+length);
				ShowAD.setText("广告 | "+length);
				mhandler.sendEmptyMessageDelayed(UPDATE_BUNNALTIMER,1000);
		}
		});
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			public void onCompletion(MediaPlayer mp) {
				// The player is released here, so mMediaPlayer must not be used again after
				// completion.
				mp.reset();
				mp.release();
				LeLog.i(TAG,"ad video end");
				mhandler.sendEmptyMessage(BUNNAL_SHOW_END);
				mhandler.sendEmptyMessage(SHOW_IMPRESSIONS);
				// Reports the finished video with its duration and the intent's original playurl.
				MyDataReported.getInstance().AdEvent(AllCastAd.this,videoUrl,1,adVideoDuration,1,type,getIntent().getStringExtra("playurl"),1,adVideoDuration,"ETL");
			}
		});
		mMediaPlayer.setOnErrorListener(new OnErrorListener() {
			
			public boolean onError(MediaPlayer mp, int what, int extra) {
			    // Reports the failed video with zero played time before releasing the player.
			    MyDataReported.getInstance().AdEvent(AllCastAd.this,videoUrl,1,adVideoDuration,1,type,getIntent().getStringExtra("playurl"),4,0,"ETL");
				mMediaPlayer.release();
				mSurfaceView = null;
				if(ADcaller!=null){
					ADcaller.onLoadError();
				}
				return false;
			}
		});
		
		
		mMediaPlayer.prepareAsync();
	}
	/**
	 * Checks two control flags before showing the ad. int2BytesArray is big-endian, so index 3 is
	 * the low byte: bit 0x4 of the position flag and bit 0x2 of the action type must both be set.
	 * Example: a position flag of 0x0C gives 0x0C & 0x4 = 0x4, which passes.
	 */
	private void loadCEad(){//优先播放措施广告，有详细标志判断
		LeLog.i(TAG,"loadCEad");
		byte[] posflaghex = int2BytesArray(mPlaybackService.mplaypostionflag);//广告位标志判断
		byte[] actionflaghex = int2BytesArray(mPlaybackService.mplayactiontype);//控制码标志判断，判断是否是广告
		if((posflaghex[3]&0x4) == 0x4&&(actionflaghex[3]&0x2)==0x2){//广告位标志判断

			if(type!=null&&type.equals("LELINK")){//乐播联播的措施广告（单独一套逻辑）
				if(mthread != null ){
					mthread.interrupt();
					mthread = null;
				}
				// For LELINK the remote switch decides: only a result of 3 opens AdActivity, and
				// any other value plays directly.
				mthread = new Thread(new Runnable() {//测试开关策略是否开启
					public void run(){
					   int lelinkAdSwitch = getLelinkAdSwitch();//（0为默认到措施广告。1：优朋外链 2：优朋自己渲染 3：投屏措施广告开启 ）
					   LeLog.i(TAG,"LOADCE AD getLelinkAdSwitch="+lelinkAdSwitch);
						if(lelinkAdSwitch ==3){
							LeLog.i(TAG,"start play CEad");
							Intent newIntent = new Intent();
							newIntent.setClass(getApplicationContext() ,AdActivity.class);
							newIntent.putExtra("playurl", mePlayurl);
							newIntent.putExtra("starttime", playtime);
							newIntent.putExtra("TYPE", type);
							newIntent.putExtra("ClientName", "");
							// NEW_TASK is required because the start comes from the application
							// context, not from an activity; NO_HISTORY keeps AdActivity out of
							// the back stack once it is left.
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
							getApplicationContext().startActivity(newIntent);
						}else{
							mhandler.sendEmptyMessage(START_PLAY);
						}
					}
				});
				mthread.start();
			}else{
		        LeLog.i(TAG,"start play CEad");
			    Intent newIntent = new Intent();
			    newIntent.setClass(getApplicationContext() ,AdActivity.class);
			    newIntent.putExtra("playurl", mePlayurl);
			    newIntent.putExtra("starttime", playtime);
			    newIntent.putExtra("TYPE", type);
			    newIntent.putExtra("ClientName", "");
			    newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			    getApplicationContext().startActivity(newIntent);
			}
		    // Runs right after the LELINK thread starts, without waiting for its result.
		    finishSelf();
		}else{
			LeLog.i(TAG,"CEad is closed!");
			mhandler.sendEmptyMessage(START_PLAY);
		}
		
	}
	/**
	 * Closes any AdYpActivity recorded in its static YPcontext, then waits 3 s if it was playing,
	 * or 1 s if not, before opening a new one; with no previous instance it opens at once.
	 */
	private void loadYPad(){
		LeLog.i(TAG,"loadYPad");
		if(AdYpActivity.YPcontext!=null && AdYpActivity.YPcontext instanceof AdYpActivity){
			LeLog.i(TAG,"finish ypactivity befor loadYPad");
			((AdYpActivity)AdYpActivity.YPcontext).finish();
			((AdYpActivity)AdYpActivity.YPcontext).releaseself();
			if(AdYpActivity.isYPADPlaying){
				mhandler.sendEmptyMessageDelayed(DELY_LOAD_YPAD, 3000);
			}else{
				mhandler.sendEmptyMessageDelayed(DELY_LOAD_YPAD,1000 );
			}
		}else{
			mhandler.sendEmptyMessage(DELY_LOAD_YPAD);
		}
		
	}
	/**
	 * Sends a GET to each URL in order; getResponseCode forces the request, and the response is
	 * ignored. A null list or the first failure ends the loop, so the remaining URLs are not
	 * requested.
	 */
	private void showimpressions(JSONArray impressions){
		URL impul;
		try {
			for(int i=0;i<impressions.length();i++){
				impul = new URL(impressions.getString(i));
				LeLog.i(TAG,"impul = "+impul);
				HttpURLConnection  conn  =  (HttpURLConnection)  impul.openConnection();
				conn.setRequestMethod("GET");
		   		conn.setReadTimeout(10000);
		   		if(conn.getResponseCode() == 200){
		   		}
			}
		}catch (Exception e) {
			LeLog.w(TAG,e);
		}

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()!=KeyEvent.ACTION_UP){
			LeLog.i(TAG,"*****************dispatchKeyEvent="+event.getKeyCode());
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if(clickurl!=null){
					WebView web = new WebView(this);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);
					Adview.addView(web, params);
				    web.loadUrl(clickurl);
				}
			break;
			}
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		LeLog.i(TAG,"**********onBackPressed*************");
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		// Order of decisions: return if the ad has already ended, play directly if checkUrl
		// matches, otherwise choose the ad source from the stored ADYPVIDEOSTART preference.
		super.onResume();
		if(isAdEnd){
			return;
		}
		LeLog.i(TAG,"onResume");
		if(checkUrl(mePlayurl)){
			return ;
		}else{
			Boolean isyp = prefMgr.getBoolean("ADYPVIDEOSTART", false);
			if("release".equals("debuge")&&!type.equals("LELINK")){
				LeboToast.makeText(AllCastAd.this, "yp广告2："+isyp, Toast.LENGTH_SHORT).show();;
			}
			if(isyp){
				 // Posts "loading" then "playing" to the sender before the ad starts.
				 reportPlayingState();
				 if(type!=null&&type.equals("LELINK")){
					 if(mthread != null ){
							mthread.interrupt();
							mthread = null;
						}
					 mthread = new Thread(new Runnable() {//测试开关策略是否开启
							public void run(){
								int lelinkAdSwitch = getLelinkAdSwitch();//（0为默认到措施广告。1：优朋外链 2：优朋自己渲染 ）
								LeLog.i(TAG,"lelinkAdSwitch lelinkAdSwitch ="+lelinkAdSwitch);
								// Switch results: 1 opens AdYpActivity with the HD flag off, 2
								// opens it with the flag on, and anything else plays directly.
								if(lelinkAdSwitch ==1){
									mhandler.sendEmptyMessage(LOAD_YPAD);
									yphdswitch = false;
								}else if(lelinkAdSwitch == 2){
									yphdswitch = true;
									mhandler.sendEmptyMessage(LOAD_YPAD);
								}else{
									mhandler.sendEmptyMessage(START_PLAY);
								}
							}
					 });
					 mthread.start();
				 }else{
					 mhandler.sendEmptyMessage(LOAD_YPAD); 

				 }
				
			}else{
				// The two literals differ, so a false preference always leads to LOAD_CEAD.
				if("huashu".equals("hisense")){
					  mhandler.sendEmptyMessage(START_PLAY);
				  }else{
					  mhandler.sendEmptyMessage(LOAD_CEAD); 

				  }
			}
		}
	}
	
	/**
	 * Blocking network call, so it runs only on mthread. A URL equal to tmpaddress returns the
	 * cached result. Mapping: bit 0x1 of yp set gives 2 if yphd is 1, else 1; otherwise bit 0x4 of
	 * posflag's low byte gives 3; else 0. Examples: yp=3, yphd=0 gives 1; yp=2, posflag=4 gives 3.
	 */
	private int getLelinkAdSwitch(){
		int Relelink = 0;//0为默认到措施广告。1：优朋外链 2：优朋自己渲染
		LeLog.i(TAG,"sumchannl ="+sumchannl+" aumchannlversion ="+aumchannlversion);
		String erliaddress="";
		if ("release".equals("debuge")) {
			erliaddress = SDKUrl.at("http://203.0.113.10:81/switchall?channel=")+sumchannl+"&version="+aumchannlversion+"&channeltype=CASTSDK";
		}else {
			erliaddress = SDKUrl.at("http://switch.example/switchall?channel=")+sumchannl+"&version="+aumchannlversion+"&channeltype=CASTSDK";
		}
		if(erliaddress.equals(tmpaddress)){
			LeLog.i(TAG,"USE THE LASET QUESST!");
			return nLelinkAdSwitchRet;
		}
		// Updated before the request, so a failed request is also cached, as result 0, for the
		// same address.
		tmpaddress = erliaddress;
		try{
			URL  url  = new URL(erliaddress);//转化成为URL
   			HttpURLConnection  conn  =  (HttpURLConnection)  url.openConnection();
   			// Waits at most 1 s to connect.
   			conn.setConnectTimeout(1000);
   			conn.setRequestMethod("GET");
   			LeLog.i(TAG,"conn.getResponseCode()="+conn.getResponseCode());
   			if(conn.getResponseCode() == 200){
   				InputStream in  =  conn.getInputStream();
    			BufferedReader br = new BufferedReader(new InputStreamReader(in));
   	            StringBuilder sb = new StringBuilder();
   	            String line = null;
   	            while ((line = br.readLine()) != null) {
   	                sb.append(line + "\n");
   	            }
   	            JSONObject jsonObject = new JSONObject(sb.toString());
   	            LeLog.i(TAG,"ADjsonObject="+jsonObject.toString());
   	            JSONObject jsonObjectadv = jsonObject.getJSONObject("data").getJSONObject("adv");
   	            int posflag = jsonObjectadv.getInt("posflag");
   	            int yp = jsonObjectadv.getInt("yp");
   	            int yphd = jsonObjectadv.getInt("yphd");
   	            byte[] posflaghex = int2BytesArray(posflag);
   	        	if((yp&0x1)==0x1){
	   	        	if(yphd==1){
						Relelink =2;
					}else{
						Relelink =1;
					}
	   	        }else if((posflaghex[3]&0x4) == 0x4){
					Relelink =3;
				}
   			}
		}  catch  (Exception  ex)  {
			LeLog.w(TAG,ex);
			Relelink=0;
		}
		
		nLelinkAdSwitchRet = Relelink;
		return Relelink;
	}
	/**
	 * Tests the URL against two patterns that both require http, a dotted IPv4 host and a numeric
	 * port; the first also requires a numeric path and a hyphenated hex-style name with an
	 * extension, while the second accepts any path. On a match it finishes, unregisters, closes
	 * AdYpActivity, plays through the service callback and returns true. A null URL makes the
	 * matcher throw.
	 */
	private boolean checkUrl(String turl){
		
		String pattern = "http://([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}:([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-5]{2}[0-3][0-5])/\\d+/[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12}\\.[0-9a-z]+";
		LeLog.i(TAG, "**mPlaybackService.isAndroidPlatform="+mPlaybackService.isAndroidPlatform+"***type="+type+"***phoneIsLink="+mPlaybackService.phoneIsLink);
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(turl);
		if (m.matches()){
			LeLog.i(TAG, "----turl------------------------------- OK."); 
			finishSelf();
			playbackService.getInstance().adobject = null;
			finishAllSdk();
			ADcaller=null;
			callback.setVideoUrl(sid,turl, playtime,type,cname,mPlaybackService.postevent, null);
			callback.play(sid);
			return  true;
		}else{
			LeLog.i(TAG, "====turl=============================== NG."); 
			
			String pattern2 = "http://([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}:([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-5]{2}[0-3][0-5])/.*";
			Pattern r2 = Pattern.compile(pattern2);
			Matcher m2 = r2.matcher(turl);
			if (m2.matches()){
				LeLog.i(TAG, "----setVideoUrl------------android------------------- OK."); 
				finishSelf();
				playbackService.getInstance().adobject = null;
				finishAllSdk();
				ADcaller=null;
				callback.setVideoUrl(sid,turl, playtime,type,cname,mPlaybackService.postevent, null);
				callback.play(sid);
				return true;
			}else{
				LeLog.i(TAG, "===setVideoUrl============android============ NG."); 
				return false;
			}
		}
	}
	/**
	 * The Handler is made on the calling thread, the main thread when called from onResume, so the
	 * runnable runs there. For types other than LELINK and DLNA it posts "loading", sleeps 500 ms
	 * on that thread, then posts "playing".
	 */
	private void reportPlayingState() {
		Handler sHandler = new Handler() ;
		
		sHandler.postDelayed(new Runnable() {
			public void run(){
				if (!type.equals("LELINK") && !type.equals("DLNA") && mPlaybackService.postevent != null)
				{
					mPlaybackService.postevent.OnPostEvent(sid,"loading", null);
					try
					{
						Thread.sleep(500L);
					} catch (InterruptedException e){
						LeLog.w(TAG,e);
					}
					mPlaybackService.postevent.OnPostEvent(sid,"playing", null);
				}
			}
		},0);
	}
	@Override
	protected void onPause() {
		super.onPause();
		LeLog.i(TAG,"onPuse");

	}
	@Override
	protected void onStop() {
		super.onStop();


		LeLog.i(TAG,"onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		LeLog.i(TAG,"onDestroy");
		if(mthread != null ){
			 mthread.interrupt();
			 mthread = null;
		 }
		playbackService.getInstance().adobject = null;
		ADcaller=null;
		if(mhandler != null){
			mhandler.removeCallbacksAndMessages(null);
		}
		isAdEnd = false;

	}


	/**
	 * Splits an int into four big-endian bytes; the cast keeps the low 8 bits of each shift.
	 * Example: 0x01020304 gives {1, 2, 3, 4}, so index 3 holds the lowest byte.
	 */
	public static byte[] int2BytesArray(final int integer)
	{
		byte[] byteArray = new byte[4];
		for (int n = 0; n<4; n++)
			byteArray[n] = (byte)(integer>>(24- n*8));
		return byteArray;
	}
	/**
	 * Rounded dark box with a white border behind the ad label; GradientDrawable takes the radius
	 * and the stroke width in pixels.
	 */
	private GradientDrawable getBgDrawable(){
		int roundRadius = 15; // 圆角半径
		int strokeWidth = 2; // 边框宽度
		int strokeColor = Color.parseColor("#FFFFFF");// 边框颜色
		int fillColor = Color.parseColor("#2E3135");// 内部填充颜色 
		GradientDrawable gd = new GradientDrawable();// 创建drawable  
		gd.setColor(fillColor); 
		gd.setCornerRadius(roundRadius);  
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}
	/**
	 * Synchronized with the isFinish flag, so START_PLAY, loadCEad, checkUrl and onBackpress can
	 * all call it and finish() still runs once.
	 */
	private	synchronized void finishSelf(){
		Log.e(TAG,"finish action");
		if(!isFinish)
		{
			isFinish = true;
			Log.e(TAG,"finish rela");
			finish();
		}
	}
	/**
	 * Same cleanup as in loadYPad, without scheduling a new AdYpActivity.
	 */
	private void finishAllSdk(){
		if(AdYpActivity.YPcontext!=null && AdYpActivity.YPcontext instanceof AdYpActivity){
			LeLog.i(TAG,"finish ypactivity befor loadYPad");
			((AdYpActivity)AdYpActivity.YPcontext).finish();
			((AdYpActivity)AdYpActivity.YPcontext).releaseself();
		}
	}
}
