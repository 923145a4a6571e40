/*
 * Builds a dialog in code. The Builder collects a message and up to two button texts with their
 * listeners, and create() lays out a dark vertical panel with the message above a row of buttons.
 * A button that has a listener passes it the dialog and its BUTTON_ constant, and leaves closing
 * to that listener. A button without a listener simply dismisses the dialog.
 */
package com.zalriria.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with two buttons; each button's listener decides whether the dialog closes.
 */
public class CustomConfirmDialog extends Dialog {

    public CustomConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder for chaining. The values are read only when create() runs,
     * so set them beforehand.
     */
    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText, negativeText;
        /**
         * These stay null until set, and a null text means that button is left out.
         */
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomConfirmDialog create() {
            // create() makes a fresh dialog each time, so one builder can produce several.
            final CustomConfirmDialog dialog = new CustomConfirmDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setBackgroundColor(0xFF1D344D);
            // The padding is in raw pixels, not dip.
            root.setPadding(40, 40, 40, 40);
            TextView messageText = new TextView(context);
            messageText.setTextColor(Color.WHITE);
            messageText.setText(message);
            root.addView(messageText);
            LinearLayout buttons = new LinearLayout(context);
            // The button row is a LinearLayout with its default horizontal orientation, so the
            // positive button sits to the left of the negative one.
            root.addView(buttons);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final Dialog dialog, LinearLayout buttons, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // With no text for either button, the panel shows only the message.
            if (text == null) return;
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE. The listener must dismiss the
                    // dialog itself if it should close.
                    if (listener != null) listener.onClick(dialog, which);
                    else dialog.dismiss();
                }
            });
            buttons.addView(button);
        }
    }
}
