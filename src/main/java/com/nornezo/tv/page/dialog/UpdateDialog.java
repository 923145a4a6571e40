/*
 * Offers an app update with a confirm button and, only when a cancel listener is given, a cancel
 * button. Confirm forwards the click to the caller's listener and then dismisses; cancel, by
 * button or back key, dismisses and calls the cancel listener with a null dialog. Without a cancel
 * listener the back key is swallowed, so confirm is the only way out.
 */
package com.nornezo.tv.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;

public class UpdateDialog extends Dialog {
    @BindView(R.id.update_msg)
    TextView mMsg;

    @BindView(R.id.update_no)
    TextView update_no;

    @BindView(R.id.update_yes)
    TextView update_yes;

    @BindView(R.id.dummy)
    View dummy;

    private View.OnClickListener mOnClickListener;
    private OnCancelListener mCancelListener;


    public UpdateDialog(@NonNull Activity context, String msg, View.OnClickListener onClickListener, OnCancelListener cancelListener) {
        super(context, R.style.errorDialog);
        mOnClickListener = onClickListener;
        mCancelListener = cancelListener;
        initDialog(context, msg);
    }

    private void initDialog(@NonNull Activity context, String msg) {
        View popView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        this.getWindow().setContentView(popView);
        ButterKnife.bind(this);

        // A null or empty msg is replaced by a built-in three-line default message.
        if (TextUtils.isEmpty(msg)) {
            msg = "1. 优化使用体验。\n" +
                    "2. 加快播放速度。\n" +
                    "3. 修改部分BUG。";
        }

        mMsg.setText(msg);

        if(mCancelListener != null){
            setCancelable(true);
            // Back cancels through the dialog's own cancel path, which dismisses and fires this
            // wrapper; the caller receives null instead of the dialog.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mCancelListener.onCancel(null);
                }
            });
            update_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mCancelListener.onCancel(null);
                }
            });
        }
        else{
            setCancelable(true);
            update_no.setVisibility(View.GONE);
            dummy.setVisibility(View.GONE);
        }

        update_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no click listener the confirm button does nothing and the dialog stays
                // open.
                if(mOnClickListener!=null){
                    mOnClickListener.onClick(v);
                    dismiss();
                }

            }
        });

        update_yes.requestFocus();
    }


    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int code = event.getKeyCode();
        // Back is swallowed only when no cancel listener exists; setCancelable(true) alone would
        // otherwise let it close the dialog.
        if (code == KeyEvent.KEYCODE_BACK && mCancelListener==null) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
