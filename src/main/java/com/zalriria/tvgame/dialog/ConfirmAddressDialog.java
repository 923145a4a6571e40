/*
 * Modal dialog that shows one address and passes the user's cancel or confirm choice to a
 * listener. The constructor builds the views and wires both buttons. Callers then pass an Address
 * to showAddress and register a ConfirmAddressListener with setListener.
 */
package com.zalriria.tvgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalriria.common.bean.Address;
import com.zalriria.tvgame.R;

public class ConfirmAddressDialog extends Dialog {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView nameView;
    private TextView phoneView;
    private TextView lastAddressView;
    private TextView firstAddressView;

    private LinearLayout footer;

    private ConfirmAddressListener listener;
    public ConfirmAddressDialog(@NonNull Context context) {
        super(context, R.style.tvtao_game_login_bundle_dialog);

        initViews();
    }


    private void initViews() {
        setContentView(R.layout.tvtao_dialog_confirm_address);
        nameView = findViewById(R.id.txt_name);
        phoneView = findViewById(R.id.txt_phone_num);
        lastAddressView = findViewById(R.id.txt_last_address);
        firstAddressView = findViewById(R.id.txt_first_address);
        footer = findViewById(R.id.foot);
        cancelButton = findViewById(R.id.btn_negative);
        confirmButton = findViewById(R.id.btn_Button);
        // Neither button dismisses the dialog, so closing it is left to the listener. With no
        // listener set, a click does nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Puts initial focus on the confirm button, so key navigation starts there.
        confirmButton.requestFocus();
    }

    public void showAddress(Address address) {
        nameView.setText(address.getFullName());
        phoneView.setText(address.getMobile());
        lastAddressView.setText(address.getAddressDetail());
        // The first line joins province, city and area with two spaces, for example "A  B  C".
        // Through string concatenation, a null part appears as the text null.
        firstAddressView.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
    }

    public void setListener(ConfirmAddressListener listener) {
        this.listener = listener;
    }

    public interface ConfirmAddressListener {

        void onCancel();

        void onConfirm();
    }


}
