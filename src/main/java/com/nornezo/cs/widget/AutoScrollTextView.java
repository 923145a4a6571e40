/*
 * Adds nothing to AlwaysMarqueeTextView, so it scrolls regardless of focus; a marquee moves only
 * when the text is wider than the view.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A line of text that scrolls by itself when it is longer than its view (a program's points). */
public class AutoScrollTextView extends AlwaysMarqueeTextView {

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
