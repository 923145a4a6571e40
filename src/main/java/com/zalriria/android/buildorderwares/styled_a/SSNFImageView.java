/*
 * Draws its mark in code: each change of style or state builds a new drawable whose shape comes
 * from the style and whose colour comes from the state.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The mark at the end of an option row: a switch (Toggle) or a pick arrow (Select), selected or not.
 */
public class SSNFImageView extends ImageView {
    public enum Style { Toggle, Select }

    public enum State { selected, unselected }

    private Style style = Style.Toggle;
    private State state = State.unselected;

    public SSNFImageView(Context context) {
        this(context, null);
    }

    public SSNFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fields are already set here, since field initialisers run before the rest of the
        // constructor, so the first mark is an unselected toggle.
        update();
    }

    public void setStyle(Style style) {
        this.style = style;
        update();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        update();
    }

    private void update() {
        GradientDrawable mark = new GradientDrawable();
        float d = getResources().getDisplayMetrics().density;
        if (style == Style.Toggle) {
            mark.setShape(GradientDrawable.RECTANGLE);
            // The radius is half the height, so the toggle is a pill: at density 1.5 it is 54 by
            // 30 pixels with 15-pixel ends.
            mark.setCornerRadius(10 * d);
            mark.setSize((int) (36 * d), (int) (20 * d));
        } else {
            mark.setShape(GradientDrawable.OVAL);
            mark.setSize((int) (20 * d), (int) (20 * d));
        }
        mark.setColor(state == State.selected ? Color.parseColor("#ff5500") : Color.parseColor("#55555f"));
        setImageDrawable(mark);
    }
}
