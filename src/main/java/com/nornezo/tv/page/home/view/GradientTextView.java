/*
 * Switches the text paint between a horizontal LinearGradient that spans the view's width and a
 * plain colour. applyShader chooses between them from the focused flag and the width. It runs both
 * on size changes and in setColor, because the gradient's end point depends on the current width.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nornezo.tv.R;

/**
 * The VIP advertising text: gold gradient letters, dark ones while its button has focus (setColor).
 */
public class GradientTextView extends TextView {
    /**
     * Holds the last value passed to setColor. It starts false, so the gradient shows as soon as
     * the view has a width.
     */
    private boolean focused;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Dark letters while focused, the gradient otherwise. */
    public void setColor(boolean focused) {
        this.focused = focused;
        applyShader(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyShader(w);
    }

    private void applyShader(int width) {
        // Before layout the width is 0, so no gradient can span it. The plain start colour stands
        // in until onSizeChanged supplies a width.
        if (focused || width <= 0) {
            // The shader has to be removed for setTextColor to show, because a paint shader
            // overrides the paint colour.
            getPaint().setShader(null);
            setTextColor(ContextCompat.getColor(getContext(), focused ? R.color.color_301608 : R.color.color_ffca28));
        } else {
            // CLAMP keeps the end colour for any glyph drawn beyond the width.
            getPaint().setShader(new LinearGradient(0, 0, width, 0,
                    ContextCompat.getColor(getContext(), R.color.color_ffca28),
                    ContextCompat.getColor(getContext(), R.color.color_ffa628), Shader.TileMode.CLAMP));
        }
    }
}
