/*
 * Adds a numeric category id to BaseElement, read from "catId" or else from "id", and -1 when
 * neither key is present.
 */
package com.nornezo.tv.page.channel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description 二级类目子项数据model
 * Note 二级类目子项数据model
 */

public class CatSonTabData extends BaseElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private int catId;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    @Override
    public boolean from(JSONObject json) {
        if(super.from(json)){
            // -1 doubles as the "absent" marker, so a real catId of -1 would also trigger the "id"
            // fallback.
            catId = json.optInt("catId", -1);
            if(catId == -1){
                catId = json.optInt("id", -1);
            }
            return true;
        }
        return false;
    }
}
