/*
 * Builds a cancelable dialog whose whole content is one centred, single-line white TextView on a
 * dark background. Builder collects the type and message, and create makes both the dialog and its
 * view in one step. Setter calls made after create do not change a dialog already made.
 */
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A small message dialog of the UI3 widgets (no_btn: a message alone, closed by Back). */
public class CustomDialog extends Dialog {
    public enum Type { no_btn }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * no_btn is the only type and the default.
         */
        private Type type = Type.no_btn;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setOneLineResultMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.parseColor("#ff23222c"));
            // 24 dp in pixels; at density 2.0 that is 48 px on every side.
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            // A message longer than one line is cut off, not wrapped.
            text.setSingleLine(true);
            text.setText(message);
            dialog.setContentView(text);
            // Without buttons, Back or an outside tap is the way to close it.
            dialog.setCancelable(true);
            return dialog;
        }
    }
}
