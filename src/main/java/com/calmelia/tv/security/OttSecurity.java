/*
 * Holds the process-wide key state and signs playback URLs through the OttSecurityNative calls.
 * getInstance creates the singleton, binds it to the application context, and loads the libraries.
 * The encrypted key given to setDesKey is DES-decrypted on demand and used as the XXTEA key for
 * the signed ak parameter. getLocaleSecurityUrl then points the result at a local proxy. The
 * Base64 helpers use an alphabet in which '-', '_' and '.' stand for '+', '/' and '='.
 */
package com.calmelia.tv.security;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OttSecurity {
	static private volatile OttSecurity mInstance = null;
	public  Context mContext = null;
    private static boolean hasLoadLibrarySuccess = false;
    /**
     * Static, so a key set by either fetcher is seen by every instance; it stays null until the
     * first fetch that yields a non-empty key.
     */
    private static String DesKey = null;

	private OttSecurity() {

	}
    static public OttSecurity getInstance(Context context) {
    	if (null == mInstance) {
    		synchronized (OttSecurity.class) {
        		mInstance = new OttSecurity();
            	mInstance.init(context.getApplicationContext());			
			}  
    	}

        // The flag is set only on success, so a failed load is tried again on the next getInstance
        // call.
        if (!hasLoadLibrarySuccess) {
        	hasLoadLibrarySuccess = mInstance.loadLibrary();
        }
    	
    	return mInstance;
    }
    
    private void init(Context context) {
    	mContext = context;
    }
    
    private boolean loadLibrary(){
        boolean loaded = true;
        try
        {
        	System.loadLibrary("zip");
        	System.loadLibrary("OTTSecurity");
        }catch(UnsatisfiedLinkError e) {
        	loaded = false;
			System.err.println("WARNING: Could not load library!");
        }

        return loaded;
    }
    /**
     * Builds a lowercase hex MD5 digest with two characters per byte; for byte 0xA3 the high
     * nibble gives "a" and the low nibble "3". An exception leaves the empty string.
     */
    private static String md5(String msg) {
        MessageDigest md ;
        String result = "";
        try {
            md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(msg.getBytes("UTF-8"))) {
                sb.append(Integer.toHexString((b & 0xf0) >>> 4));
                sb.append(Integer.toHexString(b & 0x0f));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        return result;
    }

    public static String getDesKey() {
		return DesKey;
	}
    
	public static void setDesKey(String desKey) {
		DesKey = desKey;
	}

	static class Security {
        public long ts;
        public String url;
        
        public Security(long ts_, String url_) {
           ts = ts_;
           url = url_;
        }
    }
    
    // the native side of libOTTSecurity (OttSecurityNative)
    private byte[] ottBase64Decode(byte[] encoded) { return OttSecurityNative.ottBase64Decode(encoded); }
    private byte[] encryptXxtea(Context context, byte[] data, byte[] key) { return OttSecurityNative.encryptXxtea(context, data, key); }
    private byte[] decryptXxtea(Context context, byte[] data, byte[] key) { return OttSecurityNative.decryptXxtea(context, data, key); }
    private byte[] encryptEcbDes(Context context, byte[] data) { return OttSecurityNative.encryptEcbDes(context, data); }
    private byte[] decryptEcbDes(Context context, byte[] data) { return OttSecurityNative.decryptEcbDes(context, data); }
    private String getPackageName(Context context) { return OttSecurityNative.getPackageName(context); }
    
    public static byte[] getBase64(String ori) {
        // Undoes the swap made by encryptByXXTEA, so "ab-_." becomes "ab+/=" and can be decoded by
        // Base64.
        ori = ori.replace("\n","").replace('-', '+').replace('_', '/').replace('.', '=');
        byte[] encoded = Base64.decode(ori, Base64.DEFAULT);
        return encoded;
    }

    public String decryptByXXTEA(String ori, byte[] key) {
        byte[] encoded = getBase64(ori);
        byte[] rst = decryptXxtea(mContext, encoded, key);
        return new String(rst);
    }
    
    public String encryptByXXTEA(String ori, byte[] key) {
        byte[] data = ori.getBytes();
        byte[] rst = encryptXxtea(mContext, data, key);
        String result = new String(Base64.encode(rst, Base64.DEFAULT));
        // Base64.DEFAULT inserts line breaks, and stripping them keeps the value on a single line
        // so it fits in one query parameter.
        result = result.replace('+', '-').replace('/', '_').replace('=', '.').replace("\n","");
        return result;
    }
    
    /**
     * On failure the exception message, which may be null, is returned in place of the plaintext.
     */
    public String getDesDecryptedString(String ori) {
        String result = "";
        try{
            byte[] encoded = Base64.decode(ori,Base64.DEFAULT);
            byte[] rst= decryptEcbDes(mContext, encoded);
            result = new String(rst);
        }catch (Exception e) {
            result = e.getMessage();
        }

        return result;
    }
    
    public String getDesEncryptedString(String ori) {
        String result = "";
        try{
            byte[] data = ori.getBytes();
            result = Base64.encodeToString(encryptEcbDes(mContext,data), Base64.DEFAULT);
        }catch (Exception e) {
            result = e.getMessage();
        }
        return result;
    }
    
    public String getDexMD5() { return OttSecurityNative.getDexMD5(); }
    
    /**
     * Requires exactly one '?' and, in the path from the first "ipad" onward, exactly two '_'; the
     * middle token is the timestamp. For "/ipad5_123_a.m3u8?x=1" the parts are ipad5, 123 and
     * a.m3u8, so ts is 123. Every "ipad" then becomes "m3u8/". A path without "ipad" throws from
     * substring.
     */
    public Security parseUrl(String url, String vid) {
        //parse the url time
        String[] arr = url.split("\\?");
        if (arr.length != 2) {
            throw new IllegalStateException("url format error");
        }
        String protal = arr[0];
        String staticPart = protal.substring(protal.indexOf("ipad"));
        arr = staticPart.split("_");
        if (arr.length != 3) {
            throw new IllegalStateException("url format error");
        }
        
        long time = Long.parseLong(arr[1]);
        url = url.replace("ipad", "m3u8/");
        return new Security(time, url);
    }
    
    /**
     * A URL already holding the local proxy prefix gets the fixed remote host back. Any other URL
     * has its host text replaced by that prefix. Returns null when no host parses, including for
     * null or empty input.
     */
    public String getLocaleSecurityUrl(String url){
        String ipPort = null;
        ipPort = parseHostName(url);
        if(ipPort == null) {
        	return null;
        }
        if(url==null || url.isEmpty()){
            return null;
        }
        //if url is local url modify local host2host
        if (url.contains("127.0.0.1:")) {
    		url = url.replace("127.0.0.1:8856/ottsecurity", "hot.vrs.ott.example");
        }else {
        	url = url.replace(ipPort, "127.0.0.1:8856/ottsecurity");
        }
        
        return url;
    }
    
    public String getPackageName() {
        return getPackageName(mContext);
    }

	public String getVerifyUrl(String url, String uuid) {
    
        Security sec = parseUrl(url, uuid);
        // The signed body is the uuid, a '|' and the parsed timestamp, e.g. "u1|123".
        String body = uuid + "|" + sec.ts;
        String ret = "";
		// Without a key, or when decryption yields nothing, the URL is only redirected to the
		// proxy, unsigned.
		if (DesKey == null || DesKey.isEmpty()) {
			System.err.println("WARNING: (getVerifyUrl) DesKey is null!");
			ret = getLocaleSecurityUrl(url);
			return ret;
		}
        String strKeyDecry = "";
        strKeyDecry = getDesDecryptedString(DesKey);
        if (strKeyDecry == null || strKeyDecry.isEmpty()) {
			ret = getLocaleSecurityUrl(url);
        	return ret;
        }
		String enc = encryptByXXTEA(body, strKeyDecry.getBytes()) ;
    	String keyPart = "ak=" + enc;

		// sec.url already holds a query string, so the new parameters are joined with '&'.
		ret = sec.url + "&" + keyPart + "&" + "enc=1";
        ret = getLocaleSecurityUrl(ret);
		return ret;
	}
	
	/**
	 * Used by SecurityConfigGet; it does no signing and only applies getLocaleSecurityUrl.
	 */
	public String getVerifyUrl2(String url, String vid) {
		Log.i("ottsec","getVerifyUrl2 "+vid+" "+url);

		String ret = null ; 
        ret = getLocaleSecurityUrl(url);
		Log.i("ottsec","getLocaleSecurityUrl result");
        return ret;
	}

	/**
	 * Returns only the host, without port, or null for empty input or a URL that java.net.URL
	 * rejects, such as one with no scheme.
	 */
	public static String parseHostName (String url) {
	    String host = null;
	    if (url != null && !url.isEmpty()) {
	        try {
	            URL schemeUrl = new URL(url);
	            host = schemeUrl.getHost();
	        } catch (MalformedURLException e) {
	            // not a valid URL, no host
        	}
	    }
	    
		return host;
	}
   

}
