/*
 * Draws a transparent box with a faint white outline as the background, built only when setStyle
 * is called; the style itself is not stored.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A column with a thin stroked outline: square, or with round corners. */
public class LGSLinearLayout extends LinearLayout {
    public enum Style { square, round }

    public LGSLinearLayout(Context context) {
        this(context, null);
    }

    public LGSLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Style style) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        // The stroke is the density cut down to whole pixels, but never below one: density 0.75
        // gives 1 pixel, 1.5 gives 1, and 3 gives 3.
        background.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), Color.parseColor("#4dffffff"));
        if (style == Style.round) {
            background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        }
        setBackground(background);
    }
}
