/*
 * A bottom-anchored confirm dialog with a message and two buttons, built through the nested
 * Builder. The Builder stores the message and click listeners, and create() inflates the layout
 * into a new themed dialog, wires the buttons, sizes the window and gives the positive button
 * focus. The listeners receive the dialog and the standard button constant, and clicking only
 * forwards to them, so any dismissal is up to the listener.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.nornezo.main.R;

/**
 * 儿童模式收藏提示框
 */
public class DialogChildrenFav extends Dialog  {


    public DialogChildrenFav(Context context) {
        super(context);
    }

    public DialogChildrenFav(Context context, int theme) {
        super(context, theme);
    }

    protected DialogChildrenFav(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each create() builds a new dialog and overwrites the button fields.
     * positiveButtonRequestFocus therefore acts on the most recently created dialog.
     */
    public static class Builder {
        private Context context;
        private String message;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        private Button positiveButton;
        private Button negativeButton;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource is resolved at once through the builder's context.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(android.content.DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * positiveButton is null until create() has run, so call this only afterwards.
         */
        public void positiveButtonRequestFocus() {
            positiveButton.requestFocus();
        }

        public DialogChildrenFav create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DialogChildrenFav dialog = new DialogChildrenFav(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_layout_children, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
            // A button without a listener gets no click handler and does nothing when pressed.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        positiveListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            negativeButton = ((Button) layout.findViewById(R.id.negativeButton));
            if (negativeListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
            // set the content view
            dialog.setContentView(layout);
            // The window is sized after the content is set: the full display width in pixels,
            // d_300dp tall, and pinned flush to the bottom with a y offset of 0.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = window.getWindowManager().getDefaultDisplay()
                    .getWidth();
            params.height = (int) context.getResources().getDimension(R.dimen.d_300dp);
            params.gravity = Gravity.BOTTOM;
            params.y = 0;
            window.setAttributes(params);

            // Focus is requested before the dialog is shown, so the positive button is preselected
            // for D-pad use.
            positiveButtonRequestFocus();

            return dialog;
        }
    }
}
