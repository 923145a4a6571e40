/*
 * A plain ScrollView; the one-argument constructor passes no attributes to the two-argument one,
 * so both paths build it the same way.
 */
package com.zalriria.android.buildorderwares.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The option area's scroll view. */
public class ESSCLScrollView extends ScrollView {
    public ESSCLScrollView(Context context) {
        this(context, null);
    }

    public ESSCLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
