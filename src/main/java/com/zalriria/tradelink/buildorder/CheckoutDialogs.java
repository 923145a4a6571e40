/*
 * Static helpers that open checkout pickers and the address editor. Both pickers get the same
 * option listener: confirm calls applyChanges on the component the dialog reports, and cancel
 * calls discardChanges, so dialog edits are kept only on confirm. openAddressEdit starts
 * AddressEditActivity with an explicit intent.
 */
package com.zalriria.tradelink.buildorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.zalriria.tradelink.bean.MultiOptionComponent;
import com.zalriria.tradelink.component.ExtraComponent;
import com.zalriria.tradelink.dialog.InstallMentPickerDialog;
import com.zalriria.tradelink.dialog.MultiOptionPickDialog;
import com.zalriria.tradelink.view.picker.InstallmentPickListener;
import com.zalriria.tvvenue.activity.AddressEditActivity;

public class CheckoutDialogs {

    public static void showInstallmentPicker(Context context, InstallmentPickerComponent component) {
        InstallMentPickerDialog dialog = new InstallMentPickerDialog(context);
        // The pick listener is built from the original component, while the option callbacks act
        // on whatever component the dialog passes back.
        dialog.setInstallmentPickListener(new InstallmentPickListener(context, component));
        dialog.setOptionPickListener(new MultiOptionPickDialog.OptionPickListener() {
            @Override
            public void onConfirm(MultiOptionPickDialog dialog, MultiOptionComponent component) {
                component.applyChanges();
            }

            @Override
            public void onCancel(MultiOptionPickDialog dialog, MultiOptionComponent component) {
                component.discardChanges();
            }
        });
        dialog.show();
    }

    public static void showMultiOptionPicker(Context context, ExtraComponent component) {
        // Because instanceof is false for null, a null component opens no dialog.
        if (component instanceof ExtraComponent) {
            MultiOptionPickDialog dialog = new MultiOptionPickDialog(context);
            dialog.setComponent(component);
            dialog.setOptionPickListener(new MultiOptionPickDialog.OptionPickListener() {
                @Override
                public void onConfirm(MultiOptionPickDialog dialog, MultiOptionComponent component) {
                    component.applyChanges();
                }

                @Override
                public void onCancel(MultiOptionPickDialog dialog, MultiOptionComponent component) {
                    component.discardChanges();
                }
            });
            dialog.show();
        }
    }

    // 打开地址编辑页面
    public static void openAddressEdit(Activity activity) {
        // An explicit intent with no extras or flags, started from the caller's activity.
        Intent intent = new Intent();
        intent.setClass(activity, AddressEditActivity.class);
        activity.startActivity(intent);
    }

}
