/*
 * Runs requests through the client last made by getHttpClient, which is kept in a static field, so
 * getHttpClient must be called before either getforCache. The two-argument form returns the UTF-8
 * body of a 200 answer and throws IOException for any other status. The keyed form stores each
 * good body in a private SharedPreferences file and returns the stored body when the fetch throws
 * IOException.
 */
package com.calmelia.tv.security;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * The HTTP client of SecurityHttpUtils: one client with the caller's timeouts. An answer fetched under a cache key
 * is kept, and given back when a later fetch fails.
 */
public class SecurityHttpClient {
	private static final String CACHE = "security_http_cache";
	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient(HttpParams params) {
		// Each call writes the user agent into the caller's params and replaces the shared client.
		HttpProtocolParams.setUserAgent(params, SecurityHttpUtils.USER_AGENT);
		httpClient = new DefaultHttpClient(params);
		return httpClient;
	}

	public static String getforCache(Context context, HttpUriRequest request) throws IOException {
		HttpResponse response = httpClient.execute(request);
		int status = response.getStatusLine().getStatusCode();
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (status != 200) {
			throw new IOException("HTTP " + status + " " + request.getURI());
		}
		return body;
	}

	public static String getforCache(Context context, HttpUriRequest request, String cacheKey) {
		SharedPreferences cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		try {
			String body = getforCache(context, request);
			cache.edit().putString(cacheKey, body).apply();
			return body;
		} catch (IOException e) {
			// With nothing stored under the key, a failure returns an empty string.
			return cache.getString(cacheKey, "");
		}
	}
}
