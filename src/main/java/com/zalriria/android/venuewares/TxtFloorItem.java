/*
 * A focusable, centred tab text whose colours come from five fields, each set from colour text
 * such as "#rrggbb". Each setter parses its colour, keeps the old value on empty or unparsable
 * text, and calls apply. apply rebuilds the text ColorStateList and the background
 * StateListDrawable from all five fields. The constructor calls apply once, so the defaults show
 * before any setter runs.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A floor tab: its text and background colours when normal, focused and selected (colours as "#rrggbb" text;
 * an empty one keeps the last).
 */
public class TxtFloorItem extends TextView {
    /**
     * Defaults used until a setter gives a valid colour.
     */
    private int normalTextColor = Color.WHITE, focusTextColor = Color.WHITE;
    private int defaultDrawableColor = Color.TRANSPARENT, focusDrawableColor = Color.GRAY, selectDrawableColor = Color.DKGRAY;

    public TxtFloorItem(Context context) {
        this(context, null);
    }

    public TxtFloorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        apply();
    }

    private static int parse(String color, int old) {
        // Null or empty text keeps the old colour.
        if (TextUtils.isEmpty(color)) return old;
        try {
            // parseColor throws IllegalArgumentException on bad text such as "#12"; that also
            // keeps the old colour.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return old;
        }
    }

    public void setNormalTextColor(String color) {
        normalTextColor = parse(color, normalTextColor);
        apply();
    }

    public void setFocusTextColor(String color) {
        focusTextColor = parse(color, focusTextColor);
        apply();
    }

    public void setDefaultDrawableColor(String color) {
        defaultDrawableColor = parse(color, defaultDrawableColor);
        apply();
    }

    public void setFocusDrawableColor(String color) {
        focusDrawableColor = parse(color, focusDrawableColor);
        apply();
    }

    public void setSelectDrawableColor(String color) {
        selectDrawableColor = parse(color, selectDrawableColor);
        apply();
    }

    /**
     * Rebuilt whole on every setter; five setters in a row build five drawables and keep only the
     * last.
     */
    private void apply() {
        // Text has no selected colour, so selected but unfocused text uses normalTextColor.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_focused}, {}},
                new int[]{focusTextColor, normalTextColor}));
        StateListDrawable background = new StateListDrawable();
        // First match wins: a tab both focused and selected shows the focus colour, and the
        // stateless default must come last.
        background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focusDrawableColor));
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectDrawableColor));
        background.addState(new int[]{}, new ColorDrawable(defaultDrawableColor));
        setBackground(background);
    }
}
