/*
 * Keeps at most one wait dialog and one error dialog per activity: the wait dialog is reused
 * across calls, and the error dialog is replaced each time. After onDestroy the activity reference
 * is dropped, so later show calls do nothing while hide calls still work.
 */
package com.zalriria.common.dialog.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The wait and error dialogs of an SDK activity; onDestroy closes what is open.
 */
public class DialogUtil {
    private Activity activity;
    private ProgressDialog progressDialog;
    private AlertDialog errorDialog;
    private boolean cancelable = true;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows or hides the wait dialog with no message text.
     */
    public void OnWaitProgressDialog(boolean show) {
        onTextProgressDialog(null, show);
    }

    public void onTextProgressDialog(CharSequence text, boolean show) {
        if (!show) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        // Showing a dialog over a finishing or released activity can fail, so nothing is shown
        // then.
        if (activity == null || activity.isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        // Applied on every show, so a change made through setProgressCancelable holds for a reused
        // dialog.
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(text);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void setProgressCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void showErrorDialog(String text, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) return;
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, listener)
                .setCancelable(false).create();
        errorDialog.show();
    }

    public void onDestroy() {
        OnWaitProgressDialog(false);
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        activity = null;
    }
}
