/*
 * Checks a verify URL from OttSecurity and refreshes the DES key when the check fails, then
 * reports the outcome to a Handler. run makes blocking HTTP calls on its calling thread and tries
 * up to three times. Each try builds the URL, checks it with isUrlOK and confirms that a key is
 * stored. A failed try downloads a new key before the next one. On success run broadcasts the
 * decrypted key locally and posts MSG_SECURITY_CONFIG carrying the URL. deleteSubStr is a
 * standalone helper.
 */
package com.calmelia.tv.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SecurityConfigGet implements Runnable {
	
	private Handler mHandler;
	private Context mContext;
	private String mUrl;
	private String mVid;
	private static final String SECURITY_URL = "http://api.launch.ott.example/sohu-ott-common/secretkey.do?type=2";
	
	/**
	 * The what code of the Message posted to mHandler. Its obj holds the verified URL, or null
	 * when no attempt succeeded.
	 */
	public static final int MSG_SECURITY_CONFIG = 20112;
	
	public SecurityConfigGet(Context context, Handler handler, String url, String vid) {
		mHandler = handler;
		mContext = context;
		mUrl = url;
		mVid = vid;
	}
	//如果url存在,删除其中参数
	public static String deleteSubStr(String url,String sub)
	{
		if (url == null || (!url.contains(sub))) {
			return url;
		}
		String [] arr = url.split("\\?");
		if (arr.length != 2) {
            throw new IllegalStateException("url format error");
        }
		String key = sub + "=";
		String staticPart = arr[arr.length - 1];
		if(staticPart.contains(key))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("?");
			String [] params = staticPart.split("&");
			int len = params.length;
			for(int i = 0;i<len;i++)
			{
				if (params[i].contains(key)) {
					continue;
				}else{
					if(i!=0)
						sb.append("&");
					sb.append(params[i]);
				}
			}
			url = arr[0]+sb.toString();
		}
		return url;
	}

	/**
	 * Maps urlPP through getLocaleSecurityUrl, sends a GET and reads the body line by line. The
	 * URL passes once a fifth line is read, or once a line longer than 10 characters contains
	 * isenc. Empty input, an empty mapping, a malformed URL or an I/O error all yield false.
	 */
	private boolean isUrlOK(String urlPP) throws Exception{
    		boolean ret = false;
        if (urlPP == null || urlPP.isEmpty()) {
         	Log.i("ottsec","isUrlOK urlPP 为空 ");
         	return false;
		}
    	urlPP = OttSecurity.getInstance(mContext.getApplicationContext()).getLocaleSecurityUrl(urlPP);
    	Log.i("ottsec","isUrlOK LocaleSecurityUrl:"+urlPP);
    		 
    		 

        if (urlPP == null || urlPP.isEmpty()) {
         	Log.i("ottsec","isUrlOK getLocaleSecurityUrl 为空 ");
         	return false;
         }
         URL url = null;
         HttpURLConnection connection = null;
         InputStream in = null;

         try {
             url = new URL(urlPP);
             connection = (HttpURLConnection) url.openConnection();
             connection.setRequestMethod("GET");
             in = connection.getInputStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in));
             StringBuilder response = new StringBuilder();
             String line;
             int cnt = 0;
             while ((line = reader.readLine()) != null) {
            	 response.append(
            	 line + "\n");
            	 // cnt is tested before it is incremented, so cnt > 3 first holds on the fifth
            	 // line.
            	 if(cnt > 3 || (line.contains("isenc")&&line.length()>10) ){
            		 ret = true;
            		 break;
            	 }
            	 cnt++;
         	}
         }catch (MalformedURLException e)
         {
             e.printStackTrace();
         	Log.w("ottsec","MalformedURLException Url:"+urlPP);
         }
         catch (IOException e2) {
             e2.printStackTrace();
         }
         finally {
             // The stream is closed and the connection dropped whether or not reading failed.
             if (in != null) {
                 try {
                     in.close();
                 } catch (IOException e3) {
                     e3.printStackTrace();
                 }
             }
             if (connection != null) {
                 connection.disconnect();
             }
         }
		return ret;
	}
	@Override
	public void run() {
        try {
        	Log.i("ottsec","SecurityConfigGet run");
            Message msg = mHandler.obtainMessage(MSG_SECURITY_CONFIG);
            msg.obj = null;
        	boolean bOK = false;
        	String urlPP = "";
            // An attempt passes only if isUrlOK accepts the URL and a key is stored. When the last
            // attempt fails, its freshly fetched key is never verified, and obj stays null.
            for(int i = 0; i <= 2; i++) {
            	urlPP = OttSecurity.getInstance(mContext.getApplicationContext()).getVerifyUrl2(mUrl, String.valueOf(mVid));
                bOK = isUrlOK(urlPP) && (null != OttSecurity.getDesKey());

                if (!bOK) {
                    Log.i("ottsec","key 失效,retrying "+(i + 1));

             		//请求key
                 String httpStr = SecurityHttpUtils.getHttpStr(mContext, SECURITY_URL);   
                 if (httpStr == null || httpStr.isEmpty()) {
                    	Log.i("ottsec","请求key得到为空字符串 ");
                    	// An empty key response keeps the old key and moves on to the next
                    	// attempt.
                    	continue;
                    }
                     Log.i("ottsec","key 更新");
                     Gson gson = new Gson();
                     try {
        			//具体实现使用范型的匿名内部类重写以下getType()方法
			ConfigResponse result = gson.fromJson(httpStr, new TypeToken<ConfigResponse>(){}.getType());
        			String key = result.getResult().getSecretkey();
        			Log.i("ottsec","得到key为  ");
        			if (key != null && !key.isEmpty()) {
        				OttSecurity.setDesKey(key);
			}
        			 } catch (JsonSyntaxException e) {
        				Log.e("ottsec", "解析JsonSyntaxException "+e.getMessage());
         		}
                } else {
                    Log.i("ottsec","Config Key有效");
                    // The key broadcast is sent only for a verified URL, and the loop stops at the
                    // first success.
                    Intent repIntent = new Intent("com.SHP2PSystem.LocalHttpServer");
                    repIntent.setPackage(mContext.getPackageName());
                    repIntent.putExtra("task_type", 4);
                    repIntent.putExtra("task_key", OttSecurity.getInstance(mContext).getDesDecryptedString(OttSecurity.getDesKey()));
                   LocalBroadcastManager.getInstance(mContext).sendBroadcast(repIntent); 
                    msg.obj = urlPP;
                    break;
                }
            }
            if (!bOK) {
                msg.obj = null;
            }
            Log.i("ottsec","mHandler.sendMessage(msg) ");
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
