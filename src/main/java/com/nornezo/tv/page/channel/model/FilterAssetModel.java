/*
 * Parses a page of filtered results: the asset list, page number, jsonUrl and total count from the
 * "data" object. It then derives totalPage at 50 items per page and reduces total by a percentage
 * that depends on its size. Assets are appended across calls. from() returns true only when "data"
 * exists.
 */
package com.nornezo.tv.page.channel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterAssetModel extends Model {

    private String jsonUrl;
    private List<CatAsset> assets = new ArrayList<>();
    private int page;
    private int total;
    private int psize;
    private int totalPage;

    public List<CatAsset> getAssets() {
        return assets;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    @Override
    public boolean from(JSONObject json) {
        if (super.from(json)) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray jsonArray = data.optJSONArray("assets");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CatAsset asset = new CatAsset();
                        asset.from(jsonArray.optJSONObject(i));
                        assets.add(asset);
                    }
                }
                page = data.optInt("page");
                jsonUrl = data.optString("jsonUrl");
                total = data.optInt("total", -1);
                psize = data.optInt("psize", -1);
                // totalPage
                if (total > 0) {
                    // The psize read from the response is replaced by a fixed 50 before the page
                    // count is computed.
                    psize = 50;
                    // For example, a total of 120 gives 2 full pages plus a remainder of 20, so 3
                    // pages.
                    totalPage = total % psize == 0 ? total / psize : total / psize + 1;

                    // totalPage is already set from the unreduced total. For example, 400 gives 8
                    // pages and then total becomes 400 - 400 / 20 = 380; 100 gives 2 pages and
                    // total becomes 100 - 4 = 96. A total of 50 or less is not changed.
                    if (total > 300) {
                        total = total - total / 20;
                    } else if (total > 50) {
                        total = total - total / 25;
                    }
                }
                return true;
            }
        }
        // Returned both for a null json and for a response without "data", even though the base
        // parse stored the json in the second case.
        return false;
    }
}
