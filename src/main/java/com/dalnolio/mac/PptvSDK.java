/*
 * Drives a static media SDK's P2P engine. Startup points the SDK's log and library paths at
 * app-private folders, turns on debug logging and reports success as a boolean. Playback URLs
 * built here target the engine's local HTTP endpoint on port 9006, so they only resolve after the
 * engine has started.
 */
package com.dalnolio.mac;

import android.content.Context;
import android.util.Log;

import com.zalnera.sdk.MediaSDK;

import java.io.File;

public class PptvSDK {
	public static final int LEVEL_DEBUG = 4;
	
	public static final String PPTV_P2P_DOMAIN = "http://127.0.0.1:9006/record.m3u8?type=ppvod&playlink=";
	
	/**
	 * The input is appended without encoding: for abc the result ends in playlink=abc.
	 */
	public static String getVideoUrl(String uriFromPage){
		String str = PPTV_P2P_DOMAIN + uriFromPage;
		return str;
	}
	
	/** 打开p2p引擎的api */
	public static boolean startP2PEngine(Context context){
		boolean result = false;
		
		if(context != null){ 			
			String customer = "5";
			String version = "231";
			String authCode = "YOUR_AUTH_CODE";
			
			File cacheDirectory = context.getCacheDir();
			MediaSDK.logPath = cacheDirectory.getAbsolutePath();
			// Native libraries are looked up in a lib folder beside the cache directory, under its
			// parent.
			MediaSDK.libPath = cacheDirectory.getParentFile().getAbsolutePath() + "/lib";
			
			Log.d("logPath", MediaSDK.logPath);
			Log.d("libPath", MediaSDK.libPath);
			
			MediaSDK.logOn = true;
			MediaSDK.logLevel = LEVEL_DEBUG;
			
			long status = MediaSDK.startP2PEngine(customer, version, authCode);
			Log.d("P2Pstart", String.valueOf(status));
			// Only status 0 counts as success. Any other code, or a null context, returns false.
			if(status == 0){
				result = true;
			}
		}
		
		return result;
	}
	
	/** 关闭p2p引擎的api */
	public static void stopP2PEngine(){
		MediaSDK.stopP2PEngine();
	}

}
