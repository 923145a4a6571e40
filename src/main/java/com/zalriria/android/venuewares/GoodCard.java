/*
 * A focusable Focus card holding one vertical Essence layout. From the top, the layout has a
 * picture taking the leftover height, a tag row, then five single-line texts: name, orange price,
 * sales, shop and an extra line. Callers fill it through the Essence getters. The card itself only
 * holds the Essence and reports focus through Focus.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.venuewares.essence.Focus;
import com.zalriria.android.venuewares.essence.Tags;

/**
 * A goods card: picture, name, price, sales, shop and a line of extra text.
 */
public class GoodCard extends Focus {
    private final Essence essence;

    public GoodCard(Context context) {
        super(context);
        essence = new Essence(context);
        addView(essence);
    }

    public Essence getEssenceGoodCard() {
        return essence;
    }

    public static class Essence extends LinearLayout {
        private final Tags tags;
        private final ImageView goodImg;
        private final TextView goodName, goodPrice, sellCount, shopName, goodExtMsg;

        /**
         * Package-private: only the card creates its Essence.
         */
        Essence(Context context) {
            super(context);
            setOrientation(VERTICAL);
            goodImg = new ImageView(context);
            // Height 0 with weight 1: the picture gets whatever height is left after the tags and
            // texts are measured.
            addView(goodImg, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            tags = new Tags(context);
            addView(tags);
            goodName = text(context);
            goodPrice = text(context);
            // Price is orange; every other text keeps the white set by text().
            goodPrice.setTextColor(Color.rgb(255, 80, 0));
            sellCount = text(context);
            shopName = text(context);
            goodExtMsg = text(context);
        }

        /**
         * Appends in call order, which sets row order; single line so long text is cut off, not
         * wrapped.
         */
        private TextView text(Context context) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setSingleLine(true);
            addView(text);
            return text;
        }

        public ImageView getGoodImg() {
            return goodImg;
        }

        public TextView getGoodName() {
            return goodName;
        }

        public TextView getGoodPrice() {
            return goodPrice;
        }

        public TextView getSellCount() {
            return sellCount;
        }

        public TextView getShopName() {
            return shopName;
        }

        public TextView getGoodExtMsg() {
            return goodExtMsg;
        }

        /**
         * Replaces all tags with words; a null array leaves the row empty.
         */
        public void setTags(String[] tags) {
            this.tags.setTags(tags);
        }

        /**
         * Replaces all tags with pictures; a null array leaves the row empty.
         */
        public void setTags(Drawable[] tags) {
            this.tags.setTags(tags);
        }
    }
}
