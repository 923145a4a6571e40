/*
 * Static hub that holds the parser and video list registered by MClassLoader. It runs link parsing
 * and next-video lookups on new threads and hands results to listeners. Those listeners are static
 * fields that the worker threads call directly, so they should be set before either request
 * starts. Until set supplies objects, requests do nothing and the getters return 0 or null.
 */
package com.hpplay.android.vod;

import com.hpplay.common.utils.LeLog;

import java.util.TreeMap;

import org.json.JSONObject;

public class MyTVService {
	private static final String TAG = "MyTVService";
	private static MyVideoParser parser = null;
	private static VideoList videoList = null;
	public static void set(MyVideoParser p,VideoList v) 
	{
		LeLog.i(TAG, "set: (p,v)");
		parser = p; videoList = v; 
	}
	public static MyVideoParser getParser()
	{
		return parser;
	}
	
	public static class ParserThread extends Thread {
		String pageUrl = null;
		String userCtx = null;
		int definition = 1;
		public void setParam(String pUrl, int def, String ctx) {pageUrl = pUrl; definition = def; userCtx = ctx;}
		public void run() {
			try {
				if (parser != null) {
					// The parser's result is expected to be JSON text holding a "url" field. Text
					// that is not JSON is logged and dropped.
					String playUrl = parser.getActualPlayLink(pageUrl, definition, userCtx);
					if (playUrl != null && !playUrl.isEmpty()) {					
						JSONObject json = null;
						try{
							json =new JSONObject(playUrl);
						}catch(Exception ex)
						{
							LeLog.w(TAG, ex);
						}
						if(json!=null)
						{
							String url = json.getString("url");		
							// Only http, https or slash-rooted urls are passed on.
							if ((url != null) &&
									(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/")) ) {
								// The callback gets JSON text built by string concatenation, so
								// pageUrl and url are inserted exactly as they are.
								String jsonAddress = "{\"pageUrl\":\"" + pageUrl + "\",\"videoUrl\":\"" + url + "\"}";
								LeLog.i(TAG, "ActualPlay: " + jsonAddress);						
								// Runs on the worker thread. Any exception from the callback is
								// caught below and logged.
								mOnParserOkListener.handleParserResult(jsonAddress);	
							}
						}
					}
				}
			} catch (Exception e) {
				LeLog.w(TAG, e);
			}
		}
	};

	private static OnParserOkListener mOnParserOkListener = null;
	private static OnGetVideoListListener mOnGetVideoListListener = null;
	
	public static void setOnParserOkListener(OnParserOkListener l)
	{
		LeLog.i(TAG, "setOnParserOkListener");
		mOnParserOkListener = l;
	}
	
	public static void setOnGetVideoListListener(OnGetVideoListListener l)
	{
		LeLog.i(TAG, "setOnGetVideoListListener");		
		mOnGetVideoListListener = l;
	}
	
	/**
	 * Returns at once. A result arrives only through the listener, and nothing is delivered on
	 * failure.
	 */
	public static void parserActualPlayLink(String pageUrl, int definition, String userCtx) {
		LeLog.i(TAG, "Call parser:" + pageUrl);
		ParserThread p = new ParserThread();
		p.setParam(pageUrl, definition, userCtx);
		p.start();		
	}
	
	/**
	 * Returns 0 when no list has been loaded.
	 */
	public static int getCurrentNo() {
		int nCurNo = 0;
		if (videoList != null) {
			LeLog.i(TAG, "getCurNo:" + videoList.getCurrentNo());
			nCurNo = videoList.getCurrentNo();
		}
		return nCurNo;
	}
	
	public static TreeMap<Integer, String> getVideoList() {
		return videoList != null ? videoList.getVideoList() : null;
	}
	
	public static class vListThread extends Thread {
		String pageUrl = null;
		public void setParam(String pUrl) {pageUrl = pUrl;}
		public void run() {
			try {
				if (videoList != null) {
					String p = videoList.nextVideo(pageUrl);
					// Unlike parsed play links, slash-rooted paths are not accepted here; only
					// http or https is.
					if (p != null && !p.isEmpty() && (p.startsWith("http://") || p.startsWith("https://"))) {
						LeLog.i(TAG, "next: " + p);
						mOnGetVideoListListener.handleResult(p);
					}
				}
			} catch (Exception e) {
				LeLog.w(TAG, e);
			}
		}
	}

	/**
	 * Returns nothing itself; any next video is delivered to the list listener from a new thread.
	 */
	public static void hasNextVideo(String pageUrl) {
		LeLog.i(TAG, "Page: " + pageUrl + " next...");
		vListThread v = new vListThread();
		v.setParam(pageUrl);
		v.start();
	}
	
}
