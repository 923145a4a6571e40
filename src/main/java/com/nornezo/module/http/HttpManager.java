/*
 * Builds a Volley request queue and sends each RequestParams through RequestWrapper, which maps it
 * onto Volley's Request. Depending on feature flags the queue uses OkHttp, optionally with a
 * custom DNS resolver. Decoded responses go to the request's own listener, and fall back to
 * globalListener when there is none or it returns false. Network failures become numeric codes. A
 * 301 or 302 redirect is followed by re-executing the same params until maxRedirects runs out. A
 * timeout on a host listed in the domain-cast map retries on the mapped host. It also records a
 * host override that execute applies to later requests for ten minutes. init must run before
 * execute or cancel.
 */
package com.nornezo.module.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.nornezo.httpdns.AliyunHttpDns;
import com.nornezo.httpdns.OkHttpDnsImpl;
import com.nornezo.module.log.LogManager;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import app.base.ContextHolder;
import sta.config.FeatureFlags;

public class HttpManager extends ContextHolder {
	private static volatile HttpManager instance = null;
	protected HttpManager() {
		
	}
	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to threads
	 * that skip the synchronized block.
	 */
	public static HttpManager getInstance() {
		if(instance == null) {
			synchronized(HttpManager.class) {
				if(instance == null) {
					instance = new HttpManager();
				}
			}
		}
		return instance;
	}
	
	private static final String tag = "a";

	/**
	 * Assigned only in init; execute and cancel use it without a null check.
	 */
	private RequestQueue queue;
	private RequestParams.RequestListener globalListener;
	private boolean domainCastEnabled = false;
	/**
	 * Built by loadDomainCast; maps a host to the fallback host tried after a timeout, and
	 * domainCastEnabled is set only when it holds at least one entry.
	 */
	private HashMap<String, String> domainCastMap;

	public void init(Context context) {
		if(isFlag()) {
			return;
		}
		
		setContext(context);
		// With the OkHttp flag off, Volley builds its default network stack; with it on, the
		// httpdns flag decides whether OkHttp resolves hosts through the whitelisted DNS resolver.
		if(FeatureFlags.getBoolean("http.okhttp.enable")) {
	        OkHttpStack httpStack = null;
	        
	        if(FeatureFlags.getBoolean("http.okhttp.httpdns")) {

                AliyunHttpDns httpDns = new AliyunHttpDns(context, (String[])FeatureFlags.getObject("http.okhttp.dns.whitelist"));
                OkHttpDnsImpl dns = new OkHttpDnsImpl(httpDns);
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.dns(dns);
                httpStack = new OkHttpStack(clientBuilder.build());
	        }else {
	        	httpStack = new OkHttpStack();
	        }

	        queue = Volley.newRequestQueue(getContext(), httpStack);
		}else {
			queue = Volley.newRequestQueue(getContext());
		}
		queue.start();
		
		loadDomainCast();
		
		setFlag(true);
	}
	
	public void execute(RequestParams params) {
		// Rewrites the host using an override recorded after an earlier timeout, so later requests
		// to that host go straight to its fallback until the overrides expire.
		if(domainCastEnabled && hostOverrides != null && params != null && params.getUrl() != null
				&& hostOverrides.containsKey(getHost(params.getUrl()))) {
			params.setUrl(params.getUrl().replaceFirst(getHost(params.getUrl()), hostOverrides.get(getHost(params.getUrl()))));
		}
		
		RequestWrapper request = new RequestWrapper(params);
		queue.add(request);
	}
	
	public void cancel(Object tag) {
		queue.cancelAll(tag);
	}
	
	private class RequestWrapper extends Request<String> {
		private RequestParams params;
	    private String contentType = null;

	    /**
	     * Passes a null error listener to Volley because deliverError is overridden and reports
	     * failures itself.
	     */
	    public RequestWrapper(RequestParams params) {
	    	this(params.getMethod(), params.getUrl(), null);
	      this.params = params;
	      
	      // Content-Type is read from the shared header map and kept in contentType. The
	      // override below returns it instead of the default.
	      if(params.getHeaders() != null && params.getHeaders().containsKey("Content-Type")){
	    	  contentType = params.getHeaders().get("Content-Type");
	      }

	      if (params.getTag() != null) {
	        setTag(params.getTag());
	      }

	      // Volley's DefaultRetryPolicy adds timeout × 1.5 on each retry. With the defaults of
	      // 6000 ms and one retry, the second attempt waits 6000 + 9000 = 15000 ms.
	      setRetryPolicy(new DefaultRetryPolicy(
	          params.getTimeout(),
	          params.getRetryCount(),
	          1.5F
	      ));
	      
	      // Successful responses carry cache headers from parseNetworkResponse, so Volley may
	      // serve them from its cache.
	      this.setShouldCache(true);
	      this.setShouldRetryServerErrors(params.isShouldRetry());
	    }
	    
