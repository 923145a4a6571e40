/*
 * Adds nothing to HorizontalListView but the two standard constructors, so both code and layout
 * XML can create it; every behaviour is inherited.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The short-video specials' row: a HorizontalListView that keeps its focused item in view. */
public class SpecialListView extends HorizontalListView {

    public SpecialListView(Context context) {
        super(context);
    }

    public SpecialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
