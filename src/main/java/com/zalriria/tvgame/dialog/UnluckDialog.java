/*
 * Dialog shown after a round with no win. It shows a fixed icon, a tip text, a random message pair
 * and an optional remote background. The constructor builds and focuses the single play-again
 * button, whose click closes the dialog and records a tracking event. showContent fills in
 * everything else and can be called again to refresh it.
 */
package com.zalriria.tvgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.utils.GameTrackUtils;

import mtopsdk.common.util.StringUtils;

public class UnluckDialog extends Dialog {

    private TextView playAgainView;
    private TextView tipsView;

    private RelativeLayout backgroundLayout;

    private TextView mainContentView;
    private TextView subContentView;

    private ImageView contentImage;

    private Activity activity;
    public UnluckDialog(@NonNull Activity activity) {
        super(activity, R.style.tvtao_game_login_bundle_dialog);

        this.activity = activity;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.tvtao_dialog_unluck);

        backgroundLayout = findViewById(R.id.layout_dialog_background);
        mainContentView = findViewById(R.id.txt_mian_content);
        subContentView = findViewById(R.id.txt_sub_content);

        contentImage = findViewById(R.id.img_unluck_content);

        playAgainView = findViewById(R.id.txt_play_again);
        tipsView = findViewById(R.id.txt_tips);

        // Focus is requested before the listener is attached. Both happen during construction, so
        // the button is focused and active once the dialog shows.
        playAgainView.requestFocus();

        playAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnluckDialog.this.dismiss();
                GameTrackUtils.clickFullGameNoLoginNoWinStart();
            }
        });
    }

    public void showContent(String url, String tips) {
        // The icon is reset from a fixed resource on every call, whatever the arguments are.
        contentImage.setImageResource(R.drawable.tvtao_img_unlucky_login_icon);
        tipsView.setText(tips);
        // An empty URL uses the bundled background at once. A failed download uses the same
        // drawable, while a cancelled one leaves the background unchanged.
        if (StringUtils.isEmpty(url)) {
            backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_dialog_background));
        } else {
            ImageLoaderManager.getImageLoaderManager(activity).loadImage(url, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_dialog_background));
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
        String[] mainContents = activity.getResources().getStringArray(R.array.unluck_main_content);
        String[] subContents = activity.getResources().getStringArray(R.array.unluck_sub_content);
        // The index is uniform over the main array. With four entries, a random value of 0.3 gives
        // 1.2 and index 1. The same index is reused for the sub array, so the two arrays are
        // paired by position.
        int index = (int) (Math.random() * mainContents.length);
        mainContentView.setText(mainContents[index]);
        subContentView.setText(subContents[index]);
    }
}