		private RequestWrapper(int method, String url, Response.ErrorListener listener) {
			super(method, url, listener);
		}
	    
	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError {
	      // Volley sends the content type from getBodyContentType, so the copy drops it here to
	      // avoid sending the header twice; the shared map itself is left unchanged.
	      if(params.getHeaders() != null && contentType != null) {
	    	  Map<String, String> headers = new HashMap<String, String>(params.getHeaders());
	    	  headers.remove("Content-Type");
	    	  return headers;
	      }
	      return params.getHeaders() == null ? super.getHeaders() : params.getHeaders();
	    }

	    @Override
	    public String getBodyContentType() {
	        if(contentType != null) {
	      	  return contentType;
	        }
	      return super.getBodyContentType();
	    }

	    @Override
	    public byte[] getBody() throws AuthFailureError {
	    	if(params.getBody() != null) {
	    		return params.getBody();
	    	}
	    	return super.getBody();
	    }

	    @Override
	    protected Response<String> parseNetworkResponse(NetworkResponse response) {
	      try {
	    	  	// Bodies over 10 × 1024 × 1024 = 10,485,760 bytes are turned into an error, which
	    	  	// reaches deliverError with no network response and so is reported as code 205.
	    	  	if (response.data.length > 10 * 1024 * 1024) {
	        		return Response.error(new VolleyError("return length overflow, max in 1M"));
	        	}
	    	  	
	        String result = null;
	        // The decryptor gets the response headers and raw bytes and must return the text
	        // passed to the listener; anything it throws becomes a ParseError.
	        if(params.getDecryptor() != null)result = params.getDecryptor().decrypt(response.headers, response.data);
	        else result = new String(response.data, "utf-8");
	        
	        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	      } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	        return Response.error(new ParseError(e));
	      } catch (Exception e) {
	        e.printStackTrace();
	        return Response.error(new ParseError(e));
	      }
	    }

	    /**
	     * If there is no listener, or it returns false, globalListener receives the response.
	     * params is cleared afterward, unless a cache refresh is still to follow, so the wrapper
	     * stops referencing the request.
	     */
	    protected void handleResponse(String response) {
	      // 业务层处理返回的数据
	      if((params.getListener() == null || !params.getListener().onResponse(0, response, 0, null)) 
	    		  && globalListener != null) {
	    	  globalListener.onResponse(0, response, 0, null);
	      }
	      if(getCacheEntry() == null || !getCacheEntry().refreshNeeded()) {
	    	  params = null;
	      }
	    }

		@Override
		protected void deliverResponse(String response) {
			handleResponse(response);
		}

