/*
 * A hidden frame that holds one centred tip. show sets the text, makes the frame visible above its
 * siblings, and schedules a single runnable. After SHOW_TIME that runnable hides the frame and
 * calls the listener. Calling show again before the time is up cancels the pending runnable. Only
 * the latest tip's listener then fires, two seconds after that latest call.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.common.login.ScreenType;

/**
 * A tip over a login view: shows for two seconds, then hides and tells its listener.
 */
public class PopView extends FrameLayout {
    public static final long SHOW_TIME = 2000;
    private final TextView tipText;
    /**
     * Keeps the pending hide so that a later show can cancel it.
     */
    private Runnable dismissRunnable;

    public interface OnPopViewDismissListener {
        void onDismiss();
    }

    public PopView(Context context, ScreenType screenType) {
        super(context);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setBackgroundColor(0xCC1D344D);
        // A FULL screen type gets 28 sp text; every other type gets 20 sp.
        tipText.setTextSize(screenType == ScreenType.FULL ? 28 : 20);
        tipText.setPadding(40, 20, 40, 20);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void show(String tip, final OnPopViewDismissListener listener) {
        tipText.setText(tip);
        setVisibility(View.VISIBLE);
        bringToFront();
        // Drops the previous tip's pending hide, so that tip's listener never fires.
        removeCallbacks(dismissRunnable);
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // The frame goes back to GONE before the listener runs, so the listener already
                // sees it hidden.
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        postDelayed(dismissRunnable, SHOW_TIME);
    }
}
