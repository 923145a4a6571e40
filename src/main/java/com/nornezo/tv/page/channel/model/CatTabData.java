/*
 * Parses a category screen response: the top-level category list, the current category, its child
 * categories and a YOUKU type flag. Everything is read from the "data" object. Child categories
 * are looked up under "childCats", then "body", then "data", so several response shapes can be
 * read.
 */
package com.nornezo.tv.page.channel.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 类目子项数据model
 * Note 类目子项数据model
 */

public class CatTabData extends Model implements Serializable {

    private CatSonTabData sonCat;
    private List<CatSonTabData> childCats = new ArrayList<>();
    /**
     * Unlike childCats, this list is never cleared in from(), so repeated parses append more
     * top-level entries.
     */
    private List<CatFatherTabData> fatherCats = new ArrayList<>();
    private boolean isYouKu = false;

    public CatSonTabData getCat() {
        return sonCat;
    }

    public List<CatSonTabData> getChildCats() {
        return childCats;
    }

    public List<CatFatherTabData> getFatherCats() {
        return fatherCats;
    }

    public boolean isYouKu() {
        return isYouKu;
    }

    @Override
    public boolean from(JSONObject json) {
        if (super.from(json)) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray array = data.optJSONArray("cats");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        CatFatherTabData catData = new CatFatherTabData();
                        catData.from(array.optJSONObject(i));
                        fatherCats.add(catData);
                    }
                }

                // A new object is created on every parse. If neither "cat" nor "detail" exists,
                // its from(null) returns false and it keeps default fields instead of being null.
                sonCat = new CatSonTabData();
                if (data.optJSONObject("cat") != null) {
                    sonCat.from(data.optJSONObject("cat"));
                } else {
                    sonCat.from(data.optJSONObject("detail"));
                }

                JSONArray childCatsArray = null;
                // Cleared before each parse, so childCats holds only the latest response's
                // entries.
                childCats.clear();
                childCatsArray = data.optJSONArray("childCats");
                if (childCatsArray == null) {
                    childCatsArray = data.optJSONArray("body");
                }
                if (childCatsArray == null) {
                    childCatsArray = data.optJSONArray("data");
                }

                if (childCatsArray != null) {
                    for (int i = 0; i < childCatsArray.length(); i++) {
                        CatSonTabData catData = new CatSonTabData();
                        catData.from(childCatsArray.optJSONObject(i));
                        // Entries that failed to parse, such as a null array element, are still
                        // added with default fields.
                        childCats.add(catData);
                    }
                }

                String type = data.optString("type", null);
                // The comparison ignores case, so "youku" also matches. The flag is only ever set
                // to true, never reset on a later parse.
                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("YOUKU")) {
                    isYouKu = true;
                }
            }
            return true;
        }


        return false;
    }

}
