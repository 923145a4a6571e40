/*
 * Shows a timed message over a parent frame: show picks the text, adds this view over the whole
 * parent and posts its own removal three seconds later. Subclasses move the message by overriding
 * gravity.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tvbuyview.R;

/**
 * A short message over the overlay's screens (FragmentManager2.showTipMessage): the text given, or the one of
 * its code (8 no address, 54 no SKU chosen, 55 added to the bag); it goes after three seconds.
 */
public class TipViewLayout extends FrameLayout {
    static final long SHOW_MILLIS = 3000;

    protected final TextView textView;

    public TipViewLayout(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xcc333333);
        textView.setGravity(Gravity.CENTER);
        // Sixteen density-independent pixels: at density 2 that is 32 pixels left and right, and
        // 16 above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        // gravity() runs here, inside the constructor, so an override must not depend on subclass
        // fields, which are not yet set.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity()));
    }

    protected int gravity() {
        return Gravity.CENTER;
    }

    public void show(final FrameLayout parent, int tipType, String tipMessage) {
        textView.setText(text(getContext(), tipType, tipMessage));
        // One showing per instance at a time: adding it while it still has a parent would be
        // rejected by ViewGroup with an exception.
        parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(TipViewLayout.this);
            }
        }, SHOW_MILLIS);
    }

    static String text(Context context, int tipType, String tipMessage) {
        // A non-empty message always wins over the code; a code with no text of its own, such as
        // 0, gets the generic error text.
        if (!TextUtils.isEmpty(tipMessage)) {
            return tipMessage;
        }
        switch (tipType) {
            case 8:
                return context.getString(R.string.tvtao_tip_no_address);
            case 54:
                return context.getString(R.string.tvtao_tip_choose_sku);
            case 55:
                return context.getString(R.string.tvtao_tip_add_bag_success);
            default:
                return context.getString(R.string.tvtao_tip_error);
        }
    }
}
