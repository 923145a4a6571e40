/*
 * Builds a pay dialog in code: a title, a QR code of the builder's content, the sum to pay and a
 * pay button. The builder gathers the context, content and price, and build makes the whole view
 * at once, so later changes to the builder do not reach a dialog already built. The button reports
 * through OnJumpListener, which may be set after build because it is looked up at each click.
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

import com.google.zxing.WriterException;
import com.zalriria.common.util.QRCodeManager;

import java.util.Locale;

/**
 * The pay step of an order with pay authorization: the QR code of the pay order and the sum to
 * pay; its button asks the page to pay.
 */
public class AlipayQRDialog extends Dialog {

    public interface OnJumpListener {
        void onJump(AlipayQRDialog dialog, boolean isWantJump);
    }

    private OnJumpListener onJumpListener;
    private final TextView priceView;

    private AlipayQRDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#ff23222c"));
        // Sizes are given in dp and turned into pixels: at density 1.5 the padding is 36 px and
        // the code is 360 px square.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setText("打开【支付宝】扫码付款");
        root.addView(title);
        ImageView qr = new ImageView(context);
        int size = (int) (240 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = null;
        try {
            // If making the code throws, the catch leaves bitmap null and the dialog shows an
            // empty image instead of failing.
            bitmap = QRCodeManager.create2DCode(builder.qrContent, size, size, null);
        } catch (WriterException | RuntimeException e) {
            // no code to show for this content
        }
        qr.setImageBitmap(bitmap);
        root.addView(qr);
        priceView = new TextView(context);
        priceView.setTextColor(Color.parseColor("#ffff5500"));
        priceView.setTextSize(20);
        // Two decimals with a point as the separator: a price of 12.5 shows as 12.50, and an unset
        // price as 0.00.
        priceView.setText(String.format(Locale.CHINA, "需付款 ¥%.2f", builder.price));
        root.addView(priceView);
        Button pay = new Button(context);
        pay.setText("去支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpListener != null) {
                    // Always true here, and the dialog does not dismiss itself, so the listener
                    // decides what happens next.
                    onJumpListener.onJump(AlipayQRDialog.this, true);
                }
            }
        });
        root.addView(pay);
        setContentView(root);
    }

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        this.onJumpListener = onJumpListener;
    }

    public static class Builder {
        private final Context context;
        private String qrContent;
        private double price;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQrContent(String qrContent) {
            this.qrContent = qrContent;
            return this;
        }

        public Builder setPrice(double price) {
            this.price = price;
            return this;
        }

        public AlipayQRDialog build() {
            return new AlipayQRDialog(this);
        }
    }
}
