/*
 * A non-focusable row title: a Focus frame holding a horizontal Essence of a white text followed
 * by a picture, both filled through Essence's getters.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.venuewares.essence.Focus;

/**
 * A row title: a text and a picture after it.
 */
public class TxtAndImgTitle extends Focus {
    private final Essence essence;

    public TxtAndImgTitle(Context context) {
        super(context);
        // Undoes the focusable set in Focus's constructor, so focus search skips titles.
        setFocusable(false);
        essence = new Essence(context);
        addView(essence);
    }

    public Essence getEssenceTxtAndImgTitle() {
        return essence;
    }

    public static class Essence extends LinearLayout {
        private final TextView textView;
        private final ImageView imageView;

        /**
         * LinearLayout's default horizontal orientation puts the picture to the right of the text.
         */
        Essence(Context context) {
            super(context);
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            addView(textView);
            imageView = new ImageView(context);
            addView(imageView);
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
