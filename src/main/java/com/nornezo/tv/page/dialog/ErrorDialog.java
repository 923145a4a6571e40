/*
 * Shows a blocking error message whose only way out is the exit button, which finishes the owning
 * Activity. The back key is swallowed, and the message text is set selected so a long single line
 * can scroll.
 */
package com.nornezo.tv.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornezo.tv.R;

public class ErrorDialog extends Dialog {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.exit)
    TextView exit;

    Activity mContext;

    public ErrorDialog(@NonNull Activity context, String msg) {
        super(context, R.style.errorDialog);

        initDialog(context, msg);
    }

    private void initDialog(@NonNull Activity context, String msg) {
        mContext = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
        this.getWindow().setContentView(popView);
        ButterKnife.bind(this);

        // A null or empty msg leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(msg)) {
            title.setText(msg);
        }

        // 长文本跑马灯
        title.setSelected(true);

        // Initial focus goes to exit so the D-pad's OK key acts on it at once.
        exit.requestFocus();

    }

    @OnClick(R.id.exit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exit:
                if (mContext != null) {
                    mContext.finish();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int code = event.getKeyCode();
        // Back is consumed for both down and up events, so the dialog cannot be cancelled with it.
        if (code == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
