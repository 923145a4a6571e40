/*
 * Immutable after construction: all three fields are read once from the JSON.
 */
package com.hpplay.bean;

import org.json.JSONObject;

/**
 * One app of the third-party app course list, read from its JSON entry (name, icon, courseimg).
 */
public class ThirdAppBean {
	private final String name;
	private final String icon;
	private final String courseImg;

	public ThirdAppBean(JSONObject json) {
		// optString gives an empty string for a missing key, so the getters never return null.
		name = json.optString("name");
		icon = json.optString("icon");
		courseImg = json.optString("courseimg");
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getCourseImg() {
		return courseImg;
	}
}
