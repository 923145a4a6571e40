/*
 * A game dialog that styles its window from the controller's layout settings. While shown, it
 * listens for the system close-dialogs broadcast and makes the controller disappear when the
 * reason is the home key. show registers the receiver and dismiss unregisters it. A flag guards
 * both, so repeated calls neither register twice nor unregister a receiver that is not registered.
 */
package com.zalriria.tvgame.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Window;

import com.zalriria.tvgame.R;
import com.zalriria.tvgame.ZalriRiaGameController;
import com.zalriria.tvgame.utils.TvGameLog;

import java.lang.ref.WeakReference;

public class GameDialog extends Dialog {
    private Context context;
    private Window window;
    private HomeKeyReceiver homeKeyReceiver;
    private boolean receiverRegistered = false;

    public GameDialog(Context activity, ZalriRiaGameController gameController) {
        super(activity, R.style.tvtao_game_bundle_dialog);
        context = activity;
        homeKeyReceiver = new HomeKeyReceiver(gameController);
        window = getWindow();
        // Without a window or a controller, neither the animation nor the window type is set;
        // horizontal layout takes the horizontal animation, and vertical layout picks right or
        // left by the controller's gravity.
        if (window != null && gameController != null) {
            Window dialogWindow = getWindow();
            if (dialogWindow != null && gameController.isHorizontalLayout()) {
                getWindow().setWindowAnimations(R.style.tvtao_game_bundle_animation_horizontal);
            }
            if (dialogWindow != null && !gameController.isHorizontalLayout()) {
                if (gameController.isVerticalGravityRight()) {
                    getWindow().setWindowAnimations(R.style.tvtao_game_bundle_animation_vertica_right);
                } else {
                    getWindow().setWindowAnimations(R.style.tvtao_game_bundle_animation_vertica_left);
                }
            }
            // The window type comes from the controller and is set in the constructor, before any
            // show.
            window.setType(gameController.getWindowsType());
        }
    }

    @Override
    public void show() {
        // Exceptions from showing are printed and swallowed, and the receiver is still registered
        // afterwards.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // unregisterReceiver throws for a receiver that is not registered, which the flag prevents
        // here.
        if (receiverRegistered) {
            context.unregisterReceiver(homeKeyReceiver);
            receiverRegistered = false;
        }
    }


    /**
     * Static, and holding the controller only weakly, so the receiver does not keep the controller
     * alive while registered with the context.
     */
    private static class HomeKeyReceiver extends BroadcastReceiver {

        private WeakReference<ZalriRiaGameController> activityRef;

        public HomeKeyReceiver(ZalriRiaGameController activity) {
            activityRef = new WeakReference<>(activity);
        }

        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" triggers disappear; other
            // reasons, such as recent apps, are ignored.
            if (!TextUtils.isEmpty(action) && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (!TextUtils.isEmpty(reason) && homeKeyValue.equals(reason)) {
                    if (activityRef != null && activityRef.get() != null) {
                        TvGameLog.i("GameDialog", "tvtaoGame home disappear");
                        activityRef.get().disappear();
                    }
                }
            }
        }


    }

}