	    @Override
	    public void deliverError(VolleyError error) {
	    	LogManager.error(tag, "" + error.getCause());
	    	int code;
	    	// Maps a failure to a code. A timeout gives 201. With no network response, the cause
	    	// decides: UnsupportedEncodingException gives 3, UnknownHostException 202,
	    	// EOFException 203, SocketException 204, and anything else or no cause 205. Otherwise
	    	// the HTTP status code is used.
	    	if(error instanceof TimeoutError) {
	    		code = 201;
	    	}else if(error.networkResponse == null) {
	    		if(error.getCause() != null) {
		    		if(error.getCause() instanceof UnsupportedEncodingException) {
		    			code = 3;
		    		}else if(error.getCause() instanceof UnknownHostException) {
		    			code = 202;
		    		}else if(error.getCause() instanceof EOFException) {
		    			code = 203;
		    		}else if(error.getCause() instanceof SocketException) {
		    			code = 204;
		    		}else {
		    			code = 205;
		    		}
	    		}else {
	    			code = 205;
	    		}
	    	}else if((error.networkResponse.statusCode == HttpURLConnection.HTTP_MOVED_PERM 
	    				|| error.networkResponse.statusCode == HttpURLConnection.HTTP_MOVED_TEMP) 
	    			&& error.networkResponse.headers.containsKey("Location")
	    			&& !error.networkResponse.headers.get("Location").equalsIgnoreCase(params.getUrl())){
	    		// Redirects only when Location differs, ignoring case, from the current URL. The
	    		// budget is decremented before the check, so the default of 5 allows four follows
	    		// (5→4, 4→3, 3→2, 2→1); the fifth redirect (1→0) is reported as its status code.
	    		if(--params.maxRedirects <=0 ) {
	    			code = error.networkResponse.statusCode;
				    if((params.getListener() == null || !params.getListener().onResponse(code, null, 0, null)) 
				  		  && globalListener != null) {
	    					globalListener.onResponse(code, error.getMessage(), 0, null);
	    			}
	    			params = null;
	    			return;
	    		}
				// Reuses the same params object, so the listener, headers, decryptor and remaining
				// redirect budget carry over to the new request.
				params.setUrl(error.networkResponse.headers.get("Location"));
				getInstance().execute(params);
				return;
	    	}else {
	    		code = error.networkResponse.statusCode;
	    	}
		    	
	    	// Only a timeout triggers the fallback, and only for a host listed in the domain-cast
	    	// map. The request is re-sent to the mapped host instead of being reported.
	    	if(domainCastEnabled && code == 201 && params.getUrl() != null 
	    			&& domainCastMap.containsKey(getHost(params.getUrl()))) {
	    		String originHost = getHost(params.getUrl());
	    		params.setUrl(params.getUrl().replaceFirst(getHost(params.getUrl()), domainCastMap.get(getHost(params.getUrl()))));
	    		getInstance().execute(params);
				// Records the swap so that execute rewrites later requests to the timed-out host
				// as well.
				addHostOverride(originHost, domainCastMap.get(originHost));
				return;
	    	}
	    	
			// handle request failed
		    if((params.getListener() == null || !params.getListener().onResponse(code, null, 0, null)) 
		  		  && globalListener != null) {
				  // Reached when the request has no listener or its listener returns false for the
				  // failure.
				  globalListener.onResponse(code, error.getMessage(), 0, null);
			}
		    // Drops the reference once the failure is reported; any later callback on this wrapper
		    // would find params null.
		    params = null;
	    }

	}
	
	public static String buildUrl(String url, Map<String, String> params) {
		if(url == null || params == null) {
			return url;
		}

		if(url.indexOf("?") > 0) {
			return url + "&" + encodeParams(params, "utf-8");
		}
		
		return url + "?" + encodeParams(params, "utf-8");
	}
	
    private static String encodeParams(Map<String, String> paramsMap, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            	// Entries with a null key or value are left out of the query string rather than
            	// encoded as "null".
            	if(entry.getKey() == null || entry.getValue() == null) {
            		continue;
            	}
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // If the encoding is unsupported, the URL is left with a bare '?' or '&' and no
            // parameters.
            return "";
        }
    }
	
	private void loadDomainCast() {
		if(!FeatureFlags.getBoolean("domain.cast.enable")) {
			return;
		}
		String mapStr = FeatureFlags.getString("domain.cast.list");
		if(TextUtils.isEmpty(mapStr)) {
			return;
		}
		
		domainCastMap = new HashMap<String, String>();
		// The flag value holds groups separated by ';', each a comma-separated chain. For example,
		// "h1,h2,h3;h4,h5" maps h1→h2, h2→h3 and h4→h5; a group with a single host adds nothing.
		String[] list = mapStr.split(";");
		for(int i=0; i<list.length; i++) {
			String[] pair = list[i].split(",");
			if(pair.length > 0) {
				for(int j=1; j<pair.length; j++) {
					domainCastMap.put(pair[j-1], pair[j]);
				}
			}
		}
		// The feature is switched on but no mapping could be built, so domain casting stays
		// disabled and only a log line records it.
		if(domainCastMap.isEmpty()) {
			domainCastMap = null;
			Log.e("wasu", "打开了域名映射，但没有配置域名映射表");
			return;
		}
		
		domainCastEnabled = true;
	}
	
	private HashMap<String, String> hostOverrides;
	private Handler expiryHandler;
		
	@SuppressLint("HandlerLeak")
	private void addHostOverride(String originHost, String overrideHost) {

		if(hostOverrides == null) {
			hostOverrides = new HashMap<String, String>();
		}
		
		// Keeps chains pointing at the newest host. If a→b exists and b now times out with b→c,
		// both a and b map to c afterwards.
		if(hostOverrides.containsValue(originHost)) {
			for(String key : hostOverrides.keySet()) {
				if(hostOverrides.get(key).equals(originHost)) {
					hostOverrides.put(key, overrideHost);
				}
			}
		}
		
		hostOverrides.put(originHost, overrideHost);
		
		if(expiryHandler == null) {
			// Created on the first override and bound to the calling thread's looper. After 10 ×
			// 60 × 1000 = 600,000 ms it clears every override at once, however recently each was
			// added; the next override after that starts a new timer.
			expiryHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					hostOverrides.clear();
					hostOverrides = null;
					expiryHandler = null;
				}
			};
			expiryHandler.sendEmptyMessageDelayed(1, 10*60*1000);
		}
	}
		
	private static String getHost(String url) {
		String host;
		try {
			host = new URL(url).getHost();
		} catch (MalformedURLException e) {
			// A malformed URL yields an empty host, which is then looked up as an ordinary key in
			// the override and domain-cast maps.
			host = "";
		}
		return host;
	}
}
