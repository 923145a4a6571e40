/*
 * A focusable Focus card with a vertical Essence layout. From the top, it has the shop picture
 * taking the leftover height, the icon, a tag row, a white name and a light-grey line. Callers
 * fill the views through Essence's getters. Tags can be replaced or added to through Tags.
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
 * A shop card: the shop's picture and icon, its name and a line about it.
 */
public class ShopCard extends Focus {
    private final Essence essence;

    public ShopCard(Context context) {
        super(context);
        essence = new Essence(context);
        addView(essence);
    }

    public Essence getEssenceShopCard() {
        return essence;
    }

    public static class Essence extends LinearLayout {
        private final Tags tags;
        private final ImageView shopImg, shopIcon;
        private final TextView shopName, shopExt;

        /**
         * Package-private: only the card creates its Essence.
         */
        Essence(Context context) {
            super(context);
            setOrientation(VERTICAL);
            shopImg = new ImageView(context);
            // Height 0 with weight 1: the picture takes the height left after the other rows.
            addView(shopImg, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            shopIcon = new ImageView(context);
            addView(shopIcon);
            tags = new Tags(context);
            addView(tags);
            shopName = new TextView(context);
            shopName.setTextColor(Color.WHITE);
            addView(shopName);
            shopExt = new TextView(context);
            // Light grey keeps the extra line apart from the white name.
            shopExt.setTextColor(Color.LTGRAY);
            addView(shopExt);
        }

        public ImageView getShopImg() {
            return shopImg;
        }

        public ImageView getShopIcon() {
            return shopIcon;
        }

        public TextView getShopName() {
            return shopName;
        }

        public TextView getShopExt() {
            return shopExt;
        }

        /**
         * Replaces all tags; a null array leaves none.
         */
        public void setTags(String[] tags) {
            this.tags.setTags(tags);
        }

        public void setTags(Drawable[] tags) {
            this.tags.setTags(tags);
        }

        /**
         * Adds after the existing tags; e.g. setTags of words then appendTags of pictures mixes
         * both kinds.
         */
        public void appendTags(String[] tags) {
            this.tags.appendTags(tags);
        }

        /**
         * Adds picture tags after the existing ones; a null array adds nothing.
         */
        public void appendTags(Drawable[] tags) {
            this.tags.appendTags(tags);
        }
    }
}
