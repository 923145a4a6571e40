/*
 * Builds centered dialogs through a Builder whose create method fills in content only for type 1:
 * a normal layout with an optional icon, an optional message and automatic dismissal two seconds
 * after showing. Any other type yields a dialog with no content view, still using the default
 * round-corner theme and the cancelable flag.
 */
package com.zalriria.tvvenue.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalriria.tvvenue.R;

public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor centers the window, and create always uses it.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
        private Context context;
        private int type;
        private String message;
        private int iconResId = 0;
        private boolean showIcon;
        /**
         * The builder has no setter for this or for the theme, so every built dialog is cancelable
         * and uses this theme.
         */
        private boolean cancelable = true;
        private int themeResId = R.style.tvtao_RoundCornerDialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialog create() {
            CustomDialog custBuilder = new CustomDialog(context, themeResId);
            // Type defaults to 0, so setType(1) must be called to get any content.
            if (this.type == 1) {
                // 普通dialog
                custBuilder.setContentView(R.layout.tvtao_layout_normal_dialog);
                ImageView iv_icon = ((ImageView) custBuilder.findViewById(R.id.iv_icon));
                // Zero keeps whatever image the layout declares; the icon stays hidden unless
                // setShowIcon(true) was called, even when a resource was set.
                if (iconResId != 0) {
                    iv_icon.setImageResource(iconResId);
                }
                if (showIcon) {
                    iv_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_icon.setVisibility(View.GONE);
                }
                TextView tv_message = ((TextView) custBuilder.findViewById(R.id.tv_result));
                // A null or empty message leaves the layout's text unchanged.
                if (!TextUtils.isEmpty(message)) {
                    tv_message.setText(message);
                }
                custBuilder.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // 2秒消失
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                // Auto-dismissal happens only for an Activity context that is not
                                // finishing; with any other context the dialog stays until
                                // dismissed some other way.
                                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        };
                        // 2 * 1000 ms gives the two-second delay, and a new runnable is posted on
                        // each show.
                        handler.postDelayed(r, 2 * 1000);
                    }
                });
            }
            custBuilder.setCancelable(cancelable);
            return custBuilder;
        }
    }
}
