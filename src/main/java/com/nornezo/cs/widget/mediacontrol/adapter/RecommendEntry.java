/*
 * An immutable snapshot of title, picture URL and JSON URL, copied from an asset list by index.
 */
package com.nornezo.cs.widget.mediacontrol.adapter;

import com.nornezo.cs.model.IAssetList;

import java.util.ArrayList;
import java.util.List;

/** A program of the playing list, as the recommendations under the player show it. */
public class RecommendEntry {

    private final String title;
    private final String picUrl;
    private final String jsonUrl;

    public RecommendEntry(String title, String picUrl, String jsonUrl) {
        this.title = title;
        this.picUrl = picUrl;
        this.jsonUrl = jsonUrl;
    }

    /** The list's programs (its real ones). */
    public static List<RecommendEntry> generateList(IAssetList assetList) {
        List<RecommendEntry> entries = new ArrayList<>();
        for (int i = 0; i < assetList.getRealSize(); i++) {
            // Each entry takes its title, picture and JSON URL from the same index.
            entries.add(new RecommendEntry(assetList.getTitle(i), assetList.getPicUrl(i), assetList.getJsonUrl(i)));
        }
        return entries;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }
}
