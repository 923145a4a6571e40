/*
 * Builds a small, semi-transparent dialog with no title, anchored to the bottom-right of the
 * screen, that wraps a caller-supplied view. The Builder constructor writes the dialog size into
 * static fields, and the one-argument constructor reads them, so a Builder must exist before that
 * constructor runs. create() nests the caller's view inside a vertical LinearLayout inside a
 * RelativeLayout and sets that as the content.
 */
package com.hpplay.happyplay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CustomDialog extends Dialog {
    /**
     * Shared by every instance and written only by the Builder constructor; if no Builder has been
     * made, both stay 0.
     */
    private static int mWidth;
    private static int mHeight;

    public CustomDialog(Context context) {
        super(context);
        // Window features must be requested before any content is added, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        layoutParams.dimAmount = 0.6f;
        layoutParams.token = getWindow().getAttributes().token;
        layoutParams.alpha = 0.6f;
	    // With BOTTOM|RIGHT gravity, x and y are insets from the right and bottom edges, here 20
	    // dp each.
	    layoutParams.x = dip2px(context, 20);
	    layoutParams.y = dip2px(context, 20);
        getWindow().setAttributes(layoutParams);

    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Despite its name, the argument is in dp. Adding 0.5 before truncation rounds to nearest: at
     * density 1.5, 409 gives 613.5 + 0.5 = 614.
     */
    public static int dip2px(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((px * scale) + 0.5f);
    }

    public static class Builder {
        private View mContentView;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
            // Every new Builder overwrites the sizes for all later dialogs: 409 x 152 dp, which is
            // 818 x 304 px at density 2.0.
            mWidth = dip2px(this.mContext, 409);
	    mHeight = dip2px(this.mContext, 152);
        }

        public Builder setContentView(View view) {
            this.mContentView = view;
            return this;
        }

        public CustomDialog create() {
            CustomDialog preferenceDialog = new CustomDialog(this.mContext);

            RelativeLayout contentRL = new RelativeLayout(this.mContext);
            RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentParam.addRule(RelativeLayout.CENTER_VERTICAL);
            contentRL.setLayoutParams(contentParam);

            LinearLayout imgLL = new LinearLayout(this.mContext);
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgLL.setOrientation(LinearLayout.VERTICAL);
            imgLL.setLayoutParams(imgParam);
            contentRL.addView(imgLL);

            preferenceDialog.addContentView(contentRL, contentParam);

            if (this.mContentView != null) {
                imgLL.removeAllViews();
                // The caller's view fills the vertical LinearLayout; without a view set, that
                // layout stays empty.
                imgLL.addView(this.mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            preferenceDialog.setContentView(contentRL);

            return preferenceDialog;
        }
    }
}
