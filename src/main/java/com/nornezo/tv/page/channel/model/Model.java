/*
 * Base for every channel model: from() stores a non-null JSON object for later getJSON() calls and
 * reports whether it did so.
 */
package com.nornezo.tv.page.channel.model;

import org.json.JSONObject;

public class Model {
	private JSONObject json;

	public Model(){
        json = null;
	}

	public boolean from(JSONObject json){
		if(json != null){
			this.json = json;
			return true;
		}
		return false;
	}
	public JSONObject getJSON(){
		return json;
	}
}
