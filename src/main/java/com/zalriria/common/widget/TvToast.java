/*
 * Builds a toast-like dialog. The Builder collects optional texts, an icon given as a resource id
 * or a URL, and a window gravity. create() inflates the layout, shows or hides each view, sets the
 * container padding and copies the gravity into the dialog. show() writes that gravity into the
 * window before displaying it. Once shown, the dialog schedules its own dismissal three seconds
 * later, but only when it was built from an Activity that is not finishing.
 */
package com.zalriria.common.widget;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalriria.com.R;

import mtopsdk.common.util.StringUtils;

public class TvToast extends Dialog {
    /**
     * Defaults to centered. It is read only in show(), so a later change takes effect only on the
     * next show().
     */
    private int gravity = Gravity.CENTER;

    public TvToast(@NonNull Context context) {
        super(context);
    }

    public TvToast(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // The gravity goes into the window's layout attributes before super.show(), so the window
        // appears already in position.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = gravity;
        dialogWindow.setAttributes(lp);
        super.show();
    }

    /**
     * Nothing is inflated until create(), so setters can be called in any order, and a repeated
     * call overwrites the earlier value.
     */
    public static class Builder {
        /**
         * Zero means no resource icon. create() reads this value twice: once to set the resource,
         * and again to decide whether a missing URL should hide the icon.
         */
        private int iconResId = 0;
        private String iconUrl;
        private int gravity = Gravity.CENTER;
        private String numMessage;
        private String mainContent;
        private String message;
        private String messageTag;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setIcon(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setNumMessage(String message) {
            this.numMessage = message;
            return this;
        }

        public Builder setMainContent(String mainContent) {
            this.mainContent = mainContent;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTag(String messageTag) {
            this.messageTag = messageTag;
            return this;
        }

        public TvToast create() {
            // Each call builds a new dialog from the current builder values, so one builder can
            // produce several dialogs.
            TvToast tvToast = new TvToast(context, R.style.TvToast);
            tvToast.setContentView(R.layout.layout_tv_toast);

            LinearLayout toastContainer = tvToast.findViewById(R.id.toast_container);

            //main_content
            TextView tvMainContent = (TextView) tvToast.findViewById(R.id.tv_main_content);
            // Each text view is shown only for a non-null, non-empty string. Either way the
            // container padding is reset to zero, so these blocks never keep earlier padding.
            if (!TextUtils.isEmpty(mainContent)) {
                tvMainContent.setText(mainContent);
                toastContainer.setPadding(0, 0, 0, 0);
                tvMainContent.setVisibility(View.VISIBLE);
            } else {
                tvMainContent.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            //tv_message
            TextView tvMessage = (TextView) tvToast.findViewById(R.id.tv_message);
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
                toastContainer.setPadding(0, 0, 0, 0);
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            //message_tag
            TextView tvMessageTag = (TextView) tvToast.findViewById(R.id.message_tag);
            if (!TextUtils.isEmpty(messageTag)) {
                tvMessageTag.setText(messageTag);
                toastContainer.setPadding(0, 0, 0, 0);
                tvMessageTag.setVisibility(View.VISIBLE);
            } else {
                tvMessageTag.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            // icon
            ImageView imageIcon = tvToast.findViewById(R.id.iv_icon);
            // When a resource icon is set, the container gets dp_30 top and bottom padding here.
            // The later blocks may still replace that padding.
            if (iconResId != 0) {
                imageIcon.setImageResource(iconResId);
                imageIcon.setVisibility(View.VISIBLE);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_30);
                toastContainer.setPadding(0, padding, 0, padding);
            } else {
                imageIcon.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            // The URL is loaded into the same ImageView after any resource icon, so when both are
            // set the URL image is the one requested last.
            if (!StringUtils.isEmpty(iconUrl)) {
                imageIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl, imageIcon);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_30);
                toastContainer.setPadding(0, padding, 0, padding);
            } else if (iconResId == 0) {
                // keep a resource icon set above visible when no URL is given
                imageIcon.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }
            //num message
            TextView tvNumMessage = (TextView) tvToast.findViewById(R.id.tv_num_message);
            // This block runs last, so its setPadding call decides the final padding. With a num
            // message the padding is dp_30 left and right and dp_46 top and bottom. Without one it
            // is zero, which replaces any icon padding set above.
            if (!TextUtils.isEmpty(numMessage)) {
                tvNumMessage.setText(numMessage);
                tvNumMessage.setVisibility(View.VISIBLE);
                int leftPadding = (int) context.getResources().getDimension(R.dimen.dp_30);
                int verticalPadding = (int) context.getResources().getDimension(R.dimen.dp_46);
                toastContainer.setPadding(leftPadding, verticalPadding, leftPadding, verticalPadding);
            } else {
                tvNumMessage.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }
            // Copies the builder gravity into the dialog field that show() applies.
            tvToast.gravity = gravity;

            tvToast.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // dismiss after 3 seconds
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed only when the context is an Activity that is
                            // not finishing. With any other context, such as an application
                            // context, this code never dismisses it.
                            if (context instanceof Activity) {
                                if (!((Activity) context).isFinishing()) {
                                    tvToast.dismiss();
                                }
                            }

                        }
                    }, 3000);
                }
            });
            return tvToast;
        }
    }
}
