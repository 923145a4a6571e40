/*
 * Shows a full-screen payment error with a title, a message and an exit button; exit dismisses the
 * dialog and finishes the owning Activity. The back key is swallowed, so exit is the only way out.
 */
package com.nornezo.tv.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornezo.tv.R;

public class ErrorPayDialog extends Dialog {
    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.msg)
    TextView mMsg;

    @BindView(R.id.exit)
    TextView mExit;

    Activity mContext;

    public ErrorPayDialog(@NonNull Activity context, String msg1, String msg2) {
        super(context, R.style.errorDialog);

        initDialog(context, msg1, msg2);
    }

    private void initDialog(@NonNull Activity context, String msg1, String msg2) {
        mContext = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.dialog_error_pay, null);

        Window dialogWindow = this.getWindow();
        dialogWindow.setContentView(popView);

        //设置窗口全屏
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height come from the default display in pixels, so the dialog covers the whole
        // screen whatever size the style gives it.
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        // Bind after setContentView: the binding looks views up in the window's decor view.
        ButterKnife.bind(this);

        if (!TextUtils.isEmpty(msg1)) {
            mTitle.setText(msg1);
        }
        // Only a non-empty msg2 is shown and made selected so a long single-line message can
        // scroll; otherwise the layout's default text stays unselected.
        if (!TextUtils.isEmpty(msg2)) {
            mMsg.setText(msg2);
            mMsg.setSelected(true);
        }


        mExit.requestFocus();

    }

    @OnClick(R.id.exit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exit:
                // dismiss runs before finish so the dialog's window goes away before the Activity
                // it belongs to.
                if (mContext != null) {
                    dismiss();
                    mContext.finish();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
