/*
 * A LinearLayout that exposes its four text fields as public members. The constructors do not
 * assign them, so whoever builds or inflates the card must fill them in.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One address card of the vertical order page: name, district, address and phone. */
public class AddressView extends LinearLayout {
    public TextView nameText;
    public TextView districtText;
    public TextView addressText;
    public TextView phoneText;

    public AddressView(Context context) {
        super(context);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
