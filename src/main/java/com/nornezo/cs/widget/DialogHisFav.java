/*
 * Builds a bottom-anchored dialog with a message and two buttons. Builder collects texts and
 * listeners through chained setters. create then inflates the dialog layout, copies those values
 * into it, sizes the window to the full display width and a fixed resource height, and returns the
 * dialog. positiveButtonRequestFocus works only after create, because it uses the button that
 * create looks up.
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
 * The constructors only pass through to Dialog; the layout and window settings come from
 * Builder.create, which uses the themed constructor.
 */
public class DialogHisFav extends Dialog {

    public DialogHisFav(Context context) {
        super(context);
    }

    public DialogHisFav(Context context, int theme) {
        super(context, theme);
    }

    protected DialogHisFav(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * Resolves string resources in the int setters, and inflates and sizes the dialog in
         * create.
         */
        private Context context;

        private String positiveButtonText;

        private String negativeButtonText;

        private String message;

        private OnClickListener positiveListener;

        private OnClickListener negativeListener;

        /**
         * Null until create runs; positiveButtonRequestFocus depends on it.
         */
        private Button positiveButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource is resolved at call time, so a later setMessage call of either kind
         * replaces it.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public void positiveButtonRequestFocus() {
            positiveButton.requestFocus();
        }

        /**
         * Create the custom dialog
         */
        public DialogHisFav create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final DialogHisFav dialog = new DialogHisFav(context,
                    R.style.Dialog);
            final View layout = inflater.inflate(R.layout.dialog_layout, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the positive button
            positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            positiveButton.setText(positiveButtonText);
            // Without a listener the button gets no click handler, so pressing it neither notifies
            // anyone nor dismisses the dialog.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener receives the dialog itself and
                        // DialogInterface.BUTTON_POSITIVE; dismissing is left to it.
                        positiveListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // set the negative button
            ((Button) layout.findViewById(R.id.negativeButton))
                    .setText(negativeButtonText);
            if (negativeListener != null) {
                layout.findViewById(R.id.negativeButton)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            // A null message leaves whatever text the layout itself defines.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
            // Makes the inflated layout the dialog's content view, replacing the earlier
            // addContentView attachment of the same view.
            dialog.setContentView(layout);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window spans the whole display width, takes its height from the d_300dp
            // dimension and sits on the bottom edge with zero vertical offset.
            lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); // 宽度
            lp.height = (int) context.getResources().getDimension(R.dimen.d_300dp); // 高度
            lp.gravity = Gravity.BOTTOM;
            lp.y = 0;// 距离底端0 dp
            dialogWindow.setAttributes(lp);

            // Gives the positive button initial focus, so key navigation starts on it.
            positiveButtonRequestFocus();

            return dialog;
        }
    }
}
