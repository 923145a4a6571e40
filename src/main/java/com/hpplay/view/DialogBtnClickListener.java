/*
 * Callback for dialog buttons that reports BTN_OK or BTN_CANCEL as btnId.
 */
package com.hpplay.view;

public interface DialogBtnClickListener {
    static final int BTN_OK = 10000;
    static final int BTN_CANCEL = 10001;
    public void onDialogBtnClicked(int btnId);
}
