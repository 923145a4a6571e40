/*
 * Every constructor caps the text at two lines and cuts overflowing text with an ellipsis at its
 * end, so a long title never takes more than two lines.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A title that breaks into lines at the view's width and ends with an ellipsis when too long. */
public class AutoSplitTextView extends TextView {
    public AutoSplitTextView(Context context) {
        super(context);
        init();
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(2);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
