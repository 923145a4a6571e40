/*
 * Dialog that asks a user who is not logged in whether to log in. It shows a randomly chosen
 * message pair over a background loaded from a URL. The Activity is kept for resources and the
 * image loader. initViews wires the two actions, showContent fills the content and sets focus, and
 * setListener supplies the callback for the login choice.
 */
package com.zalriria.tvgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.listener.OnConfirmListener;
import com.zalriria.tvgame.utils.GameTrackUtils;

import mtopsdk.common.util.StringUtils;

public class ReconfirmLoginDialog extends Dialog {

    private TextView loginView;
    private TextView playAgainView;

    private RelativeLayout backgroundLayout;

    private TextView mainContentView;
    private TextView subContentView;

    private Activity activity;

    private OnConfirmListener listener;
    public ReconfirmLoginDialog(@NonNull Activity activity) {
        super(activity, R.style.tvtao_game_login_bundle_dialog);

        this.activity = activity;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.tvtao_dialog_reconfirm_login);

        backgroundLayout = findViewById(R.id.layout_dialog_background);

        mainContentView = findViewById(R.id.txt_mian_content);
        subContentView = findViewById(R.id.txt_sub_content);
        playAgainView = findViewById(R.id.txt_not_login_play_again);
        loginView = findViewById(R.id.txt_login);

        // Giving up only records a tracking event and closes the dialog. It never calls the
        // listener.
        playAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameTrackUtils.clickFullGameNoLoginReconfirmGiveUp();
                ReconfirmLoginDialog.this.dismiss();
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener check, so it closes even when no listener
                // is set. The start event is tracked only when the listener will run.
                ReconfirmLoginDialog.this.dismiss();
                if (listener != null) {
                    GameTrackUtils.clickFullGameNoLoginReconfirmStart();
                    listener.onConfirm();
                }
            }
        });
    }

    public void showContent(String url) {
        // An empty URL skips loading and uses the bundled background at once. A failed load falls
        // back to the same drawable, and a cancelled one leaves the background unchanged.
        if (StringUtils.isEmpty(url)) {
            backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_reconfirm_background));
        } else {
            ImageLoaderManager.getImageLoaderManager(activity).loadImage(url, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_reconfirm_background));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    backgroundLayout.setBackgroundDrawable(drawable);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        String[] mainContents = activity.getResources().getStringArray(R.array.recomfirm_main_content);
        String[] subContents = activity.getResources().getStringArray(R.array.recomfirm_sub_content);
        // Math.random() returns a value in [0, 1), so the cast truncates to 0..length-1. With
        // three entries, 0.7 gives 2.1 and index 2. The same index reads both arrays, pairing each
        // main line with its sub line by position, so the sub array needs at least as many entries
        // as the main array.
        int index = (int) (Math.random() * mainContents.length);
        mainContentView.setText(mainContents[index]);
        subContentView.setText(subContents[index]);
        // Focus starts on the give-up option rather than on login.
        playAgainView.requestFocus();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
