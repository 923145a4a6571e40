/*
 * Supplies a geography string, cached in static fields and in the "AlnoniaCommon" CookieStore with
 * a save time. getGeographyInfo returns "-" until the info is available and, until then, calls
 * prepare. prepare uses the stored value if it is under an hour old; otherwise it starts a
 * background thread that downloads, decodes and stores a fresh value. Each entry point keeps the
 * given context statically, so the thread can persist its result with the latest context.
 */
package com.alnonia.videotracker.core;

import android.content.Context;

import com.alnonia.videotracker.store.CookieStore;
import com.alnonia.videotracker.util.TrackerLog;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GeographyProvider {
	
	private static String geographyInfo = null;
	private static Boolean isInfoAvailable = false;
	private static Context context = null;
	
	public static String getGeographyInfo(Context context){
		GeographyProvider.context = context;
		
		String result = "-";
		TrackerLog.i("Info", "GeographyInfo is " + geographyInfo);
		TrackerLog.i("Info", "_isInfoAvailable = " + isInfoAvailable.toString());
		// Even if prepare loads a cached value here, this call still returns "-"; later calls
		// return the stored info.
		if(!isInfoAvailable){
			prepare(context);
		}else{
			result = geographyInfo;
		}
		return result;
	}
	
	public static void prepare(Context context){
		GeographyProvider.context = context;
		
		if(!isInfoAvailable){
			String t = CookieStore.getInstance("AlnoniaCommon", context).getValue("_GVD_TRACKER_GeographyKey");
			double d;
			TrackerLog.i("Info", "获取信息 geo object");
					
			String geoTimeString = CookieStore.getInstance("AlnoniaCommon", context).getValue("_GVD_TRACKER_GeoGraphyTimeKey");
			TrackerLog.i("Info", "获取信息的日期 Geo Object");
			
			// Both the value and its millisecond timestamp must be stored; if either is missing, a
			// fresh download is started.
			if (t != null && geoTimeString != null) {
				d = Double.parseDouble(geoTimeString);
				Date date = new Date();
				TrackerLog.i("Info", "时间差为" + String.valueOf(date.getTime() - d));
				// cached geography info expires after one hour
				if (date.getTime() - d > 3600000) {
					TrackerLog.i("Info", "数据过期");
					fetchGeographyInBackground(context);
				} else {
					isInfoAvailable = true;
					geographyInfo = t;
				}
			} else {
				TrackerLog.i("Info", "Geo无信息");
				fetchGeographyInBackground(context);
			}
		}
	}
	
	private static void fetchGeographyInBackground(Context context){
		GeographyProvider.context = context;
		
		Thread thread = new Thread(){
	        @Override
			public void run()
	        {
	            try {
					// A null result (non-200 status or a failed request) leaves the state
					// unavailable, so a later prepare tries again.
					String geoData = downloadText("http://geo.collector-com.example/v2/g.aspx");
					if(geoData != null)
					    saveGeographyInfo(geoData);
					
				} catch (Exception e) {
					TrackerLog.e("GeoData", "Can not fetch the geo data.");
				}
	        }
		};
		
		thread.start();
	}
	
	// the response is a dash-separated list of character codes
	private static void saveGeographyInfo(String geoData){
		// Each part is parsed as a decimal int and cast to a char, e.g. "72-105" becomes "Hi"; a
		// bad part throws, which the fetching thread catches and logs.
		String[] arr = geoData.split("-");
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < arr.length; i++){
		    sb.append((char)Integer.parseInt(arr[i]));
		}
		
		isInfoAvailable = true;
		TrackerLog.i("Info", "Geography info is available.");
		
		geographyInfo = sb.toString();
		
		// Without a context the decoded value stays only in memory and is lost when the process
		// ends.
		if(context != null){
			try{
				CookieStore cs = CookieStore.getInstance("AlnoniaCommon", context);
				cs.addOrSetValue("_GVD_TRACKER_GeographyKey", geographyInfo);
				// The save time is stored as epoch milliseconds, which prepare reads back with
				// Double.parseDouble for its one-hour check.
				cs.addOrSetValue("_GVD_TRACKER_GeoGraphyTimeKey", String.valueOf(new Date().getTime()));
			}catch(Exception ex){
				TrackerLog.e("GeoStore", ex.getLocalizedMessage());
			}
		}
	}
	
	private static String downloadText(String URL) throws ClientProtocolException, IOException { 
	    String text = null; 
	    try {
		    HttpGet get = new HttpGet(URL); 
		    HttpResponse response = new DefaultHttpClient().execute(get);
		    
		    // Only status 200 produces text; any other status, or an exception, returns null.
		    if(response.getStatusLine().getStatusCode() == 200){
		        HttpEntity entity = response.getEntity(); 
		        text = EntityUtils.toString(entity, "UTF-8"); 
		    }
	    } catch (Exception ex){
			TrackerLog.e("GeoStore", ex.getLocalizedMessage());
		}
	    
	    return text; 
	}
}
