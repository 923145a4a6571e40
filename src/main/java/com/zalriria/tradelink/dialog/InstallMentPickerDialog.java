/*
 * Lets the generic picker dialog edit installment plans; the listener is itself a
 * MultiOptionComponent, so it becomes the dialog's component.
 */
package com.zalriria.tradelink.dialog;

import android.content.Context;

import com.zalriria.tradelink.view.picker.InstallmentPickListener;

/** Picks the installment plan of each order. */
public class InstallMentPickerDialog extends MultiOptionPickDialog {

    public InstallMentPickerDialog(Context context) {
        super(context);
    }

    public void setInstallmentPickListener(InstallmentPickListener listener) {
        setComponent(listener);
    }
}
