/*
 * A focusable picture card: an Essence frame whose ImageView stretches to fill the card, under a
 * foreground frame drawn only while the card is focused. The constructor starts with the
 * rectangular frame. setFocusFrameStyle rebuilds the foreground with round or square corners.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.venuewares.essence.Focus;

/**
 * A picture card (banner, coupon) with a focus frame, round or rectangular.
 */
public class ImageCard extends Focus {
    public enum FocusFrameStyle {
        round, rect
    }

    private final Essence essence;

    public ImageCard(Context context) {
        super(context);
        essence = new Essence(context);
        addView(essence);
        // Sets a default frame, so the card shows focus before any style is chosen.
        setFocusFrameStyle(FocusFrameStyle.rect);
    }

    public Essence getEssenceImageCard() {
        return essence;
    }

    public void setFocusFrameStyle(FocusFrameStyle style) {
        GradientDrawable frame = new GradientDrawable();
        // 4 px white border, in raw pixels, not dp.
        frame.setStroke(4, Color.WHITE);
        // 16 px corners for round, square corners otherwise.
        frame.setCornerRadius(style == FocusFrameStyle.round ? 16 : 0);
        StateListDrawable foreground = new StateListDrawable();
        // Only the focused state has a drawable, so an unfocused card draws no frame.
        foreground.addState(new int[]{android.R.attr.state_focused}, frame);
        setForeground(foreground);
    }

    public static class Essence extends FrameLayout {
        private final ImageView image;

        Essence(Context context) {
            super(context);
            image = new ImageView(context);
            // FIT_XY stretches the picture to the card's size, ignoring its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public ImageView getImage() {
            return image;
        }
    }
}
