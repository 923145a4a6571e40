/*
 * Drives a native local cache server through an integer handle from _setup, where 0 means no
 * native instance; every other call passes that handle to a native method. addSource registers a
 * source and returns it prefixed with the server URL, so a player fetches the media through the
 * server. Messages posted to the Handler are passed on to the registered listener.
 */
package com.arcsoft.cacheserver;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

public class CacheServer implements BuildRequestSource {

	public interface CacheServerMessageListener {
		void onCacheServerMessage(int what, int arg1, String obj);
	}

	private final String tag = "CacheServer";
	/**
	 * Zero after a failed setup or release; addSource and getServerUrl then return null.
	 */
	private int handle = 0;
	/**
	 * Fetched once from native code and cached; stop clears it so the next use fetches it again.
	 */
	private String serverUrl = null;
	private boolean ready = false;
	private CacheServerMessageListener messageListener = null;

	/**
	 * Created with no looper argument, so it binds to the constructing thread's looper and
	 * listener calls arrive on that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			Log.d(tag, "---m_MessageHandler type: " + m.what);
			int what = m.what;
			int arg1 = m.arg1;
			String obj = (String) m.obj;
			if (messageListener != null) {
				messageListener.onCacheServerMessage(what, arg1, obj);
			}
		}
	};

	public CacheServer(String cacheRoot, int cacheFileMaxSizeM) {
		handle = _setup(cacheRoot, cacheFileMaxSizeM);
		
		// Starts true only for a nonzero handle; the directory check below can only turn it false.
		ready = (handle != 0);
		File cacheFolder = new File(cacheRoot);
		// a cache directory that can be neither read nor written is not usable
		ready = cacheFolder.isDirectory() && !cacheFolder.canRead()
				&& !cacheFolder.canWrite() ? false : ready;
	}

	private String getServerUrl() {
		if (handle == 0) {
			return null;
		}

		if (serverUrl == null) {
			serverUrl = _getServerUrl(handle);
		}

		return serverUrl;
	}

	@Override
	public boolean isInited() {
		return ready;
	}

	public int start() {
		return _start(handle);
	}

	private String buildSourceUrl(String sourceUrl, String authentication) {
		if (serverUrl == null) {
			serverUrl = getServerUrl();
		}

		if (serverUrl == null) {
			return null;
		}

		// A server URL S and source p give S/p; authentication takes no part in the URL.
		return serverUrl + "/" + sourceUrl;
	}

	public void stop() {
		_stop(handle);

		serverUrl = null;
	}

	public void release() {
		_release(handle);
		// Zeroing the handle makes later addSource calls return null without touching native code.
		handle = 0;

		ready = false;
	}

	public String addSource(String sourceUrl, String authentication,
			int duration) {
		if (handle == 0) {
			return null;
		}

		_addSource(handle, sourceUrl, authentication, duration);

		return buildSourceUrl(sourceUrl, authentication);
	}

	public void cleanCache() {
		_cleanCache(handle);
	}

	public void setCacheServerMessageListener(
			CacheServerMessageListener listener) {
		messageListener = listener;
	}

	@Override
	public String buildRequestSource(String sourceUrl, String authentication,
			int duration) {
		return addSource(sourceUrl, authentication, duration);
	}

	@Override
	public int getMediaDuration(String urlCache) {
		// The native call fills a one-element array; its return code is dropped, and if nothing is
		// written the result stays 0.
		final int duration[] = new int[1];
		getConfig(0x050000E0, urlCache, duration);

		return duration[0];
	}

	public void setConfig(int configType,String urlCache,int valueType){
		_setConfig(handle, configType, urlCache, valueType);
	}
	
	public int getConfig(int configType,String urlCache,int[] value){
		return _getConfig(handle, configType, urlCache, value);
	}
	
	// native functions
	private native int _setup(String cacheRoot, int cacheFileMaxSizeM);

	private native String _getServerUrl(int handle);

	private native int _start(int handle);

	private native int _addSource(int handle, String sourceUrl,
			String authentication, int duration);

	private native void _stop(int handle);

	private native void _release(int handle);

	private native void _cleanCache(int handle);
	
	private native void _setConfig(int handle,int configType,String url,int valueType);
	
	private native int	_getConfig(int handle,int configType,String url,int[] value);
}
