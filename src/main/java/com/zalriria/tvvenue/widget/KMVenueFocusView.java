/*
 * Declares a FocusView subclass with only the three standard view constructors, each passing
 * straight to the superclass, so it can be inflated from XML or built in code; it adds no
 * behaviour.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A row of the KM venue (eight goods and the detail card) as one focus block. */
public class KMVenueFocusView extends FocusView {
    public KMVenueFocusView(Context context) {
        super(context);
    }

    public KMVenueFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMVenueFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
