/*
 * An IntentService that, for each intent, downloads a secret key over HTTP and parses the JSON
 * into ConfigResponse. It stores the key with OttSecurity.setDesKey and broadcasts the decrypted
 * key within this app through LocalBroadcastManager.
 */
package com.calmelia.tv.security;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ConfigGetService extends IntentService{

	String url = "http://api.launch.ott.example/sohu-ott-common/secretkey.do?type=2";
	public ConfigGetService() {
		super("ConfigGetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("ottsec", "ConfigGetService onHandleIntent---"+ intent);
		  try {
			  
           String httpStr = SecurityHttpUtils.getHttpStr(getApplicationContext(), url);   
           // A null or empty body ends the work and leaves the stored key unchanged.
           if (httpStr == null || httpStr.isEmpty()) {
               	Log.i("ottsec","请求key得到为空字符串 ");
               	return;
           }
			Gson gson = new Gson();
			//具体实现使用范型的匿名内部类重写以下getType()方法
			ConfigResponse result = gson.fromJson(httpStr, new TypeToken<ConfigResponse>(){}.getType());
			String key = result.getResult().getSecretkey();
			Log.i("ottsec","得到key为  ");
			// Only a non-empty key replaces the stored one. The raw key is stored, and only its
			// decrypted copy goes into the broadcast.
			if (key != null && !key.isEmpty()) {
				OttSecurity.setDesKey(key);
				String strKeyDecry = OttSecurity.getInstance(getApplicationContext()).getDesDecryptedString(key);
				Intent repIntent = new Intent("com.SHP2PSystem.LocalHttpServer");
				repIntent.setPackage(getPackageName());
				repIntent.putExtra("task_type", 4);
				repIntent.putExtra("task_key", strKeyDecry);
	            LocalBroadcastManager.getInstance(this).sendBroadcast(repIntent); 
			}
		} catch (Exception e2) {
			// Any failure is only printed and no broadcast is sent, including a response whose
			// JSON has no result object.
			e2.printStackTrace();
		}
	}
}
