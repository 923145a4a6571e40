/*
 * Performs blocking HTTP and HTTPS GET, POST and file-download requests through HttpURLConnection.
 * Responses are either buffered fully in memory or streamed to a file. The String wrappers encode
 * the request and decode the reply with a caller-chosen charset, and retry up to three times on
 * socket timeouts. They delegate to byte-level methods that open the connection, copy a header map
 * onto it and read the body. Overloads without a header map use the shared default map, and the
 * HTTPS-aware paths replace the process-wide default SSL socket factory before connecting.
 */
package com.hpplay.android.vod.utils;

import com.hpplay.common.utils.LeLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class MyHttpsUtils {
	private static final String TAG = "MyHTTP";

	private static final int IO_BUFFER_SIZE = 8 * 1024;

	/**
	 * Header map used by every overload that takes no map; it holds only a User-Agent, filled once
	 * in the static block below.
	 */
	private static final HashMap<String, String> defaultMaps = new HashMap<String, String>();
	static {
		defaultMaps.put(
				"User-Agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727)");
	}
	private static final HashMap<String, String> adotTvMaps = new HashMap<String, String>();
	static {
		adotTvMaps.put("User-Agent","AdotTvAppClient 1.0");
	}

    static TrustManager[] trustAllCerts = new TrustManager[] {  
		new X509TrustManager() {  
			public X509Certificate[] getAcceptedIssuers() {  
				return null;  
			}  
	
			public void checkClientTrusted(X509Certificate[] certs, String authType) {  
				// Do nothing  
			}  
	
			public void checkServerTrusted(X509Certificate[] certs, String authType) {  
				// Do nothing  
			}  
        }  
    };
	
	public static final String getTextContent(String url,String charsetName)throws Exception{
		return getTextContent(url, defaultMaps,charsetName);
	}

	/**
	 * With tryTime 3 the post-decrement check passes at 3, 2 and 1, so there are at most three
	 * attempts with a 200 ms pause after each timeout; any exception other than
	 * SocketTimeoutException propagates at once.
	 */
	public static final String getTextContent(String url, HashMap<String, String> maps,String charsetName)throws Exception{
		byte[] bytes = null;
		int tryTime = 3;
		while (tryTime-- > 0) {
			try {
				bytes = getBytes(url, maps);
				break;
			} catch (SocketTimeoutException e) {
				LeLog.w(TAG, e);
				try {
					Thread.sleep(200);
				} catch (Exception ex) {
					LeLog.w(TAG, ex);
				}
			}
		}
		// Returns an empty string only when all three attempts timed out; an unknown charsetName
		// throws UnsupportedEncodingException here.
		return bytes == null ? "" : new String(bytes,charsetName);
	}
	

	public static final byte[] getBytes(String url) throws Exception {
		return getBytes(url, defaultMaps);
	}

	public static final byte[] getBytes(String url, HashMap<String, String> maps)
			throws IOException, Exception {
		URL v_Url = new URL(url);
		if(url.startsWith("https://")) {
			SSLContext sc = SSLContext.getInstance("TLS");  
			// Null key and trust managers make the context use the platform defaults.
			sc.init(null, null, new SecureRandom());  
			// This changes the static default for every HttpsURLConnection created afterwards in
			// the process, not just this request.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());  
		}
		HttpURLConnection connection = (HttpURLConnection) v_Url
				.openConnection();
		if (null != maps && !maps.isEmpty()) {
			Iterator<String> itKetSet = maps.keySet().iterator();
			while (itKetSet.hasNext()) {
				String key = itKetSet.next();
				connection.setRequestProperty(key, maps.get(key));

			}
		}
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
        // Set after the caller's headers, so it overrides any Accept-Encoding from the map and
        // asks the server for an uncompressed body.
        connection.setRequestProperty("Accept-Encoding", "identity");
		connection.connect();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedInputStream in = null;
		// getInputStream throws IOException for HTTP error statuses, so failing responses surface
		// as exceptions; the finally block runs after the return value has been built.
		try {
			in = new BufferedInputStream(connection.getInputStream(),
					IO_BUFFER_SIZE);
			byte[] chunk = new byte[4096];
			int bytesRead;
			while ((bytesRead = in.read(chunk)) != -1) {
				baos.write(chunk, 0, bytesRead);
			}
			return baos.toByteArray();
		} finally {
			connection.disconnect();
			try {
				baos.close();
			} catch (Exception e) {
				LeLog.w(TAG, e);
			}
			if (null != in)
				try {
					in.close();
				} catch (Exception e) {
					LeLog.w(TAG, e);
				}
		}
	}

	public static final String httpPost(String url, String msg)throws IOException {
		return httpPost(url,msg,"UTF-8");
	}
	
	/**
	 * Same three-attempt timeout retry as getTextContent, always sending the default header map.
	 */
	public static final String httpPost(String url, String msg,String charsetName)
			throws IOException {
		byte[] result = null;
		int tryTime = 3;
		String msgType = charsetName;
		while (tryTime-- > 0) {
			try {
				// The message is encoded with the same charset later used to decode the reply, so
				// both sides of the exchange share msgType.
				result = httpPost(url, defaultMaps, msg.getBytes(msgType),
						msgType);
				break;
			} catch (SocketTimeoutException e) {
				LeLog.w(TAG, e);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e2) {
					LeLog.w(TAG, e2);
				}
			}
		}
		return result == null ? "" : new String(result, msgType);
	}

	/**
	 * post请求
	 */
	public static byte[] httpPost(String url, HashMap<String, String> maps,
			byte[] data, String msgType) throws IOException {
		// Unlike httpsPost, no SSL context is installed here; an https URL uses whatever default
		// socket factory is currently set.
		URL v_Url = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) v_Url
				.openConnection();
		if (null != maps && !maps.isEmpty()) {
			Iterator<String> itKetSet = maps.keySet().iterator();
			while (itKetSet.hasNext()) {
				String key = itKetSet.next();
				connection.setRequestProperty(key, maps.get(key));
			}
		}
        connection.setRequestProperty("Accept-Encoding", "identity");
		// Enabling output makes HttpURLConnection send the request as POST once getOutputStream is
		// called, and that call also opens the connection.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		// Timeouts and headers must be set before this call, because the connection is established
		// here.
		OutputStream out = connection.getOutputStream();
		out.write(data);
		out.flush();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			InputStream is = connection.getInputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
		} finally {
			baos.close();
			connection.disconnect();
		}
		// The buffer is read after close because closing a ByteArrayOutputStream has no effect on
		// its contents.
		return baos.toByteArray();
	}
	
	/**
	 * Caller-supplied headers are passed through as given; with a null or empty map no extra
	 * headers are set beyond Accept-Encoding.
	 */
	public static final String httpsPost(String url, HashMap<String, String> maps,String msg, String msgType) throws IOException, KeyManagementException, NoSuchAlgorithmException{
		byte[] result = null;
		int tryTime = 3;
		while (tryTime-- > 0) {
			try {
				result = httpsPost(url, maps, msg.getBytes(msgType),
						msgType);
				break;
			} catch (SocketTimeoutException e) {
				LeLog.w(TAG, e);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e2) {
					LeLog.w(TAG, e2);
				}
			}
		}
		return result == null ? "" : new String(result, msgType);
	}
	
	public static byte[] httpsPost(String url, HashMap<String, String> maps,
			byte[] data, String msgType) throws IOException, NoSuchAlgorithmException, KeyManagementException {
		URL v_Url = new URL(url);
		// Same per-call default factory replacement as getBytes, applied only when the URL is
		// https.
		if(url.startsWith("https://")) {
			SSLContext sc = SSLContext.getInstance("TLS");  
			sc.init(null, null, new SecureRandom());  
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());  
		}
		HttpURLConnection connection = (HttpURLConnection) v_Url.openConnection();
		if (null != maps && !maps.isEmpty()) {
			Iterator<String> itKetSet = maps.keySet().iterator();
			while (itKetSet.hasNext()) {
				String key = itKetSet.next();
				connection.setRequestProperty(key, maps.get(key));
			}
		}
        connection.setRequestProperty("Accept-Encoding", "identity");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		OutputStream out = connection.getOutputStream();
		out.write(data);
		out.flush();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			InputStream is = connection.getInputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
		} finally {
			baos.close();
			connection.disconnect();
		}
		return baos.toByteArray();
	}

	public static boolean downloadFile(String url, String path) {
		return downloadFile(url, path, defaultMaps);
	}

	/**
	 * Returns true only after a 200 response has been fully copied to path; any other status,
	 * including other 2xx codes, returns false without touching the file.
	 */
	public static boolean downloadFile(String url, String path,
			HashMap<String, String> maps) {
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			if (null != maps && !maps.isEmpty()) {
				Iterator<String> itKetSet = maps.keySet().iterator();
				while (itKetSet.hasNext()) {
					String key = itKetSet.next();
					urlConnection.setRequestProperty(key, maps.get(key));
				}
			}
			// The connect timeout here is 5 s, half the 10 s used by the in-memory requests.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(15000);
			urlConnection.connect();
			final int statusCode = urlConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK != statusCode) {
				return false;
			}
			in = urlConnection.getInputStream();
			File f = new File(path);
			// Any existing file at path is removed only after a 200 status is confirmed, so a
			// failed request leaves it intact.
			if (f.exists()) {
				f.delete();
			}
			out = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int ch = -1;
			while ((ch = in.read(buffer)) != -1) {
				out.write(buffer, 0, ch);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			LeLog.w(TAG, e);
		} finally {
			if (null != urlConnection) {
				urlConnection.disconnect();
			}
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					LeLog.w(TAG, e);
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					LeLog.w(TAG, e);
				}
			}
		}
		// Reached when an IOException, including a malformed URL or a timeout, was logged; runtime
		// exceptions are not caught and propagate to the caller.
		return false;
	}
}
