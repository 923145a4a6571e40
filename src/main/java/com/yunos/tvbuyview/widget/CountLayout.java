/*
 * Adapts the SKU count row for the horizontal page. It sizes the parent row to the screen width,
 * wraps the parent's count listener and count getter under its own names, and exposes the inner
 * part that takes the focus for the focus frame.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The count row of the horizontal SKU page: the vertical page's count row across the screen. */
public class CountLayout extends SkuBuyCountLayout {

    public interface OnBuyCountChangedListener {
        void onBuyCountChanged(int count);
    }

    public CountLayout(Context context, AttributeSet attrs) {
        // The screen width in pixels becomes the row width given to the parent; the attrs are not
        // passed on.
        super(context, context.getResources().getDisplayMetrics().widthPixels);
    }

    public void setOnBuyCountChangedListener(final OnBuyCountChangedListener listener) {
        // Wraps the caller's listener, so each change the parent reports reaches it with the new
        // count.
        setOnBuyCountChangedListener(new SkuBuyCountLayout.OnBuyCountChangedListener() {
            @Override
            public void onChanged(int currBuyCount) {
                listener.onBuyCountChanged(currBuyCount);
            }
        });
    }

    public int getBuyCount() {
        return getBuyNum();
    }

    /** The part of the row that takes the focus. */
    public View getFocusView() {
        return buyNumLayout;
    }
}
