/*
 * Holds one configuration entry read from a JSON object: its value, name and module name.
 */
package com.nornezo.tvplayersdk.model;

import android.util.Log;

import org.json.JSONObject;

public class ConfigInfos {

	private String value;
	private String name;
	private String moduleName;
	private static final String TAG = ConfigInfos.class.getCanonicalName();
	
	/**
	 * optString turns missing keys into empty strings, and each entry is logged at info level.
	 */
	public ConfigInfos(JSONObject info){
		this.value = info.optString("value");
		this.name = info.optString("name");
		this.moduleName = info.optString("moduleName");
		Log.i(TAG, "value:"+value+"name:"+name+"moduleName:"+moduleName);
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
}
