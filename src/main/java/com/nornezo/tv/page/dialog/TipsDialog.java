/*
 * Shows a short non-cancellable text tip in a window placed by the given Gravity and offset on the
 * y axis by the d_55dp dimension.
 */
package com.nornezo.tv.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornezo.tv.R;

public class TipsDialog extends Dialog {

    public TipsDialog(@NonNull Activity context, String msg, int gravity) {
        super(context, R.style.tipsDialog);
        setCancelable(false);

        TextView popView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        Window window = this.getWindow();
        window.setContentView(popView);
        window.setGravity(gravity);

        WindowManager.LayoutParams params = window.getAttributes();
        // params.y is an offset from the gravity edge, so with Gravity.BOTTOM it lifts the tip
        // above the bottom and with TOP pushes it down.
        params.y = getContext().getResources().getDimensionPixelOffset(R.dimen.d_55dp);
        window.setAttributes(params);

        popView.setText(msg);
    }
}
