/*
 * Wraps a JSONObject. from stores a non-null object and returns true; for null it returns false
 * and keeps the earlier value.
 */
package com.nornezo.tv.page.detail.model;

import org.json.JSONObject;

public class Model {

    private JSONObject json = null;

    public boolean from(JSONObject jo){
        if (jo != null) {
            this.json = jo;
            return true;
        }
        return false;
    }

    public JSONObject getJSON(){
        return json;
    }

}
