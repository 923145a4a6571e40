/*
 * Builds the frame's background from its style on each setStyle call. Blank clears it; every other
 * style gets a new left-to-right gradient, grey for invalid and orange otherwise, with corners
 * rounded to match its place in a column.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose background is a gradient in one of the order page's shapes: alone (single), the
 * top, middle or bottom of a column of rows (vGroupBgn/Mid/End), greyed (invalid), or none (blank).
 */
public class LGBFrameLayout extends FrameLayout {
    public enum Style { blank, single, vGroupBgn, vGroupMid, vGroupEnd, invalid }

    private Style style = Style.blank;

    public LGBFrameLayout(Context context) {
        this(context, null);
    }

    public LGBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
        if (style == Style.blank) {
            setBackground(null);
            return;
        }
        // Eight density-independent pixels: at density 2 the corner radius is 16 pixels.
        float r = 8 * getResources().getDisplayMetrics().density;
        float[] radii;
        // The eight values are x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners. So the top of a column rounds only its upper corners, the bottom
        // only its lower ones, the middle none, and single and invalid all four.
        switch (style) {
            case vGroupBgn: radii = new float[]{r, r, r, r, 0, 0, 0, 0}; break;
            case vGroupMid: radii = new float[8]; break;
            case vGroupEnd: radii = new float[]{0, 0, 0, 0, r, r, r, r}; break;
            default: radii = new float[]{r, r, r, r, r, r, r, r}; break;
        }
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                style == Style.invalid ? new int[]{Color.parseColor("#55555f"), Color.parseColor("#44444c")}
                        : new int[]{Color.parseColor("#ff7a00"), Color.parseColor("#ff4400")});
        background.setCornerRadii(radii);
        setBackground(background);
    }
}
