/*
 * Holds a category's ids, names and display colours and image, read from a JSON object by from(),
 * which copies them only after the superclass's from() accepts the same object.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class CatModel extends Model {
	private static final long serialVersionUID = 1L;
	private String catId;
	private String catType;
	private String name;
	private String engName;
	private String nameColor;
	private String bgColor;
	private String bgImage;

    @Override
    public boolean from(JSONObject obj) {
        // When super.from returns false no field is touched, so a new instance keeps nulls.
        // Otherwise every key absent from the JSON becomes an empty string rather than null.
        boolean ret = super.from(obj);
        if (ret) {
            catId = obj.optString("catId", "");
        	catType = obj.optString("catType", "");
        	name = obj.optString("name", "");
        	engName = obj.optString("engName", "");
        	nameColor = obj.optString("nameColor", "");
        	bgColor = obj.optString("bgColor", "");
        	bgImage = obj.optString("bgImage", "");
        }
        return ret;
    }
    
	public String getCatId() {
		return catId;
	}
	public String getCatType() {
		return catType;
	}
	public String getName() {
		return name;
	}
	public String getEngName() {
		return engName;
	}
	public String getNameColor() {
		return nameColor;
	}
	public String getBgColor() {
		return bgColor;
	}
	public String getBgImage() {
		return bgImage;
	}
	 
}
