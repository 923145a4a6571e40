/*
 * Shows the logged-in user's avatar and name with two buttons, btnLoginRemain and btnLoginOut,
 * which are public so the caller attaches their click handling. The dialog itself only fills the
 * views and puts focus on btnLoginOut.
 */
package com.nornezo.tv.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;

public class LoginOutDialog extends Dialog {
    @BindView(R.id.ic_head)
    ImageView ic_head;
    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.btnLoginRemain)
    public TextView btnLoginRemain;
    @BindView(R.id.btnLoginOut)
    public TextView btnLoginOut;

    Activity mContext;

    public LoginOutDialog(@NonNull Activity context, String headUrl, String userTxt) {
        super(context, R.style.logoutDialog);

        initDialog(context, headUrl, userTxt);
    }

    private void initDialog(@NonNull Activity context, String headUrl, String userTxt) {
        mContext = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.dialog_login_out, null);
        final Window dialogWindow = this.getWindow();
        dialogWindow.setContentView(popView);
        ButterKnife.bind(this);

        // With a non-empty URL, Glide loads the avatar cropped to a circle, showing ic_head_guest
        // while loading and on failure; with an empty URL no request is made and the layout's own
        // image stays.
        if (!TextUtils.isEmpty(headUrl)) {
            GlideImageLoader.with(mContext)
                    .load(headUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.ic_head_guest)
                    .error(R.drawable.ic_head_guest)
                    .into(ic_head);
        }

        // An empty userTxt keeps the layout's default username text.
        if (!TextUtils.isEmpty(userTxt)) {
            username.setText(userTxt);
        }

        btnLoginOut.requestFocus();

    }
}
