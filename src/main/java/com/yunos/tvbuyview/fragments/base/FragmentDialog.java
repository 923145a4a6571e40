/*
 * Wraps the overlay in its own window, with the host's window type and an animation that matches
 * the orientation, and ties a home key receiver to the window's life: show registers it and
 * dismiss unregisters it. A home press then makes the host disappear at once.
 */
package com.yunos.tvbuyview.fragments.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Window;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BuyActionCallback;

import java.lang.ref.WeakReference;

/**
 * The window the overlay shows in when the host attached it to no view: of the host's window type, animated
 * by orientation; the home key takes the overlay away.
 */
public class FragmentDialog extends Dialog {
    private final Context context;
    private final HomeKeyReceiver homeKeyReceiver;
    /**
     * Guards both ways: repeated show calls register only once, and a dismiss without a prior
     * registration skips unregisterReceiver, which would throw IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    public FragmentDialog(Context context, BuyActionCallback host) {
        super(context, R.style.tvtao_game_bundle_dialog);
        this.context = context;
        this.homeKeyReceiver = new HomeKeyReceiver(host);
        Window window = getWindow();
        // With a null host the window keeps the style's defaults, and the receiver holds a null
        // reference, so it never acts.
        if (window != null && host != null) {
            if (host.isHorizontalLayout()) {
                window.setWindowAnimations(R.style.tvtao_game_bundle_animation_horizontal);
            } else if (host.isVerticalGravityRight()) {
                window.setWindowAnimations(R.style.tvtao_game_bundle_animation_vertica_right);
            } else {
                window.setWindowAnimations(R.style.tvtao_game_bundle_animation_vertica_left);
            }
            window.setType(host.getWindowsType());
        }
    }

    @Override
    public void show() {
        // A failure to show, such as a window token or type the system rejects, is printed and
        // swallowed; the receiver is registered anyway.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!receiverRegistered) {
            context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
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
        if (receiverRegistered) {
            context.unregisterReceiver(homeKeyReceiver);
            receiverRegistered = false;
        }
    }

    public void onHide() {
        dismiss();
    }

    /**
     * Static and holding the host weakly, so the registered receiver does not keep the host alive.
     */
    private static class HomeKeyReceiver extends BroadcastReceiver {
        private final WeakReference<BuyActionCallback> hostRef;

        HomeKeyReceiver(BuyActionCallback host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the home reason acts; other close-system-dialogs broadcasts are ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && TextUtils.equals("homekey", intent.getStringExtra("reason"))) {
                BuyActionCallback host = hostRef.get();
                if (host != null) {
                    TvBuyLog.i("FragmentDialog", "home disappear");
                    host.disappear(true);
                }
            }
        }
    }
}
