/*
 * A horizontal row of tag views built from words or pictures. setTags clears the row and then
 * appends. appendTags adds one new view per array entry after the existing ones; a null array adds
 * nothing.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tags on a card, each a word or a picture; set replaces them, append adds.
 */
public class Tags extends LinearLayout {

    public Tags(Context context) {
        super(context);
    }

    public void setTags(String[] tags) {
        removeAllViews();
        appendTags(tags);
    }

    public void setTags(Drawable[] tags) {
        removeAllViews();
        appendTags(tags);
    }

    public void appendTags(String[] tags) {
        // The loop guard covers a null array; a null entry still adds an empty tag.
        for (int i = 0; tags != null && i < tags.length; i++) {
            TextView tag = new TextView(getContext());
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundColor(Color.rgb(255, 80, 0));
            // 4 px on each side, raw pixels.
            tag.setPadding(4, 0, 4, 0);
            tag.setText(tags[i]);
            addView(tag);
        }
    }

    public void appendTags(Drawable[] tags) {
        for (int i = 0; tags != null && i < tags.length; i++) {
            ImageView tag = new ImageView(getContext());
            // A null entry gives an empty ImageView.
            tag.setImageDrawable(tags[i]);
            addView(tag);
        }
    }
}
