/*
 * parse turns a style JSON object into sizes, a colour and four margins; any missing number stays
 * 0, which the engine reads as unset.
 */
package com.zalriria.tvcomponent.tangram.dataparser.concrete;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "style" of a card or cell: size in pixels, background colour, and layoutMargin as top, right, bottom, left.
 */
public class Style {
    public int width;
    public int height;
    public int bgColor;
    public int[] layoutMargin = new int[4];

    /** null when there is no style. */
    public static Style parse(JSONObject json) {
        if (json == null) return null;
        Style style = new Style();
        // optInt gives 0 for a missing or non-numeric value.
        style.width = json.optInt("width");
        style.height = json.optInt("height");
        String color = json.optString("bgColor");
        if (!color.isEmpty()) {
            try {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name. Text it
                // rejects gives TRANSPARENT, and a missing colour leaves 0.
                style.bgColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                style.bgColor = Color.TRANSPARENT;
            }
        }
        JSONArray margin = json.optJSONArray("layoutMargin");
        // At most four entries are read and missing ones stay 0, so [10, 20] gives {10, 20, 0, 0}.
        for (int i = 0; margin != null && i < 4 && i < margin.length(); i++) {
            style.layoutMargin[i] = margin.optInt(i);
        }
        return style;
    }
}
