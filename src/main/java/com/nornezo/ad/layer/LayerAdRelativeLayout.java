/*
 * A RelativeLayout that acts like the stock one and only logs attach and detach under the
 * LayerAdObserver tag, so this container's lifecycle appears in the same debug log as the
 * observer.
 */
package com.nornezo.ad.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AdDebugLog;

public class LayerAdRelativeLayout extends RelativeLayout {
    public LayerAdRelativeLayout(Context context) {
        super(context);
    }

    public LayerAdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerAdRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The super call comes first so the log line follows the framework's own detach handling.
        super.onDetachedFromWindow();
        AdDebugLog.log("LayerAdObserver", "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdDebugLog.log("LayerAdObserver", "onAttachedToWindow");
    }
}
