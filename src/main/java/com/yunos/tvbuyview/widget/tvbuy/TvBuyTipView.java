/*
 * A lasting message over a parent frame: show sets the text and adds the view once, dismiss
 * removes it, and isShowing reports which of the two ran last.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tvbuyview.R;

/**
 * A tip that stays over the overlay's screens until dismissed (FragmentManager2.showTip / dismissTip): the text of
 * its type, centred (legacy) or at the foot.
 */
public class TvBuyTipView extends FrameLayout {
    private final TextView textView;
    private boolean showing;

    public TvBuyTipView(Context context, boolean legacyTip) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xcc333333);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                legacyTip ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(FrameLayout parent, int tipType) {
        // Type 0 gives the loading text; every other type gives the generic error text.
        textView.setText(tipType == 0 ? getContext().getString(R.string.tvtao_tip_loading)
                : getContext().getString(R.string.tvtao_tip_error));
        // Added only when it has no parent, so showing again just changes the text of the tip
        // already shown.
        if (getParent() == null) {
            parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showing = true;
    }

    public void dismiss(FrameLayout parent) {
        parent.removeView(this);
        showing = false;
    }
}
