/*
 * Base JSON holder: parseJson stores a non-null object for getJSON, and on null returns false and
 * keeps the old one.
 */
package com.nornezo.tv.page.home.model;

import com.alibaba.fastjson.JSONObject;

public class Model {
	
	private JSONObject json;

	public Model() {
		json = null;
	}

	public boolean parseJson(JSONObject json){
		if(json != null){
			this.json = json;
			return true;
		}
		return false;
	}
	public JSONObject getJSON() {
		return json;
	}
}
