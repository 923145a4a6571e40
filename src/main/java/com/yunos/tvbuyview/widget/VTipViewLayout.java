/*
 * The bottom-centred variant of the timed message; when a host is given and is not in horizontal
 * layout, the text is first capped at the host's display width.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.yunos.tvbuyview.fragments.BuyActionCallback;

/** The message of {@link TipViewLayout} at the foot of the screens, as wide as the overlay's panel. */
public class VTipViewLayout extends TipViewLayout {

    public VTipViewLayout(Context context) {
        super(context);
    }

    @Override
    protected int gravity() {
        // Read by the superclass constructor, so it returns a constant rather than a field.
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public void show(FrameLayout parent, int tipType, String tipMessage, BuyActionCallback host) {
        if (host != null && !host.isHorizontalLayout()) {
            textView.setMaxWidth(host.getDisplayPixel());
        }
        show(parent, tipType, tipMessage);
    }
}
