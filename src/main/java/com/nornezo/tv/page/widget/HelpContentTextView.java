/*
 * Text view whose reported vertical scroll range always exceeds the extent it takes from
 * computeHorizontalScrollExtent, so it stays scrollable.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HelpContentTextView extends AppCompatTextView {
    public HelpContentTextView(Context context) {
        super(context);
    }

    public HelpContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int computeVerticalScrollRange() {
        //控制textview 滚动
        int scrollRange = super.computeVerticalScrollRange();
        // Content that does not exceed the extent is reported as extent + 10: range 300 with
        // extent 300 returns 310.
        int scrollExtent = super.computeHorizontalScrollExtent();
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference > 0) {
            return scrollRange;
        }
        return scrollExtent + 10;
    }
}
