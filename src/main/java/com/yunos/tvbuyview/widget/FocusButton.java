/*
 * Both constructors call init, which turns on focusability and touch-mode focusability, so key
 * navigation and requestFocus can reach the button at any time.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button of the overlay that takes the focus (also in touch mode, as on a TV remote). */
public class FocusButton extends Button {
    public FocusButton(Context context) {
        super(context);
        init();
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
