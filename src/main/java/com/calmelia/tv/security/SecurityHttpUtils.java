/*
 * Synchronous GET helpers. Each builds timeout parameters, hands them to
 * SecurityHttpClient.getHttpClient, then reads the body through SecurityHttpClient.getforCache,
 * with or without a cache key. Any exception is printed and results in an empty string, which is
 * why callers test for both null and empty.
 */
package com.calmelia.tv.security;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Http同步请求工具。
 */
public class SecurityHttpUtils {
    public static final String TAG = "HttpUtils";
    public static final String USER_AGENT = "NTES Android";
	//如下为默认超时，采用30s为标准,根据业务情况调整
	public static final int TIMEOUT = 1000 * 30;
	
    public static String getHttpStr(Context context,String src) {
        return getHttpStr(context,src, TIMEOUT);
    }

    public static String getHttpStr(Context context,String src, int timeout ,String cacheKey) {
		String strResult = "";
        try{
            HttpGet request = new HttpGet(src);
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            SecurityHttpClient.getHttpClient(params);
            strResult = SecurityHttpClient.getforCache(context, request, cacheKey);
        }catch ( Exception e ) {
            e.printStackTrace();
        }
        return strResult;

	}
    
    /**
     * Unlike the cache-key overload, this returns getforCache's value directly; the empty default
     * is reached only on exception.
     */
    public static String getHttpStr(Context context,String src, int timeout) {
		String strResult = "";
        try{
            HttpGet request = new HttpGet(src);
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            SecurityHttpClient.getHttpClient(params);
            return   SecurityHttpClient.getforCache(context, request);
        }catch ( Exception e ) {
            e.printStackTrace();
        }
        return strResult;
	}

	public static String getHttpStr(Context context,String src, String cacheKey) {
        return getHttpStr(context,src, TIMEOUT,cacheKey);
    }
}
