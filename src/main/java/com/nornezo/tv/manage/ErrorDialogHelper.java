/*
 * Shows network-error alerts in two flavours: one that leaves the screen and one that offers a
 * retry. Both format the message through ErrorMessageUtils. Both then pick button labels and a
 * click listener in one of three branches, and build and show a CustomAlertDialog. The branch
 * depends on FlagHolder and on the lower part of the error code. In the first flavour any button
 * or a cancel finishes the activity unless it is the home activity. The retry flavour never
 * finishes it and hands control back to the caller's listener.
 */
package com.nornezo.tv.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import app.idcode.IdCodec;

import com.nornezo.tv.FlagHolder;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.dialog.CustomAlertDialog;
import com.nornezo.tv.util.AppUtils;
import com.nornezo.tv.util.ErrorMessageUtils;

public class ErrorDialogHelper extends ContextHolder {

    /**
     * Returns without showing anything when the activity is null, finishing or destroyed, because
     * showing a dialog on an activity that is going away can fail.
     */
    public static void showNetworkError(final Activity activity, int code, String errorMessage) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String positiveText, negativeText;
        String message = ErrorMessageUtils.formatError(activity, code, errorMessage);
        DialogInterface.OnClickListener onClickListener;
        // When FlagHolder reports disabled, the positive button opens the network settings through
        // OEMInvoke. Otherwise, codes whose lower part is 201 or 202 get a network-detection
        // button. All other codes pass a null positive label with only the exit label.
        if (!FlagHolder.isEnabled()) {
            positiveText = "网络设置";
            negativeText = "退出";
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        OEMInvoke.getInstance().openNetSetting(activity);
                    }
                    // Runs after either button, so pressing the positive button also finishes a
                    // non-home activity right after launching the settings screen.
                    if (!AppUtils.isHomeActivity(activity)) {
                        activity.finish();
                    }
                }
            };
        } else if (IdCodec.lowerPart(code) == 201 || IdCodec.lowerPart(code) == 202) {
            positiveText = "网络检测";
            negativeText = "退出";
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        OEMInvoke.getInstance().openNetDetect(activity);
                    }
                    if (!AppUtils.isHomeActivity(activity)) {
                        activity.finish();
                    }
                }
            };
        } else {
            positiveText = null;
            negativeText = "退出";
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!AppUtils.isHomeActivity(activity)) {
                        activity.finish();
                    }
                }
            };
        }
        CustomAlertDialog dialog = new CustomAlertDialog(activity, true, message, positiveText, negativeText, onClickListener);
        // Cancelling follows the same rule as the buttons, so a non-home activity is finished
        // however the dialog goes away.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!AppUtils.isHomeActivity(activity)) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uses the same branch selection as showNetworkError, but the negative button becomes a retry.
     * The activity is never finished here, and no cancel listener is set.
     */
    public static void showNetworkErrorWithRetry(final Activity activity, int code, String errorMessage, final View.OnClickListener retryListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String positiveText, negativeText;
        String message = ErrorMessageUtils.formatError(activity, code, errorMessage);
        DialogInterface.OnClickListener onClickListener;
        if (!FlagHolder.isEnabled()) {
            positiveText = "网络设置";
            negativeText = "重试";
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button does not dismiss the dialog, so it is still there when
                    // the user comes back from settings. Only the retry path dismisses it.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        OEMInvoke.getInstance().openNetSetting(activity);
                    } else {
                        dialog.dismiss();
                        if (retryListener != null) {
                            // The listener receives a null View, so a retryListener must not rely
                            // on its argument.
                            retryListener.onClick(null);
                        }
                    }
                }
            };
        } else if (IdCodec.lowerPart(code) == 201 || IdCodec.lowerPart(code) == 202) {
            positiveText = "网络检测";
            negativeText = "重试";
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        OEMInvoke.getInstance().openNetDetect(activity);
                    } else {
                        dialog.dismiss();
                        if (retryListener != null) {
                            retryListener.onClick(null);
                        }
                    }
                }
            };
        } else {
            positiveText = null;
            negativeText = "重试";
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (retryListener != null) {
                        retryListener.onClick(null);
                    }
                }
            };
        }
        new CustomAlertDialog(activity, false, message, positiveText, negativeText, onClickListener).show();
    }

}
