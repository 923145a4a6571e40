/*
 * Builds one page of category content from a response whose payload sits under "data". The asset
 * list comes from "assets", or from "body" when "assets" is missing. The total count comes from
 * "total", or from "detail.total" when "total" is missing. Assets are appended, not replaced, so
 * calling from() again adds the next page to the same list until clearData() empties it.
 */
package com.nornezo.tv.page.channel.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 类目主体数据
 * Note 类目主体数据
 */

public class CatAssetData extends Model implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CatAsset> assets = new ArrayList<>();
    private int total = 0;
    private int currentlen = 0;
    private int page = 0;
    private int psize = 0;
    /**
     * Set only once, from the first positive total, because of the totalPage == 0 guard below.
     */
    int totalPage = 0;

    private String liveChennel;

    public List<CatAsset> getAssets() {
        return assets;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getLiveChennel() {
        return liveChennel;
    }

    @Override
    public boolean from(JSONObject json) {
        if (super.from(json)) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                page = data.optInt("page", 0);
                psize = data.optInt("psize", 0);
                JSONArray jsonArray = data.optJSONArray("assets");
                if (jsonArray == null) {
                    jsonArray = data.optJSONArray("body");
                }
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CatAsset asset = new CatAsset();
                        // A null element gives a CatAsset whose from() returns false, but it is
                        // still added, with default fields, so assets keep the array's length and
                        // positions.
                        asset.from(jsonArray.optJSONObject(i));
                        assets.add(asset);
                    }
                }
                // Counts every asset held so far, including those from earlier calls, not only
                // this response.
                currentlen = assets.size();
                // A -1 default marks "total" as absent. If "detail" is also missing, total stays
                // -1, and totalPage is then left unchanged because total is not positive.
                total = data.optInt("total", -1);
                if(total == -1){
                    JSONObject detail = data.optJSONObject("detail");
                    if(detail != null) {
                        total = detail.optInt("total");
                        // Only the first non-empty detail jsonUrl is kept; later responses do not
                        // overwrite it.
                        if(TextUtils.isEmpty(liveChennel)){
                            liveChennel = detail.optString("jsonUrl", null);
                        }
                    }
                }

                if (total > 0 && totalPage == 0) {
                    // Pages are fixed at 50 items and the count rounds up; for example, a total of
                    // 120 gives 120 / 50 = 2 with remainder 20, so 3 pages.
                    totalPage = total % 50 == 0 ? total / 50 : total / 50 + 1;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Empties only the asset list; total, totalPage and liveChennel keep their values.
     */
    public void clearData() {
        assets.clear();
    }
}
