/*
 * Builds a two-button alert from the dialog_custom_alert layout, binds its views, and reports
 * button clicks to the caller's DialogInterface.OnClickListener. An empty label hides that button
 * together with the dummy view, and update_yes takes initial focus when shown.
 */
package com.nornezo.tv.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;

public class CustomAlertDialog extends Dialog {
    @BindView(R.id.update_msg)
    TextView mMsg;

    @BindView(R.id.update_no)
    TextView update_no;

    @BindView(R.id.update_yes)
    TextView update_yes;

    @BindView(R.id.dummy)
    View dummy;
    /**
     * The listener is dereferenced only inside click handlers, so it must be non-null whenever a
     * button label is non-empty. update_no shows posBtn and reports BUTTON_NEGATIVE; update_yes
     * shows nagBtn and reports BUTTON_POSITIVE.
     */
    public CustomAlertDialog(@NonNull Activity context, boolean cancelable, String msg, String nagBtn, String posBtn, final OnClickListener listener) {
        super(context, R.style.errorDialog);
        setCancelable(cancelable);

        View popView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alert, null);
        // Content must be set on the window before ButterKnife.bind, because binding looks the ids
        // up in the window's decor view.
        this.getWindow().setContentView(popView);
        ButterKnife.bind(this);

        mMsg.setText(msg);
        if (TextUtils.isEmpty(posBtn)) {
            update_no.setVisibility(View.GONE);
            // The dummy view is hidden if either button is hidden, so it only appears when both
            // buttons are present.
            dummy.setVisibility(View.GONE);
        } else {
            update_no.setText(posBtn);
            update_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        if (TextUtils.isEmpty(nagBtn)) {
            update_yes.setVisibility(View.GONE);
            dummy.setVisibility(View.GONE);
        } else {
            update_yes.setText(nagBtn);
            update_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
            update_yes.requestFocus();
        }


    }
}
