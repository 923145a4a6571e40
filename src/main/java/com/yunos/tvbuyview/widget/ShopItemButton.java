/*
 * A text view whose text is always centred: each constructor sets centre gravity after the
 * superclass has applied any XML attributes, so a gravity given in a layout is replaced.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A button of a goods row (add to bag, details): restyled by its row when selected. */
public class ShopItemButton extends TextView {
    public ShopItemButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public ShopItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
