/*
 * A parcelable map of string keys to values that crosses process boundaries as one JSON string.
 * writeToParcel serialises the map through JSONObject, and fromJsonString rebuilds a HashMap from
 * such a string. Values come back as org.json produces them, not as their original types.
 */
package com.nornezo.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthParams implements Parcelable {
	private HashMap<String, Object> params;
	
	/**
	 * Keeps the caller's map itself, so later changes to that map show up in what gets written.
	 */
	AuthParams(HashMap<String, Object> params) {
		this.params = params;
	}
	
	private static String toJsonString(HashMap<String, Object> params) {
		return new JSONObject(params).toString();
	}
	
	static HashMap<String, Object> fromJsonString(String jsonStr) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			// If the string does not parse, the stack trace is printed and an empty map is
			// returned.
			JSONObject paramClone = new JSONObject(jsonStr);
			Iterator<String> iterable = paramClone.keys();
			while (iterable.hasNext()) {
				String key = iterable.next();
				Object obj = paramClone.opt(key);
				params.put(key, obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return params;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, only a single string.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toJsonString(params));
	}

	public static final Parcelable.Creator<AuthParams> CREATOR = new AuthParamsCreator();
}
