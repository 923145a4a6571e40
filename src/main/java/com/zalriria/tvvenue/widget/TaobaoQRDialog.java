/*
 * Builds a vertical dialog in code from a Builder: title, QR image, message, a goods list hidden
 * until filled, and a done button. The Builder's values are read once, in the private constructor,
 * so later changes to a Builder do not reach a built dialog. The goods list and the jump listener
 * are set after build. The button only reports to the listener with true and never dismisses the
 * dialog, so closing it is up to the listener.
 */
package com.zalriria.tvvenue.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The QR code to scan with the phone's shopping app (its unpaid orders list), with a title, the
 * order's sum and the goods; its button tells the page the buyer is done here.
 */
public class TaobaoQRDialog extends Dialog {

    public interface OnJumpListener {
        void onJump(TaobaoQRDialog dialog, boolean isWantJump);
    }

    private final TextView productsView;
    /**
     * Null until setOnJumpListener is called; clicks on the done button before then do nothing.
     */
    private OnJumpListener onJumpListener;

    /**
     * Reachable only through Builder.build, so every dialog gets its title, image, message and
     * cancelable flag in one place.
     */
    private TaobaoQRDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#ff23222c"));
        // Converts 24 dp to pixels; for example, density 1.5 gives 36 px on each side. The cast
        // truncates, so density 1.33 gives 31 rather than 32.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setText(builder.title);
        root.addView(title);
        ImageView qr = new ImageView(context);
        qr.setImageBitmap(builder.qrBitmap);
        root.addView(qr);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(builder.message);
        root.addView(message);
        productsView = new TextView(context);
        productsView.setTextColor(Color.parseColor("#ccffffff"));
        // Stays hidden until setProductList is given a non-empty list.
        productsView.setVisibility(View.GONE);
        root.addView(productsView);
        Button done = new Button(context);
        done.setText("我已完成付款");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpListener != null) {
                    onJumpListener.onJump(TaobaoQRDialog.this, true);
                }
            }
        });
        root.addView(done);
        setContentView(root);
        // Uses the Builder's flag, which defaults to true, so Back closes the dialog unless
        // setCancelable(false) was called.
        setCancelable(builder.cancelable);
    }

    /** The goods of the order, one a line. */
    public void setProductList(List<String> products) {
        // Joins with newlines and no trailing one: ["A", "B"] becomes "A\nB". The list must not be
        // null, as the loop dereferences it.
        StringBuilder text = new StringBuilder();
        for (String product : products) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(product);
        }
        productsView.setText(text);
        // An empty list hides the view again, so calling it with an empty list after a full one
        // clears what the dialog shows.
        productsView.setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        this.onJumpListener = onJumpListener;
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private Bitmap qrBitmap;
        private CharSequence title;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setQrBitmap(Bitmap qrBitmap) {
            this.qrBitmap = qrBitmap;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public TaobaoQRDialog build() {
            return new TaobaoQRDialog(this);
        }
    }
}
